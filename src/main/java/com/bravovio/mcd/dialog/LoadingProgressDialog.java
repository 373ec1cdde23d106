/*
 * Builds a centred loading dialog through static factories, since both constructors are private.
 * Each factory applies the loading theme and layout, lets isCancel decide whether the back key
 * cancels, blocks touches outside, and fills the content text.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bravovio.mcd.R;

public class LoadingProgressDialog extends Dialog {

    private LoadingProgressDialog(Context context) {
        super(context);
    }

    private LoadingProgressDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * Uses the loading_content string resource as the message.
     */
    public static LoadingProgressDialog createDialog(Context context, boolean isCancel) {
        LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog(context, R.style.LoadingProgressDialog);
        loadingProgressDialog.setContentView(R.layout.layout_loading);
        // The gravity is written straight into the window attributes before the dialog is shown.
        loadingProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        loadingProgressDialog.setCancelable(isCancel);
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        TextView tv = loadingProgressDialog.findViewById(R.id.tv_content);
        String tip = context.getResources().getString(R.string.loading_content);
        tv.setText(tip);
        return loadingProgressDialog;
    }

    /**
     * Shows the caller's tips instead. A missing text view is skipped, and a null tips is passed
     * to setText unchanged.
     */
    public static LoadingProgressDialog createDialog(Context context, boolean isCancel, String tips) {
        LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog(context, R.style.LoadingProgressDialog);
        loadingProgressDialog.setContentView(R.layout.layout_loading);
        loadingProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        loadingProgressDialog.setCancelable(isCancel);
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        TextView tv = loadingProgressDialog.findViewById(R.id.tv_content);
        if (tv != null) {
            tv.setText(tips);
        }
        return loadingProgressDialog;
    }


}
