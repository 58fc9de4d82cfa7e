package com.bralelor.camera.library.protocol;

import org.json.JSONObject;

/**
 * A reply that is JSON only.
 */
public class DeviceResponse extends ResponseMessage {

    DeviceResponse(JSONObject json) {
        super(json, TYPE_JSON);
    }
}
