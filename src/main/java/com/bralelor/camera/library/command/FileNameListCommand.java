/*
 * Builds the getFileNameList request with a version number, adding fileIndex only when the index
 * is zero or greater.
 */
package com.bralelor.camera.library.command;

import java.util.Locale;

public class FileNameListCommand extends CameraCommand {

    private int version = 0;
    private int fileIndex = -1;

    /**
     * Passing -1 as the index leaves fileIndex out of the body.
     */
    public FileNameListCommand(int ver) {
        this(ver, -1);
    }

    public FileNameListCommand(int ver, int mFileIndex) {
        fileIndex = mFileIndex;
        version = ver;
        send();
    }

    @Override
    protected String buildBody() {
        final String mainContent = String.format(Locale.US, ", \"version\":%d", version);
        // For example, version 2 with index 5 gives `, "version":2, "fileIndex":5`. Version 2 with
        // index -1 gives only `, "version":2`.
        if (fileIndex >= 0) {
            return String.format(Locale.US, "%s, \"fileIndex\":%d", mainContent, fileIndex);
        }
        else {
            return mainContent;
        }
    }

    @Override
    public String getEventName() {
        return "getFileNameList";
    }

}
