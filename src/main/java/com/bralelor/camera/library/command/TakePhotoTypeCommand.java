/*
 * Builds the takePhotoType request, sending the capture mode as the integer snapType, unchanged.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class TakePhotoTypeCommand extends CameraCommand {

    private int snapType;

    public TakePhotoTypeCommand(int mSnapType) {
        snapType = mSnapType;
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"snapType\":%d", snapType);
    }

    @Override
    public String getEventName() {
        return "takePhotoType";
    }

}
