package com.bralelor.camera.library.cameramanager;

import android.util.Log;

/**
 * Carries a download request across the firmware info read. Both outcomes call downloadPhotos with
 * the same path, name and callback.
 */
class FirmwareInfoTimeoutCallback
        implements HZCameraConfigure.IFirmwareInfoReceived {

    final HZICommandWithTimeoutResultCallback callback;

    final String filePath;

    final String fileName;

    final HZCameraManager manager;

    FirmwareInfoTimeoutCallback(HZCameraManager manager,
                                       String filePath,
                                       String fileName,
                                       HZICommandWithTimeoutResultCallback callback) {
        super();
        this.manager = manager;
        this.filePath = filePath;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel firmwareInfoModel) {
        this.manager.downloadPhotos(
                firmwareInfoModel, this.filePath, this.fileName, this.callback);
    }

    @Override
    public void onFailed(HZCameraEvent event, int code) {
        // A failed read passes null as the model, so downloadPhotos must cope without firmware
        // info.
        this.manager.downloadPhotos(null, this.filePath, this.fileName, this.callback);
        Log.w("HZCameraManager", "Get firmware info failed.");
    }

}
