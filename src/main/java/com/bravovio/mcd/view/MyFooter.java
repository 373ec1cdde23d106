/*
 * A SpringView drag handler that draws the load-more footer as one centered grey TextView. It
 * switches the text as the library reports a new drag, crossing the release limit, loading, and
 * finishing.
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
 * 上拉加载的底部：一行文字，随上拉状态显示“上拉加载更多/释放加载更多/正在加载”
 */
public class MyFooter extends SpringView.DragHander {
    private TextView tvFooter;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        tvFooter = new TextView(viewGroup.getContext());
        // 60 dp converted by density with truncation, e.g. 60 × 2.75 = 165 px.
        int height = (int) (viewGroup.getResources().getDisplayMetrics().density * 60);
        tvFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tvFooter.setGravity(Gravity.CENTER);
        tvFooter.setTextColor(0xFF999999);
        // The one-argument setTextSize takes sp units.
        tvFooter.setTextSize(14);
        tvFooter.setText(R.string.pull_to_load_more);
        return tvFooter;
    }

    @Override
    public void onPreDrag(View rootView) {
        // Reset at the start of each drag so a label left over from an earlier drag is not shown.
        tvFooter.setText(R.string.pull_to_load_more);
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // true selects the release-to-load text, and false goes back to pull-to-load, so the label
        // flips as the drag crosses the limit in either direction.
        tvFooter.setText(upORdown ? R.string.release_to_load_more : R.string.pull_to_load_more);
    }

    @Override
    public void onStartAnim() {
        tvFooter.setText(R.string.loading_more);
    }

    @Override
    public void onFinishAnim() {
        tvFooter.setText(R.string.pull_to_load_more);
    }
}
