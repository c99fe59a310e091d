package cn.ellazo.torrenix.cstore.module.mine.feedback;

import java.io.Serializable;
import java.util.List;

/**
 * Images to preview and the one to show first.
 */
public class PreviewImagesBean implements Serializable {
    public List<String> previewImagesArray;
    public int previewImageSelectIndex;
}
