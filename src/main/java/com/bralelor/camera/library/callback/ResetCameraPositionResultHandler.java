/*
 * Handles the two replies of a steering command: "start" calls onRotateStart and returns false,
 * and any other reply calls onRotateEnd and returns true. Failures and timeouts go to the same
 * delegate through the base class.
 */
package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;

/**
 * The camera answers a steering command with "start", then "end" once it has turned.
 */
public class ResetCameraPositionResultHandler extends BaseCommandCallback {

    private final HZCameraManager.HZIResetCameraPositionDelegate delegate;

    public ResetCameraPositionResultHandler(HZCameraManager.HZIResetCameraPositionDelegate delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        String state = ((ResponseMessage) message).getJson().optString("state");
        // optString gives "" when "state" is missing, so such a reply counts as the end.
        if (state.equals("start")) {
            delegate.onRotateStart();
            // Returns false, as the multi-reply handlers do for their interim states.
            return false;
        }
        delegate.onRotateEnd();
        return true;
    }
}
