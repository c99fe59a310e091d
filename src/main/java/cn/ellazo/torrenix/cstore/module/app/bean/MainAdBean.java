package cn.ellazo.torrenix.cstore.module.app.bean;

import java.io.Serializable;

/**
 * The home pop-up advertisement.
 */
public class MainAdBean implements Serializable {
    public PopInfoBean popInfo;

    /** One pushed pop-up: its image, detail page, display rules, share and receipt settings. */
    public static class PopInfoBean implements Serializable {
        public static final String TAG = "PopInfoBean";

        public Long id;
        public String indexImgUrl;
        public String detailsUrl;
        /** 2: the close button shows after 3 seconds; 3: see MainAdActivity. */
        public int pushSetting;
        /** 1: the pop-up shows once. */
        public int pushNumLimit;
        public String imgTextTitle;
        /** 1: the share button shows. */
        public int shareFlag;
        public String shareText;
        public String shareImgUrl;
        public String shareDetailsUrl;
        /** 1: the receipt button shows with receiptButtonTypeDesc. */
        public int receiptFlag;
        public String receiptButtonTypeDesc;
    }
}
