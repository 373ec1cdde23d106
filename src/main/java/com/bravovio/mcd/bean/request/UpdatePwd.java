package com.bravovio.mcd.bean.request;

/**
 * 更改密码
 * 参数名	类型	参数说明
 * oldPassword	string	旧密码
 * editPassword	string	新密码
 */
public class UpdatePwd {
    public String oldPassword;
    public String editPassword;
    public String oldSecretPassword;// 正常班次密码
    public String editSecretPassword;  // 编辑密码
    /**
     * timestamp is a Long, so it is null unless set.
     */
    public Long timestamp;
}
