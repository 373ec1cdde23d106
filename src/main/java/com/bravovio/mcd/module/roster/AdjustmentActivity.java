/*
 * Shows one rider shift passed in as the serialized extra "data" and lets the user file or edit a
 * leave (type 1) or overtime (type 2) adjustment for it. onCreate binds the views, initData fills
 * the labels and preselects the type and start/end indices from any existing adjustment in
 * changeShiftList, and initEvent wires the pickers and the submit button. The type code and the
 * two indices into timeStatusList are state shared by every handler: each picker callback updates
 * them, then showHowTime and controlAgreeBtn recompute the hour total and whether submitting is
 * allowed. Submitting asks for confirmation, posts a ShiftsAdjustSaveReq built from those indices
 * and the shift, and closes the screen when the server answers with statusCode 1.
 */
package com.bravovio.mcd.module.roster;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.HorsemanShiftsBean;
import com.bravovio.mcd.bean.ResultBean;
import com.bravovio.mcd.bean.request.ShiftsAdjustSaveReq;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.AdjustmentListUtils;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustmentActivity extends Activity {

    public final static String TAG = "AdjustmentActivity";

    private Context mContext;
    /**
     * Shift record read from the intent. If it is null, initData leaves every label and index at
     * its default; updateWork reads store, rider and time fields from it directly.
     */
    private HorsemanShiftsBean.HorsemanShifts data;

    private RelativeLayout selectedEndTime;
    private TextView selEndTime;

    private RelativeLayout selectedStartTime;
    private TextView selStartTime;

    private ImageView btnBack;
    private TextView textTitle;

    private TextView riderName;
    private TextView storeName;
    private TextView startTime;
    private TextView startDay;
    private TextView endTime;
    private TextView endDay;

    private RelativeLayout selectedType;
    private TextView typeTv;

    private TextView countTv;
    private TextView agreeButton;

    /**
     * 公共选择页面
     */
    private CommonPickerView commonPickerView;

    /**
     * 选择列表(调整类型)
     */
    private List<CommonPickerBean> typeStatusList;
    /**
     * 选择列表(时间)
     */
    private List<CommonPickerBean> timeStatusList;

    /**
     * 选择的调整类型
     */
    private int selectedTypePosition = 2;

    /**
     * Index into timeStatusList, as is the end index below. The type field above holds the code
     * sent to the server, 1 for leave and 2 for overtime, not a picker position.
     */
    private int selectedStartTimePosition = 0;

    /**
     * An end index of 0 is treated as "no end chosen": the start picker then accepts any start,
     * and controlAgreeBtn keeps submitting disabled because 0 can never exceed the start index.
     */
    private int selectedEndTimePosition = 0;

    /**
     * Sent as adjustId in the save request. It is 0 for a new adjustment, takes the id of an
     * existing changeShiftList entry when one is loaded, and changeType resets it to 0 when the
     * chosen type has no entry.
     */
    private int adjustId = 0;

    /**
     * 加载提示框
     */
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView, otherwise
        // the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_adjustment);
        mContext = this;
        data = (HorsemanShiftsBean.HorsemanShifts)getIntent().getSerializableExtra("data");
        // initView must run first because initData writes into the bound TextViews and initEvent
        // attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    /**
     * The start picker is matched first to the shift's own start time, then overridden by an
     * existing adjustment's times if there is one. Each index step counts as half an hour, so
     * start index 18 and end index 21 show 1.5 hours.
     */
    private void initData() {
        if(data != null){
            if(data.horsemanName != null){
                riderName.setText(data.horsemanName);
            }
            if(data.storeName != null){
                storeName.setText(data.storeName);
            }
            // Indices are found by exact string match against the picker names; if no name
            // matches, the index keeps its previous value, 0 by default.
            String startTimeStr = DateFormatUtil.stampToDateOfHM(data.startTime);
            startTime.setText(startTimeStr);
            // Turns a hyphen-joined month-day string such as 03-15 into 03月15日.
            startDay.setText(DateFormatUtil.stampToDateOfMd(data.startTime).replaceAll("-","月") + "日");
            endTime.setText(DateFormatUtil.stampToDateOfHM(data.endTime));
            endDay.setText(DateFormatUtil.stampToDateOfMd(data.endTime).replaceAll("-","月") + "日");
            // Loaded lazily; selTime and changeType use the same check, so whichever runs first
            // builds the list.
            if(timeStatusList == null){
                timeStatusList = AdjustmentListUtils.getTimeList();
            }
            // The loop does not break, so if several names matched, the last one would win.
            for(int i = 0;i<timeStatusList.size();i++){
                if(timeStatusList.get(i).name.equals(startTimeStr)){
                    selectedStartTimePosition = i;
                    selStartTime.setText(timeStatusList.get(i).name);
                }
            }
            if(data.changeShiftList != null && data.changeShiftList.size()>0 ){//存在调整申请
                // With a single entry, its id and times are loaded whatever its type. Only types 1
                // and 2 change the type label and colour.
                if(data.changeShiftList.size() == 1){//只有加班或者只有请假
                    HorsemanShiftsBean.changeShifts changeShifts = data.changeShiftList.get(0);
                    if(changeShifts.type == 1){//请假
                        selectedTypePosition = 1;
                        typeTv.setText("请假");
                        typeTv.setTextColor(mContext.getResources().getColor(R.color.color_4BD7C7));
                    }else if(changeShifts.type == 2){//加班
                        selectedTypePosition = 2;
                        typeTv.setText("加班");
                        typeTv.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
                    }
                    adjustId = changeShifts.adjustId;
                    String adjustStartTimeStr = DateFormatUtil.stampToDateOfHM(changeShifts.startTime);
                    String adjustEndTimeStr = DateFormatUtil.stampToDateOfHM(changeShifts.endTime);
                    // Start and end are matched independently, so an end that matches no name
                    // leaves the end index at 0 and submitting disabled.
                    for(int i = 0;i<timeStatusList.size();i++){
                        if(timeStatusList.get(i).name.equals(adjustStartTimeStr)){
                            selectedStartTimePosition = i;
                            selStartTime.setText(timeStatusList.get(i).name);
                        }
                        if(timeStatusList.get(i).name.equals(adjustEndTimeStr)){
                            selectedEndTimePosition = i;
                            selEndTime.setText(timeStatusList.get(i).name);
                        }
                    }
                }else if(data.changeShiftList.size() == 2){//既有加班又有请假，默认显示请假
                    for(int i = 0;i<data.changeShiftList.size();i++){
                        if(data.changeShiftList.get(i).type == 1){//请假
                            HorsemanShiftsBean.changeShifts changeShifts = data.changeShiftList.get(i);
                            if(changeShifts.type == 1){//请假
                                selectedTypePosition = 1;
                                typeTv.setText("请假");
                                typeTv.setTextColor(mContext.getResources().getColor(R.color.color_4BD7C7));
                            }else if(changeShifts.type == 2){//加班
                                selectedTypePosition = 2;
                                typeTv.setText("加班");
                                typeTv.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
                            }
                            adjustId = changeShifts.adjustId;
                            String adjustStartTimeStr = DateFormatUtil.stampToDateOfHM(changeShifts.startTime);
                            String adjustEndTimeStr = DateFormatUtil.stampToDateOfHM(changeShifts.endTime);
                            for(int j = 0;j<timeStatusList.size();j++){
                                if(timeStatusList.get(j).name.equals(adjustStartTimeStr)){
                                    selectedStartTimePosition = j;
                                    selStartTime.setText(timeStatusList.get(j).name);
                                }
                                if(timeStatusList.get(j).name.equals(adjustEndTimeStr)){
                                    selectedEndTimePosition = j;
                                    selEndTime.setText(timeStatusList.get(j).name);
                                }
                            }
                        }
                    }
                }
            }
            // Total and button state are computed once from the final indices, after all the
            // matching above.
            showHowTime(selectedEndTimePosition - selectedStartTimePosition);
            controlAgreeBtn();
        }
    }

    /**
     * Each listener only routes to a handler; all validation happens in the picker callbacks and
     * in controlAgreeBtn.
     */
    private void initEvent() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdjustmentActivity.this.finish();
            }
        });

        /**
         * 选择调整类型
         */
        selectedType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selType();
            }
        });

        /**
         * 选择开始时间
         */
        selectedStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 0 edits the start time, 1 the end time.
                selTime(0);
            }
        });

        /**
         * 选择结束时间
         */
        selectedEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selTime(1);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateWork();
            }
        });
    }

    /**
     * 选择上下班时间
     * @param startAndEnd ：0：上班时间；1：下班时间
     */
    private void selTime(int startAndEnd){
        if(timeStatusList == null){
            timeStatusList = AdjustmentListUtils.getTimeList();
        }
        // The single picker is shared by the type and time choosers, so it gets a new listener on
        // every open. That way a selection reaches the handler that opened it, and startAndEnd is
        // captured for that open.
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                if(startAndEnd == 0){//上班时间
                    // An unset end (index 0) accepts any start. Once an end exists the start must
                    // be strictly earlier; for example, with end 20, picking 20 is rejected.
                    if(selectedEndTimePosition == 0){//结束时间为空
                        selectedStartTimePosition = position;
                        selStartTime.setText(timeStatusList.get(position).name);
                    }else if(selectedEndTimePosition != 0 && position < selectedEndTimePosition){//结束时间不为空
                        selectedStartTimePosition = position;
                        selStartTime.setText(timeStatusList.get(position).name);
                    }else if(selectedEndTimePosition != 0 && position >= selectedEndTimePosition){//结束时间不为空,开始时间不早于结束时间
                        if(selectedTypePosition == 2){//选择加班
                            LogOut.showToast(mContext,"最小加班时段不可小于30分钟");
                        }else if(selectedTypePosition == 1){//选择请假
                            LogOut.showToast(mContext,"最小请假时段不可小于30分钟");
                        }
                    }
                    showHowTime(selectedEndTimePosition - selectedStartTimePosition);
                }else if(startAndEnd == 1){//下班时间
                    // The end must be strictly after the start: with start 18, picking 18 is
                    // rejected and 19 gives 0.5 hours.
                    if(position > selectedStartTimePosition){
                        selectedEndTimePosition = position;
                        selEndTime.setText(timeStatusList.get(position).name);
                    }else if(position <= selectedStartTimePosition){
                        if(selectedTypePosition == 2){//选择加班
                            LogOut.showToast(mContext,"最小加班时段不可小于30分钟");
                        }else if(selectedTypePosition == 1){//选择请假
                            LogOut.showToast(mContext,"最小请假时段不可小于30分钟");
                        }
                    }
                    showHowTime(selectedEndTimePosition - selectedStartTimePosition);
                }
                // Runs after every pick, accepted or not, so the button always reflects the
                // current indices.
                controlAgreeBtn();
            }
        });
        // The picker opens scrolled to the index currently held for the side being edited.
        commonPickerView.ShowDialog(timeStatusList,startAndEnd == 0 ? selectedStartTimePosition:selectedEndTimePosition);
    }

    /**
     * 计算共多少时长
     */
    private void showHowTime(double num){
        // Zero or negative differences show 0. For num 3 the text is "总共 1.5 小时", and for num -2
        // it is "总共 0.0 小时", because a double is concatenated.
        double d = num * 0.5 > 0 ? num*0.5:0;
        String countStr = "总共 " + d + " 小时";
        SpannableString msp = new SpannableString(countStr);
        // The span starts after the two-character prefix, so the space, the number and the unit
        // are coloured. EXCLUSIVE_INCLUSIVE makes text appended at the end take the colour too.
        msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_text_color)),2,countStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        countTv.setText(msp);
    }

    /**
     * 控制确定按钮的状态
     */
    private void controlAgreeBtn() {
        // This is the only check before submission: end strictly after start. An unset end or a
        // reversed range disables the button and greys it out.
        if(selectedEndTimePosition > selectedStartTimePosition){
            agreeButton.setBackground(mContext.getResources().getDrawable(R.drawable.shape_item_blue_bg));
            agreeButton.setEnabled(true);
        }else{
            agreeButton.setBackground(mContext.getResources().getDrawable(R.drawable.shape_btn_line_color_bg));
            agreeButton.setEnabled(false);
        }
    }

    /**
     * 选择调整类型
     */
    private void selType() {
        if(typeStatusList == null){
            typeStatusList = AdjustmentListUtils.getTypeList();
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                // Picker position 0 is leave (type code 1) and position 1 is overtime (type code
                // 2), so the position and the stored code differ by one.
                if(typeStatusList.get(position) != null){
                    if(position == 0){//点击 "请假"
                        // changeType runs before the code is updated, because it branches on the
                        // old type. It is skipped when the same type is picked again, so the
                        // loaded times are kept.
                        if(selectedTypePosition == 2){//之前为加班，点击后变为请假,此时需要加载请假的调整单
                            changeType(selectedTypePosition);
                        }
                        // 更改类型
                        selectedTypePosition = 1;
                        typeTv.setTextColor(mContext.getResources().getColor(R.color.color_4BD7C7));
                    }else if(position == 1){//点击 "加班"
                        if(selectedTypePosition == 1){//之前为请假，点击后变为加班，此时需要加载加班的调整单
                            changeType(selectedTypePosition);
                        }
                        selectedTypePosition = 2;
                        typeTv.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
                    }
                    // The label text comes from the type list, while the colour is set per branch
                    // above.
                    typeTv.setText(typeStatusList.get(position).name);
                }
                showHowTime(selectedEndTimePosition - selectedStartTimePosition);
                controlAgreeBtn();
            }
        });
        // The type picker always opens on its first entry, whatever type is currently selected.
        commonPickerView.ShowDialog(typeStatusList,0);
    }

    /**
     * 改变加班请假类型
     * @param position ：切换前的类型：1：请假；2：加班
     */
    private void changeType(int position){
        if(timeStatusList == null){
            timeStatusList = AdjustmentListUtils.getTimeList();
        }
        // With no existing adjustments at all, switching type changes nothing here: indices,
        // labels and adjustId stay as they were.
        if(data != null && data.changeShiftList != null && data.changeShiftList.size()>0 ){
            // Leaving leave for overtime loads the type-2 entry's id and times. The loop does not
            // break, so a later type-2 entry would override an earlier one.
            if(position ==1){//由请假切换为加班
                boolean isClick = true;
                for(int i = 0;i<data.changeShiftList.size();i++){
                    if(data.changeShiftList.get(i).type == 2){
                        isClick = false;
                        HorsemanShiftsBean.changeShifts changeShifts = data.changeShiftList.get(i);
                        adjustId = changeShifts.adjustId;
                        String adjustStartTimeStr = DateFormatUtil.stampToDateOfHM(changeShifts.startTime);
                        String adjustEndTimeStr = DateFormatUtil.stampToDateOfHM(changeShifts.endTime);
                        for(int j = 0;j<timeStatusList.size();j++){
                            if(timeStatusList.get(j).name.equals(adjustStartTimeStr)){
                                selectedStartTimePosition = j;
                                selStartTime.setText(timeStatusList.get(j).name);
                            }
                            if(timeStatusList.get(j).name.equals(adjustEndTimeStr)){
                                selectedEndTimePosition = j;
                                selEndTime.setText(timeStatusList.get(j).name);
                            }
                        }
                    }
                }
                // No overtime entry exists, so a new adjustment is started: id 0, start set back
                // to the shift start, end cleared. The cleared end disables submitting until a new
                // end is picked.
                if(isClick){//没有加班的时间
                    adjustId = 0;
                    String startTimeStr = DateFormatUtil.stampToDateOfHM(data.startTime);
                    for(int i = 0;i<timeStatusList.size();i++){
                        if(timeStatusList.get(i).name.equals(startTimeStr)){
                            selectedStartTimePosition = i;
                            selStartTime.setText(timeStatusList.get(i).name);
                        }
                    }
                    selectedEndTimePosition = 0;
                    selEndTime.setText("00:00");
                }
            }else if(position ==2){//由加班切换为请假
                boolean isClick = true;
                for(int j = 0;j<data.changeShiftList.size();j++){
                    if(data.changeShiftList.get(j).type == 1){
                        isClick = false;
                        HorsemanShiftsBean.changeShifts changeShifts = data.changeShiftList.get(j);
                        adjustId = changeShifts.adjustId;
                        String adjustStartTimeStr = DateFormatUtil.stampToDateOfHM(changeShifts.startTime);
                        String adjustEndTimeStr = DateFormatUtil.stampToDateOfHM(changeShifts.endTime);
                        for(int i = 0;i<timeStatusList.size();i++){
                            if(timeStatusList.get(i).name.equals(adjustStartTimeStr)){
                                selectedStartTimePosition = i;
                                selStartTime.setText(timeStatusList.get(i).name);
                            }
                            if(timeStatusList.get(i).name.equals(adjustEndTimeStr)){
                                selectedEndTimePosition = i;
                                selEndTime.setText(timeStatusList.get(i).name);
                            }
                        }
                    }
                }
                // Same reset as the overtime case: new id 0, start at the shift start, end cleared
                // to index 0 and label "00:00".
                if(isClick){//没有请假的时间
                    adjustId = 0;
                    String startTimeStr = DateFormatUtil.stampToDateOfHM(data.startTime);
                    for(int i = 0;i<timeStatusList.size();i++){
                        if(timeStatusList.get(i).name.equals(startTimeStr)){
                            selectedStartTimePosition = i;
                            selStartTime.setText(timeStatusList.get(i).name);
                        }
                    }
                    selectedEndTimePosition = 0;
                    selEndTime.setText("00:00");
                }
            }
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        selectedEndTime = (RelativeLayout) findViewById(R.id.selected_end_time);
        selEndTime = (TextView) findViewById(R.id.sel_end_time);
        selectedStartTime = (RelativeLayout) findViewById(R.id.selected_start_time);
        selStartTime = (TextView) findViewById(R.id.sel_start_time);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        textTitle = (TextView) findViewById(R.id.text_title);
        riderName = (TextView) findViewById(R.id.rider_name);
        storeName = (TextView) findViewById(R.id.store_name);
        startTime = (TextView) findViewById(R.id.start_time);
        startDay = (TextView) findViewById(R.id.start_day);
        endTime = (TextView) findViewById(R.id.end_time);
        endDay = (TextView) findViewById(R.id.end_day);
        selectedType = (RelativeLayout) findViewById(R.id.selected_type);
        typeTv = (TextView) findViewById(R.id.type);
        countTv = (TextView) findViewById(R.id.count);
        agreeButton = (TextView) findViewById(R.id.agree_button);

        // Built once and reused by both the type and the time choosers; see the listener handling
        // in selTime.
        commonPickerView = new CommonPickerView(this);
    }

    /**
     * 提交确认框
     */
    private void showUpdateWork() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.net_title_tip);
        builder.setMessage("是否提交调整申请？");
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the request starts, so it is not left
                        // open under the loading indicator.
                        updateWork();
                    }
                });

        builder.setNegativeButton(getString(R.string.custom_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        // Not cancelable, so only the two buttons close it and the request is sent only through
        // the confirm button.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 提交调整申请
     */
    private void updateWork() {
        // The loading indicator is dismissed in both the success and the error callbacks.
        showLoading();
        // The request takes lists, but this screen always sends exactly one store and one rider.
        List<Integer> storeIds = new ArrayList<>();
        storeIds.add(data.storeId);
        List<Integer> horsemanIds = new ArrayList<>();
        horsemanIds.add(data.horsemanId);
        ShiftsAdjustSaveReq shiftsAdjustSaveReq = new ShiftsAdjustSaveReq();
        shiftsAdjustSaveReq.adjustId = adjustId;
        shiftsAdjustSaveReq.storeIds = storeIds;
        shiftsAdjustSaveReq.horsemanIds = horsemanIds;
        // Sends the type code (1 leave, 2 overtime), not the picker position.
        shiftsAdjustSaveReq.type = selectedTypePosition;
        // Both start and end take their date from data.startTime. A date part D and the name
        // "18:30" give "D 18:30:00", so the end is always placed on the shift's start date.
        shiftsAdjustSaveReq.adjustStartTime = DateFormatUtil.stampToDateOfyMd(data.startTime) + " " + timeStatusList.get(selectedStartTimePosition).name + ":00";
        shiftsAdjustSaveReq.adjustEndTime = DateFormatUtil.stampToDateOfyMd(data.startTime) + " " + timeStatusList.get(selectedEndTimePosition).name + ":00";
        shiftsAdjustSaveReq.execTime = data.execTime;
        shiftsAdjustSaveReq.startPoint = data.startPoint;
        // The parameters are built twice, once for this log line and again for the post.
        LogOut.showLog(TAG, "上传数据：" + JsonUitls.parameters(mContext,shiftsAdjustSaveReq));
        HttpUtil.post(mContext, HttpURL.SHIFTS_ADJUST_SAVE, JsonUitls.parameters(mContext,shiftsAdjustSaveReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showLog(TAG,response.toString());
                try {
                    ResultBean resultBean = new Gson().fromJson(response.toString(),ResultBean.class);
                    // Only statusCode 1 shows the server message and closes the screen. Any other
                    // code in the success path, or a parsing exception, leaves the screen open
                    // without a message.
                    if(resultBean.statusCode == 1){//成功
                        LogOut.showToast(mContext,resultBean.msg + "");
                        finish();
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                LogOut.showLog(TAG,"失败："+ response.toString() );
                dismissLoading();
                try {
                    // statusCode -1 marks an adjustment that overlaps another one on the same day.
                    // Every other code goes to the default handling in ResultCallback. A response
                    // without statusCode throws JSONException, which is only printed.
                    if(response.getInt("statusCode") == -1){//有时间重合的调整，请勿重复提交！！
                        LogOut.showToast(mContext,"当日已存在时间重合的调整，请勿重复提交");
                    }else{
                        super.errorCallBack(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示正在加载提示
     */
    private void showLoading() {
        // The dialog is created on first use and reused for later submissions.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
    }

    /**
     * 删除正在加载提示
     */
    private void dismissLoading() {
        // The isShowing check makes calls with nothing on screen do nothing, so both callbacks can
        // call this unconditionally.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }
}
