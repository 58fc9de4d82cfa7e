/*
 * React Native module whose static helpers push named events to JavaScript through
 * RCTDeviceEventEmitter, either with a map or with one integer. The module itself exposes only its
 * name.
 */
package com.solriTro.xhwCamera;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 实时监听摄像机的回调
 */

public class XhwBaseListen extends ReactContextBaseJavaModule {
    /**
     * Static, and replaced on each construction. The helpers below take their context as a
     * parameter instead.
     */
    private static ReactApplicationContext reactContext;
    public XhwBaseListen(ReactApplicationContext context){
        super(context);
        reactContext = context;
    }

    /**
     * 发送带Map参数的事件给RN
     */
    public static void sendEvent(ReactContext reactContext,
                                 String eventName,
                                 WritableMap params) {
        // Delivers params to every JavaScript DeviceEventEmitter listener subscribed to eventName.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Same path as sendEvent, but the payload is a single boxed integer instead of a map.
     */
    public static void sendEventInt(ReactContext reactContext,
                                    String eventName,
                                    Integer params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


    @Override
    public String getName() {
        return "XhwBaseListen";
    }
}
