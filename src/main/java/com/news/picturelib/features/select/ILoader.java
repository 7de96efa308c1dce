/*
 * Interface that loads data for a context and reports the result through a callback.
 */
package com.news.picturelib.features.select;

import android.content.Context;

import iknow.android.utils.callback.SimpleCallback;

public interface ILoader {
    void load(Context context, SimpleCallback callback);
}
