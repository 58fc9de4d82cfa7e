/*
 * Keeps the SDK's app context and, for each camera Wi-Fi SSID, a stored calibration table plus a
 * version file under files/calibration/<ssid>. switchToCamera records the SSID, then either asks
 * for init when nothing is stored, or compares the stored version with the camera's through
 * fetchCalibrationTableVersion and CalibrationTableUpdateCallback. finishSwitch then chooses
 * between init and success using the version saveRemoteVersion kept. initCamera downloads the
 * table for the SSID last switched to, so it needs an earlier switchToCamera on a connected
 * camera. The current SSID and the camera's version live in the singleton and are shared across
 * calls.
 */
package com.bralelor.camera.library.cameramanager;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The SDK's environment: the application context, and the calibration table of each camera (by
 * Wi-Fi SSID) kept under the app's files folder.
 */
public class HZCameraEnv {

    public interface ISwitchCameraDelegate {
        void onNeedInitCamera(String wifiSSID, boolean isNewSSID);

        void onSwitchToCameraSucceed(String wifiSSID);

        void onSwitchToCameraFailed(String wifiSSID);
    }

    public interface IInitProgressDelegate {
        void onInitStart();

        void onInitProgress(int percentage);

        void onInitFailed(int errorCode);

        void onInitSucceed();
    }

    private static final String TABLE_NAME = "littleChart.hz";

    private static final HZCameraEnv instance = new HZCameraEnv();

    /**
     * Set by setApplicationContext. tableDir dereferences it, so table lookups before that call
     * throw NullPointerException.
     */
    static Context appContext;

    /**
     * The SSID from the last switchToCamera that passed its checks; initCamera stores the table
     * under it.
     */
    private volatile String cameraSSID;

    /**
     * The camera's table version; switchToCamera clears it before asking, so finishSwitch never
     * compares against an earlier camera's value.
     */
    private volatile String remoteVersion;

    public static HZCameraEnv sharedEnv() {
        return instance;
    }

    /**
     * Hands the SDK the application context (Wi-Fi, DHCP, files folder); call once at start.
     */
    public static void setApplicationContext(Context context) {
        // Storing the application context rather than the given one keeps any Activity out of this
        // static field.
        appContext = context.getApplicationContext();
    }

    public void switchToCamera(String wifiSSID, ISwitchCameraDelegate delegate) {
        // A null or empty SSID, or no open dispatcher connection, fails at once and leaves
        // cameraSSID unchanged.
        if (TextUtils.isEmpty(wifiSSID) || !HZCameraConnector.sharedConnector().isConnected()) {
            delegate.onSwitchToCameraFailed(wifiSSID);
            return;
        }
        cameraSSID = wifiSSID;
        String version = readVersion(wifiSSID);
        if (version == null) {
            // No stored table, or an unreadable version file, counts as a new camera (isNewSSID
            // true).
            delegate.onNeedInitCamera(wifiSSID, true);
            return;
        }
        remoteVersion = null;
        HZCameraConfigure.sharedConfigure().fetchCalibrationTableVersion(
                new CalibrationTableUpdateCallback(this, version, delegate));
    }

    static void saveRemoteVersion(String version, String remote) {
        instance.remoteVersion = remote;
    }

    /**
     * A table whose version differs from the camera's must be downloaded again.
     */
    static void finishSwitch(String version, ISwitchCameraDelegate delegate) {
        String remote = instance.remoteVersion;
        // Example: with "A" stored, a camera reporting "B" needs init with isNewSSID false, while
        // "A" succeeds. A null or empty remote also counts as success.
        if (!TextUtils.isEmpty(remote) && !remote.equals(version)) {
            delegate.onNeedInitCamera(instance.cameraSSID, false);
        } else {
            delegate.onSwitchToCameraSucceed(instance.cameraSSID);
        }
    }

    /**
     * Downloads the connected camera's calibration table and stores it for the SSID last switched to.
     */
    public void initCamera(final IInitProgressDelegate delegate) {
        delegate.onInitStart();
        // The SSID is read once, so a concurrent switchToCamera cannot move the target folder
        // partway through init.
        final String ssid = cameraSSID;
        if (ssid == null || !HZCameraConnector.sharedConnector().isConnected()) {
            delegate.onInitFailed(2002);
            return;
        }
        final File dir = tableDir(ssid);
        // Progress goes 0 now, 50 once the firmware info arrives, and 100 after the version file
        // is written.
        delegate.onInitProgress(0);
        HZCameraConfigure.sharedConfigure().fetchFirmwareInfo(new HZCameraConfigure.IFirmwareInfoReceived() {
            @Override
            public void onFirmwareInfoReceived(final HZFirmwareInfoModel firmwareInfoModel) {
                delegate.onInitProgress(50);
                HZCameraManager.sharedManager().requestCalibrationTable(dir.getPath(), TABLE_NAME,
                        new HZICommandCommonResultCallback() {
                            @Override
                            public void onSucceed(HZCameraEvent event) {
                                try {
                                    // Written only after the table has arrived. If this write
                                    // fails and no older version file exists, readVersion later
                                    // returns null and the next switch asks for init again.
                                    Files.write(new File(dir, "version").toPath(),
                                            firmwareInfoModel.mCalibrationVersion.getBytes(StandardCharsets.UTF_8));
                                } catch (IOException e) {
                                    delegate.onInitFailed(2001);
                                    return;
                                }
                                delegate.onInitProgress(100);
                                delegate.onInitSucceed();
                            }

                            @Override
                            public void onFailed(HZCameraEvent event, int code) {
                                delegate.onInitFailed(code);
                            }
                        });
            }

            @Override
            public void onFailed(HZCameraEvent event, int code) {
                delegate.onInitFailed(code);
            }
        });
    }

    private static File tableDir(String ssid) {
        // Example: SSID "XHW1" maps to <filesDir>/calibration/XHW1.
        return new File(new File(appContext.getFilesDir(), "calibration"), ssid);
    }

    /**
     * The stored table's version, or null when no table is stored for this camera.
     */
    private static String readVersion(String ssid) {
        File dir = tableDir(ssid);
        try {
            // The table file must exist; a version file on its own is not enough. The whole
            // version file, unchanged, is the version string.
            return new File(dir, TABLE_NAME).isFile()
                    ? new String(Files.readAllBytes(new File(dir, "version").toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
