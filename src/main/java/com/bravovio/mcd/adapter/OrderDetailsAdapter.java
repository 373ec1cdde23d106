/*
 * Shows an order's products in an ExpandableListView. Each group row is one ProductsBean with its
 * name, copies, total price and an inner list of its property items. Each child row is one
 * sub-product taken from the product's group sets. getChildrenCount rebuilds the shared ChildGroup
 * list for a group, and getChildView reads that list right after calling it, so the count call
 * must come before each bind. Property items of both groups and children become SpecialBean
 * entries, shown through a SpecialInfoAdapter in the row's inner ListView. Every group is expanded
 * when it is drawn.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.ListPropertysBean;
import com.bravovio.mcd.bean.ProGroupBean;
import com.bravovio.mcd.bean.ProGroupMainsBean;
import com.bravovio.mcd.bean.ProGroupMainsGroupsBean;
import com.bravovio.mcd.bean.ProGroupMainsGroupsProBean;
import com.bravovio.mcd.bean.ProductsBean;
import com.bravovio.mcd.bean.SpecialBean;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.util.MathUtils;
import com.bravovio.mcd.util.PublicMethods;
import com.bravovio.mcd.util.WindowManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends BaseExpandableListAdapter {
    private String TAG = OrderDetailsAdapter.class.getName();
    LayoutInflater inflater;
    private int clayout = R.layout.item_orderdetails_product_child;//布局文件id
    private int glayout = R.layout.item_orderdetails_product_parent;//布局文件id
    private List<ProductsBean> group;//数据源
    /**
     * Prefix for the copies column; with num 3 a row shows "X 3".
     */
    private String copiesSymbol = "X ";
    /**
     * The constructor replaces this default with GlobalVariable.currencyUom before any row is
     * bound.
     */
    private String priceSymbol = "￥ ";
    ExpandableListView listView;
    /**
     * Inner property ListView of the group row bound most recently; BuildProperty writes to it, so
     * it must be set before BuildProperty runs.
     */
    private ListView mPropertyList;
    /**
     * Scratch list shared by both bind paths; it is cleared and refilled each time, so it only
     * holds the properties of the row being bound.
     */
    private List<ListPropertysBean> mListPropertysBeans = new ArrayList<>();
    /**
     * Scratch list of the current product's group sets, cleared and refilled by both getChild and
     * getChildrenCount.
     */
    private List<ProGroupBean> mProGroupBeans = new ArrayList<>();
    private Context mContext;
    SpecialBean specialBean;
    public static SpecialInfoAdapter mAdapter;
    /**
     * Replaced by a fresh list for every bound row; that row's SpecialInfoAdapter is built over
     * the list, and later code fills it.
     */
    List<SpecialBean> specialBeans = new ArrayList<>();
    int size = 0;

    public OrderDetailsAdapter(Context mContext, List<ProductsBean> group, ExpandableListView listView) {
        this.group = group;
        this.inflater = LayoutInflater.from(mContext);
        this.listView = listView;
        priceSymbol = GlobalVariable.currencyUom;
        this.mContext = mContext;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored and this shared list itself is returned, so a caller's
        // reference changes on the next getChild or getChildrenCount call.
        mProGroupBeans.clear();
        // The history group set is used when it is non-empty, otherwise the current group set;
        // with neither, the list stays empty.
        if (group.get(groupPosition).getHistoryGroupSet() != null && group.get(groupPosition).getHistoryGroupSet().size() > 0) {
            mProGroupBeans.addAll(group.get(groupPosition).getHistoryGroupSet());
        } else if (group.get(groupPosition).getGroupSet() != null) {
            mProGroupBeans.addAll(group.get(groupPosition).getGroupSet());
        }
        return mProGroupBeans;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are their positions within the group.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = newChildView(parent);
        }
        // This call also rebuilds ChildGroup for groupPosition, which bindChildView reads; without
        // it the row would show products of whichever group was counted last.
        if (getChildrenCount(groupPosition) != 0) {
            bindChildView(view, ChildGroup, childPosition);
        }
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            // A new list is built on every call, flattened in order: for each group set, the
            // products of every main's groups, then the products of its exArea groups. For
            // example, one set with two mains holding one group of 3 products each, plus one
            // exArea group of 2 products, gives a count of 8.
            ChildGroup = new ArrayList<>();
            mProGroupBeans.clear();
            if (group.get(groupPosition).getHistoryGroupSet() != null && group.get(groupPosition).getHistoryGroupSet().size() > 0) {
                mProGroupBeans.addAll(group.get(groupPosition).getHistoryGroupSet());
            } else if (group.get(groupPosition).getGroupSet() != null && group.get(groupPosition).getGroupSet().size() > 0) {
                mProGroupBeans.addAll(group.get(groupPosition).getGroupSet());
            }

            if (group.get(groupPosition) != null && mProGroupBeans != null) {
                for (int k = 0; k < mProGroupBeans.size(); k++) {
                    if (mProGroupBeans.get(k).getMains() != null) {
                        List<ProGroupMainsBean> listMains = mProGroupBeans.get(k).getMains();
                        for (int i = 0; i < listMains.size(); i++) {
                            for (int j = 0; j < listMains.get(i).getGroups().size(); j++) {
                                ProGroupMainsGroupsBean proGroupMainsGroupsBean = listMains.get(i).getGroups().get(j);
                                List<ProGroupMainsGroupsProBean> list = proGroupMainsGroupsBean.getProducts();
                                ChildGroup.addAll(list);
                            }
                        }
                    }
                    //exArea
                    if (mProGroupBeans.get(k).getExArea() != null) {
                        List<ProGroupMainsGroupsBean> groupMainsGroupsBeanList = mProGroupBeans.get(k).getExArea().getGroups();
                        for (int i = 0; i < groupMainsGroupsBeanList.size(); i++) {
                            ProGroupMainsGroupsBean proGroupMainsGroupsBean = groupMainsGroupsBeanList.get(i);
                            List<ProGroupMainsGroupsProBean> list = proGroupMainsGroupsBean.getProducts();
                            ChildGroup.addAll(list);
                        }
                    }
                }
                count = ChildGroup.size();
            }
        } catch (Exception e) {
            e.toString();
            Log.e(TAG, "getChildrenCount()=" + e.toString() + "---");
        }

        return count;
    }

    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    public int getGroupCount() {
        return group.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // This runs on every draw, so each group is expanded as soon as it is shown and its
        // children are listed.
        listView.expandGroup(groupPosition);// 进行组的展开
        if (convertView == null) {
            convertView = newGroupView(parent);
        }
        bindGroupView(convertView, group.get(groupPosition));
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View newChildView(ViewGroup parent) {
        View v = inflater.inflate(clayout, parent, false);
        // Stores the layout's original name size in pixels, so bindChildView can restore it on a
        // recycled row that a pid 1000 bind had set to 15.
        childNameSize = ((TextView) v.findViewById(R.id.txt_Name)).getTextSize();
        return v;
    }

    private List<ProGroupMainsGroupsProBean> ChildGroup;
    private float childNameSize;

    private void bindChildView(View view, List<ProGroupMainsGroupsProBean> childs, int childPosition) {
        TextView name = (TextView) view.findViewById(R.id.txt_Name);
        TextView tvcopie = (TextView) view.findViewById(R.id.txt_Copies);
        TextView tvprice = (TextView) view.findViewById(R.id.txt_Price);
        //特殊要求适配器
        ListView Alist = (ListView) view.findViewById(R.id.list);
        // Every child row gets a new SpecialInfoAdapter over its own specialBeans list. The
        // static mAdapter refers to the most recently bound one.
        specialBeans = new ArrayList<>();
        Alist.setAdapter(mAdapter = new SpecialInfoAdapter(mContext, specialBeans));
        // Reads ChildGroup rather than the childs parameter; both are the same list when called
        // from getChildView.
        ProGroupMainsGroupsProBean main = ChildGroup.get(childPosition);
        // pid 1000 rows are drawn as plain titles: no dash prefix, size 15 in the default sp unit,
        // blank copies and price, and no property list.
        if (main.getPid() == 1000) {
            name.setText(PublicMethods.AlterTitle(mContext, main.getEditType()) + main.getName());
            Alist.setVisibility(View.GONE);
            name.setTextSize(15);
            tvcopie.setText("");
            tvprice.setText("");
        } else {
            // Other rows restore the pixel size captured in newChildView, undoing the 15 set if
            // this view last showed a pid 1000 row.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, childNameSize);
            name.setText(PublicMethods.AlterTitle(mContext, main.getEditType()) + "- " + main.getName());
            tvcopie.setText(copiesSymbol + main.getNum());
            if (main.getPrice() > 0) {
                // The line total is unit price times copies, so price 2.5 with num 4 formats 10.0.
                // A price of zero or less leaves the column blank.
                tvprice.setText(GlobalVariable.currencyUom + MathUtils.formatPrice(Float.valueOf(main.getPrice()) * main.getNum()));
            } else {
                tvprice.setText("");
            }
            if (main.getListPropertys() != null && main.getListPropertys().size() > 0) {

                Alist.setVisibility(View.VISIBLE);
                Alist.setDividerHeight(0);//不显示分隔线
                mListPropertysBeans.clear();
                mListPropertysBeans.addAll(main.getListPropertys());
                specialBeans.clear();
                mAdapter.notifyDataSetChanged();
                for (int i = 0; i < mListPropertysBeans.size(); i++) {
                    for (int j = 0; j < mListPropertysBeans.get(i).getPropertys().size(); j++) {
                        // A property-level editType of 0 means none is set there, so each item's
                        // own editType supplies the prefix instead.
                        int editType = mListPropertysBeans.get(i).getPropertys().get(j).getEditType();
                        for (int c = 0; c < mListPropertysBeans.get(i).getPropertys().get(j).getItems().size(); c++) {
                            String presetSpecial = "";
                            //如果首层没有editType,那么指定到items层级去获取
                            if (editType != 0) {
                                presetSpecial = PublicMethods.AlterTitle(mContext, editType);
                            } else {
                                presetSpecial = PublicMethods.AlterTitle(mContext, mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(c).getEditType());
                            }
                            specialBean = new SpecialBean();
                            specialBean.setEditType(presetSpecial);
                            specialBean.setSpecial(mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(c).getName());
                            // Item prices are also scaled by the child's copies; 1.0 with num 3
                            // gives 3.0.
                            specialBean.setPrice(mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(c).getPrice() * main.getNum());
                            specialBeans.add(specialBean);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {

                Alist.setVisibility(View.GONE);
                // The list was left empty for this row, so the refresh shows no entries.
                mAdapter.notifyDataSetChanged();
            }
        }
        //刷新下listview的高度
        WindowManagerUtil.setListViewHeightBasedOnChildren(Alist);
    }

    private View newGroupView(ViewGroup parent) {
        return inflater.inflate(glayout, parent, false);
    }

    private void bindGroupView(View view, ProductsBean main) {
        view.setVisibility(View.VISIBLE);
        TextView name = (TextView) view.findViewById(R.id.txt_Name);
        TextView tvcopie = (TextView) view.findViewById(R.id.txt_Copies);
        TextView tvprice = (TextView) view.findViewById(R.id.txt_Price);
        //特殊要求适配器
        ListView Alist = (ListView) view.findViewById(R.id.list);
        // The fresh list and mPropertyList must both be set before BuildProperty, which fills this
        // list and shows this row's inner ListView.
        specialBeans = new ArrayList<>();
        Alist.setAdapter(new SpecialInfoAdapter(mContext, specialBeans));
        mPropertyList = Alist;

        name.setText(PublicMethods.AlterTitle(mContext, main.getEditType()) + main.getName());
        tvcopie.setText(copiesSymbol + main.getNum());
        // Unlike child rows, the group total is shown even when the price is zero.
        tvprice.setText(priceSymbol + MathUtils.formatPrice(Float.valueOf(main.getPrice()) * main.getNum()));
        // Current properties are used when present; history properties only when the current ones
        // are null or empty; with neither, the inner list is hidden.
        if (main.getListPropertys() != null && main.getListPropertys().size() > 0) {//当前订单查询

            BuildProperty(main, false);
        } else if (main.getListHistoryPropertys() != null && main.getListHistoryPropertys().size() > 0) {//历史订单查询

            BuildProperty(main, true);
        } else {
            Alist.setVisibility(View.GONE);
        }
        //刷新下listview的高度
        WindowManagerUtil.setListViewHeightBasedOnChildren(Alist);
    }

    /**
     * Fills the bound row's specialBeans list with one entry per property item of the product. Every
     * entry takes the product's editType, not the item's.
     */
    void BuildProperty(ProductsBean main, boolean IsHistory) {
        mPropertyList.setVisibility(View.VISIBLE);
        mPropertyList.setDividerHeight(0);//不显示分隔线
        mListPropertysBeans.clear();
        if (IsHistory) {
            mListPropertysBeans.addAll(main.getListHistoryPropertys());
        } else {
            mListPropertysBeans.addAll(main.getListPropertys());
        }
        specialBeans.clear();
        for (int i = 0; i < mListPropertysBeans.size(); i++) {
            for (int j = 0; j < mListPropertysBeans.get(i).getPropertys().size(); j++) {
                // Each item adds one entry, priced at the item price times the product's copies,
                // so 2.0 with num 2 gives 4.0.
                for (int c = 0; c < mListPropertysBeans.get(i).getPropertys().get(j).getItems().size(); c++) {
                    specialBean = new SpecialBean();
                    specialBean.setEditType(PublicMethods.AlterTitle(mContext, main.getEditType()));
                    specialBean.setSpecial(mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(c).getName());
                    specialBean.setPrice(mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(c).getPrice() * main.getNum());
                    specialBeans.add(specialBean);
                }
            }
        }
    }
}
