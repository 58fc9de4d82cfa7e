/*
 * Bridge module whose static helpers push named events from native code to JavaScript listeners
 * through the RCTDeviceEventEmitter module of the context they are given; FdTestCallback passes
 * its own context, so no instance of this class is needed to send.
 */
package com.solriTro.fangTest;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

// 测试
public class FdTestSendjs extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;

    public FdTestSendjs(ReactApplicationContext mReactContext) {
        super(mReactContext);
        reactContext = mReactContext;
    }

    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Same emit path as sendEvent, but the payload is a boxed Integer, which JavaScript receives
     * as a plain number.
     */
    public static void sendEventInt(ReactContext reactContext, String eventName, Integer params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    public String getName() {
        return "FdTestSendjs";
    }
}
