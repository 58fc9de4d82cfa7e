/*
 * Receives the supported-mode list during refreshTakingPhotoModes. Only a list with two or more
 * entries starts a camera state read, routed to CameraStateRefreshCallback, which uses the manager
 * and connection kept here. Null or a single entry ends the chain.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.protocol.CommandDispatcher;

import java.util.ArrayList;

class CameraStateRefreshTrigger
        implements HZCameraTakingPhotoModeManager.ISupportedTakingPhotoModesResult {

    final CommandDispatcher connection;

    final HZCameraTakingPhotoModeManager manager;

    final CameraStateManager owner;

    CameraStateRefreshTrigger(CameraStateManager owner,
                                     HZCameraTakingPhotoModeManager manager,
                                     CommandDispatcher connection) {
        this.owner = owner;
        this.manager = manager;
        this.connection = connection;
    }

    @Override
    public void onSupported(ArrayList<Integer> supportedModes) {
        if (supportedModes != null && supportedModes.size() > 1) {
            this.owner.readCameraState(new CameraStateRefreshCallback(this), this.connection);
        }
    }

}
