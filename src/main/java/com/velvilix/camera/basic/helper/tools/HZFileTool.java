package com.velvilix.camera.basic.helper.tools;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HZFileTool {

    /**
     * An empty child gives the directory itself.
     */
    public static String appendPath(String dir, String child) {
        if (TextUtils.isEmpty(child)) {
            return dir;
        }
        if (TextUtils.isEmpty(dir)) {
            return child;
        }
        return new File(dir, child).getPath();
    }

    /**
     * Writes the bytes to the file, making its folders first. False when nothing could be written.
     */
    public static boolean saveFileWithBytesD(byte[] data, String filePath) {
        if (data == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.w("HZFileTool", "Save file " + filePath + " failed.");
            return false;
        }
    }

    /**
     * The last part of the path, e.g. "patch.tar.gz" for "/sdcard/fw/patch.tar.gz".
     */
    public static String getFileNameFromFilePath(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }
}
