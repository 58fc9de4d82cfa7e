package com.bralelor.camera.library.protocol;

import com.bralelor.camera.library.protocol.message.CommandMessage;

import org.json.JSONObject;

/**
 * A reply from the camera: its JSON, and for type 6 the file bytes that came after it.
 */
public class ResponseMessage extends CommandMessage {

    public static final int TYPE_JSON = 1;

    public static final int TYPE_FILE = 6;

    private final JSONObject json;

    private final int type;

    ResponseMessage(JSONObject json, int type) {
        this.json = json;
        this.type = type;
    }

    public String getCommandName() {
        return json.optString("messageName");
    }

    public int getType() {
        return type;
    }

    public String getRequestId() {
        return json.optString("requestId");
    }

    public JSONObject getJson() {
        return json;
    }
}
