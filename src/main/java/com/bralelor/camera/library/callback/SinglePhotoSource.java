package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.callback.source.PhotoSource;

/**
 * A photo kept on the camera as one file of the photo's own name.
 */
public class SinglePhotoSource extends PhotoSource {

    public SinglePhotoSource(String photoName) {
        super(photoName);
    }

    @Override
    public int getFileCount() {
        return 1;
    }

    @Override
    public String getFileName(int i) {
        return getPhotoName();
    }

    @Override
    public int indexOfFileName(String responsePhotoName) {
        return getPhotoName().equals(responsePhotoName) ? 0 : -1;
    }

    @Override
    public String getSavedFileName(int index) {
        return index == 0 ? getPhotoName() : null;
    }
}
