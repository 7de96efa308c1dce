/*
 * Stand-in for Umeng share's share-board settings (com.umeng.socialize, not served here); read by
 * ShareBoard, which draws the board. The board lays all its items on one page, so it draws no page
 * indicator and the indicator settings have nothing to colour.
 */
package com.umeng.socialize.shareboard;

import android.view.Gravity;
import android.widget.PopupWindow;

/**
 * Holds the board's settings in package-private fields that start at fixed defaults. Each setter
 * overwrites only its own field or fields, and the three indicator setters store nothing. The
 * one-argument shape setter leaves the corner size as it was.
 */
public class ShareBoardConfig {
    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_ROUNDRECT = 2;

    /** A Gravity value: where on the screen the board sits. */
    int position = Gravity.BOTTOM;
    String titleText;
    boolean titleVisible = true;
    int titleTextColor = 0xFF575A5C;
    int itemTextColor = 0xFF575A5C;
    int itemIconPressedColor;
    int itemBackgroundColor;
    int itemBackgroundPressedColor;
    int itemShape = SHAPE_CIRCLE;
    int itemCornerDp;
    int cancelBackgroundColor = 0xFFFFFFFF;
    String cancelText;
    boolean cancelVisible = true;
    int cancelTextColor = 0xFF575A5C;
    int backgroundColor = 0xFFEEEEEE;
    PopupWindow.OnDismissListener dismissListener;

    public void setShareboardPostion(int gravity) {
        position = gravity;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setMenuItemTextColor(int color) {
        itemTextColor = color;
    }

    public void setMenuItemIconPressedColor(int color) {
        itemIconPressedColor = color;
    }

    public void setMenuItemBackgroundColor(int normalColor, int pressedColor) {
        itemBackgroundColor = normalColor;
        itemBackgroundPressedColor = pressedColor;
    }

    public void setMenuItemBackgroundShape(int shape) {
        itemShape = shape;
    }

    public void setMenuItemBackgroundShape(int shape, int cornerDp) {
        itemShape = shape;
        itemCornerDp = cornerDp;
    }

    public void setIndicatorColor(int normalColor) {
    }

    public void setIndicatorColor(int normalColor, int selectedColor) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setCancelButtonBackground(int color) {
        cancelBackgroundColor = color;
    }

    public void setCancelButtonText(String text) {
        cancelText = text;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelVisible = visible;
    }

    public void setCancelButtonTextColor(int color) {
        cancelTextColor = color;
    }

    public void setShareboardBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }
}
