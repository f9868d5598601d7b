/*
 * Checks, under Robolectric, that a push handed to the OneSignal entry point posts a system
 * notification with the push's title and text, and that tapping it targets the main activity.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicOnlineNotificationServiceTest {

    @Test
    public void aPushIsShownAndOpensTheApp() {
        // The third argument, a link, is not checked below; only title, text and the content
        // intent's target class are asserted.
        OneSignal.deliver("New album", "Nova Lane: Glass Hours", "https://www.last.fm/music/Nova+Lane");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up what was posted under id 4563 through the shadow of the system notification
        // manager.
        Notification shown = shadowOf(manager).getNotification(4563);
        assertEquals("New album", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nova Lane: Glass Hours", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(YPYMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
