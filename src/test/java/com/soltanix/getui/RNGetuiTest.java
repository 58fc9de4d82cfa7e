/*
 * Drives the push module through CallFileHost text calls of the form "Module.method [json
 * arguments]" and compares the JSON lines the host records in host.lines, one per call result or
 * event. open() clears the module's client id and device token through its class-level setters
 * before opening the host, so neither carries over from an earlier test. The first test checks the
 * client id and device token before and after registration, and a badge count written for three
 * vendors. The second turns simulated pushes into the three kinds of push event.
 */
package com.soltanix.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.solriTro.example.CallFileHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Push through the package's RNGetui and the app's PushIntentService, started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class RNGetuiTest {

    private final CallFileHost host = new CallFileHost();

    @Before
    public void open() {
        RNGetui.setClientid(null); // a fresh app process
        RNGetui.setDeviceToken(null);
        host.open();
    }

    @Test
    public void initPushRegistersTheClientIdAndBadgeReachesEveryVendor() throws Exception {
        // Before initPush the client id is unknown, so this first line resolves to null.
        host.call("RNGetui.getClientId []");
        host.call("RNGetui.initPush []");
        // As the expected list shows, initPush and Host.waitEvent add no line of their own, so the
        // later lines sit at fixed indexes 0 to 4.
        host.call("Host.waitEvent [\"registeClientId\"]");
        host.call("RNGetui.getClientId []");
        host.call("RNGetui.getDeviceToken []");
        host.call("RNGetui.setBadge [7]");
        // Index 1 is the registeClientId event; the id is taken from it and then required to match
        // the later getClientId answer.
        String clientId = new JSONObject(host.lines.get(1)).getJSONObject("data").getString("clientid");
        // The id itself is the failure message; it must be exactly 32 lowercase hex characters.
        assertTrue(clientId, clientId.matches("[0-9a-f]{32}"));
        assertEquals(Arrays.asList("{\"call\":\"RNGetui.getClientId\",\"resolve\":null}",
                "{\"event\":\"registeClientId\",\"data\":{\"clientid\":\"" + clientId + "\"}}",
                "{\"call\":\"RNGetui.getClientId\",\"resolve\":\"" + clientId + "\"}"), host.lines.subList(0, 3));
        // Only the token's shape is checked, 64 lowercase hex characters, because its value is not
        // fixed.
        assertTrue(host.lines.get(3), new JSONObject(host.lines.get(3)).getString("resolve").matches("[0-9a-f]{64}"));
        assertEquals("{\"call\":\"RNGetui.setBadge\",\"resolve\":true}", host.lines.get(4));
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences badges = RuntimeEnvironment.getApplication().getSharedPreferences("getui", 0);
        // The default of 0 makes a key that was never written fail against 7.
        assertEquals(Arrays.asList(7, 7, 7), Arrays.asList(badges.getInt("badge.hw", 0),
                badges.getInt("badge.oppo", 0), badges.getInt("badge.vivo", 0)));
    }

    @Test
    public void pushMessagesBecomeEvents() throws Exception {
        // A payload-only push becomes receiveRemoteMessage, and its payload stays a JSON string
        // rather than being parsed.
        host.call("Phone.push [{\"payload\": \"{\\\"a\\\": 1}\"}]");
        String note = "\"taskId\": \"T1\", \"messageId\": \"M1\", \"title\": \"标题\", \"content\": \"内容\"";
        host.call("Phone.push [{" + note + "}]");
        // The clicked flag picks clickRemoteNotification over receiveRemoteNotification, and it
        // does not appear in the event data.
        host.call("Phone.push [{" + note + ", \"clicked\": true}]");
        String fields = "{\"taskId\":\"T1\",\"messageId\":\"M1\",\"title\":\"标题\",\"content\":\"内容\"}";
        // The comparison is on exact strings, so key order matters and no other line may be
        // recorded.
        assertEquals(Arrays.asList("{\"event\":\"receiveRemoteMessage\",\"data\":{\"payload\":\"{\\\"a\\\": 1}\"}}",
                "{\"event\":\"receiveRemoteNotification\",\"data\":" + fields + "}",
                "{\"event\":\"clickRemoteNotification\",\"data\":" + fields + "}"), host.lines);
    }
}
