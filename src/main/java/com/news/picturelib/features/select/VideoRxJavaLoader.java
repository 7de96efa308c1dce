/*
 * Queries the external video MediaStore table on an RxJava io thread, newest modified first. The
 * resulting cursor is passed to callback.success on the Android main thread. Errors also go to
 * success, as null, so the callback must handle a null cursor. Nothing here closes the cursor, so
 * the callback takes ownership of it.
 */
package com.news.picturelib.features.select;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import iknow.android.utils.callback.SimpleCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VideoRxJavaLoader implements ILoader {

    @Override
    public void load(Context context, SimpleCallback callback) {
        Observable.create((ObservableOnSubscribe<Cursor>) emitter -> {
            try {
                // A null projection returns all columns, and sorting DATE_MODIFIED with desc puts
                // the most recently modified videos first.
                Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
                emitter.onNext(query);
            } catch (Throwable e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursor -> {
                            // With a null callback the cursor is dropped.
                            if (callback != null) callback.success(cursor);
                        }
                        , error -> {
                            // A query that fails or returns no cursor reaches the callback as null.
                            Log.e("jason", error.getMessage());
                            if (callback != null) callback.success(null);
                        });
    }
}
