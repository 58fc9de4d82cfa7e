/*
 * Builds the takePhoto request. It carries a delay, optional GPS values and optional extra text;
 * the constructor encodes the extra text as UTF-8, caps it at 1536 bytes and turns it into Base64
 * before send() builds the JSON.
 */
package com.bralelor.camera.library.command;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.Locale;

public class TakePhotoCommand extends CameraCommand {

    private int delayTime = 0;
    private String gpsLatitude = "";
    private String gpsLongitude = "";
    private int gpsAltitude = 0;
    private String photoInfo = "";


    public TakePhotoCommand(int mDelayTime, String lat, String lon, int alt, String extra) {
        delayTime = mDelayTime;
        gpsLatitude = lat;
        gpsLongitude = lon;
        gpsAltitude = alt;

        if (!TextUtils.isEmpty(extra)) {
            byte[] utf8Bytes = CameraUtils.toUtf8Bytes(extra);
            // The cap applies to bytes, not characters, so a multi-byte character at the boundary
            // can be cut. 1536 bytes encode to 2048 Base64 characters.
            if (utf8Bytes.length > 1536) {
                utf8Bytes = CameraUtils.subBytes(utf8Bytes, 0, 1536);
                Log.w("TakePhoto", "The extension text too long.(0~1536 bytes)");
            }
            // NO_WRAP keeps line breaks out of the Base64 text, which is placed inside a JSON
            // string.
            extra = Base64.encodeToString(utf8Bytes, Base64.NO_WRAP);
        }
        // An empty or null extra is stored as given and later omitted from the body.
        photoInfo = extra;
        send();
    }

    @Override
    protected String buildBody() {
        String mainContent = String.format(Locale.US, ", \"delayTime\": %d", delayTime);
        // The GPS fields, including the altitude, are added only when both latitude and longitude
        // are non-empty. With either one missing, the body holds only the delay and the optional
        // photoInfo.
        if (gpsLatitude != null && !TextUtils.isEmpty(gpsLatitude)) {
            if (gpsLongitude != null && !TextUtils.isEmpty(gpsLongitude)) {
                mainContent = String.format(Locale.US, "%s, \"au32GPSLatitude\": \"%s\", \"au32GPSLongitude\": \"%s\", \"au32GPSAltitude\": %d",
                        mainContent, gpsLatitude, gpsLongitude, gpsAltitude);
            }
        }
        if (photoInfo != null && !TextUtils.isEmpty(photoInfo)) {
            // Base64 text contains no quote or backslash, so it can sit between the quotes without
            // escaping.
            mainContent = String.format(Locale.US, "%s, \"photoInfo\": \"%s\"", mainContent, photoInfo);
        }
        return mainContent;
    }

    @Override
    public String getEventName() {
        return "takePhoto";
    }
}
