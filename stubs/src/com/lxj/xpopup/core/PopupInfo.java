/*
 * Stand-in for XPopup (com.lxj.xpopup), not served by any registry here: the options of a popup.
 */
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean autoDismiss = true;
    public boolean isDarkTheme = false;
    public float borderRadius = 15;
    public boolean autoOpenSoftInput = false;
}
