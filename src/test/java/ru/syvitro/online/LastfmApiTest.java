package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import de.umass.lastfm.MusicEntry;

import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.lastfm.LastfmApi;
import ru.syvitro.online.utils.lastfm.Session;

@RunWith(RobolectricTestRunner.class)
public class LastfmApiTest {

    @Test
    public void anArtistsBiographyComesFromLastfm() {
        MusicEntry info = LastfmApi.getArtisInfo("Nova Lane", Locale.ENGLISH);
        assertEquals("Nova Lane is an act from Oslo.", info.getWikiText());
    }

    @Test
    public void signingInKeepsTheAccountForScrobbling() throws Exception {
        YPYMainActivity activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        LastfmApi.sendLogin(activity, "listener", "secret");
        for (int i = 0; i < 100 && !YPYSettingManager.getScrob(activity); i++) {
            StartScreen.settle(100);
        }
        assertTrue(YPYSettingManager.getScrob(activity));
        assertEquals("listener", YPYSettingManager.getUsername(activity));
        assertEquals("stand-in-lastfm-session", Session.sessionkey);
        assertEquals("Login", ShadowToast.getTextOfLatestToast());
    }
}
