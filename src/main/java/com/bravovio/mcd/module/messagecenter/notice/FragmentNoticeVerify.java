/*
 * Shows a pull-to-refresh list of review notices fetched with query type 3, and opens a screen
 * chosen by each tapped notice's type. onCreateView builds the list, binds the adapter to the
 * shared data list and starts the first fetch, then attaches listeners. A tap first asks the
 * server for the notice's status: a false answer opens the notice's screen and marks it read if
 * unread, while a true answer drops it from the list. In both cases the removal also makes the
 * parent fragment reload all tabs. A pull gesture or onRefreshData refetches the list and replaces
 * its contents in place.
 */
package com.bravovio.mcd.module.messagecenter.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.NoticeAdapter;
import com.bravovio.mcd.bean.NoticeBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.request.GetNoticeReq;
import com.bravovio.mcd.bean.request.NoticeReadReq;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.mcd.module.horsemanManage.HorsemanInfoActivity;
import com.bravovio.mcd.module.messagecenter.FragmentNotice;
import com.bravovio.mcd.module.messagecenter.NoticeActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 审核的消息
 */
public class FragmentNoticeVerify extends BaseFragmentNotice  {
    /**
     * Used only as the log tag when a notice of an unhandled type is tapped.
     */
    private final String HORSEMANLISTFRAGMENT_TAG = "horsemanListFragment";
    /**
     * Formats the send time to the minute on a 24-hour clock for the "time" extra.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * A single reused instance whose time is overwritten just before each format.
     */
    private Date date = new Date();
    /**
     * The adapter is built on this exact list, so it is cleared and refilled in place rather than
     * reassigned; click positions index into it.
     */
    private List<NoticeBean.Notice> data = new ArrayList<>();
    private NoticeAdapter mAdapter;
    private ListView listView;
    private SpringView springView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_center_frame, container, false);

        // initView must run first because it creates mAdapter, which initListener dereferences.
        initView(view);
        initListener();

        return view;
    }

    private void initView(View view) {
        springView = (SpringView) view.findViewById(R.id.spring_view);
        listView = (ListView) view.findViewById(R.id.lv);
        View headView = new View(getContext());
        // A 1dp blank header row above the first notice.
        AbsListView.LayoutParams headViewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        headView.setLayoutParams(headViewParams);
        listView.addHeaderView(headView);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        // The list is empty at this point; getMessage fills it when its response arrives.
        setAdapter(data);
        getMessage();
    }

    private void setAdapter(List<NoticeBean.Notice> data) {
        mAdapter = new NoticeAdapter(data);
        listView.setAdapter(mAdapter);
    }

    private void initListener() {
        mAdapter.setItemClickListener(new NoticeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {

                Map<String, Object> params = new HashMap<>();
                // Captured as final so both callbacks act on the same notice even if the list
                // changes meanwhile.
                final NoticeBean.Notice notice = data.get(position);
                params.put("notificationId", notice.getNotificationId());


                HttpUtil.post(getContext(), HttpURL.getNotificationReadStatus, JsonUitls.parameters(getContext(), params), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject results) {
                        try {
                            Gson gson = new Gson();
                            // A TypeToken is needed so Gson keeps the Boolean type argument of the
                            // generic wrapper.
                            ResultNewBean<Boolean> resultNewBean = gson.fromJson(results.toString(), new TypeToken<ResultNewBean<Boolean>>() {
                            }.getType());

                            // A null data field fails on unboxing, and the catch below swallows
                            // it, so the tap then does nothing.
                            if (!resultNewBean.getData()) {
                                toNoticeDetail(notice);

                            } else {
                                //刷新列表就好了
                                LogOut.showToast(getContext(), "该通知已失效");
                                // Removed by reference, not by position, since the list may have
                                // been refilled during the request.
                                data.remove(notice);
                                mAdapter.notifyDataSetChanged();
                                ((FragmentNotice) getParentFragment()).refreshALlData();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void errorCallBack(JSONObject results) {
                        // When the status check fails, the detail screen opens anyway.
                        toNoticeDetail(notice);
                    }
                });

            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getMessage();
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    /**
     * Types 1 and 2 open the health certificate screen, type 1 for the logged-in account and type
     * 2 for the notice's horseman. Types 3 and 4 open the editable info screen with the horseman
     * id under the key "areaId". Any other type opens the generic notice screen.
     */
    private void toNoticeDetail(NoticeBean.Notice notice) {
        if (notice.getNotificationType() == 1) {//健康证审核
            Intent intent = new Intent(getActivity(), HorsemanHealthCertificateActivity.class);
            intent.putExtra("horsemanId", AccountInfoManager.gethId());
            startActivity(intent);
        } else if (notice.getNotificationType() == 2) {//骑士健康证审核
            Intent intent = new Intent(getActivity(), HorsemanHealthCertificateActivity.class);
            intent.putExtra("horsemanId", notice.getHorsemanId());
            startActivity(intent);
        } else if (notice.getNotificationType() == 3) {//骑士信息审核
            Intent intent = new Intent(getContext(), HorsemanInfoActivity.class);
            intent.putExtra("areaId", notice.getHorsemanId());
            intent.putExtra("edtAble", true);
            startActivity(intent);
        } else if (notice.getNotificationType() == 4) {//基本信息审核
            Intent intent = new Intent(getContext(), HorsemanInfoActivity.class);
            intent.putExtra("areaId", notice.getHorsemanId());
            intent.putExtra("edtAble", true);
            startActivity(intent);
        } else {
            LogOut.showLog(HORSEMANLISTFRAGMENT_TAG, "点击的：" + notice.toString());

            // The send time is taken as epoch milliseconds, as Date.setTime expects.
            date.setTime(notice.getSendTime());

            Intent intent = new Intent(getActivity(), NoticeActivity.class);
            intent.putExtra("time", simpleDateFormat.format(date));
            intent.putExtra("message", notice.getContent());
            // The picUrls extra is added only when the notice has a URL list; a sized array lets
            // toArray fill it directly.
            if (notice.getPicUrls() != null) {
                String[] str = new String[notice.getPicUrls().size()];
                intent.putExtra("picUrls", notice.getPicUrls().toArray(str));
            }

            startActivity(intent);
        }

        // Runs after whichever screen was started; only notices with read status 0 are reported.
        if (notice.getReadStatus() == 0) {
            markRead(notice);
        }
    }

    /**
     * Sends a one-element id list; on success the notice leaves this list and the parent reloads,
     * and on failure the item stays.
     */
    private void markRead(final NoticeBean.Notice notice) {
        NoticeReadReq noticeReadReq = new NoticeReadReq();
        List<Integer> idList = new ArrayList<>();
        idList.add(notice.getNotificationId());
        noticeReadReq.setIdList(idList);
        HttpUtil.post(getContext(), HttpURL.NOTICE_READ, JsonUitls.parameters(getContext(), noticeReadReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject results) {
                try {
                    data.remove(notice);
                    mAdapter.notifyDataSetChanged();
                    ((FragmentNotice) getParentFragment()).refreshALlData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorCallBack(JSONObject results) {

            }
        });
    }

    @Override
    public void onRefreshData(NoticeBean notices) {
        getMessage();
    }

    private void getMessage() {
        final GetNoticeReq noticeReq = new GetNoticeReq();
        // Query type 3 selects the notices this tab shows.
        noticeReq.setNotificationQueryType(3);
        HttpUtil.post(getActivity(), HttpURL.GET_NOTICE, JsonUitls.parameters(getActivity(), noticeReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject results) {
                // A response that arrives before the adapter exists is dropped, including the
                // spinner reset below.
                if (mAdapter == null) {
                    return;
                }
                Gson gson = new Gson();
                try {

                    NoticeBean noticeBean = gson.fromJson(results.toString(), NoticeBean.class);

                    // The list is replaced only when the response carries data; otherwise the old
                    // items stay.
                    if (noticeBean != null && noticeBean.getData() != null) {
                        data.clear();
                        data.addAll(noticeBean.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any parse failure keeps the old list and shows a toast.
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }

                // The refresh indicator is stopped on both success and error so the pull gesture
                // does not stay stuck.
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void errorCallBack(JSONObject results) {
                // The default error handling runs before the indicator is reset.
                super.errorCallBack(results);
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }


}
