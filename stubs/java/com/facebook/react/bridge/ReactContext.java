// Stand-in for React Native (react-android), whose bridge needs its native libraries and is not on
// Maven Central (0.20.1 there lacks the members the app calls). Plain Java doing the same job.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Context wrapper that knows the current Activity, tells lifecycle listeners when the host
 * resumes or is destroyed, and reaches the JS-side modules that the host has registered.
 */
public class ReactContext extends ContextWrapper {

    private final Map<Class<?>, JavaScriptModule> jsModules = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Registers the JS side's implementation of a JS module (e.g. the device event emitter). */
    public <T extends JavaScriptModule> void setJSModule(Class<T> moduleInterface, T module) {
        jsModules.put(moduleInterface, module);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        T module = moduleInterface.cast(jsModules.get(moduleInterface));
        if (module == null) throw new IllegalStateException("JS module not set up: " + moduleInterface.getName());
        return module;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    /** The host's Activity came to the front. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostResume();
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostDestroy();
        currentActivity = null;
    }
}
