/*
 * Delivery company item holding an id and a name, read through getters only.
 */
package com.bravovio.mcd.bean;

/**
 * 配送公司
 */
public class DistributionCompanyBean {

    private int companyId;
    private String companyName;

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
