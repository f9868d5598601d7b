/*
 * Shows one alarm per row in a list, with its time, name, icon, enabled switch, repeat and delete
 * buttons and a row of week-day toggles. getView rebinds every part of a possibly reused row,
 * including rebuilding the toggles, and each control forwards its change to the application's
 * SoundAlarmManager by alarm id. The locale read in the constructor only sets the language of the
 * week-day labels. The index stored as each toggle's id is both the day number sent to the manager
 * and the value looked up in the alarm's weekDays.
 */
package ru.syvitro.online.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import java.text.DateFormatSymbols;
import java.util.Locale;

import ru.syvitro.online.R;
import ru.syvitro.online.XMusicApplication;
import ru.syvitro.online.manager.SoundAlarmManager;
import ru.syvitro.online.model.DataTrackAlarm;

public class ItemAdapterTarckAlarm extends ArrayAdapter<DataTrackAlarm> {

    public final Locale locale;

    /**
     * Fetched again from the application on each getView call, so the click handlers use the
     * manager from the most recent bind.
     */
    public SoundAlarmManager alarmManager;

    public final Context context;

    public ItemAdapterTarckAlarm(Context context) {
        super(context, R.layout.list_item_alarm);
        this.context = context;
        this.locale = getCurrentLocale(context);
    }

    /**
     * Handler for the repeat button
     */
    private void toggleRepeat(DataTrackAlarm model, View v) {
        // A null alarm is ignored; otherwise the change is made only through the manager, by alarm
        // id.
        if (model != null) {
            alarmManager.toggleRepeating(model.id);
        }
    }

    /**
     * Handler for the delete button
     */
    private void deleteAlarm(DataTrackAlarm model, View v) {
        if (model != null) {
            alarmManager.remove(model.id);
        }

    }

    /**
     * Handler for the switches
     */
    private void setAlarmEnabled(DataTrackAlarm model, CompoundButton compoundButton, boolean b) {
        if (model != null) {
            alarmManager.setEnabled(model.id, b);
        }

    }

    /**
     * Handler for the buttons
     */
    private void toggleWeekDay(ToggleButton button, DataTrackAlarm model, View v) {
        // The day number is read back from the button id set in addWeekDayButtons, so both places
        // must use the same numbering.
        int dayIndex = button.getId();
        alarmManager.changeWeekDays(model.id, dayIndex);
    }

    /**
     * Android N and later report a list of locales, and the first one is used; older versions
     * expose a single locale field. Any exception gives null, and addWeekDayButtons then uses the
     * default locale.
     */
    public Locale getCurrentLocale(Context context) {
        Locale locale = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
        }
        return locale;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        alarmManager = ((XMusicApplication) context.getApplicationContext()).getSoundAlarmManager();
        final DataTrackAlarm alarm = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // A reused row is rebound in full below, so nothing from the alarm it showed before should
        // remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_alarm,
                    parent, false);
        }
        TextView nameText = convertView.findViewById(R.id.textViewStation);
        TextView time = convertView.findViewById(R.id.textViewTime);
        ImageView image = convertView.findViewById(R.id.imageViewalarm);
        SwitchCompat enabledSwitch = convertView.findViewById(R.id.switch1);
        ImageButton deleteButton = convertView.findViewById(R.id.buttonDeleteAlarm);
        ImageButton checkboxRepeating = convertView.findViewById(R.id.checkboxRepeating);
        LinearLayout dayButtonsLayout = convertView.findViewById(R.id.repeatDaysView);

        // Week-day buttons are built afresh on every bind, so a reused row view shows and changes
        // this alarm's days, not those of the alarm it showed before.
        dayButtonsLayout.removeAllViews();
        addWeekDayButtons(alarm, inflater, dayButtonsLayout);

        if (alarm != null && alarm.playlistModel != null)
            image.setImageResource(R.drawable.ic_playlist_music_dark);
        else
            image.setImageResource(R.drawable.ic_file_music_dark);

        checkboxRepeating.setOnClickListener(v -> {
            toggleRepeat(alarm, v);
        });

        if (deleteButton != null)
            deleteButton.setOnClickListener(v -> {
                deleteAlarm(alarm, v);
            });

        if (nameText != null) {
            // The playlist's name is used when it has one; otherwise the station's title is shown.
            if (alarm != null && alarm.playlistModel != null
                    && !TextUtils.isEmpty(alarm.playlistModel.getName()))
                nameText.setText(alarm.playlistModel.getName());
            else if (alarm != null)
                nameText.setText(alarm.station.getTitle());
        }


        // Hours and minutes are zero-padded to two digits, so hour 7 and minute 5 show as "07:05".
        if (time != null && alarm != null)
            time.setText(String.format(Locale.getDefault(), "%02d:%02d", alarm.hour, alarm.minute));

        if (enabledSwitch != null) {
            // The listener of the alarm the reused row showed before must not hear this change.
            enabledSwitch.setOnCheckedChangeListener(null);
            if (alarm != null)
                enabledSwitch.setChecked(alarm.enabled);

            enabledSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                setAlarmEnabled(alarm, compoundButton, b);
            });
        }

        // The day toggles show only for repeating alarms; for a null alarm, the visibility stays
        // as the reused row had it.
        if (alarm != null)
            dayButtonsLayout.setVisibility(alarm.repeating ? View.VISIBLE : View.GONE);

        if (alarm != null)
            checkboxRepeating.setContentDescription(context.getResources().getString(alarm.repeating ? R.string.image_button_dont_repeat : R.string.image_button_repeat));


        return convertView;
    }

    /**
     * Helper method to add Toggle Button for week days
     */
    public final void addWeekDayButtons(final DataTrackAlarm model, LayoutInflater inflater, LinearLayout dayButtonsLayout) {
        // Expects a non-null model, since its weekDays are read for every button.
        String[] shortWeekdays;

        //Use the current locale for the week day names if it is known
        if (locale != null) {
            shortWeekdays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        } else {
            shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        }

        int index = 0;
        // getShortWeekdays returns an array whose first entry is empty, with Sunday at index 1 as
        // in Calendar numbering. Skipping empty entries and counting only the kept ones gives
        // Sunday 0, Monday 1 and so on through Saturday 6.
        for (String day : shortWeekdays) {
            // exclude empty Strings
            if (TextUtils.isEmpty(day)) {
                continue;
            }

            //make a new ToggleButton Object
            final ToggleButton dayButton = new ToggleButton(context);
            // A weight of 1 on every toggle splits the row's width evenly among the days.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            //Adding Layout attributes
            dayButton.setLayoutParams(params);
            dayButton.setId(index);

            //Setting font size for the Toggle.
            dayButton.setTextSize(10);

            //Same text for the checked and unchecked states
            dayButton.setText(day);
            dayButton.setTextOn(day);
            dayButton.setTextOff(day);

            //Add ContentDescription for accessibility
            dayButton.setContentDescription(day);

            //If weekday is set then toggle the checked property
            if (model.weekDays.contains(index)) {
                dayButton.setChecked(true);
            }

            //Listener for clicking the ToggleButton
            dayButton.setOnClickListener(v -> {
                toggleWeekDay(dayButton, model, v);
            });

            //Adding the button to the Layout
            dayButtonsLayout.addView(dayButton);

            //increase index for next weekday
            index++;
        }
    }
}
