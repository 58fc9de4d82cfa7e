// Stand-in for React Native (react-android), whose bridge needs its native libraries and is not on
// Maven Central (0.20.1 there lacks the members the app calls). Plain Java doing the same job.
package com.facebook.react.views.image;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

/** React Native's image view; the app's subclass never asks it to load an image. */
public class ReactImageView extends ImageView {

    public ReactImageView(Context context, AbstractDraweeControllerBuilder draweeControllerBuilder,
                          GlobalImageLoadListener globalImageLoadListener, Object callerContext) {
        super(context);
    }
}
