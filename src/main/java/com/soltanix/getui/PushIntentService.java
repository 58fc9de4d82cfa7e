/*
 * Receives callbacks from the Getui push SDK and forwards them to JavaScript through RNGetui's
 * static sendEvent, or stores values in RNGetui's static fields so they can be read later through
 * promises. Transmitted payloads, client ids, and notification arrivals and clicks become the
 * events receiveRemoteMessage, registeClientId, receiveRemoteNotification and
 * clickRemoteNotification. Device tokens are only stored, and online-state and command-result
 * callbacks are only logged. Every forwarding path needs an RNGetui module to have been
 * constructed first, because sendEvent uses that module's static context.
 */
package com.soltanix.getui;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class PushIntentService extends GTIntentService {

    /**
     * Ignores the service process id; nothing is stored or emitted.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // Decodes the bytes with the platform default charset, which is UTF-8 on Android; only the
        // decoded string reaches JavaScript.
        String data = new String(payload);
        Log.e(TAG, "onReceiveMessageData: " + data);
        WritableMap param = Arguments.createMap();
        param.putString("payload", data);
        RNGetui.sendEvent("receiveRemoteMessage", param);
    }

    @Override
    public void onReceiveDeviceToken(Context context, String token) {
        // Stored only and no event is emitted, so JavaScript must read it with getDeviceToken.
        RNGetui.setDeviceToken(token);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Stored before the event is emitted, so getClientId already returns this value by the
        // time registeClientId is sent.
        RNGetui.setClientid(clientid);
        WritableMap param = Arguments.createMap();
        param.putString("clientid", clientid);
        RNGetui.sendEvent("registeClientId", param);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e(TAG, "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmd) {
        Log.e(TAG, "onReceiveCommandResult -> cmdMessage = " + cmd);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.e(TAG, "onNotificationMessageArrived -> GTNotificationMessage = " + msg);
        // Arrival and click send the same four fields; only the event name differs.
        WritableMap param = Arguments.createMap();
        param.putString("taskId", msg.getTaskId() );
        param.putString("messageId", msg.getMessageId() );
        param.putString("title", msg.getTitle() );
        param.putString("content", msg.getContent() );
        RNGetui.sendEvent("receiveRemoteNotification", param);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.e(TAG, "onNotificationMessageClicked -> GTNotificationMessage = " + msg);
        WritableMap param = Arguments.createMap();
        param.putString("taskId", msg.getTaskId() );
        param.putString("messageId", msg.getMessageId() );
        param.putString("title", msg.getTitle() );
        param.putString("content", msg.getContent() );
        RNGetui.sendEvent("clickRemoteNotification", param);
    }

}
