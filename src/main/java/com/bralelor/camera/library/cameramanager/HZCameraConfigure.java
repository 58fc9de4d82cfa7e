/*
 * Wraps HZFirmwareManager's firmware-info read in a process-wide singleton, and gets the
 * calibration-table version from that same reply. fetchCalibrationTableVersion is built on
 * fetchFirmwareInfo, which adapts the manager's callback to IFirmwareInfoReceived. Each call makes
 * its own request and nothing is cached between calls.
 */
package com.bralelor.camera.library.cameramanager;

/**
 * Reads the connected camera's firmware information for the SDK's own classes, and the version of
 * the calibration table the camera holds.
 */
class HZCameraConfigure {

    private static HZCameraConfigure instance;

    interface IFirmwareInfoReceived extends HZICameraCommandResultCallback.IFailureCallback {
        void onFirmwareInfoReceived(HZFirmwareInfoModel firmwareInfoModel);
    }

    interface ICalibrationTableInfoUpdated {
        void onCaliTableVersionReceived(String remote);

        void onUpdateCaliTableVersionFailed();
    }

    static HZCameraConfigure sharedConfigure() {
        // Created lazily under the class lock, so two first callers cannot build two instances.
        synchronized (HZCameraConfigure.class) {
            if (instance == null) {
                instance = new HZCameraConfigure();
            }
        }
        return instance;
    }

    /**
     * Answers exactly one of onFirmwareInfoReceived or onFailed.
     */
    void fetchFirmwareInfo(final IFirmwareInfoReceived received) {
        HZFirmwareManager.sharedManager().getFirmwareInfo(new HZFirmwareManager.HZIReadFirmwareInfoCallback() {
            @Override
            public void onFirmwareInfoReceived(HZFirmwareInfoModel infoModel) {
                received.onFirmwareInfoReceived(infoModel);
            }

            @Override
            public void onFailed(HZCameraEvent event, int code) {
                received.onFailed(event, code);
            }
        });
    }

    void fetchCalibrationTableVersion(final ICalibrationTableInfoUpdated updated) {
        fetchFirmwareInfo(new IFirmwareInfoReceived() {
            @Override
            public void onFirmwareInfoReceived(HZFirmwareInfoModel firmwareInfoModel) {
                // Only the calibration version is passed on; the rest of the model is dropped.
                updated.onCaliTableVersionReceived(firmwareInfoModel.mCalibrationVersion);
            }

            @Override
            public void onFailed(HZCameraEvent event, int code) {
                // The failure event and code are dropped, so the caller learns only that the
                // version could not be read.
                updated.onUpdateCaliTableVersionFailed();
            }
        });
    }
}
