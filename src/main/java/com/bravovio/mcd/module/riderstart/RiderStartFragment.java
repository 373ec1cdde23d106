/*
 * Shows the rider's own star level and rates, plus a list of per-level rules, from two requests
 * started together in onCreateView. getStarLevel fills four TextViews. getStarRule fills ruleList,
 * which StarRuleAdapter renders. Both use formatStar and formatRate, so the rule rows read the
 * same way as the rider's own figures. Only the star-level request shows and dismisses the loading
 * dialog.
 */
package com.bravovio.mcd.module.riderstart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.StarInfo;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.BaseLoadingFragment;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 骑手星级：本人当前星级与各项指标，以及各星级的评定规则。
 */
public class RiderStartFragment extends BaseLoadingFragment {
    private static final String TAG = "RiderStartFragment";

    private View mView;
    private TextView tvStarLevel;
    private TextView tvOnTimeRate;
    private TextView tvHastenRate;
    private TextView tvComplaintRate;
    private ListView lvStarRule;
    private List<StarInfo.Star> ruleList = new ArrayList<>();
    private StarRuleAdapter ruleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rider_start, container, false);
        // mContext and loadingDialog are not declared in this class; they come from
        // BaseLoadingFragment.
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        // Both requests go out at once, and their callbacks may arrive in either order.
        getStarLevel();
        getStarRule();
        return mView;
    }

    private void initView() {
        tvStarLevel = mView.findViewById(R.id.tv_star_level);
        tvOnTimeRate = mView.findViewById(R.id.tv_on_time_rate);
        tvHastenRate = mView.findViewById(R.id.tv_hasten_rate);
        tvComplaintRate = mView.findViewById(R.id.tv_complaint_rate);
        lvStarRule = mView.findViewById(R.id.lv_star_rule);
        ruleAdapter = new StarRuleAdapter();
        lvStarRule.setAdapter(ruleAdapter);
    }

    /**
     * Rates arrive as percentages, e.g. 98.5 shows "98.5%".
     */
    private static String formatRate(float rate) {
        // Plain float concatenation, so a whole value such as 100 shows as "100.0%".
        return rate + "%";
    }

    /**
     * One star per level, so 3 gives three stars. A level of 0 or less leaves the builder empty
     * and shows "0".
     */
    private static String formatStar(int starLevel) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < starLevel; i++) {
            builder.append("★");
        }
        return builder.length() == 0 ? "0" : builder.toString();
    }

    //本人星级
    private void getStarLevel() {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_STAR_LEVEL, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Dismissed before parsing, so the dialog closes even when parsing throws.
                dismissLoading();
                try {
                    StarInfo starInfo = new Gson().fromJson(response.toString(), StarInfo.class);
                    StarInfo.Star star = starInfo.getData();
                    // A response without data leaves whatever the four texts already showed.
                    if (star != null) {
                        tvStarLevel.setText(formatStar(star.getStarLevel()));
                        tvOnTimeRate.setText(formatRate(star.getOnTimeRate()));
                        tvHastenRate.setText(formatRate(star.getHastenRate()));
                        tvComplaintRate.setText(formatRate(star.getComplaintRate()));
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    //星级规则：每个星级要达到的指标
    private void getStarRule() {
        // Runs without the loading dialog. A failure gets only the default ResultCallback
        // handling.
        HttpUtil.post(mContext, HttpURL.GET_STAR_RULE, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    // The TypeToken keeps the generic List<StarInfo.Star> type, which a plain
                    // Class cannot express, so Gson builds Star objects rather than maps.
                    ResultNewBean<List<StarInfo.Star>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<StarInfo.Star>>>() {
                            }.getType());
                    // Cleared before adding, so a response with null data empties the rule list.
                    ruleList.clear();
                    if (bean.getData() != null) {
                        ruleList.addAll(bean.getData());
                    }
                    ruleAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parse failure keeps the earlier rules and only shows a toast.
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
            }
        });
    }

    private class StarRuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ruleList.size();
        }

        @Override
        public Object getItem(int position) {
            return ruleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. No holder is kept, so the four TextViews are looked up
            // again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_star_rule, parent, false);
            }
            StarInfo.Star rule = ruleList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_rule_level)).setText(formatStar(rule.getStarLevel()));
            ((TextView) convertView.findViewById(R.id.tv_rule_on_time)).setText(formatRate(rule.getOnTimeRate()));
            ((TextView) convertView.findViewById(R.id.tv_rule_hasten)).setText(formatRate(rule.getHastenRate()));
            ((TextView) convertView.findViewById(R.id.tv_rule_complaint)).setText(formatRate(rule.getComplaintRate()));
            return convertView;
        }
    }
}
