/*
 * Shows one order's details, fetched from the server by id: products, customer and shop, rider,
 * amounts, status and the delivery company name. onCreate reads the "orderId" extra, shows the
 * loading dialog and posts the request. The network callback parses the JSON and posts a Message
 * to mHandler, which runs on the main thread. mHandler then either builds the detail screen
 * (initView, initData, initEvent, in that order) or swaps in an error layout whose refresh button
 * repeats the request. The parsed bean in orderDetailInfoBean is shared by initData and every
 * click listener, which read it at click time.
 */
package com.bravovio.mcd.module.turnorder;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.ExtOrderDetailInfoBean;
import com.bravovio.mcd.bean.ExtOrderInfo;
import com.bravovio.mcd.bean.request.OrderHandleRequest;
import com.bravovio.mcd.dialog.CallUpDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.OrderStatusEntry;
import com.bravovio.mcd.module.orderDetail.DeliveryRecordActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.NavigationUtils;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.RightAndLeftTextView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * desc   : 转单详情页面
 */
public class TurnOrderDetailActivity extends Activity {
    private static final String TAG = "TurnOrderDetailActivity";
    private View actualItem;
    private TextView actualMoney;
    private View btnBack;
    private TextView btnCopy;
    private TextView btnCopyDeliveryNumber;
    private ImageView btnNavigationCustomer;
    private ImageView btnNavigationShop;
    private ImageView btnPhoneCustomer;
    private ImageView btnPhoneShop;
    private View extraItem;
    private TextView extraMoney;
    private TextView horsemanPhone;
    private ImageView imgPaid;
    private LinearLayout llOrderDetails;
    private LoadingProgressDialog loadingDialog;
    private TextView mTvRefresh;
    /**
     * Null until mHandler receives a success message. initData and all listeners dereference it,
     * so they are wired only after it has been set.
     */
    private ExtOrderDetailInfoBean orderDetailInfoBean;
    /**
     * Read once in onCreate and reused for every request, including retries. It is also passed to
     * navigation and to the delivery record screen.
     */
    private int orderId;
    private View partingLine2;
    private View partingLine3;
    private TextView payMoney;
    private TextView payType;
    private TextView serialNumber;
    private TextView shipmentHistory;
    /**
     * Copied from orderStatus in initData. deliveryOvertime reads it, so that method needs
     * initData to have run first.
     */
    private int status;
    private TextView textAddressCustomer;
    private TextView textAddressShop;
    private TextView textCustomerName;
    private RightAndLeftTextView textDeliveryNumber;
    private TextView textHorsemanName;
    private TextView textInvoiceHead;
    private RightAndLeftTextView textOrderNumber;
    private TextView textRemark;
    private TextView textShopName;
    private TextView textTimeArrive;
    private RightAndLeftTextView textTip;
    private TextView titleTimeArriveResidue;
    private TextView totalMoney;
    private TextView tvTransferCompany;

    /**
     * A Handler built without a Looper binds to the looper of the thread constructing it. This
     * field is initialised with the activity on the main thread, so handleMessage can touch views
     * whatever thread the network callback used.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The dialog is dismissed first, whatever the result, so it never stays over either
            // the detail or the error screen.
            if (TurnOrderDetailActivity.this.loadingDialog != null && TurnOrderDetailActivity.this.loadingDialog.isShowing()) {
                TurnOrderDetailActivity.this.loadingDialog.dismiss();
            }
            // Only what == 1 means success. Any other value is treated as a failure, and obj is
            // then cast to String at the error branch, so a failure message must carry a String or
            // null.
            if (message.what == 1) {
                TurnOrderDetailActivity.this.orderDetailInfoBean = (ExtOrderDetailInfoBean) message.obj;
                TurnOrderDetailActivity.this.initSuccessView();
                return;
            }
            // The error layout must be in place before initError, because initError looks its
            // views up by id in that layout.
            TurnOrderDetailActivity.this.setContentView(R.layout.activity_error_status);
            TurnOrderDetailActivity.this.initError((String) message.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Locks the screen to portrait, so rotation never recreates the activity while a request
        // is in flight.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be created before loadOrderDetail, which shows this dialog straight away.
        this.loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // The extra must be present and stored as an int or Integer. A missing extra yields null,
        // and intValue() then throws a NullPointerException.
        this.orderId = ((Integer) getIntent().getSerializableExtra("orderId")).intValue();
        loadOrderDetail();
        // This layout shows only while loading. The view fields stay null until initView sets the
        // same layout again and binds them.
        setContentView(R.layout.activity_turnorderdetail);
    }

    @Override
    protected void onDestroy() {
        // Dismissing can throw if the window is already gone. The exception is only logged, so
        // destruction still completes.
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops any result message still queued, so handleMessage does not rebuild views after the
        // activity is destroyed.
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The order matters. initView binds the fields, initData fills them from the bean, and
     * initEvent attaches listeners that use both.
     */
    private void initSuccessView() {
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Setting the layout again replaces the loading or error screen. Every findViewById below
        // must run after this call, or it would search the old hierarchy.
        setContentView(R.layout.activity_turnorderdetail);
        this.btnCopyDeliveryNumber = (TextView) findViewById(R.id.btn_copy_delivery_number);
        this.textDeliveryNumber = (RightAndLeftTextView) findViewById(R.id.text_delivery_number);
        this.textTip = (RightAndLeftTextView) findViewById(R.id.text_tip);
        this.horsemanPhone = (TextView) findViewById(R.id.horseman_phone);
        this.textHorsemanName = (TextView) findViewById(R.id.text_horseman_name);
        this.textOrderNumber = (RightAndLeftTextView) findViewById(R.id.text_order_number);
        this.textAddressShop = (TextView) findViewById(R.id.text_address_shop);
        this.btnPhoneShop = (ImageView) findViewById(R.id.btn_phone_shop);
        this.btnNavigationShop = (ImageView) findViewById(R.id.btn_navigation_shop);
        this.textShopName = (TextView) findViewById(R.id.text_shop_name);
        this.totalMoney = (TextView) findViewById(R.id.total_money);
        this.extraItem = findViewById(R.id.extra_item);
        this.extraMoney = (TextView) findViewById(R.id.extra_money);
        this.actualItem = findViewById(R.id.actual_item);
        this.actualMoney = (TextView) findViewById(R.id.actual_money);
        this.llOrderDetails = (LinearLayout) findViewById(R.id.ll_order_details);
        this.textInvoiceHead = (TextView) findViewById(R.id.text_invoice_head);
        this.partingLine2 = findViewById(R.id.parting_line2);
        this.partingLine3 = findViewById(R.id.parting_line3);
        this.textRemark = (TextView) findViewById(R.id.text_remark);
        this.payMoney = (TextView) findViewById(R.id.pay_money);
        this.payType = (TextView) findViewById(R.id.pay_type);
        this.textAddressCustomer = (TextView) findViewById(R.id.text_address_customer);
        this.btnPhoneCustomer = (ImageView) findViewById(R.id.btn_phone_customer);
        this.btnNavigationCustomer = (ImageView) findViewById(R.id.btn_navigation_customer);
        this.textCustomerName = (TextView) findViewById(R.id.text_customer_name);
        this.imgPaid = (ImageView) findViewById(R.id.img_paid);
        this.textTimeArrive = (TextView) findViewById(R.id.text_time_arrive);
        this.titleTimeArriveResidue = (TextView) findViewById(R.id.title_time_arrive_residue);
        this.shipmentHistory = (TextView) findViewById(R.id.shipment_history);
        this.serialNumber = (TextView) findViewById(R.id.serial_number);
        this.btnCopy = (TextView) findViewById(R.id.btn_copy);
        this.btnBack = findViewById(R.id.btn_back);
        this.tvTransferCompany = (TextView) findViewById(R.id.tv_transfer_company);
    }

    private void initEvent() {
        // The "" + prefix turns a null delivery number into the text "null". initData hides this
        // button when deliveryNoExt is empty, so normally only a real number is copied.
        this.btnCopyDeliveryNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ClipboardManager) TurnOrderDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE)).setText("" + TurnOrderDetailActivity.this.orderDetailInfoBean.deliveryNoExt);
                LogOut.showToast(TurnOrderDetailActivity.this.getApplicationContext(), TurnOrderDetailActivity.this.getString(R.string.copied_to_clipboard_successfully));
            }
        });
        // The order number is copied exactly as stored in the bean.
        this.btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ClipboardManager) TurnOrderDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE)).setText(TurnOrderDetailActivity.this.orderDetailInfoBean.orderNo);
                LogOut.showToast(TurnOrderDetailActivity.this.getApplicationContext(), TurnOrderDetailActivity.this.getString(R.string.copied_to_clipboard_successfully));
            }
        });
        // Navigates to the receiver's coordinates and address. initData hides this button unless
        // dataType is 0.
        this.btnNavigationCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.navigate(TurnOrderDetailActivity.this, TurnOrderDetailActivity.this.orderDetailInfoBean.receiverLat, TurnOrderDetailActivity.this.orderDetailInfoBean.receiverLng, TurnOrderDetailActivity.this.orderDetailInfoBean.receiverAddress, TurnOrderDetailActivity.this.orderId, true, 0);
            }
        });
        // Opens the call dialog in customer mode for receiverPhone. The button is hidden with the
        // same dataType rule.
        this.btnPhoneCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CallUpDialog(TurnOrderDetailActivity.this, CallUpDialog.TYPE_CUSTOMER, TurnOrderDetailActivity.this.orderDetailInfoBean.receiverPhone).show();
            }
        });
        // Same navigation call as for the customer, using the store coordinates and supplier
        // address instead.
        this.btnNavigationShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.navigate(TurnOrderDetailActivity.this, TurnOrderDetailActivity.this.orderDetailInfoBean.storeLat, TurnOrderDetailActivity.this.orderDetailInfoBean.storeLng, TurnOrderDetailActivity.this.orderDetailInfoBean.supplierAddress, TurnOrderDetailActivity.this.orderId, true, 0);
            }
        });
        this.btnPhoneShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CallUpDialog(TurnOrderDetailActivity.this, CallUpDialog.TYPE_MERCHANT, TurnOrderDetailActivity.this.orderDetailInfoBean.supplierPhone).show();
            }
        });
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TurnOrderDetailActivity.this.finish();
            }
        });
        // Opens the delivery record screen for this order with type 1. initData shows this entry
        // only when the rider role is 1.
        this.shipmentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TurnOrderDetailActivity.this, DeliveryRecordActivity.class);
                intent.putExtra("orderId", TurnOrderDetailActivity.this.orderId);
                intent.putExtra("type", 1);
                TurnOrderDetailActivity.this.startActivity(intent);
            }
        });
    }

    private void initData() {
        // Saved in the field so that deliveryOvertime can read it without the bean.
        this.status = this.orderDetailInfoBean.orderStatus;
        // products must be non-null. Its note, product list and extra amount are all read below.
        ExtOrderDetailInfoBean.OrderDetail orderDetail = this.orderDetailInfoBean.products;
        // expectedFinishTime is a timestamp, shown as hours and minutes.
        this.textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(this.orderDetailInfoBean.expectedFinishTime));
        // dataType 0 shows the real receiver name and address. Any other value shows the hidden
        // placeholders and also hides the customer navigation and call buttons below.
        this.textCustomerName.setText(this.orderDetailInfoBean.dataType == 0 ? this.orderDetailInfoBean.receiverName : getString(R.string.user_name_hidden));
        this.textAddressCustomer.setText(this.orderDetailInfoBean.dataType == 0 ? this.orderDetailInfoBean.receiverAddress : getString(R.string.user_address_hidden));
        this.btnNavigationCustomer.setVisibility(this.orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);
        this.btnPhoneCustomer.setVisibility(this.orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);
        // Any non-zero isOnlinePay shows the paid badge.
        this.imgPaid.setVisibility(this.orderDetailInfoBean.isOnlinePay == 0 ? View.GONE : View.VISIBLE);
        // payType 0 shows the online-pay label and any other value shows the meal-pay label. This
        // is decided separately from the isOnlinePay badge.
        this.payType.setText(this.orderDetailInfoBean.payType == 0 ? R.string.online_pay : R.string.meal_pay);
        // The currency unit string is placed in front of the formatted pay amount. The same
        // pattern is used for every amount below.
        this.payMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(this.orderDetailInfoBean.payAmount));
        // With a virtual phone, the remark starts with the customer phone, then two spaces, then
        // the note. A null note is appended as the text "null".
        if (StringUtils.isVirtualPhone(this.orderDetailInfoBean.receiverPhone)) {
            this.textRemark.setText(getString(R.string.remark) + getString(R.string.customer_phone_) + this.orderDetailInfoBean.receiverPhone + "  " + orderDetail.note);
        } else {
            this.textRemark.setText(getString(R.string.remark) + orderDetail.note);
        }
        // This condition mirrors the one above. The remark row is hidden only when there is no
        // note and the phone is not virtual, so a virtual phone always shows the row.
        if (TextUtils.isEmpty(orderDetail.note) && !StringUtils.isVirtualPhone(this.orderDetailInfoBean.receiverPhone)) {
            this.textRemark.setVisibility(View.GONE);
            this.partingLine2.setVisibility(View.GONE);
        } else {
            this.textRemark.setVisibility(View.VISIBLE);
            this.partingLine2.setVisibility(View.VISIBLE);
        }
        // The invoice row and its separator appear only when isInvoice is exactly 1. The title
        // text is set anyway.
        this.textInvoiceHead.setVisibility(this.orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        this.partingLine3.setVisibility(this.orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        this.textInvoiceHead.setText(getString(R.string.invoice_title_) + this.orderDetailInfoBean.invoiceTitle);
        // Depth 1 marks top-level products, which get numbering, counts and prices.
        setOrderDetailProduct(orderDetail.product, 1);
        // The total shows totalAmount, while the pay and actual rows both show payAmount.
        this.totalMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(this.orderDetailInfoBean.totalAmount));
        this.extraMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetail.extra));
        // The extra row is shown only for a positive amount. Its text is filled either way.
        this.extraItem.setVisibility(orderDetail.extra > 0.0 ? View.VISIBLE : View.GONE);
        this.actualMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(this.orderDetailInfoBean.payAmount));
        // The actual-paid row appears only for a completed order.
        this.actualItem.setVisibility(this.orderDetailInfoBean.orderStatus == OrderStatusEntry.STATUS_COMPLETE ? View.VISIBLE : View.GONE);
        this.textShopName.setText(this.orderDetailInfoBean.supplierName);
        this.textAddressShop.setText(this.orderDetailInfoBean.supplierAddress);
        this.serialNumber.setText("#" + this.orderDetailInfoBean.serialNumber);
        this.textOrderNumber.setRightText("" + this.orderDetailInfoBean.orderNo);
        // The no-rider text is used only when both name and phone are empty. A phone with no name
        // leaves the name view empty.
        this.textHorsemanName.setText(TextUtils.isEmpty(this.orderDetailInfoBean.horsemanName) && TextUtils.isEmpty(this.orderDetailInfoBean.horsemanPhone) ? getString(R.string.no_rider_information) : this.orderDetailInfoBean.horsemanName);
        this.horsemanPhone.setText(this.orderDetailInfoBean.horsemanPhone);
        this.textDeliveryNumber.setRightText("" + this.orderDetailInfoBean.deliveryNoExt);
        // The copy button is hidden for a null or empty delivery number. The number text itself is
        // still set above.
        this.btnCopyDeliveryNumber.setVisibility(TextUtils.isEmpty(this.orderDetailInfoBean.deliveryNoExt) ? View.GONE : View.VISIBLE);
        // A zero or negative tip hides the tip row completely.
        if (this.orderDetailInfoBean.tips > 0.0) {
            this.textTip.setVisibility(View.VISIBLE);
            this.textTip.setRightText(getString(R.string.unit) + StringUtils.formatPrice(this.orderDetailInfoBean.tips));
        } else {
            this.textTip.setVisibility(View.GONE);
        }
        String companyName = this.orderDetailInfoBean.extCompanyName;
        if (TextUtils.isEmpty(companyName)) {
            // A dash is shown when no company name is given, so the label never ends bare.
            companyName = "—";
        }
        this.tvTransferCompany.setText(getString(R.string.distribution_company) + companyName);
        // The status line under the arrival time shows the mapped status label, not a time.
        this.titleTimeArriveResidue.setText(getOrderStatus(this.orderDetailInfoBean.orderStatus));
        this.shipmentHistory.setVisibility(AccountInfoManager.getHorsemanRole() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a status code to an entry of the turn_orders_status array, which therefore needs at
     * least 15 entries. The codes -102, -101 and 15 all map to index 6. A code that is not listed
     * is returned as its own number, for example 3 becomes "3".
     */
    private String getOrderStatus(int status) {
        String[] statusArray = getResources().getStringArray(R.array.turn_orders_status);
        if (status == -112) {
            return statusArray[13];
        }
        if (status == -111) {
            return statusArray[12];
        }
        if (status == -102 || status == -101) {
            return statusArray[6];
        }
        if (status == -3) {
            return statusArray[14];
        }
        if (status == -2) {
            return statusArray[11];
        }
        if (status == -1) {
            return statusArray[10];
        }
        if (status == 0) {
            return statusArray[0];
        }
        if (status == 2) {
            return statusArray[1];
        }
        if (status == 10) {
            return statusArray[5];
        }
        if (status == 15) {
            return statusArray[6];
        }
        if (status == 5) {
            return statusArray[2];
        }
        if (status == 6) {
            return statusArray[3];
        }
        // A status of 7 skips the switch and reaches the final return, which gives index 4.
        if (status != 7) {
            switch (status) {
                case -92:
                    return statusArray[9];
                case -91:
                    return statusArray[8];
                case -90:
                    return statusArray[7];
                default:
                    // The "" + prefix turns the unmatched code into text instead of a label.
                    return "" + status;
            }
        }
        return statusArray[4];
    }

    /**
     * Adds one row per product to llOrderDetails and recurses into nested products with depth + 1.
     * Depth 1 rows read "1. name", then the count, then a right-aligned price. Deeper rows get
     * depth - 1 "- " prefixes, so depth 3 reads "- - name", and they show no price. The list passed
     * in must be non-null; nested lists are only walked when non-null and non-empty.
     */
    private void setOrderDetailProduct(List<ExtOrderDetailInfoBean.OrderDetail.Product> list, int depth) {
        String countText;
        // RightAndLeftTextView takes pixel sizes, so 14sp is converted here. Plain TextViews are
        // given SP units directly.
        float sp2px = UIUtils.sp2px(14.0f);
        // Top-level names use the title colour. Nested names use the same colour as the details.
        int nameColor = getResources().getColor(depth == 1 ? R.color.title_text_color : R.color.address_text_color);
        int detailColor = getResources().getColor(R.color.address_text_color);
        // Each params object is shared by every view of its kind created in this call. Changing
        // one instance affects all rows of this depth.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weights 4 and 1, with zero width, give the name and count four fifths of the row and the
        // price one fifth.
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f);
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (depth == 1) {
            rowParams.setMargins(0, UIUtils.dip2px(13), 0, 0);
        } else {
            // Every nested depth gets the same 15dp left indent. Only the "- " prefixes tell depth
            // 2 from depth 3.
            rowParams.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(12), 0, 0);
        }
        for (int index = 0; index < list.size(); index++) {
            ExtOrderDetailInfoBean.OrderDetail.Product product = list.get(index);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(rowParams);
            RightAndLeftTextView rightAndLeftTextView = new RightAndLeftTextView(this);
            rightAndLeftTextView.setLayoutParams(nameParams);
            rightAndLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            rightAndLeftTextView.setLeftTextColor(nameColor);
            rightAndLeftTextView.setLeftTextSize(sp2px);
            rightAndLeftTextView.setRightTextColor(detailColor);
            rightAndLeftTextView.setRightTextSize(sp2px);
            TextView priceView = new TextView(this);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            priceView.setTextColor(detailColor);
            priceView.setLayoutParams(priceParams);
            if (depth == 1) {
                // Numbering restarts at 1 for each list, for example "1. name" and then "2. name".
                rightAndLeftTextView.setLeftText((index + 1) + ". " + product.name);
                rightAndLeftTextView.setRightText(product.count + getString(R.string.part));
                priceView.setGravity(Gravity.RIGHT);
                priceView.setText(getString(R.string.unit) + StringUtils.formatPrice(product.price));
            } else {
                StringBuilder indent = new StringBuilder();
                for (int level = depth; level > 1; level--) {
                    indent.append("- ");
                }
                rightAndLeftTextView.setLeftText(indent.toString() + product.name);
                // A nested product with a count of 0 shows no count, instead of "0" followed by
                // the unit text.
                if (product.count == 0) {
                    countText = "";
                } else {
                    countText = product.count + getString(R.string.part) + getResources().getString(R.string.space_narrow);
                }
                rightAndLeftTextView.setRightText(countText);
                // The empty price view still takes its weighted fifth, so nested names line up
                // with the top-level names.
                priceView.setText("");
            }
            linearLayout.addView(rightAndLeftTextView);
            linearLayout.addView(priceView);
            this.llOrderDetails.addView(linearLayout);
            // The note is added right after its product row and before any nested rows, so it sits
            // under the product it belongs to.
            if (product.specialNote != null && product.specialNote.length() > 0) {
                TextView noteView = new TextView(this);
                if (depth == 1) {
                    // noteParams is shared within this call, and both branches depend only on
                    // depth. Every note at one depth therefore gets the same margins.
                    noteParams.setMargins(0, UIUtils.dip2px(2), 0, 0);
                } else {
                    noteParams.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(2), 0, 0);
                }
                noteView.setLayoutParams(noteParams);
                noteView.setBackgroundResource(R.drawable.bg_special_note);
                noteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                noteView.setText("*" + product.specialNote);
                // Opaque white, drawn over the special-note background.
                noteView.setTextColor(Color.WHITE);
                this.llOrderDetails.addView(noteView);
            }
            // Recursing inside the loop appends rows depth first. Product A with children B and C
            // yields A, A's note if any, B, C, and then A's next sibling.
            if (product.product != null && product.product.size() > 0) {
                setOrderDetailProduct(product.product, depth + 1);
            }
        }
    }

    /**
     * Also called by the retry button. Each call shows the dialog again and posts a fresh request
     * for the same orderId.
     */
    private void loadOrderDetail() {
        this.loadingDialog.show();
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = this.orderId;
        HttpUtil.post(this, HttpURL.GET_EXTORDER_INFO, JsonUitls.parameters(this, orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Message message = TurnOrderDetailActivity.this.mHandler.obtainMessage();
                try {
                    // The whole response is parsed into ExtOrderInfo, and its data field becomes
                    // the bean. A parse exception leaves what unset, and the message is filled as
                    // a failure instead.
                    ExtOrderInfo extOrderInfo = new Gson().fromJson(jsonObject.toString(), ExtOrderInfo.class);
                    message.what = 1;
                    message.obj = extOrderInfo.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(TurnOrderDetailActivity.this.getApplicationContext(), message);
                }
                // The message is sent in both cases, so mHandler always dismisses the dialog and
                // picks the screen.
                TurnOrderDetailActivity.this.mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (TurnOrderDetailActivity.this.loadingDialog != null && TurnOrderDetailActivity.this.loadingDialog.isShowing()) {
                    TurnOrderDetailActivity.this.loadingDialog.dismiss();
                }
                TurnOrderDetailActivity.this.setContentView(R.layout.activity_error_status);
                TurnOrderDetailActivity.this.initError(TurnOrderDetailActivity.this.getString(R.string.network_error));
            }
        });
    }

    /**
     * Complete shows the complete text at 14sp in the phone-text colour, and cancel shows the
     * cancelled text at 14sp in orange. Any other status shows the overtime text at 17sp in
     * orange. setTextSize(float) takes SP units.
     */
    private void deliveryOvertime() {
        if (this.status == OrderStatusEntry.STATUS_COMPLETE) {
            this.titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
            this.titleTimeArriveResidue.setTextSize(14.0f);
            this.titleTimeArriveResidue.setText(R.string.order_complete);
        } else if (this.status == OrderStatusEntry.STATUS_CANCEL) {
            this.titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            this.titleTimeArriveResidue.setTextSize(14.0f);
            this.titleTimeArriveResidue.setText(R.string.order_had_cancel);
        } else {
            this.titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            this.titleTimeArriveResidue.setTextSize(17.0f);
            this.titleTimeArriveResidue.setText(R.string.delivery_overtime);
        }
    }

    /**
     * Must run after the error layout is set. The btn_back and tv_error_info lookups below search
     * that layout, and the "" + prefix shows a null message as "null".
     */
    private void initError(String message) {
        View errorBackButton = findViewById(R.id.btn_back);
        ((TextView) findViewById(R.id.tv_error_info)).setText("" + message);
        // Retrying calls loadOrderDetail again, which re-shows the loading dialog. A later
        // success swaps this error layout out through initView.
        this.mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
        this.mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TurnOrderDetailActivity.this.loadOrderDetail();
            }
        });
        // The back button on the error screen closes the activity, the same as the back button on
        // the detail screen.
        errorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TurnOrderDetailActivity.this.finish();
            }
        });
    }
}
