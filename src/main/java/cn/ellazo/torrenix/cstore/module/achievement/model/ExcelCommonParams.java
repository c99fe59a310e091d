package cn.ellazo.torrenix.cstore.module.achievement.model;

import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;

import java.io.Serializable;

/**
 * Arguments of the table screens: the chosen dates, date type, sort, category, sub-menu and the
 * jump target whose request fills the table.
 */
public class ExcelCommonParams implements Serializable {
    public static final String TAG = "ExcelCommonParams";
    public String mSelectDate;
    public String mSelectStartDate;
    public String mSelectEndDate;
    public String mStartDate;
    public String mEndDate;
    public int dateType;
    public int ascendingOrder;
    public String orderBy;
    public boolean showAllWeek;
    public String mTabMenuId;
    public String weekStr;
    public AchBean.OrgListBean mOrgListBean;
    public CatetoryDTOListBean catetoryDTOListBean;
    public AchBean.MenuListBean.SubMenusBean subMenusBean;
    public ExcelParamsBean.JumpDTOBean jumpDTOBean;

    public static class CatetoryDTOListBean implements Serializable {
        public String categoryId;
        public String categoryName;
    }
}
