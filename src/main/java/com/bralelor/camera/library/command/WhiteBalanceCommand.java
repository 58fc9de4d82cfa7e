/*
 * Builds the setWhiteBalance request, sending the caller's integer wbValue unchanged with no range
 * check.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class WhiteBalanceCommand extends CameraCommand {

    private int wbValue;

    public WhiteBalanceCommand(int mWbValue) {
        wbValue = mWbValue;
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"wbValue\":%d", wbValue);
    }

    @Override
    public String getEventName() {
        return "setWhiteBalance";
    }
}
