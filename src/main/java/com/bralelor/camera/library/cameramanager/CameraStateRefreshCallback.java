/*
 * Handles the status read started by CameraStateRefreshTrigger. When a state arrives whose mode is
 * anything but kNormal, it asks the shared mode manager to set kBLC over the trigger's connection
 * and sends that outcome to TakingPhotoModeRefreshCallback. Failures only log, and success is
 * ignored.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

class CameraStateRefreshCallback
        implements HZCameraSettings.HZIReadCameraStateCallback {

    final CameraStateRefreshTrigger trigger;

    CameraStateRefreshCallback(CameraStateRefreshTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public void onCameraStateReceived(HZCameraStateModel cameraState) {
        // A null state makes no call at all.
        if (cameraState != null) {
            if (cameraState.mTakingPhotoMode != HZCameraStateModel.HZTakingPhotoMode.kNormal) {
                this.trigger.manager.setTakingPhotoMode(
                        HZCameraStateModel.HZTakingPhotoMode.kBLC,
                        new TakingPhotoModeRefreshCallback(this),
                        this.trigger.connection);
            }
        }
    }

    @Override
    public void onFailed(HZCameraEvent event, int code) {
        Log.w(CameraStateManager.tag, "Read camera state failed.");
    }

    @Override
    public void onSucceed(HZCameraEvent event) {
    }
}
