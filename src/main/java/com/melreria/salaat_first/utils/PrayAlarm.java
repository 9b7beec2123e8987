/*
 * Works out prayer times for today, and for tomorrow if needed, from the stored coordinates,
 * method and per-prayer offsets. It then hands the first alarm time still ahead to FunctionJob
 * with the prayer's name and index. Each call schedules at most one job.
 */
package com.melreria.salaat_first.utils;

import android.content.Context;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.scheduler.jobs.FunctionJob;

import org.joda.time.DateTimeFieldType;
import org.joda.time.Instant;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Schedules the prayer alarm job for the next prayer.
 */
public class PrayAlarm {

    /**
     * The order must match the times array built below, so index i gives both the name and the
     * index i + 1 sent with the job.
     */
    private static final int[] prayerNames = {R.string.fajr, R.string.chorouq, R.string.dohr, R.string.asr, R.string.maghrib, R.string.isha};

    private final Context mContext;

    public PrayAlarm(Context context) {
        mContext = context;
    }

    /**
     * Schedules the first of today's prayers still ahead, or tomorrow's Fajr after Isha, with its
     * index from 1 (Fajr) to 6 (Isha); 10 minutes earlier with the "before 10 minutes" setting.
     * Nothing is scheduled while the athan is off.
     */
    public void getNextPrayerAlarm() {
        PreferencesHelper preferences = new PreferencesHelper(mContext);
        if (!preferences.getAthanStateValue()) {
            return;
        }
        Calendar now = Calendar.getInstance();
        // Hours from the zone's offset at this moment, daylight saving included; a +5:30 zone
        // gives 19 800 000 / 1000 / 60 = 330 minutes, and / 60.0 = 5.5.
        double offset = TimeZone.getDefault().getOffset(now.getTimeInMillis()) / 1000 / 60 / 60.0;
        // Day 0 is today and day 1 is tomorrow; after Isha nothing today is ahead, so tomorrow's
        // Fajr at i = 0 is the first match.
        for (int day = 0; day < 2; day++) {
            Calendar date = (Calendar) now.clone();
            date.add(Calendar.DAY_OF_YEAR, day);
            PrayerTimeHelper helper = PrayerTimeHelper.getInstance()
                    .setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                    .setLocation(preferences.getAutomaticLatitudeValue(), preferences.getAutomaticLongitudeValue())
                    .setOffset(offset)
                    .setMethod(preferences.getMethodPrayerValue())
                    .setTimeFormat(0)
                    .setTune(AppFucntions.getTunes(mContext))
                    .calculatePrayerTimes();
            Instant[] times = {helper.getFajrTime(), helper.getChorouqTime(), helper.getDohrTime(),
                    helper.getAsrTime(), helper.getMaghribTime(), helper.getIshaTime()};
            for (int i = 0; i < times.length; i++) {
                Calendar alarm = (Calendar) date.clone();
                // Only the hour and minute are copied onto the date's calendar, and seconds are
                // cleared so the alarm falls on the minute.
                alarm.set(Calendar.HOUR_OF_DAY, times[i].get(DateTimeFieldType.hourOfDay()));
                alarm.set(Calendar.MINUTE, times[i].get(DateTimeFieldType.minuteOfHour()));
                alarm.set(Calendar.SECOND, 0);
                alarm.set(Calendar.MILLISECOND, 0);
                if (preferences.getAthanReminderStateValue()) {
                    // The 10-minute shift comes before the comparison, so a prayer whose early
                    // alarm has passed is skipped even while the prayer itself is still ahead.
                    alarm.add(Calendar.MINUTE, -10);
                }
                // The comparison is strict, so an alarm at exactly now is skipped; if none of the
                // 12 candidates is ahead, nothing is scheduled.
                if (alarm.after(now)) {
                    FunctionJob.scheduleExactPrayerAlarmJob(alarm, mContext.getString(prayerNames[i]), i + 1);
                    return;
                }
            }
        }
    }
}
