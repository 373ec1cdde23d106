package com.bravovio.mcd.bean;

import java.util.List;

/**
 * description 门店当前地图上报
 */
public class StoreMapReportBean extends ResultBean{


    /**
     * data : ["AmapOffline","AmapNormal"]
     */

    public List<String> data;

}
