package cn.ellazo.torrenix.cstore.module.achievement.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchCallBackParam;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.http.GHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Org/store picker started for a result. It gets an AchCallBackParam under AchCallBackParam.TAG
 * and walks the organisation tree level by level: tapping an org with children opens them, tapping
 * one without children (or confirming the opened one) finishes with RESULT_OK and the same param,
 * now callType 0 with orgLists = the path from the top, the chosen org last. Back goes up a level,
 * and from the top closes without a result.
 */
public class AchievementSelectActivity extends BaseActivity {

    private AchCallBackParam param;
    private final ArrayList<AchBean.OrgListBean> path = new ArrayList<>();
    private BaseQuickAdapter<AchBean.OrgListBean, BaseViewHolder> adapter;
    private TextView tvPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement_select;
    }

    @Override
    protected void initView(Bundle extras) {
        tvPath = findViewById(R.id.tv_select_path);
        findViewById(R.id.tv_select_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_select_confirm).setOnClickListener(v -> {
            if (!path.isEmpty()) {
                finishWith(path);
            }
        });
        RecyclerView rvOrg = findViewById(R.id.rv_select_org);
        rvOrg.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<AchBean.OrgListBean, BaseViewHolder>(R.layout.item_achievement_select_org) {
            @Override
            protected void convert(BaseViewHolder helper, AchBean.OrgListBean item) {
                helper.setText(R.id.tv_org_name, item.orgName);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> open(adapter.getItem(position)));
        rvOrg.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle extras) {
        param = (AchCallBackParam) extras.getSerializable(AchCallBackParam.TAG);
        if (param == null) {
            param = new AchCallBackParam();
        }
        loadChildren(null);
    }

    private void open(AchBean.OrgListBean org) {
        if (org != null) {
            loadChildren(org);
        }
    }

    /** Lists the children of org (the top level for null); an org without children is the pick. */
    private void loadChildren(AchBean.OrgListBean org) {
        GHttp.get("/performance/api/org/children")
                .params("orgId", org == null ? null : String.valueOf(org.orgId))
                .tag(this)
                .execute(new GJCallback<List<AchBean.OrgListBean>>(this) {
                    @Override
                    public void onGSuccess(GResponse<List<AchBean.OrgListBean>> response) {
                        if (!response.isOk()) {
                            showToast(response.msg);
                            return;
                        }
                        List<AchBean.OrgListBean> children = response.data == null ? new ArrayList<>() : response.data;
                        if (org != null && children.isEmpty()) {
                            ArrayList<AchBean.OrgListBean> chosen = new ArrayList<>(path);
                            chosen.add(org);
                            finishWith(chosen);
                            return;
                        }
                        if (org != null) {
                            path.add(org);
                        }
                        showLevel(children);
                    }
                });
    }

    private void showLevel(List<AchBean.OrgListBean> children) {
        StringBuilder names = new StringBuilder();
        for (AchBean.OrgListBean bean : path) {
            names.append(names.length() == 0 ? "" : " > ").append(bean.orgName);
        }
        tvPath.setText(names);
        adapter.setNewData(children);
    }

    private void finishWith(ArrayList<AchBean.OrgListBean> chosen) {
        AchBean.OrgListBean org = chosen.get(chosen.size() - 1);
        // The home tab's selector (channel "1") changes the current store; the tab hears of it
        // through EVENT_UPDATE_STOREEVENT, as it has no onActivityResult.
        if ("1".equals(param.channelType) && org.storeId != 0) {
            UserManager.getInstance().switchStore(org.businessId, String.valueOf(org.storeId), org.storeName, org.erpCode);
        }
        param.callType = 0;
        param.orgLists = chosen;
        Bundle bundle = new Bundle();
        bundle.putSerializable(AchCallBackParam.TAG, param);
        gBackForResult(Activity.RESULT_OK, bundle);
    }

    @Override
    public void onBackPressed() {
        if (path.isEmpty()) {
            super.onBackPressed();
            return;
        }
        path.remove(path.size() - 1);
        loadChildren(path.isEmpty() ? null : path.remove(path.size() - 1));
    }
}
