/*
 * Loads the user's achievement menu and turns it into swipeable tabs. initView finds the pager,
 * and initData sends the menu request. On a successful answer that has a menu, setTabs asks
 * ConfigurationManager for one tab per entry, gives the tabs to a fragment adapter on the pager,
 * and builds a MagicIndicator navigator from the same list. Binding the navigator to the pager
 * keeps the title strip in step with swipes and taps. Any other answer leaves the pager empty.
 */
package cn.ellazo.torrenix.cstore.module.achievement.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.http.callback.GJNewCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.configuration.manager.ConfigurationManager;
import cn.ellazo.torrenix.cstore.module.configuration.modal.PageTypeEnum;
import cn.ellazo.torrenix.cstore.module.dianzhang.adapter.BaseFragmentStateAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.http.GHttp;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.List;

/**
 * The company achievement screen, opened from the home tab's menu: loads the user's achievement
 * menu and pages one tab per menu entry, each tab's fragment chosen by ConfigurationManager.
 */
@Route(path = "/achievement/detail")
public class CompanyAchievementActivity extends BaseSwipeBackActivity {
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_achievement;
    }

    @Override
    protected void initView(Bundle extras) {
        ((TextView) findViewById(R.id.index_app_name)).setText("公司业绩");
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData(Bundle extras) {
        // tag(this) ties the request to this activity. With showLoading false, no loading
        // indicator appears. GJCallback drops any answer that arrives after the activity is
        // destroyed.
        GHttp.get("/performance/api/achievement/getMenuList")
                .tag(this)
                .execute(new GJNewCallback<AchBean>(this, false) {
                    @Override
                    public void onGSuccess(GResponse<AchBean> response) {
                        // Answers that are not OK reach onGSuccess as well and are ignored here
                        // without a toast. Only request failures show a message, through the
                        // callback's default onGError.
                        if (response.isOk() && response.data != null && response.data.menuList != null) {
                            setTabs(response.data);
                        }
                    }
                });
    }

    private void setTabs(AchBean achBean) {
        // Passes the menu list, the org list, the whole bean and the achHome page type, and leaves
        // the other parameters null. The final list is captured by both the pager adapter and the
        // navigator, so page count and titles stay the same.
        final List<BaseFragmentStateAdapter.TabInfo> tabs = ConfigurationManager.getInstance().getTabInfo(achBean.menuList,
                null, null, achBean.orgList, achBean, PageTypeEnum.achHome.getTypeValue(), null);
        viewPager.setAdapter(new BaseFragmentStateAdapter(this, getSupportFragmentManager(), tabs));
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Uses the same list as the pager adapter, so the number of titles equals the
                // number of pages.
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(getResources().getColor(R.color.color_999999));
                title.setSelectedColor(getResources().getColor(R.color.color_333333));
                title.setText(tabs.get(index).fTitle);
                // The padding values are raw pixels, not dp.
                title.setPadding(24, 0, 24, 0);
                // Each title captures its own index, so a tap jumps to that page and the indicator
                // then follows the pager.
                title.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new LinePagerIndicator(context);
            }
        });
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        indicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection events to the indicator. Without this binding,
        // the line and the title colours would not follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
