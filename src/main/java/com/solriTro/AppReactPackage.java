/*
 * Registers the app's native side with React Native: eight native modules, all built on the same
 * application context, and one view manager for the panorama view. Before any module is created,
 * the camera environment is handed that context.
 */
package com.solriTro;

import com.bralelor.camera.library.cameramanager.HZCameraEnv;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.solriTro.fangTest.FdTestCallback;
import com.solriTro.fangTest.FdTestSendjs;
import com.solriTro.image360.PanoramaViewManager;
import com.solriTro.tool.BaseTool;
import com.solriTro.wlCamera.WlBaseInterface;
import com.solriTro.xhwCamera.XhwBaseInterface;
import com.solriTro.xhwCamera.XhwBaseListen;
import com.soltanix.getui.RNGetui;
import com.soltanix.location.RNBaiduLocation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The start: the app's native modules and its one view, as React Native asks for them.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Set first so the context is already in place while each module below is constructed; the
        // camera link test sets it the same way before connecting.
        HZCameraEnv.setApplicationContext(reactContext);
        // Arrays.asList gives a fixed-size list, which React Native only reads, so no module can
        // be added to it later.
        return Arrays.<NativeModule>asList(
                new BaseTool(reactContext),
                new FdTestCallback(reactContext),
                new FdTestSendjs(reactContext),
                new WlBaseInterface(reactContext),
                new XhwBaseInterface(reactContext),
                new XhwBaseListen(reactContext),
                new RNGetui(reactContext),
                new RNBaiduLocation(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // singletonList gives an immutable one-element list, so this package exposes exactly one
        // native view to JavaScript.
        return Collections.<ViewManager>singletonList(new PanoramaViewManager(reactContext));
    }
}
