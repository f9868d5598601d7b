package ru.syvitro.online;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import ru.syvitro.online.abtractclass.fragment.DBFragment;
import ru.syvitro.online.abtractclass.fragment.DBFragmentAdapter;
import ru.syvitro.online.abtractclass.fragment.IDBFragmentConstants;
import ru.syvitro.online.dataMng.MusicDataMng;
import ru.syvitro.online.fragment.FragmentAlarm;
import ru.syvitro.online.fragment.FragmentYPYGenre;
import ru.syvitro.online.fragment.TimePickerFragment;
import ru.syvitro.online.manager.PlayerServiceUtil;
import ru.syvitro.online.model.GenreModel;
import ru.syvitro.online.model.TrackModel;
import ru.syvitro.online.playservice.YPYMusicService;

/**
 * The main screen: the tabs in a pager.
 */
public class YPYMainActivity extends YPYFragmentActivity implements IDBFragmentConstants {

    public ViewPager mViewPager;
    public TabLayout mTabLayout;
    public final ArrayList<Fragment> mListHomeFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpCustomizeActionBar();
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        addTab(new FragmentYPYGenre(), R.string.title_genre);
        mViewPager.setAdapter(new DBFragmentAdapter(getSupportFragmentManager(), mListHomeFragments));
        mViewPager.setOffscreenPageLimit(mListHomeFragments.size());
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void addTab(DBFragment fragment, int titleRes) {
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, mListHomeFragments.size());
        fragment.setArguments(args);
        mListHomeFragments.add(fragment);
        mTabLayout.addTab(mTabLayout.newTab().setText(titleRes));
    }

    public void setUpRecyclerViewAsGridView(RecyclerView recyclerView, int spanCount) {
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    public void goToGenre(GenreModel genre) {
    }

    /**
     * Plays list from first on, under title.
     */
    public void startPlayingList(TrackModel first, ArrayList<TrackModel> list, String title) {
        MusicDataMng.getInstance().setListPlayingTrackObjects(list);
        MusicDataMng.getInstance().setCurrentIndex(first);
        MusicDataMng.getInstance().setTi(title);
        startMusicService(".action.PLAY");
    }

    /**
     * Sends the music service getPackageName() + actionSuffix (".action.PLAY", ".action.NEXT", ...)
     * and binds to it, for onProcessSeekAudio.
     */
    public void startMusicService(String actionSuffix) {
        PlayerServiceUtil.bind(getApplicationContext());
        Intent intent = new Intent(this, YPYMusicService.class);
        intent.setAction(getPackageName() + actionSuffix);
        try {
            startService(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Moves the playing track to pos ms.
     */
    public void onProcessSeekAudio(long pos) {
        YPYMusicService.LocalBinder binder = PlayerServiceUtil.getBinder1();
        if (binder != null) {
            binder.getService().seekTo(pos);
        }
    }

    // Alarms
    /**
     * Asks the time and week days of an alarm that plays the track, then lists the alarms.
     */
    public void showAlarTimer(TrackModel track) {
        if (track == null) {
            return;
        }
        TimePickerFragment picker = new TimePickerFragment(this);
        picker.setChangeListener((view, hour, minute, days) -> {
            ((XMusicApplication) getApplication()).getSoundAlarmManager().addAlarm(track, hour, minute, days);
            FragmentAlarm alarms = new FragmentAlarm();
            alarms.setActivity(this);
            alarms.show(getSupportFragmentManager(), "alarms");
        });
        picker.show(getSupportFragmentManager(), "timePicker");
    }
}
