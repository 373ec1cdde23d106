package com.bravovio.mcd.bean;

/**
 * @description 带 data 的通用返回，data 类型由 TypeToken 指定
 */
public class ResultNewBean<T> extends ResultBean {

    private T data;

    public T getData() {
        return data;
    }
}
