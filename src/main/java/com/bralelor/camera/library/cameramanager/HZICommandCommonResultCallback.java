package com.bralelor.camera.library.cameramanager;

/**
 * Success or failure of one command. Callbacks that get their data elsewhere need not override
 * onSucceed.
 */
public interface HZICommandCommonResultCallback
        extends HZICameraCommandResultCallback.ISuccessCallback, HZICameraCommandResultCallback.IFailureCallback {

    @Override
    default void onSucceed(HZCameraEvent event) {
    }
}
