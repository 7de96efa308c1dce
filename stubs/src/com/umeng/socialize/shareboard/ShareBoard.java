/*
 * Part of the Umeng share stand-in (com.umeng.socialize, not served here): the share board that
 * ShareAction.open shows, a popup at the bottom of the activity with a title, the items four to a
 * row and a cancel button, drawn as its ShareBoardConfig says. A click closes the board and hands
 * the item to the click listener.
 */
package com.umeng.socialize.shareboard;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;
import android.widget.TextView;

import com.umeng.socialize.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class ShareBoard extends PopupWindow {
    private static final int COLUMNS = 4;

    /** One board item: a platform (media set) or an added button (media null). */
    public static final class Item {
        final String key;
        final SHARE_MEDIA media;
        final String label;
        final Drawable icon;
        final Drawable pressedIcon;

        public Item(String key, SHARE_MEDIA media, String label, Drawable icon, Drawable pressedIcon) {
            this.key = key;
            this.media = media;
            this.label = label;
            this.icon = icon;
            this.pressedIcon = pressedIcon;
        }
    }

    private final Activity mActivity;
    private final ShareBoardConfig mConfig;
    private final float mDp;

    public ShareBoard(Activity activity, ShareBoardConfig config, List<Item> items, ShareBoardlistener onClick) {
        super(activity);
        mActivity = activity;
        mConfig = config;
        mDp = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(config.backgroundColor);
        if (config.titleVisible) {
            root.addView(text(config.titleText != null ? config.titleText
                    : activity.getString(R.string.umeng_socialize_sharetitle), config.titleTextColor));
        }
        LinearLayout row = null;
        // All rows are stacked in one view with no paging or indicator, unlike Umeng's board,
        // which splits its items into pages.
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                root.addView(row);
            }
            row.addView(itemView(items.get(i), onClick), cell());
        }
        for (int i = items.size() % COLUMNS; row != null && i > 0 && i < COLUMNS; i++) {
            row.addView(new Space(activity), cell());
        }
        if (config.cancelVisible) {
            TextView cancel = text(config.cancelText != null ? config.cancelText
                    : activity.getString(R.string.umeng_socialize_cancel_btn_str), config.cancelTextColor);
            cancel.setBackgroundColor(config.cancelBackgroundColor);
            cancel.setOnClickListener(v -> dismiss());
            root.addView(cancel);
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(config.dismissListener);
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), mConfig.position, 0, 0);
    }

    private TextView text(String text, int color) {
        TextView view = new TextView(mActivity);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * mDp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private LinearLayout.LayoutParams cell() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private View itemView(Item item, ShareBoardlistener onClick) {
        LinearLayout cell = new LinearLayout(mActivity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (48 * mDp);
        ImageView icon = new ImageView(mActivity);
        icon.setBackground(pressable(shape(mConfig.itemBackgroundColor), shape(mConfig.itemBackgroundPressedColor)));
        Drawable pressed = item.pressedIcon;
        if (pressed == null && item.icon != null && mConfig.itemIconPressedColor != 0) {
            pressed = item.icon.getConstantState().newDrawable().mutate();
            pressed.setColorFilter(mConfig.itemIconPressedColor, PorterDuff.Mode.SRC_ATOP);
        }
        icon.setImageDrawable(pressed == null ? item.icon : pressable(item.icon, pressed));
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView label = text(item.label, mConfig.itemTextColor);
        label.setPadding(0, (int) (4 * mDp), 0, (int) (12 * mDp));
        cell.addView(label);
        cell.setOnClickListener(v -> {
            dismiss();
            onClick.onclick(item.key, item.media);
        });
        return cell;
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        if (mConfig.itemShape == ShareBoardConfig.SHAPE_CIRCLE) {
            shape.setShape(GradientDrawable.OVAL);
        } else if (mConfig.itemShape == ShareBoardConfig.SHAPE_ROUNDRECT) {
            shape.setCornerRadius(mConfig.itemCornerDp * mDp);
        }
        return shape;
    }

    private static Drawable pressable(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        return states;
    }
}
