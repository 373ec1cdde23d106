/*
 * Shows a list of notices in a dialog that cannot be cancelled by touch or back, and reports every
 * listed notice as read to the server before closing. show() resets a five-second counter and
 * posts the first delayed tick. The handler counts down once per second and enables the read
 * button when the count reaches 1. Tapping the enabled read button, or tapping any item after its
 * detail screen opens, sends the ids of all notices in data in one request and dismisses the
 * dialog. updateData replaces the list only while the dialog is showing and after onCreate has
 * built the adapter.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.NoticeDialogAdapter;
import com.bravovio.mcd.bean.NoticeBean.Notice;
import com.bravovio.mcd.bean.request.NoticeReadReq;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.mcd.module.horsemanManage.HorsemanInfoActivity;
import com.bravovio.mcd.module.messagecenter.NoticeActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NoticeDialog extends Dialog {
    private Context mContext;
    private List<Notice> data;
    private ListView lv;
    private TextView tvRead;
    /**
     * Remaining countdown seconds shown on the read button. initData and show() set it to 5, and
     * the handler lowers it by one per tick.
     */
    private int second;
    /**
     * The formatter and Date are reused on each detail launch rather than allocated per notice.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Date date = new Date();
    private NoticeDialogAdapter noticeDialogAdapter;
    private final int WHAT_COUNT_DOWN = 1;
    /**
     * The handler is bound to the looper of the thread that builds the dialog. Trace: show() sets
     * 5 and posts a tick at 1 s. The ticks then show 4, 3, 2 and 1. The fifth tick, about 5 s
     * after show(), finds second == 1 and enables the button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_COUNT_DOWN) {
                if (second > 1) {
                    second -= 1;
                    // Removing pending ticks before reposting keeps a single tick queued, so the
                    // count never drops more than once per second.
                    removeMessages(WHAT_COUNT_DOWN);
                    sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
                    tvRead.setEnabled(false);
                    tvRead.setText(second + UIUtils.getString(R.string.second));
                } else {
                    tvRead.setEnabled(true);
                    tvRead.setText(R.string.have_read);
                }
            }
        }
    };

    public NoticeDialog(Context context, List<Notice> data) {
        // data is kept as given and later read by both the adapter and isRead.
        super(context, R.style.MyDialog);
        mContext = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Outside touches and the back key are both blocked, so within this class the dialog is
        // closed only by isRead.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRead();
            }
        });
    }

    /**
     * 设置已读
     */
    private void isRead() {
        // Null or empty data skips the request but still dismisses the dialog. Otherwise every
        // notice in the list is reported, not only a clicked one. For example, notices with ids 4,
        // 7 and 9 send idList [4, 7, 9].
        if (data != null && !data.isEmpty()) {
            NoticeReadReq noticeReadReq = new NoticeReadReq();
            List<Integer> idList = new ArrayList<>();
            noticeReadReq.setIdList(idList);
            for (Notice notice : data) {
                idList.add(notice.getNotificationId());
            }
            // Both callbacks are empty, so the dialog closes right after the request is sent and
            // never reacts to its outcome.
            HttpUtil.post(getContext(), HttpURL.NOTICE_READ,
                    JsonUitls.parameters(getContext(), noticeReadReq), new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject json) {

                        }

                        @Override
                        public void errorCallBack(JSONObject json) {

                        }
                    });
        }
        dismiss();
    }

    private void initData() {
        // Dialog.show() runs onCreate inside super.show(), so this state is set first and then set
        // again by show() before the countdown is posted.
        second = 5;
        tvRead.setEnabled(false);
        tvRead.setText(second + UIUtils.getString(R.string.second));
        noticeDialogAdapter = new NoticeDialogAdapter(data);
        noticeDialogAdapter.setItemOnClick(new NoticeDialogAdapter.itemOnClick() {
            @Override
            public void onClick(Notice notice) {
                // An item tap opens that notice's screen and then marks the whole list read and
                // dismisses, even while the read button is still disabled.
                toNoticeDetail(notice);
                isRead();
            }
        });
        lv.setAdapter(noticeDialogAdapter);
    }

    private void toNoticeDetail(Notice notice) {
        // Routing by notification type works as follows. Type 1 opens the health certificate
        // screen when the horseman type is 0; otherwise it opens the main screen with pushTag 7.
        // Type 2 opens the main screen with pushTag 7. Types 3 and 4 open the editable horseman
        // info screen. Any other type falls through to the generic notice detail.
        if (notice.getNotificationType() == 1) {
            if (AccountInfoManager.getHorsemanType() == 0) {
                Intent intent = new Intent(mContext, HorsemanHealthCertificateActivity.class);
                intent.putExtra("horsemanId", AccountInfoManager.gethId());
                mContext.startActivity(intent);
                return;
            } else {
                Intent intent = new Intent();
                intent.putExtra("pushTag", 7);
                intent.setClass(getContext(), MainNavigationActivity.class);
                mContext.startActivity(intent);
                return;
            }
        } else if (notice.getNotificationType() == 2) {
            Intent intent = new Intent();
            intent.putExtra("pushTag", 7);
            intent.setClass(getContext(), MainNavigationActivity.class);
            mContext.startActivity(intent);
            return;
        } else if (notice.getNotificationType() == 3 || notice.getNotificationType() == 4) {
            Intent intent = new Intent(getContext(), HorsemanInfoActivity.class);
            intent.putExtra("areaId", notice.getHorsemanId());
            intent.putExtra("edtAble", true);
            mContext.startActivity(intent);
            return;
        }
        // The send time is treated as epoch milliseconds and formatted to minute precision in the
        // device's default time zone.
        date.setTime(notice.getSendTime());
        Intent intent = new Intent(mContext, NoticeActivity.class);
        intent.putExtra("time", simpleDateFormat.format(date));
        intent.putExtra("message", notice.getContent());
        // Picture URLs are passed only when the list is non-null, as a String array sized to the
        // list so toArray fills it directly.
        if (notice.getPicUrls() != null) {
            intent.putExtra("picUrls", notice.getPicUrls().toArray(new String[notice.getPicUrls().size()]));
        }
        mContext.startActivity(intent);
    }

    /**
     * 更新列表数据
     */
    public void updateData(List<Notice> data) {
        // Updates are ignored while the dialog is hidden or before onCreate has created the
        // adapter, so the old list stays in place.
        if (isShowing()) {
            if (noticeDialogAdapter != null) {
                this.data = data;
                noticeDialogAdapter.setData(data);
                noticeDialogAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // second is reset on every show(), so a later show() restarts the full countdown.
        second = 5;
        tvRead.setEnabled(false);
        tvRead.setText(second + UIUtils.getString(R.string.second));
        // Clearing every pending message first keeps a repeated show() from running two countdowns
        // at once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000);
    }

    private void initView() {
        // initView must run before initData and initListener, because both use tvRead and lv.
        setContentView(R.layout.dialog_notice);
        tvRead = findViewById(R.id.tv_read);
        lv = findViewById(R.id.lv);
    }
}
