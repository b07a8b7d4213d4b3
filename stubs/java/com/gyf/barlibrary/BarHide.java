// Stand-in for the com.gyf barlibrary (ImmersionBar) library, which no registry serves: which
// system bars ImmersionBar.hideBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    /** 隐藏状态栏和导航栏 */
    FLAG_HIDE_BAR
}
