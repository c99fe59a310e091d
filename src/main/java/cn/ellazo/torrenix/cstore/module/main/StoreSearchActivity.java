/*
 * Lets the user search stores by keyword and returns the chosen store to the caller. initView sets
 * up the list and opens the keyboard. initData connects the adapter and the keyboard's search
 * action to requestData. requestData shows the loading panel and queries the store search
 * endpoint. It then fills the adapter when a non-empty list comes back, or shows llResult in every
 * other case. Tapping an item closes the screen with RESULT_OK and the chosen StoreSelectStoreBean
 * in a Bundle under StoreSelectStoreBean.TAG.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.main.adapter.StoreSearchAdapter;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreSelectStoreBean;
import cn.ellazo.torrenix.cstore.utils.KeyBordUtil;
import cn.ellazo.torrenix.cstore.view.widget.LineDecoration;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.model.Response;
import com.torrenix.library.utils.ArrayUtils;

import java.util.List;

/**
 * @fileName: StoreSearchActivity
 * @desc: 站点搜索
 */
public class StoreSearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.image_search_cancel)
    ImageView imageSearchCancel;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.tv_loading_label)
    TextView tvLoadingLabel;
    @BindView(R.id.rv_store_search)
    RecyclerView searchRecyclerView;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_result)
    LinearLayout llResult;

    /**
     * Created in initData, where type 1 is set before it is attached to the list.
     */
    private StoreSearchAdapter adapter;

    /**
     * The clear icon only empties the field and leaves the list as it is. Cancel and the search
     * content area hide the keyboard and close the screen without a result.
     */
    @OnClick({R.id.image_search_cancel, R.id.tv_cancel, R.id.rl_search_content})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.image_search_cancel:
                editSearch.setText("");
                break;
            case R.id.tv_cancel:
            case R.id.rl_search_content:
                KeyBordUtil.hideSoftKeyboard(editSearch);
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_search_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle extras) {
        adapter = new StoreSearchAdapter(getContext());
        adapter.setType(1);
        searchRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning true consumes it.
                // Empty text clears the list and hides the clear icon. Otherwise the trimmed text
                // is sent, so "  abc " searches "abc".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBordUtil.hideSoftKeyboard(editSearch);
                    if (TextUtils.isEmpty(editSearch.getText().toString())) {
                        imageSearchCancel.setVisibility(View.GONE);
                        adapter.setNewData(null);
                    } else {
                        imageSearchCancel.setVisibility(View.VISIBLE);
                        requestData(editSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // ALWAYS_VISIBLE keeps the keyboard open on entry, and ADJUST_PAN pans the window rather
        // than resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchRecyclerView.addItemDecoration(new LineDecoration(getContext()));
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        // The clear icon stays hidden until a non-empty search is sent.
        imageSearchCancel.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        KeyBordUtil.showSoftKeyboard(editSearch);
    }

    /**
     * Uses the inline llLoading panel and its label as the loading display.
     */
    @Override
    public void showLoading(String text) {
        llLoading.setVisibility(View.VISIBLE);
        this.tvLoadingLabel.setText(text);
    }

    @Override
    public void hideLoading() {
        llLoading.setVisibility(View.GONE);
    }

    public void hideResult() {
        llResult.setVisibility(View.GONE);
    }

    private void showResult() {

        llResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        KeyBordUtil.hideSoftKeyboard(editSearch);
        // The item is cast to StoreSelectStoreBean and returned with RESULT_OK through
        // gBackForResult.
        StoreSelectStoreBean bean = (StoreSelectStoreBean) adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable(StoreSelectStoreBean.TAG, bean);
        gBackForResult(RESULT_OK, bundle);
    }

    /**
     * The search key is passed to the adapter before the new list is set, so the items are bound
     * with the current key.
     */
    public void setData(List<StoreSelectStoreBean> list, String key) {
        adapter.matchingKey(key);
        adapter.setNewData(list);
    }

    private void requestData(final String key) {
        // The loading panel is shown and llResult hidden before each request. onGFinish hides the
        // loading panel after the request ends.
        showLoading("搜索中...");
        hideResult();
        // tag(this) ties the request to this activity. With mock(false), the request is sent to
        // the real endpoint path.
        GHttp.get("/digitalstore/api/checkShop/checkShopTaskInfo/search/store")
                .tag(this)
                .mock(false)
                .mockUrl("http://172.17.100.16:7780/mockjsdata/116/api/checkShop/checkShopTaskInfo/search/store")
                .params("keys", key)
                .execute(new GJCallback<List<StoreSelectStoreBean>>(this) {
                    @Override
                    public void onGSuccess(GResponse<List<StoreSelectStoreBean>> response) {
                        // Only an ok response with a non-empty list replaces the adapter data. A
                        // null or empty list, a response that is not ok, or an error shows
                        // llResult and leaves the previous list in the adapter.
                        if (response.isOk()) {
                            if (response.data != null && !ArrayUtils.isEmpty(response.data)) {
                                setData(response.data, key);
                            } else {
                                showResult();
                            }
                        } else {
                            showResult();
                        }
                    }

                    @Override
                    protected void onGError(Response<Object> response) {
                        super.onGError(response);
                        showResult();
                    }

                    @Override
                    public void onGFinish() {
                        super.onGFinish();
                        hideLoading();
                    }
                });

    }
}
