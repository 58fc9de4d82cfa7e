/*
 * Builds the setSysTime request, placing the caller's time string between quotes exactly as given,
 * with no parsing or format check.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class SetSysTimeCommand extends CameraCommand {

    private String sysTime;

    public SetSysTimeCommand(String mSysTime) {
        sysTime = mSysTime;
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"sysTime\":\"%s\"", sysTime);
    }

    @Override
    public String getEventName() {
        return "setSysTime";
    }
}
