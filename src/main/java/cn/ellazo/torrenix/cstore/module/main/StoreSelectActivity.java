/*
 * Fills a business list from UserManager's business info, and a store list from whichever business
 * is picked, starting with the current one. Picking a business re-runs showStores, which swaps the
 * store list, rebuilds the side bar's first-letter index and redraws the business rows to move the
 * check mark. Picking a store, or getting one back from StoreSearchActivity, goes through choose,
 * which switches the store, returns RESULT_OK and finishes.
 */
package cn.ellazo.torrenix.cstore.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.module.main.bean.BizInfoRes;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreInfoRes;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreSelectStoreBean;
import cn.ellazo.torrenix.cstore.view.widget.LineDecoration;
import cn.ellazo.torrenix.cstore.view.widget.WaveSideBar;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Picks the current business and store: the businesses of the signed-in user, the stores of the
 * business picked (with a side bar of their first letters), or a store found by the store search.
 * The choice becomes the current store through UserManager.switchStore.
 */
public class StoreSelectActivity extends BaseActivity {
    /**
     * onActivityResult only accepts a result that comes back under this code.
     */
    private static final int REQUEST_SEARCH = 1001;

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.rv_biz)
    RecyclerView recycleBiz;
    @BindView(R.id.rv_store_select)
    RecyclerView recycleStore;
    @BindView(R.id.sideBar)
    WaveSideBar mSideBar;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.ll_nearby_store)
    LinearLayout llNearbyStore;
    @BindView(R.id.ll_nearby)
    LinearLayout llNearby;

    private BizInfoRes bizInfo;
    /**
     * The business whose stores are listed; store clicks take its businessId, and the business
     * rows compare against it for the check mark.
     */
    private BizInfoRes.BizInfoBean business;
    private BaseQuickAdapter<BizInfoRes.BizInfoBean, BaseViewHolder> bizAdapter;
    private BaseQuickAdapter<StoreInfoRes.StoreInfoBean, BaseViewHolder> storeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_select_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        indexAppName.setText("选择门店");
        llNearby.setVisibility(View.GONE);
        llNearbyStore.setVisibility(View.GONE);
        // Reuses the store row layout, with tv_store_code holding the check mark instead of a
        // code.
        bizAdapter = new BaseQuickAdapter<BizInfoRes.BizInfoBean, BaseViewHolder>(R.layout.item_store_search) {
            @Override
            protected void convert(BaseViewHolder helper, BizInfoRes.BizInfoBean item) {
                helper.setText(R.id.tv_store_name, item.businessName);
                // Compares by reference, so only the very instance held in business is marked, not
                // an equal copy.
                helper.setText(R.id.tv_store_code, item == business ? "✓" : "");
            }
        };
        bizAdapter.setOnItemClickListener((adapter, view, position) -> showStores(bizAdapter.getItem(position)));
        storeAdapter = new BaseQuickAdapter<StoreInfoRes.StoreInfoBean, BaseViewHolder>(R.layout.item_store_search) {
            @Override
            protected void convert(BaseViewHolder helper, StoreInfoRes.StoreInfoBean item) {
                helper.setText(R.id.tv_store_name, item.storeName);
                helper.setText(R.id.tv_store_code, item.erpCode);
            }
        };
        storeAdapter.setOnItemClickListener((adapter, view, position) -> {
            StoreInfoRes.StoreInfoBean store = storeAdapter.getItem(position);
            // Safe to pair with business because showStores always sets business and the store
            // list together.
            choose(business.businessId, store.storeId, store.storeName, store.erpCode);
        });
        recycleBiz.setLayoutManager(new LinearLayoutManager(this));
        recycleBiz.setAdapter(bizAdapter);
        recycleStore.setLayoutManager(new LinearLayoutManager(this));
        recycleStore.addItemDecoration(new LineDecoration(this));
        recycleStore.setAdapter(storeAdapter);
        // Scrolls to the first store whose name starts with the tapped letter. For stores 北一, 上二,
        // 北三 and letter 北, it goes to position 0; a letter with no match leaves the list where it
        // is.
        mSideBar.setOnSelectIndexItemListener(index -> {
            for (int i = 0; i < storeAdapter.getData().size(); i++) {
                String name = storeAdapter.getData().get(i).storeName;
                if (name != null && name.startsWith(index)) {
                    recycleStore.scrollToPosition(i);
                    return;
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs getBusinessInfo to return non-null; its businessList feeds the adapter directly.
        bizInfo = UserManager.getInstance().getBusinessInfo();
        bizAdapter.setNewData(bizInfo.businessList);
        // Opens on the current business, and a null one shows the empty label with no stores.
        showStores(bizInfo.getCurBusiness());
    }

    private void showStores(BizInfoRes.BizInfoBean picked) {
        business = picked;
        // A null business gives an empty list, so the empty label shows and the side bar gets no
        // letters.
        List<StoreInfoRes.StoreInfoBean> stores = picked == null ? new ArrayList<>() : picked.storeList;
        tvEmpty.setVisibility(stores.isEmpty() ? View.VISIBLE : View.GONE);
        // LinkedHashSet keeps each first letter once, in the order the stores appear: names 北一,
        // 上二, 北三 give [北, 上].
        LinkedHashSet<String> letters = new LinkedHashSet<>();
        for (StoreInfoRes.StoreInfoBean store : stores) {
            // Null or empty names add no letter.
            if (!TextUtils.isEmpty(store.storeName)) letters.add(store.storeName.substring(0, 1));
        }
        mSideBar.setIndexItems(letters.toArray(new String[0]));
        storeAdapter.setNewData(stores);
        // Redraws every business row so the check mark follows the newly picked business.
        bizAdapter.notifyDataSetChanged();
    }

    private void choose(String businessId, String storeId, String storeName, String erpCode) {
        UserManager.getInstance().switchStore(businessId, storeId, storeName, erpCode);
        // Tells the caller a store was switched; leaving through img_back finishes without setting
        // a result.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick({R.id.img_back, R.id.ll_active_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_active_search:
                // Passes no extras; the picked store comes back in onActivityResult.
                gStartActivityForResult(StoreSearchActivity.class, null, REQUEST_SEARCH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            // The picked store arrives as a StoreSelectStoreBean under StoreSelectStoreBean.TAG.
            StoreSelectStoreBean bean = (StoreSelectStoreBean) data.getSerializableExtra(StoreSelectStoreBean.TAG);
            // A missing bean leaves the screen open with nothing switched.
            if (bean != null) choose(bean.businessId, bean.storeId, bean.storeName, bean.erpCode);
        }
    }
}
