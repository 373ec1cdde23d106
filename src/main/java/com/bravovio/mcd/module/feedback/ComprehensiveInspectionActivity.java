/*
 * Shows whether orders can currently be received and, when they cannot, lists each reason with a
 * button that acts on it. initData gets a receive status computed from the local StoreInfo table.
 * Status 1 shows the no-problem frame, status 2 reveals one problem row per reason code, and any
 * other value closes the screen. The buttons start server requests: the on-duty path runs a
 * pre-check, fetches punchable stores or pools, lets the user choose, then posts
 * UPDATE_WORK_STATUS, and arrival is reported to RIDER_ARRIVE_STORE. After each successful request
 * initData runs again, so the screen refreshes itself or closes once nothing blocks receiving.
 * State is shared through AccountInfoManager, GlobalVariable coordinates, lastPooling and the
 * loading dialog created in initView.
 */
package com.bravovio.mcd.module.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.BeforeWorkCheckBean;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.DeliveryPooling;
import com.bravovio.mcd.bean.DeliveryStore;
import com.bravovio.mcd.bean.ReceiverStatus;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.StoreInfo;
import com.bravovio.mcd.bean.UpdateStatusResp;
import com.bravovio.mcd.bean.UpdateStatusResp2;
import com.bravovio.mcd.bean.request.RecordArriveReq;
import com.bravovio.mcd.bean.request.UpdateStatus;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.SelectDeliveryStoreAndPoolDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.greendao.StoreInfoDao;
import com.bravovio.mcd.module.certificate.CertificateDetailActivity;
import com.bravovio.mcd.module.certificate.UploadCertificateActivity;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.nat.UploadNATActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.JudgeReceiveOrderUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类型：综合排查
 */
public class ComprehensiveInspectionActivity extends Activity {
    private TextView btnNoProblem;
    private RelativeLayout frameNoProblem;
    private ScrollView problemList;
    /**
     * distribution, overloading, withoutStore, distance, delivery and workStatus are problem rows.
     * displayProblem hides all of them first, then SwitchItem re-shows one per reason code: 0
     * workStatus, 1 delivery, 2 distance, 3 withoutStore, 4 overloading, 5 distribution.
     */
    private RelativeLayout distribution;
    private RelativeLayout overloading;
    private RelativeLayout withoutStore;
    private RelativeLayout distance;
    private TextView btnArriveStore;
    private TextView arriveStoreRemind;
    private RelativeLayout delivery;
    private TextView title1;
    private TextView tvNoDelivery;
    private TextView btnDelivery;
    private RelativeLayout workStatus;
    private TextView btnOnDuty;
    private TextView problemNum;
    private TextView receiveState;
    private TextView textTitle;
    private ImageView btnBack;
    /**
     * greenDAO access to the local StoreInfo table; the receive-status check reads it, and so does
     * operateArriveStore, so it must be set before initData runs.
     */
    private StoreInfoDao storeInfoDao;
    /**
     * Rebuilt on each selectArriveStore call; the custom OK button reads it back through this
     * field to return the selection and dismiss.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Filtered store list backing the arrival picker; the picker's options1 index refers into this
     * list, not into the raw StoreInfo list.
     */
    private List<StoreBean> storeBeans;
    /**
     * Created in initView; commutingTask calls show on it without a null check, so initView must
     * have run before any status request.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Created lazily once and reused across selectSignStore calls; only its selection listener is
     * replaced each time.
     */
    private CommonPickerView commonPickerView;
    private Context mContext;
    /**
     * Pooling id of the most recent commutingTask call, kept so the forced-work retry in
     * showUpdateWork can resend it, because that dialog is not handed the pooling id.
     */
    private int lastPooling;

    /**
     * The order of steps matters: storeInfoDao must be set and initView must bind the views before
     * initData reads status and fills them. initData may already call finish when the status is
     * neither 1 nor 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置布局
        setContentView(R.layout.activity_comprehensive_inspection);
        mContext = this;
        storeInfoDao = HorseManApplication.getmDaoSession().getStoreInfoDao();
        initView();
        initData();
        initListener();
    }

    /**
     * Back and the no-problem button both just close the screen. The other three buttons start the
     * on-duty chain, the delivery switch, and the store-arrival report.
     */
    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnNoProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnOnDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBeforeGoWork();
            }
        });


        btnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a work-status update in its on-duty form, with canDelivery 0, no stores
                // and pooling 0. The label SwitchItem gives this button does not change that.
                updateCanDelivery(0);
            }
        });

        btnArriveStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                operateArriveStore();

            }
        });

    }

    //获取上班前证件的状态
    private void checkBeforeGoWork() {
        // Posts with no business parameters. Only tipType 1 to 3 can stop the flow at a dialog.
        // Every other result, a missing data field, a parse exception and a request error all
        // continue to postChangeHorseStatus with status 0.
        HttpUtil.post(this, HttpURL.checkBeforeGoWork, JsonUitls.parameters(this, null),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        try {
                            // A TypeToken is needed because the generic
                            // ResultNewBean<BeforeWorkCheckBean> type would otherwise be erased
                            // and Gson could not fill data.
                            ResultNewBean<BeforeWorkCheckBean> beforeWorkCheckBean = new Gson().fromJson(result.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>() {
                            }.getType());
                            if (beforeWorkCheckBean != null && beforeWorkCheckBean.getData() != null && beforeWorkCheckBean.getData().getTipType() != null) {
                                //0：提示剩余有效天数后继续上班；1、2、3：弹窗提示NAT报告状态；其他：直接上班
                                Integer tipType = beforeWorkCheckBean.getData().getTipType();
                                int expireDay = beforeWorkCheckBean.getData().getExpireDay();
                                switch (tipType) {
                                    case 0:
                                        LogOut.showLongToast(mContext, mContext.getString(R.string.hs_expire_tips ,expireDay));
                                        // canDelivery is null when the horseman role is 0 and 0
                                        // for any other role. For example, role 2 sends
                                        // canDelivery 0 in the later requests.
                                        postChangeHorseStatus(0, (AccountInfoManager.getHorsemanRole() == 0 ? null : 0), null, 0);
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        // Going on duty now depends on which button the user
                                        // presses in the hsTips dialog.
                                        hsTips(tipType);
                                        break;
                                    default:
                                        postChangeHorseStatus(0, (AccountInfoManager.getHorsemanRole() == 0 ? null : 0), null, 0);
                                        break;
                                }
                            } else {
                                postChangeHorseStatus(0, (AccountInfoManager.getHorsemanRole() == 0 ? null : 0), null, 0);
                            }
                        } catch (Exception e) {
                            postChangeHorseStatus(0, (AccountInfoManager.getHorsemanRole() == 0 ? null : 0), null, 0);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        postChangeHorseStatus(0, (AccountInfoManager.getHorsemanRole() == 0 ? null : 0), null, 0);
                    }
                });
    }

    /**
     * Builds an HTML message: a grey description with its line breaks turned into <br/>, a blank
     * line, then an orange note starting with an asterisk. The negative button continues going on
     * duty. The positive button opens an upload or detail screen and does not change work status.
     */
    private void hsTips(final int type) {
        // Empty fallback; it is only kept for types outside 1 to 3, which the caller does not
        // pass.
        Spanned msg = Html.fromHtml("");
        String btnStr = getString(R.string.immediately_upload);
        switch (type) {
            case 1: {
                // Raw newlines are collapsed by Html.fromHtml, so they are replaced by <br/> to
                // keep the resource's line layout.
                msg = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.no_hs_des).replace("\n", "<br/>") + "</font>" + "<br/><br/>" + "<font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report) + "</font>");
                break;
            }
            case 2: {
                msg = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_verify_nopass_des).replace("\n", "<br/>") + "</font>" + "<br/><br/>" + "<font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report2) + "</font>");
                // Only type 2 changes the button label; type 3 keeps the upload label even though
                // its click opens the detail screen.
                btnStr = getString(R.string.immediately_see);
                break;
            }
            case 3: {
                msg = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_expired_des).replace("\n", "<br/>") + "</font>" + "<br/><br/>" + "<font size='12' color='#FF6751'>*" + mContext.getString(R.string.hs_expired_upload) + "</font>");
                break;
            }
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(msg);

        builder.setNegativeButton(getString(R.string.knowed), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                postChangeHorseStatus(0, (AccountInfoManager.getHorsemanRole() == 0 ? null : 0), null, 0);
            }
        });

        builder.setPositiveButton(btnStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Type 1 opens the upload screen. Types 2 and 3 open the detail screen with
                // fromPersonal set. Both pass the current horseman id and edit permission.
                switch (type) {
                    case 1: {
                        //立即上报
                        Intent explain = new Intent(mContext, UploadNATActivity.class);
                        explain.putExtra("horsemanId", AccountInfoManager.gethId());
                        explain.putExtra("permissionEdt", true);
                        startActivity(explain);
                        break;
                    }
                    case 2:
                    case 3: {
                        //立即查看
                        Intent explain = new Intent(mContext, NATDetailActivity.class);
                        explain.putExtra("horsemanId", AccountInfoManager.gethId());
                        explain.putExtra("permissionEdt", true);
                        explain.putExtra("fromPersonal", true);
                        startActivity(explain);
                        break;
                    }
                }
                dialog.dismiss();
            }
        });

        // Made non-cancelable so the user must choose one of the two buttons; back cannot skip the
        // decision.
        CustomDialog dialog = builder.create(R.layout.dlg_custom_spanned);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * With status 0 it first asks GET_LIST_CAN_PUNCH which stores or pools may be chosen, shows a
     * picker, and the picker calls commutingTask. Any other status goes straight to commutingTask
     * with the given stores and pooling 0. Every call in this file passes status 0.
     */
    private void postChangeHorseStatus(final int status, Integer canDelivery, final List<DeliveryStore> deliveryStores, final int isForceToWork) {
        if (status == 0) {
            UpdateStatus updateStatus = new UpdateStatus();
            // This lookup always carries workStatus 1 and isForceToWork 0, whatever isForceToWork
            // argument was given.
            updateStatus.workStatus = 1;
            updateStatus.canDelivery = canDelivery;
            updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
            updateStatus.lat = GlobalVariable.lat;
            updateStatus.lng = GlobalVariable.lng;
            // The coordinates sent are also recorded as the last uploaded position.
            GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
            GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

            updateStatus.isForceToWork = 0;//是否强制上班

            HttpUtil.post(this, HttpURL.GET_LIST_CAN_PUNCH, JsonUitls.parameters(this, updateStatus),
                    new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject result) {
                            // The isFinishing check keeps the dialog from being dismissed while
                            // the activity is finishing.
                            if (loadingDialog != null && loadingDialog.isShowing() && !ComprehensiveInspectionActivity.this.isFinishing()) {
                                loadingDialog.dismiss();
                            }
                            try {
                                UpdateStatusResp updateStatusResp = new Gson().fromJson(result.toString(), UpdateStatusResp2.class).getData();
                                //没有开启拼单
                                if (updateStatusResp.getPoolingSwitch() == 0) {
                                    if (AccountInfoManager.isSelectDeliveryStore()) {
                                        selectedDeliveryStoreAndPool(updateStatusResp.getStoreList(), null, status, canDelivery);
                                    } else {
                                        selectSignStore(updateStatusResp.getStoreList(), status, canDelivery);
                                    }
                                } else if (updateStatusResp.getPoolingSwitch() == 1) {//开启了拼单
                                    selectedDeliveryStoreAndPool(null, updateStatusResp.getPoolingList(), status, canDelivery);
                                } else {//开启了站点小单和拼单
                                    // Null lists become empty lists so the combined dialog always
                                    // receives two non-null lists in this branch.
                                    if (updateStatusResp.getStoreList() == null) {
                                        updateStatusResp.setStoreList(new ArrayList<DeliveryStore>());
                                    }
                                    if (updateStatusResp.getPoolingList() == null) {
                                        updateStatusResp.setPoolingList(new ArrayList<DeliveryPooling>());
                                    }
                                    selectedDeliveryStoreAndPool(updateStatusResp.getStoreList(), updateStatusResp.getPoolingList(), status, canDelivery);
                                }
                            } catch (Exception e) {
                                LogOut.showLog("TAG", e.getMessage());
                                LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                            }
                        }

                        @Override
                        public void errorCallBack(JSONObject result) {
                            if (loadingDialog != null && loadingDialog.isShowing() && !ComprehensiveInspectionActivity.this.isFinishing()) {
                                loadingDialog.dismiss();
                            }
                            super.errorCallBack(result);
                        }
                    });
        } else {
            commutingTask(status, canDelivery, deliveryStores, 0, isForceToWork);
        }
    }


    //选择配送门店或拼单
    private void selectedDeliveryStoreAndPool(List<DeliveryStore> storeList, List<DeliveryPooling> poolList, final int status, final Integer canDelivery) {
        // Confirm dismisses and passes the chosen stores and pooling id to commutingTask with
        // isForceToWork 0. Cancel only dismisses, so the work status stays unchanged.
        new SelectDeliveryStoreAndPoolDialog(this, storeList, poolList, new SelectDeliveryStoreAndPoolDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedList, int pooling) {
                dialog.dismiss();
                commutingTask(status, canDelivery, selectedList, pooling, 0);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    //上下班接口请求方式
    private void commutingTask(final int status, Integer canDelivery, final List<DeliveryStore> deliveryStores, int pooling, final int isForceToWork) {
        loadingDialog.show();
        UpdateStatus updateStatus = new UpdateStatus();
        updateStatus.workStatus = status == 1 ? 0 : 1;
        updateStatus.canDelivery = canDelivery;
        updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        updateStatus.deliveryStores = deliveryStores;
        // storeIds is derived from the chosen stores in list order, for example stores with ids 12
        // and 40 give [12, 40]. It is left unset when the list is null or empty.
        if (deliveryStores != null && deliveryStores.size() > 0) {
            List<Integer> storeIds = new ArrayList<>();
            for (DeliveryStore deliveryStore : deliveryStores) {
                storeIds.add(deliveryStore.storeId);
            }
            updateStatus.storeIds = storeIds;
        }
        updateStatus.poolingId = pooling;
        // Saved before the request so a -77 reply can be retried with the same pooling id.
        lastPooling = pooling;

        // Location updates are started, but the lat and lng read just after are whatever
        // GlobalVariable already holds at this moment.
        LongLocationUtils.getLocationUtils().startLocation();
        updateStatus.lat = GlobalVariable.lat;
        updateStatus.lng = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        updateStatus.isForceToWork = isForceToWork;


        HttpUtil.post(this, HttpURL.UPDATE_WORK_STATUS, JsonUitls.parameters(this, updateStatus),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // On success: close the loading dialog, reset canDelivery, store the new
                        // status (status 1 stores 0, otherwise 1), then rebuild the screen with
                        // initData, which may close it.
                        closeLoading();
                        try {
                            AccountInfoManager.setCanDelivery(0);
                            // This must run before setStatus because it compares the previous
                            // stored status: it fires only on a change from 0 while going on duty.
                            if (AccountInfoManager.getStatus() == 0 && status == 0) {
                                AppUtils.onChangeWorkLine();//开始配送上下班
                            }
                            AccountInfoManager.setStatus(status == 1 ? 0 : 1);
                            initData();

                            LogOut.showToast(getApplicationContext(), R.string.network_finish);
                            updateWorkStatus();

                            // 刷新排队轮休状态
                            LocalBroadcastManager.getInstance(ComprehensiveInspectionActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(),false);
                            // Going off duty broadcasts the scope-close action and empties the
                            // delivery store table. Going on duty broadcasts scope-open, empties
                            // the inline store table and clears all line-up info.
                            if (status == 1) {
                                //下班的时候发送一个退出范围的广播
                                sendBroadcast(new Intent("actionCloseScopeTask"));
                                HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                            } else {
                                //发送上班的广播
                                sendBroadcast(new Intent("actionOpenScopeTask"));
                                HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        // statusCode is read from the error JSON. A null result or a missing key
                        // leaves it at 0, which falls through to the default error handling.
                        int errorCode = 0;
                        try {
                            if (result != null) {
                                errorCode = result.getInt("statusCode");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // -77 offers a forced retry with isForceToWork 1. The chain below still
                        // runs afterwards, so -77 also reaches the default error handling.
                        if (errorCode == -77) {
                            showUpdateWork(status, canDelivery, deliveryStores, 1);
                        }
                        // -6010 to -6014 open the certificate dialog and -1001 opens the exam
                        // notice; only other codes use the default error handling.
                        if (errorCode == -6010 || errorCode == -6011 || errorCode == -6012 || errorCode == -6013 || errorCode == -6014) {
                            healthCertificateReminder(errorCode + "");
                        } else if(errorCode == -1001){
                            hintExam();
                        }else {
                            super.errorCallBack(result);
                        }
                        // The loading dialog is closed on every error path, after any dialog has
                        // been shown.
                        closeLoading();
                    }
                });
    }


    /**
     * Confirm retries commutingTask with the same status, canDelivery and stores, the saved
     * lastPooling, and the isForceToWork value passed in (1 from the -77 branch). Cancel only
     * dismisses.
     */
    private void showUpdateWork(final int status, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final int isForceToWork) {
        CustomDialog.Builder builder = new CustomDialog.Builder(ComprehensiveInspectionActivity.this);
        builder.setTitle(R.string.net_title_tip);
        builder.setMessage("未到工作时间，无法接单，是否继续打卡");
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        commutingTask(status, canDelivery, deliveryStores, lastPooling, isForceToWork);
                    }
                });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * An information dialog with a single confirm button that only dismisses it; the work status
     * stays unchanged.
     */
    private void hintExam(){
        CustomDialog.Builder builder = new CustomDialog.Builder(ComprehensiveInspectionActivity.this);
        builder.setTitle(R.string.net_title_tip);
        builder.setMessage(R.string.exam_tips);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The code arrives as a string and is parsed back to an int. For example, "-6012" shows the
     * not-uploaded text and the button opens UploadCertificateActivity. The other four known codes
     * open CertificateDetailActivity. Both use request code 204. An empty string or an unknown
     * code returns without showing anything.
     */
    private void healthCertificateReminder(String code) {

        if (TextUtils.isEmpty(code)) {
            return;
        }
        String msg = "";
        boolean noUpload = false;
        switch (Integer.valueOf(code)) {
            case -6010:
                msg = getString(R.string.tips_expired);
                break;
            case -6011:
                msg = getString(R.string.tips_to_expire);
                break;
            case -6012:
                msg = getString(R.string.tips_not_uploaded);
                noUpload = true;
                break;
            case -6013:
                msg = getString(R.string.tips_review_failed);
                break;
            case -6014:
                msg = getString(R.string.tips_pending_review);
                break;
            default:
                return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(msg);
        // A final copy is needed so the anonymous click listener can read the flag.
        final boolean finalNoUpload = noUpload;
        builder.setPositiveButton(getString(R.string.go_upload),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finalNoUpload) {
                            startActivityForResult(new Intent(ComprehensiveInspectionActivity.this, UploadCertificateActivity.class), 204);
                        } else {
                            startActivityForResult(new Intent(ComprehensiveInspectionActivity.this, CertificateDetailActivity.class), 204);
                        }
                        dialog.dismiss();
                    }
                });

        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        // The dialog is non-cancelable and has only the upload button, so leaving it always opens
        // a certificate screen.
        dialog.show();
    }

    /**
     * A global broadcast with action update_work_status so other components can refresh after a
     * work-status change.
     */
    private void updateWorkStatus() {
        Intent broadcast = new Intent();
        broadcast.setAction("update_work_status");
        sendBroadcast(broadcast);
    }

    /**
     * Single-store choice. The selected CommonPickerBean is cast to DeliveryStore, so the list
     * shown must hold DeliveryStore items. The choice is wrapped in a one-element list and sent
     * with pooling 0 and isForceToWork 0.
     */
    private void selectSignStore(List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
        if (commonPickerView == null) {
            commonPickerView = new CommonPickerView(this);
        }

        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean deliveryStore, int selected) {
                List<DeliveryStore> list = new ArrayList<>();
                list.add((DeliveryStore) deliveryStore);
                commutingTask(status, canDelivery, list, 0, 0);
            }
        });
        commonPickerView.ShowDialog(deliveryStores, 0);
    }

    /**
     * The argument is used as canDelivery, not as work status; the update is always sent in its
     * on-duty form, with status 0.
     */
    private void updateCanDelivery(int status) {
        commutingTask(0, status, null, 0, 0);
    }

    /**
     * 到店上报
     */
    public void operateArriveStore() {
        // All locally stored stores are loaded. With none nothing happens, with one the arrival is
        // reported directly, and with more a picker is shown first.
        List<StoreInfo> storeInfos = null;
        if (!storeInfoDao.queryBuilder().list().isEmpty()) {
            storeInfos = storeInfoDao.queryBuilder().list();
        }
        if (storeInfos != null && !storeInfos.isEmpty()) {
            if (storeInfos.size() == 1) {
                StoreInfo storeInfo = storeInfos.get(0);
                arriveStore(storeInfo.getStoreLat(), storeInfo.getStoreLng(), storeInfo.getStoreId(), storeInfo.getStoreName());
            } else {
                selectArriveStore(storeInfos);
            }
        }
    }

    /**
     * 骑手到店上报
     *
     * @param lat
     * @param lng
     * @param storeId
     * @param storeName
     */
    private void arriveStore(final double lat, final double lng, int storeId, String storeName) {
        // The request carries the current GlobalVariable position as the horseman's location,
        // together with the chosen store's id, name and coordinates.
        RecordArriveReq arriveReq = new RecordArriveReq();
        arriveReq.setHorsemanLat(GlobalVariable.lat);
        arriveReq.setHorsemanLng(GlobalVariable.lng);
        arriveReq.setStoreId(storeId);
        arriveReq.setStoreName(storeName);
        arriveReq.setStoreLat(lat);
        arriveReq.setStoreLng(lng);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        HttpUtil.post(this, HttpURL.RIDER_ARRIVE_STORE, JsonUitls.parameters(this, arriveReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // Only a successful reply marks the arrival locally; an error only shows
                        // the default error handling.
                        operateArrive(lat, lng);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        closeLoading();
                    }
                });
    }

    /**
     * Marks the arrival and stores the store coordinates. It also overwrites GlobalVariable.lat
     * and lng, and the uploaded copies, with the store position, then re-evaluates receive status
     * so the rows match the new state.
     */
    private void operateArrive(double lat, double lng) {
        AccountInfoManager.setArriveStore(true);
        AccountInfoManager.setStoreLat(lat);
        AccountInfoManager.setStoreLng(lng);
        GlobalVariable.lat = lat;
        GlobalVariable.lng = lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        initData();
        LogOut.showToast(getApplicationContext(), getString(R.string.network_finish));
    }

    /**
     * Without a role, stores whose alreadyToShop is 0 are left out. For example, three stores with
     * one such store give a two-item picker, and options1 1 then selects the second kept store.
     */
    private void selectArriveStore(List<StoreInfo> storeInfos) {
        storeBeans = new ArrayList<>();
        boolean hasRole = AccountInfoManager.isHasRole();
        for (StoreInfo storeInfo : storeInfos) {
            if (!hasRole && storeInfo.getAlreadyToShop() == 0) {
                continue;
            }
            StoreBean storeBean = new StoreBean();
            storeBean.storeName = storeInfo.getStoreName();
            storeBean.lat = storeInfo.getStoreLat();
            storeBean.lng = storeInfo.getStoreLng();
            storeBean.storeId = storeInfo.getStoreId();
            storeBeans.add(storeBean);
        }
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                StoreBean storeBean = storeBeans.get(options1);
                arriveStore(storeBean.lat, storeBean.lng, storeBean.storeId, storeBean.storeName);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView btn_ok = (TextView) v.findViewById(R.id.btn_ok);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData sends the current wheel index to onOptionsSelect, which
                        // reports arrival at that store.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b")) //设置选中项文字颜色
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)//是否显示为对话框样式
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        pvCustomOptions.setPicker(storeBeans);//添加数据
        pvCustomOptions.show();
    }

    /**
     * Called at start and after every successful update. receiveAble 1 shows the no-problem frame,
     * 2 shows the problem list, and any other value closes the screen.
     */
    private void initData() {
        ReceiverStatus receiverStatus = JudgeReceiveOrderUtils.getReceiverStatus(storeInfoDao);
        int canAccept = receiverStatus.getReceiveAble();

        switch (canAccept) {
            case 1:
                displayNoProblem();
                break;
            case 2:
                displayProblem(receiverStatus);
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * All rows are hidden before any are shown, so a second call leaves only the current reasons
     * visible. The number shown counts every entry in reasonType. For example, [0, 2] shows 2
     * followed by problem_item and reveals the work-status and distance rows.
     */
    private void displayProblem(ReceiverStatus receiverStatus) {
        frameNoProblem.setVisibility(View.GONE);
        problemList.setVisibility(View.VISIBLE);


        receiveState.setText(R.string.cant_receive_single);
        receiveState.setTextColor(getResources().getColor(R.color.text_color_orange));
        workStatus.setVisibility(View.GONE);
        delivery.setVisibility(View.GONE);
        distance.setVisibility(View.GONE);
        withoutStore.setVisibility(View.GONE);
        overloading.setVisibility(View.GONE);
        distribution.setVisibility(View.GONE);


        List<Integer> reasonType = receiverStatus.getReasonType();
        int size = 0;
        if (reasonType != null && !reasonType.isEmpty()) {
            size = reasonType.size();
        }
        problemNum.setText(size + getString(R.string.problem_item));
        if (reasonType != null && !reasonType.isEmpty()) {
            for (Integer integer : reasonType) {
                SwitchItem(receiverStatus, integer);
            }
        }

    }

    /**
     * Codes outside 0 to 5 reveal nothing but are still counted in the number shown. For code 1
     * the title, hint and button text depend on hasVacationetteOperate.
     */
    private void SwitchItem(ReceiverStatus receiverStatus, Integer integer) {
        switch (integer) {
            case 0:
                workStatus.setVisibility(View.VISIBLE);
                break;
            case 1:
                boolean isHave = AccountInfoManager.hasVacationetteOperate();
                title1.setText(isHave ? R.string.in_break : R.string.chosen_not_to_ship);
                tvNoDelivery.setText(isHave ? R.string.please_operate : R.string.switch_the_distribution_status);
                btnDelivery.setText(isHave ? R.string.on_duty : R.string.delivery);

                delivery.setVisibility(View.VISIBLE);
                break;
            case 2:
                distance.setVisibility(View.VISIBLE);
                // For the distance reason the arrive button is hidden and only the ride-to-store
                // hint remains, so arrival cannot be reported from this row.
                btnArriveStore.setVisibility(View.GONE);
                arriveStoreRemind.setText(R.string.ride_to_store);

                break;
            case 3:
                withoutStore.setVisibility(View.VISIBLE);
                break;
            case 4:
                overloading.setVisibility(View.VISIBLE);
                break;
            case 5:
                distribution.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * The no-problem state shows the return button frame and fixes the count text to zero items.
     */
    private void displayNoProblem() {
        frameNoProblem.setVisibility(View.VISIBLE);
        problemList.setVisibility(View.GONE);

        receiveState.setText(R.string.can_accept_single);
        receiveState.setTextColor(getResources().getColor(R.color.select_phone_text_color));
        problemNum.setText(R.string.zero_problem_item);
    }

    private void initView() {
        btnNoProblem = findViewById(R.id.btn_no_problem);
        frameNoProblem = findViewById(R.id.frame_no_problem);
        problemList = findViewById(R.id.problem_list);
        distribution = findViewById(R.id.distribution);
        overloading = findViewById(R.id.overloading);
        withoutStore = findViewById(R.id.without_store);
        distance = findViewById(R.id.distance);
        btnArriveStore = findViewById(R.id.btn_arrive_store);
        arriveStoreRemind = findViewById(R.id.arrive_store_remind);
        delivery = findViewById(R.id.delivery);
        title1 = findViewById(R.id.title1);
        tvNoDelivery = findViewById(R.id.tv_no_delivery);
        btnDelivery = findViewById(R.id.btn_delivery);
        workStatus = findViewById(R.id.work_status);
        btnOnDuty = findViewById(R.id.btn_on_duty);
        problemNum = findViewById(R.id.problem_num);
        receiveState = findViewById(R.id.receive_state);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        // The loading dialog is created here, once, and shared by every request on this screen.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
    }

    /**
     * Dismisses any showing loading dialog so it is not left attached to the destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    /**
     * Safe to call repeatedly; it only dismisses when the dialog exists and is showing.
     */
    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
