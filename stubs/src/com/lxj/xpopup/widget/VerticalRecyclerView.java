/*
 * Stand-in for XPopup (com.lxj.xpopup), not served here: the vertical list of its list popups,
 * with a thin divider between rows in the light or dark theme's colour.
 */
package com.lxj.xpopup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.R;

public class VerticalRecyclerView extends RecyclerView {
    private ItemDecoration divider;

    public VerticalRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    /**
     * A later call here replaces the divider this view added before, whereas XPopup's method adds
     * another DividerItemDecoration on each call.
     */
    public void setupDivider(Boolean isDark) {
        if (divider != null) {
            removeItemDecoration(divider);
        }
        final Paint paint = new Paint();
        paint.setColor(getResources().getColor(Boolean.TRUE.equals(isDark)
                ? R.color._xpopup_list_dark_divider : R.color._xpopup_list_divider));
        final int height = Math.max(1, Math.round(getResources().getDisplayMetrics().density * 0.4f));
        divider = new ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                            parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
                }
            }
        };
        addItemDecoration(divider);
    }
}
