/*
 * Shows a pull-to-refresh list of notices fetched with query type 1, and opens a screen chosen by
 * the notice's type when one is tapped. onCreateView calls initView first, which builds the
 * adapter over the data list and starts a fetch, and then initListener, which attaches the click
 * and refresh listeners. Every fetch replaces the contents of data in place and notifies the
 * adapter. A tapped type 2 notice is first checked with the server; a true result drops it and
 * calls the parent FragmentNotice's refreshVerifyData. Opening an unread notice also posts a read
 * request; on success the notice is removed here and refreshOtherData is called on the parent.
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

public class FragmentNoticeAll extends BaseFragmentNotice {
    /**
     * Used only as the log tag when a generic notice is opened.
     */
    private final String HORSEMANLISTFRAGMENT_TAG = "horsemanListFragment";
    private ListView listView;
    private SpringView springView;
    private NoticeAdapter adapter;
    /**
     * Shared with the date field by toNoticeDetail, and formats send times in the device's default
     * time zone; for example, epoch 0 gives 1970-01-01 00:00 under UTC.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = new Date();

    /**
     * Backing list handed to the adapter. Fetches, the click handler and markRead all mutate this
     * one list and then call notifyDataSetChanged.
     */
    private List<NoticeBean.Notice> data = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_center_frame, container, false);
        // initView must run before initListener, because initListener attaches its click listener
        // to the adapter that initView creates.
        initView(view);
        initListener();
        return view;
    }


    private void initView(View view) {
        springView = view.findViewById(R.id.spring_view);
        listView = view.findViewById(R.id.lv);
        // listView顶部分隔线
        View v = new View(getContext());
        // Blank full-width header row whose height is 1dp, converted to pixels by UIUtils.dip2px.
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(v);

        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);

        // The adapter must exist before getMessage runs, since the success callback returns early
        // when adapter is null.
        setAdapter(data);

        getMessage();
    }

    private void setAdapter(List<NoticeBean.Notice> data) {
        adapter = new NoticeAdapter(data);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        adapter.setItemClickListener(new NoticeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Type 2 notices are checked with the server before they open; all other types
                // open at once.
                if (data.get(position).getNotificationType() == 2) {
                    // Captured now so the callback acts on this notice even if a refresh has
                    // reordered or replaced the list before the reply arrives.
                    final NoticeBean.Notice clicked = data.get(position);
                    final Map<String, Object> map = new HashMap<>();
                    map.put("notificationId", data.get(position).getNotificationId());
                    HttpUtil.post(getContext(), HttpURL.getNotificationReadStatus,
                            JsonUitls.parameters(getContext(), map), new ResultCallback() {
                                @Override
                                public void successCallBack(JSONObject response) {
                                    try {
                                        ResultNewBean<Boolean> bean = new Gson().fromJson(response.toString(),
                                                new TypeToken<ResultNewBean<Boolean>>() {
                                                }.getType());
                                        // A false result opens the detail screen, and a true
                                        // result shows that the notice has expired and drops it. A
                                        // null data value throws on unboxing and lands in the
                                        // catch, so nothing opens.
                                        if (!bean.getData()) {
                                            toNoticeDetail(clicked);
                                        } else {
                                            LogOut.showToast(getContext(), "该通知已失效");
                                            // Removes the clicked notice by object. The
                                            // parent is then asked to run refreshVerifyData.
                                            data.remove(clicked);
                                            adapter.notifyDataSetChanged();
                                            ((FragmentNotice) getParentFragment()).refreshVerifyData();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void errorCallBack(JSONObject response) {
                                    // If the status request fails, the notice is opened anyway.
                                    toNoticeDetail(clicked);
                                }
                            });
                } else {
                    toNoticeDetail(data.get(position));
                }
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh refetches the whole list; load-more is left empty, so there is
                // no paging.
                getMessage();
            }

            @Override
            public void onLoadmore() {

            }
        });

    }

    private void toNoticeDetail(NoticeBean.Notice notice) {
        // Types 1 and 2 both open the health certificate screen: type 1 uses the logged-in
        // account's id and type 2 the horseman named in the notice. Types 3 and 4 open the
        // horseman info screen in editable mode, with the notice's horseman id sent as areaId. Any
        // other type opens the plain notice view.
        if (notice.getNotificationType() == 1) {
            Intent intent = new Intent(getActivity(), HorsemanHealthCertificateActivity.class);
            intent.putExtra("horsemanId", AccountInfoManager.gethId());
            startActivity(intent);
        } else if (notice.getNotificationType() == 2) {
            Intent intent = new Intent(getActivity(), HorsemanHealthCertificateActivity.class);
            intent.putExtra("horsemanId", notice.getHorsemanId());
            startActivity(intent);
        } else if (notice.getNotificationType() == 3 || notice.getNotificationType() == 4) {
            Intent intent = new Intent(getContext(), HorsemanInfoActivity.class);
            intent.putExtra("areaId", notice.getHorsemanId());
            intent.putExtra("edtAble", true);
            startActivity(intent);
        } else {
            LogOut.showLog(HORSEMANLISTFRAGMENT_TAG, "点击的：" + notice.toString());
            // Reuses the date field rather than creating a new Date; sendTime is taken as epoch
            // milliseconds.
            date.setTime(notice.getSendTime());
            Intent intent = new Intent(getActivity(), NoticeActivity.class);
            intent.putExtra("time", simpleDateFormat.format(date));
            intent.putExtra("message", notice.getContent());
            // Without pic URLs the extra is left out; an empty list gives a zero-length array.
            if (notice.getPicUrls() != null) {
                String[] picStrs = notice.getPicUrls().toArray(new String[notice.getPicUrls().size()]);
                intent.putExtra("picUrls", picStrs);
            }
            startActivity(intent);
        }
        // Runs after whichever screen was started; a notice with any read status other than 0
        // sends no read request.
        if (notice.getReadStatus() == 0)//未读
        {
            markRead(notice);
        }
    }

    private void markRead(NoticeBean.Notice notice) {
        // Sends a one-element id list holding this notice's id.
        NoticeReadReq req = new NoticeReadReq();
        List<Integer> idList = new ArrayList<>();
        idList.add(notice.getNotificationId());
        req.setIdList(idList);
        HttpUtil.post(getContext(), HttpURL.NOTICE_READ, JsonUitls.parameters(getContext(), req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        try {
                            // List.remove leaves the list unchanged if no element equals the
                            // notice, for example after a refresh replaced the items. A parent
                            // that is missing or not a FragmentNotice throws into the catch after
                            // the list has already been updated.
                            data.remove(notice);
                            adapter.notifyDataSetChanged();
                            ((FragmentNotice) getParentFragment()).refreshOtherData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {

                    }
                });
    }


    @Override
    public void onRefreshData(NoticeBean bean) {
        // The passed bean is ignored; the list is always refetched from the server.
        getMessage();
    }

    private void getMessage() {
        GetNoticeReq req = new GetNoticeReq();
        // Query type 1 selects the notices for this list; FragmentNoticeNotify uses 2 and
        // FragmentNoticeOther uses 4.
        req.setNotificationQueryType(1);
        HttpUtil.post(getActivity(), HttpURL.GET_NOTICE, JsonUitls.parameters(getActivity(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // onRefreshData can start a fetch before onCreateView has built the adapter, and
                // such a response is dropped here.
                if (adapter == null) {
                    return;
                }
                final Gson gson = new Gson();
                try {
                    final NoticeBean jsonObj = gson.fromJson(response.toString(), NoticeBean.class);
                    if (jsonObj != null) {
                        // Copied before clearing, so a null data list throws here while the
                        // current items are still in place, and the parse-failure toast is shown.
                        List<NoticeBean.Notice> fresh = new ArrayList<>(jsonObj.getData());
                        data.clear();
                        data.addAll(fresh);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                // Stops the refresh animation on both success and failure; the null check covers
                // replies that arrive when no view has been built.
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                // Keeps the base ResultCallback error handling before ending the refresh.
                super.errorCallBack(response);
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }
}
