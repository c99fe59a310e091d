package cn.ellazo.torrenix.cstore.module.feedback.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.common.ImageControl;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.feedback.model.FeedTypeBean;
import cn.ellazo.torrenix.cstore.module.feedback.model.FeedbackDetailBean;
import cn.ellazo.torrenix.cstore.module.feedback.view.FeedbackCommentInputView;
import cn.ellazo.torrenix.cstore.module.feedback.view.FeedbackCommentView;
import cn.ellazo.torrenix.cstore.module.feedback.view.FeedbackTimeLineView;
import cn.ellazo.torrenix.cstore.view.widget.CircleImageView;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.http.GHttp;

import java.util.Calendar;
import java.util.Locale;

/**
 * One feedback (extra feedbackId) and its handling: its content, pictures, records and comments;
 * the handler picks the category and solver (FeedbackChooseActivity), the solve time, anonymity
 * and the fix state, then accepts or rejects it. Every change is saved and the feedback reloaded.
 */
public class FeedbackDetailActivity extends BaseSwipeBackActivity {
    private static final int REQUEST_CATEGORY = 1;
    private static final int REQUEST_SOLVER = 2;

    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.image_head)
    CircleImageView imageHead;
    @BindView(R.id.tv_contract_title)
    TextView tvContractTitle;
    @BindView(R.id.tv_publish_time)
    TextView tvPublishTime;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_feedback_content)
    TextView tvFeedbackContent;
    @BindView(R.id.gv_images)
    RecyclerView gvImages;
    @BindView(R.id.tv_qw_time)
    TextView tvQWTime;
    @BindView(R.id.rl_problem_category)
    RelativeLayout rlProblemCategory;
    @BindView(R.id.tv_solve_person)
    TextView tvSolvePerson;
    @BindView(R.id.rl_solve_person)
    RelativeLayout rlSolvePerson;
    @BindView(R.id.tv_solve_time)
    TextView tvSolveTime;
    @BindView(R.id.rl_solve_time)
    RelativeLayout rlSolveTime;
    @BindView(R.id.tv_is_anonymity)
    TextView tvIsAnonymity;
    @BindView(R.id.tv_fix_ed)
    TextView tvFixEd;
    @BindView(R.id.tv_fix_zj)
    TextView tvFixZj;
    @BindView(R.id.tv_fix_1)
    TextView tvFix1;
    @BindView(R.id.ll_fix_2)
    LinearLayout llFiex2;
    @BindView(R.id.rl_is_anonymity)
    RelativeLayout rlIsAnonymity;
    @BindView(R.id.view_comment)
    FeedbackCommentView viewComment;
    @BindView(R.id.view_time_line)
    FeedbackTimeLineView viewTimeLine;
    @BindView(R.id.view_comment_input)
    FeedbackCommentInputView commentInputView;
    @BindView(R.id.tv_anonymity_arr)
    ImageView tvAnonymityArr;
    @BindView(R.id.tv_solve_arr)
    ImageView tvSolveArr;
    @BindView(R.id.tv_alarm)
    TextView tvAlarm;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(R.id.tv_reject_apply)
    TextView tvRejectApply;
    @BindView(R.id.ll_alarm)
    LinearLayout llAlarm;
    @BindView(R.id.ll_apply_for)
    LinearLayout llApplyFor;

    private int feedbackId;
    private FeedbackDetailBean detail;
    private BaseQuickAdapter<String, BaseViewHolder> imageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        indexAppName.setText("意见详情");
        imageAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_image) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageControl.getInstance().loadNetWithDefault((ImageView) helper.getView(R.id.iv_feedback_image), item, -1, R.drawable.icon_menu_default);
            }
        };
        gvImages.setLayoutManager(new GridLayoutManager(this, 3));
        gvImages.setAdapter(imageAdapter);
        commentInputView.setOnSendListener(text -> save("/digitalstore/api/feedbackInfos/comment", "content", text));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        feedbackId = savedInstanceState.getInt("feedbackId", 0);
        load();
    }

    private void load() {
        GHttp.<FeedbackDetailBean>get(ApiConstant.getFeedBack)
                .tag(this)
                .params("feedbackId", feedbackId)
                .execute(new GJCallback<FeedbackDetailBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<FeedbackDetailBean> response) {
                        if (response.isOk() && response.data != null) {
                            show(response.data);
                        } else {
                            showToast(response.msg);
                        }
                    }
                });
    }

    private void show(FeedbackDetailBean bean) {
        detail = bean;
        tvContractTitle.setText(bean.anonymity ? "匿名" : bean.publisher);
        tvPublishTime.setText(bean.publishTime);
        tvStatus.setText(bean.status);
        tvFeedbackContent.setText(bean.content);
        imageAdapter.setNewData(bean.images);
        tvQWTime.setText(bean.expectTime);
        tvSolvePerson.setText(bean.solverName);
        tvSolveTime.setText(bean.solveTime);
        tvIsAnonymity.setText(bean.anonymity ? "是" : "否");
        llAlarm.setVisibility(TextUtils.isEmpty(bean.alarm) ? View.GONE : View.VISIBLE);
        tvAlarm.setText(bean.alarm);
        llApplyFor.setVisibility(bean.canHandle ? View.VISIBLE : View.GONE);
        tvFixEd.setSelected("已修复".equals(bean.fixState));
        tvFixZj.setSelected("转交".equals(bean.fixState));
        tvFix1.setSelected("待修复".equals(bean.fixState));
        ((TextView) rlProblemCategory.findViewById(R.id.tv_problem_category)).setText(bean.typeName);
        viewTimeLine.setData(bean.records);
        viewComment.setData(bean.comments);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.rl_problem_category:
                choose(0, REQUEST_CATEGORY);
                break;
            case R.id.rl_solve_person:
                choose(1, REQUEST_SOLVER);
                break;
            case R.id.rl_solve_time:
                Calendar today = Calendar.getInstance();
                new DatePickerDialog(this, (picker, year, month, day) ->
                        save("/digitalstore/api/feedbackInfos/update", "solveTime", String.format(Locale.ROOT, "%d-%02d-%02d", year, month + 1, day)),
                        today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.rl_is_anonymity:
                if (detail != null) save("/digitalstore/api/feedbackInfos/update", "anonymity", String.valueOf(!detail.anonymity));
                break;
            case R.id.tv_fix_ed:
            case R.id.tv_fix_zj:
            case R.id.tv_fix_1:
                save("/digitalstore/api/feedbackInfos/update", "fixState", ((TextView) view).getText().toString());
                break;
            case R.id.tv_apply:
                save("/digitalstore/api/feedbackInfos/handle", "accept", "true");
                break;
            case R.id.tv_reject_apply:
                save("/digitalstore/api/feedbackInfos/handle", "accept", "false");
                break;
            default:
                break;
        }
    }

    private void choose(int type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("SkipType", type);
        bundle.putInt("typeId", detail == null ? 0 : detail.typeId);
        bundle.putInt("feedbackId", feedbackId);
        gStartActivityForResult(FeedbackChooseActivity.class, bundle, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        FeedTypeBean bean = (FeedTypeBean) data.getSerializableExtra(FeedTypeBean.TAG);
        if (bean == null) return;
        if (requestCode == REQUEST_CATEGORY) {
            save("/digitalstore/api/feedbackInfos/update", "typeId", String.valueOf(bean.id));
        } else if (requestCode == REQUEST_SOLVER) {
            save("/digitalstore/api/feedbackInfos/update", "solverId", bean.handlerId);
        }
    }

    private void save(String url, String key, String value) {
        GHttp.<Boolean>post(url)
                .tag(this)
                .params("feedbackId", feedbackId)
                .params(key, value)
                .execute(new GJCallback<Boolean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<Boolean> response) {
                        if (response.isOk()) {
                            load();
                        } else {
                            showToast(response.msg);
                        }
                    }
                });
    }
}
