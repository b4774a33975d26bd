/*
 * Shows and stores the reminder settings and schedules the matching alarms. The settings cover a
 * nightly reminder with separate Thursday and Friday times, a daily reminder, the sound stream,
 * vibration, the ringtone and a silence delay. Each control writes its value to prefs as soon as
 * it changes and then calls WeekdayStrings.notifyBackup. Toggling the nightly or daily checkbox
 * also runs scheduleAlarms, which reads those same preference keys back to work out the next
 * firing time. onCreate attaches the listeners, loads the stored values into the widgets and only
 * then clears initializing, so the callbacks raised while loading do not reschedule. Volume labels
 * come from a content observer that is registered in onResume and removed in onPause.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.altevan.tizkor.sefira.AlarmReceiver;
import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.HebrewDate;
import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.CompatHelper;
import com.altevan.tizkor.sefira.core.NotificationBuilder;
import com.altevan.tizkor.sefira.core.ReminderTime;
import com.altevan.tizkor.sefira.lite.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Acts as its own listener for clicks, spinner selection, checkbox toggles and radio group
 * changes, and tells the sources apart by view id.
 */
public class AlarmSetupActivity extends ThemedActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * True until onCreate finishes loading settings. While it is true, checkbox callbacks still
     * save and notify the backup but skip scheduleAlarms.
     */
    private boolean initializing = true;
    /**
     * Read from the system 24-hour setting in onCreate and checked again in onResume. It controls
     * formatTime and the time picker dialogs.
     */
    private boolean is24Hour = false;

    Button nightlyAButton;
    Button nightlyBButton;
    Button nightlyCButton;
    Button dailyAButton;
    private CheckBox nightlyACheckBox;
    private CheckBox nightlyBCheckBox;
    private CheckBox nightlyCCheckBox;
    private CheckBox dailyACheckBox;
    /**
     * These fields hold the times currently shown for the four pickers. loadSettings fills them
     * from keys such as nightlyATH and nightlyATM, and onCreateDialog opens each picker at these
     * values.
     */
    int nightlyAHour;
    int nightlyAMinute;
    int nightlyBHour;
    int nightlyBMinute;
    int nightlyCHour;
    int nightlyCMinute;
    int dailyAHour;
    int dailyAMinute;
    private TextView ringtoneTitleView;
    private AudioManager audioManager;
    /**
     * Created in onCreate on a main-looper handler. It is registered for the three volume settings
     * only between onResume and onPause.
     */
    private ContentObserver ringtoneObserver;

    private RadioButton alarmRadio;
    private RadioButton notificationRadio;
    private RadioButton systemRadio;
    private RadioButton vibrateDefaultRadio;
    private RadioButton vibrateOnRadio;
    private RadioButton vibrateOffRadio;
    private CheckBox nagCheckBox;
    private CheckBox chutzCheckBox;
    private CheckBox dontRemindCheckBox;
    private CheckBox stayClearCheckBox;

    /**
     * Builds month/day/year hour:minute with no zero padding. It adds 1 because Calendar.MONTH
     * counts from 0, and a time of 14:07 comes out as 14:7.
     */
    public static String formatDate(Calendar cal) {
        StringBuilder b = new StringBuilder();
        b.append(cal.get(Calendar.MONTH)+1).append("/");
        b.append(cal.get(Calendar.DAY_OF_MONTH)).append("/").append(cal.get(Calendar.YEAR));
        b.append(" ").append(cal.get(Calendar.HOUR_OF_DAY)).append(":").append(cal.get(Calendar.MINUTE));
        return b.toString();
    }

    /**
     * Formats a 0-23 hour and a minute according to is24Hour. In 24-hour mode both parts are
     * padded, so 9,5 gives 09:05. In 12-hour mode the hour is not padded, so 0,5 gives 12:05am,
     * 12,0 gives 12:00pm and 13,7 gives 1:07pm.
     */
    StringBuilder formatTime(int HH, int mm) {
    	StringBuilder s = new StringBuilder();
    	
    	if (is24Hour) {
        	if (HH < 10) {
        		s.append('0');
        	}
        	s.append(HH);
        	s.append(':');
        	if (mm < 10) {
        		s.append('0');
        	}
        	s.append(mm);
    	} else {
    		String tail;
    		// Hours 13-23 drop by 12. Hour 12 keeps its number but is pm, and hour 0 shows as
    		// 12am.
    		if (HH > 12) {
    			tail = "pm";
    			HH = HH - 12;
    		} else if (HH == 12) {
    			tail = "pm";
    		} else if (HH == 0) {
    			tail = "am";
    			HH = 12;
    		} else {
    			tail = "am";
    		}
    		s.append(HH).append(':');
    		
        	if (mm < 10) {
        		s.append('0');
        	}
        	s.append(mm);
        	s.append(tail);
    	}
    	
    	return s;
	}

    /**
     * Arms or cancels the two alarms from the stored preferences. It is static and takes a
     * Context, and callers here pass the application context. Each alarm has a fixed request code
     * (12345 nightly, 12346 daily) and its own action, so running this again replaces an alarm
     * rather than adding a second one.
     */
    public static void scheduleAlarms(Context c) {
    	SharedPreferences prefs = c.getSharedPreferences("TizkorPrefs", Context.MODE_PRIVATE);
    	AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
    	{ // Nightly
        	// The nightly alarm is keyed on nightlyA. The Thursday and Friday times come in
        	// through loadAlarmTime whatever the nightlyB and nightlyC flags hold.
        	boolean nightly = prefs.getBoolean("nightlyA", false);
        	if (nightly) {
        		// The current clock time, used only to decide whether the reminder time has
        		// already passed today.
        		GregorianCalendar jcalNow = new GregorianCalendar();
        		int currNowHour = jcalNow.get(Calendar.HOUR_OF_DAY);
        		int currNowMinute = jcalNow.get(Calendar.MINUTE);

        		// Set a temp cal to night of interest
            	Calendar tempCal1 = new GregorianCalendar();
                int dayOfWeek = HebrewCalendarConverter.dayOfWeek(tempCal1);
        		HebrewDate tempHDate = HebrewCalendarConverter.toHebrewDate(tempCal1);
        		// First pick of the reminder time, based on today's weekday and Hebrew date. Its
        		// hour decides both the one-day shift and the passed-time check below.
        		int[] timeCombo = loadAlarmTime(prefs, dayOfWeek, tempHDate);
        		int nightTimeHour  = timeCombo[0];
        		int nightTimeMinute  = timeCombo[1];
                if (timeCombo[0] > 12) {
                    // An evening reminder belongs to the next day's date
                    tempCal1.add(Calendar.DATE, 1);
                }
            	// Figure out the day to start from
            	tempHDate = HebrewCalendarConverter.toHebrewDate(tempCal1);
            	// The flag given to sefiraDate is true only when the current time is at or after
            	// the reminder time and omerDayFromMonth is nonzero for the date. With a 21:30
            	// reminder, 21:30 and 22:00 count as passed but 21:29 does not. toGregorianParts
            	// returns year, 1-based month and day, hence the -1 on the month below.
            	int[] date = HebrewCalendarConverter.toGregorianParts(HebrewCalendarConverter.sefiraDate(
            			tempHDate,
            			(currNowHour>nightTimeHour || (currNowHour==nightTimeHour && currNowMinute>=nightTimeMinute)) &&
                        (HebrewCalendarConverter.omerDayFromMonth(tempHDate.month, tempHDate.day) != 0)));
            	Calendar nextDate = new GregorianCalendar(date[0], date[1]-1, date[2]);
                // This repeats the check above. A reminder hour after 12 was counted
                // against the next day's date, so the firing date goes back one day to the evening
                // it should ring. If the two checks ever differ, the alarm lands a day off.
                if (timeCombo[0] > 12) {
                    // Move back to the evening before that date
                    nextDate.add(Calendar.DATE, -1);
                }
                // Adjust to correct time
                dayOfWeek = HebrewCalendarConverter.dayOfWeek(nextDate);
                tempHDate = HebrewCalendarConverter.toHebrewDate(nextDate);
        		// The second lookup uses the firing date's weekday and Hebrew date. A date that
        		// falls on a Thursday or Friday, or on month 1 day 20 or 21, therefore gets its
        		// own time slot even when today does not.
        		int[] timeCombo2 = loadAlarmTime(prefs, dayOfWeek, tempHDate);
        		nextDate.set(Calendar.HOUR_OF_DAY, timeCombo2[0]);
        		nextDate.set(Calendar.MINUTE, timeCombo2[1]);
        		
                Intent launchIntent = new Intent(c, AlarmReceiver.class);
                launchIntent.setAction("com.altevan.tizkor.sefira.doalarmNight");
                // The firing time travels in the intent extras. Extras are not part of
                // PendingIntent matching, so the lookups below still find an earlier alarm with
                // the same action and request code.
                new ReminderTime(nextDate).writeToIntent(launchIntent);

                // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null if there
                // is none, so cancel runs only on an earlier alarm. FLAG_CANCEL_CURRENT then
                // discards that one and makes a fresh PendingIntent carrying the new extras.
                PendingIntent pi = PendingIntent.getBroadcast(c, 12345, launchIntent, PendingIntent.FLAG_NO_CREATE);
                if (pi != null) {
                	alarmManager.cancel(pi);
                }
                pi = PendingIntent.getBroadcast(c, 12345, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                // RTC_WAKEUP uses nextDate's wall-clock milliseconds and wakes the device to
                // deliver the broadcast.
                CompatHelper.scheduleAlarm(alarmManager, AlarmManager.RTC_WAKEUP, nextDate.getTimeInMillis(), pi);
        	} else {
    			// When the nightly reminder is off, a matching PendingIntent is looked up, or made
    			// if absent, so there is always a non-null one to cancel. Both the alarm and the
    			// PendingIntent are then cancelled.
    			Intent i = new Intent(c, AlarmReceiver.class);
    			i.setAction("com.altevan.tizkor.sefira.doalarmNight");
    			PendingIntent pi = PendingIntent.getBroadcast(c, 12345, i, PendingIntent.FLAG_NO_CREATE);
    			if (pi==null)
    				pi = PendingIntent.getBroadcast(c, 12345, i, PendingIntent.FLAG_UPDATE_CURRENT);
        		alarmManager.cancel(pi);
        		pi.cancel();
        	}
    	}
    	
    	{ //Daily
        	// The daily alarm has a single stored time, 11:30 by default, with no weekday variants
        	// and no evening date shift.
        	boolean daily = prefs.getBoolean("dailyA", false);
        	if (daily) {
        		GregorianCalendar jcalNow = new GregorianCalendar();
        		int currNowHour = jcalNow.get(Calendar.HOUR_OF_DAY);
        		int currNowMinute = jcalNow.get(Calendar.MINUTE);
        		
        		int dailyTimeHour = prefs.getInt("dailyATH", 11);
        		int dailyTimeMinute = prefs.getInt("dailyATM", 30);
    				
            	Calendar tempCal1 = new GregorianCalendar();
            	HebrewDate tempHCal = HebrewCalendarConverter.toHebrewDate(tempCal1);
            	// Uses the same passed-time rule as the nightly block, here against the daily
            	// time. An 11:30 reminder checked at 12:00 gives true when omerDayFromMonth is
            	// nonzero.
            	int[] date = HebrewCalendarConverter.toGregorianParts(HebrewCalendarConverter.sefiraDate(
            			tempHCal,
            			(currNowHour>dailyTimeHour || (currNowHour==dailyTimeHour && currNowMinute>=dailyTimeMinute)) &&
                        (HebrewCalendarConverter.omerDayFromMonth(tempHCal.month, tempHCal.day) != 0)));
	            	// The firing date takes the stored hour and minute directly, because the daily
	            	// time does not depend on the weekday.
	            	Calendar nextDate = new GregorianCalendar(date[0], date[1]-1, date[2],
            			dailyTimeHour, dailyTimeMinute);

                Intent intent = new Intent(c, AlarmReceiver.class);
                intent.setAction("com.altevan.tizkor.sefira.doalarmDay");
                new ReminderTime(nextDate).writeToIntent(intent);

                // Same lookup, cancel and replace steps as the nightly alarm, under request code
                // 12346.
                PendingIntent pi = PendingIntent.getBroadcast(c, 12346, intent, PendingIntent.FLAG_NO_CREATE);
                if (pi != null) {
                	alarmManager.cancel(pi);
                }
                pi = PendingIntent.getBroadcast(c, 12346, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            	CompatHelper.scheduleAlarm(alarmManager, AlarmManager.RTC_WAKEUP, nextDate.getTimeInMillis(), pi);
        	} else {
    			// In the off case the daily alarm is cancelled through a PendingIntent that was
    			// either found or freshly made.
    			Intent i = new Intent(c, AlarmReceiver.class);
    			i.setAction("com.altevan.tizkor.sefira.doalarmDay");
    			PendingIntent pi = PendingIntent.getBroadcast(c, 12346, i, PendingIntent.FLAG_NO_CREATE);
    			if (pi==null)
    				pi = PendingIntent.getBroadcast(c, 12346, i, PendingIntent.FLAG_UPDATE_CURRENT);
        		alarmManager.cancel(pi);
        	}
    	}
    }

    /**
     * Returns {hour, minute} for the nightly reminder on a given weekday. When hdate is given,
     * Hebrew month 1 day 20 counts as Thursday and day 21 counts as Friday, whatever the real
     * weekday is. Thursday reads the nightlyB keys (default 16:30), Friday the nightlyC keys
     * (default 22:00) and every other day the nightlyA keys (default 21:30).
     */
    private static int[] loadAlarmTime(SharedPreferences prefs, int dayOfWeek, HebrewDate hdate) {
        int[] result = new int[2];

        if (hdate != null) {
            if (hdate.month == 1 && hdate.day == 20) {
                dayOfWeek = Calendar.THURSDAY;
            } else if (hdate.month == 1 && hdate.day == 21) {
                dayOfWeek = Calendar.FRIDAY;
            }
        }

        if (dayOfWeek == Calendar.THURSDAY) {
            result[0] = prefs.getInt("nightlyBTH", 16);
            result[1] = prefs.getInt("nightlyBTM", 30);
        } else if (dayOfWeek == Calendar.FRIDAY) {
            result[0] = prefs.getInt("nightlyCTH", 22);
            result[1] = prefs.getInt("nightlyCTM", 0);
        } else {
            result[0] = prefs.getInt("nightlyATH", 21);
            result[1] = prefs.getInt("nightlyATM", 30);
        }

        return result;
    }

    /**
     * Maps a stored silence delay to its spinner position: 1, 5, 10, 15, 30 and 60 minutes go to
     * positions 0-5, and -1 goes to 6. Any other value is reported to analytics and falls back to
     * position 2, which is 10 minutes. This must stay in step with positionToMinutes and the order
     * of silence_after_arr.
     */
    private int minutesToPosition(int minutes) {
        switch (minutes) {
            case 1: return 0;
            case 5: return 1;
            case 10: return 2;
            case 15: return 3;
            case 30: return 4;
            case 60: return 5;
            case -1: return 6;
            default: {
                AnalyticsHelper.sendScreen(this, "AlarmSetup got invalid time! " + minutes);
                return 2;
            }
        }
    }
    
    /**
     * Inverse of minutesToPosition: position 4 gives 30, which maps back to 4. An unknown position
     * is reported to analytics and stored as 10 minutes.
     */
    private int positionToMinutes(int position) {
        switch (position) {
            case 0: return 1;
            case 1: return 5;
            case 2: return 10;
            case 3: return 15;
            case 4: return 30;
            case 5: return 60;
            case 6: return -1;
            default: {
                AnalyticsHelper.sendScreen(this, "AlarmSetup got invalid position! " + position);
                return 10;
            }
        }
    }
    
    /**
     * Returns the current stream volume as a rounded percent of its maximum. Float division keeps
     * the fraction, so 5 of 7 gives 71.43, which rounds to 71.
     */
    private int streamVolumePercent(int type) {
        float streamVolume = audioManager.getStreamVolume(type);
        float maxStreamVolume = audioManager.getStreamMaxVolume(type);
        return Math.round((streamVolume / maxStreamVolume) * 100);
    }
    
    /**
     * The B and C checkboxes can change only while A is checked. Each time button is enabled only
     * while its checkbox is both checked and enabled, so with A off and B checked, B's button is
     * still disabled.
     */
    private void updateEnabledStates() {
    	nightlyAButton.setEnabled(nightlyACheckBox.isChecked());
    	nightlyBCheckBox.setEnabled(nightlyACheckBox.isChecked());
    	nightlyBButton.setEnabled(nightlyBCheckBox.isChecked() && nightlyBCheckBox.isEnabled());
    	nightlyCCheckBox.setEnabled(nightlyACheckBox.isChecked());
    	nightlyCButton.setEnabled(nightlyCCheckBox.isChecked() && nightlyCCheckBox.isEnabled());
    	dailyAButton.setEnabled(dailyACheckBox.isChecked());
	}
    
	/**
	 * Copies the stored reminder times and flags into the fields and widgets, using the same
	 * defaults as loadAlarmTime and scheduleAlarms. Checkbox listeners are already attached, so
	 * any setChecked that changes a box's state runs onCheckedChanged, which stores the value back
	 * and notifies the backup. onResume runs this again when the 24-hour setting changes, to
	 * relabel the buttons.
	 */
	private void loadSettings() {
        nightlyACheckBox.setChecked(prefs.getBoolean("nightlyA", false));
		nightlyAHour = prefs.getInt("nightlyATH", 21);
		nightlyAMinute = prefs.getInt("nightlyATM", 30);
    	nightlyAButton.setText(formatTime(nightlyAHour, nightlyAMinute));
    	
        nightlyBCheckBox.setChecked(prefs.getBoolean("nightlyB", false));
		nightlyBHour = prefs.getInt("nightlyBTH", 16);
		nightlyBMinute = prefs.getInt("nightlyBTM", 30);
    	nightlyBButton.setText(formatTime(nightlyBHour, nightlyBMinute));
    	
        nightlyCCheckBox.setChecked(prefs.getBoolean("nightlyC", false));
		nightlyCHour = prefs.getInt("nightlyCTH", 22);
		nightlyCMinute = prefs.getInt("nightlyCTM", 0);
    	nightlyCButton.setText(formatTime(nightlyCHour, nightlyCMinute));
    	
        dailyACheckBox.setChecked(prefs.getBoolean("dailyA", false));
		dailyAHour = prefs.getInt("dailyATH", 11);
		dailyAMinute = prefs.getInt("dailyATM", 30);
    	dailyAButton.setText(formatTime(dailyAHour, dailyAMinute));
    	
    	// The defaults differ here: nag, isCL and isDR start checked, while isDC starts unchecked.
    	nagCheckBox.setChecked(prefs.getBoolean("nag", true));
    	chutzCheckBox.setChecked(prefs.getBoolean("isCL", true));
    	dontRemindCheckBox.setChecked(prefs.getBoolean("isDR", true));
    	stayClearCheckBox.setChecked(prefs.getBoolean("isDC", false));
	}

    /**
     * Shows the chosen sound's title. If parseSoundUri turns the stored value into null, the
     * silent label is shown. If the title cannot be read, because getRingtone returned null or
     * threw SecurityException, the text is left empty.
     */
    private void updateRingtoneTitle() {
    	String ringtone = prefs.getString("ringtone", "DEFAULT");
    	Uri soundUri = WeekdayStrings.parseSoundUri(ringtone);
        if (soundUri == null) {
            ringtoneTitleView.setText(getString(R.string.silent_ringtone));
        } else {
        	String title = null;
        	try {
                Ringtone rt = RingtoneManager.getRingtone(this, soundUri);
                if (rt != null) {
                	title = rt.getTitle(this);
                }
        	} catch (java.lang.SecurityException e) {
        		AnalyticsHelper.sendScreenView(this, "Got Ringtone Security Exception in update: 92807471", false);
        	}
        	if (title == null) {
        		ringtoneTitleView.setText("");
        	} else {
        		ringtoneTitleView.setText(title);
        	}
        }
    }

    /**
     * Posts a sample notification with id 1 through NotificationBuilder, passing prefs. Its intent
     * is a broadcast to AlarmReceiver with request code 0.
     */
    private void sendTestNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        String title = getString(R.string.notif_test_title);
        String text = getString(R.string.notif_test_content);
        Notification notification = NotificationBuilder.build(
        		this,
        		prefs, title, text, PendingIntent.getBroadcast(this, 0, intent, 0), null, null, true, 0, false);
        nm.notify(1, notification);
    }

    /**
     * Calls AlarmReceiver.cancelReissue and removes notification id 1, the same id that the test
     * notification uses.
     */
    private void clearAlarm() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmReceiver.cancelReissue(this);
        nm.cancel(1);
    }

    /**
     * Relabels the three sound radios with each stream's volume as a percent. onResume calls it
     * before the observers are registered.
     */
    final void updateVolumeLabels() {
        int currentNotif = streamVolumePercent(AudioManager.STREAM_NOTIFICATION);
        int currentAlarm = streamVolumePercent(AudioManager.STREAM_ALARM);
        int currentSystem = streamVolumePercent(AudioManager.STREAM_SYSTEM);
        notificationRadio.setText("Notification (" + currentNotif + "%)");
        alarmRadio.setText("Alarm (" + currentAlarm + "%)");
        systemRadio.setText("System (" + currentSystem + "%)");
    }

    /**
     * Dialog ids 1-4 map to the four pickers in onCreateDialog. Activity keeps each managed dialog
     * after it is first created, so onCreateDialog runs once per id.
     */
    public void showTimePicker(int which) {
        showDialog(which);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the ringtone picker is started for a result here, so requestCode is not checked. A
        // null picked URI is stored as an empty string.
        if (resultCode == RESULT_OK) {
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String ringtoneUrl = "";
            if (uri != null) {
                ringtoneUrl = uri.toString();
            }
            Editor editor = prefs.edit();
            editor.putString("ringtone", ringtoneUrl);
            CompatHelper.commitEdits(editor);
            WeekdayStrings.notifyBackup(this);
            AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Select Ringtone", "Returned Success");

            updateRingtoneTitle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setup);

        AnalyticsHelper.initTracker(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The observer runs on the main looper's handler, but it is not registered until onResume.
        ringtoneObserver = new AlarmSetupObserver(this, new Handler(Looper.getMainLooper()));
        is24Hour = android.text.format.DateFormat.is24HourFormat(this);
        findViewById(R.id.RingToneButton).setOnClickListener(this);
        findViewById(R.id.openSoundButton).setOnClickListener(this);

        notificationRadio = (RadioButton) findViewById(R.id.soundNotification);
        systemRadio = (RadioButton) findViewById(R.id.soundSystem);
        alarmRadio = (RadioButton) findViewById(R.id.soundAlarm);
        vibrateDefaultRadio = (RadioButton) findViewById(R.id.vibrateDefault);
        vibrateOnRadio = (RadioButton) findViewById(R.id.vibrateOn);
        vibrateOffRadio = (RadioButton) findViewById(R.id.vibrateOff);
        // Each radio button is set before its group listener is attached, so restoring the saved
        // choice does not write prefs or send analytics events. A stored soundType other than
        // these three streams leaves no sound radio checked.
        switch (prefs.getInt("soundType", AudioManager.STREAM_NOTIFICATION)) {
            case AudioManager.STREAM_ALARM:
                alarmRadio.setChecked(true);
                break;
            case AudioManager.STREAM_SYSTEM:
                systemRadio.setChecked(true);
                break;
            case AudioManager.STREAM_NOTIFICATION:
                notificationRadio.setChecked(true);
                break;
        }
        ((RadioGroup) findViewById(R.id.SoundTypeRadio)).setOnCheckedChangeListener(this);
        // vibrateType uses -1 for off, 0 for default and 1 for on. Any other value leaves no
        // vibrate radio checked.
        switch (prefs.getInt("vibrateType", 0)) {
            case -1:
                vibrateOffRadio.setChecked(true);
                break;
            case 0:
                vibrateDefaultRadio.setChecked(true);
                break;
            case 1:
                vibrateOnRadio.setChecked(true);
                break;
        }
        ((RadioGroup) findViewById(R.id.VibrateTypeRadio)).setOnCheckedChangeListener(this);

        ringtoneTitleView = (TextView) findViewById(R.id.RingToneTitle);
        updateRingtoneTitle();

        // Checkbox listeners are attached before loadSettings, so restoring checked boxes goes
        // through onCheckedChanged. The initializing flag keeps those calls from scheduling
        // alarms.
        nightlyACheckBox = (CheckBox) findViewById(R.id.nightlyACB);
        nightlyACheckBox.setOnCheckedChangeListener(this);
        nightlyAButton = (Button) findViewById(R.id.nightlyAButton);
        nightlyAButton.setOnClickListener(this);
        nightlyBCheckBox = (CheckBox) findViewById(R.id.nightlyBCB);
        nightlyBCheckBox.setOnCheckedChangeListener(this);
        nightlyBButton = (Button) findViewById(R.id.nightlyBButton);
        nightlyBButton.setOnClickListener(this);
        nightlyCCheckBox = (CheckBox) findViewById(R.id.nightlyCCB);
        nightlyCCheckBox.setOnCheckedChangeListener(this);
        nightlyCButton = (Button) findViewById(R.id.nightlyCButton);
        nightlyCButton.setOnClickListener(this);

        dailyACheckBox = (CheckBox) findViewById(R.id.dailyACB);
        dailyACheckBox.setOnCheckedChangeListener(this);
        dailyAButton = (Button) findViewById(R.id.dailyAButton);
        dailyAButton.setOnClickListener(this);

        nagCheckBox = (CheckBox) findViewById(R.id.shouldNag);
        nagCheckBox.setOnCheckedChangeListener(this);
        chutzCheckBox = (CheckBox) findViewById(R.id.isCL);
        chutzCheckBox.setOnCheckedChangeListener(this);
        dontRemindCheckBox = (CheckBox) findViewById(R.id.isDR);
        dontRemindCheckBox.setOnCheckedChangeListener(this);
        stayClearCheckBox = (CheckBox) findViewById(R.id.isDC);
        stayClearCheckBox.setOnCheckedChangeListener(this);

        Spinner spinner = (Spinner) findViewById(R.id.spinSilenceAfter);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.silence_after_arr, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The stored delay, 10 minutes by default, becomes spinner position 2.
        spinner.setSelection(minutesToPosition(prefs.getInt("silence1", 10)));
        spinner.setOnItemSelectedListener(this);

    	loadSettings();
    	
    	updateEnabledStates();

    	// Cleared only after the settings and enabled states are in place. From here on, nightly
    	// and daily checkbox changes also reschedule alarms.
    	initializing = false;
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch(id) {
            case 1:
                dialog = new TimePickerDialog(this, new NightlyTimeListener(this), nightlyAHour, nightlyAMinute, is24Hour);
                break;
            case 2:
                dialog = new TimePickerDialog(this, new FridayTimeListener(this), nightlyBHour, nightlyBMinute, is24Hour);
                break;
            case 3:
                dialog = new TimePickerDialog(this, new MotzeiTimeListener(this), nightlyCHour, nightlyCMinute, is24Hour);
                break;
            case 4:
                dialog = new TimePickerDialog(this, new DailyTimeListener(this), dailyAHour, dailyAMinute, is24Hour);
                break;
            default:
                dialog = null;
        }
        return dialog;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarmer, menu);
        return true;
    }
    
    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // Stores the delay in minutes, not the spinner position, under silence1. The array order
        // can therefore change only together with the two mapping methods.
        if (parent.getId() == R.id.spinSilenceAfter) {
            Editor editor = prefs.edit();
            int minutes = positionToMinutes(pos);
            editor.putInt("silence1", minutes);
            CompatHelper.commitEdits(editor);
            AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Silence", Integer.toString(minutes));
            WeekdayStrings.notifyBackup(this);
        }
   }
    
   @Override
   public void onNothingSelected(AdapterView parent) {
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       boolean handled = true;
       // Home finishes the activity, Test posts the sample notification and Clear runs clearAlarm.
       // Other items go to the superclass, and its result is returned.
       switch (item.getItemId()) {
           case android.R.id.home:
               finish();
               break;
           case R.id.itemTest:
               AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Menu Press", "Test Alarm");
               sendTestNotification();
               break;
           case R.id.itemClearAlarm:
               AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Menu Press", "Clear Alarm");
               clearAlarm();
               break;
           default:
               handled = super.onOptionsItemSelected(item);
               break;
       }
       return handled;
   }

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with the registration in onResume, so the observer is active only between onResume
		// and onPause.
		if (ringtoneObserver != null) {
            getContentResolver().unregisterContentObserver(ringtoneObserver);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If applyThemeChange returns true, the rest of this method is skipped, including the
		// observer registration.
		if (applyThemeChange()) {
			return;
		}

		// The 24-hour setting can change while the activity is paused. Reloading the settings
		// relabels the time buttons in the new format.
		boolean newIs24Hour = android.text.format.DateFormat.is24HourFormat(this);
		if (newIs24Hour != is24Hour) {
			is24Hour = newIs24Hour;
			loadSettings();
		}

		if (ringtoneObserver != null) {
			updateVolumeLabels();
			ContentResolver resolver = getContentResolver();
			// VOLUME_SETTINGS is indexed by stream constant and gives the settings key for each
			// stream's volume. The observer is registered for the notification, alarm and system
			// streams, the three shown on the radios.
			resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.VOLUME_SETTINGS[AudioManager.STREAM_NOTIFICATION]), false,
					ringtoneObserver);
			resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.VOLUME_SETTINGS[AudioManager.STREAM_ALARM]), false,
					ringtoneObserver);
			resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.VOLUME_SETTINGS[AudioManager.STREAM_SYSTEM]), false,
					ringtoneObserver);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking spans the visible lifetime, from onStart to onStop.
		AnalyticsHelper.startTracking(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.stopTracking(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Editor editor = prefs.edit();
        
        int id = buttonView.getId();
        if (id == R.id.nightlyACB) {
            if (isChecked) {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Switch", "Nightly (on)");
            } else {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Switch", "Nightly (off)");
            }
            editor.putBoolean("nightlyA", isChecked);
            CompatHelper.commitEdits(editor);
        	updateEnabledStates();

        	// Update repeating notification
			if (!initializing) {
				// scheduleAlarms reads nightlyA back from prefs, so the commit above must happen
				// before this call.
				Context context = this.getApplicationContext();
				scheduleAlarms(context);
			}
        } else if (id == R.id.nightlyBCB) {
            if (isChecked) {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Switch", "Friday (on)");
            } else {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Switch", "Friday (off)");
            }
            editor.putBoolean("nightlyB", isChecked);
            CompatHelper.commitEdits(editor);
        	updateEnabledStates();
        } else if (id == R.id.nightlyCCB) {
            if (isChecked) {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Switch", "Motzei (on)");
            } else {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Switch", "Motzei (off)");
            }
            editor.putBoolean("nightlyC", isChecked);
            CompatHelper.commitEdits(editor);
        	updateEnabledStates();
        } else if (id == R.id.dailyACB) {
            if (isChecked)
				AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Switch", "Daily (on)");
            else
				AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Reminder Switch", "Daily (off)");
            editor.putBoolean("dailyA", isChecked);
            CompatHelper.commitEdits(editor);
        	updateEnabledStates();

        	// Update daily notification
			if (!initializing) {
				// As with the nightly box, dailyA is committed before scheduleAlarms reads it
				// back.
				Context context = this.getApplicationContext();
				scheduleAlarms(context);
			}
        } else if (id == R.id.shouldNag) {
            if (isChecked) {
				AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Check Press", "Should Nag (on)");
            } else {
				AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Check Press", "Should Nag (off)");
            }

        	editor.putBoolean("nag", isChecked);
            CompatHelper.commitEdits(editor);
        } else if (id == R.id.isCL) {
            if (isChecked) {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Check Press", "Is Chutz (on)");
            } else {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Check Press", "Is Chutz (off)");
            }

            editor.putBoolean("isCL", isChecked);
            CompatHelper.commitEdits(editor);
        } else if (id == R.id.isDR) {
            if (isChecked) {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Check Press", "Don't Remind (on)");
            } else {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Check Press", "Don't Remind (off)");
            }

            editor.putBoolean("isDR", isChecked);
            CompatHelper.commitEdits(editor);
        } else if (id == R.id.isDC) {
            if (isChecked) {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Check Press", "Stay Clear (on)");
            } else {
                AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Check Press", "Stay Clear (off)");
            }

            editor.putBoolean("isDC", isChecked);
            CompatHelper.commitEdits(editor);
        }

		// The backup is told after every checkbox change, including changes made during
		// initialization.
		WeekdayStrings.notifyBackup(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        Editor editor = prefs.edit();

		if (checkedId == R.id.soundNotification) {
	    	AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Volume Type", "Notification");
			editor.putInt("soundType", AudioManager.STREAM_NOTIFICATION);
		} else if (checkedId == R.id.soundAlarm) {
	    	AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Volume Type", "Alarm");
			editor.putInt("soundType", AudioManager.STREAM_ALARM);
		} else if (checkedId == R.id.soundSystem) {
	    	AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Volume Type", "System");
	    	editor.putInt("soundType", AudioManager.STREAM_SYSTEM);
		} else if (checkedId == R.id.vibrateDefault) {
            AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Vibrate Type", "Default");
            editor.putInt("vibrateType", 0);
		} else if (checkedId == R.id.vibrateOn) {
	    	AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Vibrate Type", "On");
	    	editor.putInt("vibrateType", 1);
		} else if (checkedId == R.id.vibrateOff) {
	    	AnalyticsHelper.sendEventWithLabel(this, "Reminders", "Vibrate Type", "Off");
	    	editor.putInt("vibrateType", -1);
		}
		CompatHelper.commitEdits(editor);
		WeekdayStrings.notifyBackup(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The ids passed to showTimePicker must match the cases in onCreateDialog.
		if (id == R.id.nightlyAButton) {
			showTimePicker(1);
		} else if (id == R.id.nightlyBButton) {
			showTimePicker(2);
		} else if (id == R.id.nightlyCButton) {
			showTimePicker(3);
		} else if (id == R.id.dailyAButton) {
			showTimePicker(4);
		} else if (id == R.id.openSoundButton) {
            AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Button Press", "Open System Sound");
            // If no activity handles the sound settings action, startActivity throws
            // ActivityNotFoundException. It is reported to analytics and shown as a toast.
            try {
            	startActivity(new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS));
            } catch (ActivityNotFoundException e) {
            	AnalyticsHelper.sendScreenView(this, "Cannot open system sound settings", false);
                Toast.makeText(this, "Unable to open the sound settings. Not sure why!",
                        Toast.LENGTH_SHORT).show();
            }
		} else if (id == R.id.RingToneButton) {
            AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Button Press", "Choose RingTone");
            // The picker opens at the stored sound, parsed the same way as in updateRingtoneTitle.
            // Its result comes back to onActivityResult under request code 0.
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

            // show all sound types:
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
            // "set default" button will be shown, points to the default notification sound:
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
            // starting point is set to current value (might be null, which is allowed)
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, WeekdayStrings.parseSoundUri(prefs.getString("ringtone", "DEFAULT")));

            startActivityForResult(intent, 0);
		}
	}
}
