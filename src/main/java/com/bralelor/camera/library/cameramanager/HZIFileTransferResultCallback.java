package com.bralelor.camera.library.cameramanager;

/**
 * Progress (0 to 100) and final result of a file upload to the camera.
 */
public interface HZIFileTransferResultCallback
        extends HZICameraCommandResultCallback.ISuccessCallback, HZICameraCommandResultCallback.IFailureCallback {

    void onProgress(int progress);
}
