/*
 * Shows a pull-to-refresh list of notices fetched with query type 4, and opens a screen matching
 * each notice's type when one is tapped. onCreateView runs initView, which builds the adapter over
 * data and starts a fetch, and then initListener, which hooks up clicks and refresh. Fetches
 * overwrite data in place and notify the adapter. Opening an unread notice sends a read request;
 * on success the notice is removed here and refreshALlData is called on the parent FragmentNotice.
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
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FragmentNoticeOther extends BaseFragmentNotice {
    /**
     * Log tag used when a generic notice is opened.
     */
    private final String HORSEMANLISTFRAGMENT_TAG = "horsemanListFragment";
    private ListView listView;
    private SpringView springView;
    private NoticeAdapter adapter;
    /**
     * Paired with the reused date field to format send times in the device's default zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = new Date();

    /**
     * Backing list of the adapter; every change is an in-place mutation followed by
     * notifyDataSetChanged.
     */
    private List<NoticeBean.Notice> data = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_center_frame, container, false);
        initView(view);
        // Must follow initView, since it sets a listener on the adapter built there.
        initListener();
        return view;
    }


    private void initView(View view) {
        springView = view.findViewById(R.id.spring_view);
        listView = view.findViewById(R.id.lv);
        // listView顶部分隔线
        View v = new View(getContext());
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        listView.addHeaderView(v);

        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);

        // Set before getMessage so the first reply passes the adapter null check.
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
            public void onItemClick(int position) {
                // Opens the tapped notice directly, with no server check.
                toNoticeDetail(data.get(position));
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refetches the full list; there is no load-more.
                getMessage();
            }

            @Override
            public void onLoadmore() {

            }
        });

    }

    private void toNoticeDetail(NoticeBean.Notice notice) {
        // Chooses the target by type. Types 1 and 2 go to the health certificate screen, with the
        // own account id or the notice's horseman id. Types 3 and 4 go to the editable horseman
        // info screen, and the rest go to the notice text screen.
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
            // sendTime is read as epoch milliseconds into the shared date object.
            date.setTime(notice.getSendTime());
            Intent intent = new Intent(getActivity(), NoticeActivity.class);
            intent.putExtra("time", simpleDateFormat.format(date));
            intent.putExtra("message", notice.getContent());
            if (notice.getPicUrls() != null) {
                String[] picStrs = notice.getPicUrls().toArray(new String[notice.getPicUrls().size()]);
                intent.putExtra("picUrls", picStrs);
            }
            startActivity(intent);
        }
        // Runs for every type after navigation; only status 0 sends a read request.
        if (notice.getReadStatus() == 0)//未读
        {
            markRead(notice);
        }
    }

    private void markRead(NoticeBean.Notice notice) {
        NoticeReadReq req = new NoticeReadReq();
        List<Integer> idList = new ArrayList<>();
        idList.add(notice.getNotificationId());
        req.setIdList(idList);
        HttpUtil.post(getContext(), HttpURL.NOTICE_READ, JsonUitls.parameters(getContext(), req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        try {
                            // Removes the notice if an equal element is still present, then calls
                            // the parent's refreshALlData; a missing or differently typed parent
                            // throws into the catch.
                            data.remove(notice);
                            adapter.notifyDataSetChanged();
                            ((FragmentNotice) getParentFragment()).refreshALlData();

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
        // The bean argument is unused; the list is refetched.
        getMessage();
    }


    private void getMessage() {
        GetNoticeReq req = new GetNoticeReq();
        // Query type 4 selects this fragment's notices.
        req.setNotificationQueryType(4);
        HttpUtil.post(getActivity(), HttpURL.GET_NOTICE, JsonUitls.parameters(getActivity(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // A reply that arrives before the adapter is built is dropped, and ending the
                // refresh is skipped with it.
                if (adapter == null) {
                    return;
                }
                final Gson gson = new Gson();
                try {
                    final NoticeBean jsonObj = gson.fromJson(response.toString(), NoticeBean.class);
                    if (jsonObj != null) {
                        // Clears before adding the new items directly, so if getData returns null,
                        // addAll throws after the list is already empty.
                        data.clear();
                        data.addAll(jsonObj.getData());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Refreshes the adapter so an emptied list is shown along with the
                    // parse-failure toast.
                    adapter.notifyDataSetChanged();
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                // Ends the refresh animation on both paths; springView is null until the view
                // exists.
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }
}
