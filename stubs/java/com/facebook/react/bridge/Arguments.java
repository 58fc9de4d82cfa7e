// Stand-in for React Native (react-android), whose bridge needs its native libraries and is not on
// Maven Central (0.20.1 there lacks the members the app calls). Plain Java doing the same job.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Makes the maps and arrays that cross the bridge; they keep their values in insertion order. */
public class Arguments {

    public static WritableMap createMap() {
        return new BridgeMap();
    }

    public static WritableArray createArray() {
        return new BridgeArray();
    }

    private static final class BridgeMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Object get(String name) {
            // A missing key throws IllegalArgumentException here, whereas React Native's own maps
            // throw its NoSuchKeyException, so code that catches that type will not catch this.
            if (!values.containsKey(name)) throw new IllegalArgumentException("No such key: " + name);
            return values.get(name);
        }

        @Override public ReadableMapKeySetIterator keySetIterator() {
            final Iterator<String> it = new ArrayList<>(values.keySet()).iterator();
            return new ReadableMapKeySetIterator() {
                @Override public boolean hasNextKey() { return it.hasNext(); }
                @Override public String nextKey() { return it.next(); }
            };
        }
        @Override public ReadableType getType(String name) { return ReadableType.of(get(name)); }
        @Override public boolean getBoolean(String name) { return (Boolean) get(name); }
        @Override public int getInt(String name) { return ((Number) get(name)).intValue(); }
        @Override public double getDouble(String name) { return ((Number) get(name)).doubleValue(); }
        @Override public String getString(String name) { return (String) get(name); }
        @Override public ReadableMap getMap(String name) { return (ReadableMap) get(name); }
        @Override public ReadableArray getArray(String name) { return (ReadableArray) get(name); }
        @Override public void putNull(String key) { values.put(key, null); }
        @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
        @Override public void putInt(String key, int value) { values.put(key, value); }
        @Override public void putDouble(String key, double value) { values.put(key, value); }
        @Override public void putString(String key, String value) { values.put(key, value); }
        @Override public void putMap(String key, WritableMap value) { values.put(key, value); }
        @Override public void putArray(String key, WritableArray value) { values.put(key, value); }
        @Override public String toString() { return values.toString(); }
    }

    private static final class BridgeArray implements WritableArray {
        private final List<Object> values = new ArrayList<>();

        @Override public int size() { return values.size(); }
        @Override public ReadableType getType(int index) { return ReadableType.of(values.get(index)); }
        @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }
        @Override public int getInt(int index) { return ((Number) values.get(index)).intValue(); }
        @Override public double getDouble(int index) { return ((Number) values.get(index)).doubleValue(); }
        @Override public String getString(int index) { return (String) values.get(index); }
        @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
        @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }
        @Override public void pushNull() { values.add(null); }
        @Override public void pushBoolean(boolean value) { values.add(value); }
        @Override public void pushInt(int value) { values.add(value); }
        @Override public void pushDouble(double value) { values.add(value); }
        @Override public void pushString(String value) { values.add(value); }
        @Override public void pushMap(WritableMap value) { values.add(value); }
        @Override public void pushArray(WritableArray value) { values.add(value); }
        @Override public String toString() { return values.toString(); }
    }
}
