/*
 * Reads the camera's device status and re-applies the taking-photo mode through a chain of
 * callback classes. readCameraState sends one status command and routes its response to
 * CameraStateResultHandler. refreshTakingPhotoModes first asks the shared mode manager for
 * supported modes, and CameraStateRefreshTrigger then calls readCameraState with the same
 * connection.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import com.bralelor.camera.library.command.GetDeviceStatusCommand;
import com.bralelor.camera.library.protocol.CommandDispatcher;

class CameraStateManager {

    static String tag = "HZCameraStateManager";

    private static CameraStateManager instance;

    static CameraStateManager sharedInstance() {
        synchronized (CameraStateManager.class) {
            if (instance == null) {
                instance = new CameraStateManager();
            }
        }
        return instance;
    }

    private CameraStateManager() {
    }

    void readCameraState(HZCameraSettings.HZIReadCameraStateCallback stateCallback,
                                CommandDispatcher connection) {
        GetDeviceStatusCommand command = new GetDeviceStatusCommand();
        // A null connection fails at once with code 2002, so the command built above is never
        // sent.
        if (connection == null) {
            Log.w(tag, "Cannot read camera state.");
            stateCallback.onFailed(HZCameraEvent.kRequestCameraInfo, 2002);
            return;
        }
        // The same object serves as both the failure callback and the state callback.
        connection.execute(command, new CameraStateResultHandler(this, stateCallback, stateCallback));
    }

    void refreshTakingPhotoModes(CommandDispatcher connection) {
        HZCameraTakingPhotoModeManager modeManager = HZCameraTakingPhotoModeManager.sharedManager();
        modeManager.querySupportedModes(new CameraStateRefreshTrigger(this, modeManager, connection));
    }

}
