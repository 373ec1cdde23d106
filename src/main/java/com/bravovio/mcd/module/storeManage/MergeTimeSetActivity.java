/*
 * Lets a user view and change one store's order-merge settings: whether merging is on, the merge
 * interval in minutes (1 to 30) and a list of daily time ranges. onCreate builds the views, reads
 * the store id from the Intent and posts a load request whose reply fills mergeTimeSetting. Every
 * edit (toggle, interval, add, delete, start or end time) copies the current settings into the
 * shared setMergeTimesReq, changes that copy and hands it to setSetting. All network replies come
 * back through mHandler, which refreshes the screen through upDataView. Until the first load is
 * parsed mergeTimeSetting is null, so taps on the toggle, interval row and add button do nothing.
 */
package com.bravovio.mcd.module.storeManage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.MergeTimeAdapter;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.MergeTimeSetting;
import com.bravovio.mcd.bean.MergeTimesBean;
import com.bravovio.mcd.bean.Times;
import com.bravovio.mcd.bean.request.GetMergeTimesReq;
import com.bravovio.mcd.bean.request.SetMergeTimesReq;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.TimeConstraintPickerView;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MergeTimeSetActivity extends Activity {
    /**
     * 合单时间设置
     */
    private ListView lvTimes;
    private LinearLayout itemSelectedTime;
    private TextView timeValue;
    private TextView toggleStatus;
    private ImageView btnToggle;
    private TextView textTitle;
    private ImageView btnBack;

    private Button btnAdd;
    /**
     * Rows shown in the list view; this same list is handed to MergeTimeAdapter in initView and
     * refilled in place by upDataView.
     */
    private List<Times> times = new ArrayList<>();//合单时间段

    private MergeTimeAdapter mergeTimeAdapter;
    /**
     * Last settings the server returned or accepted; null until the load reply is parsed, and the
     * base that every edit copies from.
     */
    private MergeTimeSetting mergeTimeSetting;
    /**
     * Pending change, created with the store id by whichever edit comes first and reused by later
     * edits until an error clears it.
     */
    private SetMergeTimesReq setMergeTimesReq;

    /**
     * Read from the "storeId" Intent extra, 0 when the extra is absent.
     */
    private int mStoreId;//门店id
    private List<CommonPickerBean> selectedTimeBean;//下拉选项
    private CommonPickerView commonPickerView;//下拉选框
    private LoadingProgressDialog loadingDialog;
    private TimeConstraintPickerView mTimeConstraintPickerView;

    /**
     * Message codes for mHandler; the error code also discards the pending request.
     */
    private final int WHAT_ERROR = 0;
    private final int WHAT_GET_MERGE_TIMES_SUCCESS = 1;
    private final int WHAT_SET_MERGE_TIMES_SUCCESS = 2;
    /**
     * Every reply dismisses the loading dialog. On success the request that reply answers is copied into
     * mergeTimeSetting, so local state changes only after the server accepts a change.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case WHAT_ERROR:
                    // Dropping the request means the next edit builds a fresh one that holds only
                    // the store id.
                    setMergeTimesReq = null;
                    break;
                case WHAT_GET_MERGE_TIMES_SUCCESS:
                    upDataView();
                    break;
                case WHAT_SET_MERGE_TIMES_SUCCESS:
                    mergeTimeSetting.setIsOrderCombination(((SetMergeTimesReq) msg.obj).getIsOrderCombination());
                    mergeTimeSetting.setOrderCombinationList(((SetMergeTimesReq) msg.obj).getOrderCombinationData());
                    upDataView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_merge_time_set);
        // initView must run first: initListener attaches to the views and to the adapter it
        // creates, and the load started by initData ends in upDataView, which uses them.
        initView();
        initData();
        initListener();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Drops queued replies so none reaches upDataView after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           finish();
                                       }
                                   }
        );
        itemSelectedTime.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mergeTimeSetting == null) {
                                                        return;
                                                    }
                                                    showMergeTimeDialog(mergeTimeSetting.getIsOrderCombination());
                                                }
                                            }
        );
        btnToggle.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             if (mergeTimeSetting == null) {
                                                 return;
                                             }
                                             if (setMergeTimesReq == null) {
                                                 setMergeTimesReq = new SetMergeTimesReq();
                                                 setMergeTimesReq.setStoreId(mStoreId);
                                             }
                                             // 0 means merging is off. Turning it on sends a
                                             // 5-minute interval with one range spanning the whole
                                             // day, 00:00:00 to 23:59:59; turning it off sends 0
                                             // with whatever range list the request already holds.
                                             if (mergeTimeSetting.getIsOrderCombination() == 0) {
                                                 setMergeTimesReq.setIsOrderCombination(5);
                                                 ArrayList<Times> timeList = new ArrayList<>();
                                                 Times times = new Times();
                                                 times.setStartTime(new Date(2000, 0, 1, 0, 0, 0).getTime());
                                                 times.setEndTime(new Date(2000, 0, 1, 23, 59, 59).getTime());
                                                 timeList.add(times);
                                                 setMergeTimesReq.setOrderCombinationData(timeList);
                                             } else {
                                                 setMergeTimesReq.setIsOrderCombination(0);
                                             }
                                             setSetting();
                                         }
                                     }
        );
        btnAdd.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          if (mergeTimeSetting == null) {
                                              return;
                                          }
                                          if (setMergeTimesReq == null) {
                                              setMergeTimesReq = new SetMergeTimesReq();
                                              setMergeTimesReq.setStoreId(mStoreId);
                                          }
                                          setMergeTimesReq.setIsOrderCombination(mergeTimeSetting.getIsOrderCombination());
                                          // The new range is appended to a copy of the current
                                          // ranges, so mergeTimeSetting is untouched until the
                                          // server accepts; it starts as the whole day and is
                                          // narrowed later with the time pickers.
                                          List<Times> data = new ArrayList<>();
                                          data.addAll(mergeTimeSetting.getOrderCombinationList());
                                          Times times = new Times();
                                          times.setStartTime(new Date(2000, 0, 1, 0, 0, 0).getTime());
                                          times.setEndTime(new Date(2000, 0, 1, 23, 59, 59).getTime());
                                          data.add(times);
                                          setMergeTimesReq.setOrderCombinationData(data);
                                          setSetting();
                                      }
                                  }
        );
        mergeTimeAdapter.setItemClickListener(new MergeTimeAdapter.ItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                if (setMergeTimesReq == null) {
                    setMergeTimesReq = new SetMergeTimesReq();
                    setMergeTimesReq.setStoreId(mStoreId);
                }
                setMergeTimesReq.setIsOrderCombination(mergeTimeSetting.getIsOrderCombination());
                // Removes by position from a copy; with three ranges and position 1, ranges 0 and
                // 2 are sent.
                List<Times> data = new ArrayList<>();
                data.addAll(mergeTimeSetting.getOrderCombinationList());
                data.remove(position);
                setMergeTimesReq.setOrderCombinationData(data);
                setSetting();
            }

            @Override
            public void onStartTimeClick(int position) {
                selectTime(0, position);
            }

            @Override
            public void onEndTimeClick(int position) {
                selectTime(1, position);
            }
        });
    }

    /**
     * type 0 edits the start and type 1 the end of the range at position. The picker bounds keep
     * each range ordered: a start may lie from 00:00 up to the current end, an end from the
     * current start up to 23:59, and the picker opens on the current value. For a range 08:00 to
     * 20:00, editing the end gives bounds 08:00 to 23:59 and opens at 20:00.
     */
    private void selectTime(final int type, final int position) {
        // Bounds come from the displayed list while the edit below reads mergeTimeSetting's list;
        // after upDataView both hold the same ranges in the same order.
        Times times = this.times.get(position);
        Date start = new Date(times.getStartTime());
        Date end = new Date(times.getEndTime());
        int startH = (type == 0 ? 0 : start.getHours());
        int startM = (type == 0 ? 0 : start.getMinutes());
        int endH = (type == 0 ? end.getHours() : 23);
        int endM = (type == 0 ? end.getMinutes() : 59);
        int nowH = (type == 0 ? start.getHours() : end.getHours());
        int nowM = (type == 0 ? start.getMinutes() : end.getMinutes());
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean timeH, CommonPickerBean timeM, OptionsPickerView timeConstraintPicker) {
                timeConstraintPicker.dismiss();
                if (setMergeTimesReq == null) {
                    setMergeTimesReq = new SetMergeTimesReq();
                    setMergeTimesReq.setStoreId(mStoreId);
                }
                setMergeTimesReq.setIsOrderCombination(mergeTimeSetting.getIsOrderCombination());

                List<Times> data = new ArrayList<>();
                data.addAll(mergeTimeSetting.getOrderCombinationList());
                // A new Times replaces the old one at the same index, so the bound not being
                // edited is carried over unchanged.
                Times newTimes = new Times();
                if (type == 0) {
                    newTimes.setStartTime(setHM(timeH.id, timeM.id, data.get(position).getStartTime()));
                    newTimes.setEndTime(data.get(position).getEndTime());
                } else {
                    newTimes.setStartTime(data.get(position).getStartTime());
                    newTimes.setEndTime(setHM(timeH.id, timeM.id, data.get(position).getEndTime()));
                }
                data.remove(position);
                data.add(position, newTimes);

                setMergeTimesReq.setOrderCombinationData(data);

                setSetting();

            }
        });
        mTimeConstraintPickerView.ShowDialog(startH, startM, endH, endM, nowH, nowM);
    }

    /**
     * Keeps the date, seconds and milliseconds of timeMillis and replaces only hour and minute,
     * both in the default time zone; an end of 23:59:59 set to 18:30 becomes 18:30:59 on the same
     * day.
     */
    private long setHM(int hour, int minute, long timeMillis) {
        Date date = new Date(timeMillis);
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        ca.set(Calendar.HOUR_OF_DAY, hour);
        ca.set(Calendar.MINUTE, minute);
        return ca.getTime().getTime();
    }

    /**
     * selected is the current interval in minutes; the options run from 1 to 30 minutes, so the
     * picker opens at index selected - 1, e.g. 5 minutes opens on the fifth entry.
     */
    private void showMergeTimeDialog(int selected) {//合单设置弹窗
        // The options are built on the first opening and reused afterwards.
        if (selectedTimeBean == null) {
            selectedTimeBean = new ArrayList<>();
            for (int i = 1; i <= 30; i++) {
                CommonPickerBean model = new CommonPickerBean();
                model.id = i;
                model.name = model.id + getString(R.string.minute);
                selectedTimeBean.add(model);
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean model, int selectedPosition) {
                // Choosing the interval already in effect sends nothing.
                if (selected != model.id) {
                    if (setMergeTimesReq == null) {
                        setMergeTimesReq = new SetMergeTimesReq();
                        setMergeTimesReq.setStoreId(mStoreId);
                    }
                    setMergeTimesReq.setIsOrderCombination(model.id);
                    // Only the interval changes; the current ranges are sent as they are.
                    setMergeTimesReq.setOrderCombinationData(mergeTimeSetting.getOrderCombinationList());

                    setSetting();
                }
            }
        });
        commonPickerView.ShowDialog(selectedTimeBean, selected - 1);
    }

    private void initData() {
        Intent intent = getIntent();
        mStoreId = intent.getIntExtra("storeId", 0);
        getSetting();
    }

    private void getSetting() {
        GetMergeTimesReq req = new GetMergeTimesReq();
        req.setStoreId(mStoreId);
        // Sends only the store id; the data object of the reply becomes mergeTimeSetting.
        HttpUtil.post(getApplicationContext(), HttpURL.GET_MERGE_TIMES, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject res) {
                try {
                    MergeTimesBean bean = new Gson().fromJson(res.toString(), MergeTimesBean.class);
                    mergeTimeSetting = bean.getData();
                } catch (Exception e) {
                    // A reply that cannot be parsed is handled like a failed request and the
                    // screen closes.
                    mHandler.obtainMessage(WHAT_ERROR).sendToTarget();
                    finish();
                    return;
                }
                // The success message is posted only when parsing succeeds.
                mHandler.obtainMessage(WHAT_GET_MERGE_TIMES_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                // Without loaded settings no edit can be built, so the screen closes.
                mHandler.obtainMessage(WHAT_ERROR).sendToTarget();
                finish();
            }
        });
    }

    private void setSetting() {
        // The values sent are kept with this call, so its reply applies exactly what was sent.
        final SetMergeTimesReq sent = new SetMergeTimesReq();
        sent.setIsOrderCombination(setMergeTimesReq.getIsOrderCombination());
        sent.setOrderCombinationData(setMergeTimesReq.getOrderCombinationData());
        // The full request, store id included, goes to the server; only the copy without the store
        // id travels with the reply to the handler.
        HttpUtil.post(getApplicationContext(), HttpURL.SET_MERGE_TIMES, JsonUitls.parameters(getApplicationContext(), setMergeTimesReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject res) {
                mHandler.obtainMessage(WHAT_SET_MERGE_TIMES_SUCCESS, sent).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                // mergeTimeSetting is left as it was, so the screen keeps showing the last
                // accepted values.
                mHandler.obtainMessage(WHAT_ERROR).sendToTarget();
            }
        });
    }

    private void initView() {
        lvTimes = findViewById(R.id.lv_times);
        itemSelectedTime = findViewById(R.id.item_selected_time);
        timeValue = findViewById(R.id.time_value);
        toggleStatus = findViewById(R.id.toggle_status);
        btnToggle = findViewById(R.id.btn_toggle);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);


        View headerView = new View(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        lvTimes.addHeaderView(headerView);
        // The adapter receives the times list itself, which upDataView later clears and refills.
        mergeTimeAdapter = new MergeTimeAdapter(times);
        lvTimes.setAdapter(mergeTimeAdapter);

        // The add button is the list footer, so it scrolls after the ranges and is hidden together
        // with the list when merging is off.
        btnAdd = new Button(this);
        btnAdd.setBackgroundResource(R.drawable.shape_item_blue_bg);
        btnAdd.setText(R.string.add_time);
        btnAdd.setTextSize(17);
        btnAdd.setTextColor(Color.WHITE);
        lvTimes.addFooterView(btnAdd);


        commonPickerView = new CommonPickerView(this);
        mTimeConstraintPickerView = new TimeConstraintPickerView(this);
        // Dismissed by mHandler on every reply and again in onDestroy.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);

    }

    private void upDataView() {
        // When merging is off only the toggle and status label change; the interval row and list
        // are hidden and times keeps its old rows.
        if (mergeTimeSetting.getIsOrderCombination() == 0) {
            toggle(false, R.string.close, View.GONE);
        } else {
            toggle(true, R.string.open, View.VISIBLE);
            // Shows the interval followed by the minute string, e.g. 5 with that suffix.
            timeValue.setText(mergeTimeSetting.getIsOrderCombination() + getString(R.string.minute));
            times.clear();
            // Refilled in place and then announced to the adapter, which was built on this same
            // list.
            times.addAll(mergeTimeSetting.getOrderCombinationList());
            mergeTimeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * open sets the toggle's selected state, text the status label, and visible applies to both
     * the interval row and the list with its add button.
     */
    private void toggle(boolean open, int text, int visible) {
        btnToggle.setSelected(open);
        toggleStatus.setText(getString(text));
        itemSelectedTime.setVisibility(visible);
        lvTimes.setVisibility(visible);
    }


}
