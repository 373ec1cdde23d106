/*
 * Wraps UpdateStatusResp as the data of a result response that keeps the inherited result fields.
 */
package com.bravovio.mcd.bean;

public class UpdateStatusResp2 extends ResultBean {

    private UpdateStatusResp data;

    public UpdateStatusResp getData() {
        return data;
    }
}
