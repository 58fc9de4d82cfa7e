/*
 * Holds the firmware fields the SDK uses, filled in by fromResponse from a "getFirmwareInfo" JSON
 * reply. Missing fields fall back to defaults instead of raising errors.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.protocol.DeviceResponse;
import com.velvilix.camera.basic.helper.tools.ValueList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Firmware information, read from the "getFirmwareInfo" reply.
 */
public class HZFirmwareInfoModel {

    public enum HZPhotoLoadingMode {
        kMultiple, kSingle
    }

    /**
     * The taking-photo mode values this SDK can stitch.
     */
    public static class HZNativeTakingPhotoMode {
        /**
         * These are the same values 1 to 4 that HZTakingPhotoMode assigns.
         */
        public static final int[] supportedValues = {1, 2, 3, 4};
    }

    public String mDeviceModel;

    public String mFirmwareVersion;

    /**
     * Any photoLoadingMode other than "single", including none at all, keeps kMultiple.
     */
    public HZPhotoLoadingMode mPhotoLoadingMode = HZPhotoLoadingMode.kMultiple;

    public ValueList<Integer> mSupportPhotoMode = new ValueList<>();

    public String mCalibrationVersion;

    static HZFirmwareInfoModel fromResponse(DeviceResponse response) {
        JSONObject json = response.getJson();
        HZFirmwareInfoModel model = new HZFirmwareInfoModel();
        // optString gives an empty string, never null, for an absent field, so these string fields
        // are never null.
        model.mDeviceModel = json.optString("deviceModel");
        model.mFirmwareVersion = json.optString("firmwareVersion");
        if ("single".equals(json.optString("photoLoadingMode"))) {
            model.mPhotoLoadingMode = HZPhotoLoadingMode.kSingle;
        }
        JSONArray modes = json.optJSONArray("supportPhotoMode");
        // An absent or non-array supportPhotoMode leaves the list empty; optInt turns a
        // non-numeric element into 0.
        for (int i = 0; modes != null && i < modes.length(); i++) {
            model.mSupportPhotoMode.add(modes.optInt(i));
        }
        model.mCalibrationVersion = json.optString("calibrationVersion");
        return model;
    }
}
