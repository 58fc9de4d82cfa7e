/*
 * Once firmware info arrives, checks whether the connected device's resolved firmware type
 * contains "LINGDONG". A non-null type without it is logged as unsupported and disconnects the
 * connector.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import com.velvilix.camera.firmware.FirmwareTypeResolver;

class DeviceSupportChecker implements HZCameraConfigure.IFirmwareInfoReceived {

    final HZCameraConnector connector;

    DeviceSupportChecker(HZCameraConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel firmwareInfoModel) {
        String firmwareType = FirmwareTypeResolver.resolve(
                firmwareInfoModel.mDeviceModel,
                firmwareInfoModel.mFirmwareVersion);
        // A null type keeps the connection, and a failed info read does nothing.
        if (firmwareType != null && !firmwareType.contains("LINGDONG")) {
            Log.e("HZCameraConnector", "Unsupported device.");
            this.connector.disconnectCamera();
        }
    }

    @Override
    public void onFailed(HZCameraEvent event, int code) {

    }

}
