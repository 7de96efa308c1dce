/*
 * Stand-in for XPopup (com.lxj.xpopup), not served by any registry here. A popup is a view laid
 * over the activity's content: a dimmed backdrop that closes it when touched (or on Back), and the
 * popup's own layout (getImplLayoutId) placed by the subclass. It is a LifecycleOwner that is
 * resumed while shown and goes back to created once dismissed.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.lxj.xpopup.R;
import com.lxj.xpopup.util.XPopupUtils;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    public PopupInfo popupInfo = new PopupInfo();
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private View popupImplView;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color._xpopup_shadow));
        setClickable(true);
        setFocusableInTouchMode(true);
        // In this stub any tap on the backdrop dismisses the popup, unlike XPopup, which does so
        // only while popupInfo.isDismissOnTouchOutside is true.
        setOnClickListener(v -> dismiss());
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    protected abstract int getImplLayoutId();

    /** Where the popup's layout sits in the screen. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected void onCreate() {
    }

    protected int getPopupHeight() {
        return 0;
    }

    /** The default look: a rounded panel in the light or dark colour, unless the layout has its own. */
    protected void applyDarkTheme() {
        applyDefaultBackground(R.color._xpopup_dark_color);
    }

    protected void applyLightTheme() {
        applyDefaultBackground(R.color._xpopup_light_color);
    }

    private void applyDefaultBackground(int colorRes) {
        if (popupImplView == null || popupImplView.getBackground() != null) {
            return;
        }
        float r = popupInfo.borderRadius;
        float bottom = getPopupGravity() == Gravity.BOTTOM ? 0 : r;
        popupImplView.setBackground(XPopupUtils.createDrawable(getResources().getColor(colorRes), r, r, bottom, bottom));
    }

    public View getPopupImplView() {
        return popupImplView;
    }

    /** Inflates the popup's layout into it (once); subclasses may call it from their constructor. */
    protected void addInnerContent() {
        if (popupImplView != null) {
            return;
        }
        popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        popupImplView.setClickable(true);
        LayoutParams params = (LayoutParams) popupImplView.getLayoutParams();
        int gravity = getPopupGravity();
        if (gravity == Gravity.BOTTOM) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (params.width <= 0) {
            // a centre popup is four fifths of the screen wide
            params.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        }
        if (getPopupHeight() > 0) {
            params.height = getPopupHeight();
        }
        params.gravity = gravity;
        addView(popupImplView, params);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /**
     * In this stub the popup appears at once with no show animation, unlike XPopup, which animates
     * it in.
     */
    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (!created) {
            created = true;
            addInnerContent();
            lifecycle.setCurrentState(Lifecycle.State.CREATED);
            onCreate();
            if (popupInfo.isDarkTheme) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
        }
        ViewGroup content = activity().findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        requestFocus();
        if (popupInfo.autoOpenSoftInput) {
            openSoftInput();
        }
        return this;
    }

    private void openSoftInput() {
        EditText input = findEditText(popupImplView);
        if (input == null) {
            return;
        }
        input.requestFocus();
        input.post(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText && view.getVisibility() == VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // In this stub the view is removed at once, unlike XPopup, which first plays the dismiss
        // animation and only then removes the popup.
        showing = false;
        View focused = findFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    /** Back closes the popup, wherever the focus is inside it. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In this stub Back always dismisses, unlike XPopup, which first checks
        // popupInfo.isDismissOnBackPressed.
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isShow() {
        return showing;
    }
}
