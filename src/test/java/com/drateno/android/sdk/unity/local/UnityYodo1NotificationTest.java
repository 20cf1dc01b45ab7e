/*
 * Schedules local notifications through the engine call and advances the clock to see which reach
 * the status bar. A notification that falls due while the app is in front is dropped. Those due
 * after the app goes home are shown, a later push under the same id replaces an earlier one, and a
 * cancelled one never appears.
 */
package com.drateno.android.sdk.unity.local;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1NotificationTest {

    @Test
    public void dueNotificationsShowWhileTheAppIsInTheBackgroundUnlessCancelled() throws Exception {
        Host.launch();
        Host.call("UnityYodo1SDK", "initSDK", "SkiSafari4399");
        Host.call("UnityYodo1Notification", "pushNotification", "now", "5", "60", "Dropped", "in front");
        Host.advance(Duration.ofMinutes(2));
        NotificationManager manager = Host.top().getSystemService(NotificationManager.class);
        // The first notification fell due after 60 seconds with the app still in front, so nothing
        // is shown.
        assertEquals(0, manager.getActiveNotifications().length);

        Host.call("UnityYodo1Notification", "pushNotification", "daily", "7", "60", "Old", "Pushed again");
        // Same name and id 7 as the push before, so only Hello is expected for that id.
        Host.call("UnityYodo1Notification", "pushNotification", "daily", "7", "60", "Hello", "Come back");
        Host.call("UnityYodo1Notification", "pushNotification", "weekly", "8", "120", "Hi", "Again");
        Host.call("UnityYodo1Notification", "pushNotification", "gift", "9", "60", "Gift", "Cancelled");
        Host.call("UnityYodo1Notification", "cancelNotification", "gift", "9");
        Host.home();
        // Three minutes cover both the 60 and the 120 second delays.
        Host.advance(Duration.ofMinutes(3));
        // A TreeMap orders the entries by id, so the string below is the same on every run.
        Map<Integer, String> shown = new TreeMap<>();
        for (StatusBarNotification n : manager.getActiveNotifications()) {
            shown.put(n.getId(), n.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }
        assertEquals("{7=Hello, 8=Hi}", shown.toString());
    }
}
