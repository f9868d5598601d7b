/*
 * Shows the saved alarms in a dialog and lets the user retime one. Tapping a row stores it as
 * selectedAlarm and opens a time picker with this fragment as its callback, and onTimeSet passes
 * the new time to the alarm manager. While the fragment is resumed, it observes the manager's
 * saved-alarms observable, so each change reloads the list. An empty list shows an error toast and
 * closes the dialog.
 */
package ru.syvitro.online.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Observable;
import java.util.Observer;

import ru.syvitro.online.R;
import ru.syvitro.online.XMusicApplication;
import ru.syvitro.online.YPYFragmentActivity;
import ru.syvitro.online.adapter.ItemAdapterTarckAlarm;
import ru.syvitro.online.manager.SoundAlarmManager;
import ru.syvitro.online.model.DataTrackAlarm;

public class FragmentAlarm extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
  public Observer alarmObserver;
  public YPYFragmentActivity activity;
  public ItemAdapterTarckAlarm adapter;
  public DataTrackAlarm selectedAlarm = null;

  public SoundAlarmManager soundAlarmManager;

  private void onAlarmsChanged(Observable obs, Object data) {
    refreshAlarms();
  }

  public final void showTimePicker(DataTrackAlarm alarm) {
    selectedAlarm = alarm;
    // Requires a non-null alarm; the picker starts at that alarm's current hour and minute.
    TimePickerFragment timePicker = new TimePickerFragment(requireActivity(), selectedAlarm.hour, selectedAlarm.minute);
    timePicker.setCallback(this);
    try{
      // A failure to drop the title is ignored, and the picker is shown either way.
      timePicker.setStyle(STYLE_NO_TITLE, 0);
    }catch (Exception exception){/*no op*/}
    timePicker.show(requireActivity().getSupportFragmentManager(), "timePicker");
  }

  public final void refreshAlarms()
  {
    // Rebuilds the adapter from the manager's current list rather than patching individual rows.
    adapter.clear();
    adapter.addAll(soundAlarmManager.getList());
    if (soundAlarmManager.getList().length == 0) {
      if (activity != null) {
        activity.showToastError("Empty");
      }
      try {
        // The state-loss variant lets the dialog close even if this runs after state is saved, and
        // any exception is swallowed.
        dismissAllowingStateLoss();
      } catch (Exception exception) {
        /*no op*/
      }
    }
  }

  private void handleItemClick(AdapterView listView, View view, int i, long l) {
    Object item = listView.getItemAtPosition(i);
    // Rows that are not DataTrackAlarm are ignored.
    if (item instanceof DataTrackAlarm) {
      DataTrackAlarm alarm = (DataTrackAlarm) item;
      showTimePicker(alarm);
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    XMusicApplication musicApplication = (XMusicApplication) requireActivity().getApplication();
    soundAlarmManager = musicApplication.getSoundAlarmManager();
    View rootView = inflater.inflate(R.layout.layout_alarms, container, false);
    adapter = new ItemAdapterTarckAlarm(getActivity());

    Button okBtn = rootView.findViewById(R.id.button);
    okBtn.setOnClickListener(view -> {
      try {
        dismissAllowingStateLoss();
      } catch (Exception exception) {
        /*no op*/
      }
    });

    ListView list = rootView.findViewById(R.id.listViewAlarms);
    list.setAdapter(adapter);
    list.setClickable(true);
    list.setOnItemClickListener((view, view1, i, l) -> {
      handleItemClick(view, view1, i, l);
    });

    // Created here but registered only in onResume and removed in onPause, so updates arrive only
    // while the dialog is visible.
    alarmObserver = (obs, data) -> onAlarmsChanged(obs ,data);
    return rootView;
  }

  @Override
  public void onPause() {
    super.onPause();
    soundAlarmManager.getSavedAlarmsObservable().deleteObserver(alarmObserver);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshing before registering shows any changes made while the fragment was paused.
    refreshAlarms();
    soundAlarmManager.getSavedAlarmsObservable().addObserver(alarmObserver);
  }

  @Override
  public void onTimeSet(TimePicker view, int hour, int minute) {
    // Relies on selectedAlarm having been set in showTimePicker before the picker opened.
    soundAlarmManager.changeTime(selectedAlarm.id, hour, minute);
    view.invalidate();
  }

  public void setActivity(YPYFragmentActivity activity) {
    this.activity = activity;
  }
}
