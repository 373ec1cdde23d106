/*
 * A SpringView drag handler that draws the pull-to-refresh header as one centered grey TextView.
 * It switches between pull, release and refreshing texts as the library reports drag states.
 */
package com.bravovio.mcd.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.liaoinstan.springview.widget.SpringView;

/**
 * 下拉刷新的头部：一行文字，随下拉状态显示“下拉刷新/释放刷新/正在刷新”
 */
public class MyHeader extends SpringView.DragHander {
    private TextView tvHeader;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        tvHeader = new TextView(viewGroup.getContext());
        // Fixed 60 dp height converted by density and truncated; 60 × 3 gives 180 px.
        int height = (int) (viewGroup.getResources().getDisplayMetrics().density * 60);
        tvHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tvHeader.setGravity(Gravity.CENTER);
        tvHeader.setTextColor(0xFF999999);
        // Size is in sp, so it follows the user's font scale.
        tvHeader.setTextSize(14);
        tvHeader.setText(R.string.pull_to_refresh);
        return tvHeader;
    }

    @Override
    public void onPreDrag(View rootView) {
        // Called before each drag, so the label starts from pull-to-refresh even if the last drag
        // ended elsewhere.
        tvHeader.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // true shows the release-to-refresh text and false returns to pull-to-refresh, so the
        // label flips each time the limit is crossed.
        tvHeader.setText(upORdown ? R.string.release_to_refresh : R.string.pull_to_refresh);
    }

    @Override
    public void onStartAnim() {
        tvHeader.setText(R.string.refreshing);
    }

    @Override
    public void onFinishAnim() {
        tvHeader.setText(R.string.pull_to_refresh);
    }
}
