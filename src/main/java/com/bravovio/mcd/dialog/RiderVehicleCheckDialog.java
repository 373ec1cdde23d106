/*
 * Shows a full-width notice that cannot be cancelled, whose confirm button stays disabled during a
 * countdown while its body text loads from the server. onCreate builds the window, sets the label
 * to five seconds and posts the request. show() starts a Handler tick that runs once a second on
 * the thread that built the dialog; each tick lowers the count and relabels the button until the
 * button is enabled. The response is parsed with Gson into ResultNewBean<String>, and its data
 * goes into the scrollable content view. Pressing the enabled button dismisses the dialog.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 车辆检查弹窗
 */
public class RiderVehicleCheckDialog extends Dialog {
    /**
     * Message code for the once-a-second countdown tick handled by handler.
     */
    private final int WHAT_COUNT_DOWN = 1;
    /**
     * Seconds still shown on the button label; each tick lowers it, and the button is enabled once
     * it is no longer above 1.
     */
    private int second;

    private Context mContext;
    /***控件***/
    private TextView tvConfirm, tvContent;

    public RiderVehicleCheckDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // With both flags off, neither back nor an outside touch closes the dialog, so the confirm
        // button, usable only after the countdown, is the one way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        // Starting at 5, the label reads 5, then 4, 3, 2 and 1 after the ticks at seconds 1 to 4.
        // The fifth tick, at 5 seconds, finds second == 1 and enables the button.
        second = 5;
        tvConfirm.setEnabled(false);
        tvConfirm.setText(mContext.getString(R.string.confirm) + "  ("
                + second + UIUtils.getString(R.string.second) + ")");
        getCheckVehicleContent();
    }

    private void initView() {
        setContentView(R.layout.dialog_vehicle_check);
        Window window = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width set below reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Lets long fetched text scroll inside the content view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void show() {
        super.show();
        // Drops any tick still queued, so calling show again does not run two countdowns at once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_COUNT_DOWN:
                    if (second > 1) {
                        second--;
                        // Removing first keeps at most one pending tick in the queue.
                        removeMessages(WHAT_COUNT_DOWN);
                        sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                        tvConfirm.setEnabled(false);
                        tvConfirm.setText(mContext.getString(R.string.confirm) + "  ("
                                + second + UIUtils.getString(R.string.second) + ")");
                    } else {
                        tvConfirm.setEnabled(true);
                        tvConfirm.setText(R.string.confirm);
                    }
                    break;
            }
        }
    };

    /**
     * 获取提示文本
     */
    private void getCheckVehicleContent() {
        HttpUtil.post(getContext(), HttpURL.getCheckVehicleContent,
                JsonUitls.parameters(getContext(), null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        Gson gson = new Gson();
                        ResultNewBean<String> resultNewBean = gson.fromJson(response.toString(),
                                new TypeToken<ResultNewBean<String>>() {
                                }.getType());
                        // Blank or missing data leaves the layout's own text in place;
                        // errorCallBack does nothing, so failures change nothing either.
                        if (resultNewBean != null && !StringUtils.isBlank(resultNewBean.getData())) {
                            // The reply can arrive after the dialog is dismissed, so the text is
                            // set only while it is still showing.
                            if (isShowing() && tvContent != null) {
                                tvContent.setText(resultNewBean.getData());
                            }
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {

                    }
                });
    }
}
