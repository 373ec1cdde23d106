/*
 * Shows the account's vehicles in a pull-to-refresh list. initView builds the adapter and dialog
 * and then starts the first load. Pull-down refresh and an OK result for request code 153 both
 * call getVehicleList again. The vehicles list is shared by three parts: the load callback refills
 * it, VehicleAdapter reads it, and the item click takes the vehicle id from it by position.
 * finishLoad then refreshes the empty view, adapter, dialog and refresh header, but only while the
 * fragment's view still exists.
 */
package com.bravovio.mcd.module.vehicleManage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.Vehicle;
import com.bravovio.mcd.bean.VehicleInfo;
import com.bravovio.mcd.bean.VehicleManageBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆管理（主界面 tag "carListFragment"）：配送工具列表，下拉刷新；点一行打开 AddVehicleActivity
 * 查看或编辑。新增、编辑都用请求码 153，主界面把结果转到这里，成功后重新加载。
 */
public class VehicleManageFragment extends BaseFragment {

    /**
     * 与主界面“登记车辆”按钮相同的请求码
     */
    private static final int REQUEST_CODE_VEHICLE = 153;

    private SpringView springView;
    private ListView lvVehicle;
    private TextView tvEmpty;
    private LoadingProgressDialog loadingDialog;
    /**
     * This is the only data source for the adapter. It is cleared and refilled in place, so the
     * adapter never needs a new reference.
     */
    private final List<Vehicle> vehicles = new ArrayList<>();
    private VehicleAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vehicle_manage;
    }

    /**
     * Left empty: loading starts in initView, once the views it needs exist.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        springView = view.findViewById(R.id.spring_view);
        lvVehicle = view.findViewById(R.id.lv_vehicle);
        tvEmpty = view.findViewById(R.id.tv_empty);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        adapter = new VehicleAdapter();
        lvVehicle.setAdapter(adapter);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // Called only after adapter and loadingDialog are assigned, because getVehicleList and
        // finishLoad use both.
        getVehicleList();
    }

    @Override
    public void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                getVehicleList();
            }

            // Does nothing, because each load fetches the whole list.
            @Override
            public void onLoadmore() {
            }
        });
        lvVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AddVehicleActivity.class);
                // The row position indexes vehicles directly, since getCount returns
                // vehicles.size().
                intent.putExtra(AddVehicleActivity.VEHICLE_ID, vehicles.get(position).getId());
                // 结果由主界面按 153 转给本页
                getActivity().startActivityForResult(intent, REQUEST_CODE_VEHICLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves the current list unchanged.
        if (requestCode == REQUEST_CODE_VEHICLE && resultCode == Activity.RESULT_OK) {
            getVehicleList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is tied to the activity, so a load still pending when the view goes away must
        // not leave it open.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    private void getVehicleList() {
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.GET_VEHICLE_LIST, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    VehicleManageBean bean = new Gson().fromJson(result.toString(), VehicleManageBean.class);
                    // Cleared only after fromJson succeeds. If parsing fails, the previous rows
                    // stay in place.
                    vehicles.clear();
                    if (bean.data != null) {
                        for (VehicleInfo vehicleInfo : bean.data) {
                            // Entries without a vehicle are skipped, so the row count can be lower
                            // than the size of data.
                            if (vehicleInfo.getVehicle() != null) {
                                vehicles.add(vehicleInfo.getVehicle());
                            }
                        }
                    }
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                // Runs after both a successful parse and a parse failure.
                finishLoad();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                finishLoad();
            }
        });
    }

    private void finishLoad() {
        // 界面已销毁时不再更新
        if (getView() == null) return;
        // Handles every outcome, including a failed first load, which shows the empty view.
        tvEmpty.setVisibility(vehicles.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        // Ends the pull-down animation after every load, whether or not it succeeded.
        springView.onFinishFreshAndLoad();
    }

    /**
     * Reads the enclosing fragment's vehicles list directly rather than keeping its own copy.
     */
    class VehicleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return vehicles.size();
        }

        @Override
        public Object getItem(int position) {
            return vehicles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused when convertView is given; their labels are looked up again on
                // every call.
                convertView = View.inflate(getContext(), R.layout.item_vehicle, null);
            }
            ((TextView) convertView.findViewById(R.id.vehicle_name)).setText(vehicles.get(position).getVehicleName());
            ((TextView) convertView.findViewById(R.id.vehicle_action)).setText(
                    AccountInfoManager.isVehicleEditor() ? R.string.edit : R.string.look);
            return convertView;
        }
    }
}
