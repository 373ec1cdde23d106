/*
 * Runs a health check-in form that cannot be cancelled. The user must tick all six checkboxes and
 * pick a temperature from a wheel. When antigenDate is non-zero, the user must also pick the nat
 * date and the antigen check date. Every change to a checkbox, the temperature or a date
 * recomputes isBtnSubmitEnabled and enables or disables the confirm button to match. Confirm
 * always dismisses the dialog, and if the form is complete it posts a status, both dates and the
 * temperature. A successful reply stores the current time under a per-account key.
 */
package com.bravovio.mcd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.SPUtil;
import com.bravovio.mcd.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckHealthyDialog extends Dialog {
    private CheckBox mRadioBnt0, mRadioBnt1, mRadioBnt2, mRadioBnt3, mRadioBnt4, mRadioBnt5;
    private TextView tvConfirm, mTv_temperature, mTv_date1, mTv_date2;
    /**
     * Formats picked dates as year-month-day strings, which are both shown in the rows and sent in
     * the request.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TimePickerDialog natDatePicker, antigenDatePicker;
    /**
     * These three stay null until picked, and the submit check treats null or blank as missing.
     */
    private String natDate, antigenCheckDate, selectedTemperatureStr;
    private Activity mContext;
    /**
     * Number of days back, counting today, that the date pickers allow; 0 hides both date rows and
     * drops the dates from the completeness check.
     */
    private int antigenDate;
    private LinearLayout mLl_date0, mLl_date1, mLl_date2;

    public CheckHealthyDialog(Activity context, int antigenDate) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.antigenDate = antigenDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // initListener comes after initView because it registers listeners on the date pickers
        // that initView creates; called earlier, it would hit null pickers.
        initListener();
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are both blocked, so the confirm button is the dialog's
        // own way to close.
        setCancelable(false);
    }

    private void initListener() {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when the form is incomplete; the post is sent only when
                // the same check that drives the button's enabled state passes.
                dismiss();
                if (isBtnSubmitEnabled()) {
                    temperatureConfirm();
                }
            }
        });

        mLl_date0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTemperature();
            }
        });
        mLl_date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                natDatePicker.ShowDialog();
            }
        });
        mLl_date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                antigenDatePicker.ShowDialog();
            }
        });
        natDatePicker.setSelectedListener(new TimePickerDialog.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                natDate = simpleDateFormat.format(date);
                mTv_date1.setText(natDate);
                tvConfirm.setEnabled(isBtnSubmitEnabled());
            }

        });
        antigenDatePicker.setSelectedListener(new TimePickerDialog.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                antigenCheckDate = simpleDateFormat.format(date);
                mTv_date2.setText(antigenCheckDate);
                tvConfirm.setEnabled(isBtnSubmitEnabled());
            }

        });

    }

    private void initData() {
        tvConfirm.setText(mContext.getString(R.string.confirm));
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        setContentView(R.layout.dialog_healthy_check);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        tvConfirm = findViewById(R.id.tv_confirm);

        mRadioBnt0 = findViewById(R.id.rb_0);
        mRadioBnt1 = findViewById(R.id.rb_1);
        mRadioBnt2 = findViewById(R.id.rb_2);
        mRadioBnt3 = findViewById(R.id.rb_3);
        mRadioBnt4 = findViewById(R.id.rb_4);
        mRadioBnt5 = findViewById(R.id.rb_5);
        mLl_date0 = findViewById(R.id.ll_date0);
        mLl_date1 = findViewById(R.id.ll_date1);
        mLl_date2 = findViewById(R.id.ll_date2);
        mTv_temperature = findViewById(R.id.tv_temperature);
        mTv_date1 = findViewById(R.id.tv_date1);
        mTv_date2 = findViewById(R.id.tv_date2);
        // One shared listener serves all six checkboxes, since any change only needs the whole
        // form re-evaluated.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tvConfirm.setEnabled(isBtnSubmitEnabled());
            }
        };
        mRadioBnt0.setOnCheckedChangeListener(checkedChangeListener);
        mRadioBnt1.setOnCheckedChangeListener(checkedChangeListener);
        mRadioBnt2.setOnCheckedChangeListener(checkedChangeListener);
        mRadioBnt3.setOnCheckedChangeListener(checkedChangeListener);
        mRadioBnt4.setOnCheckedChangeListener(checkedChangeListener);
        mRadioBnt5.setOnCheckedChangeListener(checkedChangeListener);
        // Starts disabled because nothing is checked or picked yet.
        tvConfirm.setEnabled(false);
        if (antigenDate != 0) {
            mLl_date1.setVisibility(View.VISIBLE);
            mLl_date2.setVisibility(View.VISIBLE);
        } else {
            mLl_date1.setVisibility(View.GONE);
            mLl_date2.setVisibility(View.GONE);
        }
        Calendar calendar = Calendar.getInstance();
        // With antigenDate 3 the calendar moves back 2 days, covering today and the two days
        // before. With 0 it stays at the current time.
        if (antigenDate != 0) {
            calendar.add(Calendar.DATE, -(antigenDate - 1));//往前计算，当前日期的 antigenDate 天之内都可选，包含当天
        }
        // Both pickers receive the same moved-back Calendar instance, together with a fresh
        // current time each.
        natDatePicker = new TimePickerDialog(mContext, calendar, Calendar.getInstance());
        antigenDatePicker = new TimePickerDialog(mContext, calendar, Calendar.getInstance());

    }

    private boolean isAllSelected() {
        return mRadioBnt0.isChecked()
                && mRadioBnt1.isChecked()
                && mRadioBnt2.isChecked()
                && mRadioBnt3.isChecked()
                && mRadioBnt4.isChecked()
                && mRadioBnt5.isChecked();
    }

    private void temperatureConfirm() {
        Map<String, Object> map = new HashMap<>();
        // When antigenDate is 0 both dates are sent as null, since their rows are hidden and never
        // picked.
        map.put("status", 1);
        map.put("natDate", natDate);
        map.put("antigenCheckDate", antigenCheckDate);
        map.put("temperature", selectedTemperatureStr);
        String url = HttpURL.riderTemperatureConfirm;
        HttpUtil.post(getContext(), url, JsonUitls.parameters(getContext(), map), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Success and failure each show a toast, but only success writes the timestamp,
                // whose key joins "temperatureConfirm" with AccountInfoManager.gethId() so that
                // each account keeps its own value.
                LogOut.showToast(getContext(), "提交成功");
                //保存提交时间戳
                SPUtil.saveLong(mContext, "temperatureConfirm" + AccountInfoManager.gethId(), System.currentTimeMillis());
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                LogOut.showToast(getContext(), "提交失败");
            }
        });
    }

    private boolean isBtnSubmitEnabled() {
        // When dates are required, all four conditions must hold; otherwise the checkboxes and the
        // temperature are enough.
        if (antigenDate != 0) {
            return isAllSelected()
                    && !StringUtils.isBlank(selectedTemperatureStr)
                    && !StringUtils.isBlank(antigenCheckDate)
                    && !StringUtils.isBlank(natDate);
        } else {
            return isAllSelected()
                    && !StringUtils.isBlank(selectedTemperatureStr);
        }
    }


    private void selectTemperature() {
        // Twelve fixed values from 36.0 to 37.1 in steps of 0.1, each turned into a picker entry
        // whose id is its list index.
        List<String> data = new ArrayList<>();
        data.add("36.0");
        data.add("36.1");
        data.add("36.2");
        data.add("36.3");
        data.add("36.4");
        data.add("36.5");
        data.add("36.6");
        data.add("36.7");
        data.add("36.8");
        data.add("36.9");
        data.add("37.0");
        data.add("37.1");
        CommonPickerView commonPickerView = new CommonPickerView(mContext, true);
        List<CommonPickerBean> commonPickerBeanList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            bean.name = data.get(i);
            commonPickerBeanList.add(bean);
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean commonPickerBean, int categoryIndex) {
                // The picked text is stored for submission and shown in the temperature row, and
                // then the button state is recomputed.
                selectedTemperatureStr = commonPickerBean.getPickerViewText();
                mTv_temperature.setText(commonPickerBean.getPickerViewText());
                tvConfirm.setEnabled(isBtnSubmitEnabled());
            }
        });
        commonPickerView.ShowDialog(commonPickerBeanList, 0);
    }


}
