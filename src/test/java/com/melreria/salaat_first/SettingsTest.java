/*
 * Robolectric tests that drive the settings, dashboard and qibla screens and check what each user
 * action leaves behind: stored preferences, queued prayer-alarm jobs, started intents, toasts and
 * dialogs. Most tests first store the Makkah coordinates with the inherited storeLocation helper,
 * then open a screen with start and act directly on its views. Scheduling is checked only by
 * counting JobManager requests under the prayer-alarm tag. Private members of SettingsActivity and
 * QiblaActivity are reached by reflection, so renaming mediaPlayer or getBearing breaks these
 * tests at run time rather than at compile time.
 */
package com.melreria.salaat_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.evernote.android.job.JobManager;
import com.melreria.salaat_first.activity.MainActivity;
import com.melreria.salaat_first.activity.QiblaActivity;
import com.melreria.salaat_first.activity.SettingsActivity;
import com.melreria.salaat_first.scheduler.jobs.PrayerAlarmJob;
import com.melreria.salaat_first.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SettingsTest extends AppTest {

    /**
     * Counts every queued request under the prayer-alarm tag. The tests expect 1 while an alarm is
     * scheduled and 0 once it has been cancelled.
     */
    private int pendingPrayerJobs() {
        return JobManager.instance().getAllJobRequestsForTag(PrayerAlarmJob.TAG_PRAYER_ALARM).size();
    }

    @Test
    public void choosingAMethodStoresItsTagAndReschedules() {
        storeLocation(21.4225, 39.8262, "Makkah");
        SettingsActivity settings = start(SettingsActivity.class);
        RadioGroup methods = settings.findViewById(R.id.rg_typecalcul);
        // A fresh settings screen has the third method checked. Clicking the fifth child, at index
        // 4, is expected to store method value 5.
        assertTrue(((RadioButton) methods.getChildAt(2)).isChecked());
        methods.getChildAt(4).performClick();
        assertEquals(5, new PreferencesHelper(app).getMethodPrayerValue());
        // Changing the method must reschedule, leaving exactly one prayer job rather than adding a
        // second one.
        assertEquals(1, pendingPrayerJobs());
    }

    @Test
    public void choosingAnAthanStoresAndPlaysIt() throws Exception {
        // Every media source is reported as 1000 ms long with no preparation delay, so the shadow
        // player can prepare and start the chosen athan at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SettingsActivity settings = start(SettingsActivity.class);
        RadioGroup athans = settings.findViewById(R.id.rg_athan);
        assertEquals(3, athans.getChildCount());
        assertTrue(((RadioButton) athans.getChildAt(0)).isChecked());
        // check takes a view id, not a position, so this selects whichever button has id 1. The
        // next assertion expects that button to be the athan_madinah sound.
        athans.check(1);
        assertEquals("athan_madinah", new PreferencesHelper(app).getAthanSoundValue());
        // mediaPlayer is private, so it is read by reflection to confirm the chosen sound is
        // actually playing.
        Field field = SettingsActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        assertTrue(((MediaPlayer) field.get(settings)).isPlaying());
    }

    @Test
    public void turningTheAthanOffCancelsTheAlarmAndDisablesItsOptions() {
        storeLocation(21.4225, 39.8262, "Makkah");
        // The sound option is stored as on first, so the last assertion can show that turning the
        // athan off clears it as well.
        new PreferencesHelper(app).setAthanSoundStateValue(true);
        SettingsActivity settings = start(SettingsActivity.class);
        SwitchCompat athan = settings.findViewById(R.id.switch_use_athan);
        // setChecked notifies listeners only when the state changes. Going off and then on makes
        // sure the on handler runs, whatever state the screen opened with.
        athan.setChecked(false);
        athan.setChecked(true);
        assertEquals(1, pendingPrayerJobs());

        athan.setChecked(false);
        assertEquals(0, pendingPrayerJobs());
        assertFalse(new PreferencesHelper(app).getAthanStateValue());
        // Both dependent switches must end up disabled and unchecked, not merely hidden or left in
        // their old state.
        for (int id : new int[]{R.id.switch_use_athan_sound, R.id.switch_use_befor_10_minute}) {
            SwitchCompat option = settings.findViewById(id);
            assertFalse(option.isEnabled());
            assertFalse(option.isChecked());
        }
        assertFalse(new PreferencesHelper(app).getAthanSoundStateValue());
    }

    @Test
    public void choosingFrenchRestartsTheDashboardInFrench() {
        storeLocation(21.4225, 39.8262, "Makkah");
        SettingsActivity settings = start(SettingsActivity.class);
        // Opens the language chooser. The click at list position 1 is expected to pick French,
        // which is stored as "fr".
        click(settings, R.id.contenair_language);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("fr", new PreferencesHelper(app).getDefaultLanguage());
        Intent restart = nextStarted(settings);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so no screen in the old language
        // stays behind the restarted dashboard.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Opening the restart intent must show French resources: the location button text begins
        // with Position, and the settings string resolves to Paramètres.
        MainActivity main = start(MainActivity.class, restart);
        assertTrue(((Button) main.findViewById(R.id.btn_location)).getText().toString().startsWith("Position"));
        assertEquals("Paramètres", main.getString(R.string.settings));
    }

    @Test
    public void dashboardLinksDialogsAndAds() {
        // The static flag lasts for the whole test run, so it is reset here to give this test the
        // first-attempt path whatever ran before it.
        MainActivity.huaweiDialogTried = false; // once per process
        storeLocation(21.4225, 39.8262, "Makkah");
        MainActivity main = start(MainActivity.class);
        // Exactly one child view must be added to the ad banner container.
        assertEquals(1, ((RelativeLayout) main.findViewById(R.id.adsBanner)).getChildCount());
        assertTrue(main.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE).getBoolean("skipProtectedAppsMessage", false));

        // Each button's feedback is checked only through the latest toast, which the next click
        // replaces.
        click(main, R.id.ib_other_apps);
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        click(main, R.id.ib_gift);
        assertEquals(main.getString(R.string.gift), ShadowToast.getTextOfLatestToast());

        // The rating dialog must contain its fifth star. Pressing submit must leave it no longer
        // showing.
        click(main, R.id.ln_vote);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_star_5));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void qiblaPointsFromTheStoredLocation() throws Exception {
        // getBearing is private and is invoked with a null receiver, so it has to stay static and
        // keep these four double parameters.
        Method bearing = QiblaActivity.class.getDeclaredMethod("getBearing", double.class, double.class, double.class, double.class);
        bearing.setAccessible(true);
        // London and New York: about 119 and 58.5 degrees east of north
        assertEquals(119.0, (double) bearing.invoke(null, 51.5074, -0.1278, QiblaActivity.qiblaLat, QiblaActivity.qiblaLong), 0.5);
        // Both checks allow 0.5 degrees either way. The arguments are the start latitude and
        // longitude, then the qibla target's latitude and longitude.
        assertEquals(58.5, (double) bearing.invoke(null, 40.7128, -74.0060, QiblaActivity.qiblaLat, QiblaActivity.qiblaLong), 0.5);

        // After London is stored, the qibla screen must give its compass image a drawable. Only
        // its presence is checked, not its rotation.
        storeLocation(51.5074, -0.1278, "London");
        QiblaActivity qibla = start(QiblaActivity.class);
        assertNotNull(((android.widget.ImageView) qibla.findViewById(R.id.qibla_compass)).getDrawable());
    }
}
