package com.bravovio.mcd.popWindow;

import android.widget.PopupWindow;

/**
 * 骑手列表的菜单弹窗（MainNavigationActivity 只声明了它的字段）
 */
public class HorsemanListMenuPopWindow extends PopupWindow {
}
