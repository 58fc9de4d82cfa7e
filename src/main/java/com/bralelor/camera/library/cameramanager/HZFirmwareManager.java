package com.bralelor.camera.library.cameramanager;

import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.callback.FileTransferResultListener;
import com.bralelor.camera.library.command.CmUtil;
import com.bralelor.camera.library.command.GetFirmwareInfoCommand;
import com.bralelor.camera.library.command.UpgradePatchCommand;
import com.bralelor.camera.library.protocol.CommandDispatcher;
import com.velvilix.camera.basic.helper.tools.HZFileTool;
import com.velvilix.camera.firmware.HZFirmwareVersionManager;
import com.velvilix.camera.firmware.HZFirmwareVersionProfile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shared access to firmware version lookup, firmware info reads and firmware upload over the
 * dispatcher.
 */
public class HZFirmwareManager {

    private static HZFirmwareManager instance;

    private CommandDispatcher connection;

    HZFirmwareVersionManager firmwareHelper;

    public static HZFirmwareManager sharedManager() {
        synchronized (HZFirmwareManager.class) {
            if (instance == null) {
                instance = new HZFirmwareManager();
            }
        }
        return instance;
    }

    private HZFirmwareManager() {
        this.firmwareHelper = new HZFirmwareVersionManager();
        this.connection = CommandDispatcher.getInstance();
    }

    /**
     * Camera firmware state callback.
     */
    public interface HZIFirmwareStateCallback {
        void onNeedUpgradeTo(HZFirmwareVersionProfile profile);
    }

    public interface HZIReadFirmwareInfoCallback extends HZICommandCommonResultCallback {
        void onFirmwareInfoReceived(HZFirmwareInfoModel infoModel);
    }

    public String firmwareVersionAddress() {
        return this.firmwareHelper.getVersionListUrl();
    }

    public String firmwareAddress(String version) {
        return this.firmwareHelper.buildDownloadUrl(version);
    }

    public void getFirmwareInfo(HZIReadFirmwareInfoCallback callback) {
        GetFirmwareInfoCommand command = new GetFirmwareInfoCommand();
        // The callback serves both as the failure listener and as the receiver of the parsed
        // firmware info.
        this.connection.execute(command, new FirmwareInfoResultHandler(this, callback, callback));
    }

    /**
     * Only an offered upgrade reaches the callback. Up-to-date firmware and a failed info read are
     * just logged, and no callback fires for them.
     */
    public void checkFirmwareState(final byte[] versionList, final HZIFirmwareStateCallback callback) {
        getFirmwareInfo(new HZIReadFirmwareInfoCallback() {
            @Override
            public void onFirmwareInfoReceived(HZFirmwareInfoModel infoModel) {
                String version = infoModel.mFirmwareVersion;
                String deviceModel = infoModel.mDeviceModel;
                // Model and version come from the camera; versionList holds the version list
                // downloaded from firmwareVersionAddress(). A non-null profile means an upgrade is
                // offered.
                HZFirmwareVersionProfile profile = firmwareHelper.findProfile(versionList, version, deviceModel);
                if (profile != null) {
                    CmUtil.commandLog("Needs upgrading to " + profile.mVersion + ".");
                    if (callback != null) {
                        callback.onNeedUpgradeTo(profile);
                    }
                } else {
                    CmUtil.commandLog("Current firmware version is up to date, no upgrading needed.");
                }
            }

            @Override
            public void onFailed(HZCameraEvent event, int errorCode) {
                CmUtil.commandLog("Get firmware information failed, will not check firmware state.");
            }
        });
    }

    /**
     * Not supported any more, always throws.
     *
     * @param firmwarePath The file path of firmware.
     * @param packageSize  The package size need to be transferred
     * @param callback     The firmware file transfer callback
     */
    @Deprecated
    public void sendRawFirmware(String firmwarePath,
                                long packageSize,
                                final HZIFileTransferResultCallback callback) {
        throw new RuntimeException("This method is not supported.");
    }

    /**
     * Send given raw firmware to camera and start upgrading.
     *
     * @param firmwarePath The file path of firmware.
     * @param packageSize  The package size need to be transferred.
     * @param filename     The file name to write on camera. If it is empty or null, the name is taken
     *                     from the firmware path, or "turnUpdate.tar.gz" is used.
     * @param callback     The firmware file transfer callback.
     */
    public void sendRawFirmware(String firmwarePath,
                                long packageSize,
                                String filename,
                                final HZIFileTransferResultCallback callback) {
        // Both early exits report 2006 under kSendFirmwarePackage and send no command. callback
        // may be null.
        if (TextUtils.isEmpty(firmwarePath)) {
            Log.w("HZFirmwareManager", "Firmware file path is empty.");
            if (callback != null) {
                callback.onFailed(HZCameraEvent.kSendFirmwarePackage, 2006);
            }
            return;
        }
        ContentLoader loader = new ContentLoader();
        InputStream inputStream = loader.openStream(firmwarePath);
        if (inputStream == null) {
            Log.w("HZFirmwareManager", "Firmware file cannot be read.");
            if (callback != null) {
                callback.onFailed(HZCameraEvent.kSendFirmwarePackage, 2006);
            }
            return;
        }

        // Fix file name, should never be empty or null.
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(filename.trim())) {
            // Whitespace-only names count as empty too, so "  " is replaced as well.
            filename = HZFileTool.getFileNameFromFilePath(firmwarePath);
        }
        // The stream is handed to this wrapper, which closes it when the transfer succeeds or
        // fails.
        FirmwareTransferCallback resultCallback = new FirmwareTransferCallback(callback, inputStream);

        // Fall back to the default name if the path gave none.
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(filename.trim())) {
            filename = "turnUpdate.tar.gz";
        }

        // The name is trimmed before sending, e.g. " patch.tar.gz " becomes "patch.tar.gz".
        UpgradePatchCommand command = new UpgradePatchCommand(inputStream, filename.trim(), packageSize);
        this.connection.execute(command, new FileTransferResultListener(resultCallback));
    }

    /**
     * Forwards transfer events and owns the firmware stream. After the final success or failure it
     * closes the stream; progress events leave it open.
     */
    private static class FirmwareTransferCallback implements HZIFileTransferResultCallback {

        private HZIFileTransferResultCallback callback;

        private InputStream stream;

        FirmwareTransferCallback(HZIFileTransferResultCallback callback,
                                        InputStream stream) {
            this.callback = callback;
            this.stream = stream;
        }

        /**
         * Close errors are only logged, so the outcome already reported stays as it was.
         */
        private void closeStream() {
            if (this.stream != null) {
                try {
                    this.stream.close();
                } catch (IOException exception) {
                    Log.w("FirmwareTransfer", "Close firmware stream failed.");
                }
            }
        }

        @Override
        public void onFailed(HZCameraEvent event, int code) {
            // The caller is told first, and the stream is closed afterwards.
            if(this.callback != null) {
                this.callback.onFailed(event, code);
            }
            this.closeStream();
        }

        @Override
        public void onSucceed(HZCameraEvent event) {
            if (this.callback != null) {
                this.callback.onSucceed(event);
            }
            this.closeStream();
        }

        @Override
        public void onProgress(int progress) {
            if (this.callback != null) {
                this.callback.onProgress(progress);
            }
        }
    }
}
