/*
 * Drives the camera connection. connectCamera binds the camera Wi-Fi through HZCameraNetwork, then
 * on a new thread opens CommandDispatcher's socket to the address HZCameraNetworkUtils reports;
 * disconnectCamera tears both down. The connected state is the dispatcher's and is not kept here.
 * A single ICallback, replaceable at any time, hears connected, connect-failed and disconnected
 * events. After a connection it clears the cached photo modes, refreshes them and starts a
 * firmware-info check.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import com.bralelor.camera.library.protocol.CommandDispatcher;
import com.velvilix.camera.network.HZCameraNetworkUtils;

/**
 * The shared camera connection: binds the camera's Wi-Fi, opens the dispatcher's connection to
 * the camera found at the Wi-Fi gateway, and reports the connection state to one callback.
 */
public class HZCameraConnector {

    public interface ICallback {
        void onCameraConnected();

        void onCameraConnectFailed(ErrorType errorType);

        void onCameraDisconnected(ErrorType errorType);
    }

    public enum ErrorType {
        kNormal, kHotspotInvalid, kExceptionOccurs, kRemoteError, kNoKeepAlivePacketReceived, kUnknown
    }

    private static HZCameraConnector instance;

    /**
     * Volatile because the bind callback, the connect thread and the dispatcher's thread all read
     * it. Each reader copies it to a local first, so a setCallback(null) between the null check
     * and the call cannot cause a NullPointerException.
     */
    private volatile ICallback callback;

    public static HZCameraConnector sharedConnector() {
        synchronized (HZCameraConnector.class) {
            if (instance == null) {
                instance = new HZCameraConnector();
            }
        }
        return instance;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return CommandDispatcher.getInstance().isConnected();
    }

    /**
     * Asynchronous: the result arrives through the callback.
     */
    public void connectCamera() {
        HZCameraNetwork.NetworkManager.getInstance(HZCameraEnv.appContext).bindCameraNetwork(
                new HZCameraNetwork.HZICameraBindNetworkCallback() {
                    @Override
                    public void onBindNetworkSucceed() {
                        // The socket connect can block for up to the dispatcher's 5-second connect
                        // timeout, so it runs on its own thread rather than in the bind callback.
                        new Thread(HZCameraConnector.this::openConnection, "CameraConnect").start();
                    }

                    @Override
                    public void onBindNetworkFailed(int errorCode) {
                        Log.w("HZCameraConnector", "Bind camera network failed: " + errorCode);
                        // Either hotspot error code becomes kHotspotInvalid; any other code
                        // becomes kExceptionOccurs.
                        boolean wrongHotspot = errorCode == HZCameraNetwork.ERROR_CODE_INVALIDHOTSOPT
                                || errorCode == HZCameraNetwork.ERROR_CODE_UNKNOWNHOTSPOT;
                        notifyConnectFailed(wrongHotspot ? ErrorType.kHotspotInvalid : ErrorType.kExceptionOccurs);
                    }
                });
    }

    public void disconnectCamera() {
        // Read before disconnect() clears the dispatcher's socket. A call made while not connected
        // therefore fires no callback.
        boolean wasConnected = isConnected();
        CommandDispatcher.getInstance().disconnect();
        HZCameraNetwork.NetworkManager.getInstance(HZCameraEnv.appContext).unbindCameraNetwork(null);
        ICallback current = callback;
        if (wasConnected && current != null) {
            current.onCameraDisconnected(ErrorType.kNormal);
        }
    }

    private void openConnection() {
        String address = new HZCameraNetworkUtils(HZCameraEnv.appContext).obtainCameraAddressStr();
        CommandDispatcher dispatcher = CommandDispatcher.getInstance();
        // Installed before connect, so a link that drops right after opening is still reported.
        // The dispatcher calls it only for losses it did not cause through disconnect().
        dispatcher.setConnectionListener(() -> {
            ICallback current = callback;
            if (current != null) {
                current.onCameraDisconnected(ErrorType.kRemoteError);
            }
        });
        // A missing gateway address and a failed socket connect both report kExceptionOccurs.
        if (address == null || !dispatcher.connect(address)) {
            notifyConnectFailed(ErrorType.kExceptionOccurs);
            return;
        }
        // A new camera may offer other taking-photo modes.
        HZCameraTakingPhotoModeManager.sharedManager().clearSupportedModes();
        ICallback current = callback;
        if (current != null) {
            // The mode refresh and the firmware check below start only after this callback
            // returns.
            current.onCameraConnected();
        }
        CameraStateManager.sharedInstance().refreshTakingPhotoModes(dispatcher);
        HZCameraConfigure.sharedConfigure().fetchFirmwareInfo(new DeviceSupportChecker(this));
    }

    private void notifyConnectFailed(ErrorType errorType) {
        ICallback current = callback;
        if (current != null) {
            current.onCameraConnectFailed(errorType);
        }
    }
}
