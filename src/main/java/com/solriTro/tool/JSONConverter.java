/*
 * Converts React Native bridge values to org.json values and back, recursively. reactToJSON walks
 * a ReadableMap or ReadableArray by ReadableType, while jsonToReact walks a JSONObject or
 * JSONArray by the Java class of each value; the map and array overloads call each other for
 * nested containers. Numbers are the lossy part: the bridge reads them as doubles, so whole values
 * become ints on the way to JSON, and JSON integers come back as ints. The class is abstract and
 * has only static methods, so it is used without instances.
 */
package com.solriTro.tool;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONConverter {

    public static JSONObject reactToJSON(ReadableMap data) throws JSONException {

        JSONObject json = new JSONObject();
        final ReadableMapKeySetIterator it = data.keySetIterator();
        while (it.hasNextKey()) {
            final String key = it.nextKey();
            final ReadableType type = data.getType(key);
            // The switch covers all six ReadableType values, so every key in the map is copied.
            switch (type) {
                case Null:
                    // Null entries are kept as JSONObject.NULL rather than dropped, so has(key)
                    // still reports them.
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, data.getBoolean(key));
                    break;
                // A whole number is stored as an int, any other as a double.
                case Number:
                    double number = data.getDouble(key);
                    // The int cast truncates and saturates at the int range, so 3.0 is stored as
                    // int 3, 3.5 stays a double, and a whole value beyond int range such as 5e9
                    // casts to 2147483647, fails the test and is stored as a double.
                    if (number == (int) number) {
                        json.put(key, (int) number);
                    } else {
                        json.put(key, number);
                    }
                    break;
                case String:
                    json.put(key, data.getString(key));
                    break;
                case Map:
                    json.put(key, reactToJSON(data.getMap(key)));
                    break;
                case Array:
                    json.put(key, reactToJSON(data.getArray(key)));
                    break;
            }
        }
        return json;
    }

    public static JSONArray reactToJSON(ReadableArray array) throws JSONException {

        JSONArray json = new JSONArray();

        // Same per-type handling as the map version, appending in index order so positions match;
        // null elements become JSONObject.NULL, which keeps later indices aligned.
        for (int i = 0; i < array.size(); i++) {
            final ReadableType type = array.getType(i);
            switch (type) {
                case Null:
                    json.put(JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    double number = array.getDouble(i);
                    if (number == (int) number) {
                        json.put((int) number);
                    } else {
                        json.put(number);
                    }
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(reactToJSON(array.getMap(i)));
                    break;
                case Array:
                    json.put(reactToJSON(array.getArray(i)));
                    break;
            }
        }

        return json;
    }

    public static WritableMap jsonToReact(JSONObject json) throws JSONException {

        WritableMap writableMap = Arguments.createMap();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = json.get(key);
            // Float and Double are tested before the general Number branch, otherwise every number
            // would go to putInt and lose its fraction.
            if (value instanceof Float || value instanceof Double) {
                writableMap.putDouble(key, json.getDouble(key));
            } else if (value instanceof Number) {
                writableMap.putInt(key, json.getInt(key));
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, json.getBoolean(key));
            } else if (value instanceof String) {
                writableMap.putString(key, json.getString(key));
            } else if (value instanceof JSONObject) {
                writableMap.putMap(key, jsonToReact(json.getJSONObject(key)));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key, jsonToReact(json.getJSONArray(key)));
            } else if (value == JSONObject.NULL) {
                writableMap.putNull(key);
            }
        }

        return writableMap;
    }


    public static WritableArray jsonToReact(JSONArray json) throws JSONException {

        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            final Object value = json.get(i);
            // Same dispatch order as the map version; a value matching no branch is skipped, which
            // moves every later element down one index.
            if (value instanceof Float || value instanceof Double) {
                array.pushDouble(json.getDouble(i));
            } else if (value instanceof Number) {
                array.pushInt(json.getInt(i));
            } else if (value instanceof Boolean) {
                array.pushBoolean(json.getBoolean(i));
            } else if (value instanceof String) {
                array.pushString(json.getString(i));
            } else if (value instanceof JSONObject) {
                array.pushMap(jsonToReact(json.getJSONObject(i)));
            } else if (value instanceof JSONArray) {
                array.pushArray(jsonToReact(json.getJSONArray(i)));
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            }
        }

        return array;
    }
}
