/*
 * Modal dialog that shows a block of text given at construction and closes when its confirm view
 * is tapped. The text is kept until onCreate, which builds the views, stretches the window to full
 * width with no decor padding, fills the content view and wires the confirm tap to dismiss.
 * Touches outside the dialog do not close it.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.mcd.R;

/**
 * 餐品检查弹窗：显示订单的餐品提示（missedTips）
 */
public class CheckMealsDialog extends Dialog {
    private String content;
    /***控件***/
    private TextView tvConfirm, tvContent;

    public CheckMealsDialog(Context context, String content) {
        super(context, R.style.MyDialog);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it looks up both views used on the next lines.
        initView();
        tvContent.setText(content);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only outside touches are disabled here; the dialog stays cancelable by Dialog's defaults
        // otherwise.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.dialog_check_meals);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Makes the text scrollable by touch, so content longer than the view's height can still
        // be read.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
