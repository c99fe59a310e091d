package cn.ellazo.torrenix.cstore.module.achievement.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the organization selector is opened with and returns: callType 0 selects several
 * organizations (orgLists), otherwise one (orgListBean).
 */
public class AchCallBackParam implements Serializable {
    public static final String TAG = "AchCallBackParam";

    public int callType;
    public ArrayList<AchBean.OrgListBean> orgLists;
    public AchBean.OrgListBean orgListBean;
    public int isFrom;
    public boolean isLand;
    public String channelType;
    public boolean showAround;
    public boolean showHistory;
    public String menuId;
    public String menuName;
    public String orgNamePath;
}
