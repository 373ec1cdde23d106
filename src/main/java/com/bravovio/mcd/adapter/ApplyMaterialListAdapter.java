/*
 * Backs an editable form list of material requests. Each row shows a numbered label, the chosen
 * material name, an editable quantity and a delete button. The adapter uses the caller's list
 * directly, and quantity edits are written straight into the row's bean. Delete and select clicks
 * are reported by position to ItemClickListener. A quantity TextWatcher is attached only while the
 * field has focus and is stored in the field's tag, so binding a recycled row can detach it before
 * refilling the field.
 */
package com.bravovio.mcd.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.request.MaterialListBean;
import com.bravovio.mcd.util.UIUtils;

import java.util.List;

/**
 * 领用物料
 */
public class ApplyMaterialListAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; it must not be null because getCount calls size on it.
     */
    private List<MaterialListBean> materialListBeans;

    private ItemClickListener itemClickListener;

    /**
     * Until this is set, delete and select clicks do nothing.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onDeleteClick(int position);

        void onSelectMaterial(int position);
    }

    public ApplyMaterialListAdapter(List<MaterialListBean> materialListBeans) {
        this.materialListBeans = materialListBeans;
    }

    @Override
    public int getCount() {
        return materialListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return materialListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_apply,
                    parent, false);
            holder.materialNum = (EditText) view.findViewById(R.id.material_num);
            holder.itemMaterialSelect = (LinearLayout) view.findViewById(R.id.item_material_select);
            holder.materialName = (TextView) view.findViewById(R.id.material_name);
            holder.delete = (TextView) view.findViewById(R.id.delete);
            holder.itemNumber = (TextView) view.findViewById(R.id.item_number);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final MaterialListBean materialListBean = materialListBeans.get(position);
        // The first entry has no delete button, so the list cannot be emptied from the rows.
        holder.delete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Labels count from one, so position 0 shows the material string followed by 1.
        holder.itemNumber.setText(UIUtils.getString(R.string.material) + (position + 1));
        holder.materialName.setText(TextUtils.isEmpty(materialListBean.getMaterialName()) ? "" : materialListBean.getMaterialName());
        // The old watcher must be removed before setText. Otherwise, filling a recycled field
        // would fire the previous row's watcher and write this row's count into the previous row's
        // bean.
        if (holder.materialNum.getTag() != null) {
            holder.materialNum.removeTextChangedListener((TextWatcher) holder.materialNum.getTag());
            holder.materialNum.setTag(null);
        }
        // A null count shows as an empty field rather than the text null.
        holder.materialNum.setText(materialListBean.getApplyCount() != null ? "" + materialListBean.getApplyCount() : "");
        // The click listeners are replaced on every bind so they report this row's current
        // position, not the one the view was first built for.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(position);
                }
            }
        });
        holder.itemMaterialSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSelectMaterial(position);
                }

            }
        });
        holder.materialNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus a new watcher is created for this row's bean; on losing focus
                // the stored watcher is detached, so only the focused field writes back.
                if (hasFocus) {
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Empty text stores null. Text that is not a valid int, such as a
                            // value above 2147483647, makes Integer.valueOf throw.
                            materialListBean.setApplyCount(TextUtils.isEmpty(s.toString()) ? null : Integer.valueOf(s.toString()));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    v.setTag(textWatcher);
                    ((EditText) v).addTextChangedListener(textWatcher);
                } else {
                    if (v.getTag() != null) {
                        ((EditText) v).removeTextChangedListener((TextWatcher) v.getTag());
                    }
                }
            }
        });
        // A recycled field that still has focus gets no new focus event, so the listener is called
        // directly to attach a watcher bound to the new bean, since the old one was removed above.
        if (holder.materialNum.hasFocus()) {
            holder.materialNum.getOnFocusChangeListener().onFocusChange(holder.materialNum, true);
        }
        return view;
    }

    /**
     * Caches the row's views, found once when the row is inflated.
     */
    class Holder {
        EditText materialNum;
        LinearLayout itemMaterialSelect;
        TextView materialName;
        TextView delete;
        TextView itemNumber;

    }
}
