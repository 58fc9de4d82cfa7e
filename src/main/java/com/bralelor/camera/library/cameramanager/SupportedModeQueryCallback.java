/*
 * Answers whether one taking-photo mode is supported, using the list the mode manager reports, and
 * passes the boolean to the caller's callback. kBLC has its own counting rule; every other mode is
 * looked up by its value.
 */
package com.bralelor.camera.library.cameramanager;

import java.util.ArrayList;

class SupportedModeQueryCallback implements HZCameraTakingPhotoModeManager.ISupportedTakingPhotoModesResult {

    final HZCameraStateModel.HZTakingPhotoMode mode;

    final HZCameraSettings.HZIIsTakingPhotoModeSupported supportedCallback;

    SupportedModeQueryCallback(HZCameraSettings owner,
                                      HZCameraStateModel.HZTakingPhotoMode mode,
                                      HZCameraSettings.HZIIsTakingPhotoModeSupported supported) {
        this.mode = mode;
        this.supportedCallback = supported;
    }

    @Override
    public void onSupported(ArrayList<Integer> modes) {
        boolean isSupported;
        ArrayList<Integer> copiedModes;

        copiedModes = new ArrayList<>(modes);
        // Examples: [1] gives false, [1, 3] true, [3] true, and an empty list false.
        if (this.mode == HZCameraStateModel.HZTakingPhotoMode.kBLC) {
            // BLC needs at least one mode besides mode 1
            if (copiedModes.contains(1)) {
                isSupported = copiedModes.size() >= 2;
            } else {
                isSupported = copiedModes.size() >= 1;
            }
        } else {
            // The lookup uses mode.getValue(), boxed to match the Integer entries.
            isSupported = copiedModes.contains(this.mode.getValue());
        }
        this.supportedCallback.isModeSupported(isSupported);
    }

}
