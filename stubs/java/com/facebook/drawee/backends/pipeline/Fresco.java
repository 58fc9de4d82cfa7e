// Stand-in for Fresco, part of the React Native stand-in: PanoramaView only hands its controller
// builder to ReactImageView (the real library drags in 27 AARs for an object nothing else uses).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

public class Fresco {

    public static AbstractDraweeControllerBuilder newDraweeControllerBuilder() {
        return new AbstractDraweeControllerBuilder() {
        };
    }
}
