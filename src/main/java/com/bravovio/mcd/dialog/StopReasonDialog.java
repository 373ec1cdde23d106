/*
 * A full-width dialog in which the user picks a stop reason and confirms it. Tapping tv_status
 * opens a drop-down popup of four reasons; picking one stores a code from 1 to 4 in reasonType and
 * copies that option's text into tv_status. The confirm button hands reasonType to the registered
 * DialogClickListener and only then closes the dialog, so the listener runs while the dialog is
 * still showing. onCreate builds the views in initView before initListener attaches handlers to
 * them, so that order must be kept.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.popWindow.CommonPopupWindow;
import com.bravovio.mcd.util.UIUtils;

public class StopReasonDialog extends Dialog {

    private TextView tvConfirm;
    private DialogClickListener mDialogClickListener;
    private Context mContext;
    private CommonPopupWindow popupWindow;

    public StopReasonDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    private TextView tv_status;
    /**
     * Stays 0 until a reason is picked in the popup, so confirming without a choice reports 0 to
     * the listener.
     */
    private int reasonType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; the dialog closes whether or not one is set.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onOkClick(StopReasonDialog.this, reasonType);
                }
                dismiss();
            }
        });
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeTypeSelected(v);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        setContentView(R.layout.dialog_stop_reason);
        Window window = this.getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width set below reach the window
        // edges instead of being inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tv_status = (TextView) findViewById(R.id.tv_status);

        // Taps on ll_content close the dialog, in addition to the tap-outside behaviour enabled in
        // onCreate.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StopReasonDialog.this.dismiss();
            }
        });
        // The empty listener makes ll_content2 clickable, so taps on it are consumed there and do
        // not reach an enclosing clickable view such as ll_content.
        findViewById(R.id.ll_content2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds a fresh popup on every tap and keeps it in popupWindow, so the option handler below
     * dismisses the most recently created popup.
     */
    private void showTimeTypeSelected(View v) {
        popupWindow = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popup_stop_reason_selector)
                //设置宽高
                .setWidthAndHeight(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                //设置子View点击事件
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_stop_reason_selector) {

                            View tvLizhi = view.findViewById(R.id.tv_lizhi);
                            View tvQingjia = view.findViewById(R.id.tv_qingjia);
                            View tvStopWork = view.findViewById(R.id.tv_stop_work);
                            View tvOtherReason = view.findViewById(R.id.tv_other_reason);
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each option maps to a fixed code: tv_lizhi 1, tv_qingjia 2,
                                    // tv_stop_work 3, tv_other_reason 4; the cast that follows
                                    // expects the tapped option to be a TextView.
                                    switch (v.getId()) {
                                        case R.id.tv_lizhi:
                                            reasonType = 1;
                                            break;
                                        case R.id.tv_qingjia:
                                            reasonType = 2;
                                            break;
                                        case R.id.tv_stop_work:
                                            reasonType = 3;
                                            break;
                                        case R.id.tv_other_reason:
                                            reasonType = 4;
                                            break;
                                    }
                                    tv_status.setText(((TextView) v).getText());
                                    popupWindow.dismiss();
                                }
                            };
                            tvLizhi.setOnClickListener(onClickListener);
                            tvQingjia.setOnClickListener(onClickListener);
                            tvStopWork.setOnClickListener(onClickListener);
                            tvOtherReason.setOnClickListener(onClickListener);
                        }
                    }
                })
                //设置PopupWindow外部区域是否可触摸
                .setOutsideTouchable(true)
                //创建PopupWindow
                .create();

        // The showAsDropDown overload with a gravity exists only from API 19, so newer devices
        // align the popup with the anchor's right edge, shifted 90dp left and 2dp down, while
        // older ones drop it 2dp below the anchor's left edge.
        if (Build.VERSION.SDK_INT >= 19) {
            popupWindow.showAsDropDown(v, -UIUtils.dip2px(90), UIUtils.dip2px(2), Gravity.RIGHT);
        } else {
            popupWindow.showAsDropDown(v, 0, UIUtils.dip2px(2));
        }
    }

    /**
     * Must be set before confirm is tapped to receive the result; a later call replaces the
     * earlier listener.
     */
    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }


    /**
     * Receives the dialog and the reason code, from 0 for no choice up to 4, when confirm is
     * tapped.
     */
    public interface DialogClickListener {
        void onOkClick(Dialog dialog, int reasonType);
    }

    private void initData() {
    }

}
