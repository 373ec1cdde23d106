/*
 * Repeatedly asks the server whether the current location is close enough to the store for the
 * given orders, and closes itself once the check passes or stops applying. onCreate sends the
 * first check. Each response that is still too far updates the message text and schedules the next
 * check through mHandler. The outcome is reported to the auto-close listener as -1 (distance check
 * passed or disabled) or -2 (orders no longer belong to this horseman). The nested Builder
 * inflates the layout, wires titles, texts and buttons, and passes the order ids, store id and
 * auto-close listener into the dialog.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.ReachCheckBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReachStoreDialog extends Dialog {

    private TextView mTv_content;
    private static final int WHAT_CHECK_TASK = 8;
    /**
     * Fallback delay in milliseconds between checks when the server returns no positive dispatch
     * period.
     */
    private final long period = 3000;
    private DialogInterface.OnClickListener autoCloseListener;
    private List<Integer> orderIds = new ArrayList<>();
    private int storeId;

    public ReachStoreDialog(Context context, int theme, List<Integer> orderIds, int storeId) {
        super(context, theme);
        this.orderIds = orderIds;
        this.storeId = storeId;
    }


    public void setAutoCloseListener(DialogInterface.OnClickListener listener) {
        this.autoCloseListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // mTv_content can be null if the content lacks tv_content; the text update below checks
        // for that.
        mTv_content = findViewById(R.id.tv_content);
        checkReachPop();
        // Dismissing by any path removes the pending check message, which ends the polling loop.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mHandler != null) {
                    mHandler.removeMessages(WHAT_CHECK_TASK);
                }
            }
        });
    }


    /**
     * Each WHAT_CHECK_TASK message triggers one server check. The next message is scheduled only
     * from a response that is still too far, so at most one check cycle runs at a time.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_CHECK_TASK) {
                checkReachPop();
            }
        }
    };

    private void checkReachPop() {
        // The body holds orderIds, storeId and the current GlobalVariable.lng and lat values, and
        // JsonUitls.parameters serializes it.
        HashMap hashMap = new HashMap<>();
        hashMap.put("orderIds", orderIds);
        hashMap.put("storeId", storeId);
        hashMap.put("horsemanLng", GlobalVariable.lng);
        hashMap.put("horsemanLat", GlobalVariable.lat);
        HttpUtil.post(getContext(), HttpURL.CHECK_REACH_POP, JsonUitls.parameters(getContext(), hashMap), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject json) {
                // Replies that arrive after dismissal are dropped, so they neither reschedule
                // polling nor call the listener.
                if (!isShowing()) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ResultNewBean<ReachCheckBean> reachCheckBean = gson.fromJson(json.toString(), new TypeToken<ResultNewBean<ReachCheckBean>>() {
                    }.getType());
                    // The decision order is as follows. If the check is disabled, the dialog
                    // closes with -1. If the orders do not belong to this horseman, it shows a
                    // toast and closes with -2. If the current distance is below the needed
                    // distance, it closes with -1. Otherwise it shows both distances and polls
                    // again. Equal values count as too far; for example, 200 against 200 keeps
                    // polling.
                    if (reachCheckBean.getData().isCheckConfig()) {
                        if (reachCheckBean.getData().isBelongHorseman()) {
                            if (reachCheckBean.getData().getCurrentDistance() < reachCheckBean.getData().getNeedDistance()) {
                                mHandler.removeMessages(WHAT_CHECK_TASK);
                                dismiss();
                                if (autoCloseListener != null) {
                                    autoCloseListener.onClick(ReachStoreDialog.this, -1);//当-1时，说明到店强提醒检测距离通过，走正常到店流程
                                }
                            } else {
                                //弹框提示“当前距离门店【*】米，请进入门店【*】米范围内，重试到店”
                                if (mTv_content != null && isShowing()) {
                                    Spanned message2;
                                    // The forced-arrival hint with its remaining daily count is
                                    // added only when that count is above zero.
                                    if (reachCheckBean.getData().getResidueForceReachTimes() > 0) {
                                        message2 = Html.fromHtml("当前距离门店【<font color='#FF0000'>" + reachCheckBean.getData().getCurrentDistance() + "</font>】米，请进入门店【<font color='#FF0000'>" + reachCheckBean.getData().getNeedDistance() + "</font>】米范围内，重试到店<br/>" +
                                                "<br/>如信号较弱导致坐标漂移，您可点击“强制到店”【今日剩余次数：<font color='#FF0000'>" + reachCheckBean.getData().getResidueForceReachTimes() + "</font>】");
                                    } else {
                                        message2 = Html.fromHtml("当前距离门店【<font color='#FF0000'>" + reachCheckBean.getData().getCurrentDistance() + "</font>】米，请进入门店【<font color='#FF0000'>" + reachCheckBean.getData().getNeedDistance() + "</font>】米范围内，重试到店<br/>");
                                    }
                                    mTv_content.setText(message2);
                                }
                                // The server period is in seconds. For example, 5 gives a 5000 ms
                                // delay, while 0 or a negative value falls back to 3000 ms.
                                mHandler.sendEmptyMessageDelayed(WHAT_CHECK_TASK, reachCheckBean.getData().getDispatchPeriodSecond() > 0 ? reachCheckBean.getData().getDispatchPeriodSecond() * 1000 : period);
                            }
                        } else {
                            LogOut.showToast(getContext(), "订单状态已变更");
                            mHandler.removeMessages(WHAT_CHECK_TASK);
                            dismiss();
                            if (autoCloseListener != null) {
                                autoCloseListener.onClick(ReachStoreDialog.this, -2);//当-2时，说明订单不属于当前骑手
                            }
                        }
                    } else {
                        mHandler.removeMessages(WHAT_CHECK_TASK);
                        dismiss();
                        if (autoCloseListener != null) {
                            autoCloseListener.onClick(ReachStoreDialog.this, -1);
                        }
                    }

                } catch (Exception e) {
                    // Exceptions, such as those from a null data object, are printed only, and no
                    // next check is scheduled from this response.
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * The empty override leaves window-detach handling blank; polling is stopped by the dismiss
     * listener instead.
     */
    @Override
    public void onDetachedFromWindow() {
    }

    /**
     * Collects texts, listeners, layout and order data until create() builds the dialog. Values
     * that are never set stay null, zero or an empty list.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private Spanned message2;
        private String negativeButtonText;
        private String positiveButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener autoCloseListener;
        private int layoutRid;
        private List<Integer> orderIds = new ArrayList<>();
        private int storeId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage2(Spanned message2) {
            this.message2 = message2;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOrders(List<Integer> orderIds, int storeId) {
            this.orderIds = orderIds;
            this.storeId = storeId;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setAutoCloseListener(DialogInterface.OnClickListener listener) {
            this.autoCloseListener = listener;
            return this;
        }

        /**
         * A custom layout must contain tv_title, btn_conform, btn_cancel and tv_content, because
         * create() looks these up and casts them. tv_content is also the view the polling check
         * rewrites.
         */
        public ReachStoreDialog create(int layoutRid) {
            this.layoutRid = layoutRid;
            return create();
        }

        public ReachStoreDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every dialog from this Builder uses R.style.Dialog and receives the order ids and
            // store id sent with each check.
            final ReachStoreDialog dialog = new ReachStoreDialog(context, R.style.Dialog, orderIds, storeId);
            dialog.setAutoCloseListener(autoCloseListener);
            View layout;
            if (layoutRid != 0) {
                layout = inflater.inflate(layoutRid, null);
                // layoutRid is reset after use, so a later create() on the same Builder falls back
                // to dlg_custom unless create(int) is called again.
                layoutRid = 0;
            } else {
                layout = inflater.inflate(R.layout.dlg_custom, null);
            }
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            // Zero decor padding with MATCH_PARENT width and WRAP_CONTENT height makes the window
            // span the screen width and fit its content height.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            ((TextView) layout.findViewById(R.id.tv_title)).setText(title);
            // A null button text hides that button. A text without a listener shows the button,
            // but no click handler is set here.
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_conform)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.btn_conform)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Button listeners receive the dialog and BUTTON_POSITIVE or
                            // BUTTON_NEGATIVE. Nothing here dismisses the dialog, so closing it is
                            // up to the listener.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.btn_conform).setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.btn_cancel)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            }
            // message takes priority over message2, which is used only when message is blank. For
            // example, a null message with message2 set shows the styled text. If neither is set,
            // the layout's own text stays.
            if (!StringUtils.isBlank(message)) {
                ((TextView) layout.findViewById(R.id.tv_content)).setText(message);
            }
            if (StringUtils.isBlank(message)&&message2!=null) {
                ((TextView) layout.findViewById(R.id.tv_content)).setText(message2);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }


}
