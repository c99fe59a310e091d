/*
 * Builds one ranking-table tab from its Bundle arguments. onInitView reads the menu, the date span
 * and the organisation list, and writes the menu name into tv_title. When the first sub-menu has a
 * function, it sends a single GET for page 1 with five rows. The callback parses the response with
 * ExcelParseUtils and only then reveals the SmartExcelView, so the table stays GONE until a parsed
 * form arrives. The subclasses in this package add nothing, so every such tab runs this same path.
 */
package cn.ellazo.torrenix.cstore.module.achievement.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelData;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParseUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;

import com.torrenix.library.http.GHttp;

import java.util.ArrayList;

/**
 * A tab of the company achievement screen: the menu's name and the ranking table of its first
 * function, for the menu's day and the first organisation passed in.
 */
public class AchCommonFragment extends BaseFragment {
    /**
     * Kept as a field so the request callback, which runs later, can reach the same view.
     */
    protected SmartExcelView excelView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ach_common;
    }

    @Override
    protected void onInitView(Bundle args) {
        excelView = getView().findViewById(R.id.store_excel1);
        // Hidden first so that a tab with no menu, no function or a failed request never shows an
        // empty table.
        excelView.setVisibility(View.GONE);
        // Missing arguments and a missing menu both stop here, leaving the title as laid out.
        AchBean.MenuListBean menu = args == null ? null : (AchBean.MenuListBean) args.getSerializable(AchBean.MenuListBean.TAG);
        if (menu == null) return;
        ((TextView) getView().findViewById(R.id.tv_title)).setText(menu.name);
        // The request needs subMenus[0].functions[0].id. Any null or empty list on that path stops
        // before a request is sent, so only the title shows.
        if (menu.subMenus == null || menu.subMenus.isEmpty() || menu.subMenus.get(0).functions == null
                || menu.subMenus.get(0).functions.isEmpty()) return;
        AchBean.UserDateSpanBean date = (AchBean.UserDateSpanBean) args.getSerializable(AchBean.UserDateSpanBean.TAG);
        ArrayList<AchBean.OrgListBean> orgList = (ArrayList<AchBean.OrgListBean>) args.getSerializable("orgList");
        // Fallbacks: a missing date sends DateFormatUtils.getTimeDay(0), and a null or empty
        // orgList sends orgId null. With two organisations only orgList[0].orgId is sent. type 6,
        // page 1 and size 5 are fixed, and tag(this) ties the request to this fragment.
        GHttp.get(ApiConstant.ACHIEVEMENT_COMMON_EXCEL_URL)
                .params("menuId", menu.subMenus.get(0).functions.get(0).id)
                .params("deadLineDate", date != null ? date.selectDate : DateFormatUtils.getTimeDay(0))
                .params("orgId", orgList == null || orgList.isEmpty() ? null : String.valueOf(orgList.get(0).orgId))
                .params("type", 6)
                .params("pageNum", 1)
                .params("pageSize", 5)
                .tag(this)
                .execute(new GJNewCallback<ExcelData>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<ExcelData> response) {
                        // A non-OK response and a parse that yields null both keep the table
                        // hidden; otherwise it is made visible before being filled.
                        ExcelParseUtils.ExcelFormData form = response.isOk() ? ExcelParseUtils.parse(response.data) : null;
                        excelView.setVisibility(form == null ? View.GONE : View.VISIBLE);
                        if (form != null) excelView.showExcel(form, false);
                    }
                });
    }
}
