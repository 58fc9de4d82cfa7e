// Stand-in for React Native (react-android), whose bridge needs its native libraries and is not on
// Maven Central (0.20.1 there lacks the members the app calls). Plain Java doing the same job.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Makes the native views of one JS component and applies JS props through its @ReactProp setters. */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public void updateProperties(T view, ReadableMap props) {
        for (ReadableMapKeySetIterator it = props.keySetIterator(); it.hasNextKey(); ) {
            String name = it.nextKey();
            Method setter = findSetter(name);
            Class<?> type = setter.getParameterTypes()[1];
            Object value;
            if (type == boolean.class) value = props.getBoolean(name);
            else if (type == int.class) value = props.getInt(name);
            else if (type == float.class) value = (float) props.getDouble(name);
            else if (type == double.class) value = props.getDouble(name);
            else if (type == String.class) value = props.getString(name);
            else if (type == ReadableMap.class) value = props.getMap(name);
            else value = props.getArray(name);
            try {
                setter.invoke(this, view, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Error setting prop " + name + ": " + e.getCause(), e.getCause());
            }
        }
    }

    private Method findSetter(String name) {
        for (Method m : getClass().getMethods()) {
            ReactProp prop = m.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) return m;
        }
        throw new IllegalArgumentException(getName() + " has no prop " + name);
    }
}
