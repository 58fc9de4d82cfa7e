package com.velvilix.camera.firmware;

import org.json.JSONObject;

/**
 * @type class
 * @description Firmware profile entity.
 */
public class HZFirmwareVersionProfile {
    // Attributes.
    public String mVersion;
    public String mStandardModel;
    public String mDeviceModel;
    public boolean mIsForceUpgrade = false;
    public boolean mIsCompatibleVersion = false;
    public String mFirmwareReleaseNotes;
    public String mFileName;
    public long mFileLength = 0;
    public String mUpgradeFileName;

    /**
     * @type static method
     * @description Parse firmware profile from json format const.
     */
    static HZFirmwareVersionProfile fromJson(JSONObject aProfileJson) {
        // A null entry yields null, and parseProfileList drops such entries from its list.
        if (aProfileJson == null) {
            return null;
        }

        HZFirmwareVersionProfile profile = new HZFirmwareVersionProfile();

        // Parse information from json.
        // Missing keys fall back to an empty string, false or 0, so callers must treat an empty
        // version or model as unusable.
        profile.mVersion = aProfileJson.optString("firmware_version", "");
        profile.mIsForceUpgrade = aProfileJson.optBoolean("is_force_upgrade", false);
        profile.mIsCompatibleVersion =  aProfileJson.optBoolean("is_compatible_version", false);
        profile.mFirmwareReleaseNotes = aProfileJson.optString("release_note", "");
        profile.mFileName = aProfileJson.optString("firmware_file_name", "");
        profile.mFileLength = aProfileJson.optLong("firmware_file_size", 0);
        // Get firmware standard model of the profile.
        profile.mDeviceModel = aProfileJson.optString("camera_model", "");
        // The standard model needs both camera_model and firmware_version, so it has to be
        // resolved after both are read.
        profile.mStandardModel = FirmwareTypeResolver.resolveStandardModel(profile.mDeviceModel, profile.mVersion);
        profile.mUpgradeFileName = aProfileJson.optString("upgrade_file_name", "");
        return profile;
    }
}
