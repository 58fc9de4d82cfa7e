package com.soltanix.location;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class AppUtils {

    /**
     * Returns true when the permission is granted; otherwise asks the user for it and returns false
     * (the answer comes later to the Activity).
     */
    static boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[] {permission}, 1);
        return false;
    }
}
