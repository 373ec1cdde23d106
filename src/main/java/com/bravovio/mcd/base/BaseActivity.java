/*
 * Base activity that stores itself in mActivity on creation and passes every activity result,
 * after the framework's own handling, on to OnActivityForResultUtils.
 */
package com.bravovio.mcd.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovio.mcd.framework.onActivityForResult.OnActivityForResultUtils;

public class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so it is null before that call.
        mActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityForResultUtils.onActivityResult(requestCode,resultCode,data);
    }
}
