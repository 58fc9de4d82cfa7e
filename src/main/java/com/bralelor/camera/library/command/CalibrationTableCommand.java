/*
 * Builds the getCalibrationTable request, which names one file and always adds the fixed
 * supportList ["LD"].
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class CalibrationTableCommand extends CameraCommand {

    private String fileName;

    public CalibrationTableCommand(String mFileName) {
        // The field must be set before send(), because send() reads it through buildBody().
        fileName = mFileName;
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"fileName\":\"%s\", \"supportList\": [\"LD\"]", fileName);
    }

    @Override
    public String getEventName() {
        return "getCalibrationTable";
    }

}
