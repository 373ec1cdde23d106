/*
 * Response wrapper for the login verification check. Its data field holds the entered code
 * together with the per-minute, per-hour and per-day counts and their limits.
 */
package com.bravovio.mcd.bean;

/**
 * 获取访问验证码
 */
public class LoginVerificationCodeBean extends ResultBean{

    /**
     * verificationCode : string //输入的验证码
     * minuteCount :   //当前分钟登陆验证
     * minuteLimit : int //每分钟限制的最大验证次数
     * hourCount ://当前小时登陆验证
     * hourLimit :  //每小时限制的最大验证次数
     * dayCount : int //当天登陆总次数
     * dayLimit :int //每天限制的最大验证次数
     */

    public VerificationBean data;

    /**
     * String concatenation calls VerificationBean.toString, and prints data=null when no payload
     * is set.
     */
    @Override
    public String toString() {
        return "LoginVerificationCodeBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Each count pairs with the limit of the same period, for example minuteCount against
     * minuteLimit. No comparison is made here, so any check of a count reaching its limit belongs
     * to the caller.
     */
    public class VerificationBean {
        public int minuteCount;
        public int hourCount;
        public int dayCount;
        public int minuteLimit;
        public int hourLimit;
        public int dayLimit;
        public String verificationCode;

        @Override
        public String toString() {
            return "VerificationBean{" +
                    "minuteCount=" + minuteCount +
                    ", hourCount=" + hourCount +
                    ", dayCount=" + dayCount +
                    ", minuteLimit=" + minuteLimit +
                    ", hourLimit=" + hourLimit +
                    ", dayLimit=" + dayLimit +
                    ", verificationCode='" + verificationCode + '\'' +
                    '}';
        }
    }
}
