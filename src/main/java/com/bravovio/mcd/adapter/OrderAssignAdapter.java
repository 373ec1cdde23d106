/*
 * Binds a list of delivery orders into reusable rows and shows, for each row, the order's fields,
 * its tag badges and a set of action buttons that depend on the tab the adapter serves and on the
 * account's permissions. Row taps open a detail screen, and button taps go to an ItemClickListener
 * the host registers. The host can then call getSplitOrderRiders or showHorsemanDialog, which post
 * a network request, show a rider-selection dialog when riders come back, and report completion
 * through OnDialogCloseListener. Both request paths share one lazily created loading dialog.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.GetAssignListBean;
import com.bravovio.mcd.bean.OrderAssignBean;
import com.bravovio.mcd.bean.SplitOrderRiders;
import com.bravovio.mcd.bean.request.AssignListReqBean;
import com.bravovio.mcd.bean.request.SplitOrderRidersReq;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.SelectHorsemanDialog;
import com.bravovio.mcd.dialog.SelectSplitOrderRidersDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.module.turnorder.TurnOrderDetailActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * Rows are instances of OrderAssignList, and the constructor's fragmentTag fixes, for the
 * adapter's whole life, which switch branch in getView decides button visibility.
 */
public class OrderAssignAdapter extends CustomBaseAdapter<OrderAssignBean.OrderAssignData.OrderAssignList> {
    protected static final String TAG = "OrderAssignAdapter";

    /**
     * Same list passed to the superclass; getCount, getItem and getView read it directly, so
     * changes the caller makes to this list show up on the next notify and redraw.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> mList;
    private Context mContext;
    /**
     * Read in getView as 0, 1, 2 or 3, matching the tab labels in the switch. Because it never
     * changes, a recycled row always goes through the same branch as when it was first bound.
     */
    private int mFragmentTag;
    /**
     * Stored with setTag on btnLeft or btnMiddle so that one click handler can tell whether the
     * button currently means force-complete or transfer.
     */
    public static final String TAG_COMPLETE = "tagComplete";
    public static final String TAG_TRANSFEREE = "tagTransferee";
    /**
     * Created on first use by either network method and reused afterwards, so both request paths
     * show and dismiss the same loading indicator.
     */
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Holds only the most recent rider dialog. A getAssignList response fills whichever dialog is
     * stored here when the response arrives, not necessarily the one that started the request.
     */
    private SelectHorsemanDialog mDialog;
    private ItemClickListener mItemClickListener;

    /**
     * Caches the row's child views on the row itself, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder {
        private TextView tvSerialNumber, tvDeliveryman, tvDelivery, tvOrderNo, tvOrderStatus,
                tvReceiverAddress, tvExpectedFinishTime, tvPayment, tvTotalAmount, tvStore,
                btnMiddle, btnLeft, btnAssign, btnReassign;
        private View vipView, subscribeView, bigOrderView, reminderView, exceptionView, beenHurtView;
        private LinearLayout llDeliverymanBar;
        private ImageView ivShowTime;
    }

    public OrderAssignAdapter(Context context, List<OrderAssignBean.OrderAssignData.OrderAssignList> list, int fragmentTag, int resId) {
        super(context, list, resId);
        mContext = context;
        mFragmentTag = fragmentTag;
        mList = list;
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
            convertView = inflater.inflate(redId, null);
            holder = new ViewHolder();
            holder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);//流水号
            holder.llDeliverymanBar = convertView.findViewById(R.id.ll_deliveryman_bar);//骑手
            holder.tvDeliveryman = convertView.findViewById(R.id.tv_deliveryman);//骑手name
            holder.tvDelivery = convertView.findViewById(R.id.tv_delivery);
            holder.tvOrderNo = convertView.findViewById(R.id.tv_order_no);//订单号
            holder.tvOrderStatus = convertView.findViewById(R.id.tv_order_status);//订单状态
            holder.tvReceiverAddress = convertView.findViewById(R.id.tv_receiver_address);//顾客地址
            holder.tvExpectedFinishTime = convertView.findViewById(R.id.tv_expected_finish_time);//截止时间
            holder.tvPayment = convertView.findViewById(R.id.tv_payment);//是否线上支付
            holder.tvTotalAmount = convertView.findViewById(R.id.tv_total_amount);//总价
            holder.vipView = convertView.findViewById(R.id.vip);//VIP标签 0-非VIP订单 1-VIP订单
            holder.subscribeView = convertView.findViewById(R.id.subscribe);
            holder.bigOrderView = convertView.findViewById(R.id.big_order);//抢单大单
            holder.reminderView = convertView.findViewById(R.id.reminder);//催单标签 0-否 1-是
            holder.exceptionView = convertView.findViewById(R.id.exception);//订单是否异常,0-无异常，1-异常，2-异常已完结
            holder.beenHurtView = convertView.findViewById(R.id.been_hurt);//已抢
            holder.tvStore = convertView.findViewById(R.id.tv_store);//店铺名称
            holder.btnMiddle = convertView.findViewById(R.id.btn_middle); //转单
            holder.btnLeft = convertView.findViewById(R.id.btn_left); //转单或强制完结
            holder.btnAssign = convertView.findViewById(R.id.btn_assign);  //指派
            holder.btnReassign = convertView.findViewById(R.id.btn_reassign); //重新指派
            holder.ivShowTime = convertView.findViewById(R.id.iv_show_time);//显示提前时间
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData = mList.get(position);
        holder.tvSerialNumber.setText("# " + orderAssignData.serialNumber);
        holder.tvOrderNo.setText(UIUtils.getString(R.string.seeorder_orderno) + orderAssignData.orderNo);
        // The full address is shown only when dataType is 0; any other value shows a fixed
        // hidden-address string.
        holder.tvReceiverAddress.setText(orderAssignData.dataType == 0 ? orderAssignData.receiverAddress : UIUtils.getString(R.string.user_address_hidden));
        holder.tvStore.setText(orderAssignData.storeName);
        holder.tvPayment.setText(orderAssignData.payType == 0 ? R.string.online_pay : R.string.offline_pay);
        holder.tvTotalAmount.setText(String.valueOf(orderAssignData.totalAmount));
        // A positive preDeliveryTime takes priority: it gets an accent colour and the clock icon,
        // and it is multiplied by 1000 before formatting. The long literal makes the product long,
        // so a value of 1,700,000,000 gives 1,700,000,000,000 without int overflow.
        // expectedFinishTime is formatted without scaling, so the two fields are on different
        // scales.
        if (orderAssignData.preDeliveryTime > 0) {
            holder.tvExpectedFinishTime.setTextColor(mContext.getResources().getColor(R.color.color_F29C30));
            holder.ivShowTime.setVisibility(View.VISIBLE);
            holder.tvExpectedFinishTime.setText(DateFormatUtil.stampToDateOfHM(orderAssignData.preDeliveryTime * 1000L));
        } else {
            holder.tvExpectedFinishTime.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
            holder.ivShowTime.setVisibility(View.GONE);
            holder.tvExpectedFinishTime.setText(DateFormatUtil.stampToDateOfHM(orderAssignData.expectedFinishTime));
        }
        holder.tvOrderStatus.setText(getOrderStatusStr(orderAssignData.orderStatus));
        // Each badge is hidden at 0 and shown at any other value, except the big-order badge,
        // which here is shown only for exactly 1.
        holder.vipView.setVisibility(orderAssignData.vipOrder == 0 ? View.GONE : View.VISIBLE);
        holder.subscribeView.setVisibility(orderAssignData.sendType == 0 ? View.GONE : View.VISIBLE);
        holder.bigOrderView.setVisibility(orderAssignData.isBigOrder == 1 ? View.VISIBLE : View.GONE);
        holder.exceptionView.setVisibility(orderAssignData.isException == 0 ? View.GONE : View.VISIBLE);
        holder.reminderView.setVisibility(orderAssignData.isHasten == 0 ? View.GONE : View.VISIBLE);

        // For isBigOrder equal to 2, the big-order badge is forced back on when horsemanId is 0,
        // overriding the line above. Otherwise the been-hurt badge is shown instead. For example,
        // isBigOrder 2 with horsemanId 57 shows only beenHurtView.
        if (orderAssignData.isBigOrder == 2) {
            if (orderAssignData.horsemanId == 0) {
                holder.beenHurtView.setVisibility(View.GONE);
                holder.bigOrderView.setVisibility(View.VISIBLE);
            } else {
                holder.beenHurtView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.beenHurtView.setVisibility(View.GONE);
        }
        // Transfer needs the account-level flag in every tab. Tab 2 also hides it when a big order
        // of type 2 already has a rider (horsemanId not 0).
        boolean transfereeVisible;
        if (mFragmentTag == 2) {
           transfereeVisible = AccountInfoManager.getAssignExtCompany() && (orderAssignData.isBigOrder != 2 || orderAssignData.horsemanId == 0);
        } else {
           transfereeVisible = AccountInfoManager.getAssignExtCompany();
        }
        switch (mFragmentTag) {
            case 0://新订单
                holder.llDeliverymanBar.setVisibility(View.GONE); //骑手

                // In this tab btnAssign keeps its layout text, while tab 1 relabels it as
                // replace-rider. The adapter's tab never changes, so a recycled row never carries
                // the other label over.
                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionAssign() ? View.VISIBLE : View.GONE); //指派按钮
                holder.btnMiddle.setVisibility(View.GONE); //转单
                if (transfereeVisible) { //转单
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnLeft.setText(R.string.transferee);
                    holder.btnLeft.setTag(TAG_TRANSFEREE);
                } else {
                    holder.btnLeft.setVisibility(View.GONE);
                }
                holder.btnReassign.setVisibility(View.GONE); //重新指派按钮
                break;
            case 1://配送中
                holder.llDeliverymanBar.setVisibility(View.VISIBLE); //骑手
                holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionChangeRider() ? View.VISIBLE : View.GONE); //替换骑手按钮
                holder.btnAssign.setText(R.string.replace_the_rider);
                holder.btnMiddle.setVisibility(View.GONE); //转单
                holder.btnLeft.setVisibility(View.GONE); //转单
                holder.btnReassign.setVisibility(AccountInfoManager.hasPermissionReassign() ? View.VISIBLE : View.GONE); //重新指派按钮
                break;
            case 2://已接受
                holder.llDeliverymanBar.setVisibility(View.VISIBLE); //骑手
                if (TextUtils.isEmpty(orderAssignData.horsemanName)) {
                    holder.tvDeliveryman.setText(R.string.no_rider_information);
                    holder.tvDelivery.setVisibility(View.GONE);
                } else {
                    holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                    holder.tvDelivery.setVisibility(View.VISIBLE);
                }
                holder.btnAssign.setVisibility(AccountInfoManager.hasPermissionAssign() ? View.VISIBLE : View.GONE); //指派按钮
                // Only when isException is 2 can force-complete appear. The four combinations of
                // transfer and complete permission give, in order: two buttons (left completes,
                // middle transfers); left transfers; left completes; no buttons. The tags set here
                // are what the click handlers dispatch on.
                if (orderAssignData.isException == 2) {//异常订单已完结
                    boolean completeException;
                    // With a role, permission comes from the account. Without one, it comes from
                    // the order's own completeExceptionOrder field, where only 1 grants it.
                    if (AccountInfoManager.isHasRole()){
                        completeException = AccountInfoManager.isCompleteExceptionOrder();
                    }else {
                        completeException = orderAssignData.completeExceptionOrder == 1;
                    }
                    if (transfereeVisible && completeException) {
                        holder.btnMiddle.setVisibility(View.VISIBLE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.force_complete);
                        holder.btnLeft.setTag(TAG_COMPLETE);
                        holder.btnMiddle.setText(R.string.transferee);
                        holder.btnMiddle.setTag(TAG_TRANSFEREE);
                    } else if (transfereeVisible) {
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.transferee);
                        holder.btnLeft.setTag(TAG_TRANSFEREE);
                    } else if (completeException) {
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.force_complete);
                        holder.btnLeft.setTag(TAG_COMPLETE);
                    } else {
                        holder.btnMiddle.setVisibility(View.GONE); //转单
                        holder.btnLeft.setVisibility(View.GONE);
                    }
                } else {
                    // Outside the exception case, transfer is offered only for an unclaimed big
                    // order of type 2. transfereeVisible is not checked in this branch.
                    if (orderAssignData.isBigOrder == 2 && orderAssignData.horsemanId == 0) {//抢单大单且没有骑手
                        holder.btnMiddle.setVisibility(View.GONE);
                        holder.btnLeft.setVisibility(View.VISIBLE);
                        holder.btnLeft.setText(R.string.transferee);
                        holder.btnLeft.setTag(TAG_TRANSFEREE);
                    } else {
                        holder.btnMiddle.setVisibility(View.GONE); //转单
                        holder.btnLeft.setVisibility(View.GONE);
                    }
                }
                holder.btnReassign.setVisibility(AccountInfoManager.hasPermissionReassign() ? View.VISIBLE : View.GONE); //重新指派按钮
                break;
            case 3://已完结
                holder.llDeliverymanBar.setVisibility(View.VISIBLE); //骑手
                if (TextUtils.isEmpty(orderAssignData.horsemanName)) {
                    holder.tvDeliveryman.setText(R.string.no_rider_information);
                    holder.tvDelivery.setVisibility(View.GONE);
                } else {
                    holder.tvDeliveryman.setText(orderAssignData.horsemanName);
                    holder.tvDelivery.setVisibility(View.VISIBLE);
                }

                holder.btnAssign.setVisibility(View.GONE); //指派按钮
                holder.btnMiddle.setVisibility(View.GONE);
                holder.btnLeft.setVisibility(View.GONE);
                holder.btnReassign.setVisibility(View.GONE); //重新指派按钮
                break;
        }
        // Orders whose status is -113 open TurnOrderDetailActivity, and all others open
        // OrderDetailActivity. Both receive the id, the status and hideButton=true as extras.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent;
                if (orderAssignData.orderStatus == -113) {
                    mIntent = new Intent(mContext, TurnOrderDetailActivity.class);
                } else {
                    mIntent = new Intent(mContext, OrderDetailActivity.class);
                }

                mIntent.putExtra("orderId", orderAssignData.orderId);
                mIntent.putExtra("workStatus", orderAssignData.orderStatus);
                mIntent.putExtra("hideButton", true);
                mContext.startActivity(mIntent);
            }
        });
        // Both side buttons share this dispatch. A missing listener or a null tag makes the click
        // do nothing. Any other tag value is ignored as well.
        holder.btnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && v.getTag() != null) {
                    if (TAG_TRANSFEREE.equals(v.getTag())) {
                        mItemClickListener.onTransfereeClickListener(orderAssignData.orderId, orderAssignData.storeId);
                    } else if (TAG_COMPLETE.equals(v.getTag())) {
                        mItemClickListener.onCompleteClickListener(orderAssignData.orderId);
                    }
                }
            }
        });
        holder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && v.getTag() != null) {
                    if (TAG_TRANSFEREE.equals(v.getTag())) {
                        mItemClickListener.onTransfereeClickListener(orderAssignData.orderId, orderAssignData.storeId);
                    } else if (TAG_COMPLETE.equals(v.getTag())) {
                        mItemClickListener.onCompleteClickListener(orderAssignData.orderId);
                    }
                }
            }
        });
        // Assign and reassign hand the whole order to the host, which may then call
        // getSplitOrderRiders or showHorsemanDialog on this adapter.
        holder.btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAssignClickListener(orderAssignData);
                }
            }
        });
        holder.btnReassign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onReassignClickListener(orderAssignData);
                }
            }
        });
        holder.ivShowTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.showPreTime(v, orderAssignData);
                }
            }
        });

        // The returned view carries its ViewHolder as its tag, which the else branch above relies
        // on when this view is passed back in for reuse.
        return convertView;
    }

    /**
     * get order status title
     */
    private String getOrderStatusStr(int orderStatus) {
        // Maps the numeric status to an index into the string-array resource. Several codes share
        // an entry: 3 and 31 give index 3, and 4 and 9 give index 4. The highest index used is 17,
        // so the array needs at least 18 entries. An unlisted code such as 42 is shown as the text
        // "42".
        String[] orderStatusArray = mContext.getResources().getStringArray(R.array.assign_orders_status);
        String orderStatusStr;
        switch (orderStatus) {
            case 1: //待接受
                orderStatusStr = orderStatusArray[1];
                break;
            case 2: //待配送
                orderStatusStr = orderStatusArray[2];
                break;
            case 31: //已接受
            case 3: //已接受
                orderStatusStr = orderStatusArray[3];
                break;
            case 4: //配送中
            case 9: //配送中
                orderStatusStr = orderStatusArray[4];
                break;
            case 5: //配送完成
                orderStatusStr = orderStatusArray[5];
                break;
            case 6: //已取消
                orderStatusStr = orderStatusArray[6];
                break;
            case 7: //退款中
                orderStatusStr = orderStatusArray[7];
                break;
            case 8: //退款完成
                orderStatusStr = orderStatusArray[8];
                break;
            case 100: //配送中
                orderStatusStr = orderStatusArray[9];
                break;
            case 102: //正在退款
                orderStatusStr = orderStatusArray[10];
                break;
            case -100: //正在修改地址
                orderStatusStr = orderStatusArray[11];
                break;
            case -1: //待接受
                orderStatusStr = orderStatusArray[0];
                break;
            case -101: //修改地址成功
                orderStatusStr = orderStatusArray[12];
                break;
            case -110: //未顺路单
                orderStatusStr = orderStatusArray[13];
                break;
            case -113: //顺路单
                orderStatusStr = orderStatusArray[14];
                break;
            case -111: //未接受
                orderStatusStr = orderStatusArray[15];
                break;
            case -112: //转单成功
                orderStatusStr = orderStatusArray[16];
                break;
            case 10: //已取餐
                orderStatusStr = orderStatusArray[17];
                break;
            default:
                orderStatusStr = orderStatus + "";
                break;
        }
        return orderStatusStr;
    }

    /**
     * Registers the callback fired after a split-order rider is assigned, or when the rider dialog
     * from showHorsemanDialog is dismissed.
     */
    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        mOnDialogCloseListener = listener;
    }

    private OnDialogCloseListener mOnDialogCloseListener;

    public interface OnDialogCloseListener {

        void onDialogClose();
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Implemented by the host. Tap handlers in getView call it only when it is non-null, so with
     * no listener set the buttons do nothing.
     */
    public interface ItemClickListener {
        void onAssignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList mData);

        void onReassignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList mData);

        void onTransfereeClickListener(int orderId, int storeId);

        void onCompleteClickListener(int orderId);

        void showPreTime(View view,OrderAssignBean.OrderAssignData.OrderAssignList mData);
    }


    /**
     * Shows the shared loading dialog and posts the order and store ids to SPLIT_ORDER_RIDERS. On
     * success, the response is parsed with Gson. An empty or missing rider list gives a toast, and
     * a non-empty one opens the split-order selection dialog. A parse exception gives a
     * parsing-failure toast. The loading dialog is dismissed after any of these outcomes, and also
     * on the error callback after the superclass handling runs.
     */
    public void getSplitOrderRiders(final OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData) {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
        SplitOrderRidersReq req = new SplitOrderRidersReq();
        req.setOrderId(orderAssignData.orderId);
        req.setStoreId(orderAssignData.storeId);
        HttpUtil.post(mContext, HttpURL.SPLIT_ORDER_RIDERS, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                Gson gson = new Gson();
                try {
                    SplitOrderRiders riders = gson.fromJson(obj.toString(), SplitOrderRiders.class);
                    List<SplitOrderRiders.SplitOrderRider> ridersList = riders.getData();
                    if (ridersList == null || ridersList.isEmpty()){
                        LogOut.showToast(mContext, mContext.getString(R.string.no_rider_is_available));
                    }else {
                        showSelectSplitOrderRiderDialog(ridersList, orderAssignData);
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
                if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
            }
            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Uses the select-rider title when the order has no rider yet (horsemanId 0), and the
     * replace-rider title otherwise. A successful assignment is forwarded to
     * mOnDialogCloseListener so that the host can refresh.
     */
    private void showSelectSplitOrderRiderDialog(List<SplitOrderRiders.SplitOrderRider> ridersList, final OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData){
        String title = mContext.getString(orderAssignData.horsemanId == 0 ? R.string.select_horseman_title : R.string.replace_the_rider);
        SelectSplitOrderRidersDialog dialog = new SelectSplitOrderRidersDialog(mContext,
                title, orderAssignData.orderId,
                orderAssignData.serialNumber, orderAssignData.totalAmount,ridersList, new SelectSplitOrderRidersDialog.AssignSuccessListener() {
            @Override
            public void onAssignSuccess() {
                if (mOnDialogCloseListener != null){
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });
        dialog.show();
    }




    /**
     * 弹出骑手列表
     *
     * @param storeId
     * @param orderId
     */
    public void showHorsemanDialog(int storeId, int orderId) {
        // Each call builds a fresh dialog and overwrites mDialog. The dialog is created and wired
        // here but not shown; getAssignList shows it only once the rider list arrives and is not
        // empty.
        mDialog = null;
        mDialog = new SelectHorsemanDialog(mContext, R.style.Dialog);
        mDialog.setStoreId(storeId);
        mDialog.setOrderId(orderId);
        mDialog.create();
        // The dialog's own close event dismisses it, and that dismissal fires the dismiss listener
        // below, so the host's OnDialogCloseListener is reached through that chain whichever way
        // the dialog closes.
        mDialog.setOnDialogCloseListener(new SelectHorsemanDialog.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });
        getAssignList(storeId);
    }

    /**
     * 获取骑手列表
     */
    private void getAssignList(int storeId) {
        // Posts the store id to GET_ASSIGN_LIST. Unlike getSplitOrderRiders, the loading dialog is
        // dismissed before parsing. An empty or missing rider list dismisses mDialog and shows a
        // toast. Otherwise the data is handed to mDialog, which is shown if it is not already
        // visible. A parse exception shows only a toast.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
        AssignListReqBean reqBean = new AssignListReqBean();
        reqBean.storeId = storeId;
        HttpUtil.post(mContext, HttpURL.GET_ASSIGN_LIST, JsonUitls.parameters(mContext, reqBean), new ResultCallback() {
            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
            }

            @Override
            public void successCallBack(JSONObject obj) {
                if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
                Gson gson = new Gson();
                try {
                    GetAssignListBean getAssignListBean = gson.fromJson(obj.toString(), GetAssignListBean.class);

                    List<GetAssignListBean.HorsemanData> data = getAssignListBean.data;
                    // The return here skips the setListData call below, so an empty response never
                    // reaches the dialog's list.
                    if (data == null || data.isEmpty()) {

                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        LogOut.showToast(mContext, mContext.getString(R.string.no_rider_is_available));
                        return;
                    }

                    if (mDialog != null) {
                        mDialog.setListData(data);
                        if (!mDialog.isShowing()) {//未显示，则显示dialog
                            mDialog.show();
                        }
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }

            }
        });
    }
}
