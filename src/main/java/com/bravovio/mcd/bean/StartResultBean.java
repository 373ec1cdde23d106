package com.bravovio.mcd.bean;

/**
 * Does not extend ResultBean. data is a String and is empty in the sample.
 */
public class StartResultBean {

    /**
     * status : 1
     * msg : 成功
     * data :
     */

    public int status;
    public String msg;
    public String data;

}
