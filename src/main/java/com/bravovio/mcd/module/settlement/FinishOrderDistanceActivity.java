/*
 * Shows a read-only, vertically divided list of delivery-distance records passed in through the
 * launching Intent under DELIVERY_DISTANCE_ORDERS_BEAN. onCreate sets up a portrait, untitled,
 * screen-on window. initView then builds the RecyclerView and its adapter around one list, and
 * initData fills that list from the Intent. The back button just finishes the activity.
 */
package com.bravovio.mcd.module.settlement;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.FinishOrderDistanceAdapter;
import com.bravovio.mcd.bean.DeliveryDistanceBean;
import com.bravovio.mcd.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class FinishOrderDistanceActivity extends Activity {

    /**
     * Intent extra key; the caller must put a parcelable ArrayList of DeliveryDistanceBean under
     * it.
     */
    public static final String DELIVERY_DISTANCE_ORDERS_BEAN = "deliveryDistanceOrdersBean";
    private ImageView mBtnBack;
    private RecyclerView mRv;
    /**
     * Created once in initView and handed to the adapter; initData refills this same list in place
     * instead of reassigning it.
     */
    private List<DeliveryDistanceBean> deliveryDistanceItemBeans;
    private FinishOrderDistanceAdapter finishOrderDistanceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_finish_order_distance);
        // initView must run before initData, which clears the list and notifies the adapter that
        // initView creates; swapping them would hit null fields.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FinishOrderDistanceActivity.this.finish();
            }
        });
    }

    private void initData() {
        // Null when the extra is absent; the check below then leaves the list empty and the screen
        // shows no rows.
        ArrayList<DeliveryDistanceBean> deliveryDistanceBeans = getIntent().getParcelableArrayListExtra(DELIVERY_DISTANCE_ORDERS_BEAN);
        deliveryDistanceItemBeans.clear();
        if (deliveryDistanceBeans!=null && !deliveryDistanceBeans.isEmpty())
        {
            deliveryDistanceItemBeans.addAll(deliveryDistanceBeans);
        }
        finishOrderDistanceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mRv = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        RecycleViewDivider divider = new RecycleViewDivider(
                getApplicationContext(), LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.parting_line_color));
        mRv.addItemDecoration(divider);
        deliveryDistanceItemBeans = new ArrayList<>();
        finishOrderDistanceAdapter = new FinishOrderDistanceAdapter(deliveryDistanceItemBeans);
        mRv.setAdapter(finishOrderDistanceAdapter);
    }
}
