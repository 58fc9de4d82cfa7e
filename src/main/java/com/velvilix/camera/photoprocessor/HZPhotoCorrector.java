package com.velvilix.camera.photoprocessor;

import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.imaging.ImagingError;
import com.velvilix.cpdemo.CommonJNIInterface;

import java.io.File;
import java.util.Locale;

/**
 * @type class: photo corrector.
 * @description Photo correcting logic.
 */
public class HZPhotoCorrector {
    // Error const.
    public interface ErrorCode {
        /**
         * The corrector's own codes are 6001 to 6003. The bare 6000 is the default that Error
         * holds until a code is assigned.
         */
        int kErrorCodeOffset = 6000;
        int kErrorInvalidSourceImageFileName = kErrorCodeOffset + 1;
        int kErrorSourceImageFileCannotRead = kErrorCodeOffset + 2;
        int kErrorInvalidParams = kErrorCodeOffset + 3;
    }

    // Private singleton instance.
    private static HZPhotoCorrector instance;

    /**
     * @type public method: get instance.
     * @description Get singleton instance of HZPhotoCorrector.
     */
    public static HZPhotoCorrector sharedCorrector() {
        synchronized (HZPhotoCorrector.class) {
            if (instance == null) {
                instance = new HZPhotoCorrector();
            }
        }
        return instance;
    }

    /**
     * @type public method: setter method.
     * @description Set max angle of correcting.
     */
    public void setMaxIgnoredDegree(int maxIgnoredDegree) {
        // There is no range check. Because the corrector is a shared instance, the value applies
        // to every later native correction call from any caller.
        this.maxIgnoredDegree = maxIgnoredDegree;
    }

    // Angle that can ignore to avoid correct.
    private int maxIgnoredDegree = 3;

    /**
     * @type method: correcting test method.
     * @description Test if the logo of image can be anti gyro correct out.
     */
    public boolean canBeAntiCorrected(String aImagePath) {
        // An unreadable image returns false without calling native code, the same result as
        // "cannot be anti-corrected".
        if (!isReadableImage(aImagePath)) {
            return false;
        }
        // This is the same native query as needCorrect, with the same threshold; only the state
        // that counts as yes differs.
        int error = CommonJNIInterface.methodGetImgGyroCorrectState(aImagePath, maxIgnoredDegree);
        logCorrectState(error);
        // State 1 means the image can be anti-corrected.
        return error == 1;
    }

    /**
     * @type method: correcting test method.
     * @description Test if the image can be gyro corrected.
     * @param aLogoedImageNamePath Image that is going to be tested.
     */
    public boolean needCorrect(String aLogoedImageNamePath) {
        if (!isReadableImage(aLogoedImageNamePath)) {
            return false;
        }
        int error = CommonJNIInterface.methodGetImgGyroCorrectState(aLogoedImageNamePath, maxIgnoredDegree);
        // Any state other than 0, including -1, returns false.
        logCorrectState(error);
        // State 0 means the image needs to be corrected.
        return error == 0;
    }

    /**
     * Only state -1 is logged; other states pass without a log.
     */
    private void logCorrectState(int aState) {
        // State -1 means the required params are missing.
        if (aState == -1) {
            Log.e("HZPhotoCorrector", "The required params missed.");
        }
    }

    @SuppressWarnings("ConstantConditions")
    private boolean isReadableImage(String aImageName) {
        if (TextUtils.isEmpty(aImageName)) {
            Log.w("HZPhotoCorrector", "Invalid image name.");
            return false;
        }
        aImageName = aImageName.trim();
        File imageFile = new File(aImageName);
        if (imageFile.exists() && imageFile.isFile() && imageFile.canRead()) {
            return true;
        } else {
            Log.w("HZPhotoCorrector", "Invalid image file.");
            return false;
        }
    }


    /**
     * @type public method: gyro correcting.
     * @description Correct a picture directly.
     */
    public int gyroCorrectImage(String aLogoedImageName, String aCorrectedImageName) {
        // Empty names return 6001 without touching the file system. Only the source file is
        // checked for readability, not the target.
        if (TextUtils.isEmpty(aLogoedImageName) || TextUtils.isEmpty(aCorrectedImageName)) {
            Log.w("HZPhotoCorrector", "Invalid image name.");
            return ErrorCode.kErrorInvalidSourceImageFileName;
        }
        File logoedImageFile = new File(aLogoedImageName);
        if (logoedImageFile.exists() && logoedImageFile.isFile() && logoedImageFile.canRead()) {
            // The native result is returned as is, so callers can get native codes as well as the
            // 600x codes.
            return CommonJNIInterface.methodGyroCorrect(aLogoedImageName, aCorrectedImageName, maxIgnoredDegree);
        } else {
            Log.w("HZPhotoCorrector", "Invalid source image file.");
            return ErrorCode.kErrorSourceImageFileCannotRead;
        }
    }

    /**
     * @type public method: gyro anti-correcting.
     * @description Anti-correct a picture directly.
     */
    public int gyroAntiCorrectImage(String aCorrectedImageName, String aUnpackedImageName) {
        if (TextUtils.isEmpty(aCorrectedImageName) || TextUtils.isEmpty(aUnpackedImageName)) {
            Log.w("HZPhotoCorrector", "Invalid image name.");
            return ErrorCode.kErrorInvalidSourceImageFileName;
        }
        File correctedImageFile = new File(aCorrectedImageName);
        if (correctedImageFile.exists() && correctedImageFile.isFile() && correctedImageFile.canRead()) {
            // Unlike correction, anti-correction does not take maxIgnoredDegree.
            return CommonJNIInterface.methodGyroAntiCorrect(aCorrectedImageName, aUnpackedImageName);
        } else {
            Log.w("HZPhotoCorrector", "Invalid source image file.");
            return ErrorCode.kErrorSourceImageFileCannotRead;
        }
    }


    /**
     * @type interface: callback of corrector getting logo position operation.
     * @description Callback when the logo position of photo after correct is get.
     */
    public interface IGetLogoPositionCallback {
        /**
         * @type public method: getting logo position callback.
         * @description Report the error when operation failed.
         * @param error Error object which describe the failed detail.
         */
        void onError(HZPhotoCorrector.Error error);
        /**
         * @type public method: getting logo position callback.
         * @description Report the logo position when operation succeed.
         * @param angleH Coordinate of H-Axis of logo after correct.
         * @param angleP Coordinate of P-Axis of logo after correct.
         */
        void onLogoPositionReceived(float angleH, float angleP);
    }

    /**
     * @type public method: get position of correct photo.
     * @description Get the position of logo on photo after correct.
     */
    public void getLogoPositionFromCorrectedPhotoFile(String aLogoedImageFilePath, IGetLogoPositionCallback aCallback) {
        // The callback runs synchronously on the calling thread before this method returns.
        // Without a callback the call only logs.
        if (aCallback == null) {
            Log.e("HZPhotoCorrector", "The getting logo position callback is empty");
            return;
        }
        // This starts as the 6000 default and is overwritten in both branches before it is
        // reported.
        Error error = new Error();
        if (isReadableImage(aLogoedImageFilePath)) {
            // Declare and initialize logoPos.
            final int logoPosLength = 2;
            // [0] -- h
            // [1] -- p
            double[] logoPos = new double[logoPosLength];
            int errorCode = TextUtils.isEmpty(aLogoedImageFilePath) ? -11 :
                    CommonJNIInterface.QueryLogoPos(aLogoedImageFilePath, logoPos);
            error.errorCode = errorCode;
            if (error.getErrorCode() != 0) {
                // A nonzero native code is included in the message; for example, 5 gives "Get logo
                // position failed.(5)".
                error.errorMsg = String.format(
                        Locale.US,
                        "Get logo position failed.(%d)",
                        error.getErrorCode());
                aCallback.onError(error);
            } else {
                // The doubles are narrowed to float. Index 0 is h and index 1 is p.
                aCallback.onLogoPositionReceived((float)logoPos[0], (float)logoPos[1]);
            }
        } else {
            // An unreadable file is reported as 6002 through onError, not by returning early.
            error.errorCode = ErrorCode.kErrorSourceImageFileCannotRead;
            error.errorMsg = "The photo file cannot be read.";
            aCallback.onError(error);
            Log.e("HZPhotoCorrector", error.getErrorMsg());
        }
    }


    /**
     * @type error class
     * @description Error of HZPhotoCorrector.
     */
    public static class Error implements ProcessorError, ImagingError {
        /**
         * The outer class writes these private fields directly. Until then they hold a generic
         * code and message.
         */
        private int errorCode = 6000;

        private String errorMsg = "Unknown error of HZPhotoCorrector.";

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
