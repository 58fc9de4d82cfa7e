/*
 * Ends the mode refresh chain: a failed kBLC set only logs a warning under the state manager's
 * tag, and both success and the constructor argument are ignored.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

class TakingPhotoModeRefreshCallback
        implements HZICommandCommonResultCallback {

    TakingPhotoModeRefreshCallback(CameraStateRefreshCallback owner) {
    }

    @Override
    public void onFailed(HZCameraEvent event, int code) {
        Log.w(CameraStateManager.tag, "Refresh taking photo mode failed.");
    }

    @Override
    public void onSucceed(HZCameraEvent event) {
    }

}
