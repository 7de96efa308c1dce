/*
 * Holds one ILoader and passes load calls on to it. setLoader must be called before load, since
 * load calls the stored loader directly.
 */
package com.news.picturelib.features.select;

import android.content.Context;

import iknow.android.utils.callback.SimpleCallback;

public class VideoLoadManager {
    private ILoader mLoader;

    public void setLoader(ILoader loader){
        this.mLoader = loader;
    }

    public void load(Context context, SimpleCallback callback){
        mLoader.load(context, callback);
    }
}
