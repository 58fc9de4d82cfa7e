/*
 * Keeps the taking-photo modes that both this library and the connected camera support, and sets
 * the camera's mode when the requested one is among them. deviceModes is fixed at construction and
 * holds the library's native modes in sorted order; supportedModes caches their intersection with
 * the modes the firmware reports. querySupportedModes fills the cache through a firmware info
 * fetch, and setTakingPhotoMode checks its request against the result. clearSupportedModes forces
 * the next query to fetch again.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import com.bralelor.camera.library.callback.CommonResultListener;
import com.bralelor.camera.library.command.TakePhotoTypeCommand;
import com.bralelor.camera.library.protocol.CommandDispatcher;
import com.velvilix.camera.basic.helper.tools.ValueList;

import java.util.ArrayList;
import java.util.Collections;

class HZCameraTakingPhotoModeManager {

    private static HZCameraTakingPhotoModeManager instance;

    static HZCameraTakingPhotoModeManager sharedManager() {
        synchronized (HZCameraTakingPhotoModeManager.class) {
            if (instance == null) {
                instance = new HZCameraTakingPhotoModeManager();
            }
        }
        return instance;
    }

    private HZCameraTakingPhotoModeManager() {
        this.deviceModes = new ArrayList<>();
        // A null or empty native array leaves deviceModes empty, and updateSupportedModes then
        // never builds a cache.
        if (HZFirmwareInfoModel.HZNativeTakingPhotoMode.supportedValues != null &&
                HZFirmwareInfoModel.HZNativeTakingPhotoMode.supportedValues.length > 0) {
            int[] nativeModes = HZFirmwareInfoModel.HZNativeTakingPhotoMode.supportedValues;
            for (int mode : nativeModes) {
                this.deviceModes.add(mode);
            }
        }
        Collections.sort(this.deviceModes);
    }

    /**
     * The same list object is handed to result callbacks and later cleared in place by
     * updateSupportedModes or clearSupportedModes.
     */
    ArrayList<Integer> supportedModes = null;

    private ArrayList<Integer> deviceModes = null;

    interface ISupportedTakingPhotoModesResult {
        void onSupported(ArrayList<Integer> supportedModes);
    }

    void setTakingPhotoMode(
            final HZCameraStateModel.HZTakingPhotoMode photoMode,
            final HZICommandCommonResultCallback callback,
            final CommandDispatcher connection) {
        // A null connection fails with code 2002 before any mode query is made.
        if (connection == null) {
            Log.w("HZCameraTakingPhotoModeManager", "Cannot set taking photo mode.");
            callback.onFailed(HZCameraEvent.kSetTakingPhotoMode, 2002);
            return;
        }
        querySupportedModes(new ISupportedTakingPhotoModesResult() {
            @Override
            public void onSupported(ArrayList<Integer> supportedModes) {
                if (supportedModes == null || supportedModes.size() <= 0) {
                    Log.e("HZCameraTakingPhotoModeManager", "Unsupported taking photo mode: " + photoMode.getValue());
                    callback.onFailed(HZCameraEvent.kSetTakingPhotoMode,
                            HZErrorCode.HZErrorCodeUnsupportedTakingPhotoMode);
                } else if (supportedModes.contains(photoMode.getValue())) {
                    TakePhotoTypeCommand command;
                    // kDIY, kBLC and kLongExposure are sent as the kNormal value; every other
                    // supported mode is sent as its own value.
                    if (photoMode == HZCameraStateModel.HZTakingPhotoMode.kDIY ||
                            photoMode == HZCameraStateModel.HZTakingPhotoMode.kBLC ||
                            photoMode == HZCameraStateModel.HZTakingPhotoMode.kLongExposure) {
                        command = new TakePhotoTypeCommand(HZCameraStateModel.HZTakingPhotoMode.kNormal.getValue());
                    } else {
                        command = new TakePhotoTypeCommand(photoMode.getValue());
                    }
                    connection.execute(command, new CommonResultListener(callback));
                } else {
                    Log.e("HZCameraTakingPhotoModeManager", "Unsupported taking photo mode: " + photoMode.getValue());
                    callback.onFailed(HZCameraEvent.kSetTakingPhotoMode,
                            HZErrorCode.HZErrorCodeUnsupportedTakingPhotoMode);
                }
            }
        });
    }

    /**
     * Synchronized with updateSupportedModes; afterwards the next query skips the cache and
     * fetches again.
     */
    synchronized void clearSupportedModes() {
        if (this.supportedModes != null) {
            this.supportedModes.clear();
        }
        this.supportedModes = null;
    }

    void querySupportedModes(final ISupportedTakingPhotoModesResult result) {
        if (result != null) {
            // Only a cached list of two or more modes is reused, so a cache holding just mode 1
            // leads to a new firmware fetch. A null result does nothing at all.
            if (this.supportedModes != null && this.supportedModes.size() > 1) {
                result.onSupported(this.supportedModes);
                return;
            }
            // Mode 1 is seeded and applied first, so while the fetch is pending the cache holds
            // [1] if the library supports mode 1.
            final ValueList<Integer> nativeSupportedModes = new ValueList<>();
            nativeSupportedModes.add(1);
            updateSupportedModes(nativeSupportedModes);
            HZCameraConfigure.sharedConfigure().fetchFirmwareInfo(new HZCameraConfigure.IFirmwareInfoReceived() {
                @Override
                public void onFirmwareInfoReceived(HZFirmwareInfoModel firmwareInfoModel) {
                    if (firmwareInfoModel != null) {
                        ValueList<Integer> modes = firmwareInfoModel.mSupportPhotoMode;
                        if (modes != null) {
                            // For example, deviceModes [1, 2, 5] with firmware modes [5, 3] gives
                            // [1, 5, 3], which updateSupportedModes sorts and filters to [1, 5].
                            nativeSupportedModes.addAll(modes.getList());
                        }
                        updateSupportedModes(nativeSupportedModes);
                        if (result != null) {
                            // Results always receive a non-null list; a cache left null by the
                            // update is replaced with a new empty list.
                            if (supportedModes == null) {
                                supportedModes = new ArrayList<>();
                            }
                            result.onSupported(supportedModes);
                        }
                    } else {
                        Log.v("HZCameraTakingPhotoModeManager", "Failed to query supported capture mode.");
                        if (result != null) {
                            if (supportedModes == null) {
                                supportedModes = new ArrayList<>();
                            }
                            result.onSupported(supportedModes);
                        }
                    }
                }

                @Override
                public void onFailed(HZCameraEvent event, int code) {
                    Log.v("HZCameraTakingPhotoModeManager", "Failed to query supported capture mode.");
                    if (result != null) {
                        if (supportedModes == null) {
                            supportedModes = new ArrayList<>();
                        }
                        result.onSupported(supportedModes);
                    }
                }
            });
        }
    }

    /**
     * The old cache is emptied and dropped first, so an empty library list or empty input leaves
     * supportedModes null. The new list follows the sorted firmware order and keeps only entries
     * found in deviceModes.
     */
    private synchronized void updateSupportedModes(ValueList<Integer> nativeModes) {
        if (this.supportedModes != null) {
            this.supportedModes.clear();
            this.supportedModes = null;
        }
        if (this.deviceModes == null || this.deviceModes.size() <= 0) {
            Log.w("HZCameraTakingPhotoModeManager", "No taking photo mode supported by stitch SDK.");
            return;
        }
        if (nativeModes == null || nativeModes.size() <= 0) {
            Log.w("HZCameraTakingPhotoModeManager", "Update empty taking photo modes.");
            Log.w("HZCameraTakingPhotoModeManager", "No taking photo mode supported in camera.");
            return;
        }
        ArrayList<Integer> firmwareModes = nativeModes.getList();
        Collections.sort(firmwareModes);
        this.supportedModes = new ArrayList<>();
        for (Integer mode : firmwareModes) {
            if (this.deviceModes.contains(mode)) {
                this.supportedModes.add(mode);
            }
        }
    }

}
