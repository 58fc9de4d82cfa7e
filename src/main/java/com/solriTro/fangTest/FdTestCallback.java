/*
 * React Native bridge module, registered as FdTestCallback, that shows two ways native code can
 * answer JavaScript: firing device events through FdTestSendjs, and invoking a one-shot Callback
 * with a result map. The callback methods turn the incoming ReadableMap into JSON with
 * JSONConverter and read keys p1 and p2. They reply with status true plus two built strings, or
 * with status false alone when reading fails.
 */
package com.solriTro.fangTest;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.solriTro.tool.JSONConverter;

import org.json.JSONException;
import org.json.JSONObject;

// 测试
public class FdTestCallback extends ReactContextBaseJavaModule {

    /**
     * Static, so every instance shares the context of the most recently constructed one;
     * transParams passes it to FdTestSendjs to reach the JS emitter.
     */
    private static ReactApplicationContext reactContext;

    public FdTestCallback(ReactApplicationContext mReactContext) {
        super(mReactContext);
        reactContext = mReactContext;
    }

    @ReactMethod
    public void transParams(String p1, String p2, int p3){
        // JS 监听 这个进度信息
        WritableMap params = Arguments.createMap();
        params.putBoolean("status",false);
        // Both events use the name cameraInitProgress, first a map and then the bare number 98, so
        // a JS listener for that name receives two payload shapes in turn.
        FdTestSendjs.sendEvent(reactContext,"cameraInitProgress",params);
        FdTestSendjs.sendEventInt(reactContext,"cameraInitProgress",98);
        // 打印 原生 一个字符串
        Log.i("sampleco：","传参数");

    }

    @ReactMethod
    public void addCallback(String p1String, ReadableMap p2Map, Callback callBack){
        try {
            JSONObject jsonData = JSONConverter.reactToJSON(p2Map);
            // getString throws JSONException when p1 is absent, and getInt when p2 is absent or
            // not numeric, which sends control to the catch branch.
            String p2String = jsonData.getString("p1");
            Integer p3Int = jsonData.getInt("p2");
            // 打印 原生 一个字符串
            Log.i("sampleco：",p2String+"/"+p3Int);
            // 回调 一个 Map
            WritableMap callbackData = Arguments.createMap();
            callbackData.putBoolean("status",true);
            callbackData.putString("name","我叫"+p1String+p2String+"!");
            callbackData.putString("age","今年"+p3Int+"岁了!");
            // A React Native Callback may be invoked only once, and each branch here calls it
            // exactly once.
            callBack.invoke(callbackData);
        }catch(JSONException e){
            // 回调 一个 Json
            WritableMap callbackData = Arguments.createMap();
            callbackData.putBoolean("status",false);
            callBack.invoke(callbackData);
        }
    }

    @ReactMethod
    public void addDispatchCallback(ReadableMap p1Map, Callback callBack){
        try {
            JSONObject jsonData = JSONConverter.reactToJSON(p1Map);
            // Same flow as addCallback, but both values come from the map and the name string is
            // built from p1 alone.
            String p1String = jsonData.getString("p1");
            Integer p2Int = jsonData.getInt("p2");
            // 打印 原生 一个字符串
            Log.i("sampleco：",p1String+"/"+p2Int);
            // 回调 一个 Map
            WritableMap callbackData = Arguments.createMap();
            callbackData.putBoolean("status",true);
            callbackData.putString("name","我叫"+p1String+"!");
            callbackData.putString("age","今年"+p2Int+"岁了!");
            callBack.invoke(callbackData);
        }catch(JSONException e){
            // 回调 一个 Json
            WritableMap callbackData = Arguments.createMap();
            callbackData.putBoolean("status",false);
            callBack.invoke(callbackData);
        }
    }

    @Override
    public String getName() {
        return "FdTestCallback";
    }
}
