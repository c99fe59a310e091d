/*
 * Supplies a ViewPager with one fragment per TabInfo, built from the tab's class and arguments,
 * and uses the tab's fTitle as the page title.
 */
package cn.ellazo.torrenix.cstore.module.dianzhang.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages through tabs, each a fragment class created with its own arguments.
 */
public class BaseFragmentStateAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final List<TabInfo> tabs;

    public static class TabInfo {
        public String fTitle;
        public String id;
        public String tag;
        public Class<? extends Fragment> clss;
        public android.os.Bundle args;
    }

    public BaseFragmentStateAdapter(Context context, FragmentManager fm, List<TabInfo> tabs) {
        // Only the page on screen is resumed; other pages the manager keeps are held at most in
        // the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tab = tabs.get(position);
        // Each call builds a fresh fragment, which needs a public no-argument constructor and gets
        // tab.args as its arguments.
        return Fragment.instantiate(context, tab.clss.getName(), tab.args);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager has no position to ask getItem or
        // getPageTitle about.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).fTitle;
    }
}
