/*
 * Robolectric tests of alarms set on tracks: each drives the main screen through the time picker
 * and the alarm list, then checks what the shadowed AlarmManager holds. Helpers set an alarm at
 * half past an hour two hours ahead, lay out the list to reach its first row, and assert the time
 * of the single scheduled alarm. The tests cover the picker after recreation, firing into a bound
 * music service, day and switch changes, reopening from the menu and rescheduling at boot. The
 * main looper is idled after UI steps because fragment transactions and list updates are posted to
 * it.
 */
package ru.syvitro.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

import ru.syvitro.online.dataMng.JsonParsingUtils;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.dataMng.MusicNetUtils;
import ru.syvitro.online.fragment.FragmentAlarm;
import ru.syvitro.online.fragment.TimePickerFragment;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;
import ru.syvitro.online.setting.YPYSettingManager;
import ru.syvitro.online.utils.DownloadUtils;

/**
 * The Robolectric runner runs the Android code on the JVM, with shadows standing in for system
 * services such as AlarmManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up screen and its
     * own shadow of the alarm service.
     */
    private final YPYMainActivity activity = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    /**
     * "Morning" is the title the alarm rows are expected to show.
     */
    private final TrackModel track = new TrackModel(7, "Morning", null, null, 0, "track");
    /**
     * Two hours ahead, wrapping past midnight: 23 gives 1, so the alarm lands later today or early
     * tomorrow.
     */
    private final int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;

    /** The track menu's "alarm": the picker at hour:30, confirmed; the alarm list shows. */
    private ListView setAlarm(TrackModel track) {
        activity.showAlarTimer(track);
        // The picker is shown through a fragment transaction, so the looper must run before the
        // fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerFragment picker = (TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker");
        picker.timePicker.setCurrentHour(hour);
        picker.timePicker.setCurrentMinute(30);
        picker.getView().findViewById(R.id.button5).performClick();
        // Idling again lets the confirm handler's transaction show the alarm list tagged "alarms".
        shadowOf(Looper.getMainLooper()).idle();
        FragmentAlarm list = (FragmentAlarm) activity.getSupportFragmentManager().findFragmentByTag("alarms");
        return list.getView().findViewById(R.id.listViewAlarms);
    }

    /**
     * Idles so that adapter changes reach the list, then measures and lays it out at 480x800,
     * because a ListView creates no child rows until it is laid out; returns the first row.
     */
    private View row(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    /**
     * Fails unless exactly one alarm is scheduled, in the future and at hour:30 local time;
     * returns its trigger time so callers can check the day or compare it.
     */
    private Calendar scheduled() {
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms.getScheduledAlarms();
        assertEquals(1, all.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(all.get(0).getTriggerAtMs());
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        return at;
    }

    @Test
    public void anAlarmOnATrackIsScheduledForItsTime() {
        View row = row(setAlarm(track));
        assertEquals("Morning", ((TextView) row.findViewById(R.id.textViewStation)).getText().toString());
        assertEquals(String.format("%02d:30", hour), ((TextView) row.findViewById(R.id.textViewTime)).getText().toString());
        // Within a day means the next occurrence of hour:30 was chosen, not a later one.
        assertTrue(scheduled().getTimeInMillis() <= System.currentTimeMillis() + 24 * 3600_000L);
    }

    @Test
    public void aPickerLeftOpenWhenTheScreenIsMadeAgainCloses() {
        // Uses its own controller instead of the field, because recreate() is needed to destroy
        // and rebuild the screen.
        ActivityController<YPYMainActivity> screen = Robolectric.buildActivity(YPYMainActivity.class).setup();
        screen.get().showAlarTimer(track);
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the fragment manager must not have brought the picker back.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("timePicker"));
    }

    @Test
    public void firingTheAlarmPlaysItsTrack() throws Exception {
        // Takes the second track from the app's own search for "Nova", fetched and parsed by its
        // network code, so the alarm carries a real track.
        TrackModel song = JsonParsingUtils.parsingListSerachTrackObjects1(DownloadUtils.downloadString(
                MusicNetUtils.getListTrackAndUserObjects("Nova", 0, 2))).get(1);
        // The music service the receiver binds to, as Android would give it.
        YPYSettingManager.setNewRepeat(activity, 1);
        ServiceController<YPYMusicService> service = Robolectric.buildService(YPYMusicService.class).create();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, YPYMusicService.class), service.get().onBind(null));
        setAlarm(song);
        // fireAlarm sends the alarm's PendingIntent, as the system would at trigger time.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        MusicDataMng data = MusicDataMng.getInstance();
        // Playback starts asynchronously, so the test polls isPlayingMusic before checking the
        // service and the current track.
        StartScreen.waitFor(data::isPlayingMusic);
        assertTrue(service.get().getPlaying());
        assertEquals(song.getId(), data.getCurrentTrackObject().getId());
        service.destroy();
    }

    @Test
    public void daysAndTheSwitchChangeWhatIsScheduled() {
        ListView list = setAlarm(track);
        // Turns the row's repeating option on, so the day buttons take part in scheduling.
        row(list).findViewById(R.id.checkboxRepeating).performClick();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so adding 2 and taking % 7 gives the 0-based day
        // two days on; Friday (6) gives 1, Monday. The day buttons are found by ids equal to that
        // index.
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 2) % 7; // two days on, 0 = Sunday
        row(list).findViewById(day).performClick();
        Calendar at = scheduled();
        // The index is turned back into Calendar's 1-based day.
        assertEquals(day + 1, at.get(Calendar.DAY_OF_WEEK));
        // More than a day away shows that the alarm moved from the next hour:30 to the chosen day.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis() + 24 * 3600_000L);
        row(list).findViewById(R.id.switch1).performClick();
        // Switching the row off must cancel its alarm.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void theMenuOpensTheSavedAlarmsAndASwitchedOffOneStaysOff() {
        setAlarm(track);
        ((FragmentAlarm) activity.getSupportFragmentManager().findFragmentByTag("alarms")).dismiss();
        View row = row(menuAlarms(activity));
        assertEquals("Morning", ((TextView) row.findViewById(R.id.textViewStation)).getText().toString());
        // Switches the saved alarm off before the restart below.
        row.findViewById(R.id.switch1).performClick();
        // The screen and the app's alarm manager start again; the alarms come from the settings.
        ReflectionHelpers.setField(activity.getApplication(), "soundAlarmManager", null);
        YPYMainActivity again = Robolectric.buildActivity(YPYMainActivity.class).setup().get();
        // The reopened list must still show the switch off, and nothing may be scheduled again.
        assertFalse(((SwitchCompat) row(menuAlarms(again)).findViewById(R.id.switch1)).isChecked());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /**
     * Opens the alarm list through the options menu item, idles so that the fragment is shown, and
     * returns its list view.
     */
    private static ListView menuAlarms(YPYMainActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_alarms);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentAlarm list = (FragmentAlarm) screen.getSupportFragmentManager().findFragmentByTag("alarms");
        return list.getView().findViewById(R.id.listViewAlarms);
    }

    @Test
    public void bootSchedulesTheSavedAlarmsAgain() {
        setAlarm(track);
        // Keeps the first trigger time so that the rescheduled alarm can be compared with it
        // exactly.
        long at = scheduled().getTimeInMillis();
        // A restart: the alarms are gone from AlarmManager and the app reads them from its settings.
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancelAll();
        ReflectionHelpers.setField(activity.getApplication(), "soundAlarmManager", null);
        // The boot broadcast reaches the app's receivers for BOOT_COMPLETED; after idling, the
        // alarm must be back at the same time.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at, scheduled().getTimeInMillis());
    }
}
