/*
 * Robolectric checks for the backup agent and the analytics helper. A restore against empty backup
 * data must drop a ringtone URI the device cannot open and keep the DEFAULT value. A change notice
 * must flag data as changed to the backup manager. Analytics calls must log hits that carry their
 * screen, event and timing parameters. Each check reads back app state from shared preferences,
 * the BackupManager shadow or the log, not from any return value.
 */
package com.altevan.tizkor.sefira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackuperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("TizkorPrefs", 0);

    /**
     * Builds and creates a fresh agent on each call, then restores an empty data set with app
     * version code 35 and a temporary state file. Because the data is empty, any change comes from
     * the agent re-checking preferences already on the device.
     */
    private void restore() throws Exception {
        Backuper agent = Robolectric.buildBackupAgent(Backuper.class).create().get();
        File state = File.createTempFile("state", null);
        agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 35,
                ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE));
    }

    @Test
    public void restoreDropsARingtoneTheDeviceNoLongerHas() throws Exception {
        prefs.edit().putString("ringtone", "content://com.example.gone/sound/1").commit();
        restore();
        assertFalse(prefs.contains("ringtone"));
        // A second restore shows that the DEFAULT value is kept as it is.
        prefs.edit().putString("ringtone", "DEFAULT").commit();
        restore();
        assertEquals("DEFAULT", prefs.getString("ringtone", null));
    }

    @Test
    public void changesAskForABackup() {
        WeekdayStrings.notifyBackup(app);
        assertTrue(shadowOf(new BackupManager(app)).isDataChanged());
    }

    @Test
    public void analyticsKeepsScreensEventsAndTimings() {
        ShadowLog.clear();
        AnalyticsHelper.sendScreen(app, "Home");
        AnalyticsHelper.sendEventWithLabel(app, "Chart", "Count 5787", "12");
        AnalyticsHelper.sendTiming(app, "Advertising", "AdLoad", "Success", 42);
        StringBuilder hits = new StringBuilder();
        // Only INFO entries under the GAv4 tag are joined, one per line. The whole text is the
        // failure message, so a failed assertion shows every hit.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4"))
            if (item.type == Log.INFO) hits.append(item.msg).append('\n');
        String log = hits.toString();
        assertTrue(log, log.contains("&cd=Home") && log.contains("&t=screenview"));
        assertTrue(log, log.contains("&ea=Count 5787") && log.contains("&ec=Chart") && log.contains("&el=12"));
        assertTrue(log, log.contains("&t=timing") && log.contains("&utt=42") && log.contains("&utv=AdLoad"));
        assertTrue(log, log.contains("&tid=UA-00000000-1"));
    }
}
