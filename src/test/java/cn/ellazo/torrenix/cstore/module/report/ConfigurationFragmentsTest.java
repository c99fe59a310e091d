/*
 * Robolectric tests for four report fragments: store achievement, store goods tasks, employee
 * achievement and employee commission. Each is hosted through Reports.host after sign-in. Expected
 * figures are not fixed numbers but are computed from the seeded sales rows with Reports.sales and
 * Reports.sum, so the tests follow whatever the seed holds. Date ranges are delivered through
 * onActivityResult with request code 800, as a calendar screen would. The choice of employee is
 * delivered with request code 830.
 */
package cn.ellazo.torrenix.cstore.module.report;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.module.configuration.adapter.CommissionDetailVPAdapter;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.EmployeeAchFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.EmployeeCommissionFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.StoreAchFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.StoreGoodsTaskFragment;
import cn.ellazo.torrenix.cstore.module.employee.activity.EmployeeSelectActivity;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationFragmentsTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }
    /**
     * Today's date string. The getTimeDay offsets used below, such as -6 and -1, count days back
     * from it.
     */
    private final String today = DateFormatUtils.getTimeDay(0);

    @Before
    public void signIn() {
        // Signing in before every test fixes the store (2001) and employee (E10001) that the
        // expected figures filter on.
        StartApp.start();
    }

    /**
     * The menuId argument selects which menu's figures a fragment loads. The employee fragments
     * get an empty Bundle instead.
     */
    private static Bundle menu(String id) {
        Bundle args = new Bundle();
        args.putString("menuId", id);
        return args;
    }

    /**
     * Returns the summed amount as a string, so it can be spliced straight into the expected label
     * text.
     */
    private static String amount(Predicate<JsonObject> filter) {
        return Reports.sum(Reports.sales(filter), "amount");
    }

    @Test
    public void storeAchShowsTheStoreDayAndReloadsForAWeek() {
        StoreAchFragment fragment = (StoreAchFragment) Reports.host(new StoreAchFragment(), menu("5001"));
        View figures = fragment.getView().findViewById(R.id.view_data_show);
        // The label is the caption, a newline, the sum and a unit suffix. Only today's rows for
        // store 2001 are counted.
        Reports.await(() -> Reports.shows(figures, "销售额\n" + amount(r -> Reports.date(r).equals(today)
                && r.get("storeId").getAsString().equals("2001")) + "元"));
        Reports.await(() -> Reports.shows(fragment.getView().findViewById(R.id.store_main_excel), "王店长"));

        String start = DateFormatUtils.getTimeDay(-6), end = DateFormatUtils.getTimeDay(-1);
        // The week runs from six days ago, but the expected sum stops at yesterday (end = -1).
        // With today as day 0, days -6 through -1 are summed, which is six days.
        fragment.onActivityResult(800, Activity.RESULT_OK, Reports.week(start, today));
        Reports.await(() -> Reports.shows(figures, "销售额\n" + amount(r -> Reports.date(r).compareTo(start) >= 0
                && Reports.date(r).compareTo(end) <= 0 && r.get("storeId").getAsString().equals("2001")) + "元"));
    }

    @Test
    public void storeGoodsTaskShowsTasksFinishedBySales() {
        StoreGoodsTaskFragment fragment = (StoreGoodsTaskFragment) Reports.host(new StoreGoodsTaskFragment(), menu("5002"));
        String finished = amount(r -> Reports.date(r).equals(today) && r.get("storeId").getAsString().equals("2001")
                && r.get("category").getAsString().equals("感冒药"));
        // The completed figure is today's sales of one category at the store. The target 500 is
        // part of the expected label.
        Reports.await(() -> Reports.shows(fragment.getView(), "感冒药冲刺  目标 500  完成 " + finished));
    }

    @Test
    public void employeeAchShowsTheSignedInEmployeeAndReloadsForAWeek() {
        // With no menuId, the fragment shows the signed-in employee, E10001.
        EmployeeAchFragment fragment = (EmployeeAchFragment) Reports.host(new EmployeeAchFragment(), new Bundle());
        View figures = fragment.getView().findViewById(R.id.view_data_show);
        Reports.await(() -> Reports.shows(figures, "销售额\n" + amount(r -> Reports.date(r).equals(today)
                && r.get("empCode").getAsString().equals("E10001")) + "元"));
        assertTrue(Reports.shows(fragment.getView().findViewById(R.id.tv_people), "王店长"));

        String start = DateFormatUtils.getTimeDay(-6);
        Reports.settled(fragment.getView().findViewById(R.id.smart_rl));
        fragment.onActivityResult(800, Activity.RESULT_OK, Reports.week(start, today));
        // Unlike the store range, this filter has no upper bound, so today's rows are counted in
        // the employee's week.
        Reports.await(() -> Reports.shows(figures, "销售额\n" + amount(r -> Reports.date(r).compareTo(start) >= 0
                && r.get("empCode").getAsString().equals("E10001")) + "元"));
    }

    @Test
    public void employeeCommissionShowsTheChosenEmployeesStatisticsAndGoods() {
        EmployeeCommissionFragment fragment = (EmployeeCommissionFragment) Reports.host(new EmployeeCommissionFragment(), new Bundle());
        View statistics = fragment.getView().findViewById(R.id.crv_commission_one);
        // The statistics label joins its caption and the commission sum with two spaces.
        Reports.await(() -> Reports.shows(statistics, "提成合计  " + Reports.sum(Reports.sales(r -> Reports.date(r).equals(today)
                && r.get("empCode").getAsString().equals("E10001")), "commission")));

        // Another employee picked from the store's list: statistics and goods reload for them.
        fragment.getView().findViewById(R.id.ll_people).performClick();
        // Tapping the people row starts EmployeeSelectActivity for a result. Its intent is used to
        // build the picker by hand.
        Intent pick = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(EmployeeSelectActivity.class, pick).setup().get();
        LinearLayout people = picker.findViewById(R.id.ll_items);
        // The second entry of the picker's list is chosen. The figures that follow are expected
        // for E10002.
        people.getChildAt(1).performClick();
        Intent chosen = Shadows.shadowOf(picker).getResultIntent();
        Reports.settled(fragment.getView().findViewById(R.id.smart_rl));
        // Request code 830 carries the employee choice, while 800 carries date ranges.
        fragment.onActivityResult(830, Activity.RESULT_OK, chosen);
        // The rows are computed once and used for both the statistics total and the goods page.
        List<JsonObject> rows = Reports.sales(r -> Reports.date(r).equals(today) && r.get("empCode").getAsString().equals("E10002"));
        Reports.await(() -> Reports.shows(statistics, "提成合计  " + Reports.sum(rows, "commission")));
        CommissionDetailVPAdapter pages = (CommissionDetailVPAdapter) ((ViewPager) fragment.getView().findViewById(R.id.auto_view_pager)).getAdapter();
        // Page 0 must hold exactly one text, made from the first row's goods and the totals of all
        // rows. This only matches when all of that employee's rows today share one goods item.
        Reports.await(() -> StartApp.texts(pages.getPage(0)).equals(java.util.Collections.singletonList(rows.get(0).get("goods").getAsString()
                + "  " + Reports.sum(rows, "amount") + "  提成 " + Reports.sum(rows, "commission"))));
    }
}
