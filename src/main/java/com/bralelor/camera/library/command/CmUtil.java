/*
 * Writes command messages at debug level under the tag "CameraCommand".
 */
package com.bralelor.camera.library.command;

import android.util.Log;

public class CmUtil {

    public static void commandLog(String message) {
        Log.d("CameraCommand", message);
    }
}
