/*
 * Holds two fixed LinearLayout pages created up front and fills them with plain text lines through
 * fill. Goods lines go to page 0 and order lines to page 1. The number of pages offered is the
 * smaller of the tab count and two, and page titles come from the tabs. The page views are reused,
 * so a page keeps its lines while it is off screen.
 */
package cn.ellazo.torrenix.cstore.module.configuration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.ellazo.torrenix.cstore.module.configuration.modal.CommissionDetailBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.ComissionDeatilBean;
import cn.ellazo.torrenix.cstore.module.employee.bean.OrderCommissionDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Two pages: commission by goods (page 0) and by order (page 1). Page 1 of a list replaces its
 * lines, later pages add to them; no lines shows "暂无数据".
 */
public class CommissionDetailVPAdapter extends PagerAdapter {
    private final Context context;
    private List<CommissionDetailBean> tabs = new ArrayList<>();
    /**
     * Index 0 is the goods page and index 1 the order page; these views live as long as the
     * adapter.
     */
    private final LinearLayout[] pages = new LinearLayout[2];

    public CommissionDetailVPAdapter(Context context) {
        this.context = context;
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new LinearLayout(context);
            pages[i].setOrientation(LinearLayout.VERTICAL);
        }
    }

    public void setTabInfoList(List<CommissionDetailBean> tabs) {
        // Only the tab list changes; the page contents are left untouched.
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public LinearLayout getPage(int position) {
        return pages[position];
    }

    public void updateItemView(ComissionDeatilBean.DataBean data, int page) {
        List<String> lines = new ArrayList<>();
        if (data != null && data.getGoodsInfoList() != null) {
            for (ComissionDeatilBean.DataBean.GoodsInfoBean goods : data.getGoodsInfoList()) {
                // One line per goods item; for example, name A, value 3 and commission 1.5 give "A
                // 3  提成 1.5".
                lines.add(goods.goodsName + "  " + goods.value + "  提成 " + goods.commission);
            }
        }
        fill(pages[0], lines, page);
    }

    public void updateOrderCommissionItemView(List<OrderCommissionDetailBean> data, int page) {
        List<String> lines = new ArrayList<>();
        if (data != null) {
            for (OrderCommissionDetailBean order : data) {
                lines.add(order.orderNo + "  " + order.orderTime + "  " + order.amount + "  提成 " + order.commission);
            }
        }
        fill(pages[1], lines, page);
    }

    private void fill(LinearLayout layout, List<String> lines, int page) {
        if (page <= 1) layout.removeAllViews();
        // Any page value of 1 or less counts as the first page. On page 2 with no new lines,
        // nothing changes. On page 1 with none, the page is cleared and shows the single
        // placeholder.
        if (page > 1 && lines.isEmpty()) return;
        if (page <= 1 && lines.isEmpty()) lines.add("暂无数据");
        for (String line : lines) {
            TextView text = new TextView(context);
            text.setPadding(20, 12, 20, 12);
            text.setText(line);
            layout.addView(text);
        }
    }

    @Override
    public int getCount() {
        // Capped at two because only two page views exist. With one tab, only the goods page is
        // offered.
        return Math.min(tabs.size(), pages.length);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below tabs.size(), which getCount keeps true.
        return tabs.get(position).tabName;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
