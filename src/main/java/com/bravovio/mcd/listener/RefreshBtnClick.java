/*
 * Single-method callback that a title bar refresh button invokes on click.
 */
package com.bravovio.mcd.listener;

/**
 * 标题栏刷新按钮点击
 */
public interface RefreshBtnClick {
    void onRefreshBtnClick();
}
