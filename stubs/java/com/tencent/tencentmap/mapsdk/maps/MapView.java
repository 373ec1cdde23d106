/* Stand-in for the Tencent map SDK (not served in a usable form): the view a map lives in. Nothing is
 * rendered (a plain light background); its TencentMap keeps what is put on it. */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private TencentMap map;

    public MapView(Context context, TencentMapOptions options) {
        super(context);
        setBackgroundColor(0xFFF2EFE9);
    }

    /**
     * The map of this view; the same one on every call.
     */
    public TencentMap getMap(TencentMapOptions options) {
        if (map == null) {
            map = new TencentMap(this);
        }
        return map;
    }
}
