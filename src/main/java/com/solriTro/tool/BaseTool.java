/*
 * React Native module registered as BaseTool with one JavaScript-callable method,
 * setIdleTimerDisabled, which builds a status map from its argument and sends nothing back to
 * JavaScript; the constructor keeps the context in a static field.
 */
package com.solriTro.tool;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BaseTool extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;

    public BaseTool(ReactApplicationContext mReactContext) {
        super(mReactContext);
        reactContext = mReactContext;
    }

    // 只生成一个状态 Map，未使用
    @ReactMethod
    public void setIdleTimerDisabled(boolean value) {
        Arguments.createMap().putBoolean("status", value);
    }

    @Override
    public String getName() {
        return "BaseTool";
    }
}
