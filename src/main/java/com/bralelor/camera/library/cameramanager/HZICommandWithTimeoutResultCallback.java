package com.bralelor.camera.library.cameramanager;

/**
 * Result of a photo download, which may also time out.
 */
public interface HZICommandWithTimeoutResultCallback extends HZICommandCommonResultCallback {

    void onTimeout(HZCameraEvent event);
}
