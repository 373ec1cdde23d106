/*
 * Lists riders for a single order and lets the user assign that order to one of them. Each row
 * shows the rider's name, a delivery status text from CommonUtil, and the rider's current load
 * against their maximum. Tapping assign sends the request at once when the rider still has room.
 * Otherwise a confirmation dialog appears first, and its yes button sends the same request. A
 * loading dialog shows while the request runs, and on success the registered OnDialogCloseListener
 * is called and a toast is shown.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.GetAssignListBean;
import com.bravovio.mcd.bean.request.AssignReqBean;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.CommonUtil;
import com.bravovio.mcd.util.LogOut;

import java.util.List;

import org.json.JSONObject;

public class GetAssignListAdapter extends CustomBaseAdapter<GetAssignListBean.HorsemanData> {

    protected static final String TAG = "GetAssignListAdapter";
    private Context mContext;
    private List<GetAssignListBean.HorsemanData> mList;
    /**
     * The order that every assignment from this adapter refers to; it is fixed at construction.
     */
    private int mOrderId;
    private LoadingProgressDialog loadingDialog;

    private OnDialogCloseListener mOnDialogCloseListener;

    public void setOnDialogCloseListener(OnDialogCloseListener onDialogCloseListener) {
        mOnDialogCloseListener = onDialogCloseListener;
    }

    public GetAssignListAdapter(Context context, List<GetAssignListBean.HorsemanData> datas, int orderId, int resId) {
        super(context, datas, resId);
        this.mContext = context;
        mOrderId = orderId;
        mList = datas;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(redId, parent, false);
            holder = new ViewHolder();
            holder.tvHorsemanName = (TextView) convertView.findViewById(R.id.tv_horseman_name);
            holder.btnAssign = (TextView) convertView.findViewById(R.id.btn_assign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GetAssignListBean.HorsemanData assignData = mList.get(position);
        String deliveryStatus = CommonUtil.getDeliveryStatus(mContext, assignData.deliveryStatus);
        // The load adds orders waiting and orders in delivery together. For example, 2 current, 1
        // in delivery and a maximum of 5 gives "name-status（3/5）".
        holder.tvHorsemanName.setText(assignData.horsemanName + "-" + deliveryStatus + "（" + ((assignData.currentOrderNumber + assignData.currentDeliveryOrderNumber) + "/" + assignData.maxOrderNumber) + "）");
        holder.btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative and a zero remaining count both lead to the same confirmation, so the
                // user can still assign past the limit by answering yes.
                if (assignData.remainCanAcceptOrderCount < 0) {
                    showDialog(assignData.horsemanId, String.format(mContext.getString(R.string.tips_assigned_limit), assignData.horsemanName));
                } else if (assignData.remainCanAcceptOrderCount == 0) {
                    showDialog(assignData.horsemanId, String.format(mContext.getString(R.string.tips_assigned_limit), assignData.horsemanName));
                } else {
                    postAssignOrder(assignData.horsemanId);
                }
            }
        });
        return convertView;
    }

    /**
     * Builds a confirmation dialog with no title that cannot be cancelled. Only the yes button
     * posts the assignment, and both buttons close the dialog.
     */
    private void showDialog(final int horsemanId, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                postAssignOrder(horsemanId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_notitle);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The loading dialog is created on the first call and reused, so repeated assignments share
     * one dialog instance.
     */
    private void postAssignOrder(final int horsemanId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingDialog.show();

        AssignReqBean assignReqBean = new AssignReqBean();

        assignReqBean.horsemanId = horsemanId;
        assignReqBean.orderId = mOrderId;

        // JsonUitls builds the request body from the bean, which is posted to the assign-order
        // endpoint. Both callbacks close the loading dialog if it is still showing.
        HttpUtil.post(mContext, HttpURL.ASSIGN_ORDER, JsonUitls.parameters(mContext, assignReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
                LogOut.showToast(mContext, R.string.network_finish);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {

                // Error reporting is left to the base ResultCallback; this override only adds
                // closing the loading dialog.
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private class ViewHolder {
        //骑手名字
        private TextView tvHorsemanName;
        //指派
        private TextView btnAssign;
    }

    /**
     * Called only after an assignment request succeeds.
     */
    public interface OnDialogCloseListener {
        void onDialogClose();
    }
}
