/*
 * Stand-in for EasyAdapter (com.lxj.easyadapter), which no registry here serves: a list adapter
 * with one row layout, each row bound by bind().
 */
package com.lxj.easyadapter;

import java.util.List;

public abstract class EasyAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int layoutId;

    public EasyAdapter(List<T> data, int layoutId) {
        super(data);
        this.layoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return layoutId;
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        bind(holder, t, position);
    }

    protected abstract void bind(ViewHolder holder, T t, int position);
}
