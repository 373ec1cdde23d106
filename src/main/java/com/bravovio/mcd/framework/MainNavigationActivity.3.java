package com.bravovio.mcd.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.dataReport.ReportFormsFragment;
import com.bravovio.mcd.module.feedback.FeedbackFragment;
import com.bravovio.mcd.module.horsemanManage.HorsemanListFragment;
import com.bravovio.mcd.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.mcd.module.material.review.MaterialReviewFragment;
import com.bravovio.mcd.module.orderAssigned.OrderAssignFragment;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.timeoutorder.TimeoutOrderManageFragment;
import com.bravovio.mcd.module.user.HelpFragment;
import com.bravovio.mcd.module.user.PersonalCenterFragment;

public class MainNavigationActivity extends BaseFragmentActivity {

    public static Context mContext;

    private int pushTag;

    private LocalBroadcastManager localBroadcastManager;



    private  HelpFragment helpFragment;
    private OrderAssignFragment mOrderAssignFragment;
    private OrderSystemFragment orderSystemFragment ;
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;
    private PersonalCenterFragment personalCenterFragment;
    private FeedbackFragment feedbackFragment;
    private MaterialRequisitionFragment materialRequisitionFragment;
    private MaterialReviewFragment materialReviewFragment;
    private ReportFormsFragment reportFormsFragment;

    private HorsemanListFragment horsemanListFragment;

    private TextView iv_horseman_manage_menu,iv_add_car,ivCopyingTexts,iv_send_email,tvMaterialRequisition,tv_name;
    private FrameLayout fl_advanced_setup;
    private Handler titleHandler;

    /**
     * Switches to the screen that matches pushTag. Unlisted tags do nothing, and every path clears
     * the tag at the end.
     */
    private void dealWithJump() {
        switch (pushTag) {
            case 1:
            case 5:
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                break;
            case 2:
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toCancelFragment();
                break;
            case 8:
            case 19:
            case 20:
            case 21:
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                break;
            case 6:
                // toUnallocated is called only on an existing fragment, and before the switch to
                // it.
                if (mOrderAssignFragment != null){
                    mOrderAssignFragment.toUnallocated();
                }
                setCurrentShowFragment("mOrderAssignFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                break;
            case 7:
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider()?View.VISIBLE:View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);

                titleHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            tv_name.setText(mContext
                                    .getResources().getString(R.string.menu_left_tx_hoserman_manage));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case 25:
            case 27:

                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider()?View.VISIBLE:View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // The tag is cleared so that a later call does not repeat the same jump.
        pushTag = 0;
    }

    //OnActivityResult 在生命周期内是优先于 onResume的
    //当前Activity 把这个函数的回调传递给指定的 Fragment
    //接收到请求的回调code后，按请求码将结果传递给具体的Fragment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code goes to the fragment held for it. A fragment that was never created
        // does not receive the result. Codes 204, 207 and 208 all go to the personal centre.
        if (requestCode == 153) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("carListFragment");
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 201) {
            // Only one fragment gets code 201: the requisition fragment if it exists, otherwise
            // the review fragment.
            if (materialRequisitionFragment != null) materialRequisitionFragment.onActivityResult(requestCode, resultCode, data);
            else if (materialReviewFragment != null) materialReviewFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 202) {
            if (feedbackFragment != null) feedbackFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 203) {
            if (mTimeoutOrderManageFragment != null) mTimeoutOrderManageFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 204) {
            if (personalCenterFragment != null) personalCenterFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 205) {
            if (reportFormsFragment != null) reportFormsFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 206) {
            if (horsemanListFragment != null) horsemanListFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 82) {
            if (mOrderAssignFragment != null) mOrderAssignFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 207) {
            if (personalCenterFragment != null) personalCenterFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 208) {
            if (personalCenterFragment != null) personalCenterFragment.onActivityResult(requestCode, resultCode, data);
        }

       // This is a separate check outside the chain above, and it finds the fragment by tag
       // instead of by field.
       if (requestCode == 154) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("horsemanListFragment");
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }

        // This uses OR, so request 2 with any result, or any request returning RESULT_OK,
        // refreshes the store list. It runs after the fragment routing above, not instead of it.
        if (requestCode == 2 || resultCode == RESULT_OK) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("storeListRefresh");
            // The broadcast manager is created on first use only.
            if (localBroadcastManager == null) localBroadcastManager = LocalBroadcastManager.getInstance (this.getApplicationContext());
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is consumed only while the help fragment is resumed and reports that it handled
            // the press. Otherwise it goes to super, which leads to onBackPressed.
            if (helpFragment != null && helpFragment.isResumed() && helpFragment.onPressBack()) {
                return true;
            }
        }
        //Otherwise, call the superclass.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Checked only on ACTION_DOWN, so moving or lifting a finger never hides the keyboard.
            // The event still goes to super below, so the touched view receives it.
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v);
                // v is non-null here because isShouldHideInput returns false for null.
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // True when the focused view is an EditText and the touch lies outside its bounds
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            // Bounds are taken in window coordinates, the same frame as the event's x and y at
            // activity level, so the two can be compared directly.
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Strict comparisons make a touch exactly on an edge count as outside. For a field at
            // window position (100, 300) sized 200x50, only 100<x<300 and 300<y<350 keep the
            // keyboard open.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        //将应用后台
        moveTaskToBack(true);
    }
}
