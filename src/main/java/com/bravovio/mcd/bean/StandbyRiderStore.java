package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 门店正在待命的骑手
 */
public class StandbyRiderStore {

    private String storeName;
    /**
     * Only the number of entries is shown, so the entries are kept as parsed.
     */
    private List<Object> standbyRiderList;

    public String getStoreName() {
        return storeName;
    }

    public List<Object> getStandbyRiderList() {
        return standbyRiderList;
    }
}
