/*
 * Turns a device status response into a state model for a read-state callback. The base callback
 * gets the failure callback. onResponse maps the command name to an event, and only a
 * getDeviceStatus response is cast to DeviceResponse and parsed with
 * HZCameraStateModel.fromResponse.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.callback.BaseCommandCallback;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.protocol.DeviceResponse;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;

class CameraStateResultHandler extends BaseCommandCallback {

    final HZCameraSettings.HZIReadCameraStateCallback stateCallback;

    CameraStateResultHandler(CameraStateManager manager,
                                    HZICameraCommandResultCallback.IFailureCallback callback,
                                    HZCameraSettings.HZIReadCameraStateCallback stateCallback) {
        super(callback);
        this.stateCallback = stateCallback;
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        ResponseMessage responseMessage = (ResponseMessage) message;
        HZCameraEvent event = CameraUtils.parseEventType(responseMessage.getCommandName());
        if (responseMessage.getCommandName().equals("getDeviceStatus")) {
            DeviceResponse response = (DeviceResponse) responseMessage;
            HZCameraStateModel stateModel = HZCameraStateModel.fromResponse(response);
            // The model is delivered before onSucceed, so the callback sees the state first; a
            // null callback skips both calls.
            if (this.stateCallback != null) {
                this.stateCallback.onCameraStateReceived(stateModel);
                this.stateCallback.onSucceed(event);
            }
        }
        // true is returned for every response, matching or not.
        return true;
    }
}
