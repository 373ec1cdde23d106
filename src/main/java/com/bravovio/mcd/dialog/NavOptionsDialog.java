/*
 * Shows a bottom sheet of navigation choices for one destination: in-app navigation plus up to
 * three external map apps, each shown only when its package is installed. onCreate inflates the
 * view, sets which options are visible, wires the clicks, and then stretches the window to full
 * width at the bottom. Every option passes the stored coordinates to NavigationUtils and dismisses
 * the sheet; the in-app option also carries the order details.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.util.NavigationUtils;

public class NavOptionsDialog extends Dialog {

    private TextView local, gmap, tmap, amap,cancel;
    private View placeholder1,placeholder2,placeholder3;
    private double lat;
    private double lon;
    private String address;
    private int orderId;
    private int storeId;
    private boolean hideApplyClose;
    private DeliveryOrderInfo deliveryOrderInfo;
    private int isException;

    /**
     * Leaves deliveryOrderInfo null and isException 0, so in-app navigation uses the shorter toNav
     * overload.
     */
    public NavOptionsDialog(Context context, double latitude, double longitude, String address, int orderId, boolean hideApplyClose, int storeId) {
        super(context, R.style.bottom_window_dialog);
        this.lat = latitude;
        this.lon = longitude;
        this.address = address;
        this.orderId = orderId;
        this.hideApplyClose = hideApplyClose;
        this.storeId = storeId;
    }

    /**
     * Supplies deliveryOrderInfo and isException, which select the longer toNav overload whenever
     * the order info is non-null.
     */
    public NavOptionsDialog(Context context, double latitude, double longitude, String address, int orderId, boolean hideApplyClose, int storeId,
           DeliveryOrderInfo deliveryOrderInfo,int isException) {
        super(context, R.style.bottom_window_dialog);
        this.lat = latitude;
        this.lon = longitude;
        this.address = address;
        this.orderId = orderId;
        this.hideApplyClose = hideApplyClose;
        this.deliveryOrderInfo = deliveryOrderInfo;
        this.isException = isException;
        this.storeId = storeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Unlike the reason dialogs, tapping outside closes this sheet.
        setCanceledOnTouchOutside(true);
        // The window is adjusted after setContentView, so the bottom gravity and the full-width,
        // wrap-height size apply to the inflated sheet.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        amap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this map option also receives the address; the other two get coordinates
                // only.
                NavigationUtils.toAmapNav(getContext(), lat, lon, address);
                dismiss();
            }
        });
        tmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toTenMapNav(getContext(), lat, lon);
                dismiss();
            }
        });
        gmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toGoogleMapNav(getContext(), lat, lon);
                dismiss();
            }
        });
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order info decides which toNav overload runs; both receive the position,
                // address, order id, hide flag and store id.
                if (deliveryOrderInfo != null) {
                    NavigationUtils.toNav(getContext(), lat, lon, address, orderId, hideApplyClose, storeId,deliveryOrderInfo,isException);
                } else {
                    NavigationUtils.toNav(getContext(), lat, lon, address, orderId,
                            hideApplyClose, storeId);
                }

                dismiss();
            }
        });

    }

    private void initData() {
        // Each app button shares visibility with its placeholder view, so a missing app removes
        // both from the sheet.
        if (NavigationUtils.checkMapAppsIsExist(getContext(), "com.autonavi.minimap")) {
            amap.setVisibility(View.VISIBLE);
            placeholder1.setVisibility(View.VISIBLE);
        } else {
            amap.setVisibility(View.GONE);
            placeholder1.setVisibility(View.GONE);
        }
        if (NavigationUtils.checkMapAppsIsExist(getContext(), "com.tencent.map")) {
            tmap.setVisibility(View.VISIBLE);
            placeholder2.setVisibility(View.VISIBLE);
        } else {
            tmap.setVisibility(View.GONE);
            placeholder2.setVisibility(View.GONE);
        }
        if (NavigationUtils.checkMapAppsIsExist(getContext(), "com.google.android.apps.maps")) {
            gmap.setVisibility(View.VISIBLE);
            placeholder3.setVisibility(View.VISIBLE);
        } else {
            gmap.setVisibility(View.GONE);
            placeholder3.setVisibility(View.GONE);
        }

    }
    
    private void initView() {
        setContentView(R.layout.dialog_navoptions);
        local =  findViewById(R.id.local);
        gmap =  findViewById(R.id.gmap);
        tmap =  findViewById(R.id.tmap);
        amap =  findViewById(R.id.amap);
        placeholder1=findViewById(R.id.placeholder1);
        placeholder2=findViewById(R.id.placeholder2);
        placeholder3=findViewById(R.id.placeholder3);
        cancel=findViewById(R.id.cancel);


    }
}
