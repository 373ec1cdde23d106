/*
 * Lists map POI search results (AMap PoiItem), showing each item's title and snippet, and reports
 * the tapped item to an OnListItemClick listener after dismissing itself. The title may be set
 * before or after onCreate: setTitle keeps the text in a field and also writes it to the title
 * view once that view exists, and onCreate applies any stored text.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bravovio.mcd.R;

import java.util.List;

/**
 * 地址搜索结果（POI）列表，选中一项后关闭并回调
 */
public class RouteSearchPoiDialog extends Dialog {
    /**
     * May be null; the adapter then reports no rows.
     */
    private List<PoiItem> poiItems;
    private CharSequence title;
    private TextView tvTitle;
    private OnListItemClick onListItemClick;

    public RouteSearchPoiDialog(Context context, List<PoiItem> poiItems) {
        super(context, R.style.Dialog);
        this.poiItems = poiItems;
    }

    /**
     * Overrides Dialog.setTitle(int) to fill the layout's title view rather than the window title.
     */
    @Override
    public void setTitle(int titleId) {
        title = getContext().getText(titleId);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setOnListClickListener(OnListItemClick onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_route_search_poi);
        tvTitle = findViewById(R.id.tv_title);
        // Applies a title set before the view existed; with none set the view shows no text.
        tvTitle.setText(title);
        ListView lvPoi = findViewById(R.id.lv_poi);
        lvPoi.setAdapter(new PoiAdapter());
        lvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the callback runs, and the callback receives it as
                // its first argument.
                dismiss();
                if (onListItemClick != null) {
                    // position indexes poiItems directly because the adapter maps rows one-to-one
                    // onto the list.
                    onListItemClick.onListItemClick(RouteSearchPoiDialog.this, poiItems.get(position));
                }
            }
        });
    }

    private class PoiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poiItems == null ? 0 : poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so both text views are rewritten for every position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_route_search_poi, parent, false);
            }
            PoiItem item = poiItems.get(position);
            ((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_poi_address)).setText(item.getSnippet());
            return convertView;
        }
    }

    public interface OnListItemClick {
        void onListItemClick(RouteSearchPoiDialog dialog, PoiItem item);
    }
}
