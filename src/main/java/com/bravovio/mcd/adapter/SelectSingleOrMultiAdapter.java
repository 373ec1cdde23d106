/*
 * Binds picker items into selectable rows, where a click toggles the item's selected flag and
 * redraws the whole list. A click on a DeliveryStore or DeliveryPooling item whose Bluetooth
 * permission is 1 is refused with a toast unless the device's default Bluetooth adapter exists and
 * is enabled. DeliveryPooling items act as a single choice through setAllNoSelected, while other
 * items toggle on their own. After each accepted click, the item-child click listener, if set,
 * receives the item's index.
 */
package com.bravovio.mcd.adapter;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.DeliveryPooling;
import com.bravovio.mcd.bean.DeliveryStore;
import com.bravovio.mcd.util.LogOut;

import java.util.List;

public class SelectSingleOrMultiAdapter extends BaseQuickAdapter<CommonPickerBean, BaseViewHolder> {

    public SelectSingleOrMultiAdapter(List<CommonPickerBean> mData) {
        super(R.layout.item_single_or_multi, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonPickerBean bean) {
        helper.setText(R.id.cb_store, bean.getPickerViewText());
        helper.getView(R.id.cb_store).setSelected(bean.isSelected());
        helper.getView(R.id.cb_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A null adapter (no Bluetooth hardware) is treated the same as a disabled one, so
                // the click returns before any selection state changes.
                if (bean instanceof DeliveryStore && ((DeliveryStore) bean).getBluetoothPermission() == 1 && (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())) {
                    LogOut.showToast(mContext, "该门店打卡需要打开蓝牙");
                    return;
                }
                if (bean instanceof DeliveryPooling && ((DeliveryPooling) bean).getBluetoothPermission() == 1 && (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())) {
                    LogOut.showToast(mContext, "该蜂窝打卡需要打开蓝牙");
                    return;
                }

                // Clicking a selected pooling item clears the flags, so it ends up unselected;
                // clicking an unselected one clears the flags first and then selects it.
                if (bean instanceof DeliveryPooling) {
                    if (bean.isSelected()) {
                        setAllNoSelected(mData);
                    } else {
                        setAllNoSelected(mData);
                        bean.setSelected(true);
                    }
                } else {
                    bean.setSelected(!bean.isSelected());
                }
                notifyDataSetChanged();
                if (getOnItemChildClickListener() != null) {
                    // indexOf reports the first element equal to the bean, found by equals.
                    getOnItemChildClickListener().onItemChildClick(SelectSingleOrMultiAdapter.this, v, mData.indexOf(bean));
                }
            }
        });
    }

    /**
     * Clears flags from the start of the list and stops at the first item that is not a
     * DeliveryPooling, so for [pooling A, store, pooling B] only A is cleared.
     */
    public void setAllNoSelected(List<CommonPickerBean> mData) {
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (CommonPickerBean data : mData) {
            if (data instanceof DeliveryPooling) {
                data.setSelected(false);
            } else {
                return;
            }
        }
    }
}
