/*
 * Robolectric tests for the achievement report screens opened through GRouter. They cover the
 * category table, the landscape chart and its screenshot handling, the company achievement pager
 * and its tabs, the HR table, the store manager overview with its calendar, and the employee HR
 * screen opened from a bean or from React Native JSON. Before each test the app signs in and
 * Reports.routeToThisApp runs. Each test then opens a screen by route and takes the started
 * activity from Reports.opened. Expected values are computed from the seeded sales rows with
 * Reports.sales and Reports.sum. Private helpers build route bundles, read row names out of a
 * SmartExcelView, find a shown tab fragment by type and compute the last whole week.
 */
package cn.ellazo.torrenix.cstore.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.achievement.activity.AchievementLandChartNewActivity;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementSaleFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementScaleFragment;
import cn.ellazo.torrenix.cstore.module.achievement.fragment.CompanyAchievementStockFragment;
import cn.ellazo.torrenix.cstore.module.achievement.manager.ScreenShotListenManager;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchNewBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.AchNewParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.ChartDTOBean;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams;
import cn.ellazo.torrenix.cstore.module.achievement.model.MarkedDateBean;
import cn.ellazo.torrenix.cstore.module.achievement.template.AchNewLandChart;
import cn.ellazo.torrenix.cstore.module.achievement.model.ExcelData;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParamsBean;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.ExcelParseUtils;
import cn.ellazo.torrenix.cstore.module.achievement.view.ExcelView.SmartExcelView;
import cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.DateSelectBean;
import cn.ellazo.torrenix.cstore.module.configuration.adapter.CommissionDetailVPAdapter;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.EmployeeAchFragment;
import cn.ellazo.torrenix.cstore.module.configuration.fragment.EmployeeCommissionFragment;
import cn.ellazo.torrenix.cstore.module.dianzhang.adapter.BaseFragmentStateAdapter;
import cn.ellazo.torrenix.cstore.module.dianzhang.view.StoreChartView;
import cn.ellazo.torrenix.cstore.module.employee.bean.IntentBean;
import cn.ellazo.torrenix.cstore.utils.DateFormatUtils;

import com.google.gson.JsonObject;
import com.torrenix.library.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    @Before
    public void signIn() {
        StartApp.start();
        Reports.routeToThisApp();
    }

    @Test
    public void categoryTablesRankTheWeekAndReloadOnHeaderSort() {
        // The params stand in for what a menu passes. They set today as the selected date and
        // dateType 1, the value the calendar returns for a week in the store manager test. They
        // also set the category label shown as the title and the function id 10701 for the table.
        ExcelCommonParams params = new ExcelCommonParams();
        params.mSelectDate = DateFormatUtils.getTimeDay(0);
        params.dateType = 1;
        params.catetoryDTOListBean = new ExcelCommonParams.CatetoryDTOListBean();
        params.catetoryDTOListBean.categoryName = "全部品类";
        params.subMenusBean = new AchBean.MenuListBean.SubMenusBean();
        params.subMenusBean.functions = new ArrayList<>();
        params.subMenusBean.functions.add(new AchBean.MenuListBean.SubMenusBean.FunctionsBean());
        params.subMenusBean.functions.get(0).id = "10701";
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExcelCommonParams.TAG, params);
        // The screen reads its params from the bundle under ExcelCommonParams.TAG.
        GRouter.getInstance().showActivityWitBundle("/achievement/category", bundle);
        Activity screen = Reports.opened();
        SmartExcelView table = screen.findViewById(R.id.store_excel1);
        // The table is laid out visible from the start; its rows come with the answer.
        Reports.await(() -> table.getFormData() != null);
        assertEquals("全部品类", ((TextView) screen.findViewById(R.id.index_app_name)).getText().toString());

        // The signed-in store's sales of the week by category, largest first, as the seed holds them.
        Map<String, Double> byCategory = new TreeMap<>();
        String from = DateFormatUtils.getTimeDay(-6);
        Predicate<JsonObject> week = r -> Reports.date(r).compareTo(from) >= 0 && r.get("storeId").getAsString().equals("2001");
        for (JsonObject row : Reports.sales(week)) {
            // merge with Double::sum adds every row into its category's total. For example, rows
            // of 30.0 and 20.0 in one category give 50.0.
            byCategory.merge(row.get("category").getAsString(), row.get("amount").getAsDouble(), Double::sum);
        }
        // Categories are ordered by total, largest first. The stream sort is stable, so equal
        // totals keep the TreeMap's key order.
        List<String> expected = byCategory.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                .map(Map.Entry::getKey).collect(Collectors.toList());
        assertEquals(expected, names(table));
        // The leading category's weekly total must appear somewhere in the table text.
        assertTrue(Reports.shows(table, Reports.sum(Reports.sales(week.and(r -> r.get("category").getAsString().equals(expected.get(0)))), "amount")));

        // A tap on the amount header reloads the table in ascending order.
        View amountHeader = ((android.view.ViewGroup) table.table.getChildAt(0)).getChildAt(2);
        // The amount header is the third cell of the table's first (header) row.
        amountHeader.performClick();
        List<String> ascending = new ArrayList<>(expected);
        java.util.Collections.reverse(ascending);
        Reports.await(() -> names(table).equals(ascending));
    }

    @Test
    public void aRowWithAnImageKeepsEachCellUnderItsHeader() {
        // Gson parses this single-quoted, unquoted-key JSON leniently. It gives one two-column
        // header and one data row that also carries an image URL.
        ExcelData data = new com.google.gson.Gson().fromJson("{growthRankListDTO:{titleList:[{name:'门店',fieldName:'name'},"
                + "{name:'销售额',fieldName:'amount'}]},growthRankListDTOPageInfo:{list:[{data:{name:'幸福路店',amount:'2000'},"
                + "imageUrl:'https://img.store.example/1.png'}]}}", ExcelData.class);
        // A bare Activity is enough to host the view; no route or backend call is involved.
        SmartExcelView table = new SmartExcelView(Robolectric.buildActivity(Activity.class).setup().get());
        table.showExcel(ExcelParseUtils.parse(data), false);
        // The header row and the data row must have the same number of cells, so the image adds no
        // extra cell that would shift the columns.
        assertEquals(((android.view.ViewGroup) table.table.getChildAt(0)).getChildCount(),
                ((android.view.ViewGroup) table.table.getChildAt(1)).getChildCount());
    }

    private static List<String> names(SmartExcelView table) {
        List<String> out = new ArrayList<>();
        // An empty list is returned before data arrives, so the awaits that compare lists keep
        // polling instead of failing on null.
        if (table.getFormData() == null) return out;
        // Each row's name field is read in display order.
        for (ExcelParamsBean row : table.getFormData().rows) out.add(row.data.get("name"));
        return out;
    }

    private Activity openChart() {
        // The index describes the amount indicator with dateType 6 for today. The test expects
        // seven daily points for it.
        AchNewBean.IndexResultDTOListBean index = new AchNewBean.IndexResultDTOListBean();
        index.chartDTO = new ChartDTOBean();
        index.chartDTO.indexId = "amount";
        index.params = new AchNewParams();
        index.params.dateType = 6;
        index.params.selectDate = DateFormatUtils.getTimeDay(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AchNewBean.IndexResultDTOListBean.TAG, index);
        bundle.putString("menuId", "1");
        bundle.putString("menuName", "销售");
        GRouter.getInstance().showActivityWitBundle(AchievementLandChartNewActivity.TAG, bundle);
        return Reports.opened();
    }

    @Test
    public void chartShowsDailyTrendAndBlocksScreenshotsWhenStoredFlagSaysSo() {
        // The flag is stored before the chart opens, so the screen sees it when it is created.
        SharedUtil.instance(org.robolectric.RuntimeEnvironment.getApplication()).saveBoolean("rejectScreenShot", true);
        Activity screen = openChart();
        AchNewLandChart chart = screen.findViewById(R.id.chart_ach);
        Reports.await(() -> chart.getChartData() != null && chart.getChartData().series != null);
        List<Double> expected = new ArrayList<>();
        // The loop counts down from 6 to 0, so the expected list runs oldest first. It has seven
        // values, from day -6 to today, matching the order of series 0.
        for (int back = 6; back >= 0; back--) {
            String day = DateFormatUtils.getTimeDay(-back);
            // Double.valueOf parses the string sum back into a number, so equality depends on the
            // chart holding the same double.
            expected.add(Double.valueOf(Reports.sum(Reports.sales(r -> Reports.date(r).equals(day)
                    && r.get("storeId").getAsString().equals("2001")), "amount")));
        }
        assertEquals(expected, chart.getChartData().series.get(0).data);
        assertEquals("销售额趋势", ((TextView) screen.findViewById(R.id.index_app_name)).getText().toString());
        // FLAG_SECURE set on the window means the screen cannot be captured.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void chartWarnsOnScreenshotWhenNotBlocked() throws Exception {
        Activity screen = openChart();
        // Without the stored flag, the FLAG_SECURE bit is clear.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // The private screenManager field is read by reflection. A screenshot path is fed to it as
        // a media row, which must bring up a showing dialog.
        Field field = AchievementLandChartNewActivity.class.getDeclaredField("screenManager");
        field.setAccessible(true);
        ((ScreenShotListenManager) field.get(screen)).handleMediaRowData("/sdcard/Pictures/Screenshots/shot.png");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The company achievement screen as the home tab's menu entry opens it (its app link), once its first tabs are laid out. */
    private static FragmentActivity openCompany() {
        // The route is the appUrl of the seeded menu entry, so the screen opens the same way the
        // home tab opens it.
        GRouter.getInstance().open(stub.backend.Backend.start().store.first("menus", m -> m.get("menuName").getAsString().equals("门店业绩"))
                .get("appUrl").getAsString());
        FragmentActivity screen = (FragmentActivity) Reports.opened();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The test waits until the pager has an adapter and at least one laid-out page before
        // returning.
        Reports.await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return screen;
    }

    private static <T extends Fragment> T tab(FragmentActivity screen, Class<T> type) {
        // Returns the first fragment of the requested type in the activity's fragment manager. If
        // none is there, it throws an AssertionError, so the test fails instead of getting null.
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(shown)) return type.cast(shown);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void companyAchievementPagesTheMenuWithScaleAndStockTabs() {
        Activity screen = openCompany();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        BaseFragmentStateAdapter adapter = (BaseFragmentStateAdapter) pager.getAdapter();
        // The adapter's first three pages are sale, scale and stock, in that order.
        assertEquals(CompanyAchievementSaleFragment.class, adapter.getItem(0).getClass());
        assertEquals(CompanyAchievementScaleFragment.class, adapter.getItem(1).getClass());
        assertEquals(CompanyAchievementStockFragment.class, adapter.getItem(2).getClass());
        pager.setCurrentItem(1);
        Reports.await(() -> screen.findViewById(R.id.view_scale) != null);
        View shown = screen.findViewById(R.id.view_scale);
        Reports.await(() -> Reports.shows(shown, "门店数"));
        // The scale tab shows the last whole week up to two days ago, over all stores.
        String[] week = lastWeek();
        // The scale figures are summed over all stores, with no storeId filter, across the week
        // from lastWeek.
        String weekAmount = Reports.sum(Reports.sales(r -> Reports.date(r).compareTo(week[0]) >= 0
                && Reports.date(r).compareTo(week[1]) <= 0), "amount");
        assertTrue(Reports.shows(shown, "销售额\n" + weekAmount + "元"));
        // The stock tab shows the same week's purchase figures.
        pager.setCurrentItem(2);
        Reports.await(() -> screen.findViewById(R.id.view_bring_in) != null
                && Reports.shows(screen.findViewById(R.id.view_bring_in), "销售额  " + weekAmount + "元"));
    }

    @Test
    public void companyEmployeeTabsOpenOnTheSignedInEmployeeWithTheirOrders() {
        FragmentActivity screen = openCompany();
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        View ach = tab(screen, EmployeeAchFragment.class).getView(), commission = tab(screen, EmployeeCommissionFragment.class).getView();
        String today = DateFormatUtils.getTimeDay(0);
        List<JsonObject> rows = Reports.sales(r -> Reports.date(r).equals(today) && r.get("empCode").getAsString().equals("E10001"));
        Reports.await(() -> Reports.shows(ach.findViewById(R.id.view_data_show), "销售额\n" + Reports.sum(rows, "amount") + "元"));
        assertTrue(Reports.shows(ach.findViewById(R.id.tv_people), "王店长"));
        assertTrue(Reports.shows(commission.findViewById(R.id.tv_people), "王店长"));
        CommissionDetailVPAdapter pages = (CommissionDetailVPAdapter) ((ViewPager) commission.findViewById(R.id.auto_view_pager)).getAdapter();
        // Page 1 of the commission detail pager lists orders. It must show the order number of the
        // employee's first row today.
        Reports.await(() -> Reports.shows(pages.getPage(1), rows.get(0).get("orderNo").getAsString()));
    }

    @Test
    public void answersReachingTabsSwipedPastAreDropped() {
        FragmentActivity screen = openCompany();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Through the stock and employee tabs and back before their answers come: their views are gone then.
        pager.setCurrentItem(3, false);
        Fragment passed = tab(screen, EmployeeAchFragment.class);
        pager.setCurrentItem(0, false);
        StartApp.settle();
        assertNull(passed.getView());
    }

    @Test
    public void hrTableFromTheCommissionTabRanksTheChosenWeek() {
        FragmentActivity screen = openCompany();
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(4, false);
        EmployeeCommissionFragment commission = tab(screen, EmployeeCommissionFragment.class);
        android.view.ViewGroup statistics = commission.getView().findViewById(R.id.crv_commission_one);
        // The test waits for the first statistics load before the week is delivered, so the week
        // reload is the one awaited next.
        Reports.await(() -> Reports.shows(statistics, "提成合计"));
        Reports.settled(commission.getView().findViewById(R.id.smart_rl));
        String start = DateFormatUtils.getTimeDay(-6), today = DateFormatUtils.getTimeDay(0);
        commission.onActivityResult(800, Activity.RESULT_OK, Reports.week(start, today));
        Reports.await(() -> Reports.shows(statistics, "提成合计  " + Reports.sum(Reports.sales(r -> Reports.date(r).compareTo(start) >= 0
                && r.get("empCode").getAsString().equals("E10001")), "commission")));
        for (int i = 0; i < statistics.getChildCount(); i++) {
            // Every statistics child that shows the commission caption is clicked. This opens the
            // HR table that Reports.opened picks up.
            if (Reports.shows(statistics.getChildAt(i), "提成合计")) statistics.getChildAt(i).performClick();
        }
        SmartExcelView table = Reports.opened().findViewById(R.id.store_main_excel);
        Reports.await(() -> table.getFormData() != null);
        Map<String, Double> byEmployee = new TreeMap<>();
        // The ranking covers every employee of store 2001 from six days ago, not only the
        // signed-in one.
        for (JsonObject row : Reports.sales(r -> Reports.date(r).compareTo(start) >= 0 && r.get("storeId").getAsString().equals("2001"))) {
            byEmployee.merge(row.get("empName").getAsString(), row.get("amount").getAsDouble(), Double::sum);
        }
        assertEquals(byEmployee.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                .map(Map.Entry::getKey).collect(Collectors.toList()), names(table));
    }

    private static String[] lastWeek() {
        // The last week is looked for up to two days ago.
        String end = DateFormatUtils.getTimeDay(-2);
        // The year is taken from the first four characters of the date string.
        int year = Integer.parseInt(DateFormatUtils.getTimeDay(-2).substring(0, 4));
        List<cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.Week> weeks =
                cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.WeekHelper.getWeeksByYear(year, end);
        // When the year has no week up to that day, the previous year's weeks are used instead.
        if (weeks.isEmpty()) weeks = cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.WeekHelper.getWeeksByYear(year - 1, end);
        cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.Week w = weeks.get(weeks.size() - 1);
        // The last week in the list gives its begin and end, each prefixed with its own year. A
        // week that crosses the new year therefore gets two different years.
        return new String[]{w.getBeginYear() + "-" + w.getWeekBegin(), w.getEndYear() + "-" + w.getWeekEnd()};
    }

    @Test
    public void storeManagerShowsTodayAndReloadsForTheChosenWeek() {
        GRouter.getInstance().open("/storeManager/index");
        Activity screen = Reports.opened();
        View figures = screen.findViewById(R.id.view_data_show);
        String today = DateFormatUtils.getTimeDay(0);
        Reports.await(() -> Reports.shows(figures, "销售额\n" + Reports.sum(Reports.sales(r -> Reports.date(r).equals(today)
                && r.get("storeId").getAsString().equals("2001")), "amount") + "元"));
        assertTrue(Reports.shows(screen.findViewById(R.id.rv_main_store_data), "感冒药冲刺"));

        // The calendar hands back this week; the overview reloads for it.
        // Once the store's marked dates are in, the calendar gets them and lists today.
        Intent[] started = new Intent[1];
        // The calendar is clicked again on each poll, and each click replaces the captured intent.
        // Only once the store's marked dates have loaded does the intent carry MarkedDateBean.
        Reports.await(() -> {
            screen.findViewById(R.id.tv_calendar).performClick();
            started[0] = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
            return started[0].hasExtra(MarkedDateBean.TAG);
        });
        Intent calendarIntent = started[0];
        Activity calendar = Robolectric.buildActivity(
                cn.ellazo.torrenix.cstore.module.achievement.weekcalendar.CalendarSelectActivity.class, calendarIntent).setup().get();
        // Today must be among the calendar's marked dates.
        assertTrue(Reports.shows(calendar.findViewById(R.id.tv_marked), today));
        calendar.findViewById(R.id.tv_type_week).performClick();
        calendar.findViewById(R.id.tv_confirm).performClick();
        Intent result = Shadows.shadowOf(calendar).getResultIntent();
        DateSelectBean week = (DateSelectBean) result.getSerializableExtra("dateSelectBean");
        // Choosing the week type and confirming returns dateType 1.
        assertEquals(1, week.dateType);
        // The result must be routed back by hand with the same intent that started the calendar.
        Shadows.shadowOf(screen).receiveResult(calendarIntent, Activity.RESULT_OK, result);
        // The range ends at the earlier of yesterday and the week's end. For example, a week
        // ending after yesterday is cut at yesterday. The string comparison relies on both dates
        // sharing one format.
        String end = DateFormatUtils.getTimeDay(-1).compareTo(week.endDate) > 0 ? week.endDate : DateFormatUtils.getTimeDay(-1);
        String expected = Reports.sum(Reports.sales(r -> Reports.date(r).compareTo(week.startDate) >= 0
                && Reports.date(r).compareTo(end) <= 0 && r.get("storeId").getAsString().equals("2001")), "amount");
        Reports.await(() -> Reports.shows(figures, "销售额\n" + expected + "元"));
        // After the reload, the title shows the weekly label followed by a trailing space.
        assertEquals("周报 ", ((TextView) screen.findViewById(R.id.tv_calendar_title)).getText().toString());
    }

    @Test
    public void employeeHrShowsCategorySharesFromTheBeanAndTheRnParams() {
        // The bean asks for employee E10002 at store 2001, from six days ago to today.
        IntentBean bean = new IntentBean();
        bean.storeId = "2001";
        bean.userId = "E10002";
        bean.mSelectStartDate = DateFormatUtils.getTimeDay(-6);
        bean.mSelectEndDate = DateFormatUtils.getTimeDay(0);
        GRouter.getInstance().showEmployeeHrActivity(bean);
        Activity screen = Reports.opened();
        StoreChartView chart = screen.findViewById(R.id.view_category);
        Reports.await(() -> !chart.getData().isEmpty());
        List<JsonObject> rows = Reports.sales(r -> Reports.date(r).compareTo(bean.mSelectStartDate) >= 0
                && r.get("empCode").getAsString().equals("E10002"));
        for (String category : rows.stream().map(r -> r.get("category").getAsString()).distinct().collect(Collectors.toList())) {
            // Each distinct category of the employee's rows must show its own summed amount,
            // joined to the category name with two spaces.
            assertTrue(Reports.shows(chart, category + "  " + Reports.sum(rows.stream()
                    .filter(r -> r.get("category").getAsString().equals(category)).collect(Collectors.toList()), "amount")));
        }

        // From React Native the parameters come as JSON and no bean is passed; "more" still opens the table.
        Bundle rn = new Bundle();
        // The React Native route passes a JSON string under RNRouterModule. It names the employee
        // as salespersonCode and adds menuId 10703 for the table.
        rn.putString("RNRouterModule", "{\"storeId\":\"2001\",\"salespersonCode\":\"E10002\",\"menuId\":\"10703\"}");
        GRouter.getInstance().showActivityWitBundle("/employee/hr", rn);
        Activity rnScreen = Reports.opened();
        SmartExcelView table = rnScreen.findViewById(R.id.store_main_excel);
        Reports.await(() -> table.getFormData() != null);
        table.llMore.performClick();
        // Tapping the table's more row leaves the screen open.
        assertFalse(rnScreen.isFinishing());
    }

    @Test
    public void employeeHrFromTheRnParamsSortsByTheTappedColumn() {
        Bundle rn = new Bundle();
        rn.putString("RNRouterModule", "{\"storeId\":\"2001\",\"salespersonCode\":\"E10002\",\"menuId\":\"10703\"}");
        GRouter.getInstance().showActivityWitBundle("/employee/hr", rn);
        Activity screen = Reports.opened();
        SmartExcelView table = screen.findViewById(R.id.store_main_excel);
        // The amount header first shows a down arrow. A tap on it must turn the arrow up.
        Reports.await(() -> Reports.shows(table, "销售额 ↓"));
        ArrayList<View> header = new ArrayList<>();
        // findViewsWithText collects the views whose text matches the header label, and the first
        // of them is tapped.
        table.findViewsWithText(header, "销售额 ↓", View.FIND_VIEWS_WITH_TEXT);
        header.get(0).performClick();
        Reports.await(() -> Reports.shows(table, "销售额 ↑"));
    }
}
