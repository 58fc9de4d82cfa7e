/*
 * Handles the replies of takePhoto by their "state": "start", "steering" with a position,
 * "capture" with a photo name and index, and "end". Each state calls the delegate method for it,
 * and only "end" returns true. Any other state is ignored, and failures and timeouts go to the
 * same delegate through the base class.
 */
package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.cameramanager.HZCameraSettings;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;

import org.json.JSONObject;

/**
 * The camera answers takePhoto with "start", then per shot its steering position and its capture,
 * then "end".
 */
public class TakePhotoResultHandler extends BaseCommandCallback {

    private final HZCameraManager.HZITakePhotoProgressDelegate delegate;

    public TakePhotoResultHandler(HZCameraManager.HZITakePhotoProgressDelegate delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        JSONObject json = ((ResponseMessage) message).getJson();
        String state = json.optString("state");
        if (state.equals("start")) {
            delegate.onTakePhotoStart();
        } else if (state.equals("steering")) {
            // Falls back to kUnknown when no position value matches.
            HZCameraSettings.HZSteeringEnginePosition position = HZCameraSettings.HZSteeringEnginePosition.kUnknown;
            for (HZCameraSettings.HZSteeringEnginePosition value : HZCameraSettings.HZSteeringEnginePosition.values()) {
                // optInt gives 0 when "position" is missing or not a number, so such a reply
                // matches the position whose value is 0, if any; the scan does not stop, so with
                // duplicate values the last one wins.
                if (value.getValue() == json.optInt("position")) {
                    position = value;
                }
            }
            delegate.onValidateLight(position);
        } else if (state.equals("capture")) {
            // A missing photoIndex reads as 0 and a missing photoName as "", and the third
            // argument is always true here.
            delegate.onCapture(json.optString("photoName"), json.optInt("photoIndex"), true);
        } else if (state.equals("end")) {
            delegate.onTakePhotoEnd();
            return true;
        }
        // "start", "steering", "capture" and unknown states all return false.
        return false;
    }
}
