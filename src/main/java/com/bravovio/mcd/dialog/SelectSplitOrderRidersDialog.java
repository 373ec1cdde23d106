/*
 * Lets the user pick one rider for a split order and assigns the order to that rider over HTTP.
 * The constructor preselects the first rider flagged isSelected == 1, and selectedPosition is then
 * shared by the list click handler, the adapter's radio buttons and the confirm button. Confirm
 * posts ASSIGN_ORDER with the order id and chosen horseman id while a loading dialog shows. On
 * success it shows a toast, closes itself and notifies the AssignSuccessListener; on error it only
 * hides the loading dialog and leaves this dialog open.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.SplitOrderRiders;
import com.bravovio.mcd.bean.request.AssignReqBean;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.CommonUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 拆单订单选择骑手：列出可指派的骑手（isSelected 为 1 的预先选中），确定后把订单指派给选中的骑手
 */
public class SelectSplitOrderRidersDialog extends Dialog {
    private Context mContext;
    private String title;
    private int orderId;
    private String serialNumber;
    private float totalAmount;
    private List<SplitOrderRiders.SplitOrderRider> riders;
    private AssignSuccessListener assignSuccessListener;
    /**
     * Index into riders of the chosen row; -1 means none is chosen, and confirm then refuses to
     * post.
     */
    private int selectedPosition = -1;
    private RidersAdapter adapter;
    /**
     * Created on the first assign and reused for later attempts.
     */
    private LoadingProgressDialog loadingDialog;

    public SelectSplitOrderRidersDialog(Context context, String title, int orderId, String serialNumber, float totalAmount,
                                        List<SplitOrderRiders.SplitOrderRider> riders, AssignSuccessListener listener) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.title = title;
        this.orderId = orderId;
        this.serialNumber = serialNumber;
        this.totalAmount = totalAmount;
        this.riders = riders;
        this.assignSuccessListener = listener;
        // Picks the first flagged rider, e.g. flags [0, 1, 1] give position 1; riders must be
        // non-null.
        for (int i = 0; i < riders.size(); i++) {
            if (riders.get(i).getIsSelected() == 1) {
                selectedPosition = i;
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_select_split_order_riders);
        Window window = getWindow();
        // Full-width, wrapped-height window with decor padding removed, so the sheet spans the
        // screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_order_info)).setText("#" + serialNumber + "    "
                + mContext.getString(R.string.unit_) + StringUtils.formatPrice(totalAmount));
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView lvRiders = findViewById(R.id.lv_riders);
        adapter = new RidersAdapter();
        lvRiders.setAdapter(adapter);
        lvRiders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the single selection; notifyDataSetChanged redraws every row so only the
                // new row's radio is checked.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast instead of posting when nothing is chosen, e.g. no rider was
                // flagged and none was tapped.
                if (selectedPosition < 0) {
                    LogOut.showToast(mContext, R.string.please_select_rider);
                    return;
                }
                postAssignOrder(riders.get(selectedPosition).getHorsemanId());
            }
        });
    }

    private void postAssignOrder(int horsemanId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        // Shown for the whole request and hidden again in both callbacks.
        loadingDialog.show();
        AssignReqBean bean = new AssignReqBean();
        bean.horsemanId = horsemanId;
        bean.orderId = orderId;
        HttpUtil.post(mContext, HttpURL.ASSIGN_ORDER, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Checks isShowing so a loading dialog that is already closed is not dismissed
                // again.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogOut.showToast(mContext, R.string.network_finish);
                // Closes this dialog before notifying the listener.
                dismiss();
                if (assignSuccessListener != null) {
                    assignSuccessListener.onAssignSuccess();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // Keeps the base class's error handling and also hides the loading dialog; this
                // dialog stays open.
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private class RidersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Relies on riders being non-null, as the constructor does.
            return riders.size();
        }

        @Override
        public Object getItem(int position) {
            return riders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field, including the radio state, is rewritten
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_split_order_rider, parent, false);
            }
            // Distance arrives in metres and is shown in kilometres with two decimals, e.g. 1234
            // becomes 1.23; the radio is checked only on the selectedPosition row.
            SplitOrderRiders.SplitOrderRider rider = riders.get(position);
            ((TextView) convertView.findViewById(R.id.tv_rider_name)).setText(rider.getHorsemanName());
            // 距离单位是米，显示为公里
            String distance = new DecimalFormat("0.00").format(rider.getDistance() / 1000.0);
            ((TextView) convertView.findViewById(R.id.tv_rider_info)).setText(mContext.getString(R.string.split_rider_info,
                    CommonUtil.getDeliveryStatus(mContext, rider.getDeliveryStatus()),
                    rider.getReceiveOrders(), rider.getMaxReceiveOrders(), distance));
            ((RadioButton) convertView.findViewById(R.id.rb_select)).setChecked(position == selectedPosition);
            return convertView;
        }
    }

    public interface AssignSuccessListener {
        void onAssignSuccess();
    }
}
