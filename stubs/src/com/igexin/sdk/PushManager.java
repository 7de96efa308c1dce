/*
 * Stand-in for Getui push's PushManager (com.igexin.sdk; Getui is served only from its own
 * repository). There is no push server here: initialize connects nowhere and no client id is ever
 * given out. A push reaches the app only when something delivers it to the app's GTIntentService
 * (see there).
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private IUserLoggerInterface mLogger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (mLogger != null) {
            mLogger.log("initialize: no push server here, so no client id");
        }
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        mLogger = logger;
    }
}
