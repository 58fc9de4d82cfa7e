// Stand-in for React Native (react-android), whose bridge needs its native libraries and is not on
// Maven Central (0.20.1 there lacks the members the app calls). Plain Java doing the same job.
package com.facebook.react.bridge;

/** A JS object. The typed getters throw when the key is missing. */
public interface ReadableMap {
    ReadableMapKeySetIterator keySetIterator();

    ReadableType getType(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    double getDouble(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);
}
