/*
 * Drives the app's React package through CallFileHost, which takes text lines of the form
 * "Module.method [json arguments]" and records each event and callback the package emits as one
 * JSON line in host.lines. The tests send such lines to the test callback module, the tool
 * interfaces and the panorama view, then compare the recorded lines or read the created view's
 * private fields by reflection. open has to run before any call, which the @Before method does for
 * each test.
 */
package com.solriTro;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.WritableMap;
import com.solriTro.example.CallFileHost;
import com.solriTro.image360.PanoramaView;
import com.solriTro.tool.JSONConverter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The start's own jobs, run through the package as the host example joins it. */
@RunWith(RobolectricTestRunner.class)
public class AppReactPackageTest {

    private final CallFileHost host = new CallFileHost();

    @Before
    public void open() {
        host.open();
    }

    @Test
    public void fdTestCallbackSendsEventsAndAnswersEachMap() throws Exception {
        // The two cameraInitProgress events, first status false and then 98, are recorded ahead of
        // every callback.
        host.call("FdTestCallback.transParams [\"a\", \"b\", 1]");
        // A map with both p1 and p2 answers status true with text built from them, while a map
        // without p2 answers status false; addCallback puts its first argument before p1 ("A" and
        // "B" give "AB"), and addDispatchCallback uses p1 alone.
        host.call("FdTestCallback.addCallback [\"A\", {\"p1\": \"B\", \"p2\": 3}]");
        host.call("FdTestCallback.addCallback [\"A\", {\"p1\": \"B\"}]");
        host.call("FdTestCallback.addDispatchCallback [{\"p1\": \"B\", \"p2\": 3}]");
        host.call("FdTestCallback.addDispatchCallback [{\"p1\": \"B\"}]");
        assertEquals(Arrays.asList(
                "{\"event\":\"cameraInitProgress\",\"data\":{\"status\":false}}",
                "{\"event\":\"cameraInitProgress\",\"data\":98}",
                "{\"call\":\"FdTestCallback.addCallback\",\"callback\":[{\"status\":true,\"name\":\"我叫AB!\",\"age\":\"今年3岁了!\"}]}",
                "{\"call\":\"FdTestCallback.addCallback\",\"callback\":[{\"status\":false}]}",
                "{\"call\":\"FdTestCallback.addDispatchCallback\",\"callback\":[{\"status\":true,\"name\":\"我叫B!\",\"age\":\"今年3岁了!\"}]}",
                "{\"call\":\"FdTestCallback.addDispatchCallback\",\"callback\":[{\"status\":false}]}"),
                host.lines);
    }

    @Test
    public void mapsKeepFractionsAndBooleans() throws Exception {
        // A p1 that is not a string is written as JSON, so 2.5 keeps its fraction and the list
        // keeps its boolean instead of being rounded or dropped.
        host.call("FdTestCallback.addDispatchCallback [{\"p1\": 2.5, \"p2\": 3}]");
        host.call("FdTestCallback.addDispatchCallback [{\"p1\": [1.5, true], \"p2\": 3}]");
        assertEquals(Arrays.asList("我叫2.5!", "我叫[1.5,true]!"), Arrays.asList(
                new JSONObject(host.lines.get(0)).getJSONArray("callback").getJSONObject(0).getString("name"),
                new JSONObject(host.lines.get(1)).getJSONArray("callback").getJSONObject(0).getString("name")));
        // jsonToReact keeps booleans both at the top level and inside arrays.
        WritableMap map = JSONConverter.jsonToReact(new JSONObject("{\"on\": true, \"list\": [true, 1]}"));
        assertEquals(Arrays.asList(true, 2, true), Arrays.asList(map.getBoolean("on"), map.getArray("list").size(),
                map.getArray("list").getBoolean(0)));
    }

    @Test
    public void toolCallsRun() throws Exception {
        // The first three calls answer nothing; only getAlbumRootPath calls back, here with an
        // empty string.
        host.call("BaseTool.setIdleTimerDisabled [true]");
        host.call("XhwBaseInterface.transParams [\"a\", \"b\", 1]");
        host.call("WlBaseInterface.transParams [\"127.0.0.1\", \"XHW_0001\", 1]");
        host.call("XhwBaseInterface.getAlbumRootPath []");
        assertEquals(Collections.singletonList("{\"call\":\"XhwBaseInterface.getAlbumRootPath\",\"callback\":[\"\"]}"),
                host.lines);
    }

    @Test
    public void panoramaViewGetsItsProps() throws Exception {
        // createView hands the props object to the named view, and dimensions is split into
        // separate width and height fields.
        host.call("Host.createView [\"PanoramaView\", {\"imageSource\": \"file:///sdcard/p.jpg\","
                + " \"dimensions\": {\"width\": 4096, \"height\": 2048}, \"inputType\": \"png\", \"enableTouchTracking\": true}]");
        PanoramaView view = (PanoramaView) host.views.get(0);
        assertEquals(Arrays.asList("file:///sdcard/p.jpg", 4096, 2048, "png"), Arrays.asList(field(view, "imageUrl"),
                field(view, "imageWidth"), field(view, "imageHeight"), field(view, "_inputType")));
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * would not be found.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
