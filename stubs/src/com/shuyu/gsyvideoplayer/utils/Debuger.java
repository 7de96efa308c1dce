/*
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), not served here and built on the
 * native ijkplayer. Its log helper: writes to Android's log.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.i(TAG, log);
    }

    public static void printfError(String log) {
        Log.e(TAG, log);
    }
}
