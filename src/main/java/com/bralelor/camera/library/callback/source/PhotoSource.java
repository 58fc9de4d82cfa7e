package com.bralelor.camera.library.callback.source;

/**
 * The camera files that make up one photo, and the local name each is saved under.
 */
public abstract class PhotoSource {

    private final String photoName;

    protected PhotoSource(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoName() {
        return photoName;
    }

    public abstract int getFileCount();

    /**
     * The file's name on the camera.
     */
    public abstract String getFileName(int i);

    /**
     * -1 when the name is not one of this photo's files.
     */
    public abstract int indexOfFileName(String responsePhotoName);

    /**
     * null for an index that is not one of this photo's files.
     */
    public abstract String getSavedFileName(int index);
}
