/*
 * Shows a single-choice list of either feedback problem categories or candidate solvers, and
 * returns the tapped entry to the caller as a result. initData reads the mode and the query values
 * from its bundle, sets the title, and wires up the adapter and its click listener. It then shows
 * the loading panel and fires exactly one of the two GET requests. Both requests refill the shared
 * feedTypeBeanList, which the click listener also uses to move the selection mark. Each request
 * hides the loading panel in its finish callback.
 */
package cn.ellazo.torrenix.cstore.module.feedback.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.view.EmptyView;
import cn.ellazo.torrenix.cstore.module.feedback.adapter.FeedbackTypeAdapter;
import cn.ellazo.torrenix.cstore.module.feedback.model.FeedTypeBean;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class FeedbackChooseActivity extends BaseSwipeBackActivity {
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.iv_downarrow)
    ImageView ivDownarrow;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.rv_choose_list)
    RecyclerView rvChooseList;
    @BindView(R.id.img_backicon)
    ImageView imgBackIcon;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    /**
     * Set once in initData and fixed afterwards; it decides the title, which request runs, what
     * the adapter is told, and which name field a tapped entry must have.
     */
    private int type;//0问题分类，1解决人
    private int typeId;//问题分类id
    /**
     * Sent unchanged as a query parameter of the solver request; it defaults to 1 when the bundle
     * lacks the key.
     */
    private int solverType;
    private int feedbackId;//意见ID
    private FeedbackTypeAdapter feedbackTypeAdapter;
    /**
     * The single list instance handed to the adapter; responses clear and refill it in place, so
     * selection marks set on its items are what the adapter draws.
     */
    private List<FeedTypeBean> feedTypeBeanList = new ArrayList<>();
    /**
     * Replaced by the tapped entry before that entry is checked and returned.
     */
    private FeedTypeBean bean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_choose;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title-right view is bound with a click handler but hidden here, so while it stays
        // gone it never reaches onClick.
        tvTitleRight.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bean = new FeedTypeBean();
        // Defaults when a key is missing: mode 0, typeId 0, solverType 1, feedbackId 0; any mode
        // other than 0 is treated as solver mode below.
        type = savedInstanceState.getInt("SkipType", 0);
        typeId = savedInstanceState.getInt("typeId", 0);//问题分类id
        solverType = savedInstanceState.getInt("solverType", 1);
        feedbackId = savedInstanceState.getInt("feedbackId", 0);//意见ID
        if (type == 0) {
            indexAppName.setText("问题分类");
        } else {
            indexAppName.setText("解决人");
        }
        // Handed to the adapter for the case where it has no items, such as before the first
        // response or after an empty one.
        EmptyView emptyView = new EmptyView(getContext());
        rvChooseList.setLayoutManager(new LinearLayoutManager(this));
        feedbackTypeAdapter = new FeedbackTypeAdapter(this);
        feedbackTypeAdapter.setType(type);
        feedbackTypeAdapter.setEmptyView(emptyView);
        rvChooseList.setAdapter(feedbackTypeAdapter);
        feedbackTypeAdapter.setOnItemClickListener(new FeedbackTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, FeedTypeBean feedTypeBean) {
                // Clears every mark first so that at most one entry is selected; the loop variable
                // shadows the bean field only inside this loop.
                for (FeedTypeBean bean : feedTypeBeanList) {
                    bean.isSelected = false;
                }
                // Skips a position outside the list, such as -1 or size(); nothing is marked then,
                // but the entry passed in can still be returned below.
                if (position >= 0 && position <= feedTypeBeanList.size() - 1) {
                    feedTypeBeanList.get(position).isSelected = true;
                }
                feedbackTypeAdapter.notifyDataSetChanged();

                if (feedTypeBean != null) {
                    bean = feedTypeBean;
                    // && binds tighter than ||, so this reads as (mode 0 without name) or (mode 1
                    // without handlerName); for a mode value other than 0 or 1 neither test
                    // applies and the entry is returned unchecked.
                    if (type == 0 && TextUtils.isEmpty(bean.name) || (type == 1 && TextUtils.isEmpty(bean.handlerName))) {
                        // The prompt reuses the title text, so it names whichever list is on
                        // screen.
                        showToast("请选择" + indexAppName.getText().toString());
                        return;
                    }
                    // The whole entry is serialized under FeedTypeBean.TAG and passed with
                    // RESULT_OK to gBackForResult.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(FeedTypeBean.TAG, bean);
                    gBackForResult(RESULT_OK, bundle);
                }
            }
        });
        // The override below ignores the message and only shows the loading panel.
        showLoading("加载中...");
        if (type == 0) {
            getFeedbackType();
        } else {
            getSolvePerson();
        }
    }


    /**
     * Only the back icon has an action; a click on the title-right view falls through the switch.
     * Analytics tracking runs after the switch for every click, including the back click that has
     * just called finish.
     */
    @OnClick({R.id.img_backicon, R.id.tv_title_right})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_backicon:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void getFeedbackType() {
        UserBean userInfo = UserManager.getInstance().getUserInfo();
        // With no logged-in user, an empty string is sent as feedbackUserId and the request still
        // runs.
        String userId = "";
        if (userInfo != null) {
            userId = userInfo.userId;
        }
        GetRequest request = (GetRequest) GHttp.<List<FeedTypeBean>>get("/digitalstore/api/feedback/getFeedbackTypeList")
                .tag(this)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/161/digitalstore/api/feedback/getFeedbackTypeList")
                .params("feedbackUserId", userId);
        request.execute(new GJNewCallback<List<FeedTypeBean>>(this, false) {
            @Override
            public void onGSuccess(GResponse<List<FeedTypeBean>> response) {
                if (response.isOk()) {
                    List<FeedTypeBean> data = response.data;
                    // A null or empty list leaves the earlier items and selection untouched; only
                    // a non-empty list replaces them.
                    if (!ArrayUtils.isEmpty(data)) {
                        feedTypeBeanList.clear();
                        feedTypeBeanList.addAll(data);
                        feedbackTypeAdapter.setNewData(feedTypeBeanList);
                    }
                } else {
                    // A response that is not OK keeps the current list and shows the server
                    // message.
                    FeedbackChooseActivity.this.showToast(response.msg);
                }
            }

            @Override
            public void onGFinish() {
                // Hiding the panel here ties it to the end of the request, not only to a
                // successful one.
                super.onGFinish();
                FeedbackChooseActivity.this.hideLoading();
            }
        });
    }

    private void getSolvePerson() {
        // typeId, feedbackId and solverType come from the bundle read in initData; storeId is
        // always sent empty.
        GetRequest request = (GetRequest) GHttp.<List<FeedTypeBean>>get("/digitalstore/api/feedback/querySolvePersonList")
                .tag(this)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/161/digitalstore/api/feedback/querySolvePersonList")
                .params("typeId", typeId)
                .params("feedbackId", feedbackId)
                .params("storeId", "")
                .params("solverType", solverType);
        request.execute(new GJNewCallback<List<FeedTypeBean>>(this, false) {
            @Override
            public void onGSuccess(GResponse<List<FeedTypeBean>> response) {
                if (response.isOk()) {
                    List<FeedTypeBean> data = response.data;
                    // Follows the same rule as the category request: only a non-empty list
                    // replaces the shown items.
                    if (!ArrayUtils.isEmpty(data)) {
                        feedTypeBeanList.clear();
                        feedTypeBeanList.addAll(data);
                        feedbackTypeAdapter.setNewData(feedTypeBeanList);
                    }
                } else {
                    FeedbackChooseActivity.this.showToast(response.msg);
                }
            }

            @Override
            public void onGFinish() {
                super.onGFinish();
                FeedbackChooseActivity.this.hideLoading();
            }
        });
    }


    @Override
    public void showLoading(String message) {
        // Null check because unbind sets llLoading to null, so a callback that arrives after
        // unbind does not touch a cleared field.
        if (llLoading != null) {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (llLoading != null) {
            llLoading.setVisibility(View.GONE);
        }
    }
}
