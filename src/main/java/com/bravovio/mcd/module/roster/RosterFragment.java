/*
 * Shows the horseman shift list of one store for a date picked on a calendar. The user can switch
 * store, step a week back or forward, and open AdjustmentActivity for one shift. onCreateView
 * binds views, wires clicks, then loads the store list; the first store becomes selectedStoreBean
 * and the calendar's current day is queried. After that, each date selection, store pick or return
 * from the adjustment screen calls getStoreHorsemanShifts, which posts the store id and date and
 * hands the parsed list to RosterAdapter. selectedStoreBean, toDayCalendar and
 * currentWeekCalendars are the shared state those callbacks read and update.
 */
package com.bravovio.mcd.module.roster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.RosterAdapter;
import com.bravovio.mcd.bean.HorsemanShiftsBean;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.StoreListBean;
import com.bravovio.mcd.bean.request.HorsemanShiftsRaq;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.CalendarUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RosterFragment extends Fragment implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnWeekChangeListener {
    private static final String TAG = "RosterFragment";
    private CalendarLayout mCalendarLayout;
    private CalendarView mCalendarView;
    private RecyclerView mRecyclerView;
    private View mView;
    private Context mContext;
    private RosterAdapter mAdapter;
    private LoadingProgressDialog loadingDialog;
    private ImageView btnLeft, btnRight, ivShop;
    /**
     * The days of the displayed week. The arrow buttons read its first and last entries, and
     * onWeekChange and onCalendarSelect replace it.
     */
    private List<Calendar> currentWeekCalendars;
    private TextView textData, textShopName;
    private StoreBean selectedStoreBean;
    private StorePickerView storePickerView;
    /**
     * Starts as the calendar's current day, then holds the last selected date, which store picks
     * and adjustment results reuse for their queries.
     */
    private Calendar toDayCalendar;
    /**
     * Request code that tags the AdjustmentActivity launch so onActivityResult can recognise its
     * return.
     */
    private  static final int ResultCode=1122;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_roster, container, false);
        mContext = getContext();
        // The dialog is created before initData because the first shift query calls showLoading.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // initView must run before initEvent, which sets listeners on the views initView looks up.
        initView();
        initEvent();
        initData();
        return mView;
    }

    private void initEvent() {
        textShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        ivShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back from the first day of the displayed week using
                // CalendarUtils.getPreCalendar, then scrolls the calendar to that day.
                Calendar calendar = CalendarUtils.getPreCalendar(currentWeekCalendars.get(0));
                mCalendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());

            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 6 is the last of seven days, so the list must hold a full week. The step
                // forward goes through CalendarUtils.getNextCalendar.
                Calendar calendar = CalendarUtils.getNextCalendar(currentWeekCalendars.get(6));
                mCalendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());

            }
        });
    }


    private void initView() {
        ivShop = mView.findViewById(R.id.iv_shop);
        textData = mView.findViewById(R.id.data);
        textShopName = mView.findViewById(R.id.text_shop_name);
        mCalendarView = mView.findViewById(R.id.calendarView);
        mCalendarLayout = mView.findViewById(R.id.calendarLayout);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        btnLeft = mView.findViewById(R.id.btn_left);
        btnRight = mView.findViewById(R.id.btn_right);
        mAdapter = new RosterAdapter(mContext);
        mAdapter.setOnClickItemLin(new RosterAdapter.onClickItemLin() {
            @Override
            public void onAdjustment(HorsemanShiftsBean.HorsemanShifts horsemanShifts) {
                Intent intent=new Intent(mContext,AdjustmentActivity.class);
                intent.putExtra("data", horsemanShifts);
              // Launched for a result so that coming back can refresh the list in
              // onActivityResult.
              startActivityForResult(intent,ResultCode);
            }
        });
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        // Seeds the week list so the arrow buttons work before any week change is reported.
        currentWeekCalendars = mCalendarView.getCurrentWeekCalendars();
        toDayCalendar = CalendarUtils.getSchemeCalendar(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
        // The header shows the month and day joined with localized unit strings.
        textData.setText(toDayCalendar.getMonth() + UIUtils.getString(R.string.month) + toDayCalendar.getDay() + UIUtils.getString(R.string.day));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the adjustment screen re-queries the
        // last selected date, as long as a store and a date exist.
        if(requestCode==ResultCode&&selectedStoreBean!=null&&toDayCalendar!=null){
            LogOut.showLog(TAG,"请求了");
            getStoreHorsemanShifts(""+toDayCalendar.getYear(), twoDigits(toDayCalendar.getMonth()), twoDigits(toDayCalendar.getDay()));

        }
    }

    private void initData() {

        getStoreList();
    }

    private void selectStore() {
        // The picker is built once and reused; only its listener is replaced each time it opens.
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean bean) {
                selectedStoreBean = bean;
                textShopName.setText(selectedStoreBean.storeName);
                if(toDayCalendar!=null){
                    getStoreHorsemanShifts(""+toDayCalendar.getYear(), twoDigits(toDayCalendar.getMonth()), twoDigits(toDayCalendar.getDay()));
                }
            }
        });
        // Passes the current store, which stays null until the store list returns at least one
        // entry.
        storePickerView.ShowDialog(true, true,selectedStoreBean);

    }

    private void showLoading() {
        // The isShowing checks make repeated show and dismiss calls harmless when queries overlap.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    private void cloneLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // The week is rebuilt from the selected day with CalendarUtils.getWeekList, so the arrows
        // step relative to that day.
        currentWeekCalendars = CalendarUtils.getWeekList(calendar);
        textData.setText(calendar.getMonth() + UIUtils.getString(R.string.month) + calendar.getDay() + UIUtils.getString(R.string.day));
        toDayCalendar = calendar;
        // Before a store is known, selecting a date only updates the header and toDayCalendar.
        if (selectedStoreBean != null)
            getStoreHorsemanShifts("" + calendar.getYear(), twoDigits(calendar.getMonth()), twoDigits(calendar.getDay()));
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {
        currentWeekCalendars = weekCalendars;
    }

    private void getStoreList() {
        HttpUtil.post(mContext, HttpURL.STORE_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    StoreListBean storeListBean = new Gson().fromJson(response.toString(), StoreListBean.class);
                    if (storeListBean != null) {
                        if (storeListBean.data != null && storeListBean.data.size() > 0) {
                            // Only the first store is auto-selected. An empty or missing list
                            // leaves selectedStoreBean null, so later date selections send no
                            // query.
                            selectedStoreBean = storeListBean.data.get(0);
                            textShopName.setText(selectedStoreBean.storeName);
                            // The first query uses the calendar's current date rather than
                            // toDayCalendar.
                            getStoreHorsemanShifts("" + mCalendarView.getCurYear(), twoDigits(mCalendarView.getCurMonth()), twoDigits(mCalendarView.getCurDay()));

                        }
                    }

                } catch (Exception e) {
                    LogOut.showLog(TAG, "store list parse failed: " + e);
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                // No loading dialog was shown for this request, so only the base handling runs.
                super.errorCallBack(error);
            }
        });

    }

    /**
     * Callers must have set selectedStoreBean. Month and Day must already be two-digit strings
     * from twoDigits.
     */
    private void getStoreHorsemanShifts(String year, String month, String Day) {
        // Shown here and dismissed in both callbacks, so each query pairs one show with one
        // dismiss.
        showLoading();
        HorsemanShiftsRaq horsemanShiftsRaq = new HorsemanShiftsRaq();
        horsemanShiftsRaq.storeId = selectedStoreBean.storeId;
        // The date is plain concatenation: year, then two-digit month, then two-digit day, giving
        // eight characters for a four-digit year. Month 3, for example, contributes "03".
        horsemanShiftsRaq.queryDate = year + month + Day;

        HttpUtil.post(mContext, HttpURL.LIST_HORSEMAN_SHIFTS, JsonUitls.parameters(mContext, horsemanShiftsRaq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Dismissed before parsing so the dialog closes even when parsing throws.
                cloneLoading();
                try {
                    HorsemanShiftsBean horsemanShiftsBean = new Gson().fromJson(response.toString(), HorsemanShiftsBean.class);
                    if (mAdapter != null) {
                        // Compares padded strings, so month must come from twoDigits for a match. The
                        // flag is true only for the calendar's current year and month.
                        if(String.valueOf(mCalendarView.getCurYear()).equals(year)&&twoDigits(mCalendarView.getCurMonth()).equals(month)){
                            mAdapter.setList(horsemanShiftsBean.data,true);
                        }else {
                            mAdapter.setList(horsemanShiftsBean.data,false);
                        }

                    }
                } catch (Exception e) {
                    LogOut.showLog(TAG, "shift list parse failed: " + e);
                    if (mAdapter != null) {
                        // Empties the list so shifts from the previous query do not stay on screen
                        // after a parse failure.
                        mAdapter.setList(new ArrayList<>(), false);
                    }
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                // On a request error the adapter keeps its previous list.
                super.errorCallBack(error);
                cloneLoading();
            }
        });

    }

    /**
     * Zero-pads values below 10 to two digits, so 7 becomes "07" while 12 stays "12". Both the
     * request date and the current-month check depend on this format.
     */
    private String twoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return "" + value;
        }
    }
}
