/*
 * Reads the JSON profile embedded in a photo file and turns it into an HZPhotoProfile with Wi-Fi
 * name, stitched time and shooting time. Times are kept as raw strings and also parsed into epoch
 * milliseconds. Any time that is missing or unparsable becomes 0. A nested PhotoInfo JSON string
 * supplies the shooting time. Access goes through a lazily created shared instance.
 */
package com.velvilix.camera.photoprocessor;

import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.imaging.PhotoProfileReader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HZPhotoProfileParser {
    // Singleton instance.
    private static HZPhotoProfileParser instance;
    /**
     * Fields start as empty strings and 0, so a returned profile never has null fields, even when
     * some keys or times could not be read.
     */
    public static class HZPhotoProfile {
        public String mWifiName = "";
        public String mStitchedTimeStr = "";
        public long mStitchedTimestamp = 0;
        public String mShootingTimeStr = "";
        public long mShootingTimestamp = 0;
    }
    /**
     * @type static method
     * @description Get singleton instance of HZPhotoProfileParser.
     */
    public static HZPhotoProfileParser sharedParser() {
        // Creation happens under the class lock, so concurrent first calls still create a single
        // instance.
        synchronized (HZPhotoProfileParser.class) {
            if (instance == null) {
                instance = new HZPhotoProfileParser();
            }
        }
        return instance;
    }

    /**
     * @type public method
     * @description Get profile of the photo.
     */
    public HZPhotoProfile getPhotoProfile(String aPhotoFilePath) {
        if (TextUtils.isEmpty(aPhotoFilePath)) {
            Log.w("PhotoProfileParser", "Invalid photo file path.");
            return null;
        }
        File profileFile = new File(aPhotoFilePath);
        // The path must name an existing, readable regular file; directories and missing files
        // give null before the reader is called.
        if (!(profileFile.exists() && profileFile.isFile() && profileFile.canRead())) {
            Log.w("PhotoProfileParser", "Invalid photo file.");
            return null;
        }
        HZPhotoProfile result = null;
        // Get json document from photo file.
        String profileDocument = PhotoProfileReader.sharedInstance().readProfile(aPhotoFilePath,
                PhotoProfileReader.ProfileType.kDetail);
        // An empty profile document yields a null result, not an empty profile.
        if (TextUtils.isEmpty(profileDocument)) {
            Log.w("PhotoProfileParser", "Photo's profile is empty.");
        } else {
            // Parse profile information from json.
            JSONObject profileJson = null;
            // On malformed JSON, profileJson stays null and the method returns null.
            try {
                profileJson = new JSONObject(profileDocument);
            } catch (JSONException je) {
                Log.w("PhotoProfileParser", "Parse photo profile failed.");
            }
            if (profileJson != null) {
                result = new HZPhotoProfile();
                // Process profile information into result members.
                result.mWifiName = profileJson.optString("WifiName");
                // Parse stitched time from profile.
                result.mStitchedTimeStr = profileJson.optString("DateTime");
                // optString returns an empty string for a missing key, so trimming cannot fail
                // here.
                String stitchedTimeStr = result.mStitchedTimeStr.trim();
                long stitchedTimestamp = 0;// If parsing is failed, then return 0.
                if (!TextUtils.isEmpty(stitchedTimeStr)) {
                    // This pattern has no zone field, so the stitched time is read in the device's
                    // default time zone.
                    SimpleDateFormat stampFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                    Date stitchedTime = null;
                    try {
                        stitchedTime = stampFormatter.parse(stitchedTimeStr);
                    } catch (ParseException pe) {
                        Log.e("PhotoProfileParser", "Parse stitched time failed.");
                    }
                    if (stitchedTime != null) {
                        stitchedTimestamp = stitchedTime.getTime();
                    }
                }
                // Stays 0 when the string is empty or did not match the pattern.
                result.mStitchedTimestamp = stitchedTimestamp;

                // PhotoInfo is stored as a JSON string, not a nested object. When the key is
                // missing, parsing the empty string throws, and the shooting fields keep "" and 0.
                String photoInfoStr = profileJson.optString("PhotoInfo");
                JSONObject photoInfoJson = null;
                try {
                    photoInfoJson = new JSONObject(photoInfoStr);
                } catch (JSONException je) {
                    Log.w("PhotoProfileParser", "Parse photo info failed.");
                }
                if (photoInfoJson != null) {
                    result.mShootingTimeStr = photoInfoJson.optString("dateTimeZone");
                    String shootingTimeStr = result.mShootingTimeStr.trim();
                    long shootingTimestamp = 0;// If parsing is failed, then return 0.
                    if (!TextUtils.isEmpty(shootingTimeStr)) {
                        // XXX expects an ISO offset such as +08:00 or Z after the seconds, so the
                        // shooting time maps to an absolute instant whatever the device zone.
                        SimpleDateFormat stampFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ssXXX", Locale.US);
                        Date shootingTime = null;
                        try {
                            shootingTime = stampFormatter.parse(shootingTimeStr);
                        } catch (ParseException pe) {
                            Log.e("PhotoProfileParser", "Parse shooting time failed.");
                        }
                        if (shootingTime != null) {
                            shootingTimestamp = shootingTime.getTime();
                        }
                    }
                    result.mShootingTimestamp = shootingTimestamp;
                }
            }
        }
        // Null only for a bad path, an empty profile or unparsable top-level JSON; otherwise a
        // profile whose time fields may be 0.
        return result;
    }
}
