/*
 * Runs a call file of React Native module calls against the app's package under Robolectric, one
 * JUnit test per run. open() builds the context, registers each module and view manager by name,
 * and routes emitted events into print(). run() passes each line to call(), which resolves
 * `Module.method` by reflection, converts the JSON arguments to bridge values, then pumps the
 * phone until every Callback and Promise it handed over has answered. Events are counted so that
 * Host.waitEvent can block for the next one. Answers feed ${key} substitution into later lines.
 */
package com.solriTro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.solriTro.AppReactPackage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The host example: React Native's part for the app's package, under Robolectric. It runs the call
 * file named by -Dcalls, one call a line, {@code Module.method [JSON arguments]} ("#" starts a
 * comment); objects become ReadableMap, arrays ReadableArray, and the host supplies Callback and
 * Promise parameters. Every callback / promise answer and every event is printed as one JSON line.
 * Besides the package's modules there are two host modules: Host (createView, waitEvent, sleep,
 * timeout) and Phone (the phone's set-up). A line may pass on a value of an earlier answer, as JS
 * does: ${key} stands for the latest value answered under that key.
 * <pre>mvn -B -q test -Dtest=CallFileHost -Dcalls=example/start.calls</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class CallFileHost {

    private final Map<String, Object> modules = new HashMap<>();
    /**
     * View managers by name, the component names Host.createView accepts.
     */
    private final Map<String, ViewManager> viewManagers = new HashMap<>();
    /** What was printed, and the views made, in order (for tests). */
    public final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * Views in creation order, so tests can inspect what createView made.
     */
    public final List<View> views = new ArrayList<>();
    /**
     * Events emitted so far, per event name; only changed through the synchronized count(name,
     * add), since modules may emit off the main thread.
     */
    private final Map<String, Integer> events = new HashMap<>();
    /**
     * Per event name, how many of its events earlier Host.waitEvent calls have already consumed.
     */
    private final Map<String, Integer> eventsWaited = new HashMap<>();
    /**
     * Latest value per key from callback answers, used for ${key} substitution; concurrent because
     * callbacks may run on other threads while call() reads it.
     */
    private final Map<String, String> values = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Milliseconds a line waits for its answers, from the calls.timeout property (default 10000)
     * and changed by Host.timeout.
     */
    private long timeoutMs = Long.getLong("calls.timeout", 10000);
    private ReactApplicationContext context;
    public Activity activity;
    private Phone phone;

    /**
     * Lines are trimmed, and blank or "#" lines skipped; a line whose arguments are not valid JSON
     * throws out of here and fails the test.
     */
    @Test
    public void run() throws Exception {
        open();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) call(line);
        }
        // Pauses the host only after every line has run and had its wait.
        context.onHostDestroy();
    }

    /**
     * Sets up the phone and joins the app's package as React Native does: a context over the
     * application with an Activity, the JS side's event emitter, the modules and view managers.
     */
    public void open() {
        // The phone is set up first, so permissions, Wi-Fi, location and the Pictures folder
        // already exist when the modules are created below.
        phone = new Phone(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The context is built over the application, while the Activity is handed to it separately
        // through onHostResume.
        context = new ReactApplicationContext(activity.getApplication());
        // Stands in for the JS event emitter: each emit is counted for waitEvent, then printed as
        // {"event": name, "data": json}.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> { count(name); print("event", name, "data", json(data)); });
        // Resumes the host with the Activity, so modules that ask for the current activity get
        // one.
        context.onHostResume(activity);
        ReactPackage reactPackage = new AppReactPackage();
        // Keyed by getName(), the name a call line uses before the dot.
        for (NativeModule module : reactPackage.createNativeModules(context)) modules.put(module.getName(), module);
        for (ViewManager manager : reactPackage.createViewManagers(context)) viewManagers.put(manager.getName(), manager);
        modules.put("Host", this);
        modules.put("Phone", phone);
    }

    /** Runs one line; waits until its callbacks and promises have answered, or the timeout. */
    public void call(String line) throws Exception {
        // Substitution is plain text replacement done before parsing, so a string value must sit
        // inside quotes in the JSON, e.g. after a callback answered {"id": 5.0}, `Cam.open
        // ["${id}"]` becomes `Cam.open ["5.0"]`; an unknown key stays as written.
        for (Map.Entry<String, String> value : values.entrySet()) line = line.replace("${" + value.getKey() + "}", value.getValue());
        int space = line.indexOf(' ');
        String target = space < 0 ? line : line.substring(0, space);
        // Everything after the first space must be a JSON array, and a line without arguments is
        // read as "[]".
        JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
        String[] name = target.split("\\.", 2);
        // A target without a dot gets no module, so name[1] below is read only when the split gave
        // two parts.
        Object module = name.length == 2 ? modules.get(name[0]) : null;
        Method method = null;
        // Only public methods marked @ReactMethod count; with several of that name, the last one
        // getMethods() lists is used.
        for (Method m : module == null ? new Method[0] : module.getClass().getMethods()) {
            if (m.getName().equals(name[1]) && m.isAnnotationPresent(ReactMethod.class)) method = m;
        }
        if (method == null) {
            print("call", target, "error", "no such module method");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        // This local argument array shadows the values field; the field is used only by the
        // substitution above and by callback().
        Object[] values = new Object[types.length];
        int answers = 0, given = 0;
        // The latch counts one answer per Callback or Promise parameter; with none, it starts at
        // zero and the wait loop below is skipped.
        for (Class<?> type : types) if (type == Callback.class || type == Promise.class) answers++;
        CountDownLatch answered = new CountDownLatch(answers);
        try {
            // Parameters are filled in declaration order: host-made answers take no JSON argument,
            // and each other parameter consumes the next one, e.g. (String, ReadableMap, Callback)
            // takes ["MapView", {}].
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Callback.class) values[i] = callback(target, answered);
                else if (types[i] == Promise.class) values[i] = promise(target, answered);
                else values[i] = arg(args.get(given++), types[i]);
            }
            // Too few arguments already failed in args.get; this catches too many, and both end up
            // as an error line, not an invocation.
            if (given != args.length()) throw new IllegalArgumentException(target + " takes " + given + " arguments");
            method.invoke(module, values);
        } catch (InvocationTargetException e) {
            // Reports the exception the method itself threw, not the reflection wrapper.
            print("call", target, "error", e.getCause().toString());
            return;
        } catch (Exception e) {
            print("call", target, "error", e.toString());
            return;
        }
        // The deadline uses the timeout current when the call was made, so Host.timeout affects
        // only the following lines.
        long end = System.currentTimeMillis() + timeoutMs;
        while (answered.getCount() > 0 && System.currentTimeMillis() < end) pump();
        // One more pump after all answers arrived, so work the answers queued on the main looper
        // or as services runs before the next line.
        pump();
        // Counting stops on timeout, but the answer objects stay live, so a late answer still
        // prints during a later line.
        if (answered.getCount() > 0) print("call", target, "timeout", timeoutMs);
    }

    /**
     * Lets the phone run a little: main-thread work falls due, pending network requests are granted,
     * services asked for are started.
     */
    void pump() throws InterruptedException {
        // Advances the paused main looper by 20 ms of simulated time, running posted and delayed
        // main-thread work that is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        phone.grantNetworkRequests();
        phone.startServices();
        // A real sleep so the modules' own background threads get time to deliver answers and
        // events.
        Thread.sleep(20);
    }

    /**
     * Each answer prints the callback's arguments as a JSON array and counts down once, so a
     * callback invoked twice counts twice.
     */
    private Callback callback(String target, CountDownLatch answered) {
        return args -> {
            JSONArray out = new JSONArray();
            for (Object arg : args) out.put(json(arg));
            // Only a map in the first argument feeds substitution; each key stores String.valueOf
            // its JSON value, so a number 3 converted to a double stores "3.0".
            JSONObject map = out.optJSONObject(0);
            for (java.util.Iterator<String> it = map == null ? null : map.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                values.put(key, String.valueOf(map.opt(key)));
            }
            print("call", target, "callback", out);
            answered.countDown();
        };
    }

    /**
     * Resolve and reject each print one line and count down once; promise answers do not feed
     * ${key} substitution.
     */
    private Promise promise(String target, CountDownLatch answered) {
        return new Promise() {
            @Override public void resolve(Object value) {
                print("call", target, "resolve", json(value));
                answered.countDown();
            }
            @Override public void reject(String code, Throwable throwable) {
                print("call", target, "reject", code + ": " + throwable);
                answered.countDown();
            }
        };
    }

    // Host module

    /** Creates a view of the named JS component with its props; answers with the props it set. */
    @ReactMethod
    public void createView(String component, ReadableMap props, Callback callback) {
        // The component name must be a registered view manager name.
        ViewManager manager = viewManagers.get(component);
        // Views are built with a themed context over the React context and the Activity, as React
        // Native's UI manager does.
        View view = manager.createView(new ThemedReactContext(context, activity));
        views.add(view);
        manager.updateProperties(view, props);
        // Answers [component, props] with a string first, so createView never feeds ${key}
        // substitution.
        callback.invoke(component, props);
    }

    /** Waits for one more event of that name than earlier waits consumed. */
    @ReactMethod
    public void waitEvent(String name) throws Exception {
        // Events are counted, not kept, so one that arrived before this line still satisfies the
        // wait, e.g. two arrived and none consumed: the first two waits return at once, and a
        // third waits for a third event.
        long end = System.currentTimeMillis() + timeoutMs;
        while (count(name, 0) <= eventsWaited.getOrDefault(name, 0) && System.currentTimeMillis() < end) pump();
        if (count(name, 0) <= eventsWaited.getOrDefault(name, 0)) {
            // On timeout the wait is not consumed, so the next waitEvent still looks for the same
            // event.
            print("call", "Host.waitEvent", "timeout", timeoutMs);
        } else {
            eventsWaited.merge(name, 1, Integer::sum);
        }
    }

    /**
     * Keeps pumping, not just sleeping, so main-thread work, network grants and services keep
     * running for about the given milliseconds.
     */
    @ReactMethod
    public void sleep(int ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) pump();
    }

    /** How long the following lines wait for their answers. */
    @ReactMethod
    public void timeout(int ms) {
        // Takes effect for the next line's wait, since call() fixed the current line's deadline
        // before invoking this.
        timeoutMs = ms;
    }

    /**
     * Synchronized because the emitter lambda may run on a module's thread while waitEvent reads
     * on the test thread; returns the new total.
     */
    private synchronized int count(String name, int add) {
        return events.merge(name, add, Integer::sum);
    }

    private void count(String name) {
        count(name, 1);
    }

    // JSON <-> bridge values

    static Object arg(Object value, Class<?> type) {
        // JSON null becomes Java null, whatever the parameter type.
        if (value == JSONObject.NULL) return null;
        // Numbers are narrowed as the parameter asks, e.g. 2.7 for an int gives 2.
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == ReadableMap.class) return map((JSONObject) value);
        if (type == ReadableArray.class) return array((JSONArray) value);
        // Only primitive boolean needs this unboxing cast; Boolean, String and other types go to
        // type.cast, which throws ClassCastException on a mismatch that call() prints as an error.
        if (type == boolean.class) return (Boolean) value;
        return type.cast(value);
    }

    /** A JS object as the bridge hands it over; JS numbers are doubles. */
    static WritableMap map(JSONObject json) {
        // Nested objects and arrays convert recursively, and any value not null, Boolean, Number,
        // object or array is taken as a String.
        WritableMap map = Arguments.createMap();
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object v = json.opt(key);
            if (v == JSONObject.NULL) map.putNull(key);
            else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
            else if (v instanceof Number) map.putDouble(key, ((Number) v).doubleValue());
            else if (v instanceof JSONObject) map.putMap(key, map((JSONObject) v));
            else if (v instanceof JSONArray) map.putArray(key, array((JSONArray) v));
            else map.putString(key, (String) v);
        }
        return map;
    }

    static WritableArray array(JSONArray json) {
        // Same rules as map(): numbers are pushed as doubles, and nesting converts recursively.
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            Object v = json.opt(i);
            if (v == JSONObject.NULL) array.pushNull();
            else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
            else if (v instanceof Number) array.pushDouble(((Number) v).doubleValue());
            else if (v instanceof JSONObject) array.pushMap(map((JSONObject) v));
            else if (v instanceof JSONArray) array.pushArray(array((JSONArray) v));
            else array.pushString((String) v);
        }
        return array;
    }

    /** A value sent to JS, as JSON. */
    static Object json(Object value) {
        // Maps and arrays convert recursively with numbers read as doubles; other values pass as
        // they are, for JSONObject and JSONArray to render.
        try {
            if (value instanceof ReadableMap) {
                ReadableMap map = (ReadableMap) value;
                JSONObject out = new JSONObject();
                for (ReadableMapKeySetIterator it = map.keySetIterator(); it.hasNextKey(); ) {
                    String key = it.nextKey();
                    switch (map.getType(key)) {
                        case Null: out.put(key, JSONObject.NULL); break;
                        case Boolean: out.put(key, map.getBoolean(key)); break;
                        case Number: out.put(key, map.getDouble(key)); break;
                        case String: out.put(key, map.getString(key)); break;
                        case Map: out.put(key, json(map.getMap(key))); break;
                        case Array: out.put(key, json(map.getArray(key))); break;
                    }
                }
                return out;
            }
            if (value instanceof ReadableArray) {
                ReadableArray array = (ReadableArray) value;
                JSONArray out = new JSONArray();
                for (int i = 0; i < array.size(); i++) {
                    switch (array.getType(i)) {
                        case Null: out.put(JSONObject.NULL); break;
                        case Boolean: out.put(array.getBoolean(i)); break;
                        case Number: out.put(array.getDouble(i)); break;
                        case String: out.put(array.getString(i)); break;
                        case Map: out.put(json(array.getMap(i))); break;
                        case Array: out.put(json(array.getArray(i))); break;
                    }
                }
                return out;
            }
            // Null becomes JSONObject.NULL, because putting a Java null into a JSONObject removes
            // the key instead of printing null.
            return value == null ? JSONObject.NULL : value;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints {"k1": v1, "k2": v2} as one line. */
    synchronized void print(String k1, Object v1, String k2, Object v2) {
        try {
            // Undoes any "\/" escaping of slashes, so paths print as written.
            String line = new JSONObject().put(k1, v1).put(k2, v2).toString().replace("\\/", "/");
            // Synchronized so that answers from different threads are recorded one by one, with
            // lines and standard output in the same order.
            lines.add(line);
            System.out.println(line);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
