/*
 * Stand-in for BannerViewPager (com.zhpan.bannerview), which no registry here serves: what a
 * banner's pages look like (getLayoutId) and how each is filled (bindData).
 */
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {
    /** Fills the page at position (0 until pageSize) with its data. */
    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);
}
