/*
 * Assembles the alarm notification from the caller's texts and intents plus the user's stored
 * preferences. It picks icons by API level and adds a rendered day icon. Sound and vibration are
 * set unless silent is true. Optional snooze and "already counted" actions are added, and the nag
 * and "isDC" preferences set the insistent and no-clear flags after the notification is built.
 */
package com.altevan.tizkor.sefira.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.altevan.tizkor.sefira.AlarmReceiver;
import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.lite.R;

/**
 * Builds the notification.
 *
 */
public class NotificationBuilder {

    public static Notification build(Context context, SharedPreferences prefs, CharSequence title, CharSequence text,
                                     PendingIntent pi, PendingIntent piSnooze, PendingIntent piCheck, boolean allowNag,
                                     int day, boolean silent) {
        Resources res = context.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        // API 21 and above use a different small-icon drawable from older releases.
        if (Build.VERSION.SDK_INT >= 21)
            builder.setSmallIcon(R.drawable.notif);
        else
            builder.setSmallIcon(R.drawable.logof);
        builder.setTicker(res.getString(R.string.notif_ticker));
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        if (Build.VERSION.SDK_INT >= 11) {
            builder.setLargeIcon(DayIconRenderer.renderIcon(res, day));
        }
        // Lights are always among the defaults; vibration may be added below.
        int defaults = Notification.DEFAULT_LIGHTS;
        // In silent mode neither sound nor vibration is set, so only the lights remain.
        if (!silent) {
            builder.setSound(
                    WeekdayStrings.parseSoundUri(prefs.getString("ringtone", "DEFAULT")),
                    prefs.getInt("soundType",
                            android.media.AudioManager.STREAM_NOTIFICATION));
            // A vibrateType of 0 uses the system's default vibration, and 1 uses a pattern of a
            // 1000 ms wait followed by 1000 ms of vibration. Any other value sets no vibration.
            int vib = prefs.getInt("vibrateType", 0);
            if (vib == 0)
                defaults = defaults | Notification.DEFAULT_VIBRATE;
            else if (vib == 1)
                builder.setVibrate(new long[]{1000L, 1000L});
        }

        builder.setDefaults(defaults);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);


        // Each action button appears only when its pending intent is non-null, so callers turn
        // buttons off by passing null.
        if (piSnooze != null)
            builder.addAction(R.drawable.ic_action_snooze_dark,
                    res.getString(R.string.snooze_15),
                    piSnooze);

        if (piCheck != null)
            builder.addAction(R.drawable.ic_action_check_dark,
                    res.getString(R.string.already_counted),
                    piCheck);
        builder.setContentIntent(pi);
        builder.setDeleteIntent(AlarmReceiver.getDeletedIntent(context));
        Notification notif = builder.build();
        // The flags are changed after build() because the builder does not set them. Insistent
        // means the sound repeats until the user responds. It needs both the caller's allowNag and
        // the "nag" preference, which defaults to true.
        if (allowNag && prefs.getBoolean("nag", true))
            notif.flags = notif.flags + Notification.FLAG_INSISTENT;
        else
            notif.flags = notif.flags & ~Notification.FLAG_INSISTENT;
        // With "isDC" set, FLAG_NO_CLEAR stops the notification from being removed by a clear-all.
        if (prefs.getBoolean("isDC", false))
            notif.flags = notif.flags + Notification.FLAG_NO_CLEAR;
        return notif;

    }


}
