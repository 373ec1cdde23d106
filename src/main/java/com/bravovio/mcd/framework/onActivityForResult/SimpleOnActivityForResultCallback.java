/*
 * Base callback with empty result and cancel, so subclasses need only implement success.
 */
package com.bravovio.mcd.framework.onActivityForResult;

import android.content.Intent;

public abstract class SimpleOnActivityForResultCallback implements OnActivityForResultCallback {

    @Override
    public void result(Integer resultCode, Intent intent) {

    }

    @Override
    public void cancel(Intent intent) {

    }

}
