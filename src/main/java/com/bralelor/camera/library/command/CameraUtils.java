/*
 * Static helpers for the camera layer. They map reply message names to events, join and slice byte
 * arrays, convert between UTF-8 text and bytes, check file paths, and write EXIF tags into a saved
 * photo. Each helper signals empty or invalid input by returning null, -1 or false rather than
 * throwing.
 */
package com.bralelor.camera.library.command;

import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

public class CameraUtils {

    /**
     * Maps the messageName strings that the commands send to HZCameraEvent values by exact,
     * case-sensitive comparison. Null, empty or unmatched names all give kUnknown.
     */
    public static HZCameraEvent parseEventType(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) {
            return HZCameraEvent.kUnknown;
        }
        else if (dataStr.equals("setWhiteBalance")) {
            return HZCameraEvent.kSetWhiteBalance;
        }
        else if (dataStr.equals("sendInfoCmd")) {
            return HZCameraEvent.kNotifySystemInformation;
        }
        else if (dataStr.equals("getFirmwareInfo")) {
            return HZCameraEvent.kGetFirmwareInfo;
        }
        else if (dataStr.equals("setDelayTimeHardware")) {
            return HZCameraEvent.kSetTakePhotoDelayInterval;
        }
        else if (dataStr.equals("takePhoto")) {
            return HZCameraEvent.kTakePhoto;
        }
        else if (dataStr.equals("setSteeringPosition")) {
            return HZCameraEvent.kSetSteeringMachinePoint;
        }
        else if (dataStr.equals("getOnePicture")) {
            return HZCameraEvent.kRequestPhotoResFile;
        }
        else if (dataStr.equals("setSysTime")) {
            return HZCameraEvent.kSetSystemTime;
        }
        else if (dataStr.equals("audioSwitch")) {
            return HZCameraEvent.kSetPromptToneVolume;
        }
        else if (dataStr.equals("takePhotoType")) {
            return HZCameraEvent.kSetTakingPhotoMode;
        }
        else if (dataStr.equals("getFileNameList")) {
            return HZCameraEvent.kRequestPhotoResNameList;
        }
        else if (dataStr.equals("deletePartFile")) {
            return HZCameraEvent.kDeletePhotoResByNameList;
        }
        else if (dataStr.equals("deleteAllFile")) {
            return HZCameraEvent.kDeleteAllPhotoRes;
        }
        else if (dataStr.equals("getCalibrationTable")) {
            return HZCameraEvent.kRequestCameraInfo;
        }
        else if (dataStr.equals("client_more_than_one")) {
            return HZCameraEvent.kCameraInUsed;
        }
        else if (dataStr.equals("recvUpgradePatch")) {
            return HZCameraEvent.kSendFirmwarePackage;
        }
        else {
            return HZCameraEvent.kUnknown;
        }
    }

    /**
     * Always returns a new array, never one of the inputs. A null input counts as length zero, so
     * [1,2] with null gives a copy [1,2], and two empty or null inputs give null.
     */
    public static byte[] concatBytes(byte[] firstBytes, byte[] lastBytes) {
        int firstLength = (firstBytes != null ? firstBytes.length : 0);
        int lastLength = (lastBytes != null ? lastBytes.length : 0);

        byte[] retBytes = null;
        if (firstLength > 0 && lastLength > 0) {
            retBytes = new byte[firstLength + lastLength];
            System.arraycopy(firstBytes, 0, retBytes, 0, firstLength);
            System.arraycopy(lastBytes, 0, retBytes, firstLength, lastLength);
        }
        else if (firstLength > 0) {
            retBytes = new byte[firstLength];
            System.arraycopy(firstBytes, 0, retBytes, 0, firstLength);
        }
        else if (lastLength > 0) {
            retBytes = new byte[lastLength];
            System.arraycopy(lastBytes, 0, retBytes, 0, lastLength);
        }
        return retBytes;
    }

    /**
     * Works in two passes: it first sums the lengths of the non-null chunks to size the buffer
     * exactly, then copies the chunks in list order. A null or empty list gives null. A list
     * holding only empty chunks gives a zero-length array.
     */
    public static byte[] joinBytes(ArrayList<byte[]> chunks) {
        if (chunks != null && chunks.size() > 0) {
            int totalLen = 0;
            for (byte[] chunk : chunks) {
                if (chunk != null) {
                    totalLen += chunk.length;
                }
            }

            ByteBuffer buffer = ByteBuffer.wrap(new byte[totalLen]);
            for (byte[] chunk : chunks) {
                if (chunk != null && chunk.length > 0) {
                    buffer.put(chunk);
                }
            }
            return buffer.array();
        }
        else {
            return null;
        }
    }

    /**
     * Decodes the bytes as UTF-8, then trims them, which removes leading and trailing characters
     * up to U+0020, including NUL padding. Null or empty input gives null, not "".
     */
    public static String bytesToString(byte[] data) {
        String theString = null;
        if (data != null && data.length > 0) {
            theString = new String(data, StandardCharsets.UTF_8).trim();
        }
        return theString;
    }

    /**
     * Returns the trimmed path only when it names an existing regular file that the process can
     * read. Directories, missing files and unreadable files give null.
     */
    public static String getExistingFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        else {
            filePath = filePath.trim();
        }

        // check
        File file = new File(filePath);
        if (file.exists() && file.isFile() && file.canRead()) {
            return filePath;
        }
        else {
            return null;
        }
    }

    /**
     * Gives null rather than a zero-length array for a null or empty string, so callers must check
     * before reading the length.
     */
    public static byte[] toUtf8Bytes(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }
        else {
            return dataStr.getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * Performs a plain sliding comparison and returns the first offset where subData matches. For
     * example, [3,4] in [1,3,4] gives 1. An empty subData matches at 0, and a null argument
     * throws.
     */
    public static int indexOfBytes(byte[] subData, byte[] data) {
        boolean found = false;
        if (subData.length > data.length) {
            return -1; // not found
        }

        for (int i = 0; i <= data.length - subData.length; i++) {
            found = true;
            for (int j = 0; j < subData.length; j++) {
                if (subData[j] != data[i+j]) {
                    found = false;
                    break;
                }
            }

            if (found) {
                return i;
            }
        }
        // not found
        return -1;
    }

    /**
     * Returns null when the range runs past the end. For example, a length-5 array with offset 2
     * and length 4 needs 6 bytes, so the result is null. A negative offset or length still throws.
     */
    public static byte[] subBytes(byte[] data, int offset, int length) {
        if (data.length < offset + length) {
            return null; // 越界
        }
        byte[] subData = new byte[length];
        System.arraycopy(data, offset, subData, 0, length);
        return subData;
    }

    /**
     * Returns true only when the file exists, the map is non-empty and saving succeeds. Entries
     * with an empty tag or value are skipped without failing, so a map that holds only such
     * entries still saves and returns true.
     */
    public static boolean writeExifAttributes(String filePath, Map<String, String> attrs) {
        String existingPath = getExistingFilePath(filePath);
        if (existingPath == null) {
            return false;
        }

        boolean success;
        if (attrs != null && attrs.size() > 0) {
            try {
                ExifInterface exifInterface = new ExifInterface(existingPath);
                String tag, value;
                for (Map.Entry<String, String> entry : attrs.entrySet()) {
                    tag = entry.getKey();
                    value = entry.getValue();
                    if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(value)) {
                        exifInterface.setAttribute(tag, value);
                    }
                }
                // All tags are set first, and then the file is rewritten once.
                exifInterface.saveAttributes();
                success = true;
            } catch (IOException e) {
                Log.w("HZPhotoExifHelper", "Write exif info failed.");
                success = false;
            }
        }
        else {
            success = false;
        }
        return success;
    }

}
