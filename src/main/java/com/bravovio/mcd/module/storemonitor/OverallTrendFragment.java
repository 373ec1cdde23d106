/*
 * Shows three sections: five rows of store counts per on-time level, one row per punctuality trend
 * point, and a store ranking list whose header view holds the first two sections. All three
 * requests go out at the end of initListener, once the listeners are attached. After that, only
 * the ranking is fetched again, when the ranking-type radio group changes or the sort label is
 * tapped. menuType and sortType hold the current ranking choice and are copied into each ranking
 * request, and every section is filled from a postFigures callback.
 */
package com.bravovio.mcd.module.storemonitor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.RankingAdapter;
import com.bravovio.mcd.bean.OnTimePropBean;
import com.bravovio.mcd.bean.PunctualityTrendBean;
import com.bravovio.mcd.bean.StoreRankingBean;
import com.bravovio.mcd.bean.request.StoreRankingReq;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 整体趋势：各档准时率的门店数、准时率趋势和门店排名（按准时率、人工干预、取消率或人效，正序或倒序）
 */
public class OverallTrendFragment extends BaseMonitorFragment {
    private ListView lvRanking;
    private LinearLayout ontimeContainer;
    private LinearLayout trendContainer;
    private TextView tvSort;
    private RadioGroup rgRankingType;
    private RankingAdapter rankingAdapter;
    /**
     * Ranking category sent as menuType; it starts on the on-time rate and is reset by the radio
     * group listener.
     */
    private int menuType = StoreRankingReq.TYPE_ONTIME;
    /**
     * Current ranking order; it starts inverted and flips each time tvSort is tapped.
     */
    private int sortType = StoreRankingReq.INVERTED;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overall_trend;
    }

    @Override
    public void initData() {
        super.initData();
        // Created here because initView hands it to the list view, so it must exist before then.
        rankingAdapter = new RankingAdapter();
    }

    @Override
    public void initView(View view) {
        lvRanking = view.findViewById(R.id.lv_ranking);
        // Inflated against lvRanking without attaching, so the header gets list layout params
        // before it is added as a header view.
        View header = LayoutInflater.from(mContext).inflate(R.layout.header_overall_trend, lvRanking, false);
        ontimeContainer = header.findViewById(R.id.ontime_container);
        trendContainer = header.findViewById(R.id.trend_container);
        tvSort = header.findViewById(R.id.tv_sort);
        rgRankingType = header.findViewById(R.id.rg_ranking_type);
        // Added before setAdapter, which older Android versions require; the false flag keeps the
        // header from being selectable as a list item.
        lvRanking.addHeaderView(header, null, false);
        lvRanking.setAdapter(rankingAdapter);
        // The label starts out matching the initial sortType, using the same expression the tap
        // handler uses after flipping.
        tvSort.setText(sortType == StoreRankingReq.POSITIVE ? R.string.sort_positive : R.string.sort_inverted);
    }

    @Override
    public void initListener() {
        rgRankingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id not matched below, including -1 from a cleared selection, falls back to
                // the on-time ranking.
                if (checkedId == R.id.rb_manual) {
                    menuType = StoreRankingReq.TYPE_MANUAL;
                } else if (checkedId == R.id.rb_cancel) {
                    menuType = StoreRankingReq.TYPE_CANCEL;
                } else if (checkedId == R.id.rb_per) {
                    menuType = StoreRankingReq.TYPE_PER;
                } else {
                    menuType = StoreRankingReq.TYPE_ONTIME;
                }
                getStoreRanking();
            }
        });
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps POSITIVE to INVERTED and anything else to POSITIVE; the label and the
                // ranking are then refreshed to match.
                sortType = sortType == StoreRankingReq.POSITIVE ? StoreRankingReq.INVERTED : StoreRankingReq.POSITIVE;
                tvSort.setText(sortType == StoreRankingReq.POSITIVE ? R.string.sort_positive : R.string.sort_inverted);
                getStoreRanking();
            }
        });

        // The first load of all three sections happens only here, after both listeners are set.
        getOnTimeProp();
        getPunctualityTrend();
        getStoreRanking();
    }

    /**
     * 各档准时率的门店数
     */
    private void getOnTimeProp() {
        postFigures(HttpURL.ONTIME_PROP, null, new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                // Clears earlier rows so a repeated response replaces the section instead of
                // appending to it.
                ontimeContainer.removeAllViews();
                OnTimePropBean.OnTimePropData data = new Gson().fromJson(response.toString(), OnTimePropBean.class).getData();
                int[] counts = {data.getFirstOntTimeStoreNum(), data.getSecondOntTimeStoreNum(), data.getThirdOntTimeStoreNum(),
                        data.getFourthOntTimeStoreNum(), data.getFifthOntTimeStoreNum()};
                // i + 1 numbers the levels from 1, so the first count fills the level-1 row and
                // the fifth fills the level-5 row.
                for (int i = 0; i < counts.length; i++) {
                    addRow(ontimeContainer, getString(R.string.label_ontime_level, i + 1), getString(R.string.stores_value, counts[i]));
                }
                // The update time row always comes last, after the five level rows.
                addRow(ontimeContainer, getString(R.string.label_update_time), DateFormatUtil.stampToDate(data.getCreateTime()));
            }
        });
    }

    /**
     * 准时率趋势：每个时间点一行
     */
    private void getPunctualityTrend() {
        postFigures(HttpURL.PUNCTUALITY_TREND, null, new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                trendContainer.removeAllViews();
                PunctualityTrendBean.PunctualityTrendData data = new Gson().fromJson(response.toString(), PunctualityTrendBean.class).getData();
                List<PunctualityTrendBean.PunctualityTrendData.TrendPoint> points = data.getData();
                // An absent or empty list leaves a single no-data row with an empty value.
                if (points == null || points.isEmpty()) {
                    addRow(trendContainer, getString(R.string.no_data), "");
                    return;
                }
                for (PunctualityTrendBean.PunctualityTrendData.TrendPoint point : points) {
                    // Each point gives a date without year as the label, and its on-time rate,
                    // formatted by StringUtils.formatPrice, as the value.
                    addRow(trendContainer, DateFormatUtil.stampToNoYear(point.getCreateTime()),
                            getString(R.string.rate_value, StringUtils.formatPrice(point.getOntTimeRate())));
                }
            }
        });
    }

    /**
     * 门店排名
     */
    private void getStoreRanking() {
        StoreRankingReq req = new StoreRankingReq();
        req.setMenuType(menuType);
        req.setSortType(sortType);
        // Copied so the callback uses the type and order this request was sent with, even if the
        // user changes them again before the reply arrives.
        final int requestType = menuType;
        final int requestSort = sortType;
        postFigures(HttpURL.STORE_RANKING, req, new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                StoreRankingBean.StoreRankingData data = new Gson().fromJson(response.toString(), StoreRankingBean.class).getData();
                List<StoreRankingBean.StoreRankingData.StoreData> list = data.getMonitorList();
                // 类型要在列表之前设置，适配器按类型取值和计算条形长度
                rankingAdapter.setType(requestType);
                // A missing list becomes an empty one, so the ranking clears instead of keeping
                // the previous rows.
                rankingAdapter.setMonitorList(list != null ? list : new ArrayList<StoreRankingBean.StoreRankingData.StoreData>(), requestSort);
                rankingAdapter.notifyDataSetChanged();
            }
        });
    }
}
