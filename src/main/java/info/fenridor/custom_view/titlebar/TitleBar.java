package info.fenridor.custom_view.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Title bar: a back button (icon and text) at the left, the title in the middle, a text or icon
 * button at the right and a divider line at the bottom.
 * Java, so that callers may use both its setters and Kotlin property syntax.
 */
public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final View lineView;
    private OnLeftClickListener onLeftClickListener;
    private OnRightClickListener onRightClickListener;
    private int rightIconWidth;
    private int rightIconHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(12);
        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setCompoundDrawablePadding(dp(4));
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(padding, 0, padding, 0);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        lineView = new View(context);
        addView(lineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        leftView.setOnClickListener(v -> {
            if (onLeftClickListener != null) {
                onLeftClickListener.onLeftClick(this);
            }
        });
        rightView.setOnClickListener(v -> {
            if (onRightClickListener != null) {
                onRightClickListener.onRightClick(this);
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleSize(int unit, float size) {
        titleView.setTextSize(unit, size);
    }

    public TextView getLeftView() {
        return leftView;
    }

    public void setLeftIcon(int iconId) {
        Drawable icon = iconId == 0 ? null : ContextCompat.getDrawable(getContext(), iconId);
        leftView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setLeftTitle(String title) {
        leftView.setText(title);
    }

    public String getLeftTitle() {
        return leftView.getText().toString();
    }

    public void setLeftTitleColor(int color) {
        leftView.setTextColor(color);
    }

    public View getRightView() {
        return rightView;
    }

    public void setRightTitle(String title) {
        rightView.setText(title);
    }

    public String getRightTitle() {
        return rightView.getText().toString();
    }

    public void setRightTitleColor(int color) {
        rightView.setTextColor(color);
    }

    public int getRightTitleColor() {
        return rightView.getCurrentTextColor();
    }

    /** In sp. */
    public void setRightTitleSize(float size) {
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public float getRightTitleSize() {
        return rightView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
    }

    public void setRightTitlePadding(int left, int top, int right, int bottom) {
        rightView.setPadding(left, top, right, bottom);
    }

    public void setRightIcon(int iconId) {
        Drawable icon = iconId == 0 ? null : ContextCompat.getDrawable(getContext(), iconId);
        if (icon != null && rightIconWidth > 0) {
            icon.setBounds(0, 0, rightIconWidth, rightIconHeight);
            rightView.setCompoundDrawables(null, null, icon, null);
        } else {
            rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
    }

    public void setRightIconSize(int width, int height) {
        rightIconWidth = width;
        rightIconHeight = height;
        Drawable icon = rightView.getCompoundDrawables()[2];
        if (icon != null) {
            icon.setBounds(0, 0, width, height);
            rightView.setCompoundDrawables(null, null, icon, null);
        }
    }

    public void setLineColor(int color) {
        lineView.setBackgroundColor(color);
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        onLeftClickListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        onRightClickListener = listener;
    }

    public OnRightClickListener getOnRightClickListener() {
        return onRightClickListener;
    }
}
