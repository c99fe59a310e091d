/*
 * Shows a searchable list from which the user picks either a product (SkipType 0) or an assignee
 * (any other SkipType), and returns the chosen entry to the caller as an activity result. initData
 * reads the intent values, sets the title, wires the adapter and its click handler, starts one
 * network fetch and attaches a text watcher. The fetch callback appends entries to
 * zenTaoParseBeanList. Each text change filters that list into zenTaoParseSearchBeanList, and
 * mHandler then gives the filtered list to the adapter.
 */
package cn.ellazo.torrenix.cstore.module.bugTrace;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.module.achievement.view.EmptyView;
import cn.ellazo.torrenix.cstore.module.feedback.model.FeedTypeBean;
import cn.ellazo.torrenix.cstore.utils.KeyBordUtil;

import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.SharedUtil;
import com.torrenix.library.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class BugChooseActivity extends BaseSwipeBackActivity {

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
    @BindView(R.id.et_name)
    EditText etName;

    private List<FeedTypeBean> feedTypeBeanList = new ArrayList<>();

    /**
     * Holds every fetched entry. The fetch callbacks only append to it, and filtering works on a
     * copy, so its order is the order in which the response map was iterated.
     */
    private List<ZenTaoParseBean> zenTaoParseBeanList = new ArrayList<>();

    /**
     * Latest filter result; it is replaced on every text change and shown by mHandler.
     */
    private List<ZenTaoParseBean> zenTaoParseSearchBeanList = new ArrayList<>();

    /**
     * Last entry clicked with a non-null result; this is the entry that gets returned.
     */
    private ZenTaoParseBean bean;

    private BugChooseAdapter feedbackTypeAdapter;

    /**
     * Returns the live list rather than a copy, so changes made through it also change what later
     * searches see.
     */
    public List<ZenTaoParseBean> getZenTaoParseBeanList() {
        return zenTaoParseBeanList;
    }

    private int typeId;
    private int feedbackId;
    private int type;//0,产品列表选择，1,负责人选择
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bug_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The right title is hidden, and onClick ignores taps on it.
        tvTitleRight.setVisibility(View.GONE);
    }

    /**
     * Returns the entries whose name contains searchStr. For an empty search, a reversed copy of
     * the stored list is returned; the stored list itself keeps its order.
     */
    public List<ZenTaoParseBean> getSearchLists(String searchStr) {
        List<ZenTaoParseBean> newBmt = new ArrayList<>(zenTaoParseBeanList);
        if (TextUtils.isEmpty(searchStr)) {
            Collections.reverse(newBmt);
            return newBmt;
        }
        List<ZenTaoParseBean> list = new ArrayList<>();
        if (!ArrayUtils.isEmpty(newBmt)) {
            for (ZenTaoParseBean bi : newBmt) {
                if (bi != null) {
                    // Case-sensitive substring match; null entries and entries with empty names
                    // never match.
                    if (!TextUtils.isEmpty(bi.name) && bi.name.contains(searchStr)) {
                        list.add(bi);
                    }
                }
            }
        }
        // Example: with a stored list of alpha, beta, alphabet and the search alpha, the result is
        // alphabet, alpha; an empty search gives alphabet, beta, alpha.
        Collections.reverse(list);
        return list;
    }

    @Override
    protected void initData(Bundle intentParam) {
        bean = new ZenTaoParseBean();
        // intentParam must not be null; missing keys read as 0, which selects product mode.
        type = intentParam.getInt("SkipType", 0);
        typeId = intentParam.getInt("typeId", 0);
        if (type==0) {
            indexAppName.setText("选择产品分类");
        } else {
            indexAppName.setText("选择指派解决人");
        }
        EmptyView view = new EmptyView(getContext());
        rvChooseList.setLayoutManager(new LinearLayoutManager(this));
        feedbackTypeAdapter = new BugChooseAdapter(this);
        feedbackTypeAdapter.setType(type);
        feedbackTypeAdapter.setEmptyView(view);
        rvChooseList.setAdapter(feedbackTypeAdapter);

        feedbackTypeAdapter.setOnItemClickListener(new BugChooseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion, ZenTaoParseBean result) {
                // Clears every selection flag and then sets only the one at the clicked position,
                // if that position is in range; a position out of range leaves all flags cleared.
                for (FeedTypeBean typeBean : feedTypeBeanList) {
                    typeBean.isSelected = false;
                }
                if (postion >= 0 && postion <= feedTypeBeanList.size() - 1) {
                    feedTypeBeanList.get(postion).isSelected = true;
                }
                feedbackTypeAdapter.notifyDataSetChanged();
                if (result != null) {
                    bean = result;
                    // In mode 0 or 1, an entry with an empty name shows a toast built from the
                    // title instead of being returned; an entry with a name is returned in any
                    // mode.
                    if (type == 0 && TextUtils.isEmpty(bean.name)
                            || type == 1 && TextUtils.isEmpty(bean.name)) {
                        showToast("请选择" + indexAppName.getText().toString());
                    } else {
                        // The keyboard is hidden before the screen hands back its result.
                        KeyBordUtil.hideSoftKeyboard(etName);
                        Bundle bundle = new Bundle();
                        // The entry travels as a Serializable under ZenTaoParseBean.TAG, so the
                        // caller reads it back with that key.
                        bundle.putSerializable(ZenTaoParseBean.TAG, bean);
                        gBackForResult(Activity.RESULT_OK, bundle);
                    }
                }

            }
        });
        // The override ignores the text and only shows the loading row; both fetch callbacks hide
        // it again.
        showLoading("加载中...");
        if (type == 0) {
            getProductList();
        } else {
            getBugUserList();
        }
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
                // 在主线程消息队列中依次过滤列表，再通知刷新
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Trimmed, so input made only of spaces counts as empty and shows the
                        // whole list reversed; the filter runs in the posted task on the main
                        // thread, before the message that refreshes the adapter.
                        mKeyWords = charSequence.toString().trim();
                        zenTaoParseSearchBeanList = getSearchLists(mKeyWords);
                        mHandler.sendEmptyMessage(0);
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getProductList() {
        // The session id is read from shared storage under bug_sessionId. Retrofit on Android runs
        // these callbacks on the main thread, so they can change views directly.
        RestManager.getInstance().create(BugTraceService.class).getProduct(SharedUtil.instance(getContext()).getString("bug_sessionId"))
                .enqueue(new retrofit2.Callback<ZenTaoCategoryBean>() {
                    @Override
                    public void onResponse(Call<ZenTaoCategoryBean> call, Response<ZenTaoCategoryBean> response) {
                        hideLoading();
                        Logger.d(response.body());
                        // Only a body whose status is exactly success is used. Its data is parsed
                        // into ZenTaoCommonBean, and a null parse or an empty map changes nothing
                        // except the loading row.
                        if (response.body() != null && TextUtils.equals("success", response.body().status)) {
                            ZenTaoCommonBean commonBean = Convert.fromJson(response.body().data, ZenTaoCommonBean.class);
                            if (null != commonBean) {
                                Map<String, String> userMap = commonBean.products;
                                if (userMap != null && (null != userMap)) {
                                    if (userMap.size() > 0) {
                                        // Each map key becomes the entry code and its value
                                        // becomes the name: a key of 12 with a value of Shop
                                        // yields code 12 and name Shop.
                                        for (Map.Entry<String, String> entry : userMap.entrySet()) {
                                            String value = entry.getKey().toString();//取出map元素
                                            String name = entry.getValue().toString();
                                            ZenTaoParseBean zenTaoParseBean = new ZenTaoParseBean();
                                            zenTaoParseBean.code = value;
                                            zenTaoParseBean.name = name;
                                            // Entries are appended and never replace earlier ones,
                                            // so a second fetch would list them twice.
                                            zenTaoParseBeanList.add(zenTaoParseBean);
                                        }
                                        // The adapter gets the live master list here; later
                                        // searches give it a separate filtered list.
                                        feedbackTypeAdapter.setNewData(zenTaoParseBeanList);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ZenTaoCategoryBean> call, Throwable t) {
                        hideLoading();
                        // The failure message is shown as it is, and the list keeps its current
                        // contents.
                        showToast(t.getMessage());

                    }
                });
    }

    /**
     * Follows the same flow as getProductList but reads the users map of the response instead of
     * the products map.
     */
    private void getBugUserList() {
        RestManager.getInstance().create(BugTraceService.class).getBugUser(SharedUtil.instance(getContext()).getString("bug_sessionId"))
                .enqueue(new retrofit2.Callback<ZenTaoCategoryBean>() {
                    @Override
                    public void onResponse(Call<ZenTaoCategoryBean> call, Response<ZenTaoCategoryBean> response) {
                        hideLoading();
                        Logger.d(response.body());
                        if (response.body() != null && TextUtils.equals("success", response.body().status)) {
                            ZenTaoCommonBean commonBean = Convert.fromJson(response.body().data, ZenTaoCommonBean.class);
                            if (null != commonBean) {
                                Map<String, String> userMap = commonBean.users;
                                if (userMap != null && (null != userMap)) {
                                    if (userMap.size() > 0) {
                                        for (Map.Entry<String, String> entry : userMap.entrySet()) {
                                            String value = entry.getKey().toString();//取出map元素
                                            String name = entry.getValue().toString();
                                            ZenTaoParseBean zenTaoParseBean = new ZenTaoParseBean();
                                            zenTaoParseBean.code = value;
                                            zenTaoParseBean.name = name;
                                            zenTaoParseBeanList.add(zenTaoParseBean);
                                        }
                                        feedbackTypeAdapter.setNewData(zenTaoParseBeanList);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ZenTaoCategoryBean> call, Throwable t) {
                        hideLoading();
                        showToast(t.getMessage());

                    }
                });
    }
    /**
     * Last trimmed query; only the filter task writes it.
     */
    private String mKeyWords = "";
    /**
     * Created without a looper argument while the activity is being built, so it runs on that
     * thread, the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the list stored by the last filter run.
            feedbackTypeAdapter.setNewData(zenTaoParseSearchBeanList);
        }
    };

    @Override
    public void showLoading(String content) {
        // The null check covers calls made when the loading view is not bound.
        if (null != llLoading) {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (null != llLoading) {
            llLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    /**
     * Bound to both ids, but only the back icon does anything: it closes the screen without
     * setting a result here.
     */
    @OnClick({R.id.img_backicon, R.id.tv_title_right})
    public void onClick(View view) {
        if (view.getId() == R.id.img_backicon) {
            finish();
        }
    }
}
