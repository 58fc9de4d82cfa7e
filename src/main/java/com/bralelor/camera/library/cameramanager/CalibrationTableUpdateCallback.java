package com.bralelor.camera.library.cameramanager;

class CalibrationTableUpdateCallback
        implements HZCameraConfigure.ICalibrationTableInfoUpdated {

    final HZCameraEnv.ISwitchCameraDelegate delegate;

    final String version;

    CalibrationTableUpdateCallback(HZCameraEnv owner,
                                          String version,
                                          HZCameraEnv.ISwitchCameraDelegate delegate) {
        this.version = version;
        this.delegate = delegate;
    }

    @Override
    public void onCaliTableVersionReceived(String remote) {
        // Both outcomes end in finishSwitch with the same version and delegate. Only a received
        // remote version first goes through saveRemoteVersion.
        HZCameraEnv.saveRemoteVersion(this.version, remote);
        HZCameraEnv.finishSwitch(this.version, this.delegate);
    }

    @Override
    public void onUpdateCaliTableVersionFailed() {
        HZCameraEnv.finishSwitch(this.version, this.delegate);
    }

}
