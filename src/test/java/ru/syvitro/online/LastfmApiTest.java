/*
 * Tests the Last.fm helpers: an artist's biography through LastfmApi, and the sign-in dialog in
 * the main menu. The sign-in test fills the dialog's fields in layout order, checks that the
 * empty-password case is refused with the dialog left open, then polls until the setting that
 * turns on scrobbling is true.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

import de.umass.lastfm.MusicEntry;

import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.lastfm.LastfmApi;
import ru.syvitro.online.utils.lastfm.Session;

@RunWith(RobolectricTestRunner.class)
public class LastfmApiTest {

    @Test
    public void anArtistsBiographyComesFromLastfm() {
        // The biography is read from the returned entry's wiki text.
        MusicEntry info = LastfmApi.getArtisInfo("Nova Lane", Locale.ENGLISH);
        assertEquals("Nova Lane is an act from Oslo.", info.getWikiText());
    }

    /** The main menu's sign-in: an empty password is refused, a login and password sign in. */
    @Test
    public void signingInFromTheMenuKeepsTheAccountForScrobbling() throws Exception {
        YPYMainActivity activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_lastfm);
        StartScreen.settle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fields come back in layout order: index 0 is the login and index 1 is the password.
        ArrayList<EditText> fields = fields(dialog.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("listener");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartScreen.settle(100);
        assertEquals(activity.getString(R.string.info_lastfm_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        fields.get(1).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-in finishes asynchronously; this polls at most 100 times before the assertions.
        for (int i = 0; i < 100 && !YPYSettingManager.getScrob(activity); i++) {
            StartScreen.settle(100);
        }
        assertTrue(YPYSettingManager.getScrob(activity));
        assertEquals("listener", YPYSettingManager.getUsername(activity));
        // The session key is kept in a static field of Session.
        assertEquals("stand-in-lastfm-session", Session.sessionkey);
        assertEquals("Login", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects every EditText below the view, depth-first, into the given list and returns that
     * same list.
     */
    private static ArrayList<EditText> fields(View view, ArrayList<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
