/*
 * Reads a getFileNameList reply into photoNameList, and into photoNameObjList for object items,
 * and then calls notifySucceed followed by notifyDataLoaded, both supplied by subclasses. Items in
 * "fileList" may be plain names or objects with name, type, thumbnail and extText, and each item
 * adds its name to photoNameList either way. A reply without "fileList" still succeeds, with an
 * empty name list.
 */
package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.cameramanager.HZICommandCommonResultCallback;
import com.bralelor.camera.library.command.CameraUtils;
import com.bralelor.camera.library.protocol.ResponseMessage;
import com.bralelor.camera.library.protocol.message.CommandMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a "getFileNameList" reply. Its "fileList" holds group names, or objects with name, type,
 * thumbnail and extension text; the object list stays null for a list of names.
 */
public abstract class CallbackBase extends BaseCommandCallback {

    /**
     * Created on the first object item; not reset at the start of a reply, unlike photoNameList.
     */
    protected ArrayList<HZCameraManager.HZPhotoName> photoNameObjList = null;

    protected ArrayList<String> photoNameList = null;

    public CallbackBase(HZICommandCommonResultCallback callback) {
        super(callback);
    }

    @Override
    public boolean onResponse(CommandMessage message) {
        ResponseMessage responseMessage = (ResponseMessage) message;
        JSONArray fileList = responseMessage.getJson().optJSONArray("fileList");
        // A new list on each reply, so the names are those of the latest reply only.
        photoNameList = new ArrayList<>();
        for (int i = 0; fileList != null && i < fileList.length(); i++) {
            JSONObject item = fileList.optJSONObject(i);
            // optJSONObject gives null for anything that is not an object, and that item is then
            // taken as a name through optString, e.g. a number 3 becomes "3".
            if (item == null) {
                photoNameList.add(fileList.optString(i));
                continue;
            }
            if (photoNameObjList == null) {
                photoNameObjList = new ArrayList<>();
            }
            HZCameraManager.HZPhotoName photoName = new HZCameraManager.HZPhotoName();
            // optString gives "" for a missing field, so an object without a name still adds "" to
            // both lists.
            photoName.mName = item.optString("name");
            photoName.setType(item.optString("type"));
            photoName.mBase64Thumbnail = item.optString("thumbnail");
            photoName.mExtText = item.optString("extText");
            photoNameObjList.add(photoName);
            photoNameList.add(photoName.mName);
        }
        // Success is reported before the data is announced, and both come after the lists are
        // complete.
        notifySucceed(CameraUtils.parseEventType(responseMessage.getCommandName()));
        notifyDataLoaded();
        // Returns true; the multi-reply handlers return false only for their interim states.
        return true;
    }

    protected abstract void notifySucceed(HZCameraEvent event);

    protected abstract void notifyDataLoaded();
}
