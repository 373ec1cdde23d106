/*
 * Draws a horizontal bar chart of store rankings in a ListView. getPercent chooses which rate each
 * bar shows from type. The bar width is that rate scaled into the row's bar container minus the
 * width of the percent label. The label width is measured once per list, and maxPercent is
 * refreshed at the same time. setMonitorList resets that measurement, so a new list is measured
 * again. Fresh rows wait for their first pre-draw to size the bar; recycled rows size it straight
 * away.
 */
package com.bravovio.mcd.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreRankingBean;
import com.bravovio.mcd.util.StringUtils;

import java.util.List;

public class RankingAdapter extends BaseAdapter{

    private List<StoreRankingBean.StoreRankingData.StoreData> monitorList;
    private int type;

    /**
     * Width in px of the percent label, subtracted from the container width. Zero means it has not
     * been measured for the current list.
     */
    private int maxParentWidth;
    /**
     * Scale reference used only when type is 3, filled as a side effect of getMaxPercentWith.
     */
    private float maxPercent;

    private int sortType;

    public List<StoreRankingBean.StoreRankingData.StoreData> getMonitorList() {
        return monitorList;
    }

    /**
     * Clearing maxParentWidth forces the next bind to measure again and reload maxPercent from the
     * new list. This method does not notify the view, so the caller must refresh the list.
     */
    public void setMonitorList(List<StoreRankingBean.StoreRankingData.StoreData> monitorList,int sort) {
        this.monitorList = monitorList;
        maxParentWidth = 0;
        this.sortType = sort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return monitorList != null ? monitorList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return monitorList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StoreRankingBean.StoreRankingData.StoreData bean = monitorList.get(position);

        final Holder holder;
        // Computed before the branch because the pre-draw listener below captures it.
        float percent = getPercent(bean);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
            holder = new Holder();
            holder.barContainer = (LinearLayout) convertView.findViewById(R.id.bar_container);
            holder.percent = (TextView) convertView.findViewById(R.id.percent);
            holder.bar = (TextView) convertView.findViewById(R.id.bar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
            final View finalConvertView = convertView;
            // A freshly inflated row has zero width until it is laid out, so sizing waits for the
            // first pre-draw. The listener removes itself so it runs once. Returning false cancels
            // that frame so the row is drawn again with the new bar width.
            convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    finalConvertView.getViewTreeObserver().removeOnPreDrawListener(this);
                    Holder h = (Holder) finalConvertView.getTag();
                    if (maxParentWidth == 0){
                        maxParentWidth = getMaxPercentWith(h);
                    }
                    int parentWidth = h.barContainer.getWidth() - maxParentWidth;
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) h.bar.getLayoutParams();
                    // For types other than 3, the rate is read as a share of 100. Example:
                    // container 600 px, label 100 px, so 500 px are available; a rate of 40 gives
                    // 40/100*500 = 200 px. Type 3 divides by maxPercent instead, so a rate of 30
                    // with maxPercent 60 gives 250 px.
                    l.width = (int) (percent / (type == 3 ? maxPercent : 100) * parentWidth);
                    h.bar.setLayoutParams(l);
                    return false;
                }
            });
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled row is already laid out, so its container width can be read and the bar
            // resized at once.
            if (maxParentWidth == 0){
                maxParentWidth = getMaxPercentWith(holder);
            }
            int parentWidth = holder.barContainer.getWidth() - maxParentWidth;
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) holder.bar.getLayoutParams();
            l.width = (int) (percent / (type==3 ? maxPercent : 100 ) * parentWidth);
            holder.bar.setLayoutParams(l);
        }
        holder.name.setText(bean.getStoreName());
        holder.percent.setText(StringUtils.formatPrice(percent));
        // Bars alternate between two colours by even and odd position.
        holder.bar.setBackgroundColor(Color.parseColor(position % 2 == 0? "#5a4afa" : "#7686ff"));


        return convertView;
    }

    class Holder {
        LinearLayout barContainer;
        TextView percent;
        TextView bar;
        TextView name;
    }

    /**
     * Types 0, 1 and 2 choose the on-time, manual and cancel rates. Any other type, 3 included,
     * uses the per rate.
     */
    private float getPercent(StoreRankingBean.StoreRankingData.StoreData bean){
        float percent = 0;
        if(type == 0){
            percent = bean.getSumOnTimeRate();
        }else if(type == 1){
            percent = bean.getSumManualRate();
        }else if(type == 2){
            percent = bean.getSumCancelRate();
        }else {
            percent = bean.getSumPerRate();
        }
        return percent;
    }

    /**
     * 最长的Percent View的宽度，用于计算Bar容器的宽度
     * @param holder view holder
     * @return 宽度(px)
     */
    private int getMaxPercentWith(Holder holder){
        // When sortType is 0 the scale reference is taken from the last item, otherwise from the
        // first. Types outside 0 to 3 set it to 0. The list must hold at least one item here.
        if(sortType == 0){
            if(type == 0){
                maxPercent = monitorList.get(monitorList.size()-1).getSumOnTimeRate();
            }else if(type == 1){
                maxPercent = monitorList.get(monitorList.size()-1).getSumManualRate();
            }else if(type == 2){
                maxPercent = monitorList.get(monitorList.size()-1).getSumCancelRate();
            }else if(type == 3){
                maxPercent = monitorList.get(monitorList.size()-1).getSumPerRate();
            }else{
                maxPercent = 0;
            }
        }else{
            if(type == 0){
                maxPercent = monitorList.get(0).getSumOnTimeRate();
            }else if(type == 1){
                maxPercent = monitorList.get(0).getSumManualRate();
            }else if(type == 2){
                maxPercent = monitorList.get(0).getSumCancelRate();
            }else if(type == 3){
                maxPercent = monitorList.get(0).getSumPerRate();
            }else{
                maxPercent = 0;
            }
        }

        // Returns the label's current laid-out width, which is 0 if the row has not been laid out
        // yet.
        return holder.percent.getWidth();
    }
}
