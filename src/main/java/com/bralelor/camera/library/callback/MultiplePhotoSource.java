package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.callback.source.PhotoSource;

/**
 * A photo kept on the camera as a group of four shots, 0.jpg to 3.jpg.
 */
public class MultiplePhotoSource extends PhotoSource {

    private static final int FILE_COUNT = 4;

    public MultiplePhotoSource(String photoName) {
        super(photoName);
    }

    /**
     * The shot index a file name carries, e.g. 3 for "3.jpg"; -1 when there is none.
     */
    public static int parsePhotoIndex(String photoName) {
        if (photoName == null) {
            return -1;
        }
        int dot = photoName.lastIndexOf('.');
        try {
            return Integer.parseInt(dot < 0 ? photoName : photoName.substring(0, dot));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public int getFileCount() {
        return FILE_COUNT;
    }

    @Override
    public String getFileName(int i) {
        return i + ".jpg";
    }

    @Override
    public int indexOfFileName(String responsePhotoName) {
        int index = parsePhotoIndex(responsePhotoName);
        return index < FILE_COUNT ? index : -1;
    }

    @Override
    public String getSavedFileName(int index) {
        return index >= 0 && index < FILE_COUNT ? getFileName(index) : null;
    }
}
