/*
 * Stand-in for Umeng share's Twitter result receiver (com.umeng.socialize, not served here). Its
 * broadcasts come from the Twitter composer SDK, which is not in this build, so none arrives and
 * no share waits for one.
 */
package com.umeng.socialize.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UMTwitterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
