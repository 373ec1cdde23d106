/*
 * Lists a product's special requests, one row each, showing the edit-type mark joined to the
 * request text and a price column. Rows are inflated once from item_special_info and reused
 * through a ViewHolder held in the tag. Each bind reads the SpecialBean at that position from the
 * list given to the constructor.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.SpecialBean;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.util.MathUtils;

import java.util.List;

/**
 * 商品的特殊要求列表：每行是要求（前面带加/减/改标记）和加价
 */
public class SpecialInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SpecialBean> list;

    public SpecialInfoAdapter(Context context, List<SpecialBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_special_info, parent, false);
            holder = new ViewHolder();
            holder.tvSpecial = (TextView) convertView.findViewById(R.id.txt_special);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.txt_special_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpecialBean bean = list.get(position);
        // The mark and the text are joined with no separator, so any spacing must come from the
        // values themselves.
        holder.tvSpecial.setText(bean.getEditType() + bean.getSpecial());
        // 只有加价时才显示价格
        holder.tvPrice.setText(bean.getPrice() > 0 ? GlobalVariable.currencyUom + MathUtils.formatPrice(bean.getPrice()) : "");
        return convertView;
    }

    private class ViewHolder {
        private TextView tvSpecial;
        private TextView tvPrice;
    }
}
