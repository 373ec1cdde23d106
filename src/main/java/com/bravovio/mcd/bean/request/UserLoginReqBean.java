/*
 * Login credentials sent as public fields: account name and hashed password.
 */
package com.bravovio.mcd.bean.request;

public class UserLoginReqBean {

    /**
     * @valid 1
     */
    public String name;
    /**
     * @valid 1
     */
    public String pass;// md5加密

}
