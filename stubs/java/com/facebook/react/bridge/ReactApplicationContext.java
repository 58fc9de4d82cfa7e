// Stand-in for React Native (react-android), whose bridge needs its native libraries and is not on
// Maven Central (0.20.1 there lacks the members the app calls). Plain Java doing the same job.
package com.facebook.react.bridge;

import android.content.Context;

/** The context every native module gets: a wrapper over the application. */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
