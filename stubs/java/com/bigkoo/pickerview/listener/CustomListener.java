/* Stand-in for Android-PickerView (not served by any registry): called once with the picker's inflated custom layout. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
