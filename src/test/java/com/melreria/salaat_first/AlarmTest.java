/*
 * Robolectric tests of the alarm flow: PrayAlarm choosing the next prayer, the prayer job opening
 * AlarmActivity and scheduling again, AlarmActivity playing the athan or vibrating, and the Friday
 * and daily Quran reminders posting notifications and scheduling again. Helpers read the one
 * pending JobRequest for a tag and when it fires. Expected Fajr minutes are recomputed separately
 * with PrayerTimeHelper. AppTest supplies the app, the stored location, the local hour set through
 * the default zone, and the job manager reset after each test.
 */
package com.melreria.salaat_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobManagerTestSupport;
import com.evernote.android.job.JobRequest;
import com.melreria.salaat_first.activity.AlarmActivity;
import com.melreria.salaat_first.activity.QuranActivity;
import com.melreria.salaat_first.scheduler.jobs.DailyQuranAlarmJob;
import com.melreria.salaat_first.scheduler.jobs.FridayAlarmJob;
import com.melreria.salaat_first.scheduler.jobs.FunctionJob;
import com.melreria.salaat_first.scheduler.jobs.PrayerAlarmJob;
import com.melreria.salaat_first.utils.AppFucntions;
import com.melreria.salaat_first.utils.PrayAlarm;
import com.melreria.salaat_first.utils.PrayerTimeHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;

import org.joda.time.DateTimeFieldType;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;

public class AlarmTest extends AppTest {

    /**
     * Fails unless exactly one request exists for the tag, so callers also catch a schedule that
     * was added twice or never made.
     */
    private static JobRequest onlyJob(String tag) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(1, requests.size());
        return requests.iterator().next();
    }

    /**
     * The fire time is the time of scheduling plus the start delay, read in the default zone,
     * which localHour may have changed.
     */
    private static Calendar firesAt(JobRequest request) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(request.getScheduledAt() + request.getStartMs());
        return calendar;
    }

    /** Fajr's minute of the day at the stored location, today or tomorrow. */
    private int fajr(PreferencesHelper preferences, int days) {
        // The raw offset in whole hours is used here, while PrayAlarm uses the current offset; the
        // fixed GMT zones set by localHour have no daylight saving, so the two agree.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, days);
        return PrayerTimeHelper.getInstance()
                .setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                .setLocation(preferences.getAutomaticLatitudeValue(), preferences.getAutomaticLongitudeValue())
                .setOffset(TimeZone.getDefault().getRawOffset() / 3600000)
                .setMethod(preferences.getMethodPrayerValue())
                .setTune(AppFucntions.getTunes(app))
                .calculatePrayerTimes().getFajrTime().get(DateTimeFieldType.minuteOfDay());
    }

    /**
     * Seconds are ignored, and PrayAlarm clears them anyway.
     */
    private static int minuteOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    @Test
    public void nextPrayerAlarmSchedulesTheNextPrayer() {
        // For example, at UTC hour 20, localHour(3) gives offset floorMod(3 - 20 + 12, 24) - 12 =
        // 7, so GMT+07:00 and longitude 105; at 03:00 local, Fajr at latitude 10 is still ahead
        // today.
        PreferencesHelper preferences = storeLocation(10, localHour(3), "");
        new PrayAlarm(app).getNextPrayerAlarm();
        JobRequest beforeFajr = onlyJob(PrayerAlarmJob.TAG_PRAYER_ALARM);
        assertEquals(1, beforeFajr.getExtras().getInt("EXTRA_PRAYER_INDEX", 0));
        assertEquals(app.getString(R.string.fajr), beforeFajr.getExtras().getString("EXTRA_PRAYER_NAME", ""));
        // The alarm must fall on Fajr's exact minute, on today's date.
        assertEquals(fajr(preferences, 0), minuteOfDay(firesAt(beforeFajr)));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), firesAt(beforeFajr).get(Calendar.DAY_OF_YEAR));

        // With the reminder on, the next call must replace the earlier request, since onlyJob
        // demands a single one, and fire 10 minutes before Fajr.
        preferences.setAthanReminderStateValue(true);
        new PrayAlarm(app).getNextPrayerAlarm();
        assertEquals(fajr(preferences, 0) - 10, minuteOfDay(firesAt(onlyJob(PrayerAlarmJob.TAG_PRAYER_ALARM))));
    }

    @Test
    public void afterIshaTheAlarmIsTomorrowsFajrAndNoneWhileAthanIsOff() {
        // 22:00 local is after Isha at latitude 10, so no time today remains.
        PreferencesHelper preferences = storeLocation(10, localHour(22), "");
        new PrayAlarm(app).getNextPrayerAlarm();
        JobRequest request = onlyJob(PrayerAlarmJob.TAG_PRAYER_ALARM);
        assertEquals(1, request.getExtras().getInt("EXTRA_PRAYER_INDEX", 0));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), firesAt(request).get(Calendar.DAY_OF_YEAR));
        // Fajr is recomputed for tomorrow's date, because its minute can differ from today's.
        assertEquals(fajr(preferences, 1), minuteOfDay(firesAt(request)));

        // The earlier request is removed first, so the empty check below reflects only the call
        // made with the athan off.
        FunctionJob.cancelPrayerAlamJob();
        preferences.setAthanStateValue(false);
        new PrayAlarm(app).getNextPrayerAlarm();
        assertTrue(JobManager.instance().getAllJobRequestsForTag(PrayerAlarmJob.TAG_PRAYER_ALARM).isEmpty());
    }

    /**
     * Schedules an Asr alarm an hour ahead, runs it at once and returns its id, so callers can
     * tell whether a new job took its place.
     */
    private int runPrayerJob() {
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR_OF_DAY, 1);
        FunctionJob.scheduleExactPrayerAlarmJob(inAnHour, "Asr", 4);
        int id = onlyJob(PrayerAlarmJob.TAG_PRAYER_ALARM).getJobId();
        JobManagerTestSupport.runNow(id);
        return id;
    }

    @Test
    public void prayerJobShowsTheAlarmWhenItsModeIsOnAndSchedulesTheNext() {
        // A stored location lets the job schedule the next alarm, which the changed job id
        // confirms.
        storeLocation(21.4225, 39.8262, "Makkah");
        int id = runPrayerJob();
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("Asr", alarm.getStringExtra("EXTRA_PRAYER_NAME"));
        assertEquals(4, alarm.getIntExtra("EXTRA_PRAYER_INDEX", 0));
        assertNotEquals(id, onlyJob(PrayerAlarmJob.TAG_PRAYER_ALARM).getJobId());

        // Asr's notification mode 0 must keep the alarm screen from opening.
        new PreferencesHelper(app).setNotificationAsrValue(0);
        runPrayerJob();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static Intent alarmIntent(Context context, int index) {
        return new Intent(context, AlarmActivity.class).putExtra("EXTRA_PRAYER_NAME", "Asr").putExtra("EXTRA_PRAYER_INDEX", index);
    }

    @Test
    public void alarmPlaysTheChosenAthanOrVibratesUntilStopped() throws Exception {
        // Every media source gets a 1000 ms duration, so the shadow player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreferencesHelper preferences = new PreferencesHelper(app);
        preferences.setAthanSoundStateValue(true);
        // Index 4 picks Asr's settings, the same ones setNotificationAsrValue changes below.
        AlarmActivity athan = start(AlarmActivity.class, alarmIntent(app, 4));
        assertEquals("Asr", ((TextView) athan.findViewById(R.id.tv_alarm_prayer_name)).getText().toString());
        // The mediaPlayer field is private, so reflection reads it to check playback and the audio
        // stream.
        Field field = AlarmActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(athan);
        assertTrue(player.isPlaying());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
        click(athan, R.id.btn_alarm_stop);
        assertTrue(athan.isFinishing());

        // With Asr's mode 2 no player is created and the device vibrates instead.
        preferences.setNotificationAsrValue(2);
        AlarmActivity vibration = start(AlarmActivity.class, alarmIntent(app, 4));
        assertNull(field.get(vibration));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    /**
     * Runs the tag's single job, requires that it was rescheduled under a new id, and returns the
     * first notification posted.
     */
    private Notification runReminder(String tag) {
        int id = onlyJob(tag).getJobId();
        JobManagerTestSupport.runNow(id);
        assertNotEquals(id, onlyJob(tag).getJobId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    @Test
    public void fridayReminderOpensAlKahfAndComesBackNextFriday() {
        Notification notification = runReminder(FridayAlarmJob.TAG_FRIDAY_ALARM);
        // The shadow of the notification's PendingIntent exposes the intent it would launch.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QuranActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_notification", false));
        Calendar next = firesAt(onlyJob(FridayAlarmJob.TAG_FRIDAY_ALARM));
        assertEquals(Calendar.FRIDAY, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(11, next.get(Calendar.HOUR_OF_DAY));
        // The next run must be a Friday at 11 and no more than a week away.
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() <= 7 * 24 * 3600 * 1000L);
    }

    @Test
    public void dailyReminderOpensTheQuranAndComesBackAt22() {
        Notification notification = runReminder(DailyQuranAlarmJob.TAG_DAILY_QURAN_ALARM);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QuranActivity.class.getName(), open.getComponent().getClassName());
        Calendar next = firesAt(onlyJob(DailyQuranAlarmJob.TAG_DAILY_QURAN_ALARM));
        assertEquals(22, next.get(Calendar.HOUR_OF_DAY));
        // Within 24 hours means the reminder is set for the next 22:00, not a later one.
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() <= 24 * 3600 * 1000L);
    }
}
