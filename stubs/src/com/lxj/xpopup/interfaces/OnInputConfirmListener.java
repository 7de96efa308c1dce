/*
 * Stand-in for XPopup (com.lxj.xpopup), not served here: called with the text an input popup holds
 * when its confirm button is tapped.
 */
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
