/*
 * Construction itself calls send(), issuing an empty-body "deleteAllFile" request, so creating the
 * object is enough.
 */
package com.bralelor.camera.library.command;

/**
 * 删除镜头里的所有照片
 */
public class DeleteAllPhotosCommand extends CameraCommand {

    public DeleteAllPhotosCommand() {
        send();
    }

    @Override
    protected String buildBody() {
        return "";
    }

    @Override
    public String getEventName() {
        return "deleteAllFile";
    }
}
