/*
 * Shows a health trend screen with three tabs, each a record fragment for the same patient,
 * switched through a tab layout linked to a custom view pager. initView reads patientId from the
 * launching intent and builds one fragment per tab title with that id in its arguments. It then
 * gives the titles and fragments, matched by position, to a FragmentAdapter. initData and
 * onInitialization are empty, so all setup happens in initView.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.module.app.adapter.FragmentAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.fragment.ChronicBGRecordFragment;
import cn.ellazo.torrenix.cstore.module.chronic.fragment.ChronicBPRecordFragment;
import cn.ellazo.torrenix.cstore.module.chronic.fragment.ChronicHBFragment;
import cn.ellazo.torrenix.cstore.module.chronic.view.ChronicAutoHeightViewPager;
import cn.ellazo.torrenix.cstore.view.widget.xtablayout.XTabLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/ncds/healthTread")
public class ChronicHealthTrendActivity extends BaseSwipeBackActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.class_viewpager)
    ChronicAutoHeightViewPager classViewpager;
    @BindView(R.id.tablayout_type)
    XTabLayout tablayoutType;

    private String patientId;
    private FragmentAdapter adapter;

    /**
     * Kept in the same order as titles, because the adapter pairs entry i of each list.
     */
    private List<Fragment> listFragment = new ArrayList<>();
    List<String> titles = new ArrayList<>();


    @OnClick(R.id.img_back)
    public void onClick() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chronic_healthtrend_layout;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        indexAppName.setText("健康趋势图");
        // May be null if the intent has no such extra; it is passed to every fragment as it is.
        patientId = getIntent().getStringExtra("patientId");
        titles.addAll(ArrayUtils.asList("血压", "血糖","糖化血红蛋白"));
        // Each index picks its fragment class, so adding a title without a matching branch adds no
        // fragment and leaves the two lists with different lengths.
        for (int i = 0; i < titles.size(); i++) {
            Fragment fragment;
            if (i == 0) {
                fragment = new ChronicBPRecordFragment();
                Bundle bundle = new Bundle();
                bundle.putString("patientId", patientId);
                fragment.setArguments(bundle);
                listFragment.add(fragment);
            } else if (i == 1) {
                fragment = new ChronicBGRecordFragment();
                Bundle bundle = new Bundle();
                bundle.putString("patientId", patientId);
                fragment.setArguments(bundle);
                listFragment.add(fragment);
            } else if (i == 2) {
                fragment = new ChronicHBFragment();
                Bundle bundle = new Bundle();
                bundle.putString("patientId", patientId);
                fragment.setArguments(bundle);
                listFragment.add(fragment);
            }

        }
        // The adapter gets the same list objects that were filled above, so the tab order is the
        // order of titles.
        adapter = new FragmentAdapter(getSupportFragmentManager(), titles, listFragment);
        classViewpager.setNoScroll(true);
        classViewpager.setAdapter(adapter);
        // Linked last, once the pager already holds its adapter and pages.
        tablayoutType.setupWithViewPager(classViewpager);


    }
}
