/*
 * Helpers for a camera workflow: reading the connected Wi-Fi SSID, building an app-private cache
 * folder or a public Pictures save path, deleting a directory tree, copying a file, and asking the
 * media scanner to index a file. findConnectedHotspot is an instance method and the rest are
 * static; none of them share state. A path from getPicturesSavePath can be written to and then
 * handed to refreshMediaStore so the image shows in the gallery.
 */
package com.solriTro.tool;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraTool{

    public CameraTool() {
    }

    public String findConnectedHotspot(Context mContext) {

        // Returns the literal string error when fine location is not granted, so the result must
        // be checked against that string before it is used as a network name.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "error";
        }
        String ssid = ((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        // getSSID wraps a UTF-8 network name in double quotes, so a name stored as "Cam01" comes
        // back as Cam01; every quote character is removed, including any inside the name.
        ssid = ssid.replace("\"", "");
        return ssid;
    }

    // 获得一个 缓存目录：apk卸载后会被删除，并且不会被mediaScanner扫描
    public static String getPublicImageCacheDir(Context mContext, String Sub_path) {
        String photoPath = mContext.getExternalFilesDir(null).getAbsolutePath();
        File folder = new File(photoPath, Sub_path);
        // mkdirs also creates nested levels of Sub_path, such as a/b, in one call.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder.getPath();
    }

    // 获得一个 存储目录；图库中可见，大小不受限制，但 卸载 apk 的时候，不会被删除
    public static String getPicturesSavePath(String Album,String cameraName,String albumName,String group) {
        File output = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File cameraFile = new File(output, Album);
        if (!cameraFile.exists()) {
            // mkdir creates only the last level, so Album has to be a single folder name directly
            // under Pictures; an empty string tells the caller the folder could not be made.
            if (!cameraFile.mkdir()) {
                return ""; // 代表不能生成这个目录
            }
        }

        String Path = cameraFile.getPath();

        // An empty group becomes IMG_ plus the current local date and time, giving a file name of
        // the form cameraName_IMG_yyyyMMdd_HHmmss.jpg; a non-empty group is used as given, so the
        // same cameraName and group always yield the same path.
        if (group.isEmpty()) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            group = "IMG_" + dateFormat.format(date);
        }

        Path = Path + "/"+cameraName+"_"+group + ".jpg";

        return Path;
    }

    /**
     * 删除文件夹和文件夹里面的文件
     *
     * @param sPath 要删除的目录路径
     * @return 删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        File[] files = dirFile.listFiles();
        // Depth-first: each subdirectory is emptied and removed by recursion before its parent;
        // the first failed delete stops the loop, leaving the remaining entries in place, and the
        // result is then whatever dirFile.delete returns.
        for (File file : files) {
            if (file.isFile()) {// 删除子文件
                boolean flag = deleteSingleFile(file.getAbsolutePath());
                if (!flag) break;
            } else if (file.isDirectory()) {// 删除子目录
                boolean flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) break;
            }
        }

        return dirFile.delete();
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) return file.delete();
        // A missing path or a directory is left untouched and reported as false.
        return false;
    }

    public static void refreshMediaStore(Context mContext, String path) {
        File file = new File(path);
        // Broadcasts a single-file scan request so a file written to a public folder is indexed
        // without waiting for a full media scan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    public static void copyFile(File source, File target) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop, and
            // FileOutputStream creates the target or truncates an existing one.
            byte[] buffer = new byte[1024];
            int i;
            while ((i = in.read(buffer)) > 0) {
                out.write(buffer, 0, i);
            }
            in.close();
            out.close();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
