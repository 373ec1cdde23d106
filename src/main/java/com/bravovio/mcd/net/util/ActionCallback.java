/*
 * Subclasses override onDone for follow-up work. On success, the dialog is dismissed first, then
 * the toast is shown, then onDone runs. On error, the base class prompt runs before the dialog is
 * dismissed. The dialog may be null.
 */
package com.bravovio.mcd.net.util;

import android.app.Dialog;
import android.content.Context;

import com.bravovio.mcd.util.LogOut;

import org.json.JSONObject;

/**
 * 操作请求的回调（请求前由界面打开加载框）：应答到达时关闭加载框；成功时提示 toastRes，再调用 onDone；
 * 失败时按 ResultCallback 的默认方式提示。
 */
public class ActionCallback extends ResultCallback {
    private final Context context;
    /**
     * May be null; dismissLoading checks for that.
     */
    private final Dialog loadingDialog;
    private final int toastRes;

    public ActionCallback(Context context, Dialog loadingDialog, int toastRes) {
        this.context = context;
        this.loadingDialog = loadingDialog;
        this.toastRes = toastRes;
    }

    /**
     * 成功提示之后调用，例如重新加载列表
     */
    public void onDone() {
    }

    @Override
    public void successCallBack(JSONObject result) {
        dismissLoading();
        LogOut.showToast(context, toastRes);
        onDone();
    }

    @Override
    public void errorCallBack(JSONObject result) {
        // The default prompt from ResultCallback runs before the dialog is closed.
        super.errorCallBack(result);
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
