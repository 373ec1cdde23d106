/*
 * Shows a paged, filterable list of horsemen with the signed-in horseman pinned as the first row,
 * and opens detail, health-certificate, NAT and vaccine screens from each row. onCreateView builds
 * the views and listeners, then initData builds the picker lists and calls healthCardOnLoad. That
 * call fetches the signed-in horseman's own record, stores its health status in AccountInfoManager
 * and its NAT and vaccine cards in fields, and only then asks postHorsemanInfo for page 1.
 * Refresh, the query button, each filter pick and each returning child screen reset pageNo to 1
 * and reload. Picking one status filter resets the other two.
 */
package com.bravovio.mcd.module.horsemanManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.HorsemanListAdapter;
import com.bravovio.mcd.base.HealthType;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.HorsemanHealthCardData;
import com.bravovio.mcd.bean.HorsemanInfoBean;
import com.bravovio.mcd.bean.HorsemanInfoData;
import com.bravovio.mcd.bean.HorsemanListBean;
import com.bravovio.mcd.bean.NATOrVaccineInfoBean;
import com.bravovio.mcd.bean.NatVaccineStatus;
import com.bravovio.mcd.bean.StoreManageBean;
import com.bravovio.mcd.bean.request.EditHorseReqBean;
import com.bravovio.mcd.bean.request.HorsemanInfoRequest;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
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
import com.bravovio.mcd.view.MyFooter;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HorsemanListFragment extends Fragment{
    private static final String TAG = "HorsemanListFragment";
    private Context mContext;
    private LoadingProgressDialog loadingDialog;
    private View mView;
    private EditText edt_query_horseman;
    private ImageView iv_clear;
    private SpringView springView;
    private ListView mListView;
    private List<HorsemanInfoData> mList = new ArrayList<>();
    private HorsemanListAdapter adapter;
    private TextView btnQuery;
    private HorsemanInfoRequest requestBean;
    /**
     * pageNo is the page the list currently shows; pageSize is sent with each list request as the
     * server page size.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * Request code for the detail, health, NAT and vaccine screens; any OK result whose code is
     * not 206 re-runs healthCardOnLoad.
     */
    private final int mEditHmRequestCode = 154;
    /**
     * Page count from the last list response; onLoadmore stops once pageNo reaches it.
     */
    private int totalPages = 1;
    private View itemFiltrateStore;
    private TextView storeValue;
    /**
     * Stores picked on the store filter screen; their ids become the request's storeIds, and an
     * empty list sends no store ids and shows the all label.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> filtrateStores = new ArrayList<>();

    private CommonPickerView commonPickerView;

    /**
     * Id of the chosen health status, from 1 to 7; the picker shows it at index id minus 1, so 1
     * is position 0.
     */
    private int healthCardQueryType;
    private LinearLayout itemHealthSelectBtn;
    private TextView healthSelectedValue;
    private List<CommonPickerBean> healthStatusList;

    private LinearLayout itemNatSelect;
    private TextView natSelectedValue;
    private List<CommonPickerBean> natStatusList;
    /**
     * natQueryType is the status weight sent as natCardStatus; selectedNatPosition is the row to
     * preselect when the NAT picker opens again.
     */
    private int natQueryType, selectedNatPosition;

    private LinearLayout itemVaccineSelect;
    private TextView vaccineSelectedValue;
    private List<CommonPickerBean> vaccineStatusList;
    /**
     * Same pair for the vaccine filter, sent as vaccinationCardStatus.
     */
    private int vaccineQueryType, selectedVaccinePosition;

    private View itemSelectSource;//选择来源
    private TextView selectedSource;
    private List<CommonPickerBean> mRiderSource;//骑手来源列表
    /**
     * Index into mRiderSource; a picked entry with id -1 sends no source filter.
     */
    private int selectedSourcePosition;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before the dialog is created, and initUI must run before initEvent
        // and initData because both use its views and adapter.
        mView = inflater.inflate(R.layout.fragment_horsemanlist,container,false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initUI();
        initEvent();
        initData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Cards of the signed-in horseman, filled by healthCardOnLoad and copied into the pinned first
     * row on each page-1 load.
     */
    private NATOrVaccineInfoBean natCard;
    private NATOrVaccineInfoBean vaccinationCard;

    //健康证类型字典表
    private void initData(){

        HealthType healthType = new HealthType(mContext);
        // Start with health id 1, which the other pickers also set when they reset the health
        // filter next to the all label.
        healthCardQueryType =1 ;
        healthStatusList = new ArrayList<>();
        // Builds one picker entry per HealthType key 1 to 7, so id i sits at list index i-1, which
        // ShowDialog relies on.
        for (int i=1;i<=7;i++){
            String healStatusStr = healthType.typeMap.get(i);
            CommonPickerBean shiftStatusBean = new CommonPickerBean(i,healStatusStr);
            healthStatusList.add(shiftStatusBean);
        }

        // NAT and vaccine filters start with -1 sent and position 0 preselected, labelled with the
        // ALL status name.
        natQueryType = -1;
        selectedNatPosition = 0;
        natSelectedValue.setText(NatVaccineStatus.ALL.name);

        vaccineQueryType = -1;
        selectedVaccinePosition = 0;
        vaccineSelectedValue.setText(NatVaccineStatus.ALL.name);

        natStatusList = new ArrayList<>();
        vaccineStatusList = new ArrayList<>();

        // NAT options take every status in enum order, so a NAT picker position equals that
        // status's ordinal; the vaccine list omits EXPIRED, so it cannot be chosen there.
        for(NatVaccineStatus nv: NatVaccineStatus.values()){
            natStatusList.add(new CommonPickerBean(nv.weight, nv.name));
            if(nv.weight != NatVaccineStatus.EXPIRED.weight){
                vaccineStatusList.add(new CommonPickerBean(nv.weight, nv.name));
            }
        }


        // The health filter is hidden when the health card feature is off; postHorsemanInfo then
        // also leaves healthCardQueryType out of the request.
        if (AccountInfoManager.healthCardOn()){
            itemHealthSelectBtn.setVisibility(View.VISIBLE);
        }else {
            itemHealthSelectBtn.setVisibility(View.GONE);
        }

        healthCardOnLoad();
    }

    //获取健康证信息
    private void healthCardOnLoad(){
        // Loads the signed-in horseman's own record first, so the pinned row has a current health
        // status and cards before the list loads.
        loadingDialog.show();
        EditHorseReqBean reqBean = new EditHorseReqBean();
        reqBean.horsemanId = AccountInfoManager.gethId();
        String params = JsonUitls.parameters(getContext(), reqBean);
        HttpUtil.post(getContext(), HttpURL.GET_HORSEMAN_INFO, params, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    HorsemanInfoBean infoBean = new Gson().fromJson(response.toString(), HorsemanInfoBean.class);
                    // If the body or its data is null, the list still loads, using whatever
                    // natCard and vaccinationCard already hold.
                    if(infoBean != null && infoBean.data != null){
                        HorsemanHealthCardData cardData = infoBean.data.healthCardCheckVO;
                        HealthType healthType = new HealthType(mContext);
                        // The first match wins: examine status 2 beats every check code, and -6010
                        // is tested before examine status 0, so a record matching both is stored
                        // as expired, not failed. No match leaves the stored status unchanged.
                        if (cardData.getExamineStatus()!=null && cardData.getExamineStatus().equals(2)){
                            AccountInfoManager.setHealthCardQueryType( healthType.getWaitCheckStatus());

                        }else if (cardData.getCheckCode()!=null && cardData.getCheckCode().equals("-6010")){
                            AccountInfoManager.setHealthCardQueryType( healthType.getExpiredStatus());

                        }else if (cardData.getExamineStatus()!=null && cardData.getExamineStatus().equals(0)){
                            AccountInfoManager.setHealthCardQueryType( healthType.getNoPassStatus());

                        }else if (cardData.getCheckCode()!=null && cardData.getCheckCode().equals("-6011")){
                            AccountInfoManager.setHealthCardQueryType( healthType.getAboutExpireStatus());

                        }else if (cardData.getCheckCode()!=null && cardData.getCheckCode().equals("-6012")){
                            AccountInfoManager.setHealthCardQueryType( healthType.getNoUnloadStatus());

                        }else if (cardData.getExamineStatus()!=null && cardData.getExamineStatus().equals(1)){
                            AccountInfoManager.setHealthCardQueryType( healthType.getPassStatus());

                        }
                        natCard = infoBean.data.natCard;
                        vaccinationCard = infoBean.data.vaccinationCard;
                    }
                    // The list request runs only after a successful parse, so the pinned row is
                    // built from fresh values; it reads the field pageNo, which callers set to 1
                    // first.
                    postHorsemanInfo(pageNo);
                }catch (Exception e){
                    LogOut.showToast(mContext, R.string.parsing_failure);
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            }
            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        LogOut.showLog(TAG,"onDestroy");
        // Dismiss can throw when the window is already gone, so it is caught and only logged so
        // the rest of teardown still runs.
        try {
            if (loadingDialog!=null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }catch (Exception e){
            LogOut.showLog(TAG,getString(R.string.close_dialog_failed)+e.getMessage());
        }

        // Closes the shared picker so its dialog does not stay open past the fragment.
        if(commonPickerView != null){
            commonPickerView.CloseDialog();
        }

        super.onDestroy();
    }

    //初始化控件
    private void initUI(){
        edt_query_horseman = mView.findViewById(R.id.edt_query_horseman);
        iv_clear = mView.findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.GONE);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.horseman_listview);
        btnQuery = mView.findViewById(R.id.btn_query);
        itemFiltrateStore = mView.findViewById(R.id.item_filtrate_store);
        storeValue = mView.findViewById(R.id.store_value);

        //设置Listview的Adapter
        adapter = new HorsemanListAdapter(mContext, mList);
        // The adapter holds mList itself, so later changes to mList show up after
        // notifyDataSetChanged.
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        // One picker serves all three status filters; each click installs its own listener before
        // showing it.
        commonPickerView = new CommonPickerView(getActivity());

        itemHealthSelectBtn = mView.findViewById(R.id.item_health_select);
        healthSelectedValue = mView.findViewById(R.id.health_selected_value);

        itemNatSelect = mView.findViewById(R.id.item_nat_select);
        natSelectedValue = mView.findViewById(R.id.nat_selected_value);

        itemVaccineSelect = mView.findViewById(R.id.item_vaccine_select);
        vaccineSelectedValue = mView.findViewById(R.id.vaccine_selected_value);
    }

    private void initEvent(){
        //点击查看骑手详情
        adapter.setItemClickListener(new HorsemanListAdapter.ItemClickListener() {

            @Override
            public void onItemBtnClick(HorsemanInfoData itemBean) {
                Intent intent = new Intent(mContext,HorsemanInfoActivity.class);
                intent.putExtra("areaId", itemBean.id);
                intent.putExtra("horsemanRole", itemBean.horsemanType);
                // Editing is allowed for users with the edit right, for the horseman's own row, or
                // when the row's horsemanType is 0.
                if (AccountInfoManager.hasCanEditHorseman() || AccountInfoManager.gethId() == itemBean.id|| itemBean.horsemanType == 0){

                    intent.putExtra("edtAble", true);
                }else {
                    intent.putExtra("edtAble", false);
                }
                // Started from the host activity with mEditHmRequestCode, so an OK result from
                // this or any row screen reloads everything.
                getActivity().startActivityForResult(intent,mEditHmRequestCode);
            }

            @Override
            public void onHealthItemClick(HorsemanInfoData itemBean) {
                Intent intent = new Intent(mContext,HorsemanHealthCertificateActivity.class);
                intent.putExtra("horsemanId", itemBean.id);
                intent.putExtra("horsemanRole", itemBean.horsemanType);
                getActivity().startActivityForResult(intent,mEditHmRequestCode);
            }

            @Override
            public void onNATClick(HorsemanInfoData itemBean) {

                Intent intent = null;

                // Equal to having the edit right or the row being horsemanType 0; for example, no
                // edit right and type 1 gives false.
                boolean permissionEdt  = !(!AccountInfoManager.hasCanEditHorseman() && itemBean.horsemanType != 0);
                // A card whose weight is the not-uploaded status opens the upload screen, any
                // other weight opens the detail screen; both get the same extras.
                if( itemBean.natCard.getWeight() == NatVaccineStatus.NO_UPLOAD.weight){
                    intent = new Intent(mContext, UploadNATActivity.class);
                    intent.putExtra("horsemanId", itemBean.id);
                    intent.putExtra("permissionEdt", permissionEdt);
                }
                else{
                    intent = new Intent(mContext, NATDetailActivity.class);
                    intent.putExtra("horsemanId", itemBean.id);
                    intent.putExtra("permissionEdt", permissionEdt);
                }
                getActivity().startActivityForResult(intent, mEditHmRequestCode);

            }

            @Override
            public void onVaccineClick(HorsemanInfoData itemBean) {

                Intent intent = null;
                boolean permissionEdt  = !(!AccountInfoManager.hasCanEditHorseman() && itemBean.horsemanType != 0);
                // Same choice as for NAT, based on the row's vaccination card weight.
                if( itemBean.vaccinationCard.getWeight() == NatVaccineStatus.NO_UPLOAD.weight){
                    intent = new Intent(mContext, UploadVaccineActivity.class);
                    intent.putExtra("horsemanId", itemBean.id);
                    intent.putExtra("permissionEdt", permissionEdt);
                }else{
                    intent = new Intent(mContext, VaccineDetailActivity.class);
                    intent.putExtra("horsemanId", itemBean.id);
                    intent.putExtra("permissionEdt", permissionEdt);
                }
                getActivity().startActivityForResult(intent, mEditHmRequestCode);
            }
        });

        //上拉加载、下拉刷新监听
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always starts again from page 1, which also clears and rebuilds mList
                // in postHorsemanInfo.
                pageNo = 1;
                postHorsemanInfo(pageNo);
            }

            @Override
            public void onLoadmore() {
                // Advances only while a next page exists: with totalPages 3, pageNo 2 loads page
                // 3, but at pageNo 3 a toast is shown and the spinner is stopped here, since no
                // request will stop it.
                if (pageNo+1 <= totalPages){
                    pageNo++;
                    postHorsemanInfo(pageNo);
                }else {
                    LogOut.showToast(getContext(),getString(R.string.no_more_data));
                    springView.onFinishFreshAndLoad();
                }
            }
        });

        //点击删除图标，删除输入框后的文本
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_query_horseman.setText("");
            }
        });

        //输入框输入变化，如果有内容则显示删除图标
        edt_query_horseman.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box has text; clearing the text through the
                // icon hides it again.
                if (TextUtils.isEmpty(s)){
                    iv_clear.setVisibility(View.GONE);
                }else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //点击查询按钮
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query uses whatever text, stores and status filters are set now, starting
                // from page 1.
                pageNo = 1;
                postHorsemanInfo(pageNo);
            }
        });

        //点击筛选店铺选择
        itemFiltrateStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChoiceCompilationActivity.class);
                // Passes the current picks so the store screen can show them; the result comes
                // back with request code 206.
                intent.putExtra("choice_compilation", (Serializable) filtrateStores);
                intent.putExtra("filtrate", true);
                intent.putExtra("msg", 0);
                getActivity().startActivityForResult(intent, 206);
            }
        });

        itemHealthSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // The health pick resets NAT and vaccine to ALL so only one status filter
                        // is active; the NAT position uses the ordinal, which matches the list
                        // order built in initData.
                        healthCardQueryType = bean.id;
                        healthSelectedValue.setText(bean.name);

                        natQueryType = NatVaccineStatus.ALL.weight;
                        natSelectedValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();

                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        vaccineSelectedValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();

                        pageNo = 1;
                        postHorsemanInfo(pageNo);
                    }
                });
                // The health id is converted to a list index, so id 3 opens the picker at row 2.
                commonPickerView.ShowDialog(healthStatusList, healthCardQueryType-1);
            }
        });


        itemNatSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // bean.id holds the status weight set in initData, and position is kept so
                        // the picker reopens on this row.
                        natQueryType = bean.id;
                        natSelectedValue.setText(bean.name);
                        selectedNatPosition = position;

                        // Choosing a NAT status resets the health filter to id 1 with the all
                        // label and the vaccine filter to ALL.
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);

                        vaccineQueryType = NatVaccineStatus.ALL.weight;
                        vaccineSelectedValue.setText(NatVaccineStatus.ALL.name);
                        selectedVaccinePosition = NatVaccineStatus.ALL.ordinal();


                        pageNo = 1;
                        postHorsemanInfo(pageNo);
                    }
                });
                commonPickerView.ShowDialog(natStatusList, selectedNatPosition);
            }
        });

        itemVaccineSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        vaccineQueryType = bean.id;
                        vaccineSelectedValue.setText(bean.name);
                        selectedVaccinePosition = position;

                        // Choosing a vaccine status likewise resets health to id 1 and NAT to ALL
                        // before reloading page 1.
                        healthCardQueryType = 1;
                        healthSelectedValue.setText(R.string.all);

                        natQueryType = NatVaccineStatus.ALL.weight;
                        natSelectedValue.setText(NatVaccineStatus.ALL.name);
                        selectedNatPosition = NatVaccineStatus.ALL.ordinal();

                        pageNo = 1;
                        postHorsemanInfo(pageNo);
                    }
                });
                commonPickerView.ShowDialog(vaccineStatusList, selectedVaccinePosition);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results change nothing; only OK results reload the list.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 206) {
                Bundle bundle = data.getExtras();
                // The previous picks are replaced, not merged, by the returned list; a null or
                // empty return clears the store filter.
                filtrateStores.clear();
                List<StoreManageBean.StoreInfo.StoreListData> compileStores = (List<StoreManageBean.StoreInfo.StoreListData>) bundle.getSerializable("choice_compilation");
                if ( compileStores!= null && !compileStores.isEmpty()){
                    filtrateStores.addAll(compileStores);
                }
                if (filtrateStores.isEmpty()) {
                    storeValue.setText(R.string.all);
                }else {
                    StringBuilder builder = new StringBuilder();
                    for (StoreManageBean.StoreInfo.StoreListData s : filtrateStores){
                        // Joins store names with a one-character separator, and deleteCharAt drops
                        // the trailing one, so stores A and B show as A、B.
                        builder.append(s.storeName + "、");
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    storeValue.setText(builder.toString());
                }
                pageNo = 1;
                postHorsemanInfo(1);
            }else{
                // Results from the row screens refetch the user's own record first, since an edit
                // may have changed the pinned row.
                pageNo = 1;
                healthCardOnLoad();
            }
        }
    }

    //获取骑手信息
    private void postHorsemanInfo(int PageNum){
        loadingDialog.show();
        // A fresh request is built each call, so every filter value is read again from the current
        // fields and views.
        requestBean = new HorsemanInfoRequest();
        requestBean.pageNow = PageNum;
        requestBean.pageSize = pageSize;
        // With no source list, or a chosen entry whose id is -1, horsemanSource is sent as null,
        // meaning no source filter.
        if (mRiderSource != null) {
            int selectedSource = mRiderSource.get(selectedSourcePosition).id;
            if (selectedSource != -1){
                requestBean.horsemanSource = selectedSource;
            }else {
                requestBean.horsemanSource = null;
            }
        } else {
            requestBean.horsemanSource = null;
        }
        // The name-or-phone text is trimmed; an empty box sends an empty string.
        requestBean.nameOrPhone = edt_query_horseman.getText().toString().trim();
        requestBean.storeIds = new ArrayList<>();
        if (!filtrateStores.isEmpty()){
            for (StoreManageBean.StoreInfo.StoreListData s : filtrateStores){
                requestBean.storeIds.add(s.storeId);
            }
        }
        // The health filter is sent only when the feature is on, while the NAT and vaccine
        // statuses are always sent.
        if(AccountInfoManager.healthCardOn()){
            requestBean.healthCardQueryType = healthCardQueryType;
        }
        requestBean.natCardStatus = this.natQueryType;
        requestBean.vaccinationCardStatus = this.vaccineQueryType;


        String params = JsonUitls.parameters(mContext, requestBean);
        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_LIST, params, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                HorsemanListBean.HorsemanListData infoListData;
                try {
                    Log.e(TAG,""+response);
                    infoListData = new Gson().fromJson(response.toString(), HorsemanListBean.class).data;
                    totalPages = infoListData.getPages();
                    List<HorsemanInfoData> infoBeanList = infoListData.getRows();
                    // Tests the field pageNo, not PageNum; refresh, query and filter paths set it
                    // to 1 before calling, so page 1 clears mList.
                    if (pageNo == 1){
                        mList.clear();
                        // the current horseman is always the first row
                        HorsemanInfoData itemData = new HorsemanInfoData();
                        itemData.id = AccountInfoManager.gethId();
                        itemData.horsemanName = AccountInfoManager.getName();
                        itemData.workStatus = AccountInfoManager.getStatus();
                        itemData.status = AccountInfoManager.getAccountStatus();
                        itemData.horsemanType = AccountInfoManager.getHorsemanType();
                        itemData.horsemanSource = AccountInfoManager.getHorsemanSource();
                        itemData.healthCardQueryType = AccountInfoManager.getHealthCardQueryType();
                        itemData.natCard = natCard;
                        itemData.vaccinationCard = vaccinationCard;
                        mList.add(itemData);
                    }
                    for (HorsemanInfoData data : infoBeanList){
                        // Server rows with the user's own id are skipped on every page so the
                        // pinned row never appears twice.
                        if (data.id != AccountInfoManager.gethId()){
                            mList.add(data);
                        }
                    }
                    adapter.notifyDataSetChanged();

                }catch (Exception e){
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                    // If a load-more fails, pageNo steps back so the next load-more asks for the
                    // same page again; for example, a failed page 3 returns pageNo to 2.
                    if (PageNum > 1 && pageNo == PageNum) pageNo = PageNum - 1;
                }
                // The dialog and the refresh spinner are closed whether the parse succeeded or
                // not.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                // A failed request rolls back pageNo the same way, but only if no newer call has
                // changed pageNo in the meantime.
                if (PageNum > 1 && pageNo == PageNum) pageNo = PageNum - 1;
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                springView.onFinishFreshAndLoad();
            }
        });
    }
}
