// Stands in for the Getui push SDK's GTIntentService: the SDK reaches the app's subclass (declared in the
// manifest) by starting it with intents; each intent carries the client id and device token, or one push message.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

/**
 * Intent extras: "clientid" and "devicetoken" from PushManager.initialize; a push message is either
 * "payload" (pass-through text) or a notification's "taskId", "messageId", "title", "content",
 * with "clicked" true when the user has tapped it.
 */
public abstract class GTIntentService extends Service {

    protected static final String TAG = "GTIntentService";

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (intent.hasExtra("clientid")) {
            onReceiveClientId(this, intent.getStringExtra("clientid"));
            onReceiveDeviceToken(this, intent.getStringExtra("devicetoken"));
        } else if (intent.hasExtra("payload")) {
            byte[] payload = intent.getStringExtra("payload").getBytes(StandardCharsets.UTF_8);
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        } else if (intent.hasExtra("messageId")) {
            GTNotificationMessage msg = new GTNotificationMessage(intent.getStringExtra("taskId"),
                    intent.getStringExtra("messageId"), intent.getStringExtra("title"), intent.getStringExtra("content"));
            if (intent.getBooleanExtra("clicked", false)) {
                onNotificationMessageClicked(this, msg);
            } else {
                onNotificationMessageArrived(this, msg);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveDeviceToken(Context context, String token);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmd);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
