/*
 * Stand-in for Getui push's GTIntentService (com.igexin.sdk; Getui is served only from its own
 * repository): the app's service that receives what the push SDK delivers. With no push server
 * here, a push arrives when something starts the app's subclass with the payload bytes in the
 * extra EXTRA_PAYLOAD, e.g.
 *   new Intent(context, GTPushIntentService.class).putExtra(GTIntentService.EXTRA_PAYLOAD, json.getBytes())
 * The payload is handed to onReceiveMessageData as a GTTransmitMessage on the main thread, and the
 * service then stops itself.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public static final String EXTRA_PAYLOAD = "com.igexin.sdk.PAYLOAD";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] payload = intent == null ? null : intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
