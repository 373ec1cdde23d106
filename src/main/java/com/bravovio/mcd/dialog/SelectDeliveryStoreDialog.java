/*
 * Shows a dialog for picking up to five delivery stores from a ListView. The adapter reports each
 * check change, and the dialog mirrors it in selectedStores, updating the count on the confirm
 * button and enabling the button only for 1 to 5 stores. Confirm passes that same list to the
 * listener, and tapping the title shows a drop-down tip.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.SelectDeliveryStoreAdapter;
import com.bravovio.mcd.bean.DeliveryStore;
import com.bravovio.mcd.popWindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SelectDeliveryStoreDialog extends Dialog {

    private Context activityContext;

    private ListView lv;
    private TextView btnEnsure;
    private TextView btnCancel;
    private TextView title;
    private DialogClickListener mDialogClickListener;
    private List<DeliveryStore> deliveryStores;
    /**
     * Running selection built only from the adapter's check callbacks; it starts empty, so the
     * first button text shows 0.
     */
    private List<DeliveryStore> selectedStores = new ArrayList<>();

    public SelectDeliveryStoreDialog(Context context, List<DeliveryStore> deliveryStores, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.deliveryStores = deliveryStores;
        this.mDialogClickListener = listener;
        this.activityContext = context;
    }


    //可选择多个deliveryStore点（最多5个）
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Outside touches do not close this dialog; it ends through the buttons or the listener.
        setCanceledOnTouchOutside(false);

    }


    private void initListener() {
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(SelectDeliveryStoreDialog.this);
                } else {
                    SelectDeliveryStoreDialog.this.dismiss();
                }
            }
        });
        //确定
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickListener != null) {
                    // The listener gets the selectedStores list itself, and the dialog stays open
                    // unless the listener dismisses it.
                    mDialogClickListener.onConfirmClick(SelectDeliveryStoreDialog.this, selectedStores);
                } else {
                    SelectDeliveryStoreDialog.this.dismiss();
                }
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the tips_delivery_store text in a popup anchored under the title.
                showTips(view, getContext().getResources().getString(R.string.tips_delivery_store));
            }
        });

    }

    /**
     * reason is final so the anonymous ViewInterface can read it when the popup view is built; the
     * text is written only for the popup_down_tv layout.
     */
    private void showTips(View view, final String reason) {
        new CommonPopupWindow.Builder(activityContext)
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_tv) {
                            ((TextView) view.findViewById(R.id.text_reason)).setText(reason);

                        }
                    }
                })
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(view);


    }


    private void initData() {
        btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedStores.size()));
        SelectDeliveryStoreAdapter adapter = new SelectDeliveryStoreAdapter(deliveryStores, new SelectDeliveryStoreAdapter.ItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChanged(DeliveryStore store, boolean checked) {
                if (checked) {
                    selectedStores.add(store);
                } else {
                    // remove drops the first element equal to store, so unchecking undoes a
                    // matching earlier check.
                    selectedStores.remove(store);
                }
                btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedStores.size()));
                // Valid range is 1 to 5 stores: for example 5 enables confirm, while 0 or 6
                // disables it.
                btnEnsure.setEnabled(selectedStores.size() > 0 && selectedStores.size() < 6);

            }
        });
        lv.setAdapter(adapter);
    }

    private void initView() {
        setContentView(R.layout.dialog_select_delivery_store);
        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        lv = (ListView) findViewById(R.id.lv);
        title = ((TextView) findViewById(R.id.title));

    }

    /**
     * Button callbacks; when a listener is set, dismissing is left to it.
     */
    public interface DialogClickListener {
        /**
         * 取消
         */
        void onCancelClick(Dialog dialog);

        /**
         * 确定
         */
        void onConfirmClick(Dialog dialog, List<DeliveryStore> stores);
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

}
