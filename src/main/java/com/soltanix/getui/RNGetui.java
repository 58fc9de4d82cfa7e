/*
 * Exposes the Getui push SDK to React Native as the native module RNGetui. JavaScript calls
 * initPush to start the SDK, reads the stored client id and device token through promises, and
 * sets the app icon badge. The context, client id and device token are static, so
 * PushIntentService, which holds no module reference, can write them through the static setters
 * and emit events through sendEvent. The client id and token stay null until the matching SDK
 * callbacks have run.
 */
package com.soltanix.getui;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public class RNGetui extends ReactContextBaseJavaModule {

    private static final String TAG = RNGetui.class.getName();
    /**
     * Shared by all instances; each construction overwrites it, so the most recently created
     * module's context is the one used.
     */
    private static ReactApplicationContext context;
    private static String clientid;
    private static String deviceToken;

    public RNGetui(ReactApplicationContext reactContext) {
        super(reactContext);
        // Assigns the static field through the instance, so static sendEvent can work from the
        // push service.
        this.context = reactContext;
    }

    public static void sendEvent(String eventName, WritableMap params) {
        // Needs a constructed module first; without one, context is null and no event can be
        // emitted.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public static void setClientid(String clientid) {
        RNGetui.clientid = clientid;
    }

    public static void setDeviceToken(String deviceToken) {
        RNGetui.deviceToken = deviceToken;
    }

    @ReactMethod
    public void initPush() {
        PushManager.getInstance().initialize(context);
        // Routes the SDK's debug output to logcat under the PUSH_LOG tag.
        PushManager.getInstance().setDebugLogger(context, new IUserLoggerInterface() {
            @Override
            public void log(String log) {
                Log.i("PUSH_LOG", log);
            }
        });
    }

    @ReactMethod
    public void getClientId(Promise promise) {
        try {
            // Resolves with null if onReceiveClientId has not run yet.
            promise.resolve(RNGetui.clientid);
        } catch (Exception e) {
            promise.reject("error", e);
        }
    }

    @ReactMethod
    public void getDeviceToken(Promise promise) {
        try {
            promise.resolve(RNGetui.deviceToken);
        } catch (Exception e) {
            promise.reject("error", e);
        }
    }

    @ReactMethod
    public void setBadge(int count, Promise promise) {
        Log.i(TAG, "setBadge: " + count);
        try {
            // All three vendor badge setters are called whatever the device. An exception from one
            // skips the rest and rejects the promise.
            PushManager.getInstance().setHwBadgeNum(context, count);
            PushManager.getInstance().setOPPOBadgeNum(context, count);
            PushManager.getInstance().setVivoAppBadgeNum(context, count);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("error", e);
        }
    }

    @Override
    public String getName() {
        // The name JavaScript uses to reach this module.
        return "RNGetui";
    }
}
