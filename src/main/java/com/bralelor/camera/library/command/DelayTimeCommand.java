/*
 * Builds the setDelayTimeHardware request, sending the caller's integer time unchanged with no
 * range check.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class DelayTimeCommand extends CameraCommand {

    private int time = 0;

    public DelayTimeCommand(int mTime) {
        time = mTime;
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"time\":%d", time);
    }

    @Override
    public String getEventName() {
        return "setDelayTimeHardware";
    }

}
