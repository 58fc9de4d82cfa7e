/*
 * Sends any failure of a dispatched command to an optional failure callback, with the event parsed
 * from the command name, and reports a timeout as a failure with code 2004. Subclasses handle the
 * command's replies.
 */
package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.cameramanager.HZICameraCommandResultCallback;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.protocol.CommandListener;

/**
 * Dispatcher listener whose failures and timeouts (code 2004) go to one failure callback.
 */
public abstract class BaseCommandCallback implements CommandListener {

    private final HZICameraCommandResultCallback.IFailureCallback callback;

    public BaseCommandCallback(HZICameraCommandResultCallback.IFailureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String commandName, int code) {
        // Without a callback, failures and timeouts are dropped.
        if (callback != null) {
            callback.onFailed(CameraUtils.parseEventType(commandName), code);
        }
    }

    @Override
    public void onTimeout(String timeoutEvt) {
        // The timed-out event name is taken as the command name, so the event is parsed the same
        // way as for any other failure.
        onFailure(timeoutEvt, 2004);
    }
}
