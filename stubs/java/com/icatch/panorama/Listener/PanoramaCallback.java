// Stands in for the iCatch panorama SDK's camera callback (com.icatch.panorama.Listener.PanoramaCallback).
package com.icatch.panorama.Listener;

public interface PanoramaCallback {

    void onConnectSucceed();

    void onConnectFailed(String errorMessage);

    void onCapture(String filePath);
}
