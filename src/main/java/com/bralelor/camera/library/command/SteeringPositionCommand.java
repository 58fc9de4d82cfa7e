/*
 * Builds the setSteeringPosition request from two integers, a position and an action time, both
 * sent unchanged.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class SteeringPositionCommand extends CameraCommand {

    private int steeringPosition;
    private int actionTime;

    public SteeringPositionCommand(int mSteeringPosition, int mActionTime) {
        steeringPosition = mSteeringPosition;
        actionTime = mActionTime;
        // For example, (90, 500) gives `, "steeringPosition":90, "actionTime":500`.
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"steeringPosition\":%d, \"actionTime\":%d", steeringPosition, actionTime);
    }

    @Override
    public String getEventName() {
        return "setSteeringPosition";
    }

}
