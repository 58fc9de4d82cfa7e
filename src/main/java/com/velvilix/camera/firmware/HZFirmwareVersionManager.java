package com.velvilix.camera.firmware;

import android.text.TextUtils;
import android.util.Log;

import com.velvilix.camera.basic.helper.tools.VersionUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @type class
 * @description Manager of cloud version.
 */
public class HZFirmwareVersionManager {

    /**
     * @type public method
     * @description Get the url of the version profile list.
     */
    public String getVersionListUrl() {
        return "https://updates.example/camera_firmware_2022/firmware_pkg_version.json";
    }

    /**
     * @type public method
     * @description Find the target firmware in the profile list for the current firmware.
     * @param aProfileListConst The json format profile list.
     */
    public HZFirmwareVersionProfile findProfile(byte[] aProfileListConst, String aCurrentVersion, String aCurrentModel) {
        // Without a current version and model there is nothing to compare against, so nothing is
        // parsed and null is returned.
        if (TextUtils.isEmpty(aCurrentVersion) || TextUtils.isEmpty(aCurrentModel)) {
            return null;
        }

        // Only the current version is trimmed here; profile versions are trimmed inside each loop.
        aCurrentVersion = aCurrentVersion.trim();
        // Get firmware std model by device model.
        String currentStdModel = FirmwareTypeResolver.resolveStandardModel(aCurrentModel, aCurrentVersion);

        // Get firmware list and unsupported list.
        ArrayList<HZFirmwareVersionProfile> xhwList = parseProfileList(aProfileListConst, "xhw_firmware_version");
        // Both lists come from the same document. Either one is null when its key is missing, is
        // not an array, is empty or fails to parse.
        ArrayList<HZFirmwareVersionProfile> unsupportedList = parseProfileList(aProfileListConst, "unsupported_firmware_version");

        // Pass 1 looks for a compatible profile. Pass 2 runs only if none is found. Pass 3 then
        // settles the force flag.
        HZFirmwareVersionProfile targetFirmware = null;
        // There is at least one element in list.
        if (xhwList != null && xhwList.size() > 0 &&
                // The std model and version of the current firmware are correct.
                !TextUtils.isEmpty(currentStdModel) && !TextUtils.isEmpty(aCurrentVersion)) {
            // This keeps a candidate only when the current pick is newer than it. The result is
            // the lowest compatible version of the same standard model that is still newer than
            // the current one.
            HZFirmwareVersionProfile maxxedCompatibleVer = null;
            for (HZFirmwareVersionProfile firmware : xhwList) {
                String firmwareVersion = firmware.mVersion;
                String stdModel = firmware.mStandardModel;
                if (!TextUtils.isEmpty(firmwareVersion) && !TextUtils.isEmpty(stdModel)) {
                    firmwareVersion = firmwareVersion.trim();
                    if (stdModel.equals(currentStdModel) &&
                            VersionUtils.isNewerVersion(firmwareVersion, aCurrentVersion) &&
                            (maxxedCompatibleVer == null ||
                                    VersionUtils.isNewerVersion(
                                            maxxedCompatibleVer.mVersion,
                                            firmwareVersion)) && firmware.mIsCompatibleVersion) {
                        maxxedCompatibleVer = firmware;
                    }
                }
            }
            if (maxxedCompatibleVer != null) {
                targetFirmware = maxxedCompatibleVer;
            }
        }
        // No compatible version found.
        if (targetFirmware == null) {
            // The fallback takes the newest profile of the same standard model, whether or not it
            // is compatible or newer. The check below then rejects it if it is not newer than the current
            // version.
            HZFirmwareVersionProfile maxxedVer = null;
            // There is at least one element in list.
            if (xhwList != null && xhwList.size() > 0 &&
                    // The std model of the current firmware is correct.
                    !TextUtils.isEmpty(currentStdModel)) {
                for (HZFirmwareVersionProfile firmware : xhwList) {
                    String firmwareVersion = firmware.mVersion;
                    String stdModel = firmware.mStandardModel;
                    if (!TextUtils.isEmpty(firmwareVersion) && !TextUtils.isEmpty(stdModel)) {
                        firmwareVersion = firmwareVersion.trim();
                        if (stdModel.equals(currentStdModel) &&
                                (maxxedVer == null ||
                                        VersionUtils.isNewerVersion(firmwareVersion, maxxedVer.mVersion))) {
                            maxxedVer = firmware;
                        }
                    }
                }
            }
            if (maxxedVer != null) {
                targetFirmware = maxxedVer;
            }
        }
        // A target that is not newer than the current version is discarded, so null means no
        // upgrade.
        if (targetFirmware != null && VersionUtils.isNewerVersion(targetFirmware.mVersion, aCurrentVersion)) {
            HZFirmwareVersionProfile unsupportedFWV = null;
            if (!TextUtils.isEmpty(aCurrentVersion)
                    && !TextUtils.isEmpty(currentStdModel)
                    && unsupportedList != null
                    && unsupportedList.size() > 0) {
                // A match needs both the exact current version and the standard model. The first
                // match is enough.
                for (HZFirmwareVersionProfile firmware : unsupportedList) {
                    if (aCurrentVersion.equals(firmware.mVersion) &&
                            currentStdModel.equals(firmware.mStandardModel)) {
                        unsupportedFWV = firmware;
                        break;
                    }
                }
            }
            // The force flag comes from the newest force-upgrade profile of this model. If that
            // profile is newer than the current version, the target is forced even when its own
            // flag is false. Otherwise the target keeps the flag it parsed.
            if (unsupportedFWV == null) {
                // Find the force upgrade version from "current version" to "newest version".
                HZFirmwareVersionProfile maxxedForcedVer = null;
                // There is at least one element in list.
                if (xhwList != null && xhwList.size() > 0 &&
                        // The std model of the current firmware is correct.
                        !TextUtils.isEmpty(currentStdModel)) {
                    for (HZFirmwareVersionProfile firmware : xhwList) {
                        String firmwareVersion = firmware.mVersion;
                        String stdModel = firmware.mStandardModel;
                        if (!TextUtils.isEmpty(firmwareVersion) && !TextUtils.isEmpty(stdModel)) {
                            firmwareVersion = firmwareVersion.trim();
                            if (stdModel.equals(currentStdModel) &&
                                    (maxxedForcedVer == null ||
                                            VersionUtils.isNewerVersion(firmwareVersion, maxxedForcedVer.mVersion)) &&
                                    firmware.mIsForceUpgrade) {
                                maxxedForcedVer = firmware;
                            }
                        }
                    }
                }
                if (maxxedForcedVer != null && VersionUtils.isNewerVersion(maxxedForcedVer.mVersion, aCurrentVersion)) {
                    // The selection loop only keeps profiles whose flag is true, so this always
                    // sets true.
                    targetFirmware.mIsForceUpgrade = maxxedForcedVer.mIsForceUpgrade;
                }
            } else {
                // The current version is unsupported, so force upgrade.
                targetFirmware.mIsForceUpgrade = true;
            }
        } else {
            // Clearing here makes every non-newer result come back as null.
            targetFirmware = null;
        }
        return targetFirmware;
    }

    /**
     * @type public method
     * @description Get the url of the firmware file.
     * @param aVersion The version of the firmware.
     */
    public String buildDownloadUrl(String aVersion) {
        if (TextUtils.isEmpty(aVersion)) {
            return null;
        }
        // The version goes into the path unchanged. For example, "1.2.3" gives
        // ".../camera_firmware_2022/1.2.3.zip".
        return "https://updates.example/camera_firmware_2022/" + aVersion + ".zip";
    }

    /**
     * @type private method
     * @description Parse profile list from json format const.
     * @param aVersionListConst json format const.
     */
    private ArrayList<HZFirmwareVersionProfile> parseProfileList(byte[] aVersionListConst, String aKey) {
        // Returns null for null or empty bytes and for a blank key.
        if (aVersionListConst != null && aVersionListConst.length >0 &&
                !TextUtils.isEmpty(aKey)) {
            aKey = aKey.trim();
            if (!TextUtils.isEmpty(aKey)) {
                // The bytes are decoded as UTF-8 and trimmed before parsing, so leading or
                // trailing whitespace is accepted.
                String listStr = new String(aVersionListConst, StandardCharsets.UTF_8).trim();
                try {
                    // Parse the document to json object.
                    JSONObject rootJson = new JSONObject(listStr);
                    // Get firmware version list from json,
                    // and wrap each one in HZFirmwareVersionProfile.
                    JSONArray versionList = rootJson.getJSONArray(aKey);
                    // An empty array also returns null rather than an empty list, so callers have
                    // to check for null and for size.
                    if (versionList != null && versionList.length() > 0) {
                        ArrayList<HZFirmwareVersionProfile> profileList = new ArrayList<>();
                        for (int i = 0; i < versionList.length(); ++i) {
                            HZFirmwareVersionProfile profile = HZFirmwareVersionProfile
                                    .fromJson(versionList.optJSONObject(i));
                            // optJSONObject gives null for elements that are not objects. fromJson
                            // then returns null, and the element is skipped.
                            if (profile != null) {
                                profileList.add(profile);
                            }
                        }
                        return profileList;
                    }
                } catch (JSONException je) {
                    // getJSONArray throws here for a missing key or a non-array value. All of
                    // these cases end as null.
                    Log.w("HZFirmwareVersionManager", "Parse firmware version list failed.");
                }
            }
        }
        return null;
    }
}
