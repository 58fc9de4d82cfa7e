// Stand-in for React Native (react-android), whose bridge needs its native libraries and is not on
// Maven Central (0.20.1 there lacks the members the app calls). Plain Java doing the same job.
package com.facebook.react.bridge;

/** A JS array. */
public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    boolean getBoolean(int index);

    int getInt(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);
}
