/*
 * Shows a notice's time and text from the intent and, when picture URLs are given, a three-column
 * grid of them. Tapping a picture loads it with Glide into a full-screen PhotoView overlay, which
 * a tap on the overlay or the back key hides again; the grid stays underneath.
 */
package com.bravovio.mcd.module.messagecenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.PictureAdapter;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 公告详情：extra "time"（发送时间）、"message"（内容）、可选 "picUrls"（图片地址数组）。点击图片查看大图。
 */
public class NoticeActivity extends Activity {

    private ImageView btnBack;
    private TextView tvTime, tvMessage;
    private RecyclerView rvPicture;
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as a window feature can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_notice);
        initView();
        initData();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        rvPicture = (RecyclerView) findViewById(R.id.rv_picture);
        photoView = (PhotoView) findViewById(R.id.photo_view);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the enlarged picture hides it and shows the notice again.
                photoView.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives null, which leaves the text view empty.
        tvTime.setText(intent.getStringExtra("time"));
        tvMessage.setText(intent.getStringExtra("message"));

        String[] picUrls = intent.getStringArrayExtra("picUrls");
        // No picUrls, or an empty array, hides the grid and skips building the adapter.
        if (picUrls == null || picUrls.length == 0) {
            rvPicture.setVisibility(View.GONE);
            return;
        }
        PictureAdapter pictureAdapter = new PictureAdapter(this);
        pictureAdapter.setItemOnClickListener(new PictureAdapter.itemOnClickListener() {
            @Override
            public void onClick(String picture) {
                showPicture(picture);
            }
        });
        // Three pictures per row: five URLs fill one full row and two cells of the next.
        rvPicture.setLayoutManager(new GridLayoutManager(this, 3));
        rvPicture.setAdapter(pictureAdapter);
        // The list is set last, after the click listener and layout manager are in place.
        pictureAdapter.setList(picUrls);
    }

    private void showPicture(String picture) {
        // A placeholder shows while downloading and an error image if the load fails; fitCenter
        // makes the whole picture fit the screen.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.picture_loading)
                .error(R.drawable.picture_error)
                .fitCenter();
        Glide.with(this).load(picture).apply(options).into(photoView);
        photoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picture; only a second back leaves the screen.
        if (photoView.getVisibility() == View.VISIBLE) {
            photoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
