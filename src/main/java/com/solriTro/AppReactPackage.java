package com.solriTro;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.solriTro.fangTest.FdTestCallback;
import com.solriTro.fangTest.FdTestSendjs;
import com.solriTro.image360.PanoramaViewManager;
import com.solriTro.tool.BaseTool;
import com.solriTro.xhwCamera.XhwBaseListen;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The start: the app's native modules and its one view, as React Native asks for them.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // LINK: hand the camera SDK the application context here (entry comes with branch link).
        return Arrays.<NativeModule>asList(
                new BaseTool(reactContext),
                new FdTestCallback(reactContext),
                new FdTestSendjs(reactContext),
                new XhwBaseListen(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new PanoramaViewManager(reactContext));
    }
}
