/*
 * Callback for one activity result, invoked as cancel or success and then result.
 */
package com.bravovio.mcd.framework.onActivityForResult;

import android.content.Intent;

public interface OnActivityForResultCallback {
    void result(Integer resultCode, Intent intent);

    void cancel(Intent intent);

    void success(Integer resultCode, Intent intent);
}
