/*
 * Shows a single vaccine or test certificate record for a horseman and lets the viewer re-upload
 * it or, with review permission, pass or reject it. onCreate builds the views, then initData reads
 * the intent extras, decides edit rights and starts the fetch; the server reply is handed to
 * bindData, which fills the fields and sets which controls are visible from the record's status.
 * Subclasses change the card type, layout, upload screen and card-specific fields through four
 * protected hooks. Any upload or review that succeeds sets RESULT_OK, so the screen that opened
 * this one can refresh.
 */
package com.bravovio.mcd.module.vaccine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.NATOrVaccineInfo;
import com.bravovio.mcd.bean.NATOrVaccineInfoBean;
import com.bravovio.mcd.bean.request.CheckNATVaccineReq;
import com.bravovio.mcd.bean.request.GetNATOrVaccineInfoReq;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VaccineDetailActivity extends Activity {

    private ImageView mBtnBack;
    private TextView mTvStatus;
    /**
     * Intent extra keys read by initData. The same keys are passed on to the upload screen.
     */
    public static final String HORSEMAN_ID = "horsemanId";
    public static final String PERMISSION_EDT = "permissionEdt";
    public static final String FROM_PERSONAL = "fromPersonal";

    private TextView mSelectedTime, mSelectedNeedle, mSelectedFinish, mSelectedCity;
    private LoadingProgressDialog loadingProgressDialog;
    private LinearLayout mItemSelectedDate, mItemReason, mItemCheck;
    private TextView mTvReason, mBtnReject, mBtnPass, mBtnSubmit;
    private View mLine;
    private ImageView mIvCertificate;
    private PhotoView mPhotoView;
    /**
     * URL of the certificate image from the last bind. When it is empty, tapping the thumbnail
     * does not open the full-screen viewer.
     */
    private String NATURL;
    /**
     * Zero means the signed-in user's own record. Requests then send AccountInfoManager.gethId()
     * in its place.
     */
    private int horsemanId;
    /**
     * Stays null until the first successful fetch. Submit, pass and reject read its id.
     */
    private NATOrVaccineInfoBean vaccineInfo;
    private boolean hasEdt, fromPersonal;
    /**
     * Request code for the upload screen. It is matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful upload, the record is fetched again and RESULT_OK is passed up so
        // this screen's caller also learns of the change.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            getVaccineInfo();
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen image if it is open. Only a second press leaves the
        // screen.
        if (mPhotoView != null && mPhotoView.getVisibility() == View.VISIBLE) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());
        // initView must come before initData: getVaccineInfo shows the loading dialog that
        // initView creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload screen always gets edit permission and the same horseman id, whatever
                // hasEdt is here.
                Intent intent = getUploadIntent(vaccineInfo);
                intent.putExtra(HORSEMAN_ID, horsemanId);
                intent.putExtra(PERMISSION_EDT, true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 and 2 are the status codes that bindData shows as rejected and approved.
                checkVaccine(3);
            }
        });

        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVaccine(2);
            }
        });

        mIvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(NATURL)) {
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        });
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the review result for the record last bound. On success, the screen reports RESULT_OK
     * and finishes without closing the dialog itself; onDestroy closes it. On error, the dialog is
     * closed and the screen stays open.
     */
    private void checkVaccine(int examineStatus) {
        loadingProgressDialog.show();
        CheckNATVaccineReq checkNATOrVaccineReq = new CheckNATVaccineReq();
        checkNATOrVaccineReq.setCardType(getCardType());
        checkNATOrVaccineReq.setId(vaccineInfo.getId());
        checkNATOrVaccineReq.setHorsemanId(horsemanId);
        checkNATOrVaccineReq.setExamineStatus(examineStatus);

        String url = HttpURL.check_NAT_OR_VACCINE_INFO;
        HttpUtil.post(getApplicationContext(), url, JsonUitls.parameters(getApplicationContext(), checkNATOrVaccineReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                setResult(Activity.RESULT_OK);
                VaccineDetailActivity.this.finish();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        horsemanId = intent.getIntExtra(HORSEMAN_ID, 0);
        fromPersonal = intent.getBooleanExtra(FROM_PERSONAL, false);
        // Example: horsemanId 0 (own record) or the same id as the signed-in user gives hasEdt
        // true. For anyone else's id, the PERMISSION_EDT extra decides, and it defaults to false.
        hasEdt = (horsemanId == 0 || horsemanId == AccountInfoManager.gethId()) ? true : intent.getBooleanExtra(PERMISSION_EDT, false);
        getVaccineInfo();
    }

    /**
     * Fetches the record for this card type and horseman. It is called at start and again after an
     * upload. Both callback paths close the loading dialog.
     */
    private void getVaccineInfo() {
        loadingProgressDialog.show();
        GetNATOrVaccineInfoReq getNATOrVaccineReq = new GetNATOrVaccineInfoReq();
        getNATOrVaccineReq.setCardType(getCardType());
        getNATOrVaccineReq.setHorsemanId(horsemanId == 0 ? AccountInfoManager.gethId() : horsemanId);
        String url = HttpURL.GET_NAT_OR_VACCINE_INFO;
        HttpUtil.post(getApplicationContext(), url, JsonUitls.parameters(getApplicationContext(), getNATOrVaccineReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    NATOrVaccineInfo natOrVaccineInfo = gson.fromJson(jsonObject.toString(), NATOrVaccineInfo.class);
                    NATOrVaccineInfoBean natOrVaccineInfoBean = natOrVaccineInfo.getData();
                    // A reply with no data leaves the screen as it was. A parse failure shows a
                    // toast instead of binding.
                    if (natOrVaccineInfoBean != null) {
                        bindData(natOrVaccineInfoBean);
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    /**
     * May run more than once on the same views, so every status-dependent view is reset before the
     * switch sets it again.
     */
    private void bindData(NATOrVaccineInfoBean natOrVaccineInfoBean) {
        vaccineInfo = natOrVaccineInfoBean;
        mSelectedTime.setText(DateFormatUtil.stampToDateOfyMd(natOrVaccineInfoBean.getCreateTime()));
        NATURL = natOrVaccineInfoBean.getCardUrl();
        if (!TextUtils.isEmpty(NATURL)) {
            // Clears any earlier request on both views before loading. Disk and memory caches are
            // skipped, so a bind after re-upload fetches the image from the URL again instead of
            // showing a cached copy.
            Glide.with(getApplicationContext()).clear(mIvCertificate);
            Glide.with(getApplicationContext()).clear(mPhotoView);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.img_default_certificate)
                    .error(R.drawable.img_default_certificate)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter();
            Glide.with(getApplicationContext()).load(NATURL).apply(requestOptions).into(mIvCertificate);
            Glide.with(getApplicationContext()).load(NATURL).apply(requestOptions).into(mPhotoView);
        } else {
            mIvCertificate.setImageResource(R.drawable.img_default_certificate);
        }
        // The status code comes from the record's weight field.
        int examineStatus = natOrVaccineInfoBean.getWeight();
        // Defaults before the switch: submit follows the edit right, and the review row and
        // divider are hidden.
        mBtnSubmit.setVisibility(hasEdt ? View.VISIBLE : View.GONE);
        mItemCheck.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        // The city line is set only when both province and city are non-empty. Otherwise it keeps
        // whatever text it had.
        if (!TextUtils.isEmpty(natOrVaccineInfoBean.getProvinceName()) && !TextUtils.isEmpty(natOrVaccineInfoBean.getCityName())) {
            String addr = natOrVaccineInfoBean.getProvinceName() + " " + natOrVaccineInfoBean.getCityName();
            mSelectedCity.setText(addr);
        }
        bindCardFields(natOrVaccineInfoBean);
        switch (examineStatus) {
            case 0: // not uploaded
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.not_uploaded);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mItemReason.setVisibility(View.GONE);
                break;
            case 1: // pending review
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_orange_bg);
                mTvStatus.setText(R.string.pending_review);
                mItemReason.setVisibility(View.GONE);
                // Review buttons replace submit only when the record is pending, this screen was
                // not opened from the personal page, the viewer has edit rights and the account
                // holds the review permission.
                if (!fromPersonal && hasEdt && AccountInfoManager.hasPermissionNatVaccineCheck()) {
                    mItemCheck.setVisibility(View.VISIBLE);
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;
            case 2: // approved
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_green_bg);
                mTvStatus.setText(R.string.approve);
                mItemReason.setVisibility(View.GONE);
                break;
            case 3: // rejected
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.fail);
                mLine.setVisibility(View.VISIBLE);
                mItemReason.setVisibility(View.VISIBLE);
                // A null reject reason is shown as an empty line instead of being passed to
                // setText.
                String rejectReason = natOrVaccineInfoBean.getRejectReason() == null ? "" : natOrVaccineInfoBean.getRejectReason();
                mTvReason.setText(rejectReason);
                break;
            case 10: // expiring soon
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mTvStatus.setText(R.string.expiring_soon);
                mItemReason.setVisibility(View.GONE);
                break;
            case 20: // expired
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText(R.string.expired);
                mTvStatus.setBackgroundResource(R.drawable.icon_red_bg);
                mItemReason.setVisibility(View.GONE);
                break;
            // Any other code hides the status badge and the reason row.
            default:
                mTvStatus.setVisibility(View.GONE);
                mItemReason.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Card type of the record: 1 vaccine certificate. NATDetailActivity shows a NAT report (0) through this
     * screen's flow, with its own layout, upload screen and fields.
     */
    protected int getCardType() {
        return 1;
    }

    /**
     * Layout used by setContentView. It must contain every view id that initView looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_vaccine_detail;
    }

    /**
     * The upload screen for the record shown.
     */
    protected Intent getUploadIntent(NATOrVaccineInfoBean info) {
        // The record id goes with the intent as "cardId". Callers add the horseman id and edit
        // permission.
        Intent intent = new Intent(this, UploadVaccineActivity.class);
        intent.putExtra("cardId", info.getId());
        return intent;
    }

    /**
     * The fields only this kind of card has.
     */
    protected void bindCardFields(NATOrVaccineInfoBean natOrVaccineInfoBean) {
        // A vaccinated value of 1 shows yes; any other value shows no. The dose line puts the last
        // vaccination count between the fixed prefix and suffix.
        mSelectedFinish.setText(natOrVaccineInfoBean.getVaccinated() == 1 ? "是" : "否");
        mSelectedNeedle.setText("第 " + natOrVaccineInfoBean.getLastVaccinationTimes() + " 针");
    }

    private void initView() {
        // The loading dialog is created once here and shown by each request.
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mTvStatus = (TextView) findViewById(R.id.tv_status);

        mSelectedTime = (TextView) findViewById(R.id.selected_time);
        mItemSelectedDate = (LinearLayout) findViewById(R.id.item_selected_date);

        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mItemReason = (LinearLayout) findViewById(R.id.item_reason);

        mLine = findViewById(R.id.line);

        mBtnReject = (TextView) findViewById(R.id.btn_reject);
        mBtnPass = (TextView) findViewById(R.id.btn_pass);
        mItemCheck = (LinearLayout) findViewById(R.id.item_check);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mSelectedNeedle = (TextView) findViewById(R.id.selected_needle);
        mSelectedFinish = (TextView) findViewById(R.id.selected_finish);
        mSelectedCity = (TextView) findViewById(R.id.selected_city);

        mPhotoView = (PhotoView) findViewById(R.id.photo_view);
        mIvCertificate = (ImageView) findViewById(R.id.iv_certificate);
    }
}
