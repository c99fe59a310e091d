/*
 * Carries a response whose result wraps a list of banners, each with a title, an image address and
 * a link. MemberRecommendView shows the title and opens the link.
 */
package cn.ellazo.torrenix.cstore.module.configuration.modal;

import java.io.Serializable;
import java.util.ArrayList;

/** Member recommendation banners. */
public class MemberResultBean implements Serializable {
    public ResultBean result;

    public static class ResultBean implements Serializable {
        public ArrayList<BannerBean> bannerList;
    }

    public static class BannerBean implements Serializable {
        public String title;
        public String imgUrl;
        public String linkUrl;
    }
}
