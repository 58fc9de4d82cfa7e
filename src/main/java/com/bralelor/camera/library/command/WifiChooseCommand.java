/*
 * Builds the wifiChoose request, whose channel the constructor clamps to the range 0 to 11 before
 * encoding.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class WifiChooseCommand extends CameraCommand {

    private int wifiChannel;

    public WifiChooseCommand(int mWifiChannel) {
        // For example, 14 becomes 11 and -1 becomes 0.
        wifiChannel = Math.max(0, Math.min(mWifiChannel, 11));
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"wifiChannel\":%d", wifiChannel);
    }

    @Override
    public String getEventName() {
        return "wifiChoose";
    }
}
