/*
 * Static helpers that queue the app's three alarm jobs with the evernote JobManager. Each schedule
 * method first cancels every pending request under its tag, so at most one request per tag waits
 * at a time. It then turns a wall-clock target into a delay from now for setExact. The Friday and
 * daily targets are computed here, and those jobs call these methods again each time they run.
 * Prayer targets come from the caller, along with extras that PrayerAlarmJob reads back.
 */
package com.melreria.salaat_first.scheduler.jobs;

import android.util.Log;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FunctionJob {
    public static final String TAG = FunctionJob.class.getSimpleName();

    /**
     * Drops any pending prayer alarm without queuing another one.
     */
    public static void cancelPrayerAlamJob(){
        JobManager.instance().cancelAllForTag(PrayerAlarmJob.TAG_PRAYER_ALARM);
    }

    /**
     * prayerCalendar is an absolute time, and the delay is its distance from now. For example, a
     * prayer at 13:05 seen at 12:50 gives 900000 ms.
     */
    public static void scheduleExactPrayerAlarmJob(Calendar prayerCalendar, String prayerName, int prayerIndex) {

        JobManager.instance().cancelAllForTag(PrayerAlarmJob.TAG_PRAYER_ALARM);

        Log.e(TAG, "scheduleExactPrayerAlarmJob");

        Log.e(TAG, " scheduleExactPrayerAlarmJob date " +
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(prayerCalendar.getTime()));


        Calendar cal = Calendar.getInstance();
        final long time = prayerCalendar.getTimeInMillis() - cal.getTimeInMillis();

        Log.e(TAG, "scheduleExactPrayerAlarmJob time : " + time);

        // These keys must match the ones PrayerAlarmJob.onRunJob reads. That method shows nothing
        // when the index is 0 or the name is empty.
        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putString("key", "scheduleExactJob");
        bundle.putString("EXTRA_PRAYER_NAME", prayerName);
        bundle.putInt("EXTRA_PRAYER_INDEX", prayerIndex);

        Log.e("DemoSyncJob", "scheduleExactJob");

        new JobRequest.Builder(PrayerAlarmJob.TAG_PRAYER_ALARM)
                .setExact(time)
                .setExtras(bundle)
                .build()
                .schedule();


    }

    public static void scheduleExactFridayAlarmJob(){
        Log.e(TAG, "scheduleExactFridayAlarmJob");

        JobManager.instance().cancelAllForTag(FridayAlarmJob.TAG_FRIDAY_ALARM);

        Calendar cal = Calendar.getInstance();
        final long time = getNextFriday().getTimeInMillis() - cal.getTimeInMillis();

        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putString("key", "scheduleExactJob");

        new JobRequest.Builder(FridayAlarmJob.TAG_FRIDAY_ALARM)
                .setExact(time)
                .setExtras(bundle)
                .build()
                .schedule();
    }


    /**
     * Returns Friday 11:00 of this week or the next. Calendar numbers Sunday as 1, so Friday is 6.
     * On Wednesday (4) the gap is 2 days. On Saturday (7) it is -1 and becomes 6. On Friday it is
     * 0, kept before 11:00 and turned into 7 from 11:00 on.
     */
    private static Calendar getNextFriday() {
        Calendar cal = Calendar.getInstance();
        int selectedDay = 6;

        int daysTillSelectedDay = selectedDay - cal.get(Calendar.DAY_OF_WEEK);
        // Because of the hour test, a run that FridayAlarmJob itself makes at 11:00 rolls to the
        // following week instead of today.
        if (daysTillSelectedDay < 0 || (daysTillSelectedDay == 0 && cal.get(Calendar.HOUR_OF_DAY)>=11)) {
            // already past this week's Friday at 11:00, move to next week's
            daysTillSelectedDay = daysTillSelectedDay + 7;
        }
        Calendar next = (Calendar) cal.clone();
        next.add(Calendar.DAY_OF_WEEK, daysTillSelectedDay);
        next.set(Calendar.HOUR_OF_DAY, 11);
        next.set(Calendar.MINUTE, 0);
        // Milliseconds are not reset, so they carry over from the current time.
        next.set(Calendar.SECOND, 0);

        Log.e("getNextFriday", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(next.getTime()));

        return next;
    }


    public static void scheduleExactDailyQuranAlarmJob(){
        Log.e(TAG, "scheduleExactDailyQuranAlarmJob");

        JobManager.instance().cancelAllForTag(DailyQuranAlarmJob.TAG_DAILY_QURAN_ALARM);

        Calendar cal = Calendar.getInstance();
        final long time = getDailyQuranCalendar().getTimeInMillis() - cal.getTimeInMillis();

        PersistableBundleCompat bundle = new PersistableBundleCompat();
        bundle.putString("key", "scheduleExactJob");

        new JobRequest.Builder(DailyQuranAlarmJob.TAG_DAILY_QURAN_ALARM)
                .setExact(time)
                .setExtras(bundle)
                .build()
                .schedule();
    }


    /**
     * Returns the next 22:00: today if the hour is before 22, otherwise tomorrow. At 21:30 the
     * delay is 30 minutes. At 22:00 or later, which includes the run DailyQuranAlarmJob makes
     * itself, the target is the next evening.
     */
    private static Calendar getDailyQuranCalendar() {
        Calendar calendar = Calendar.getInstance();

if(calendar.get(Calendar.HOUR_OF_DAY) >= 22){
    // Adding to DAY_OF_MONTH rolls over month and year ends, so 31 December becomes 1 January.
    calendar.add(Calendar.DAY_OF_MONTH, 1);
}

        calendar.set(Calendar.HOUR_OF_DAY, 22);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        Log.e("getDailyQuranCalendar", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime()));

        return calendar;
    }

}
