package com.bralelor.camera.library.cameramanager;

/**
 * Holder of the success and failure halves of a command result callback.
 */
public interface HZICameraCommandResultCallback {

    interface ISuccessCallback {
        void onSucceed(HZCameraEvent event);
    }

    interface IFailureCallback {
        void onFailed(HZCameraEvent event, int code);
    }
}
