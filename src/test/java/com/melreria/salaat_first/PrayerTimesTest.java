/*
 * Tests for prayer times: PrayTime's results are compared with reference values, and the
 * dashboard, day and month screens are checked after a location is stored. Offsets are set through
 * the offset dialog and checked both in PreferencesHelper and as a shift in the time shown on the
 * day screen. Two tests set the default time zone first, so that the screens' times are read in a
 * known zone.
 */
package com.melreria.salaat_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melreria.salaat_first.activity.DayActivity;
import com.melreria.salaat_first.activity.MainActivity;
import com.melreria.salaat_first.activity.MonthActivity;
import com.melreria.salaat_first.dialog.OffsetPrayerDialogActivity;
import com.melreria.salaat_first.utils.DateHelper;
import com.melreria.salaat_first.utils.PrayTime;
import com.melreria.salaat_first.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PrayerTimesTest extends AppTest {

    /**
     * Turns a zero-padded "HH:mm" into minutes after midnight; for example, "05:30" becomes 330.
     */
    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    /** Checked against another calculator (adhan 4.4): within 2 minutes, Sunset equal to Maghrib. */
    private static void assertTimes(int method, double lat, double lng, double zone, int year, int month, int day, String... expected) {
        // Each call builds its own PrayTime with the given method, and its times are parsed as
        // HH:mm strings.
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(method);
        prayTime.setTimeFormat(0);
        Calendar date = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1.
        date.set(year, month - 1, day);
        List<String> times = prayTime.getPrayerTimes(date, lat, lng, zone);
        // Maps the six expected times onto result positions 0, 1, 2, 3, 5 and 6, skipping 4.
        // Position 4 is instead required to equal position 5, the Sunset and Maghrib pair.
        int[] list = {0, 1, 2, 3, 5, 6};
        for (int i = 0; i < expected.length; i++) {
            // Each time may differ by up to 2 minutes: for Makkah, a computed Fajr of 05:31
            // against 05:30 passes, while 05:33 fails.
            assertTrue(times + " vs " + expected[i], Math.abs(minutes(times.get(list[i])) - minutes(expected[i])) <= 2);
        }
        assertEquals(times.get(4), times.get(5));
    }

    @Test
    public void prayTimeMatchesAnotherCalculator() {
        // Umm al-Qura in Makkah: Isha 90 minutes after Maghrib
        assertTimes(4, 21.4225, 39.8262, 3, 2026, 12, 17, "05:30", "06:51", "12:16", "15:20", "17:41", "19:11");
        // Muslim World League in Cape Town, southern summer
        assertTimes(3, -33.9249, 18.4241, 2, 2026, 12, 17, "03:45", "05:30", "12:43", "16:27", "19:54", "21:32");
        // Egyptian in Cairo, Karachi in Karachi
        assertTimes(5, 30.0444, 31.2357, 2, 2026, 3, 20, "04:32", "05:59", "12:03", "15:30", "18:06", "19:23");
        assertTimes(1, 24.8607, 67.0011, 5, 2026, 9, 1, "04:54", "06:12", "12:33", "16:00", "18:50", "20:08");
    }

    /**
     * Stores a location whose longitude comes from localHour(hour) and starts the dashboard. The
     * next prayer's name is read only once the remaining-time text has been filled.
     */
    private String nextPrayerAt(int hour) {
        storeLocation(10, localHour(hour), "");
        MainActivity activity = start(MainActivity.class);
        TextView rest = activity.findViewById(R.id.tv_next_prayer_rest);
        waitFor(() -> rest.getText().length() > 0);
        return ((TextView) activity.findViewById(R.id.tv_next_prayer_name)).getText().toString();
    }

    /**
     * At 3 the next prayer is Fajr and at 13 it is Asr. At 22 it is the following day's Fajr,
     * which has its own label.
     */
    @Test
    public void dashboardShowsTheNextPrayer() {
        assertEquals(app.getString(R.string.fajr), nextPrayerAt(3));
        assertEquals(app.getString(R.string.asr), nextPrayerAt(13));
        assertEquals(app.getString(R.string.next_fajr), nextPrayerAt(22));
    }

    private int dohrOnDayScreen() {
        return onDayScreen(R.id.tv_day_hour_dohr, R.id.tv_day_minute_dohr);
    }

    /**
     * Reads a time shown as separate hour and minute views, dropping the first character of the
     * minute text before parsing. An hour of "12" and a minute text ending in "16" give 736.
     */
    private int onDayScreen(int hourId, int minuteId) {
        DayActivity day = start(DayActivity.class);
        TextView minute = day.findViewById(minuteId);
        waitFor(() -> minute.getText().length() > 0);
        TextView hour = day.findViewById(hourId);
        return Integer.parseInt(hour.getText().toString()) * 60 + Integer.parseInt(minute.getText().toString().substring(1));
    }

    /**
     * Clicks plus (plus + 1) times, then minus once, so both buttons are exercised and the net
     * change is plus; for 6, that is 7 up and 1 down. Closing must return RESULT_OK.
     */
    private void storeOffsetInTheDialog(int row, int plus) {
        DayActivity day = start(DayActivity.class);
        click(day, row);
        Intent offsetIntent = nextStarted(day);
        assertEquals(OffsetPrayerDialogActivity.class.getName(), offsetIntent.getComponent().getClassName());
        OffsetPrayerDialogActivity dialog = start(OffsetPrayerDialogActivity.class, offsetIntent);
        for (int i = 0; i < plus + 1; i++) click(dialog, R.id.btn_plus);
        click(dialog, R.id.btn_moins);
        click(dialog, R.id.iv_close_offset);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    /**
     * The day screen is read before and after the change, so the check is the 6-minute shift
     * itself rather than a fixed time.
     */
    @Test
    public void offsetStoredInTheDialogMovesThatPrayer() {
        storeLocation(33.5883, -7.6114, "Casablanca / Morocco");
        int before = dohrOnDayScreen();
        storeOffsetInTheDialog(R.id.contenair_dohr, 6);
        assertEquals(6, new PreferencesHelper(app).getOffsetDohr());
        assertEquals(before + 6, dohrOnDayScreen());

        // sunrise keeps its own offset too
        int sunrise = onDayScreen(R.id.tv_day_hour_chorouq, R.id.tv_day_minute_chorouq);
        storeOffsetInTheDialog(R.id.contenair_chorouq, 3);
        assertEquals(sunrise + 3, onDayScreen(R.id.tv_day_hour_chorouq, R.id.tv_day_minute_chorouq));
    }

    @Test
    public void aHalfHourZoneKeepsItsHalfHour() {
        // Uses India's half-hour zone as the default, with the expected times computed for zone
        // 5.5 and the stored method.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        storeLocation(28.6139, 77.2090, "Delhi / India");
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(new PreferencesHelper(app).getMethodPrayerValue());
        prayTime.setTimeFormat(0);
        List<String> today = prayTime.getPrayerTimes(Calendar.getInstance(), 28.6139, 77.2090, 5.5);
        assertEquals(minutes(today.get(2)), dohrOnDayScreen());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        String tomorrowFajr = prayTime.getPrayerTimes(tomorrow, 28.6139, 77.2090, 5.5).get(0);
        MainActivity activity = start(MainActivity.class);
        TextView rest = activity.findViewById(R.id.tv_next_prayer_rest);
        waitFor(() -> rest.getText().length() > 0);
        String next = ((TextView) activity.findViewById(R.id.tv_next_prayer_time)).getText().toString();
        // The dashboard's next time must be one of today's computed times or tomorrow's Fajr; a
        // time shifted by the half hour would match neither.
        assertTrue(next + " not in " + today, today.contains(next) || next.equals(tomorrowFajr));
    }

    @Test
    public void timetableHasARowForEachDayOfTheMonth() {
        // Expects one row per day of the current month. In Casablanca at GMT+1, the first day's
        // Isha falls between 19:00 and 21:59.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        storeLocation(33.5883, -7.6114, "Casablanca / Morocco");
        MonthActivity month = start(MonthActivity.class);
        LinearLayout rows = month.findViewById(R.id.ln_month_days);
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), rows.getChildCount());
        String isha = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_month_isha)).getText().toString();
        assertTrue(isha, isha.matches("(19|20|21):\\d\\d"));
    }

    @Test
    public void hijriDateMovesWithTheAdjustment() {
        // The Hijri day is the first word of the date, and tomorrow's is today's plus one, or 1
        // when a new month starts. Choosing the fifth item in the date dialog stores an adjustment
        // of 2, after which the shown date must equal DateHelper's date for 2.
        storeLocation(21.4225, 39.8262, "Makkah");
        MainActivity activity = start(MainActivity.class);
        TextView date = activity.findViewById(R.id.tv_arabic_date);
        String today = date.getText().toString();
        int day = Integer.parseInt(today.split(" ")[0]);
        int tomorrow = Integer.parseInt(DateHelper.getArabicDateTime(app, 1).split(" ")[0]);
        assertTrue(tomorrow == day + 1 || tomorrow == 1);

        click(activity, R.id.ln_arabic_date);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 4, 4);
        assertEquals(2, new PreferencesHelper(app).getArabicDateTimeValue());
        assertEquals(DateHelper.getArabicDateTime(app, 2), date.getText().toString());
        assertNotEquals(today, date.getText().toString());
    }
}
