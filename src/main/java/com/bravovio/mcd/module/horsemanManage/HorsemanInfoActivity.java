/*
 * Shows one rider's profile. When the caller passes edtAble, it also lets the user change the
 * source, delivery type, stores, role, phone, address, ID card, enabled state and device binding.
 * onCreate binds the views, then initData reads the intent and starts network requests whose
 * callbacks mostly post Messages to mHandler, which fills the screen from mHorsemanDetailInfo;
 * loadingCount tracks open requests so the shared loading dialog closes only when the last one
 * ends. Each edit rebuilds a full AddUpdateHorseReqBean from the loaded details with one field
 * replaced and sends it through edtHorsemanInfo, whose success reloads the details. Sub-screens
 * for stores, health, NAT, vaccine and ID card report back through onActivityResult.
 */
package com.bravovio.mcd.module.horsemanManage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.HealthType;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.HorsemanHealthCardBean;
import com.bravovio.mcd.bean.HorsemanHealthCardData;
import com.bravovio.mcd.bean.HorsemanHealthCardParam;
import com.bravovio.mcd.bean.HorsemanInfoBean;
import com.bravovio.mcd.bean.NATOrVaccineInfoBean;
import com.bravovio.mcd.bean.NatVaccineStatus;
import com.bravovio.mcd.bean.PermissionRoleBean;
import com.bravovio.mcd.bean.ResultBean;
import com.bravovio.mcd.bean.RolePermissionBean;
import com.bravovio.mcd.bean.SourceBean;
import com.bravovio.mcd.bean.SourceListBean;
import com.bravovio.mcd.bean.StoreManageBean;
import com.bravovio.mcd.bean.Vehicle;
import com.bravovio.mcd.bean.VehicleInfo;
import com.bravovio.mcd.bean.VehicleManageBean;
import com.bravovio.mcd.bean.request.AddUpdateHorseReqBean;
import com.bravovio.mcd.bean.request.EditHorseReqBean;
import com.bravovio.mcd.bean.request.PermissionRoleListReq;
import com.bravovio.mcd.bean.request.RolePermissionReq;
import com.bravovio.mcd.bean.request.UpdateHorsemanPhoneReq;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.dialog.PermissionViewDialog;
import com.bravovio.mcd.dialog.StopReasonDialog;
import com.bravovio.mcd.dialog.StoreSearchDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.nat.UploadNATActivity;
import com.bravovio.mcd.module.vaccine.UploadVaccineActivity;
import com.bravovio.mcd.module.vaccine.VaccineDetailActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HorsemanInfoActivity extends Activity {

    private final String TAG = "HorsemanInfoActivity";
    /**
     * Request code shared by the NAT and vaccine screens; a RESULT_OK under it reloads the whole
     * rider profile and passes RESULT_OK on to this screen's caller.
     */
    public static final int NAT_VACCINE_EDT = 1;
    /**
     * Request code for the health certificate screen; a RESULT_OK under it reloads only the health
     * row instead of the whole profile.
     */
    public static final int HealthCode = 18;
    /**
     * Digits and hyphens, 6 to 20 characters long. The phone dialog rejects input longer than 11
     * characters before this pattern is tried, so numbers that get through are 6 to 11 characters.
     */
    public static final String REGEX_HORSEMAN_PHONE = "[\\d-]{6,20}";

    private ImageView btnBack;
    private TextView textTitle;//标题
    private TextView roleName;//姓名
    private ImageView into1;//骑手来源的箭头
    private ImageView into2;//配送类型的箭头
    private ImageView into3;//添加到编辑到店的箭头
    private ImageView into4;
    private ImageView into5;

    /**
     * Set from the edtAble intent extra in initData. It decides which click listeners initListener
     * attaches and which rows are shown, so it must be read before initListener runs.
     */
    private boolean edtAble;//是否有编辑权限
    private CheckBox onLine;//在线离线    //在线:1，离线:0 枚举
    private CheckBox workStatus;//上下班
    private TextView sourceValue;//骑手来源
    private TextView typeValue;//类型
    private TextView liststore;//门店
    private TextView phone;//手机号
    private TextView stateValue;//使用状态
    private TextView account;//账户
    private TextView rolePermissionName;//角色权限

    private Button btnPermissionView;
    /**
     * Index into permissionRoleList of the last role picked; it starts at 0 and is reused as the
     * picker's preselected row when the role picker reopens.
     */
    private int selectedRolePermission;
    /**
     * Null until getPermissionRole succeeds. The role row treats null as "fetch again" and an
     * empty list as "ask the user to add a role", so the two states must stay distinct.
     */
    private List<PermissionRoleBean.PermissionRoleData.PermissionRole> permissionRoleList;

    /**
     * Copied from the loaded details' horsemanType. It is sent in every save request and in the
     * role list request, so it has to be set before getPermissionRole is called from the handler.
     */
    private int horsemanRoleValue; // 骑手角色
    private LinearLayout selectHorsemanRoleBtn;
    private TextView horsemanRoleView;
    private List<CommonPickerBean> horsemanRoleList;
    private LoadingProgressDialog loadingDialog;

    private View itemHorsemanContactAddress;//联系地址
    private TextView horsemanContactAddress;//联系地址


    private TextView btndelete;//删除
    private Button btnHorsemanCompilation;//编制
    private Button btnPhoneEdit;//编辑电话
    private View btnContactAddress;//联系地址
    private Button btnHorsemanUuid;//解绑骑手设备

    private int horsemanId;//骑手id
    private int horsemanType;//0 表示骑手 1表示司机

    /**
     * Request body for the pending save. It is rebuilt from scratch before each edtHorsemanInfo
     * call, which reads it without taking it as a parameter.
     */
    private AddUpdateHorseReqBean mUpdataBean;

    private RelativeLayout itemHorsemanPhone;//骑手电话
    private TextView horsemanPhone;//骑手电话

    /**
     * Vehicle choices built by the WHAT_GETCARDATA_SUCCESS message. Save paths also scan it to
     * turn the loaded vehicleName back into a vehicleId; it is filled only in edit mode.
     */
    private List<CommonPickerBean> mDevelieryTypes = new ArrayList<>();
    /**
     * Null until initRiderSource gets a non-empty list from the server. It then holds only the
     * sources whose status is not 0.
     */
    private List<CommonPickerBean> mRiderSource;

    private CommonPickerView commonPickerView;
    private LinearLayout itemDeliveryType;
    private LinearLayout itemRiderSource;
    private LinearLayout itemHealthSelectBtn;

    private LinearLayout itemSelectRolePermission;
    private LinearLayout itemRolePermission;

    private LinearLayout itemIdCard;
    private TextView tvIdCardState;//骑手证件状态
    private ImageView ivIdcardStatus;

    private LinearLayout itemNatSelect;
    private LinearLayout itemVaccineSelect;
    private TextView natValue;
    private TextView vaccineValue;
    private RelativeLayout uuid_rl;
    private TextView tvUuid;

    private Button bntStatus;
    /**
     * Last rider details parsed from GET_HORSEMAN_INFO. It stays null until the first response
     * arrives, which is why most click handlers return early on null.
     */
    private HorsemanInfoBean.HorsemanInfoData mHorsemanDetailInfo;

    private TextView healthValue;

    /**
     * Counts the running requests that share loadingDialog. Each starter increments it and its
     * completion decrements it, and the dialog is dismissed once it drops to zero or below.
     */
    private int loadingCount = 0;

    /**
     * Request code for the editable ID card screen opened by goSubmitIdcardInfo; its RESULT_OK
     * triggers a save with the returned number and photo URLs.
     */
    private final int REQUEST_ID_CARD = 22;

    /**
     * Message codes handled by mHandler. Every case decrements loadingCount before doing its own
     * work.
     */
    private final int WHAT_NET_ERROR = -1;
    private final int WHAT_GETCARDATA_SUCCESS = 1;
    private final int WHAT_GETHORSEMANINFO_SUCCESS = 2;
    private final int WHAT_EDT_SUCCESS = 3;
    private final int WHAT_EDT_ERROR = 4;
    private final int WHAT_DELETE_SUCCESS = 5;

    /**
     * Created without a Looper argument on the activity's creating thread, so network callbacks
     * route results here before touching views or shared fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case WHAT_NET_ERROR:
                    // A failed counted request only gives back its share of loadingCount; nothing
                    // on screen changes.
                    loadingCount--;

                    break;
                case WHAT_GETCARDATA_SUCCESS:
                    loadingCount--;

                    // The list is cleared and rebuilt rather than appended to, so a repeated
                    // vehicle fetch cannot leave duplicate entries in the picker.
                    List<VehicleInfo> vehicleInfos = (List<VehicleInfo>) msg.obj;
                    mDevelieryTypes.clear();
                    for (VehicleInfo vehicleInfo : vehicleInfos) {
                        Vehicle vehicle = vehicleInfo.getVehicle();
                        CommonPickerBean bean = new CommonPickerBean();
                        bean.id = vehicle.getId();
                        bean.name = vehicle.getVehicleName();
                        mDevelieryTypes.add(bean);
                    }
                    break;
                case WHAT_GETHORSEMANINFO_SUCCESS:
                    loadingCount--;

                    mHorsemanDetailInfo = (HorsemanInfoBean.HorsemanInfoData) msg.obj;
                    // The title reads the type label, a hyphen, then the name. Type 0 uses
                    // horseman_one and every other value uses horseman_sir.
                    roleName.setText((mHorsemanDetailInfo.horsemanType == 0 ? getString(R.string.horseman_one) : getString(R.string.horseman_sir)) +
                            "-" + mHorsemanDetailInfo.horsemanName);
                    phone.setText(getString(R.string.order_phone) + mHorsemanDetailInfo.horsemanPhone);

                    horsemanPhone.setText(mHorsemanDetailInfo.horsemanPhone);

                    account.setText(getString(R.string.account) + mHorsemanDetailInfo.loginName);
                    // networkStatus 1 means online; any other value shows the offline label and
                    // leaves the box unchecked.
                    onLine.setChecked(mHorsemanDetailInfo.networkStatus == 1);
                    onLine.setText(mHorsemanDetailInfo.networkStatus == 1 ? R.string.horseman_on_line : R.string.horseman_out_line);
                    workStatus.setChecked(mHorsemanDetailInfo.workStatus == 1);
                    // At work with canDelivery 1 shows state_break, at work otherwise shows
                    // on_duty, and workStatus other than 1 shows off_duty.
                    workStatus.setText(mHorsemanDetailInfo.workStatus == 1 ? (mHorsemanDetailInfo.canDelivery == 1 ? R.string.state_break : R.string.on_duty) : R.string.off_duty);
                    sourceValue.setText(mHorsemanDetailInfo.horsemanSourceName);
                    typeValue.setText(mHorsemanDetailInfo.vehicleName);
                    initUseState();

                    // Joins store names with the 、 separator. For stores A and B the builder holds
                    // A、B、, and the trailing separator is removed below to give A、B; an empty
                    // store list leaves an empty string.
                    StringBuilder builder = new StringBuilder();
                    for (StoreManageBean.StoreInfo.StoreListData child : mHorsemanDetailInfo.horsemanStoreInfo) {
                        builder.append(child.storeName + "、");
                    }
                    // 去掉末尾的分隔符
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    liststore.setText(builder.toString());

                    rolePermissionName.setText(mHorsemanDetailInfo.roleName);

                    // In view mode the address row is hidden when no address exists. Edit mode
                    // always shows it so it can be filled in, and only edit mode paints the NAT
                    // and vaccine states; view mode keeps them on go_check_text from initData.
                    if (!edtAble) {
                        if (TextUtils.isEmpty(mHorsemanDetailInfo.address)) {
                            itemHorsemanContactAddress.setVisibility(View.GONE);
                        } else {
                            itemHorsemanContactAddress.setVisibility(View.VISIBLE);
                            horsemanContactAddress.setText(mHorsemanDetailInfo.address);
                        }
                    } else {
                        itemHorsemanContactAddress.setVisibility(View.VISIBLE);
                        horsemanContactAddress.setText(mHorsemanDetailInfo.address);

                        NATOrVaccineInfoBean natCard = mHorsemanDetailInfo.natCard;
                        if (natCard != null) {
                            // The card weight picks both label and color. For example, weight 1
                            // gives pending_review in the weight-1 color, and weight 3 gives
                            // no_pass in the default color.
                            natValue.setText(getTextByWeight(natCard.getWeight()));
                            natValue.setTextColor(Color.parseColor(getColorByWeight(natCard.getWeight())));
                        }
                        NATOrVaccineInfoBean vaccinationCard = mHorsemanDetailInfo.vaccinationCard;
                        if (vaccinationCard != null) {
                            vaccineValue.setText(getTextByWeight(vaccinationCard.getWeight()));
                            vaccineValue.setTextColor(Color.parseColor(getColorByWeight(vaccinationCard.getWeight())));
                        }
                    }

                    // Must be assigned before getPermissionRole below, because that request sends
                    // this value.
                    horsemanRoleValue = mHorsemanDetailInfo.horsemanType;
                    horsemanRoleView.setText(horsemanRoleValue == 0 ?
                            R.string.horseman_one : R.string.horseman_sir);

                    // The role list is requested again now that the rider type is known. The
                    // earlier call from initData ran while horsemanRoleValue still held its
                    // default of 0.
                    getPermissionRole();

                    // ID card row rules. Type 0 riders, and type 1 riders the account may edit
                    // (rider edit permission or viewing itself), get edit_optional with the arrow.
                    // Otherwise, with no number and no photos the row shows not_uploaded in orange
                    // with no arrow, and with any of them it shows go_check_text with the arrow.
                    // onIdCardClickCheak follows the same branches.
                    if(StringUtils.isEmpty(mHorsemanDetailInfo.idCard)&&StringUtils.isEmpty(mHorsemanDetailInfo.idCardFrontUrl)&&StringUtils.isEmpty(mHorsemanDetailInfo.idCardReverseUrl)){
                        if(mHorsemanDetailInfo.horsemanType == 0){
                            tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                            ivIdcardStatus.setVisibility(View.VISIBLE);
                        }else if(mHorsemanDetailInfo.horsemanType == 1){
                            if(AccountInfoManager.hasCanEditHorseman()){
                                tvIdCardState.setText(getResources().getString(R.string.edit_optional));   //账号有编辑骑手权限--可修改
                                ivIdcardStatus.setVisibility(View.VISIBLE);
                            }else {
                                if(mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()){
                                    tvIdCardState.setText(getResources().getString(R.string.edit_optional));   //如果骑手查看自己，则可以修改
                                    ivIdcardStatus.setVisibility(View.VISIBLE);
                                }else{
                                    tvIdCardState.setText(R.string.not_uploaded);
                                    tvIdCardState.setTextColor(getResources().getColor(R.color.text_color_orange));
                                    ivIdcardStatus.setVisibility(View.INVISIBLE);
                                }
                            }
                        }else{
                            tvIdCardState.setText(R.string.not_uploaded);
                            tvIdCardState.setTextColor(getResources().getColor(R.color.text_color_orange));
                            ivIdcardStatus.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        if(mHorsemanDetailInfo.horsemanType == 0){
                            tvIdCardState.setText(getResources().getString(R.string.edit_optional));
                            ivIdcardStatus.setVisibility(View.VISIBLE);
                        }else if(mHorsemanDetailInfo.horsemanType == 1){
                            if(AccountInfoManager.hasCanEditHorseman()){
                                tvIdCardState.setText(getResources().getString(R.string.edit_optional));   //账号有编辑骑手权限--可修改
                                ivIdcardStatus.setVisibility(View.VISIBLE);
                            }else {
                                if(mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()){
                                    tvIdCardState.setText(getResources().getString(R.string.edit_optional));   //如果骑手查看自己，则可以修改
                                    ivIdcardStatus.setVisibility(View.VISIBLE);
                                }else{
                                    tvIdCardState.setText(getResources().getString(R.string.go_check_text));   //检查是否上传证件照
                                    ivIdcardStatus.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            tvIdCardState.setText(getResources().getString(R.string.go_check_text));   //检查是否上传证件照
                            ivIdcardStatus.setVisibility(View.VISIBLE);
                        }
                    }

                    // The device row appears only when deviceNumber is non-empty. The unbind
                    // button shows for accounts with rider edit permission, or for accounts whose
                    // own horseman type is above 0 when they view themselves or a type 0 rider.
                    if(!StringUtils.isEmpty(mHorsemanDetailInfo.deviceNumber)){
                        //有uuid的人:显示uuid这一栏
                        uuid_rl.setVisibility(View.VISIBLE);
                        tvUuid.setText(mHorsemanDetailInfo.deviceNumber);
                        //(编辑骑手)或者(1、该账号有编辑骑手权限,2、该账号的骑手身份为司机,且骑手查询的是自己的信息,3、该账号的骑手身份为司机,且骑手查询的是骑手的信息)
                        if(AccountInfoManager.hasCanEditHorseman()){
                            btnHorsemanUuid.setVisibility(View.VISIBLE);
                        }else if(AccountInfoManager.getHorsemanType() > 0 && mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()){
                            btnHorsemanUuid.setVisibility(View.VISIBLE);
                        }else if(AccountInfoManager.getHorsemanType() > 0 && mHorsemanDetailInfo.horsemanType == 0){
                            btnHorsemanUuid.setVisibility(View.VISIBLE);
                        }else{
                            btnHorsemanUuid.setVisibility(View.GONE);
                        }
                    }else{
                        //没有uuid的人:不显示uuid这一栏
                        uuid_rl.setVisibility(View.GONE);
                    }

                    break;
                case WHAT_EDT_SUCCESS:
                    // A save succeeded, so the details are reloaded. getHorsemanInfo increments
                    // the count again, which keeps the dialog open through the check below.
                    loadingCount--;
                    getHorsemanInfo();
                    break;
                case WHAT_EDT_ERROR:
                    loadingCount--;

                    break;
                // Deletion ends the screen with RESULT_OK so the caller can refresh whatever list
                // it came from.
                case WHAT_DELETE_SUCCESS:
                    loadingCount--;
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
            // The dialog closes only when no counted request remains and the activity is not
            // already finishing.
            if (loadingCount <= 0) {
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which this order keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_horseman_info);
        // initView comes first because the other two methods use its views and loadingDialog.
        // initData must run before initListener, since edtAble and horsemanId, which choose the
        // listeners, are read there.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Edit listeners are attached only in edit mode. Source, delivery type and enable state
        // each also need the matching account permission.
        if (edtAble) {
            if (AccountInfoManager.hasManageSource()) {
                itemRiderSource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The first tap loads the sources and opens the picker from the load
                        // callback; later taps open the picker directly.
                        if (mRiderSource == null) {
                            initRiderSource(true);
                        } else {
                            if (mHorsemanDetailInfo == null) return;
                            pickRiderSource();
                        }
                    }
                });
            }
            if (AccountInfoManager.hasManageDelivery()) {
                itemDeliveryType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (mHorsemanDetailInfo == null) return;
                        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                            @Override
                            public void onSelected(CommonPickerBean bean, int position) {
                                // Picking the current vehicle name sends nothing. Any other choice
                                // saves the whole profile with only vehicleId changed.
                                if (!TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                                    mUpdataBean = new AddUpdateHorseReqBean();
                                    mUpdataBean.horsemanType = horsemanRoleValue;
                                    mUpdataBean.horsemanId = horsemanId;
                                    // loginName is left null in every save request built on this
                                    // screen.
                                    mUpdataBean.loginName = null;
                                    mUpdataBean.status = mHorsemanDetailInfo.status;
                                    mUpdataBean.vehicleId = bean.id;
                                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                    // Store ids are copied from the loaded details because
                                    // edtHorsemanInfo refuses to send a request with an empty
                                    // store list.
                                    List<Integer> storeIds = new ArrayList<>();
                                    for (StoreManageBean.StoreInfo.StoreListData child : mHorsemanDetailInfo.horsemanStoreInfo) {
                                        storeIds.add(child.storeId);
                                    }
                                    mUpdataBean.storeIds = storeIds;
                                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;

                                    mUpdataBean.address = mHorsemanDetailInfo.address;
                                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;

                                    edtHorsemanInfo();
                                }
                            }
                        });

                        // Preselects the current vehicle, falling back to the first entry when the
                        // name is not in the list.
                        int index = 0;
                        for (int i = 0; i < mDevelieryTypes.size(); i++) {
                            CommonPickerBean bean = mDevelieryTypes.get(i);
                            if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                                index = i;
                                break;
                            }
                        }

                        commonPickerView.ShowDialog(mDevelieryTypes, index);
                    }
                });
            }
            if (AccountInfoManager.hasManageEnabled()) {
                bntStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHorsemanDetailInfo == null) return;
                        // Toggle logic: current status 0 targets 1 and saves at once, while any
                        // other status targets 0 and goes through the stop reason dialog first.
                        int status = mHorsemanDetailInfo.status == 0 ? 1 : 0;
                        showStopReasonDialog(status);
                    }
                });
            }
            // Opens the delete confirmation; the delete request itself runs only from its positive
            // button.
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog();
                }
            });
            btnPhoneEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHorsemanDetailInfo == null) return;
                    StoreSearchDialog searchDialog = new StoreSearchDialog(HorsemanInfoActivity.this, getString(R.string.rider_phone),
                            getString(R.string.enter_new_phone), 3,
                            new StoreSearchDialog.DialogClickListener() {
                                @Override
                                public void onCancelClick(Dialog b) {
                                    b.dismiss();
                                }

                                @SuppressLint("StringFormatInvalid")
                                @Override
                                public void onOkClick(Dialog b, String content) {
                                    // Length checks run before the pattern, so although the
                                    // pattern allows 20 characters, anything over 11 is rejected
                                    // here. For example, 12 digits trigger tips_phone_maxlength
                                    // and 5 digits trigger tips_phone_min_length, with the dialog
                                    // left open.
                                    if (content.length() > 11) {
                                        LogOut.showToast(HorsemanInfoActivity.this, getString(R.string.tips_phone_maxlength));
                                        return;
                                    }
                                    if (content.length() < 6) {
                                        LogOut.showToast(HorsemanInfoActivity.this, getString(R.string.tips_phone_min_length));
                                        return;
                                    }
                                    // The dialog closes before the pattern check, so a
                                    // wrong-format toast appears after the typed value is gone.
                                    b.dismiss();

                                    if(content.matches(REGEX_HORSEMAN_PHONE)){
                                        loadingDialog.show();
                                        UpdateHorsemanPhoneReq req = new UpdateHorsemanPhoneReq();
                                        req.setHorsemanId(horsemanId);
                                        req.setHorsemanPhone(content);

                                        // The phone change uses its own endpoint instead of
                                        // SAVE_HORSEMAN and does not touch loadingCount. It closes
                                        // the dialog directly and reloads the details on success.
                                        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_HORSEMAN_PHONE, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
                                            @Override
                                            public void successCallBack(JSONObject result) {
                                                closeLoading();
                                                LogOut.showToast(getApplicationContext(),getString(R.string.network_finish));
                                                getHorsemanInfo();
                                            }

                                            @Override
                                            public void errorCallBack(JSONObject result) {
                                                super.errorCallBack(result);
                                                closeLoading();
                                            }
                                        });
                                    }else{
                                        LogOut.showToast(getApplicationContext(), getString(R.string.wrong_phone_format));
                                    }
                                }
                            });
                    searchDialog.show();
                }
            });
            btnContactAddress.setOnClickListener(new View.OnClickListener() {//联系地址
                @Override
                public void onClick(View v) {
                    if (mHorsemanDetailInfo == null) return;
                    // The address dialog closes before validation, so a rejected address has to be
                    // typed again.
                    StoreSearchDialog searchDialog = new StoreSearchDialog(HorsemanInfoActivity.this, getString(R.string.contact_address),
                            getString(R.string.optional), true, 1,
                            new StoreSearchDialog.DialogClickListener() {
                                @SuppressLint("StringFormatInvalid")
                                @Override
                                public void onCancelClick(Dialog b) {
                                    b.dismiss();
                                }

                                @SuppressLint("StringFormatInvalid")
                                @Override
                                public void onOkClick(Dialog b, String content) {
                                    b.dismiss();

                                    // Empty input is accepted and clears the address. Non-empty
                                    // input needs 5 to 50 characters; for example, four characters
                                    // trigger enter_correct_address and 51 trigger
                                    // address_length_50.
                                    if ((!TextUtils.isEmpty(content)) && content.length() <= 4) {
                                        LogOut.showToast(getApplicationContext(),R.string.enter_correct_address);
                                        return;
                                    }

                                    if (content.length() > 50) {
                                        LogOut.showToast(getApplicationContext(),R.string.address_length_50);
                                        return;
                                    }

                                    mUpdataBean = new AddUpdateHorseReqBean();
                                    mUpdataBean.horsemanType = horsemanRoleValue;
                                    mUpdataBean.horsemanId = horsemanId;
                                    mUpdataBean.loginName = null;
                                    mUpdataBean.status = mHorsemanDetailInfo.status;
                                    // vehicleId is recovered by matching the stored vehicle name
                                    // against mDevelieryTypes. With no match, or before the
                                    // vehicle list loads, it is left unset in the request.
                                    for (CommonPickerBean bean : mDevelieryTypes) {
                                        if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                                            mUpdataBean.vehicleId = bean.id;
                                            break;
                                        }
                                    }
                                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                    List<Integer> storeIds = new ArrayList<>();
                                    for (StoreManageBean.StoreInfo.StoreListData child : mHorsemanDetailInfo.horsemanStoreInfo) {
                                        storeIds.add(child.storeId);
                                    }
                                    mUpdataBean.storeIds = storeIds;
                                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                    // An empty entry is sent as an empty string rather than null.
                                    mUpdataBean.address = TextUtils.isEmpty(content) ? "" : content;
                                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;

                                    edtHorsemanInfo();
                                }
                            });
                    searchDialog.show();
                }
            });

            itemSelectRolePermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null means the role fetch failed or has not finished, so a tap retries it;
                    // an empty list only shows a prompt.
                    if (permissionRoleList == null) {
                        getPermissionRole();
                    } else if (permissionRoleList.isEmpty()) {
                        LogOut.showToast(getApplicationContext(), R.string.add_role_pls);
                    } else {
                        if (mHorsemanDetailInfo == null) return;
                        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                            @Override
                            public void onSelected(CommonPickerBean data, int position) {
                                PermissionRoleBean.PermissionRoleData.PermissionRole role = (PermissionRoleBean.PermissionRoleData.PermissionRole) data;
                                // Remembers the chosen index so the picker reopens on it next
                                // time.
                                selectedRolePermission = position;
                                // roleId may be null, in which case any pick counts as a change
                                // and is saved.
                                boolean isSameRole = mHorsemanDetailInfo.roleId != null && role.getId() ==
                                        mHorsemanDetailInfo.roleId.intValue();
                                if (!isSameRole) {
                                    mUpdataBean = new AddUpdateHorseReqBean();
                                    mUpdataBean.horsemanType = horsemanRoleValue;
                                    mUpdataBean.horsemanId = horsemanId;
                                    mUpdataBean.loginName = null;
                                    mUpdataBean.status = mHorsemanDetailInfo.status;
                                    for (CommonPickerBean bean : mDevelieryTypes) {
                                        if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                                            mUpdataBean.vehicleId = bean.id;
                                            break;
                                        }
                                    }
                                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                                    List<Integer> storeIds = new ArrayList<>();
                                    for (StoreManageBean.StoreInfo.StoreListData child : mHorsemanDetailInfo.horsemanStoreInfo) {
                                        storeIds.add(child.storeId);
                                    }
                                    mUpdataBean.storeIds = storeIds;
                                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                                    mUpdataBean.address = mHorsemanDetailInfo.address;
                                    // Only managerRoleId differs from the loaded details in this
                                    // request.
                                    mUpdataBean.managerRoleId = role.getId();

                                    edtHorsemanInfo();
                                }
                            }
                        });
                        commonPickerView.ShowDialog(permissionRoleList, selectedRolePermission);
                    }
                }
            });

            btnPermissionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHorsemanDetailInfo == null) return;
                    // Without a role on the rider there are no permissions to fetch, so the toast
                    // asks for one instead.
                    if (mHorsemanDetailInfo.roleId == null) {
                        LogOut.showToast(getApplicationContext(), R.string.select_permissions);
                        return;
                    }
                    getRolePermission();
                }
            });

            // Viewing one's own profile removes the delivery type and role listeners set above and
            // hides the enable button. Source, phone, address and delete stay active.
            if (AccountInfoManager.gethId() == horsemanId) {//查看自己详情时
                itemDeliveryType.setOnClickListener(null);
                bntStatus.setVisibility(View.GONE);
                itemSelectRolePermission.setOnClickListener(null);
            }
            // Also hides the enable button for accounts without the enable permission, matching
            // the skipped listener above.
            if (!AccountInfoManager.hasManageEnabled()) {
                bntStatus.setVisibility(View.GONE);
            }
        }
        //编制
        btnHorsemanCompilation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store screen needs the loaded store list, so taps before the details arrive
                // are ignored.
                if (mHorsemanDetailInfo == null) return;

                Intent intent = new Intent(HorsemanInfoActivity.this, ChoiceCompilationActivity.class);
                // The current store list is passed so the picker starts from it; the result comes
                // back under request code 5.
                intent.putExtra("choice_compilation", (Serializable) mHorsemanDetailInfo.horsemanStoreInfo);

                // msg is 0 only for an editable profile that is not the account's own, and 1
                // otherwise.
                intent.putExtra("msg", edtAble && (AccountInfoManager.gethId() != horsemanId) ? 0 : 1);
                startActivityForResult(intent, 5);
            }


        });

        itemHealthSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHorsemanDetailInfo == null) return;
                // The health certificate screen gets the rider id and type; its RESULT_OK comes
                // back under HealthCode.
                Intent intent = new Intent(HorsemanInfoActivity.this, HorsemanHealthCertificateActivity.class);
                intent.putExtra("horsemanId", horsemanId);
                intent.putExtra("horsemanRole", mHorsemanDetailInfo.horsemanType);
                startActivityForResult(intent, HealthCode);
            }
        });


        itemNatSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHorsemanDetailInfo == null) return;
                Intent intent;
                // Opens the detail screen when a NAT card exists with a weight other than
                // NO_UPLOAD, and the upload screen otherwise. Both get edtAble as permissionEdt
                // and report back under NAT_VACCINE_EDT.
                if(mHorsemanDetailInfo.natCard != null && mHorsemanDetailInfo.natCard.getWeight() != NatVaccineStatus.NO_UPLOAD.weight){
                    intent = new Intent(HorsemanInfoActivity.this, NATDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }else{
                    intent = new Intent(HorsemanInfoActivity.this, UploadNATActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }
                startActivityForResult(intent, NAT_VACCINE_EDT);

            }
        });

        itemVaccineSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHorsemanDetailInfo == null) return;
                Intent intent;
                // Same choice as the NAT row, made on vaccinationCard.
                if(mHorsemanDetailInfo.vaccinationCard != null && mHorsemanDetailInfo.vaccinationCard.getWeight() != NatVaccineStatus.NO_UPLOAD.weight){
                    intent = new Intent(HorsemanInfoActivity.this, VaccineDetailActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }else{
                    intent = new Intent(HorsemanInfoActivity.this, UploadVaccineActivity.class);
                    intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
                    intent.putExtra("permissionEdt", edtAble);
                }
                startActivityForResult(intent, NAT_VACCINE_EDT);
            }
        });

        itemIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ID card routing depends on the loaded number, photos and type, so nothing
                // happens before the details arrive.
                if (mHorsemanDetailInfo == null) return;
                onIdCardClickCheak();
            }
        });

        btnHorsemanUuid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before the device unbind request is sent.
                showTokenError();
            }
        });

    }

    /**
     * status is the target state. Both branches build the same full request from the loaded
     * details; only the status 0 branch waits for a stop reason.
     */
    private void showStopReasonDialog(final int status) {
        if (status == 0) {
            StopReasonDialog dialog = new StopReasonDialog(HorsemanInfoActivity.this);
            dialog.setDialogClickListener(new StopReasonDialog.DialogClickListener() {
                @Override
                public void onOkClick(Dialog dialog, int stopUsedReason) {
                    mUpdataBean = new AddUpdateHorseReqBean();
                    mUpdataBean.horsemanType = horsemanRoleValue;
                    mUpdataBean.horsemanId = horsemanId;
                    mUpdataBean.loginName = null;
                    mUpdataBean.status = status;
                    for (CommonPickerBean bean : mDevelieryTypes) {
                        if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                            mUpdataBean.vehicleId = bean.id;
                            break;
                        }
                    }
                    mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
                    List<Integer> storeIds = new ArrayList<>();
                    for (StoreManageBean.StoreInfo.StoreListData child : mHorsemanDetailInfo.horsemanStoreInfo) {
                        storeIds.add(child.storeId);
                    }
                    mUpdataBean.storeIds = storeIds;
                    mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                    mUpdataBean.address = mHorsemanDetailInfo.address;
                    mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;
                    // A reason above 0 is sent as its decimal text, for example 3 becomes "3"; 0
                    // or below leaves stopUsedReason unset.
                    if (stopUsedReason > 0) {
                        mUpdataBean.stopUsedReason = String.valueOf(stopUsedReason);
                    }

                    edtHorsemanInfo();
                    // RESULT_OK is set as soon as the request is sent, so the caller is told to
                    // refresh when this screen closes.
                    setResult(RESULT_OK);
                }
            });
            dialog.show();
        } else {
            mUpdataBean = new AddUpdateHorseReqBean();
            mUpdataBean.horsemanType = horsemanRoleValue;
            mUpdataBean.horsemanId = horsemanId;
            mUpdataBean.loginName = null;
            mUpdataBean.status = status;
            for (CommonPickerBean bean : mDevelieryTypes) {
                if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                    mUpdataBean.vehicleId = bean.id;
                    break;
                }
            }
            mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
            List<Integer> storeIds = new ArrayList<>();
            for (StoreManageBean.StoreInfo.StoreListData child : mHorsemanDetailInfo.horsemanStoreInfo) {
                storeIds.add(child.storeId);
            }
            mUpdataBean.storeIds = storeIds;
            mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
            mUpdataBean.address = mHorsemanDetailInfo.address;
            mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;

            edtHorsemanInfo();
            setResult(RESULT_OK);
        }
    }

    /**
     * Builds the unbind confirmation. Only the action button goes on to onUnBindDevice; cancel
     * just closes it.
     */
    private void showTokenError() {
        final NoticeTitleDialog dialog = new NoticeTitleDialog(this, getResources().getString(R.string
                .whether_to_confirm_the_operation_to_unbind_the_rider_s_device_number)+"？");
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                dialog.dismiss();
                onUnBindDevice();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setTitle(getResources().getString(R.string.unbind_confirmation));
        dialog.setAction(getResources().getString(R.string.order_status_comfirm));
        dialog.setCancel(getResources().getString(R.string.custom_cancel));
        dialog.setType(1);
        dialog.show();
    }

    /**
     * The unbind request is not counted in loadingCount. It dismisses the dialog itself and
     * reloads the details on success so the device row updates.
     */
    private void onUnBindDevice() {
        loadingDialog.show();
        EditHorseReqBean mParameters = new EditHorseReqBean();
        mParameters.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.UNBIND_HORSEMAN_DEVICE, JsonUitls.parameters(this, mParameters), new ResultCallback() {
            @Override
            public void successCallBack(final JSONObject result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogOut.showToast(HorsemanInfoActivity.this,getResources().getString(R.string.successful_untie));
                getHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Chooses between the editable ID card screen and the check-only one using the same branches
     * that set the row label. When nothing is uploaded and the account may not edit a type 1
     * rider, or the type is neither 0 nor 1, the tap does nothing.
     */
    private void onIdCardClickCheak() {
        if(StringUtils.isEmpty(mHorsemanDetailInfo.idCard)&&StringUtils.isEmpty(mHorsemanDetailInfo.idCardFrontUrl)&&StringUtils.isEmpty(mHorsemanDetailInfo.idCardReverseUrl)){
            if(mHorsemanDetailInfo.horsemanType == 0){
                goSubmitIdcardInfo();
            }else if(mHorsemanDetailInfo.horsemanType == 1){
                if(AccountInfoManager.hasCanEditHorseman()){
                    goSubmitIdcardInfo();
                }else {
                    if(mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()){
                        goSubmitIdcardInfo();
                    }
                }
            }
        }else {
            if(mHorsemanDetailInfo.horsemanType == 0){
                goSubmitIdcardInfo();
            }else if(mHorsemanDetailInfo.horsemanType == 1){
                if(AccountInfoManager.hasCanEditHorseman()){
                    goSubmitIdcardInfo();
                }else {
                    if(mHorsemanDetailInfo.horsemanId == AccountInfoManager.gethId()){
                        goSubmitIdcardInfo();
                    }else{
                        goSubmitIdcardInfoCheak();
                    }
                }
            }else{
                goSubmitIdcardInfoCheak();
            }
        }
    }

    /**
     * type 1 with only the rider id opens SubmitIdcardInfoActivity for checking. No result is
     * awaited, so nothing is saved afterwards.
     */
    private void goSubmitIdcardInfoCheak() {
        //直接跳转到检查界面
        Intent intent = new Intent(HorsemanInfoActivity.this, SubmitIdcardInfoActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("horsemanId", mHorsemanDetailInfo.horsemanId);
        startActivity(intent);
    }

    /**
     * type 3 with the current number and photo URLs prefills the screen, whose RESULT_OK under
     * REQUEST_ID_CARD brings new values back for saving.
     */
    private void goSubmitIdcardInfo() {//跳转到添加证件照界面
        //跳转到添加证件照界面--回显页面
        Intent intent = new Intent(HorsemanInfoActivity.this, SubmitIdcardInfoActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("id_card_number", mHorsemanDetailInfo.idCard);
        intent.putExtra("id_card_picture_positive", mHorsemanDetailInfo.idCardFrontUrl);
        intent.putExtra("id_card_picture_back", mHorsemanDetailInfo.idCardReverseUrl);
        startActivityForResult(intent,REQUEST_ID_CARD);
    }

    /**
     * Fetches the permissions of the rider's role, sorts them into tree order and shows them in
     * PermissionViewDialog. loadingCount is not used here; the dialog is dismissed directly.
     */
    private void getRolePermission() {
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.ROLE_PERMISSION, JsonUitls.parameters(this,
                new RolePermissionReq(mHorsemanDetailInfo.roleId)), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    String resultStr = result.toString();
                    RolePermissionBean rolePermissionBean = new Gson().fromJson(resultStr,
                            RolePermissionBean.class);
                    List<RolePermissionBean.Permission> perList = rolePermissionBean.getData();
                    if (perList != null) {
                        // Places each child right after its parent: top-level items (pid 0) by id,
                        // a parent before its own children, children of one parent by id. For
                        // example, A(id 1), B(id 2), C(id 5, pid 1) and D(id 3, pid 2) sort to A,
                        // C, B, D.
                        Collections.sort(perList, new Comparator<RolePermissionBean.Permission>() {
                            @Override
                            public int compare(RolePermissionBean.Permission o1, RolePermissionBean.Permission o2) {
                                int r = 0;
                                if (o1.getPid() == 0 && o2.getPid() == 0) {
                                    r = o1.getId() - o2.getId();
                                } else {
                                    if (o1.getPid() == 0 && o2.getPid() != 0) {
                                        // A parent compared with another parent's child uses its
                                        // id against the child's pid, which keeps the child beside
                                        // its own parent; for A(id 1) versus D(pid 2) this gives 1
                                        // - 2 = -1.
                                        r = o1.getId() == o2.getPid() ? -1 : o1.getId() - o2.getPid();
                                    } else if (o1.getPid() != 0 && o2.getPid() == 0) {
                                        r = o1.getPid() == o2.getId() ? 1 : o1.getPid() - o2.getId();
                                    } else {
                                        r = o1.getPid() == o2.getPid() ? o1.getId() - o2.getId() : o1.getPid() - o2.getPid();
                                    }
                                }
                                return r;
                            }
                        });
                        // The dialog is shown only for a non-null list; a response without data
                        // shows nothing.
                        PermissionViewDialog dialog = new PermissionViewDialog(HorsemanInfoActivity.this, perList);
                        dialog.show();
                    }
                } catch (Exception e) {
                    // Any parse failure, including in sorting, ends in this toast, and the loading
                    // dialog is still dismissed below.
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Needs mRiderSource to be non-null. Callers reach it only after a successful load: the row
     * listener checks for null, and initRiderSource calls it after filling the list.
     */
    private void pickRiderSource() {
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                // Choosing the current source sends nothing.
                if (bean.id == mHorsemanDetailInfo.horsemanSource) return;
                mUpdataBean = new AddUpdateHorseReqBean();
                mUpdataBean.horsemanType = horsemanRoleValue;
                mUpdataBean.horsemanId = horsemanId;
                mUpdataBean.loginName = null;
                mUpdataBean.status = mHorsemanDetailInfo.status;
                for (CommonPickerBean b : mDevelieryTypes) {
                    if (TextUtils.equals(b.name, mHorsemanDetailInfo.vehicleName)) {
                        mUpdataBean.vehicleId = b.id;
                        break;
                    }
                }
                // Only horsemanSource differs from the loaded details in this request.
                mUpdataBean.horsemanSource = bean.id;
                List<Integer> storeIds = new ArrayList<>();
                for (StoreManageBean.StoreInfo.StoreListData child : mHorsemanDetailInfo.horsemanStoreInfo) {
                    storeIds.add(child.storeId);
                }
                mUpdataBean.storeIds = storeIds;
                mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
                mUpdataBean.address = mHorsemanDetailInfo.address;
                mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;

                edtHorsemanInfo();
                setResult(RESULT_OK);
            }
        });

        // Preselects the current source, or the first entry when it is not in the filtered list.
        int index = 0;
        for (int i = 0; i < mRiderSource.size(); i++) {
            CommonPickerBean bean = mRiderSource.get(i);
            if (bean.id == mHorsemanDetailInfo.horsemanSource) {
                index = i;
                break;
            }
        }

        commonPickerView.ShowDialog(mRiderSource, index);
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Deletion needs an explicit choice, since the dialog is made non-cancelable.
     */
    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.horseman_detail_is_delete));
        builder.setMessage(getString(R.string.tips_delete_rider));
        builder.setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request starts before the dialog is dismissed, and its loading dialog then
                // stays up until the handler's count reaches zero.
                deleteHorseman();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Single send point for SAVE_HORSEMAN. It stops before any network call when no role or no
     * store is set. On success the handler reloads the details; on error it releases the count
     * and, for statusCode -39, shows showEnAbleDialog instead of the default error handling.
     */
    private void edtHorsemanInfo() {
        // managerRoleId is an Integer, so both null and 0 count as no role selected.
        if (mUpdataBean.managerRoleId == null || mUpdataBean.managerRoleId == 0) {
            LogOut.showToast(getApplicationContext(), getString(R.string.select_permissions));
            return;
        }
        if (mUpdataBean.storeIds == null || mUpdataBean.storeIds.isEmpty()) {
            LogOut.showToast(getApplicationContext(), getString(R.string.store_cannot_empty));
            return;
        }
        loadingDialog.show();
        // Counted request; the handler's WHAT_EDT_SUCCESS or WHAT_EDT_ERROR case gives the count
        // back.
        loadingCount++;
        Log.e("ccc", mUpdataBean.toString());
        HttpUtil.post(this, HttpURL.SAVE_HORSEMAN, JsonUitls.parameters(this, mUpdataBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                mHandler.obtainMessage(WHAT_EDT_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                ResultBean resultBean = new Gson().fromJson(result.toString(), ResultBean.class);
                    if (resultBean != null) {
                        LogOut.showLog("HorsemanInfoActivity",resultBean.toString());
                    }
                // The error message is posted before the statusCode check, so the count is
                // released even when getInt throws because the body has no statusCode.
                mHandler.obtainMessage(WHAT_EDT_ERROR).sendToTarget();
                if (result != null) {
                    try {
                        // -39 gets its own dialog; every other code goes to the base callback's
                        // handling.
                        if (result.getInt("statusCode") == -39) {
                            showEnAbleDialog();
                        } else {
                            super.errorCallBack(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * One-button notice; only the action button dismisses it, and the cancel callback does
     * nothing.
     */
    private void showEnAbleDialog() {
        final NoticeTitleDialog dialog = new NoticeTitleDialog(this, UIUtils.getString(R.string.there_are_outstanding_orders_please_complete_the_order_before_proceeding));
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setAction(getResources().getString(R.string.custom_confirm));
        dialog.show();
    }

    /**
     * Counted request. Success posts WHAT_DELETE_SUCCESS, which finishes the screen, and failure
     * posts WHAT_NET_ERROR.
     */
    private void deleteHorseman() {
        loadingDialog.show();
        loadingCount++;

        EditHorseReqBean mParameters = new EditHorseReqBean();
        mParameters.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.DELETE_HORSEMAN, JsonUitls.parameters(this, mParameters), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                mHandler.obtainMessage(WHAT_DELETE_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                mHandler.obtainMessage(WHAT_NET_ERROR).sendToTarget();
            }
        });
    }


    /**
     * Reads the caller's extras, sets the title and row visibility for edit or view mode, and
     * starts the first requests. Vehicles, roles and health run in edit mode only, rider sources
     * in both modes, and the details last.
     */
    private void initData() {
        Intent intent = getIntent();
        // The rider id arrives under the areaId extra and defaults to 0 when absent.
        horsemanId = intent.getIntExtra("areaId", 0);
        horsemanType = intent.getIntExtra("horsemanRole", 0);
        edtAble = intent.getBooleanExtra("edtAble", false);

        if (edtAble) {
            textTitle.setText(R.string.edit_information);

            // Arrows mark tappable rows and follow the same permissions that initListener checks
            // for the source and delivery rows.
            into1.setVisibility(AccountInfoManager.hasManageSource() ? View.VISIBLE : View.GONE);
            into2.setVisibility(AccountInfoManager.hasManageDelivery() ? View.VISIBLE : View.GONE);

            btndelete.setVisibility(View.GONE);
            btnHorsemanCompilation.setText(R.string.select);

            itemHorsemanPhone.setVisibility(View.VISIBLE);

            btnContactAddress.setVisibility(View.VISIBLE);
            itemRolePermission.setVisibility(View.VISIBLE);
            // The vehicle list is loaded only in edit mode, so vehicleId lookups in view mode find
            // nothing.
            postCarData();
            getPermissionRole();

            // Viewing one's own profile hides the arrows and relabels the store button to look,
            // matching the listeners initListener removes.
            if (AccountInfoManager.gethId() == horsemanId) {//查看自己详情时
                into2.setVisibility(View.GONE);
                into3.setVisibility(View.GONE);
                into4.setVisibility(View.GONE);
                into5.setVisibility(View.GONE);
                btnHorsemanCompilation.setText(R.string.look);
            }
            if (!AccountInfoManager.healthCardOn()) {//未开启健康证
                itemHealthSelectBtn.setVisibility(View.GONE);
            } else {

                loadHealthData();
            }
            // With rider edit permission only the into4 arrow is hidden; without it the whole role
            // select row is removed.
            if (AccountInfoManager.hasCanEditHorseman()) {//有编辑骑手权限时
                into4.setVisibility(View.GONE);
            } else {
                selectHorsemanRoleBtn.setVisibility(View.GONE);

            }


        } else {
            textTitle.setText(R.string.see_info);
            into1.setVisibility(View.GONE);
            into2.setVisibility(View.GONE);
            into3.setVisibility(View.GONE);
            btndelete.setVisibility(View.GONE);
            btnHorsemanCompilation.setText(R.string.look);

            itemHorsemanPhone.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the address button's space in the layout.
            btnContactAddress.setVisibility(View.INVISIBLE);
            itemRolePermission.setVisibility(View.GONE);
            if (!AccountInfoManager.healthCardOn()) {//未开启健康证
                itemHealthSelectBtn.setVisibility(View.GONE);
            } else {

                healthValue.setText(R.string.go_check_text);
            }
            natValue.setText(R.string.go_check_text);
            vaccineValue.setText(R.string.go_check_text);
        }
        // Rider sources load in both modes, but the picker stays closed here.
        initRiderSource(false);

        // Fixed pair of rider types: 0 maps to horseman_one and 1 to horseman_sir, the same labels
        // the handler uses.
        horsemanRoleList = new ArrayList<>();
        horsemanRoleList.add(new CommonPickerBean(0, getResources().getString(R.string.horseman_one)));
        horsemanRoleList.add(new CommonPickerBean(1, getResources().getString(R.string.horseman_sir)));

        // Details are requested last; when they arrive they fill the screen and request the roles
        // again.
        getHorsemanInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again when returning from other screens, so the health
        // row is refreshed then too; it uses the same guard as initData.
        if (AccountInfoManager.healthCardOn() && edtAble) {
            loadHealthData();
        }
    }

    /**
     * Not counted in loadingCount and shows no loading dialog. There is no errorCallBack override,
     * so request errors take the base callback's handling.
     */
    private void loadHealthData() {

        HorsemanHealthCardParam mParameters = new HorsemanHealthCardParam();
        mParameters.setHorsemanId(horsemanId);
        mParameters.setTokenId(AccountInfoManager.getTokenId());
        HttpUtil.post(this, HttpURL.HORSEMAN_HEALTH_CARD_BY_ID, JsonUitls.parameters(this, mParameters), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    String resultStr = result.toString();
                    HorsemanHealthCardData horsemanHealthCardData = new Gson().fromJson(resultStr, HorsemanHealthCardBean.class).data;
                    HealthType mHealthType = new HealthType(HorsemanInfoActivity.this);
                    int status = 0;
                    // Checks run in this order and the first match wins: examineStatus 2,
                    // checkCode -6010, examineStatus 0, -6011, -6012, examineStatus 1. With no
                    // match the status stays 0. For example, examineStatus 2 with checkCode -6010
                    // yields the waiting status.
                    if (horsemanHealthCardData.getExamineStatus() != null && horsemanHealthCardData.getExamineStatus().equals(2)) {//审核状态 0不通过  1通过  2待审核
                        status = mHealthType.getWaitCheckStatus();
                    } else if (horsemanHealthCardData.getCheckCode() != null && horsemanHealthCardData.getCheckCode().equals("-6010")) {
                        status = mHealthType.getExpiredStatus();
                    } else if (horsemanHealthCardData.getExamineStatus() != null && horsemanHealthCardData.getExamineStatus().equals(0)) {
                        status = mHealthType.getNoPassStatus();
                    } else if (horsemanHealthCardData.getCheckCode() != null && horsemanHealthCardData.getCheckCode().equals("-6011")) {
                        status = mHealthType.getAboutExpireStatus();
                    } else if (horsemanHealthCardData.getCheckCode() != null && horsemanHealthCardData.getCheckCode().equals("-6012")) {
                        status = mHealthType.getNoUnloadStatus();
                    } else if (horsemanHealthCardData.getExamineStatus() != null && horsemanHealthCardData.getExamineStatus().equals(1)) {
                        status = mHealthType.getPassStatus();
                    }
                    // HealthType turns the chosen status into a label and a color string.
                    // Color.parseColor throws on a malformed string, which lands in the catch and
                    // shows network_bad_error.
                    String healthStatus = mHealthType.get(status);
                    String healthStatusColor = mHealthType.getItemStatusColor(status);
                    healthValue.setText(healthStatus);
                    healthValue.setTextColor(Color.parseColor(healthStatusColor));
                } catch (Exception e) {
                    LogOut.showToast(HorsemanInfoActivity.this, R.string.network_bad_error);
                }
            }
        });
    }

    /**
     * Counted request. Success, parse failure and error all post to mHandler, so the count is
     * given back in every outcome.
     */
    private void getHorsemanInfo() {
        loadingDialog.show();
        loadingCount++;
        EditHorseReqBean mParameters = new EditHorseReqBean();
        mParameters.horsemanId = horsemanId;
        HttpUtil.post(this, HttpURL.GET_HORSEMAN_INFO, JsonUitls.parameters(this, mParameters), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showLog(TAG, "请求骑手信息：" + result.toString());
                Message message = mHandler.obtainMessage();
                try {
                    HorsemanInfoBean horsemanInfoBean = new Gson().fromJson(result.toString(), HorsemanInfoBean.class);
                    message.what = WHAT_GETHORSEMANINFO_SUCCESS;
                    message.obj = horsemanInfoBean.data;
                } catch (Exception e) {
                    // A parse failure is treated like a network error: the count drops and the
                    // screen keeps its previous values.
                    message.what = WHAT_NET_ERROR;
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                mHandler.obtainMessage(WHAT_NET_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Status 0 shows block_up in the red text color. The button offers start_using when status is
     * not 1 and block_up otherwise, with the red background only for status 1.
     */
    private void initUseState() {
        stateValue.setText(mHorsemanDetailInfo.status == 0 ? R.string.block_up : R.string.start_using);
        stateValue.setTextColor(getResources().getColor(mHorsemanDetailInfo.status == 0 ? R.color.text_color_FF5037 :
                R.color.address_text_color));
        bntStatus.setText(mHorsemanDetailInfo.status != 1 ? R.string.start_using : R.string.block_up);
        bntStatus.setBackground(getResources().getDrawable(mHorsemanDetailInfo.status == 1 ? R.drawable.shape_btn_red_bg :
                R.drawable.shape_btn_look_bg));
    }

    /**
     * Counted request that decrements in its own callbacks instead of through mHandler. It keeps
     * only sources with status other than 0; a missing or empty response leaves mRiderSource as it
     * was. With isShow true the picker opens once the list is built.
     */
    private void initRiderSource(final boolean isShow) {
        loadingDialog.show();
        loadingCount++;
        HttpUtil.post(getApplicationContext(), HttpURL.OBTAIN_RIDER_SOURCE, JsonUitls.parameters(getApplicationContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The count drops before parsing, so the dialog can close even if parsing throws.
                loadingCount--;
                if (loadingCount <= 0) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
                try {
                    SourceListBean bean = new Gson().fromJson(result.toString(), SourceListBean.class);
                    List<SourceBean> sourceList = bean.getData();
                    if (sourceList != null && !sourceList.isEmpty()) {
                        mRiderSource = new ArrayList<>();

                        for (SourceBean sourceBean : sourceList) {
                            if (sourceBean.getStatus() == 0) continue;
                            CommonPickerBean commonPickerBean = new CommonPickerBean();
                            commonPickerBean.id = sourceBean.getSourceId();
                            commonPickerBean.name = sourceBean.getName();
                            mRiderSource.add(commonPickerBean);
                        }
                        // Opening the picker from here depends on mHorsemanDetailInfo being
                        // loaded, because pickRiderSource reads the current source from it.
                        if (isShow) {
                            pickRiderSource();
                        }
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                loadingCount--;
                if (loadingCount <= 0) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Binds the views and creates loadingDialog and commonPickerView, which nearly every other
     * method uses, so it must run first in onCreate.
     */
    private void initView() {
        uuid_rl = findViewById(R.id.uuid_rl);
        tvUuid = findViewById(R.id.uuid_tv);
        btnHorsemanUuid = findViewById(R.id.btn_horseman_uuid);
        btndelete = findViewById(R.id.btn_delete);
        liststore = findViewById(R.id.list_store);
        btnHorsemanCompilation = findViewById(R.id.btn_horseman_compilation);
        into3 = findViewById(R.id.into3);
        stateValue = findViewById(R.id.state_value);
        itemDeliveryType = findViewById(R.id.item_delivery_type);
        into2 = findViewById(R.id.into2);
        typeValue = findViewById(R.id.type_value);
        itemRiderSource = findViewById(R.id.item_rider_source);
        into1 = findViewById(R.id.into1);
        sourceValue = findViewById(R.id.source_value);
        workStatus = findViewById(R.id.work_status);
        btnPhoneEdit = findViewById(R.id.btn_phone_edit);
        horsemanPhone = findViewById(R.id.horseman_phone);
        itemHorsemanPhone = findViewById(R.id.item_horseman_phone);
        onLine = findViewById(R.id.online);
        account = findViewById(R.id.account);
        phone = findViewById(R.id.phone);
        roleName = findViewById(R.id.role_name);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        tvIdCardState = findViewById(R.id.id_card_value);
        itemIdCard = findViewById(R.id.item_use_id_card);
        itemHorsemanContactAddress = findViewById(R.id.item_horseman_contact_address);
        horsemanContactAddress = findViewById(R.id.horseman_contact_address);
        btnContactAddress = findViewById(R.id.btn_contact_address);
        itemRolePermission = findViewById(R.id.item_role_permission);
        btnPermissionView = findViewById(R.id.btn_permission_view);
        itemSelectRolePermission = findViewById(R.id.item_select_role_permission);
        rolePermissionName = findViewById(R.id.role_permission_name);
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        commonPickerView = new CommonPickerView(this);
        selectHorsemanRoleBtn = findViewById(R.id.item_horseman_role_select);
        horsemanRoleView = findViewById(R.id.horseman_role_value);
        into4 = findViewById(R.id.into4);
        into5 = findViewById(R.id.into5);
        itemHealthSelectBtn = findViewById(R.id.item_health_select);
        healthValue = findViewById(R.id.health_value);
        ivIdcardStatus = findViewById(R.id.img_idcard_status);

        itemNatSelect = findViewById(R.id.item_nat_select);
        natValue = findViewById(R.id.nat_value);
        itemVaccineSelect = findViewById(R.id.item_vaccine_select);
        vaccineValue = findViewById(R.id.vaccine_value);

        bntStatus = findViewById(R.id.bnt_status);
    }

    /**
     * Handles returning screens. Request 5 saves the chosen stores, HealthCode reloads the health
     * row, NAT_VACCINE_EDT reloads the details, and REQUEST_ID_CARD saves the new ID card values.
     * Results other than RESULT_OK do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // The store picker returns its list under choice_compilation; only the store ids
            // differ from the loaded details in this request.
            List<StoreManageBean.StoreInfo.StoreListData> choice_compilation = (List<StoreManageBean.StoreInfo.StoreListData>) data.getExtras().getSerializable("choice_compilation");
            mUpdataBean = new AddUpdateHorseReqBean();
            mUpdataBean.horsemanType = horsemanRoleValue;
            mUpdataBean.horsemanId = horsemanId;
            mUpdataBean.loginName = null;
            mUpdataBean.status = mHorsemanDetailInfo.status;
            for (CommonPickerBean bean : mDevelieryTypes) {
                if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                    mUpdataBean.vehicleId = bean.id;
                    break;
                }
            }
            mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
            List<Integer> storeIds = new ArrayList<>();
            for (StoreManageBean.StoreInfo.StoreListData child : choice_compilation) {
                storeIds.add(child.storeId);
            }
            mUpdataBean.storeIds = storeIds;
            mUpdataBean.idCard = mHorsemanDetailInfo.idCard;
            mUpdataBean.address = mHorsemanDetailInfo.address;
            mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;

            edtHorsemanInfo();
        } else if (requestCode == HealthCode && resultCode == RESULT_OK) {
            loadHealthData();
            // Tells this screen's caller that the rider changed, even though only the health row
            // is reloaded here.
            setResult(RESULT_OK);
        } else if (requestCode == NAT_VACCINE_EDT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getHorsemanInfo();
        }

        // Checked in a separate if. The request codes differ, so at most one branch in this method
        // runs per result.
        if (requestCode == REQUEST_ID_CARD && resultCode == RESULT_OK){//骑手的证件照数据更新
            mUpdataBean = new AddUpdateHorseReqBean();
            mUpdataBean.horsemanType = horsemanRoleValue;
            mUpdataBean.horsemanId = horsemanId;
            mUpdataBean.loginName = null;
            mUpdataBean.status = mHorsemanDetailInfo.status;
            for (CommonPickerBean bean : mDevelieryTypes) {
                if (TextUtils.equals(bean.name, mHorsemanDetailInfo.vehicleName)) {
                    mUpdataBean.vehicleId = bean.id;
                    break;
                }
            }
            mUpdataBean.horsemanSource = mHorsemanDetailInfo.horsemanSource;
            List<Integer> storeIds = new ArrayList<>();
            for (StoreManageBean.StoreInfo.StoreListData child : mHorsemanDetailInfo.horsemanStoreInfo) {
                storeIds.add(child.storeId);
            }
            mUpdataBean.storeIds = storeIds;
            // The ID card number and both photo URLs come from the returned intent; every other
            // field keeps its loaded value.
            mUpdataBean.idCard = data.getStringExtra("id_card_number");
            mUpdataBean.idCardFrontUrl = data.getStringExtra("id_card_picture_positive");//正面照URL
            mUpdataBean.idCardReverseUrl = data.getStringExtra("id_card_picture_back");//反面照URL
            mUpdataBean.address = mHorsemanDetailInfo.address;
            mUpdataBean.managerRoleId = mHorsemanDetailInfo.roleId;

            edtHorsemanInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialogs still showing so they do not outlive the activity's window.
        closeLoading();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
    }

    /**
     * Counted request that decrements in its own callbacks. A success replaces permissionRoleList;
     * a parse failure keeps the old list and shows parsing_failure.
     */
    private void getPermissionRole() {
        loadingCount++;
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.PERMISSION_ROLE_LIST, JsonUitls.parameters(this,
                new PermissionRoleListReq(1, 999, horsemanRoleValue)), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    String resultStr = result.toString();
                    PermissionRoleBean mPermissionRoleBean = new Gson().fromJson(resultStr,
                            PermissionRoleBean.class);
                    permissionRoleList = mPermissionRoleBean.getData().getRows();
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.parsing_failure);
                }
                // The decrement comes after the try block, so it runs whether parsing succeeded or
                // not.
                loadingCount--;
                if (loadingCount <= 0) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                loadingCount--;
                if (loadingCount <= 0) {
                    if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Counted request; the handler's WHAT_GETCARDATA_SUCCESS case turns the result into
     * mDevelieryTypes, and any failure posts WHAT_NET_ERROR.
     */
    private void postCarData() {
        loadingCount++;
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.GET_VEHICLE_LIST, JsonUitls.parameters(this, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message message = mHandler.obtainMessage();
                try {
                    VehicleManageBean vehicleManageBean = new Gson().fromJson(result.toString(), VehicleManageBean.class);
                    message.what = WHAT_GETCARDATA_SUCCESS;
                    message.obj = vehicleManageBean.data;
                } catch (Exception e) {
                    message.what = WHAT_NET_ERROR;
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                mHandler.obtainMessage(WHAT_NET_ERROR).sendToTarget();
            }
        });
    }


    /**
     * Maps a NAT or vaccine card weight to its label: 0 not_uploaded, 1 pending_review, 2 approve,
     * 3 no_pass, 10 expiring_soon, 20 expired, and any other value an empty string.
     */
    private String getTextByWeight(int weight) {
        switch (weight) {
            case 0: return getString(R.string.not_uploaded);
            case 1: return getString(R.string.pending_review);
            case 2: return getString(R.string.approve);
            case 3: return getString(R.string.no_pass);
            case 10: return getString(R.string.expiring_soon);
            case 20: return getString(R.string.expired);
            default: return "";
        }
    }

    /**
     * Weights 1 and 2 each get their own color. Every other weight, including 0, 3, 10 and 20,
     * shares the default, so not_uploaded and expired look alike.
     */
    private String getColorByWeight(int weight) {
        switch (weight) {
            case 1: return "#FA9841";
            case 2: return "#3985FD";
            default: return "#F37563";
        }
    }
}
