/*
 * Response wrapper carrying one NATOrVaccineInfoBean in data, read and replaced through getData
 * and setData.
 */
package com.bravovio.mcd.bean;

/**
 * 新冠疫苗或者是核酸
 */
public class NATOrVaccineInfo extends ResultBean {
    private NATOrVaccineInfoBean data;

    public NATOrVaccineInfoBean getData() {
        return data;
    }

    public void setData(NATOrVaccineInfoBean data) {
        this.data = data;
    }
}
