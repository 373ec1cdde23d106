/* Stand-in for Android-PickerView (not served by any registry): what the options and time pickers share.
 * It inflates the app's layout (or builds a plain one), finds the WheelViews in it by type in document
 * order, and shows it either as a Dialog or on a dimmed layer over the decor view (tapping the layer
 * outside the picker closes it). */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    /**
     * The picker's layout, inside a FrameLayout.
     */
    protected final ViewGroup contentContainer;
    private final List<WheelView> wheels = new ArrayList<>();
    private Dialog mDialog;
    /**
     * Non-dialog mode: the full-size dimmed layer holding contentContainer at its bottom.
     */
    private FrameLayout rootView;

    /**
     * @param wheelCount the number of wheels the plain layout gets
     */
    protected BasePickerView(PickerOptions options, int wheelCount) {
        mPickerOptions = options;
        context = options.context;
        contentContainer = new FrameLayout(context);
        // The library's own ids merge into the app's R in a real build; the container carries its
        // content_container id when the app declares one.
        int containerId = context.getResources().getIdentifier("content_container", "id", context.getPackageName());
        if (containerId != 0) {
            contentContainer.setId(containerId);
        }
        View content = options.layoutRes != 0
                ? LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false)
                : createPlainLayout(wheelCount);
        contentContainer.addView(content);
        findWheels(content);
        for (WheelView wheel : wheels) {
            wheel.setTextSize(options.textSizeContent);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setTextColorOut(options.textColorOut);
            wheel.setDividerColor(options.dividerColor);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.isCenterLabel(options.isCenterLabel);
        }
        if (options.customListener != null) {
            options.customListener.customLayout(content);
        }
        if (options.isDialog) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(contentContainer);
        } else {
            rootView = new FrameLayout(context);
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Clicks on the picker itself stop here instead of reaching the dimmed layer.
            contentContainer.setClickable(true);
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * The index-th WheelView of the layout in document order, or null when it has fewer.
     */
    protected WheelView wheel(int index) {
        return index < wheels.size() ? wheels.get(index) : null;
    }

    private void findWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWheels(group.getChildAt(i));
            }
        }
    }

    private View createPlainLayout(int wheelCount) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(mPickerOptions.bgColor);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(mPickerOptions.titleBgColor);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(mPickerOptions.cancelColor);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(mPickerOptions.titleText);
        title.setTextColor(mPickerOptions.titleColor);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, padding, 0, padding);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(mPickerOptions.submitColor);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        layout.addView(bar);

        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheelCount; i++) {
            row.addView(new WheelView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        layout.addView(row);
        return layout;
    }

    /**
     * Hands the wheels' current choice to the select listener.
     */
    public abstract void returnData();

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        } else if (rootView.getParent() == null) {
            ViewGroup decorView = mPickerOptions.decorView != null ? mPickerOptions.decorView
                    : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : rootView.getParent() != null;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * The dialog the picker shows in, or null when it is not built as a dialog.
     */
    public Dialog getDialog() {
        return mDialog;
    }
}
