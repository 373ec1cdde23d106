/*
 * Builds fixed option lists for a picker, as CommonPickerBean id and label pairs: half-hour clock
 * times across one day, and a two-entry type choice. Each call returns a new ArrayList, so callers
 * may sort or edit it without affecting later calls.
 */
package com.bravovio.mcd.util;

import com.bravovio.mcd.bean.CommonPickerBean;

import java.util.ArrayList;
import java.util.List;

public class AdjustmentListUtils {
    /**
     * Returns 49 entries where id n labels n × 30 minutes as HH:mm. For example, id 3 is 3 × 30 =
     * 90 minutes, shown as 01:30. Ids match list positions, so a picker index can be used directly
     * as the id.
     */
    public static List<CommonPickerBean> getTimeList(){
        // Entries are added in ascending order with no gaps, which keeps ids equal to positions;
        // inserting a slot anywhere would shift every later position.
        List<CommonPickerBean> adjustTimeList = new ArrayList<>();
        adjustTimeList.add(new CommonPickerBean(0, "00:00"));
        adjustTimeList.add(new CommonPickerBean(1, "00:30"));
        adjustTimeList.add(new CommonPickerBean(2, "01:00"));
        adjustTimeList.add(new CommonPickerBean(3, "01:30"));
        adjustTimeList.add(new CommonPickerBean(4, "02:00"));
        adjustTimeList.add(new CommonPickerBean(5, "02:30"));
        adjustTimeList.add(new CommonPickerBean(6, "03:00"));
        adjustTimeList.add(new CommonPickerBean(7, "03:30"));
        adjustTimeList.add(new CommonPickerBean(8, "04:00"));
        adjustTimeList.add(new CommonPickerBean(9, "04:30"));
        adjustTimeList.add(new CommonPickerBean(10, "05:00"));
        adjustTimeList.add(new CommonPickerBean(11, "05:30"));
        adjustTimeList.add(new CommonPickerBean(12, "06:00"));
        adjustTimeList.add(new CommonPickerBean(13, "06:30"));
        adjustTimeList.add(new CommonPickerBean(14, "07:00"));
        adjustTimeList.add(new CommonPickerBean(15, "07:30"));
        adjustTimeList.add(new CommonPickerBean(16, "08:00"));
        adjustTimeList.add(new CommonPickerBean(17, "08:30"));
        adjustTimeList.add(new CommonPickerBean(18, "09:00"));
        adjustTimeList.add(new CommonPickerBean(19, "09:30"));
        adjustTimeList.add(new CommonPickerBean(20, "10:00"));
        adjustTimeList.add(new CommonPickerBean(21, "10:30"));
        adjustTimeList.add(new CommonPickerBean(22, "11:00"));
        adjustTimeList.add(new CommonPickerBean(23, "11:30"));
        adjustTimeList.add(new CommonPickerBean(24, "12:00"));
        adjustTimeList.add(new CommonPickerBean(25, "12:30"));
        adjustTimeList.add(new CommonPickerBean(26, "13:00"));
        adjustTimeList.add(new CommonPickerBean(27, "13:30"));
        adjustTimeList.add(new CommonPickerBean(28, "14:00"));
        adjustTimeList.add(new CommonPickerBean(29, "14:30"));
        adjustTimeList.add(new CommonPickerBean(30, "15:00"));
        adjustTimeList.add(new CommonPickerBean(31, "15:30"));
        adjustTimeList.add(new CommonPickerBean(32, "16:00"));
        adjustTimeList.add(new CommonPickerBean(33, "16:30"));
        adjustTimeList.add(new CommonPickerBean(34, "17:00"));
        adjustTimeList.add(new CommonPickerBean(35, "17:30"));
        adjustTimeList.add(new CommonPickerBean(36, "18:00"));
        adjustTimeList.add(new CommonPickerBean(37, "18:30"));
        adjustTimeList.add(new CommonPickerBean(38, "19:00"));
        adjustTimeList.add(new CommonPickerBean(39, "19:30"));
        adjustTimeList.add(new CommonPickerBean(40, "20:00"));
        adjustTimeList.add(new CommonPickerBean(41, "20:30"));
        adjustTimeList.add(new CommonPickerBean(42, "21:00"));
        adjustTimeList.add(new CommonPickerBean(43, "21:30"));
        adjustTimeList.add(new CommonPickerBean(44, "22:00"));
        adjustTimeList.add(new CommonPickerBean(45, "22:30"));
        adjustTimeList.add(new CommonPickerBean(46, "23:00"));
        adjustTimeList.add(new CommonPickerBean(47, "23:30"));
        // The last entry, id 48, is 48 × 30 = 1440 minutes and is written as 24:00 rather than
        // wrapping to 00:00, so the list can express both the start and the end of the same day.
        adjustTimeList.add(new CommonPickerBean(48, "24:00"));
        return adjustTimeList;
    }

    /**
     * Returns two entries: id 0 labelled leave (请假) and id 1 labelled overtime (加班). Here too, ids
     * equal list positions.
     */
    public static List<CommonPickerBean> getTypeList(){
        List<CommonPickerBean> typeList = new ArrayList<>();
        typeList.add(new CommonPickerBean(0, "请假"));
        typeList.add(new CommonPickerBean(1, "加班"));
        return typeList;
    }
}
