package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;

/**
 * A picture picked for a form cell: its local path and, once uploaded, its URL. One that came
 * from the server (net) has only the URL.
 */
public class UploadFeedImg implements Serializable {
    private String imgPath;
    private String imgName;
    private String uploadurl;
    private boolean upload;
    private boolean uploading;
    private boolean net;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getUploadurl() {
        return uploadurl;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isNet() {
        return net;
    }

    public void setNet(boolean net) {
        this.net = net;
    }
}
