package com.bralelor.camera.library.cameramanager;

import android.util.Log;

class PhotoNameListFirmwareCallback
        implements HZCameraConfigure.IFirmwareInfoReceived {

    final HZCameraManager.HZIPhotoNameObjListCallback callback;

    final HZCameraManager manager;

    PhotoNameListFirmwareCallback(HZCameraManager manager, HZCameraManager.HZIPhotoNameObjListCallback callback) {
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel firmwareInfoModel) {
        HZCameraManager.requestPhotoNameObjList(this.manager, firmwareInfoModel, this.callback);
    }

    @Override
    public void onFailed(HZCameraEvent event, int code) {
        // A failed info read still continues through requestPhotoNameObjList, with null in place of the model.
        // The warning is logged afterwards.
        HZCameraManager.requestPhotoNameObjList(this.manager, null, this.callback);
        Log.w("HZCameraManager", "Get firmware info failed.");
    }

}
