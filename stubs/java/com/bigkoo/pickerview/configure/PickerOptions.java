/* Stand-in for Android-PickerView (not served by any registry): the settings a builder collects and its
 * picker view reads. */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;

    /**
     * The app's layout holding the wheels; 0 builds a plain one with a cancel/title/submit bar.
     */
    public int layoutRes;
    public CustomListener customListener;
    public boolean isDialog;
    /**
     * Where a non-dialog picker is shown; null means the activity's content view.
     */
    public ViewGroup decorView;

    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = 0xFFD5D5D5;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isCenterLabel = true;
    /**
     * Wheel labels in wheel order (options: 3, time: year..second).
     */
    public String[] labels = new String[6];

    // Options picker
    public int option1;
    public int option2;
    public boolean isRestoreItem;

    // Time picker
    public Calendar startDate;
    public Calendar endDate;
    public boolean[] type = {true, true, true, false, false, false};

    // The plain layout's bar (used when layoutRes is 0)
    public String titleText = "";
    public int bgColor = Color.WHITE;
    public int titleBgColor = 0xFFF5F5F5;
    public int titleColor = Color.BLACK;
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
