/*
 * Builds the getOnePicture request, which asks the camera for one picture by its fileName and
 * pictureName. Both values are placed between quotes exactly as given.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class GetOnePictureCommand extends CameraCommand {

    private String fileName;
    private String pictureName;

    public GetOnePictureCommand(String mFileName, String mPictureName) {
        fileName = mFileName;
        // Both fields must be assigned before send(), because send() reads them through
        // buildBody().
        pictureName = mPictureName;
        send();
    }

    @Override
    protected String buildBody() {
        return String.format(Locale.US, ", \"fileName\":\"%s\", \"pictureName\":\"%s\"", fileName, pictureName);
    }

    @Override
    public String getEventName() {
        return "getOnePicture";
    }

}
