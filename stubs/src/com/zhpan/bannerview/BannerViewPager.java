/*
 * Stand-in for BannerViewPager (com.zhpan.bannerview), which no registry here serves: a banner
 * that pages through the adapter's pages (androidx ViewPager), with a row of dots over its
 * bottom edge showing the current page, page clicks, endless looping and auto-play on the main
 * looper's clock (both on unless turned off).
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    /** How many times the pages repeat while looping; the banner starts in the middle. */
    private static final int LOOP_TIMES = 100;
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private final Indicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlayTask = this::playNextPage;
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener onPageClickListener;
    private boolean canLoop = true;
    private boolean autoPlay = true;

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(10);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.move(realPosition(position), positionOffset);
            }
        });
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** 0 moves the dot from page to page at once; other modes follow the swipe, 3 as a stretching worm. */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        indicator.slideMode = slideMode;
        return this;
    }

    /** 0 draws round dots; other styles draw short bars. */
    public BannerViewPager<T> setIndicatorStyle(int style) {
        indicator.style = style;
        return this;
    }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        indicator.setLayoutParams(params);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicator.normalPaint.setColor(normalColor);
        indicator.checkedPaint.setColor(checkedColor);
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        indicator.radius = radius;
        indicator.requestLayout();
        return this;
    }

    /** 0 centres the dots at the bottom; 2 puts them at the start, 4 at the end. */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        int horizontal = gravity == 2 ? Gravity.START : gravity == 4 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        indicator.setLayoutParams(params);
        return this;
    }

    /** A banner of T? takes an adapter of T (NewsMultiListAdapter does). */
    @SuppressWarnings("unchecked")
    public BannerViewPager<T> setAdapter(BaseBannerAdapter<? extends T> adapter) {
        this.adapter = (BaseBannerAdapter<T>) adapter;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
        return this;
    }

    /** Shows these pages from the first one on. */
    public void create(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        indicator.count = data.size();
        indicator.setVisibility(data.size() > 1 ? VISIBLE : GONE);
        indicator.requestLayout();
        viewPager.setAdapter(new Pages());
        viewPager.setCurrentItem(isLooping() ? data.size() * (LOOP_TIMES / 2) : 0, false);
        indicator.move(0, 0);
        startAutoPlay();
    }

    private boolean isLooping() {
        return canLoop && data.size() > 1;
    }

    private int realPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    private void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && data.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    /** The next page; without looping the last page is followed by the first. */
    private void playNextPage() {
        int next = viewPager.getCurrentItem() + 1;
        PagerAdapter pages = viewPager.getAdapter();
        if (pages == null || next >= pages.getCount()) {
            next = isLooping() ? data.size() * (LOOP_TIMES / 2) : 0;
        }
        viewPager.setCurrentItem(next, next != 0);
        startAutoPlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a finger on the banner holds the auto-play until it lets go
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return isLooping() ? data.size() * LOOP_TIMES : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = realPosition(position);
            View page = LayoutInflater.from(container.getContext()).inflate(adapter.getLayoutId(0), container, false);
            adapter.bindData(new BaseViewHolder<>(page), data.get(real), real, data.size());
            page.setOnClickListener(v -> {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick(v, real);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** The row of dots: one per page in the normal colour, the current one in the checked colour. */
    private static class Indicator extends View {
        final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint checkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int count;
        int radius;
        int slideMode;
        int style;
        private int current;
        private float offset;

        Indicator(Context context) {
            super(context);
            radius = Math.round(3 * context.getResources().getDisplayMetrics().density);
            normalPaint.setColor(0x88FFFFFF);
            checkedPaint.setColor(0xFFFFFFFF);
        }

        void move(int position, float positionOffset) {
            current = position;
            // the last page swipes on to the first: the dot jumps there
            offset = slideMode == 0 || position == count - 1 ? 0 : positionOffset;
            invalidate();
        }

        /** A dot's width: round dots are one diameter, bars two. */
        private int itemWidth() {
            return style == 0 ? 2 * radius : 4 * radius;
        }

        private int step() {
            return itemWidth() + 2 * radius;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = count <= 0 ? 0 : count * itemWidth() + (count - 1) * 2 * radius;
            setMeasuredDimension(width, 2 * radius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < count; i++) {
                float left = i * step();
                canvas.drawRoundRect(left, 0, left + itemWidth(), 2 * radius, radius, radius, normalPaint);
            }
            float left = current * step();
            float right = left + itemWidth();
            if (slideMode == 3) {
                // the worm's head reaches the next dot in the first half, its tail follows in the second
                right += Math.min(offset * 2, 1) * step();
                left += Math.max(offset * 2 - 1, 0) * step();
            } else {
                left += offset * step();
                right += offset * step();
            }
            canvas.drawRoundRect(left, 0, right, 2 * radius, radius, radius, checkedPaint);
        }
    }
}
