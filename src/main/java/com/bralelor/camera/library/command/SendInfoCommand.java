/*
 * Builds the sendInfoCmd request. The constructor takes no arguments, and the body always carries
 * the fixed wbValue string "start".
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class SendInfoCommand extends CameraCommand {

    private String wbValue = "start";

    public SendInfoCommand() {
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"wbValue\":\"%s\"", wbValue);
    }

    @Override
    public String getEventName() {
        return "sendInfoCmd";
    }
}
