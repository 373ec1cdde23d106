/*
 * Does date arithmetic on the calendar view's day objects by converting them to
 * java.util.Calendar, letting it roll over months and years, and converting back. toDate and
 * fromDate handle the switch between 1-based and 0-based months. Every public method returns new
 * objects with only year, month and day set.
 */
package com.bravovio.mcd.util;

import com.haibin.calendarview.Calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * 排班日历（CalendarView 的 Calendar，月份 1-12）的日期计算
 */
public class CalendarUtils {

    /**
     * 某年某月某日的日历对象
     */
    public static Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /**
     * 前一天
     */
    public static Calendar getPreCalendar(Calendar calendar) {
        return addDays(calendar, -1);
    }

    /**
     * 后一天
     */
    public static Calendar getNextCalendar(Calendar calendar) {
        return addDays(calendar, 1);
    }

    /**
     * 包含该日的一周（周日到周六，与 CalendarView 默认的周起始一致）共7天
     */
    public static List<Calendar> getWeekList(Calendar calendar) {
        java.util.Calendar date = toDate(calendar);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this steps back to Sunday: a
        // Wednesday (4) adds -3 days, and a Sunday stays put.
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            week.add(fromDate(date));
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    /**
     * Month and year boundaries are handled by Calendar; for example, the 1st of March in a leap
     * year minus one day gives 29 February.
     */
    private static Calendar addDays(Calendar calendar, int days) {
        java.util.Calendar date = toDate(calendar);
        date.add(java.util.Calendar.DAY_OF_MONTH, days);
        return fromDate(date);
    }

    private static java.util.Calendar toDate(Calendar calendar) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        // clear() drops the current time of day, so only the given date is set and results do not
        // depend on when the call runs.
        date.clear();
        date.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        return date;
    }

    private static Calendar fromDate(java.util.Calendar date) {
        return getSchemeCalendar(date.get(java.util.Calendar.YEAR),
                date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH));
    }
}
