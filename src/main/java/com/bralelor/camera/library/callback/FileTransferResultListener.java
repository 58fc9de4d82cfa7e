/*
 * Passes an upload's progress percentages to the callback, reports the reply as success with the
 * event parsed from its command name, and leaves failures and timeouts to the base class.
 */
package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.cameramanager.HZIFileTransferResultCallback;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;

/**
 * Forwards an upload's progress, and its reply as success, or its failure.
 */
public class FileTransferResultListener extends BaseCommandCallback {

    private final HZIFileTransferResultCallback callback;

    public FileTransferResultListener(HZIFileTransferResultCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void onProgress(int percentage) {
        // Unlike failures, progress and replies do not check for null, so this listener needs a
        // non-null callback.
        callback.onProgress(percentage);
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        callback.onSucceed(CameraUtils.parseEventType(((ResponseMessage) message).getCommandName()));
        return true;
    }
}
