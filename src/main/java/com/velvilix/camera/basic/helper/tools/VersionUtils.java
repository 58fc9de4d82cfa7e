package com.velvilix.camera.basic.helper.tools;

import android.text.TextUtils;

/**
 * Compares dotted version numbers part by part, e.g. "2.10.0" is newer than "2.9.1"; missing
 * parts count as 0 and letters are ignored, so "V2.6" equals "2.6.0".
 */
public class VersionUtils {

    /**
     * True when version is at least the required one.
     */
    public static boolean checkVersion(String required, String version) {
        return !TextUtils.isEmpty(version) && compare(version, required) >= 0;
    }

    /**
     * True when a is newer than b.
     */
    public static boolean isNewerVersion(String a, String b) {
        return !TextUtils.isEmpty(a) && compare(a, b) > 0;
    }

    private static int compare(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            long diff = part(partsA, i) - part(partsB, i);
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("[^0-9]", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
