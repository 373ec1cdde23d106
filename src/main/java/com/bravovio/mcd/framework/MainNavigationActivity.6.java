package com.bravovio.mcd.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.dialog.StoreSearchDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.storeManage.FiltrateResultActivity;
import com.bravovio.mcd.module.turnorder.TurnOrdersFragment;
import com.bravovio.mcd.popWindow.CommonPopupWindow;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;

public class MainNavigationActivity extends BaseFragmentActivity {

    private CommonPopupWindow popupWindow;
    private TurnOrdersFragment mTurnOrdersFragment;

    private LoadingProgressDialog loadingDialog;
    private LocalBroadcastManager localBroadcastManager;
    private TextView tvWorkState;

    private TextView tv_name;

    private OrderSystemFragment orderSystemFragment;

    private StorePickerView storePickerView;


    /**
     * ------------------------------------------------------
     * 修改接单状态
     * ------------------------------------------------------
     */

    /**
     * Description :
     *
     * @param canDelivery:
     *         canDelivery(0:配送，1:休息)
     */
    private void updateCanDelivery(int canDelivery) {
        // Shown before the request starts, so loadingDialog must already be created when this is
        // called.
        loadingDialog.show();
        LogOut.showLog("MainNavigationActivity", "[小休逻辑] :  6");
        // The break request goes through commutingTask; canDelivery is passed unchanged, 0 to
        // deliver and 1 to rest.
        commutingTask(true, 0, canDelivery, null, 0, false, 0);
    }

    /**
     * Description : 查看接单状态原因
     */
    private void showReceiveStatusReason(View view, final String message) {
        // Every popup in this activity is stored in the same popupWindow field. Click handlers
        // read the field when clicked, so they dismiss whichever popup was built most recently.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        // Only the inflated layout is handled, so its views exist when looked up.
                        switch (layoutResId) {
                            case R.layout.popup_down_tv:
                                TextView text_reason = view.findViewById(R.id.text_reason);
                                text_reason.setText(message);
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        // The popup drops 12dp below the anchor with no horizontal shift.
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }


    /**
     * Description : 查询订单时间筛选
     */
    private void showTimeTypeSelected(View view) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_down_selector:
                                final View checkedToday = view.findViewById(R.id.checked_today);
                                final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                                view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The global value is set before the broadcast goes out,
                                        // so any receiver reading QUERY_TIME_TYPE on
                                        // "refreshOrderList" already sees the new choice.
                                        GlobalVariable.QUERY_TIME_TYPE = 0;
                                        checkedToday.setVisibility(View.VISIBLE);
                                        checkedTwoDay.setVisibility(View.INVISIBLE);
                                        popupWindow.dismiss();
                                        // The manager is fetched lazily from the application
                                        // context. It is reused after that and never released
                                        // here.
                                        if (localBroadcastManager == null)
                                            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                        Intent refreshIntent = new Intent();
                                        refreshIntent.setAction("refreshOrderList");
                                        localBroadcastManager.sendBroadcast(refreshIntent);
                                    }
                                });
                                view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same order as the "today" item: store 1 first, then
                                        // update the check marks, close the popup and broadcast
                                        // the refresh.
                                        GlobalVariable.QUERY_TIME_TYPE = 1;
                                        checkedToday.setVisibility(View.INVISIBLE);
                                        checkedTwoDay.setVisibility(View.VISIBLE);
                                        popupWindow.dismiss();
                                        if (localBroadcastManager == null)
                                            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                        Intent refreshIntent = new Intent();
                                        refreshIntent.setAction("refreshOrderList");
                                        localBroadcastManager.sendBroadcast(refreshIntent);
                                    }
                                });
                                // The layout is rebuilt on every call, so the check marks are
                                // restored here from the stored QUERY_TIME_TYPE. Any value other
                                // than 0 is shown as the two-day choice.
                                if (GlobalVariable.QUERY_TIME_TYPE == 0) {
                                    checkedToday.setVisibility(View.VISIBLE);
                                    checkedTwoDay.setVisibility(View.INVISIBLE);
                                } else {
                                    checkedToday.setVisibility(View.INVISIBLE);
                                    checkedTwoDay.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        // The header stays highlighted while the popup is open. The dismiss listener clears it
        // whether the popup closes by an item click or an outside touch.
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }

    /**
     * Description : 选择工作状态-小黑
     */
    private void showWorkStateSelected(View view) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_work_black_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_work_black_selector:
                                final View m_on_duty = view.findViewById(R.id.tv_on_duty);
                                final View m_off_duty = view.findViewById(R.id.tv_off_duty);
                                final View in_break = view.findViewById(R.id.tv_in_break);
                                final View line = view.findViewById(R.id.line);
                                //控制小休选项的显示
                                if (AccountInfoManager.hasVacationetteOperate()) {
                                    line.setVisibility(View.VISIBLE);
                                    in_break.setVisibility(View.VISIBLE);
                                } else {
                                    line.setVisibility(View.GONE);
                                    in_break.setVisibility(View.GONE);
                                }
                                // 上班进入工作页面准备接单
                                m_on_duty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Status 0 is off work, so this switches the rider on
                                        // duty. If already on duty, it only resumes delivery when
                                        // canDelivery is 1 (resting). When on duty and already
                                        // delivering, the click just closes the popup.
                                        if (AccountInfoManager.getStatus() == 0) {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                        } else if (AccountInfoManager.getCanDelivery() == 1) {///CanDelivery(0:配送，1:休息)
                                            updateCanDelivery(0);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                m_off_duty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Going off duty is only requested from status 1. For any
                                        // other status the click only closes the popup.
                                        if (AccountInfoManager.getStatus() == 1) {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });

                                in_break.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A break is only possible while on duty (status 1). Off
                                        // duty, the user is told to switch to work first, and no
                                        // request is sent.
                                        if (AccountInfoManager.getStatus() == 0) {
                                            showSwitchOnWorkTips();
                                        } else if (AccountInfoManager.getStatus() == 1) {//准备接单
                                            if (AccountInfoManager.getCanDelivery() == 0) {//工作状态
                                                // Orders still in hand count as waiting plus
                                                // delivering, minus the exceptional ones. For
                                                // example, 2 waiting + 1 delivering - 1 exceptional
                                                // = 2, which is above 0, so the rider must confirm
                                                // before resting. With 1 waiting and 1 exceptional
                                                // the count is 0, and the rest request goes out at
                                                // once. Exceptional orders alone never block a
                                                // break.
                                                int procced = AccountInfoManager.getWaitOrderNumber() +
                                                        AccountInfoManager.getDeliverOrderNumber() -
                                                        AccountInfoManager.getExceptionalNumber();
                                                if (procced > 0) {
                                                    confirmationFromRest();
                                                } else {
                                                    updateCanDelivery(1);
                                                }
                                            }
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        // The x offset is (anchor width - 120dp) / 2. With a 300px anchor and 120dp = 240px, the
        // offset is 30px, which centres a 120dp-wide window under the anchor. An anchor narrower
        // than 120dp gives a negative offset.
        popupWindow.showAsDropDown(view, (view.getWidth() - UIUtils.dip2px(120)) / 2, 0);
    }

    /**
     * Description : 选择工作状态-小白
     */
    private void showWorkStateSelectedWhite(View view) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_work_white_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_work_white_selector:
                                final View m_on_duty = view.findViewById(R.id.tv_on_duty);
                                final View m_off_duty = view.findViewById(R.id.tv_off_duty);
                                final View in_break = view.findViewById(R.id.tv_in_break);
                                final View line = view.findViewById(R.id.line);
                                //控制小休选项的显示
                                if (AccountInfoManager.hasVacationetteOperate()) {
                                    line.setVisibility(View.VISIBLE);
                                    in_break.setVisibility(View.VISIBLE);
                                } else {
                                    line.setVisibility(View.GONE);
                                    in_break.setVisibility(View.GONE);
                                }
                                // 上班进入工作页面准备接单
                                m_on_duty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LogOut.showLog("MainNavigationActivity", "[上下班] :  1");
                                        // Same rule as the black selector: status 0 goes on duty,
                                        // and status 1 while resting resumes delivery. Any other
                                        // combination only dismisses.
                                        if (AccountInfoManager.getStatus() == 0) {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                        } else if (AccountInfoManager.getCanDelivery() == 1) {///CanDelivery(0:配送，1:休息)
                                            updateCanDelivery(0);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                m_off_duty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AccountInfoManager.getStatus() == 1) {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });

                                in_break.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same gate as the black selector: off duty shows the tip,
                                        // and only status 1 with canDelivery 0 can start a break.
                                        if (AccountInfoManager.getStatus() == 0) {
                                            showSwitchOnWorkTips();
                                        } else if (AccountInfoManager.getStatus() == 1) {//准备接单
                                            if (AccountInfoManager.getCanDelivery() == 0) {//工作状态
                                                // Same order count and threshold as the black
                                                // selector. Keep the two in step: 2 + 1 - 1 = 2 asks
                                                // for confirmation, while 0 rests at once.
                                                int procced = AccountInfoManager.getWaitOrderNumber() +
                                                        AccountInfoManager.getDeliverOrderNumber() -
                                                        AccountInfoManager.getExceptionalNumber();
                                                if (procced > 0) {
                                                    confirmationFromRest();
                                                } else {
                                                    updateCanDelivery(1);
                                                }
                                            }
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        // Highlights tvWorkState rather than tv_name. The dismiss listener below must clear the
        // same view.
        tvWorkState.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvWorkState.setSelected(false);
            }
        });
        // The x offset is the anchor width minus 78dp. With a 400px anchor and 78dp = 156px, the
        // popup starts 244px in, so it sits near the anchor's right edge.
        popupWindow.showAsDropDown(view, view.getWidth() - UIUtils.dip2px(78), 0);
    }

    public void showSwitchOnWorkTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.pls_switch_work);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        // Not cancelable, so back and outside touches do nothing. The user must press the confirm
        // button.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void confirmationFromRest() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(getString(R.string.off_duty_msg));
        builder.setPositiveButton(getString(R.string.go_check), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The order-system fragment is shown first, then switched to its waiting list.
                // orderSystemFragment must be non-null here.
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.continue_rest), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The rider chose to rest despite unfinished orders, so the break is requested
                // without checking the count again.
                updateCanDelivery(1);
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        // Not cancelable, so the user must pick either checking the orders or resting.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 转单时间筛选
     *
     * @param view,传入view
     */
    private void showTurnTimeTypeSelected(View view) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_down_selector:
                                final View checkedToday = view.findViewById(R.id.checked_today);
                                final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                                view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The value is stored globally even when
                                        // mTurnOrdersFragment is null, so the choice still applies
                                        // when the list is next shown.
                                        GlobalVariable.TURN_TIME_TYPE = 0;
                                        checkedToday.setVisibility(View.VISIBLE);
                                        checkedTwoDay.setVisibility(View.INVISIBLE);
                                        popupWindow.dismiss();
                                        if (mTurnOrdersFragment != null) {
                                            mTurnOrdersFragment.onDateFilter();
                                        }
                                    }
                                });
                                view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        GlobalVariable.TURN_TIME_TYPE = 1;
                                        checkedToday.setVisibility(View.INVISIBLE);
                                        checkedTwoDay.setVisibility(View.VISIBLE);
                                        popupWindow.dismiss();
                                        if (mTurnOrdersFragment != null) {
                                            mTurnOrdersFragment.onDateFilter();
                                        }

                                    }
                                });
                                // Restores the check marks from TURN_TIME_TYPE, kept apart from
                                // QUERY_TIME_TYPE. The two screens filter independently even
                                // though they share the same layout. Any non-zero value shows as
                                // two-day.
                                if (GlobalVariable.TURN_TIME_TYPE == 0) {
                                    checkedToday.setVisibility(View.VISIBLE);
                                    checkedTwoDay.setVisibility(View.INVISIBLE);
                                } else {
                                    checkedToday.setVisibility(View.INVISIBLE);
                                    checkedTwoDay.setVisibility(View.VISIBLE);
                                }

                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }
    /**
     * Description : 筛选
     *
     * @param type: 0(选择区域)，1(已分配订单)，2(转单)
     */
    private void showFiltrateDialog(View view, final int type) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_down:
                                TextView area = (TextView) view.findViewById(R.id.area);
                                // Type 0 labels this item as area selection; types 1 and 2 label
                                // it as store filtering. A type outside 0 to 2 leaves both items
                                // doing nothing but closing the popup.
                                area.setText(type == 0 ? R.string.select_area : R.string.filtrate_store);
                                area.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //区域或门店筛选
                                        if (type == 0) {
                                            postHorsemanAreaList();
                                        } else if (type == 1) {
                                            selectStore(0);
                                        } else if (type == 2) {
                                            selectStore(1);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                TextView search = (TextView) view.findViewById(R.id.search);
                                // Type 0 searches stores by name, type 1 searches assigned orders,
                                // and type 2 searches transferred orders.
                                search.setText(type == 0 ? R.string.search_store : R.string.search_order);
                                search.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (type == 0) {
                                            InputStoreDialog();
                                        } else if (type == 1) {
                                            InputOrderIdDialog(0);
                                        } else if (type == 2) {
                                            InputOrderIdDialog(1);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();

        // Unlike the other popups, this one has no y offset and does not highlight the header.
        popupWindow.showAsDropDown(view);
    }

    /**
     * Description : 选择门店
     *
     * @param type : 0:已分配，1:转单界面
     */
    private void selectStore(final int type) {
        // One picker is kept for the activity's life. Each call replaces its listener, so the type
        // from the latest call decides where the selection goes.
        if (storePickerView == null)
            storePickerView = new StorePickerView(this);
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean model) {
                // A storeId of 0 resets the title to the screen's own name. Any other store's name
                // is shown through StringUtils.showStrFormat with a length of 6.
                if (model.storeId == 0) {
                    setTitleName(getString(type == 0 ? R.string
                            .menu_left_tx_order_assigned : R.string.turn_order));
                } else {
                    setTitleName(StringUtils.showStrFormat(model.storeName, 6));
                }
                if (type == 0) {
                    if (localBroadcastManager == null)
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("filterStoreOrder");
                    // The broadcast is sent for every selection, storeId 0 included.
                    refreshIntent.putExtra("storeId", model.storeId);
                    localBroadcastManager.sendBroadcast(refreshIntent);
                } else if (type == 1) {
                    // The turn-order screen is told directly rather than by broadcast. Nothing
                    // happens if that fragment is null.
                    if (mTurnOrdersFragment != null) {
                        mTurnOrdersFragment.onStoresScreening(model.storeId);
                    }
                }
            }
        });
        storePickerView.ShowDialog();
    }
    /**
     * Returns null until selectStore has run once.
     */
    public StorePickerView getStorePickerView() {
        return  storePickerView;
    }
    /**
     * Description : 搜索门店
     */
    private void InputStoreDialog() {
        new StoreSearchDialog(this, getString(R.string.search_store), getString(R.string
                .please_input_store_name), new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String inputContent) {
                Intent textIntent = new Intent(MainNavigationActivity.this, FiltrateResultActivity.class);
                textIntent.putExtra("storeName", inputContent);
                // Request code 2 identifies this search result when it returns to the activity.
                startActivityForResult(textIntent, 2);
                dialog.dismiss();
            }
        }).show();
    }
}
