package com.bralelor.camera.library.protocol;

import org.json.JSONObject;

/**
 * A reply carrying a file: the photo's name, its group and its bytes.
 */
public class PhotoDataResponse extends ResponseMessage {

    public String photoName;

    public String name;

    public byte[] data;

    PhotoDataResponse(JSONObject json, byte[] data) {
        super(json, TYPE_FILE);
        this.photoName = json.optString("photoName");
        this.name = json.optString("name");
        this.data = data;
    }
}
