/*
 * Holds the taking-photo mode parsed from a "getDeviceStatus" reply, with enums that map the
 * camera's integers to modes and delay intervals.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.protocol.DeviceResponse;

/**
 * Camera state, read from the "getDeviceStatus" reply.
 */
public class HZCameraStateModel {

    public enum HZTakePhotoDelayInterval {

        kDelaySec3(3);

        private final int mValue;

        HZTakePhotoDelayInterval(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum HZTakingPhotoMode {

        kNormal(1),
        kBLC(2),
        kDIY(3),
        kLongExposure(4);

        private final int mValue;

        HZTakingPhotoMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public HZTakingPhotoMode mTakingPhotoMode = HZTakingPhotoMode.kNormal;

    static HZCameraStateModel fromResponse(DeviceResponse response) {
        HZCameraStateModel model = new HZCameraStateModel();
        // When takePhotoType is absent, kNormal's value 1 is used.
        int modeValue = response.getJson().optInt("takePhotoType", HZTakingPhotoMode.kNormal.getValue());
        // Example: 3 selects kDIY, while a value no mode has, such as 7, leaves the kNormal
        // default in place.
        for (HZTakingPhotoMode mode : HZTakingPhotoMode.values()) {
            if (mode.getValue() == modeValue) {
                model.mTakingPhotoMode = mode;
            }
        }
        return model;
    }
}
