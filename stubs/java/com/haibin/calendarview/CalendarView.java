/* Stand-in for CalendarView (not served by any registry): a bar of weekday names over the app's week
 * view (the week of the selected day, Sunday first) or, when the layout names no week view, its month
 * view (the selected day's month). The view classes come from the layout's plain attributes week_view
 * and month_view (class names with a (Context) constructor). Today is selected at first; a tap on a day
 * or scrollToCalendar selects another and tells the listeners. Lunar texts come from the platform's
 * Chinese calendar. */
package com.haibin.calendarview;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This stub shows only one day view, with no paging between weeks or months: the week view if the
 * layout names one, else the month view. The library's CalendarView holds both a month pager and a
 * week pager, and the user can swipe through them. This stub also sets no date range, so it never
 * calls onCalendarOutOfRange. The library calls it when a day falls outside the range set on the
 * CalendarView.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private final BaseView dayView;
    private Calendar selectedCalendar;
    private List<Calendar> weekCalendars;

    private OnCalendarSelectListener onCalendarSelectListener;
    private OnYearChangeListener onYearChangeListener;
    private OnWeekChangeListener onWeekChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String monthViewClass = null;
        String weekViewClass = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                monthViewClass = attrs.getAttributeValue(i);
            } else if ("week_view".equals(attrs.getAttributeName(i))) {
                weekViewClass = attrs.getAttributeValue(i);
            }
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);

        addView(createWeekBar());
        dayView = createDayView(weekViewClass != null ? weekViewClass : monthViewClass);
        dayView.mDelegate = this;
        addView(dayView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        select(curYear, curMonth, curDay);
    }

    private LinearLayout createWeekBar() {
        LinearLayout bar = new LinearLayout(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (String name : WEEK_NAMES) {
            TextView text = new TextView(getContext());
            text.setText(name);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xFF666666);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setPadding(0, padding, 0, padding);
            bar.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return bar;
    }

    private BaseView createDayView(String className) {
        try {
            return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("week_view/month_view class: " + className, e);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        onCalendarSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        onYearChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        onWeekChangeListener = listener;
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /**
     * The 7 days, Sunday first, of the week holding the selected day.
     */
    public List<Calendar> getCurrentWeekCalendars() {
        return new ArrayList<>(weekCalendars);
    }

    /**
     * Selects that day (month 1-12) and tells the listeners, as a tap would but with isClick false.
     */
    public void scrollToCalendar(int year, int month, int day) {
        selectAndNotify(year, month, day, false);
    }

    Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    void onDayClicked(Calendar calendar) {
        selectAndNotify(calendar.getYear(), calendar.getMonth(), calendar.getDay(), true);
    }

    private void selectAndNotify(int year, int month, int day, boolean isClick) {
        int oldYear = selectedCalendar.getYear();
        Calendar oldWeekStart = weekCalendars.get(0);
        select(year, month, day);
        if (onWeekChangeListener != null && !oldWeekStart.isSameDay(weekCalendars.get(0))) {
            onWeekChangeListener.onWeekChange(getCurrentWeekCalendars());
        }
        if (onYearChangeListener != null && oldYear != selectedCalendar.getYear()) {
            onYearChangeListener.onYearChange(selectedCalendar.getYear());
        }
        if (onCalendarSelectListener != null) {
            onCalendarSelectListener.onCalendarSelect(selectedCalendar, isClick);
        }
    }

    /**
     * Makes the day the selected one and gives the day view its week or month.
     */
    private void select(int year, int month, int day) {
        java.util.Calendar date = new GregorianCalendar(year, month - 1, day);
        int shownMonth = date.get(java.util.Calendar.MONTH) + 1;
        selectedCalendar = toCalendar(date, shownMonth);

        java.util.Calendar cursor = (java.util.Calendar) date.clone();
        cursor.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - cursor.get(java.util.Calendar.DAY_OF_WEEK));
        weekCalendars = days(cursor, 7, shownMonth);

        if (dayView instanceof WeekView) {
            dayView.setItems(weekCalendars);
        } else {
            cursor = (java.util.Calendar) date.clone();
            cursor.set(java.util.Calendar.DAY_OF_MONTH, 1);
            cursor.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - cursor.get(java.util.Calendar.DAY_OF_WEEK));
            dayView.setItems(days(cursor, 42, shownMonth));
        }
    }

    private List<Calendar> days(java.util.Calendar first, int count, int shownMonth) {
        java.util.Calendar cursor = (java.util.Calendar) first.clone();
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            days.add(toCalendar(cursor, shownMonth));
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private Calendar toCalendar(java.util.Calendar date, int shownMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(date.get(java.util.Calendar.YEAR));
        calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setCurrentMonth(calendar.getMonth() == shownMonth);
        calendar.setCurrentDay(calendar.getYear() == curYear && calendar.getMonth() == curMonth && calendar.getDay() == curDay);
        calendar.setLunar(lunarText(date));
        return calendar;
    }

    /**
     * The lunar month's name on its first day (初一), else the lunar day: 初二 … 初十, 十一 … 二十,
     * 廿一 … 三十.
     */
    private static String lunarText(java.util.Calendar date) {
        ChineseCalendar chinese = new ChineseCalendar(date.getTime());
        int day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        if (day == 1) {
            return (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                    + LUNAR_MONTHS[chinese.get(ChineseCalendar.MONTH)];
        }
        if (day % 10 == 0) {
            return day == 10 ? "初十" : day == 20 ? "二十" : "三十";
        }
        return LUNAR_TENS[day / 10] + LUNAR_DIGITS[day % 10 - 1];
    }
}
