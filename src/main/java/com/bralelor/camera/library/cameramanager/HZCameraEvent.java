package com.bralelor.camera.library.cameramanager;

/**
 * The event a command result is tagged with. CameraUtils.parseEventType maps the camera's
 * messageNames onto it.
 */
public enum HZCameraEvent {
    kUnknown,
    kSetWhiteBalance,
    kNotifySystemInformation,
    kGetFirmwareInfo,
    kSetTakePhotoDelayInterval,
    kTakePhoto,
    kSetSteeringMachinePoint,
    kRequestPhotoResFile,
    kSetSystemTime,
    kSetPromptToneVolume,
    kSetTakingPhotoMode,
    kRequestPhotoResNameList,
    kDeletePhotoResByNameList,
    kDeleteAllPhotoRes,
    kRequestCameraInfo,
    kCameraInUsed,
    kSendFirmwarePackage
}
