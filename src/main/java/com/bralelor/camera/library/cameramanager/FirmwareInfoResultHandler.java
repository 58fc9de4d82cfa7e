/*
 * Parses a "getFirmwareInfo" reply into an HZFirmwareInfoModel and hands it, followed by a success
 * event, to the read callback. The failure callback is passed on to BaseCommandCallback, and the
 * owner argument is not stored.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.callback.BaseCommandCallback;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.protocol.DeviceResponse;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;

/**
 * Turns a "getFirmwareInfo" response into an HZFirmwareInfoModel for the read callback.
 */
class FirmwareInfoResultHandler extends BaseCommandCallback {

    final HZFirmwareManager.HZIReadFirmwareInfoCallback resultCallback;

    FirmwareInfoResultHandler(HZFirmwareManager owner,
                              HZICameraCommandResultCallback.IFailureCallback callback,
                              HZFirmwareManager.HZIReadFirmwareInfoCallback resultCallback) {
        super(callback);
        this.resultCallback = resultCallback;
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        // The cast holds for the messages CommandDispatcher.deliver builds, each a
        // PhotoDataResponse or a DeviceResponse.
        ResponseMessage responseMessage = (ResponseMessage) message;
        HZCameraEvent event = CameraUtils.parseEventType(responseMessage.getCommandName());
        // A reply under any other messageName is accepted without reaching the callback.
        if (responseMessage.getCommandName().equals("getFirmwareInfo")) {
            HZFirmwareInfoModel infoModel = HZFirmwareInfoModel.fromResponse((DeviceResponse) responseMessage);
            if (this.resultCallback != null) {
                // The model arrives before onSucceed, so a listener already has the data when the
                // success event comes. With a null callback the reply is parsed and dropped.
                this.resultCallback.onFirmwareInfoReceived(infoModel);
                this.resultCallback.onSucceed(event);
            }
        }
        // True even when nothing was delivered, so no further reply is awaited for this request.
        return true;
    }
}
