/* Stand-in for Android-PickerView (not served by any registry): a picker of up to three option wheels.
 * setPicker(list) fills one wheel; setPicker(list, lists) links the second wheel to the first (the
 * second wheel shows lists.get(first index)); setNPicker fills independent wheels, a null list hides
 * its wheel. returnData() hands the wheel indexes to the OnOptionsSelectListener. */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    /**
     * Second level linked to the first (setPicker), or null.
     */
    private List<List<T>> linkedOptions2Items;
    /**
     * Independent second and third levels (setNPicker), or null.
     */
    private List<T> options2Items;
    private List<T> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options, 3);
        for (int i = 0; i < 3; i++) {
            WheelView wheel = wheel(i);
            if (wheel == null) {
                continue;
            }
            wheel.setLabel(options.labels[i]);
            final int level = i;
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    onWheelMoved(level);
                }
            });
        }
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.linkedOptions2Items = options2Items;
        this.options2Items = null;
        this.options3Items = null;
        applyItems();
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        this.options1Items = options1Items;
        this.linkedOptions2Items = null;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        applyItems();
    }

    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        applyItems();
    }

    public void setSelectOptions(int option1, int option2) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        applyItems();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(current(0), current(1), current(2), null);
        }
    }

    /**
     * Puts the lists on the wheels and the wheels on the selected options.
     */
    private void applyItems() {
        fill(0, options1Items, mPickerOptions.option1);
        fill(1, secondLevel(), mPickerOptions.option2);
        fill(2, options3Items, 0);
    }

    private List<T> secondLevel() {
        if (linkedOptions2Items == null) {
            return options2Items;
        }
        int index = current(0);
        return index < linkedOptions2Items.size() ? linkedOptions2Items.get(index) : null;
    }

    private void fill(int level, List<T> items, int selected) {
        WheelView wheel = wheel(level);
        if (wheel == null) {
            return;
        }
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        wheel.setItems(items);
        wheel.setCurrentItem(selected);
    }

    private void onWheelMoved(int level) {
        if (level == 0 && linkedOptions2Items != null) {
            fill(1, secondLevel(), mPickerOptions.isRestoreItem ? 0 : current(1));
        }
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(current(0), current(1), current(2));
        }
    }

    /**
     * The index chosen on a wheel; 0 for a hidden or missing one.
     */
    private int current(int level) {
        WheelView wheel = wheel(level);
        return wheel == null || wheel.getVisibility() != View.VISIBLE ? 0 : wheel.getCurrentItem();
    }
}
