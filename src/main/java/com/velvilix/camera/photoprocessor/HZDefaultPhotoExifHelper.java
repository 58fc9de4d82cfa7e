package com.velvilix.camera.photoprocessor;

import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.command.CameraUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * @type class
 * @description Helper for photo exif information.
 */
public class HZDefaultPhotoExifHelper {
    /**
     * @type public method
     * @description Copy exif information from a default file and set to a new photo file.
     * @param aDefaultImagePath The default image which contains exif information.
     * @param aTargetImagePath The image will set new exif information.
     */
    public void copyDefaultExifInfo(String aDefaultImagePath, String aTargetImagePath) {
        // Get default exif information from default image file.
        // Which attribute will be written.
        ArrayList<String> attrList = new ArrayList<>();
        // Only these tags are carried over from the default image. Tags not listed are not copied.
        attrList.add(ExifInterface.TAG_EXIF_VERSION);
        attrList.add(ExifInterface.TAG_DATETIME_ORIGINAL);
        attrList.add(ExifInterface.TAG_DATETIME_DIGITIZED);
        attrList.add(ExifInterface.TAG_DATETIME);
        attrList.add(ExifInterface.TAG_MAKE);
        attrList.add(ExifInterface.TAG_MODEL);
        attrList.add(ExifInterface.TAG_ARTIST);
        attrList.add(ExifInterface.TAG_SOFTWARE);
        attrList.add(ExifInterface.TAG_F_NUMBER);
        attrList.add(ExifInterface.TAG_EXPOSURE_TIME);
        attrList.add(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
        attrList.add(ExifInterface.TAG_ISO_SPEED_RATINGS);
        attrList.add(ExifInterface.TAG_COLOR_SPACE);
        attrList.add(ExifInterface.TAG_PIXEL_X_DIMENSION);
        attrList.add(ExifInterface.TAG_PIXEL_Y_DIMENSION);
        attrList.add(ExifInterface.TAG_GPS_VERSION_ID);
        attrList.add(ExifInterface.TAG_GPS_LATITUDE);
        attrList.add(ExifInterface.TAG_GPS_LATITUDE_REF);
        attrList.add(ExifInterface.TAG_GPS_LONGITUDE);
        attrList.add(ExifInterface.TAG_GPS_LONGITUDE_REF);
        attrList.add(ExifInterface.TAG_GPS_ALTITUDE);
        attrList.add(ExifInterface.TAG_GPS_ALTITUDE_REF);
        attrList.add(ExifInterface.TAG_EXIF_VERSION);
        attrList.add(ExifInterface.TAG_LIGHT_SOURCE);
        attrList.add(ExifInterface.TAG_ORIENTATION);

        // Get photo exif from default image file.
        Map<String, String> defaultExif = null;
        String defaultImagePath = CameraUtils.getExistingFilePath(aDefaultImagePath);
        if (defaultImagePath != null && attrList.size() > 0) {
            defaultExif = new HashMap<>();
            try {
                // The map already exists before this point, so a read failure does not stop the
                // method. The target still gets the dynamic and static values below.
                ExifInterface exif = new ExifInterface(defaultImagePath);
                for (String attr : attrList) {
                    String attrValue = exif.getAttribute(attr);
                    if (attrValue != null) {
                        defaultExif.put(attr, attrValue);
                    }
                }
            } catch (IOException ie) {
                Log.w("HZPhotoExifHelper", "Read exif information failed.");
            }
        }
        // Null only when the default image path does not resolve to an existing file.
        if (defaultExif == null) {
            return;
        }

        // Create dynamic exif map.
        Map<String, String> dynamicExifMap = new HashMap<>();
        long curMillis = System.currentTimeMillis();
        // This is the EXIF date form, with colons in the date part. Locale.US keeps the digits
        // ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        // The zone is fixed to GMT+8 whatever the device zone is, so 00:30 UTC is written as
        // 08:30.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String dateTimeStr = sdf.format(new Date(curMillis));
        dynamicExifMap.put(ExifInterface.TAG_DATETIME, dateTimeStr);
        dynamicExifMap.put(ExifInterface.TAG_DATETIME_DIGITIZED, dateTimeStr);
        dynamicExifMap.put(ExifInterface.TAG_DATETIME_ORIGINAL, dateTimeStr);
        // EXIF colour space 1 means sRGB.
        dynamicExifMap.put(ExifInterface.TAG_COLOR_SPACE, String.valueOf(1));
        // The rational value 0/256 is an exposure bias of zero.
        dynamicExifMap.put(ExifInterface.TAG_EXPOSURE_BIAS_VALUE, "0/256");
        dynamicExifMap.put(ExifInterface.TAG_F_NUMBER, "2.3");

        // Replace dynamic exif of default exif.
        defaultExif.putAll(dynamicExifMap);

        // Create static exif map.
        Map<String, String> staticExifMap = new HashMap<>();
        // The static values are merged last, so they override both the copied values and the
        // dynamic ones. "0230" is EXIF version 2.3 written as four ASCII characters.
        staticExifMap.put(ExifInterface.TAG_EXIF_VERSION, "0230");
        // EXIF light source 0 means unknown.
        staticExifMap.put(ExifInterface.TAG_LIGHT_SOURCE, String.valueOf(0));
        staticExifMap.put(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));

        // Replace static exif content.
        defaultExif.putAll(staticExifMap);

        // Set new exif information for target file.
        CameraUtils.writeExifAttributes(aTargetImagePath, defaultExif);
    }


    /**
     * @type public method
     * @description Write camera model name information into the photo's exif information.
     * @param aPhotoFilePath The path of the photo.
     * @param aSerialNumberName The serial number of the camera.
     * @param aCameraModelName The camera model name.
     */
    public void writeXHWCameraInfo(String aPhotoFilePath, String aSerialNumberName, String aCameraModelName) {
        // Nothing is written when the photo file does not exist.
        if (CameraUtils.getExistingFilePath(aPhotoFilePath) == null) {
            return;
        }
        // This runs when either value is present. The missing one is still concatenated, so model
        // "X1" with a null serial gives "X1-null".
        if (!TextUtils.isEmpty(aSerialNumberName) || !TextUtils.isEmpty(aCameraModelName)) {
            Map<String, String> writeExifMap = new HashMap<>();
            writeExifMap.put(ExifInterface.TAG_ARTIST, aCameraModelName + "-" + aSerialNumberName);
            CameraUtils.writeExifAttributes(aPhotoFilePath, writeExifMap);
        }
    }

    /**
     * @type public method
     * @description Write stitched photo's dimension information into the photo's exif information.
     * @param aPhotoFilePath The path of the photo.
     * @param width The width of the photo.
     * @param height The height of the photo.
     */
    public void writeXHWPhotoDimension(String aPhotoFilePath, int width, int height) {
        // Width and height are written as decimal strings with no range checks.
        HashMap<String, String> exifInfo = new HashMap<>();
        exifInfo.put(ExifInterface.TAG_PIXEL_X_DIMENSION, String.valueOf(width));
        exifInfo.put(ExifInterface.TAG_PIXEL_Y_DIMENSION, String.valueOf(height));
        CameraUtils.writeExifAttributes(aPhotoFilePath, exifInfo);
    }
}
