/*
 * A ranking table as the server sends it: header columns with the current sort, plus one page of
 * row data.
 */
package cn.ellazo.torrenix.cstore.module.achievement.model;

import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A ranking table from the server: the header (growthRankListDTO) and one page of rows.
 */
public class ExcelData implements Serializable {
    public GrowthRankListDTOBean growthRankListDTO;
    /**
     * Page position and total row count for paging; AchCommonFragment only ever requests page 1
     * with five rows.
     */
    public GrowthRankListDTOPageInfoBean growthRankListDTOPageInfo;

    public static class GrowthRankListDTOBean implements Serializable {
        public String title;
        public String orderBy;
        public int ascendingOrder;
        /**
         * Column headers; each row in the page's list is an ExcelParamsBean.
         */
        public ArrayList<ExcelParamsBean.TitleBean> titleList;
    }

    public static class GrowthRankListDTOPageInfoBean implements Serializable {
        public int pageNum;
        public int pageSize;
        public int total;
        public ArrayList<ExcelParamsBean> list;
    }
}
