package com.bralelor.camera.library.network;

/**
 * Recognises camera hotspots and holds the address of the camera on the current one.
 */
public class CameraSsidMatcher {

    private static final CameraSsidMatcher instance = new CameraSsidMatcher();

    private volatile String cameraAddress;

    public static CameraSsidMatcher sharedInstance() {
        return instance;
    }

    /**
     * Camera SSIDs start with "XHW"; WifiInfo wraps UTF-8 names in double quotes.
     */
    public boolean matches(String ssid) {
        return ssid != null && (ssid.startsWith("XHW") || ssid.startsWith("\"XHW"));
    }

    public String getCameraAddress() {
        return cameraAddress;
    }

    public void setCameraAddress(String ip) {
        cameraAddress = ip;
    }
}
