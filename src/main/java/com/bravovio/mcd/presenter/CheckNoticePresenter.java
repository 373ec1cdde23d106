/*
 * Fetches must-read notices from the server and shows them in a single notice dialog. The request
 * is posted asynchronously, and the success callback parses the JSON into a NoticeBean. A
 * non-empty list then either refreshes the NoticeDialog already tracked by ExitAppUtils, or
 * creates one on the resumed activity, registers it there and shows it. Reusing the tracked dialog
 * keeps repeated checks from stacking dialogs.
 */
package com.bravovio.mcd.presenter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.bravovio.mcd.bean.NoticeBean;
import com.bravovio.mcd.bean.request.GetNoticeReq;
import com.bravovio.mcd.dialog.NoticeDialog;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.ExitAppUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class CheckNoticePresenter {
    public void getRequiredNotice(Context mContext) {
        GetNoticeReq bean = new GetNoticeReq();
        // Only the must-read flag is set before the request body is built.
        bean.setMustRead(1);
        HttpUtil.post(mContext, HttpURL.GET_NOTICE,
                JsonUitls.parameters(mContext, bean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject respObject) {
                        Gson gson = new Gson();
                        // Any failure here, such as malformed JSON or a null body, is logged,
                        // and nothing is shown.
                        try {
                            NoticeBean baseReqBean = gson.fromJson(respObject.toString(), NoticeBean.class);
                            List<NoticeBean.Notice> datas = baseReqBean.getData();
                            // A missing or empty data list ends here, leaving any open notice
                            // dialog unchanged.
                            if (datas == null || datas.isEmpty()) {
                                return;
                            }

                            // 已有公告弹窗时更新内容，否则新建并显示
                            ExitAppUtils exitAppUtils = ExitAppUtils.getInstance();
                            NoticeDialog dialog = getNoticeDialog(exitAppUtils);
                            if (null != dialog) {
                                dialog.updateData(datas);
                            } else {
                                // The new dialog is attached to whichever activity ExitAppUtils
                                // reports as resumed. It is registered there so that a later call
                                // finds it through getNoticeDialog instead of opening a second
                                // one.
                                dialog = new NoticeDialog(exitAppUtils.getResumeActivity(), datas);
                                exitAppUtils.addDialog(dialog);
                                dialog.show();
                            }
                        } catch (Exception e) {
                            Log.e("CheckNoticePresenter", "Failed to show required notice", e);
                        }
                    }

                    // Error responses get no handling, so no dialog appears.
                    @Override
                    public void errorCallBack(JSONObject respObject) {

                    }
                });
    }

    /**
     * Scans the dialogs tracked by ExitAppUtils in order and returns the first NoticeDialog. It
     * returns null when the list is null, is empty or holds none.
     */
    private NoticeDialog getNoticeDialog(ExitAppUtils exitAppUtils) {
        List<Dialog> dialogs = exitAppUtils.getDialogs();
        if (dialogs != null && !dialogs.isEmpty()) {
            for (Dialog dialog : dialogs) {
                if (dialog instanceof NoticeDialog) {
                    return (NoticeDialog) dialog;
                }
            }
        }

        return null;
    }
}
