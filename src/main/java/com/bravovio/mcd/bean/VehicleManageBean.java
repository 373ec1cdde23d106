/*
 * Vehicle list response whose data is a public list of VehicleInfo wrappers.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 配送工具列表
 */
public class VehicleManageBean extends ResultBean {

    public List<VehicleInfo> data;
}
