/*
 * React Native image view, built on ReactImageView with a Fresco controller, that stores the
 * settings a view manager hands it: image URL, input type and pixel dimensions. The setters only
 * record values in fields, and the three lifecycle callbacks and the touch-tracking setter have
 * empty bodies.
 */
package com.solriTro.image360;

import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.image.ReactImageView;

public class PanoramaView extends ReactImageView implements LifecycleEventListener {

    private final static String LOG_TAG = "PanoramaView";

    private static final String SCHEME_FILE = "file";

    private String imageUrl;
    private String _inputType;

    private Integer imageWidth;
    private Integer imageHeight;

    private ThemedReactContext _context;
    private ReactApplicationContext _callerContext;


    public PanoramaView(ThemedReactContext context, ReactApplicationContext callerContext) {

        // The Fresco builder supplies the Drawee controller that ReactImageView uses to load its
        // image.
        super(context,
                Fresco.newDraweeControllerBuilder(),
                null,
                callerContext);

        _context = context;
        _callerContext = callerContext;
        // Lifecycle Listener
        context.addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * Stores the image URL; null or unchanged values are ignored.
     *
     * @param url The image URL
     */
    public void setImageSource(String url) {
        // Logged before the checks, so null and repeated URLs still appear in the log.
        Log.i(LOG_TAG, "Image source: " + url);


        if (url == null) return;
        if (imageUrl != null && imageUrl.equals(url)) return;

        imageUrl = url;
    }

    public void setDimensions(ReadableMap dimensions) {

        // Both width and height must be present in the map; no default is applied for either.
        imageWidth = dimensions.getInt("width");
        imageHeight = dimensions.getInt("height");
    }

    public void setInputType(String inputType) {
        // Unlike setImageSource, a null input type is accepted and replaces the stored one.
        if (_inputType != null && _inputType.equals(inputType)) return;
        this._inputType = inputType;
    }

    public void setEnableTouchTracking(boolean enable) {

    }
}
