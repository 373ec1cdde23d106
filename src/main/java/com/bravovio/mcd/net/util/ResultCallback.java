/*
 * Base class for network callbacks: subclasses must handle successful responses, and may override
 * errorCallBack or call super to keep the default handling of token expiry and error toasts.
 */
package com.bravovio.mcd.net.util;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.ExitAppUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;

import org.json.JSONObject;

/**
 * 网络请求回调，两个方法都在主线程执行。
 * successCallBack 只收到 status == 1 的应答；其它应答、网络失败和无法解析的应答都交给 errorCallBack，
 * 后者的参数不会为 null（网络失败时是 HttpUtil 自己拼的 {status:0, statusCode:0, msg}）。
 */
public abstract class ResultCallback {

    public abstract void successCallBack(JSONObject result);

    /**
     * 默认处理：status -2（token失效）退回登录页，其它情况提示 msg。
     */
    public void errorCallBack(JSONObject result) {
        // With a null result, status stays 0 and msg null, so the method falls through to the
        // generic network-error string.
        int status = 0;
        String msg = null;
        if (result != null) {
            status = result.optInt("status");
            // The isNull check keeps an explicit JSON null from turning into the text "null",
            // which optString would return for it.
            if (!result.isNull("msg")) {
                msg = result.optString("msg");
            }
        }
        if (status == -2) {
            // 应用在前台且服务器给了原因时弹框说明，确认后退出；否则直接退出到登录页
            if (ExitAppUtils.getInstance().isFront() && !StringUtils.isBlank(msg)) {
                ExitAppUtils.getInstance().tokenLoseEfficacy(msg);
            } else {
                ExitAppUtils.getInstance().tokenFailure();
            }
            return;
        }
        if (StringUtils.isBlank(msg)) {
            msg = UIUtils.getString(R.string.network_bad_error);
        }
        LogOut.showToast(UIUtils.getContext(), msg);
    }
}
