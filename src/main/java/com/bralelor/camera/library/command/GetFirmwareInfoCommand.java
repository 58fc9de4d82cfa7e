package com.bralelor.camera.library.command;

/**
 * Reads the camera's model, firmware version and what the firmware supports.
 */
public class GetFirmwareInfoCommand extends CameraCommand {

    public GetFirmwareInfoCommand() {
        send();
    }

    @Override
    protected String buildBody() {
        return "";
    }

    @Override
    public String getEventName() {
        return "getFirmwareInfo";
    }
}
