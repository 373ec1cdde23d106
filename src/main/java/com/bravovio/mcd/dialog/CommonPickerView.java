/*
 * Wraps a single-column options picker from the pickerview library that lists CommonPickerBean
 * items and reports the chosen item and its index to a SelectedListener. The picker is built once
 * in the constructor. Each ShowDialog call copies the given list into mBean, loads it into the
 * picker, sets the starting position and shows it. The custom layout's OK button asks the picker
 * to return its data, which fires the select callback, and then dismisses it. Outside dialog mode
 * the picker is attached to the activity's content view, so the context must then be an Activity.
 */
package com.bravovio.mcd.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用单列选择器：显示 CommonPickerBean 列表，确定后回调选中项和它的位置
 */
public class CommonPickerView {
    private OptionsPickerView<CommonPickerBean> pvCustomOptions;
    private Context context;
    private boolean isDialog;
    /**
     * Items currently loaded; starts empty so the bounds check in the select callback works even
     * before the first ShowDialog.
     */
    private List<CommonPickerBean> mBean = new ArrayList<>();
    private SelectedListener selectedListener;

    public CommonPickerView(Context context) {
        this(context, false);
    }

    /**
     * @param isDialog true：以对话框显示（从另一个对话框里打开时用）
     */
    public CommonPickerView(Context context, boolean isDialog) {
        this.context = context;
        this.isDialog = isDialog;
        initPickerView();
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void initPickerView() {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Skips the callback when no listener is set or the index falls outside the loaded
                // list, e.g. index 3 when only items 0 to 2 exist.
                if (selectedListener != null && options1 < mBean.size()) {
                    selectedListener.onSelected(mBean.get(options1), options1);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.btn_ok);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData runs onOptionsSelect with the current wheel position;
                                // the picker is closed only afterwards.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(isDialog);
        // Non-dialog mode overlays the picker on the activity's content view; the cast fails if
        // the context is not an Activity.
        if (!isDialog) {
            builder.setDecorView((ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content));
        }
        pvCustomOptions = builder.build();
    }

    /**
     * @param list     选项
     * @param selected 打开时选中的位置
     */
    public void ShowDialog(List<? extends CommonPickerBean> list, int selected) {
        // Copies into a new list of the base type so the picker and the bounds check use the same
        // items whatever subtype the caller passed.
        mBean = new ArrayList<CommonPickerBean>(list);
        pvCustomOptions.setPicker(mBean);
        // selected is the wheel position shown first, e.g. 2 opens on the third item.
        pvCustomOptions.setSelectOptions(selected);
        pvCustomOptions.show();
    }

    public void CloseDialog() {
        // Does nothing when the picker is not showing.
        if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
            pvCustomOptions.dismiss();
        }
    }

    public interface SelectedListener {
        void onSelected(CommonPickerBean bean, int index);
    }
}
