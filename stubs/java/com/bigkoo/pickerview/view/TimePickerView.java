/* Stand-in for Android-PickerView (not served by any registry): a date/time picker. The layout's
 * wheels are, in order, year, month, day, hour, minute, second; setType hides the ones set false. Each
 * wheel offers only the values inside the range given to setRangDate, and moving a wheel narrows the
 * ones after it (days of the month, the ends of the range). returnData() reads the wheels, however they
 * were moved, and hands their Date to the OnTimeSelectListener. */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar startDate;
    private final Calendar endDate;
    /**
     * The chosen value per field (month 0-based, as in Calendar).
     */
    private final int[] values = new int[6];
    /**
     * The value each wheel's first item stands for.
     */
    private final int[] lows = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options, 6);
        startDate = options.startDate != null ? (Calendar) options.startDate.clone()
                : new GregorianCalendar(1900, Calendar.JANUARY, 1, 0, 0, 0);
        endDate = options.endDate != null ? (Calendar) options.endDate.clone()
                : new GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        for (int i = 0; i < 6; i++) {
            WheelView wheel = wheel(i);
            if (wheel == null) {
                continue;
            }
            wheel.setLabel(options.labels[i]);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    readWheels();
                    fillWheels();
                }
            });
        }
        setDate(Calendar.getInstance());
    }

    /**
     * Puts the wheels on this date (moved into the range if outside it).
     */
    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]);
        }
        fillWheels();
    }

    @Override
    public void returnData() {
        readWheels();
        fillWheels();
        if (mPickerOptions.timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(values[0], values[1], values[2], values[3], values[4], values[5]);
            mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), null);
        }
    }

    private void readWheels() {
        for (int i = 0; i < 6; i++) {
            WheelView wheel = wheel(i);
            if (wheel != null) {
                values[i] = lows[i] + wheel.getCurrentItem();
            }
        }
    }

    /**
     * From year down to second: works out each field's range from the fields before it, keeps the
     * value inside it and puts that range on the wheel.
     */
    private void fillWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int low;
            int high;
            switch (i) {
                case 0:
                    low = startDate.get(Calendar.YEAR);
                    high = endDate.get(Calendar.YEAR);
                    break;
                case 1:
                    low = 0;
                    high = 11;
                    break;
                case 2:
                    low = 1;
                    high = new GregorianCalendar(values[0], values[1], 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                    break;
                case 3:
                    low = 0;
                    high = 23;
                    break;
                default:
                    low = 0;
                    high = 59;
                    break;
            }
            int start = startDate.get(FIELDS[i]);
            int end = endDate.get(FIELDS[i]);
            if (atStart) {
                low = Math.max(low, start);
            }
            if (atEnd) {
                high = Math.min(high, end);
            }
            values[i] = Math.max(low, Math.min(high, values[i]));
            atStart = atStart && values[i] == start;
            atEnd = atEnd && values[i] == end;
            lows[i] = low;

            WheelView wheel = wheel(i);
            if (wheel != null) {
                List<Integer> items = new ArrayList<>();
                for (int value = low; value <= high; value++) {
                    // Months are shown 1-12.
                    items.add(i == 1 ? value + 1 : value);
                }
                wheel.setItems(items);
                wheel.setCurrentItem(values[i] - low);
            }
        }
    }
}
