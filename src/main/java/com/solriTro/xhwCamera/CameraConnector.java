/*
 * Process-wide singleton that installs itself as the only callback on HZCameraConnector's shared
 * connector and relays every connect, connect-failure and disconnect event to the listeners
 * registered here. Listeners are stored in a copy-on-write list, so screens can subscribe or
 * unsubscribe while an event is being delivered.
 */
package com.solriTro.xhwCamera;

import android.util.Log;

import com.bralelor.camera.library.cameramanager.HZCameraConnector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraConnector implements HZCameraConnector.ICallback {
    /**
     * Created eagerly when the class loads, so the shared connector's callback is set before any
     * caller uses getInstance().
     */
    private static final CameraConnector instance = new CameraConnector();
    private final HZCameraConnector mConnector;
    private final List<HZCameraConnector.ICallback> mCallbacks;

    private CameraConnector() {
        mConnector = HZCameraConnector.sharedConnector();
        // Events iterate over a snapshot, so a listener may register or unregister meanwhile.
        mCallbacks = new CopyOnWriteArrayList<>();
        mConnector.setCallback(this);
    }

    public static CameraConnector getInstance() {
        return instance;
    }

    /**
     * Delegates to the shared connector, which reports back through the callback set in the
     * constructor.
     */
    public void connectCamera(String ssid) {
        mConnector.connectCamera();
    }

    public boolean isConnected() {
        return mConnector.isConnected();
    }

    /**
     * The method is synchronized so the contains check and the add happen together, which keeps
     * each listener in the list at most once.
     */
    public synchronized void registerCallback(HZCameraConnector.ICallback callback) {
        if (!mCallbacks.contains(callback)) {
                Log.i("CONSOLE","register注册页面回调");
            mCallbacks.add(callback);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public synchronized void unregisterCallback(HZCameraConnector.ICallback callback) {
        if (mCallbacks.contains(callback)) {
                Log.i("CONSOLE","register注销页面回调");
            mCallbacks.remove(callback);
        }
    }

    @Override
    public void onCameraConnected() {
        // Listeners are called in registration order on the thread that raised the event. An
        // exception from one listener skips the listeners after it.
        for (HZCameraConnector.ICallback callback : mCallbacks) {
                    Log.i("CONSOLE","onCameraConnected连接成功回调");
            callback.onCameraConnected();
        }
    }

    @Override
    public void onCameraConnectFailed(HZCameraConnector.ErrorType errorType) {
        Log.i("CONSOLE","onCameraConnectFailed连接出现异常/"+errorType);
        for (HZCameraConnector.ICallback callback : mCallbacks) {

            callback.onCameraConnectFailed(errorType);
        }
    }

    @Override
    public void onCameraDisconnected(HZCameraConnector.ErrorType errorType) {
        for (HZCameraConnector.ICallback callback : mCallbacks) {
                    Log.i("CONSOLE","onCameraDisconnected相机连接断开回调函数/"+errorType);
            callback.onCameraDisconnected(errorType);
        }
    }

}
