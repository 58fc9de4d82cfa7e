/*
 * Resumes a photo download once a firmware info read ends. Success passes the received model to
 * downloadPhotos; failure passes null instead and logs a warning only after downloadPhotos has
 * returned.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

/**
 * Carries a download request across the firmware info read. Both outcomes call downloadPhotos with
 * the same photo name, folder and callback.
 */
class FirmwareInfoTimeoutCallback
        implements HZCameraConfigure.IFirmwareInfoReceived {

    final HZICommandWithTimeoutResultCallback callback;

    final String photoName;

    final String destDirectoryPath;

    final HZCameraManager manager;

    /**
     * The manager is kept so that both outcomes call downloadPhotos on the same instance.
     */
    FirmwareInfoTimeoutCallback(HZCameraManager manager,
                                       String photoName,
                                       String destDirectoryPath,
                                       HZICommandWithTimeoutResultCallback callback) {
        this.manager = manager;
        this.photoName = photoName;
        this.destDirectoryPath = destDirectoryPath;
        this.callback = callback;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel firmwareInfoModel) {
        // The model is passed on as received, with no null check here.
        this.manager.downloadPhotos(
                firmwareInfoModel, this.photoName, this.destDirectoryPath, this.callback);
    }

    @Override
    public void onFailed(HZCameraEvent event, int code) {
        this.manager.downloadPhotos(null, this.photoName, this.destDirectoryPath, this.callback);
        Log.w("HZCameraManager", "Get firmware info failed.");
    }

}
