/*
 * Resumes a single photo-name request once a firmware info read ends, calling
 * requestPhotoNameObjAtIndex with the stored manager and callback. Success passes the received
 * model, and failure passes null.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

class PhotoNameObjFirmwareCallback
        implements HZCameraConfigure.IFirmwareInfoReceived {

    final HZCameraManager.HZIPhotoNameObjCallback callback;

    final HZCameraManager manager;

    PhotoNameObjFirmwareCallback(HZCameraManager manager, HZCameraManager.HZIPhotoNameObjCallback callback) {
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel firmwareInfoModel) {
        // Both outcomes start at index 0, and the model is passed on unchecked.
        HZCameraManager.requestPhotoNameObjAtIndex(this.manager, firmwareInfoModel, this.callback, 0);
    }

    @Override
    public void onFailed(HZCameraEvent event, int code) {
        // Failure still continues through requestPhotoNameObjAtIndex with a null model, then logs.
        HZCameraManager.requestPhotoNameObjAtIndex(this.manager, null, this.callback, 0);
        Log.w("HZCameraManager", "Get firmware info failed.");
    }

}
