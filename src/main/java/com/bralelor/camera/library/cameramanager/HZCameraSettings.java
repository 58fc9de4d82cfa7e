package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.callback.CommonResultListener;
import com.bralelor.camera.library.command.AudioSwitchCommand;
import com.bralelor.camera.library.command.DelayTimeCommand;
import com.bralelor.camera.library.command.SendInfoCommand;
import com.bralelor.camera.library.command.SetSysTimeCommand;
import com.bralelor.camera.library.command.SteeringPositionCommand;
import com.bralelor.camera.library.command.WhiteBalanceCommand;
import com.bralelor.camera.library.command.WifiChooseCommand;
import com.bralelor.camera.library.protocol.CommandDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Facade over CommandDispatcher for camera settings. Each setter sends one command and reports the
 * outcome through the callback it is given.
 */
public class HZCameraSettings {

    private static HZCameraSettings instance;

    private CommandDispatcher connection;

    /**
     * Camera system information model callback.
     */
    public interface HZIReadSystemInfoCallback extends HZICommandCommonResultCallback {
        void onSystemInfoReceived(HZSystemInfoModel systemInfoModel);
    }

    /**
     * Camera state model callback.
     */
    public interface HZIReadCameraStateCallback extends HZICommandCommonResultCallback {
        void onCameraStateReceived(HZCameraStateModel cameraState);
    }

    public interface HZIReadFirmwareInfoCallback extends HZFirmwareManager.HZIReadFirmwareInfoCallback {
    }

    /**
     * The four positions send 0 to 3. kUnknown maps to 9 and is sent unchanged if it is passed in.
     */
    public enum HZSteeringEnginePosition {

        kPosition1(0),
        kPosition2(1),
        kPosition3(2),
        kPosition4(3),
        kUnknown(9);

        private final int mValue;

        HZSteeringEnginePosition(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

    }

    /**
     * getValue goes straight into WhiteBalanceCommand, so changing a number changes what the
     * camera receives. kAuto sends 0.
     */
    public enum HZWhiteBalanceValue {

        kAuto(0), // Auto
        kDaylight(5200), // Sunshine (about 5200k)
        kOvercast(5500), // Cloudy (about 5500k)
        kTungstenFilament(3400), // Tungsten filament (about 3400k)
        Fluorescent(2800); // Fluorescent lamp (about 2800k)

        private final int mValue;

        HZWhiteBalanceValue(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

    }

    /**
     * One shared instance, created lazily under the class lock. It keeps the dispatcher it took at
     * construction.
     */
    public static HZCameraSettings sharedSettings() {
        synchronized (HZCameraSettings.class) {
            if (instance == null) {
                instance = new HZCameraSettings();
            }
        }
        return instance;
    }

    private HZCameraSettings() {
        this.connection = CommandDispatcher.getInstance();
    }

    /**
     * Get camera system information.
     *
     * @param callback Callback for camera system information
     */
    public void getSystemInfo(HZCameraSettings.HZIReadSystemInfoCallback callback) {
        SendInfoCommand command = new SendInfoCommand();
        // The same callback is both the failure listener and the receiver of the parsed info. The
        // info is followed by onSucceed.
        this.connection.execute(command, new SystemInfoResultHandler(this, callback, callback));
    }

    /**
     * Callback for `is taking photo mode support`.
     */
    public interface HZIIsTakingPhotoModeSupported {
        void isModeSupported(boolean isSupported);
    }

    /**
     * Get camera settings state.
     *
     * @param callback Callback for camera state
     */
    public void getCameraState(HZCameraSettings.HZIReadCameraStateCallback callback) {
        // With a null connection this fails at once with code 2002 and sends nothing.
        CameraStateManager.sharedInstance().readCameraState(callback, this.connection);
    }

    /**
     * Set camera system time to current time.
     *
     * @param callback Callback for setting system time
     */
    public void setSystemTime(final HZICommandCommonResultCallback callback) {
        // Fourteen digits, year first, on a 24-hour clock, in the phone's default time zone.
        // Locale.US keeps the digits ASCII whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date date = new Date();
        String sysTime = dateFormat.format(date);

        SetSysTimeCommand command = new SetSysTimeCommand(sysTime);
        this.connection.execute(command, new CommonResultListener(callback));
    }

    /**
     * Set camera self-timer.
     *
     * @param delayInterval Self-timer value
     * @param callback      Callback for setting self-timer
     */
    public void setTakePhotoDelayInterval(HZCameraStateModel.HZTakePhotoDelayInterval delayInterval,
                                          final HZICommandCommonResultCallback callback) {
        DelayTimeCommand command = new DelayTimeCommand(delayInterval.getValue());
        this.connection.execute(command, new CommonResultListener(callback));
    }

    /**
     * Set camera steering engine position.
     *
     * @param position Camera steering engine position value to set
     * @param delay    Delay
     * @param callback Callback for camera steering position setting
     */
    public void setSteeringEnginePosition(HZSteeringEnginePosition position, int delay,
                                          final HZICommandCommonResultCallback callback) {
        // delay is passed through unchecked, alongside the position's getValue.
        SteeringPositionCommand command = new SteeringPositionCommand(position.getValue(), delay);
        this.connection.execute(command, new CommonResultListener(callback));
    }

    /**
     * Get firmware information.
     *
     * @param callback Callback for firmware information
     */
    public void getFirmwareInfo(HZIReadFirmwareInfoCallback callback) {
        HZFirmwareManager.sharedManager().getFirmwareInfo(callback);
    }

    /**
     * Not supported any more, always throws.
     *
     * @param mode Given taking photo mode.
     * @return Never returns.
     */
    @Deprecated
    public boolean isTakingPhotoModeSupport(HZCameraStateModel.HZTakingPhotoMode mode) {
        throw new RuntimeException("This method is not supported.");
    }

    /**
     * Check if given taking photo mode is supported by the camera through an asynchronous task.
     *
     * @param mode     Given mode to check for supported.
     * @param callback Callback for whether the given mode is supported.
     */
    public void asyncIsTakingPhotoModeSupport(HZCameraStateModel.HZTakingPhotoMode mode,
                                              HZIIsTakingPhotoModeSupported callback) {
        HZCameraTakingPhotoModeManager manager = HZCameraTakingPhotoModeManager.sharedManager();
        // The callback may run before this returns, if a cached list of more than one mode exists.
        // Otherwise it runs after firmware info arrives.
        manager.querySupportedModes(new SupportedModeQueryCallback(this, mode, callback));
    }

    /**
     * Send taking photo mode to set to camera.
     *
     * @param photoMode Camera taking photo mode to set
     * @param callback  Callback for the mode setting
     */
    public void setTakingPhotoMode(HZCameraStateModel.HZTakingPhotoMode photoMode,
                                   final HZICommandCommonResultCallback callback) {
        // The current dispatcher is passed on. kDIY, kBLC and kLongExposure are sent to the camera
        // as kNormal's value.
        HZCameraTakingPhotoModeManager.sharedManager().setTakingPhotoMode(photoMode, callback, connection);
    }

    /**
     * Set camera white balance value.
     *
     * @param wbValue  HZWhiteBalanceValue to set
     * @param callback Callback for camera white balance value setting
     */
    public void setWhiteBalance(HZWhiteBalanceValue wbValue, final HZICommandCommonResultCallback callback) {
        WhiteBalanceCommand command = new WhiteBalanceCommand(wbValue.getValue());
        this.connection.execute(command, new CommonResultListener(callback));
    }

    /**
     * Optimize wifi signal channel.
     *
     * @param callback A HZICommandCommonResultCallback to receive command result callbacks.
     */
    public void optimizeSignalChannel(final HZICommandCommonResultCallback callback) {
        // The method takes no channel argument, and the command always carries 0.
        WifiChooseCommand command = new WifiChooseCommand(0);
        this.connection.execute(command, new CommonResultListener(callback));
    }

    /**
     * Turn camera sound prompt on or off.
     *
     * @param on       Turn on if `on` is YES, otherwise turn off
     * @param callback A HZICommandCommonResultCallback to receive command result callbacks
     */
    public void turnOnPromptToneVolume(boolean on, final HZICommandCommonResultCallback callback) {
        // Only 2 (on) and 0 (off) are ever sent.
        int value = on ? 2 : 0;
        AudioSwitchCommand command = new AudioSwitchCommand(value);
        this.connection.execute(command, new CommonResultListener(callback));
    }
}
