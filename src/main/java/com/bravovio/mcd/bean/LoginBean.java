/*
 * Login response wrapper that exposes the account details as its public data field of type
 * LoginDataBean.
 */
package com.bravovio.mcd.bean;

public class LoginBean extends ResultBean{

    private static final long serialVersionUID = -3626863707027695399L;

    public LoginDataBean data;
}
