/*
 * Builds the deletePartFile request, which sends a count together with a JSON array of the
 * resource file names to delete.
 */
package com.bralelor.camera.library.command;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 删除指定文件名的资源文件
 */
public class DeletePartFileCommand extends CameraCommand {

    /**
     * The count stays 0 when the list is null.
     */
    private int fileNum;
    private ArrayList<String> fileNames;

    public DeletePartFileCommand(ArrayList<String> mFileNames) {
        fileNames = mFileNames;
        if (fileNames != null) {
            fileNum = fileNames.size();
        }
        send();
    }

    @Override
    protected String buildBody() {
        if (fileNum <= 0) {
            return null;
        }
        // JSONArray quotes and escapes each name, so names containing quotes still give valid
        // JSON.
        JSONArray jsonArr = new JSONArray(fileNames);
        return String.format(Locale.US, ", \"fileNum\":%d, \"fileName\":%s", fileNum, jsonArr.toString());
    }


    @Override
    public String getEventName() {
        return "deletePartFile";
    }
}
