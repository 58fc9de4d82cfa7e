/*
 * Turns a system info response into an HZSystemInfoModel for a read-system-info callback. The
 * failure callback goes to the base class. onResponse maps the command name to an event and
 * handles only a sendInfoCmd response, which is parsed with HZSystemInfoModel.fromResponse.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.callback.BaseCommandCallback;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.protocol.DeviceResponse;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;

class SystemInfoResultHandler
        extends BaseCommandCallback {

    final HZCameraSettings.HZIReadSystemInfoCallback resultCallback;

    SystemInfoResultHandler(HZCameraSettings owner,
                                   HZICameraCommandResultCallback.IFailureCallback callback,
                                   HZCameraSettings.HZIReadSystemInfoCallback resultCallback) {
        super(callback);
        this.resultCallback = resultCallback;
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        ResponseMessage responseMessage = (ResponseMessage) message;
        HZCameraEvent event = CameraUtils.parseEventType(responseMessage.getCommandName());
        if (responseMessage.getCommandName().equals("sendInfoCmd")) {
            DeviceResponse response = (DeviceResponse) responseMessage;
            HZSystemInfoModel infoModel = HZSystemInfoModel.fromResponse(response);
            // A null callback skips both calls; otherwise the model is delivered before onSucceed.
            if (this.resultCallback != null) {
                this.resultCallback.onSystemInfoReceived(infoModel);
                this.resultCallback.onSucceed(event);
            }
        }
        // true is returned for every response, whether or not it was sendInfoCmd.
        return true;
    }

}
