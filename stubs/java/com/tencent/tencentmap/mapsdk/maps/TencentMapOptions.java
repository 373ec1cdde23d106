/* Stand-in for the Tencent map SDK (not served in a usable form): settings of a map view; only the
 * key, which this stand-in does not check. */
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapOptions {
    private String mapKey;

    public TencentMapOptions setMapKey(String mapKey) {
        this.mapKey = mapKey;
        return this;
    }
}
