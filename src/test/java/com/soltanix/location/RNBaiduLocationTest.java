/*
 * Drives the location module through CallFileHost, with PhoneGeocoder shadowing Android's Geocoder
 * and Phone.location calls feeding fixes. open() registers one place with full address fields at
 * 31.24,121.49. The geocoding test looks that place up by city and name, and the location test
 * expects its address on a fix at those coordinates. Each recorded line is expected to be an event
 * whose data carries the result.
 */
package com.soltanix.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.solriTro.example.CallFileHost;
import com.solriTro.example.PhoneGeocoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Location and geocoding through the package's RNBaiduLocation, on the phone's LocationManager and Geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class RNBaiduLocationTest {

    private final CallFileHost host = new CallFileHost();

    @Before
    public void open() throws Exception {
        host.open();
        host.call("Phone.place [{\"name\": \"外滩\", \"address\": \"上海市黄浦区中山东一路\", \"province\": \"上海市\","
                + " \"city\": \"上海市\", \"district\": \"黄浦区\", \"street\": \"中山东一路\", \"streetNumber\": \"1号\","
                + " \"latitude\": 31.24, \"longitude\": 121.49}]");
    }

    @Test
    public void currentPositionOnceAndUpdatesUntilStopped() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the last fix is old: wait for a new one
        // Two requests are made before any fix. The single fix at 31.1 answers them with only one
        // onGetCurrentLocationPosition line.
        host.call("RNBaiduLocation.getCurrentPosition []");
        host.call("RNBaiduLocation.getCurrentPosition []");
        host.call("Phone.location [31.1, 121.1]");
        // From here fixes also arrive as onLocationUpdate events, as the fix at 31.2 shows.
        host.call("RNBaiduLocation.startLocating []");
        host.call("Phone.location [31.2, 121.2]");
        // While updates run, the fix at 31.24 yields both a current-position event and an update,
        // in that order.
        host.call("RNBaiduLocation.getCurrentPosition []");
        host.call("Phone.location [31.24, 121.49]");
        host.call("RNBaiduLocation.stopLocating []");
        // After stopLocating, this fix at 31.4 yields no line.
        host.call("Phone.location [31.4, 121.4]");
        host.call("RNBaiduLocation.startLocating []");
        host.call("Phone.location [31.5, 121.5]");
        List<String> events = new ArrayList<>();
        // getString throws if a line has no event key, so this loop also requires that none of the
        // calls recorded a line of its own.
        for (String line : host.lines) {
            JSONObject event = new JSONObject(line);
            events.add(event.getString("event") + " " + event.getJSONObject("data").getDouble("latitude")
                    + "," + event.getJSONObject("data").getDouble("longitude"));
        }
        assertEquals(Arrays.asList("onGetCurrentLocationPosition 31.1,121.1", "onLocationUpdate 31.2,121.2",
                "onGetCurrentLocationPosition 31.24,121.49", "onLocationUpdate 31.24,121.49",
                "onLocationUpdate 31.5,121.5"), events);
        // Index 3 is the update at the registered place's coordinates, so the address comes from
        // that place.
        assertEquals("上海市黄浦区中山东一路", new JSONObject(host.lines.get(3)).getJSONObject("data").getString("address"));
    }

    @Test
    public void startLocatingFirstInAFreshProcess() throws Exception {
        // The LocationClient constructor throws while consent is false, so this checks that
        // startLocating still works as the first call from that state.
        LocationClient.setAgreePrivacy(false); // no consent given yet in this process
        host.call("RNBaiduLocation.startLocating []");
        host.call("Phone.location [31.2, 121.2]");
        host.call("RNBaiduLocation.stopLocating []");
        assertEquals("onLocationUpdate", new JSONObject(host.lines.get(0)).getString("event"));
    }

    @Test
    public void geocodeAndReverseGeocode() throws Exception {
        host.call("RNBaiduLocation.geocode [\"上海市\", \"外滩\"]");
        // These coordinates are near the place but not equal to it, and they still resolve to it,
        // with the place as the one entry of poiList.
        host.call("RNBaiduLocation.reverseGeoCode [31.2401, 121.4901]");
        // The same name in a different city matches nothing and gives errcode -1.
        host.call("RNBaiduLocation.geocode [\"北京市\", \"外滩\"]");
        // Exact strings: the poiList entry carries only name, address, city and coordinates.
        assertEquals(Arrays.asList("{\"event\":\"onGetGeoCodeResult\",\"data\":{\"latitude\":31.24,\"longitude\":121.49}}",
                "{\"event\":\"onGetReverseGeoCodeResult\",\"data\":{\"address\":\"上海市黄浦区中山东一路\",\"province\":\"上海市\","
                        + "\"city\":\"上海市\",\"district\":\"黄浦区\",\"street\":\"中山东一路\",\"streetNumber\":\"1号\","
                        + "\"poiList\":[{\"name\":\"外滩\",\"address\":\"上海市黄浦区中山东一路\",\"city\":\"上海市\","
                        + "\"latitude\":31.24,\"longitude\":121.49}]}}",
                "{\"event\":\"onGetGeoCodeResult\",\"data\":{\"errcode\":-1}}"), host.lines);
    }
}
