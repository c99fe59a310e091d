package cn.ellazo.torrenix.cstore.module.mine.feedback;

import java.io.Serializable;

/**
 * The file upload response: where the uploaded file can be read.
 */
public class FeedBackBean implements Serializable {
    public String fileUrl;
}
