/*
 * Lets the user pick a day on a CalendarView plus a date type, then returns the range that day
 * falls in. The extras supply the allowed span, the starting day and type, and the marked days.
 * initView applies the span to the calendar, wires up the four type buttons and tracks the tapped
 * day as a "yyyy-MM-dd" string in selected. On confirm, range widens that day to its week, month
 * or year, and the result goes back through gBackForResult.
 */
package cn.ellazo.torrenix.cstore.module.achievement.weekcalendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.module.achievement.model.MarkedDateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a day, week, month or year within the span the caller allows ("calendaer" DetailBean) and
 * hands it back as "dateSelectBean". The days the caller marks (days with data) are listed.
 */
public class CalendarSelectActivity extends BaseSwipeBackActivity {
    /**
     * Dates pass between caller, calendar and result as "yyyy-MM-dd" strings, so comparing the
     * strings follows date order.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private DetailBean mBean;
    private ArrayList<MarkedDateBean> markedDates;
    private CalendarView calendarView;
    private TextView[] typeViews;
    /**
     * Type codes matching typeViews by position: day 6, week 1, month 2, year 4. dateType starts
     * as day.
     */
    private final int[] types = {6, 1, 2, 4};
    private int dateType = 6;
    private String selected;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_select;
    }

    @Override
    protected void onInitialization(Bundle extras) {
        // Either extra may be missing, which leaves mBean or markedDates null. initView handles
        // both cases.
        mBean = (DetailBean) extras.getSerializable("calendaer");
        markedDates = (ArrayList<MarkedDateBean>) extras.getSerializable(MarkedDateBean.TAG);
    }

    @Override
    protected void initView(Bundle extras) {
        calendarView = findViewById(R.id.cv_calendar);
        typeViews = new TextView[]{findViewById(R.id.tv_type_day), findViewById(R.id.tv_type_week),
                findViewById(R.id.tv_type_month), findViewById(R.id.tv_type_year)};
        if (mBean != null) {
            // A tag of 0 means day, which this screen codes as 6.
            dateType = mBean.getTag() == 0 ? 6 : mBean.getTag();
            selected = mBean.getCurrenttime();
            // A null or unparseable bound is skipped, which leaves the calendar open on that side.
            setLimit(mBean.getStarttime(), true);
            setLimit(mBean.getEndtime(), false);
            setLimit(selected, null);
        }
        // Without a usable current day from the caller, selection starts at whatever day the
        // calendar shows.
        if (selected == null) selected = format.format(new Date(calendarView.getDate()));
        for (int i = 0; i < typeViews.length; i++) {
            final int type = types[i];
            typeViews[i].setOnClickListener(v -> selectType(type));
        }
        selectType(dateType);
        calendarView.setOnDateChangeListener((view, year, month, day) -> {
            Calendar c = Calendar.getInstance();
            // clear() drops the time of day, so only the tapped date is formatted. CalendarView
            // passes a month that starts at 0, as Calendar.set expects.
            c.clear();
            c.set(year, month, day);
            selected = format.format(c.getTime());
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        if (markedDates != null && !markedDates.isEmpty()) {
            StringBuilder marked = new StringBuilder("有数据：");
            for (MarkedDateBean date : markedDates) marked.append(' ').append(date.date);
            ((TextView) findViewById(R.id.tv_marked)).setText(marked);
        }
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    /**
     * min true sets the lower bound, false sets the upper bound, and null moves the shown day. A
     * date that fails to parse changes nothing.
     */
    private void setLimit(String date, Boolean min) {
        try {
            if (date == null) return;
            long time = format.parse(date).getTime();
            if (min == null) calendarView.setDate(time);
            else if (min) calendarView.setMinDate(time);
            else calendarView.setMaxDate(time);
        } catch (ParseException ignored) {
        }
    }

    private void selectType(int type) {
        dateType = type;
        for (int i = 0; i < typeViews.length; i++) typeViews[i].setSelected(types[i] == type);
    }

    /** The range of the chosen type around the chosen day, ending no later than the allowed end. */
    public DateSelectBean range(String day, int type) throws ParseException {
        Calendar start = Calendar.getInstance();
        start.setTime(format.parse(day));
        Calendar end = (Calendar) start.clone();
        DateSelectBean bean = new DateSelectBean();
        bean.dateType = type;
        if (type == 1) {
            start.setFirstDayOfWeek(Calendar.MONDAY);
            while (start.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) start.add(Calendar.DAY_OF_MONTH, -1);
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
            int number = 0;
            // The week number is the 1-based position, in WeekHelper's list for the Monday's year,
            // of the week that begins on that Monday's "MM-dd". When none matches, number ends at
            // the size of the list.
            for (Week week : WeekHelper.getWeeksByYear(start.get(Calendar.YEAR), null)) {
                number++;
                if (week.getWeekBegin().equals(new SimpleDateFormat("MM-dd", Locale.CHINA).format(start.getTime()))) break;
            }
            bean.weeksOfYear = String.valueOf(number);
        } else if (type == 2) {
            // A month runs from day 1 to its actual last day, for example 28 or 29 in February.
            // Day type 6 matches no branch, so start and end are both the chosen day.
            start.set(Calendar.DAY_OF_MONTH, 1);
            end = (Calendar) start.clone();
            end.set(Calendar.DAY_OF_MONTH, start.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else if (type == 4) {
            start.set(Calendar.DAY_OF_YEAR, 1);
            end = (Calendar) start.clone();
            end.set(Calendar.DAY_OF_YEAR, start.getActualMaximum(Calendar.DAY_OF_YEAR));
        }
        bean.startDate = format.format(start.getTime());
        bean.endDate = format.format(end.getTime());
        // Only the end is clamped, by string comparison. A month ending on the 31st with an
        // allowed end on the 20th ends on the 20th.
        if (mBean != null && mBean.getEndtime() != null && bean.endDate.compareTo(mBean.getEndtime()) > 0) {
            bean.endDate = mBean.getEndtime();
        }
        return bean;
    }

    private void confirm() {
        if (selected == null) return;
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("dateSelectBean", range(selected, dateType));
            gBackForResult(RESULT_OK, bundle);
        } catch (ParseException e) {
            // A selected day that cannot be parsed closes the screen without passing a range back.
            finish();
        }
    }
}
