/*
 * Shows a dialog that lets the user pick either one delivery pool or up to five delivery stores,
 * never a mix of both. Both kinds are shown through one shared list, mData, which holds whichever
 * kind is active; the type field records that kind, and tapping the title swaps the contents when
 * both lists were given. Selection flags live on the item beans, so after each item tap or swap
 * the confirm button's count and enabled state are recomputed from mData. Confirm hands the
 * listener the selected stores and the selected pool id together, and the inactive one comes back
 * as null or 0.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.SelectSingleOrMultiAdapter;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.DeliveryPooling;
import com.bravovio.mcd.bean.DeliveryStore;
import com.bravovio.mcd.popWindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择配送站
 */
public class SelectDeliveryStoreAndPoolDialog extends Dialog {

    private Context activityContext;

    private TextView btnEnsure;
    private TextView btnCancel;
    private TextView title;
    private DialogClickListener mDialogClickListener;
    private List<DeliveryStore> deliveryStores;
    private List<DeliveryPooling> deliveryPools;
    /**
     * Backing list handed to the adapter; after that it is only changed in place with clear and
     * addAll, each time followed by notifyDataSetChanged, so the list shows every swap.
     */
    private List<CommonPickerBean> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SelectSingleOrMultiAdapter mAdapter;
    private int type = 0; //0 pool 1 deliveryStore
    /**
     * Kept so toggleType can close the popup built by showTips after switching mode; it stays null
     * until showTips runs.
     */
    private CommonPopupWindow popupWindow;

    public SelectDeliveryStoreAndPoolDialog(Context context, List<DeliveryStore> deliveryStores, List<DeliveryPooling> pools, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.deliveryStores = deliveryStores;
        this.deliveryPools = pools;
        // Pools take priority whenever they are non-null, which matches initView listing pools
        // first when both lists exist.
        this.type = (pools != null ? 0 : 1);
        this.mDialogClickListener = listener;
        this.activityContext = context;
    }


    //可选择 单个pool点 或 多个deliveryStore点（最多5个） 不可混合选
    //优先从pool里选
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it finds the views and builds mAdapter, which initData and
        // initListener then use.
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(true);

    }


    private void initListener() {
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(SelectDeliveryStoreAndPoolDialog.this);
                } else {
                    SelectDeliveryStoreAndPoolDialog.this.dismiss();
                }
            }
        });
        //确定
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickListener != null) {
                    // Both results come from the same mData: in store mode getSelectedPool meets a
                    // store first and gives 0, and in pool mode getSelectedList meets a pool and
                    // gives null, so the receiver can tell the mode by which value is set.
                    mDialogClickListener.onConfirmClick(SelectDeliveryStoreAndPoolDialog.this, getSelectedList(mData),getSelectedPool(mData));
                } else {
                    SelectDeliveryStoreAndPoolDialog.this.dismiss();
                }
            }
        });

        // The title works as the mode switch; when only one list was supplied, initView disables
        // it, so no switch is offered.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleType();
            }
        });

    }

    /**
     * Returns the selected stores in list order, or an empty list when none is ticked. Returns
     * null when data is null or empty, or as soon as any item is not a DeliveryStore, so a single
     * pool anywhere makes the whole result null.
     */
    public List<DeliveryStore> getSelectedList(List<CommonPickerBean> data) {
        if (data == null || data.size() == 0) {
            return null;
        }
        List<DeliveryStore> list = new ArrayList<>();
        for (CommonPickerBean item : data) {
            if(item instanceof DeliveryStore) {
                if (item.isSelected()) {
                    list.add((DeliveryStore) item);
                }
            }else {
                return null;
            }
        }
        return list;
    }

    /**
     * Scans up to the first selected pool and returns its pooling id; 0 means none. 0 is also
     * returned for null or empty data, or as soon as a non-pool item is met. Example: [pool 7
     * unticked, pool 9 ticked] gives 9, while a list starting with a store gives 0 at once.
     */
    public int getSelectedPool(List<CommonPickerBean> data) {
        if (data == null || data.size() == 0) {
            return 0;
        }
        for (CommonPickerBean item : data) {
            if(item instanceof DeliveryPooling) {
                if (item.isSelected()) {
                    return ((DeliveryPooling)item).getPoolingId();
                }
            }else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Flips the mode and refills mData with the other list, then recomputes the confirm button
     * from the selection flags already on those beans; nothing here clears them, so earlier picks
     * in that list still count.
     */
    private void toggleType() {
        if (type == 0) {
            type = 1;
            title.setText(getContext().getResources().getString(R.string.choose_delivery_store_pls));
            mData.clear();
            mData.addAll(deliveryStores);
            mAdapter.notifyDataSetChanged();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            List<DeliveryStore> selectedList = getSelectedList(mData);
            if (selectedList != null) {
                btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedList.size()));
                // Only 1 to 5 stores are valid. Example: three ticked stores show 3 and enable the
                // button; six show 6 and disable it, as does 0.
                btnEnsure.setEnabled(selectedList.size() > 0 && selectedList.size() < 6);
            } else {
                btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), 0));
                // null means mData is empty or holds a non-store item, so no valid store selection
                // exists.
                btnEnsure.setEnabled(false);
            }
        } else {
            type = 0;
            title.setText(getContext().getResources().getString(R.string.choose_delivery_store_pool));
            mData.clear();
            mData.addAll(deliveryPools);
            mAdapter.notifyDataSetChanged();
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            int selectedPool = getSelectedPool(mData);
            // At most one pool is returned, so the count shown is always 1 or 0.
            btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedPool != 0 ? 1 : 0));
            btnEnsure.setEnabled(selectedPool != 0);
        }
    }

    /**
     * Builds a full-width drop-down anchored under view; both of its entries call toggleType, so
     * either one flips the mode. The popup is stored so toggleType can close it.
     */
    private void showTips(View view, String reason) {
        popupWindow = new CommonPopupWindow.Builder(activityContext)
                .setView(R.layout.popup_down_tv2)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down_tv2) {
                            TextView tvPool = ((TextView) view.findViewById(R.id.text_pool));
                            TextView tvStore = ((TextView) view.findViewById(R.id.text_store));

                            tvPool.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    toggleType();
                                }
                            });

                            tvStore.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    toggleType();
                                }
                            });
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);


    }


    private void initData() {
        btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), 0));
        // Item child clicks are where selection changes arrive. Each one recomputes the button
        // from mData using the same rules as toggleType, with type choosing between the store rule
        // and the pool rule.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == 1) {
                    List<DeliveryStore> selectedList = getSelectedList(mData);
                    if (selectedList != null) {
                        btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedList.size()));
                        btnEnsure.setEnabled(selectedList.size() > 0 && selectedList.size() < 6);
                    } else {
                        btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), 0));
                        btnEnsure.setEnabled(false);
                    }
                } else {
                    int selectedPool = getSelectedPool(mData);
                    btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedPool != 0 ? 1 : 0));
                    btnEnsure.setEnabled(selectedPool != 0);
                }
            }
        });

    }

    private void initView() {
        setContentView(R.layout.dialog_select_delivery_store_pool);
        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.lv);
        title = ((TextView) findViewById(R.id.title));
        // The cancel button is hidden, so the dialog is normally left through confirm or an
        // outside touch (enabled in onCreate).
        btnCancel.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new SelectSingleOrMultiAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
        mData.clear();
        // isEmptyList tests only for null, so an empty but non-null list still counts as present.
        // With one list null, the title loses its drawable and is disabled, and the other list is
        // shown under a title ending in a colon.
        if (isEmptyList(deliveryStores) || isEmptyList(deliveryPools)) {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            title.setEnabled(false);

            if (isEmptyList(deliveryPools)) {
                mData.addAll(deliveryStores);
                title.setText(getContext().getResources().getString(R.string.choose_delivery_store_pls) + ":");
            }
            if (isEmptyList(deliveryStores)) {
                mData.addAll(deliveryPools);
                title.setText(getContext().getResources().getString(R.string.choose_delivery_store_pool) + ":");
            }
        } else {
            // With both lists present, pools are shown first, matching the type 0 set in the
            // constructor.
            mData.addAll(deliveryPools);
            title.setText(getContext().getResources().getString(R.string.choose_delivery_store_pool));
            title.setEnabled(true);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Callbacks for the two buttons; when a listener is set, the dialog leaves dismissing to it.
     */
    public interface DialogClickListener {
        /**
         * 取消
         */
        void onCancelClick(Dialog dialog);

        /**
         * 确定
         */
        void onConfirmClick(Dialog dialog, List<DeliveryStore> stores, int poolingId);
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    /**
     * Returns true only for null; a list with no elements gives false.
     */
    private <T> boolean isEmptyList(List<T> list) {
        return list == null;
    }
}
