/*
 * Wraps a plain Dialog as a time picker with an hour wheel and a quarter-hour minute wheel. The
 * constructor inflates the layout, builds the full-width dialog and loads the wheels. Wheel change
 * callbacks copy the chosen values into mHour and mMinute, and the OK button passes them to the
 * listener and closes the dialog. showDialog reloads the wheels before each showing.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.wheelWidget.NumericWheelAdapter;
import com.bravovio.mcd.util.MathUtils;
import com.bravovio.mcd.util.WindowManagerUtil;
import com.bravovio.mcd.view.wheelWidget.OnWheelChangedListener;
import com.bravovio.mcd.view.wheelWidget.WheelView;

public class SelectDetailTimeDialog {


    private Dialog dialog;
    public View view;
    public Context mContext;
    private WheelView wheel_hour, wheel_minute;
    private TextView tv_ok;
    private int mHour;
    private int mMinute;

    /**
     * Lookup tables from wheel index to reported value; minuteArry turns index 0 to 3 into 0, 15,
     * 30 or 45.
     */
    private int[] hourArry;
    private int[] minuteArry;


    /**
     * Must be set before OK is tapped, because the click handler calls it without a null check.
     */
    public OnSelectedDetailTimeListener selectedDetailTimeListener;


    public void setOnSelectedDateListener(OnSelectedDetailTimeListener selectedDetailTimeListener) {
        this.selectedDetailTimeListener = selectedDetailTimeListener;
    }

    public interface OnSelectedDetailTimeListener {
        public void selectedDetailTime(int hour, int minute);

    }

    public SelectDetailTimeDialog(Context context) {
        this.mContext = context;
        initView();
        initDialog();
        // hourListener and minuteListener are field initializers, so they already exist when
        // loadData runs here inside the constructor.
        loadData();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(
                R.layout.dlg_selelctdetailtime, null);
        tv_ok = view.findViewById(R.id.tv_ok);
        wheel_hour = view.findViewById(R.id.wheel_hour);
        wheel_minute = view.findViewById(R.id.wheel_minute);
    }

    private void initDialog() {
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.camera_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = WindowManagerUtil.getScreenHeight(mContext);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes (full width, wrapped height, the given offsets) to the
        // window; editing lp alone would not apply them.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
    }


    private void loadData() {
        wheel_hour.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23, "%02d"));
        hourArry = MathUtils.MaxAndMin(0, 24);
        wheel_hour.setCurrentItem(0);

        // Four positions, 0 to 3, one per quarter hour; the value kept comes from minuteArry, so
        // index 2 gives mMinute 30.
        wheel_minute.setViewAdapter(new NumericWheelAdapter(mContext, 0, 3, 1));
        minuteArry = new int[]{0,15,30,45};
        wheel_minute.setCurrentItem(0);


        wheel_hour.addChangingListener(hourListener);
        wheel_minute.addChangingListener(minuteListener);

        initListener();
    }

    OnWheelChangedListener hourListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // mHour changes only when the wheel moves, so it keeps its previous value, 0 at first,
            // if the user never turns it.
            int wheelvalue = hourArry[newValue];
            mHour = wheelvalue;
        }
    };

    OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int wheelvalue = minuteArry[newValue];
            mMinute = wheelvalue;
        }
    };

    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("SelectTimeDiaglog", "initListener()=" + mHour + mMinute);
                selectedDetailTimeListener.selectedDetailTime(mHour, mMinute);
                closeDialog();
            }
        });
    }

    public void showDialog() {
        // Reloads the adapters and returns both wheels to their first item before showing.
        loadData();
        dialog.show();
    }


    public boolean isShow() {
        return dialog.isShowing();
    }


    /**
     * Dismisses only when showing, so repeat calls do nothing.
     */
    public void closeDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
