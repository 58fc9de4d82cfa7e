/*
 * Exposes PanoramaView to JavaScript as a native view. React Native asks getName for the component
 * name, calls createViewInstance for each mounted component, and calls each annotated setter
 * whenever its prop changes. Each setter forwards the value unchanged to the view.
 */
package com.solriTro.image360;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * JS component "PanoramaView"; each prop goes to the view's setter of the same name.
 */
public class PanoramaViewManager extends SimpleViewManager<PanoramaView> {

    /**
     * Kept so every view also gets the application context, besides the themed context React
     * Native hands to createViewInstance.
     */
    private final ReactApplicationContext reactContext;

    public PanoramaViewManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // Must match the name the JavaScript side requests the native component by.
        return "PanoramaView";
    }

    @Override
    protected PanoramaView createViewInstance(ThemedReactContext context) {
        return new PanoramaView(context, reactContext);
    }

    @ReactProp(name = "imageSource")
    public void setImageSource(PanoramaView view, String url) {
        view.setImageSource(url);
    }

    @ReactProp(name = "dimensions")
    public void setDimensions(PanoramaView view, ReadableMap dimensions) {
        view.setDimensions(dimensions);
    }

    @ReactProp(name = "inputType")
    public void setInputType(PanoramaView view, String inputType) {
        view.setInputType(inputType);
    }

    /**
     * When the prop is removed, React Native passes the annotation's default, which is false for a
     * boolean.
     */
    @ReactProp(name = "enableTouchTracking")
    public void setEnableTouchTracking(PanoramaView view, boolean enable) {
        view.setEnableTouchTracking(enable);
    }
}
