/*
 * Shows a dialog for picking a time, and in one mode also weekdays to repeat. The three-argument
 * constructor starts at a given hour and minute without day buttons. The one-argument constructor
 * starts at the current time and adds a toggle for each weekday. Confirm passes the chosen values
 * to whichever listeners were set through setCallback or setChangeListener, clears each one so it
 * fires at most once, and dismisses the dialog. The no-argument constructor leaves activity null,
 * and onCreate then dismisses at once.
 */
package ru.syvitro.online.fragment;

import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.syvitro.online.R;

public class TimePickerFragment extends DialogFragment {
    public interface TimerChangeListener {
        void onTimeChanged(View view, int hourOfDay, int minute, ArrayList<Integer> listday);
    }
    public final FragmentActivity activity;
    public final Locale locale;
    public TimePicker timePicker;
    public TimePickerDialog.OnTimeSetListener timeSetListener;
    public TimerChangeListener changeListener;
    public final boolean showRepeatDays;
    /**
     * Holds the ids of the toggled days as both key and value. A second tap on a day removes it.
     */
    public final HashMap<Integer, Integer> selectedDays = new HashMap<>();

    public final int initialHour, initialMinute;


    public TimePickerFragment(FragmentActivity fragmentActivity, int hour, int minute) {
        activity = fragmentActivity;
        locale = getCurrentLocale(fragmentActivity);
        showRepeatDays = false;
        initialHour = hour;
        initialMinute = minute;
    }

    /**
     * For the fragment manager, which makes the dialog again after a rotation or a restore. Its
     * listeners are gone by then, so onCreate closes it.
     */
    public TimePickerFragment() {
        this(null, 0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            dismissAllowingStateLoss();
        }
    }

    public TimePickerFragment(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
        locale = getCurrentLocale(fragmentActivity);
        showRepeatDays = true;
        final Calendar calendar = Calendar.getInstance();
        initialHour = calendar.get(Calendar.HOUR_OF_DAY);
        initialMinute = calendar.get(Calendar.MINUTE);
    }

    private void onConfirm(View view) {
        if (timeSetListener != null) {
            // Reads from timePicker, so this needs onCreateView to have run.
            timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            timeSetListener = null;
        }
        if (changeListener != null) {
            final ArrayList<Integer> listOfSelectedDays = new ArrayList<>();
            // With no days toggled, the listener gets an empty list rather than null. Days come
            // out in HashMap iteration order, not in the order they were tapped.
            if (!selectedDays.isEmpty()) {
                for (Map.Entry<Integer, Integer> entry : selectedDays.entrySet()) {
                    listOfSelectedDays.add(entry.getValue());
                }
            }
            changeListener.onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), listOfSelectedDays);
            changeListener = null;
        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    private void onCancel(View view) {
        dismissAllowingStateLoss();
    }

    private void onDayToggled(ToggleButton toggle, View view) {
        final int toggleID = toggle.getId();

        if (!selectedDays.containsKey(toggleID)) {
            //dont have this day in selection, create new entry
            selectedDays.put(toggleID, toggleID);
        } else {
            //have the day, remove it
            selectedDays.remove(toggleID);
        }
    }

    public final void addDayButtons(LinearLayout view) {
        final String[] shortWeekDays;
        // getShortWeekdays returns an array indexed by the Calendar day constants, with element 0
        // empty.
        if (locale != null) {
            shortWeekDays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        } else {
            shortWeekDays = DateFormatSymbols.getInstance().getShortWeekdays();
        }
        int dayOfWeek = 0;
        for (String label : shortWeekDays) {
            // Skips the empty element 0, and dayOfWeek grows only for real labels. Ids therefore
            // equal the Calendar constant minus one: Sunday (constant 1) gets id 0 and Saturday
            // (7) gets id 6.
            if (!TextUtils.isEmpty(label) && label.length() > 0) {
                ToggleButton buttonDay = new ToggleButton(activity);
                buttonDay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                buttonDay.setId(dayOfWeek);
                buttonDay.setTextSize(10);
                buttonDay.setText(label);
                buttonDay.setTextOn(label);
                buttonDay.setTextOff(label);
                buttonDay.setContentDescription(label);
                buttonDay.setOnClickListener(v -> onDayToggled(buttonDay, v));
                view.addView(buttonDay);
                dayOfWeek++;
            }
        }
    }

    public Locale getCurrentLocale(FragmentActivity activity) {
        try {
            // API 24 and above take the first locale of the configuration list; older versions
            // read the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return activity.getResources().getConfiguration().getLocales().get(0);
            } else {
                return activity.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialogalarm, container, false);
        //retrieve parts of the layout
        timePicker = view.findViewById(R.id.timepicker);
        // Uses the 12- or 24-hour style of the device setting for the activity.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(activity));

        timePicker.setCurrentHour(initialHour);
        timePicker.setCurrentMinute(initialMinute);

        LinearLayout repeatDaysButtons = view.findViewById(R.id.repeatDaysView);

        // The container stays empty in the three-argument mode, so no days can be chosen there.
        if (showRepeatDays) {
            addDayButtons(repeatDaysButtons);
        }

        View buttonConfirm = view.findViewById(R.id.button5);
        buttonConfirm.setOnClickListener(this::onConfirm);
        View buttonCancel = view.findViewById(R.id.button4);
        buttonCancel.setOnClickListener(this::onCancel);
        return view;
    }

    public void setCallback(final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        timeSetListener = onTimeSetListener;
    }

    public void setChangeListener(TimerChangeListener timerChangeListener) {
        changeListener = timerChangeListener;
    }
}
