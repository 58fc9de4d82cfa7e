/*
 * Firmware-package command. Unlike the JSON commands, it extends StreamUploadTask, giving the
 * identifier and declared length to the superclass and the data through setInputStream.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.task.StreamUploadTask;

import java.io.InputStream;

public class UpgradePatchCommand extends StreamUploadTask {

    public UpgradePatchCommand (InputStream inputStream, String identifier, long fileLen) {
        super(identifier, fileLen);
        setInputStream(inputStream);
    }

    @Override
    public String getEventName() {
        return "recvUpgradePatch";
    }
}
