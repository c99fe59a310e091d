/*
 * Builds the tab descriptors that a BaseFragmentStateAdapter pages through on achievement screens.
 * Each TabInfo pairs a fragment class with a Bundle of arguments that the fragment reads back by
 * key. getTabInfo turns a menu list into one tab per entry and picks the fragment class from the
 * entry id. getDetailTabInfo yields a single AchCommonFragment tab. The class keeps no state apart
 * from its shared instance, so calls may come in any order and each returns a new list.
 */
package cn.ellazo.torrenix.cstore.module.configuration.manager;

import android.os.Bundle;
import android.text.TextUtils;

import cn.ellazo.torrenix.cstore.module.achievement.fragment.AchCommonFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementDTPFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementEvaluateFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementExceptionFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementFASFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementGrossfitFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementMemberFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementOutFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementOverviewFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementRealFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementReportFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementRequestFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementSaleFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementScaleFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementStockFragment;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchCommonParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.AttachParamBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.EmployeeAchFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.EmployeeCommissionFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.POSDailySettlementFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.StoreAchFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.StoreGoodsTaskFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.UnlockAchievementFragment;
import cn.ellazo.torrenix.cstore.module.dianzhang.adapter.BaseFragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationManager {
    private static ConfigurationManager configurationManager;

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists, and
     * the inner test under the class lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static ConfigurationManager getInstance() {
        if (configurationManager == null) {
            synchronized (ConfigurationManager.class) {
                if (configurationManager == null) {
                  configurationManager = new ConfigurationManager();
                }
            }
        }
        return configurationManager;
    }


    /**
     * Returns a one-element list whose tab has no title or id. Its Bundle always carries pageType,
     * but carries commonParamsBean only when paramsBean is non-null, so the fragment must treat a
     * missing key as having no shared parameters.
     */
    public List<BaseFragmentStateAdapter.TabInfo> getDetailTabInfo(int pageType, AchCommonParamsBean paramsBean) {
        List<BaseFragmentStateAdapter.TabInfo> listTab = new ArrayList<>();
        BaseFragmentStateAdapter.TabInfo tabInfo = new BaseFragmentStateAdapter.TabInfo();

        tabInfo.clss = AchCommonFragment.class;
        Bundle bundle = new Bundle();
        if (paramsBean != null)
            bundle.putSerializable("commonParamsBean", paramsBean);
        bundle.putInt("pageType", pageType);
        tabInfo.args = bundle;
        listTab.add(tabInfo);
        return listTab;
    }

    /**
     * Produces one tab per menu entry in menu order, so an empty menu list gives an empty result.
     * menuListBeans and achBean are dereferenced directly and must not be null. Every tab's Bundle
     * refers to the same commonParams, attachParamBean, orgList and limitedDTO objects; the other
     * values come from each entry.
     */
    public List<BaseFragmentStateAdapter.TabInfo> getTabInfo(ArrayList<AchBean.MenuListBean> menuListBeans, ExcelCommonParams commonParams, AttachParamBean attachParamBean, ArrayList<AchBean.OrgListBean> orgList, AchBean achBean, int pageType, AchCommonParamsBean paramsBean) {
        List<BaseFragmentStateAdapter.TabInfo> listTab = new ArrayList<>();
        for (AchBean.MenuListBean menuListBean : menuListBeans) {
            BaseFragmentStateAdapter.TabInfo tabInfo = new BaseFragmentStateAdapter.TabInfo();
            // The menu name becomes the page title, and the id is copied to the tab so that the
            // class choice below can read it.
            tabInfo.fTitle = menuListBean.name;

            tabInfo.id = menuListBean.id;
            // A limited flag of exactly 1 overrides the id lookup: every tab, whatever its id,
            // shows UnlockAchievementFragment, yet it still receives the full Bundle built below.
            if (achBean.isLimited == 1) {
                tabInfo.clss = UnlockAchievementFragment.class;
            } else {
                // Ids are compared as strings with TextUtils.equals, which accepts null. A null or
                // unlisted id matches no branch and falls through to AchCommonFragment. Several
                // ids can share a class; for example "101" and "102" both open
                // CompanyAchievementStockFragment.
                if (TextUtils.equals(tabInfo.id,"0")) {
                    tabInfo.clss = CompanyAchievementOverviewFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"101") || TextUtils.equals(menuListBean.id,"102") ) {
                    tabInfo.clss = CompanyAchievementStockFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"104")) {
                    tabInfo.clss = CompanyAchievementScaleFragment.class;
                }  else if (TextUtils.equals(menuListBean.id,"106")) {
                    tabInfo.clss = CompanyAchievementRealFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"107")) {
                    tabInfo.clss = CompanyAchievementDTPFragment.class;
                }
                 else if (TextUtils.equals(menuListBean.id,"1")) {
                    tabInfo.clss = CompanyAchievementSaleFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"109")) {
                    tabInfo.clss = CompanyAchievementExceptionFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"110")) {
                    tabInfo.clss = CompanyAchievementReportFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"111")) {
                    tabInfo.clss = CompanyAchievementMemberFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"113")) {
                    tabInfo.clss = CompanyAchievementEvaluateFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"3") ) {
                    tabInfo.clss = CompanyAchievementGrossfitFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"112")) {
                    tabInfo.clss = CompanyAchievementFASFragment.class;
                }else if (TextUtils.equals(menuListBean.id,"114")) {
                    tabInfo.clss = CompanyAchievementOutFragment.class;
                } else if (TextUtils.equals(menuListBean.id,"115")) {
                    tabInfo.clss = CompanyAchievementRequestFragment.class;
                }else if (TextUtils.equals(menuListBean.id,"2") || TextUtils.equals(menuListBean.id,"4")  ||
                        TextUtils.equals(menuListBean.id,"5") || TextUtils.equals(menuListBean.id,"6")  ||
                        TextUtils.equals(menuListBean.id,"7") || TextUtils.equals(menuListBean.id,"103")  || TextUtils.equals(menuListBean.id,"105") ) {
                    // Seven different ids reuse this generic fragment; it can tell them apart
                    // through the menuId and MenuListBean entries in its Bundle.
                    tabInfo.clss = CompanyAchievementFragment.class;
                }
                 else if (TextUtils.equals(menuListBean.id,"5001")) {
                    tabInfo.clss = StoreAchFragment.class;
                }
                 else if (TextUtils.equals(menuListBean.id,"5002") || TextUtils.equals(menuListBean.id,"2603209")) {
                    tabInfo.clss = StoreGoodsTaskFragment.class;
                 } else if (TextUtils.equals(menuListBean.id,"6002")) {
                    tabInfo.clss = EmployeeCommissionFragment.class;
                }
                 else if (TextUtils.equals(menuListBean.id,"6001")) {
                    tabInfo.clss = EmployeeAchFragment.class;
                }
                else if (TextUtils.equals(menuListBean.id,"5004")  || TextUtils.equals(menuListBean.id,"5005")) {
                    tabInfo.clss = POSDailySettlementFragment.class;
                } else {
                    // Every path assigns clss, so an id the server adds later still yields a tab
                    // with a usable fragment class.
                    tabInfo.clss = AchCommonFragment.class;
                }
            }
            // These keys form the contract with the fragments: TAG constants for the bean objects
            // and literal strings for the rest. A renamed key is not reported anywhere; the
            // fragment simply reads null or 0.
            Bundle bundle = new Bundle();
            bundle.putSerializable(AchBean.MenuListBean.TAG, menuListBean);
            bundle.putSerializable(ExcelCommonParams.TAG, commonParams);
            // The date span and dimension settings come from the entry itself, so these values may
            // differ between tabs of one list.
            bundle.putSerializable(AchBean.UserDateSpanBean.TAG, menuListBean.userDateSpanDTO);
            bundle.putSerializable(AttachParamBean.TAG, attachParamBean);
            bundle.putSerializable("LIMITED", achBean.limitedDTO);
            bundle.putSerializable("orgList", orgList);
            bundle.putInt("useDimensionType", menuListBean.useDimensionType);
            bundle.putSerializable("dimensionTypes", menuListBean.dimensionTypes);
            bundle.putInt("pageType", pageType);
            // The id is stored as a plain string as well as inside the serialized bean, so a
            // fragment can read it without unpacking the bean.
            bundle.putString("menuId", menuListBean.id);

            if (paramsBean != null)
                bundle.putSerializable("commonParamsBean", paramsBean);
            tabInfo.args = bundle;
            // The tag comes from the entry's getTag() rather than from its id.
            tabInfo.tag = menuListBean.getTag();
            listTab.add(tabInfo);
        }
        return listTab;
    }



}
