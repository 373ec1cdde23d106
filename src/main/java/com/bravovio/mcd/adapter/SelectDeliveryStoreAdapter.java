/*
 * Shows delivery stores as a list of checkboxes and keeps each box's state in the DeliveryStore
 * bean's isChecked field. Each change is also reported to the listener passed to the constructor.
 * The bean, not the view, holds the state, so recycled rows are reset from the bean on every
 * getView.
 */
package com.bravovio.mcd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.DeliveryStore;

import java.util.List;

public class SelectDeliveryStoreAdapter extends BaseAdapter{

    public interface ItemCheckedChangeListener{
        void onItemCheckedChanged(DeliveryStore store, boolean isChecked);
    }

    private List<DeliveryStore> deliveryStores;

    private ItemCheckedChangeListener mItemCheckedChangeListener;

    /**
     * The list must not be null, because getCount calls size on it directly. A null listener is
     * allowed and only skips notifications.
     */
    public SelectDeliveryStoreAdapter(List<DeliveryStore> deliveryStores,ItemCheckedChangeListener listener) {
        this.deliveryStores = deliveryStores;
        this.mItemCheckedChangeListener = listener;

    }

    @Override
    public int getCount() {
        return deliveryStores.size();
    }

    @Override
    public Object getItem(int position) {
        return deliveryStores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_store,parent,false);
            holder.cbStore = convertView.findViewById(R.id.cb_store);
            convertView.setTag(holder);
        } else{
            holder = (Holder)convertView.getTag();
        }
        final DeliveryStore deliveryStore = deliveryStores.get(position);
        // The old listener is removed before setChecked. Otherwise, setting the state on a
        // recycled checkbox would fire the previous row's listener and write this value into the
        // wrong store.
        holder.cbStore.setOnCheckedChangeListener(null);
        holder.cbStore.setChecked(deliveryStore.isChecked);
        holder.cbStore.setText(deliveryStore.storeName);
        holder.cbStore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bean is updated before the listener is called, so the listener and any later
                // rebind see the new state.
                deliveryStore.isChecked = isChecked;
                if(mItemCheckedChangeListener != null)
                    mItemCheckedChangeListener.onItemCheckedChanged(deliveryStore,isChecked);
            }
        });
        return convertView;
    }

    class Holder{
        CheckBox cbStore;
    }
}
