/*
 * Stand-in for Getui push's PushService (com.igexin.sdk; Getui is served only from its own
 * repository): the service that would hold the connection to the push server. There is no server
 * here, so it is a plain started service that holds nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
