/*
 * Reports the first reply of a command as success, with the event parsed from the reply's command
 * name; failures and timeouts go to the same callback through the base class.
 */
package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.cameramanager.HZICommandCommonResultCallback;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;

/**
 * Reports a command's reply as success, or its failure.
 */
public class CommonResultListener extends BaseCommandCallback {

    /**
     * Kept here as its own field for onSucceed, since the base class holds the same object
     * privately as its failure callback.
     */
    private final HZICommandCommonResultCallback callback;

    public CommonResultListener(HZICommandCommonResultCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        // Without a callback the reply is ignored, but it still counts as handled.
        if (callback != null) {
            callback.onSucceed(CameraUtils.parseEventType(((ResponseMessage) message).getCommandName()));
        }
        return true;
    }
}
