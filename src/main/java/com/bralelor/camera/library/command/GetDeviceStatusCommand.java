/*
 * Construction itself calls send(), issuing an empty-body "getDeviceStatus" request, so creating
 * the object is enough.
 */
package com.bralelor.camera.library.command;

/**
 * Reads the camera's settings state.
 */
public class GetDeviceStatusCommand extends CameraCommand {

    public GetDeviceStatusCommand() {
        send();
    }

    @Override
    protected String buildBody() {
        return "";
    }

    @Override
    public String getEventName() {
        return "getDeviceStatus";
    }
}
