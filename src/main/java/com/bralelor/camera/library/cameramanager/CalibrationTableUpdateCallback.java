package com.bralelor.camera.library.cameramanager;

class CalibrationTableUpdateCallback
        implements HZCameraConfigure.ICalibrationTableInfoUpdated {

    final HZCameraEnv.ISwitchCameraDelegate delegate;

    final String version;

    CalibrationTableUpdateCallback(HZCameraEnv owner,
                                          String version,
                                          HZCameraEnv.ISwitchCameraDelegate delegate) {
        super();
        this.version = version;
        this.delegate = delegate;
    }

    @Override
    public void onCaliTableVersionReceived(String remote) {
        // Both outcomes end in access$4900 with the same version and delegate. Only a received
        // remote version first goes through access$4600.
        HZCameraEnv.access$4600(this.version, remote);
        HZCameraEnv.access$4900(this.version, this.delegate);
    }

    @Override
    public void onUpdateCaliTableVersionFailed() {
        HZCameraEnv.access$4900(this.version, this.delegate);
    }

}
