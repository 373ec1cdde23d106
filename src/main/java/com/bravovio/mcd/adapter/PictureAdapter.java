/*
 * Shows an array of picture strings as RecyclerView rows, each loaded by Glide as a bitmap into
 * the item_picture ImageView. A tap reports the tapped row's string to the registered listener.
 * setList replaces the array and rebinds every row. Until setList is called, getItemCount reports
 * zero, so onBindViewHolder never reads a null array. The listener can be set before or after the
 * data, because each tap reads the listener field at the moment it happens.
 */
package com.bravovio.mcd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.mcd.R;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private String[] list;

    private itemOnClickListener itemOnClickListener;

    public PictureAdapter(Context context) {

        this.context = context;
    }

    public void setList(String[] list) {
        this.list = list;

        notifyDataSetChanged();
    }

    public void setItemOnClickListener(PictureAdapter.itemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row view itself.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picture,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {

            // The loading drawable shows while the request runs and the error drawable replaces it
            // on failure. fitCenter scales the bitmap to fit inside the view while keeping its
            // aspect ratio.
            RequestOptions options = new RequestOptions()
                    //设置占位图
                    .placeholder(R.drawable.picture_loading)
                    //设置错误的drawable
                    .error(R.drawable.picture_error)
                    .fitCenter()
                    ;

            //Glide.with（）通过参数上下文/活动/碎片/或应用程序上下文对加载设置上下文。

            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(list[position])
                    .apply(options);
            // Calling into() on a recycled ImageView makes Glide drop the request that view held
            // before, so an earlier row's picture does not land in this row.
            requestBuilder.into(((ItemViewHolder) viewHolder).iv_picture);
            
            ((ItemViewHolder) viewHolder).iv_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps made before a listener is registered are ignored.
                    if (itemOnClickListener != null) {
                        itemOnClickListener.onClick(list[position]);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // A null array counts as zero rows, so no bind happens before setList.
        return list == null ? 0 : list.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        public ImageView iv_picture;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_picture = itemView.findViewById(R.id.picture);
        }
    }
    
    public interface itemOnClickListener {
        
        void onClick(String picture);
    }
}
