/*
 * Maps a job tag to a new job instance for the job library. Each of the three tags that
 * FunctionJob queues gets its own class, and any other tag yields null, so no job is created for
 * it.
 */
package com.melreria.salaat_first.scheduler.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class PrayerAlarmJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case PrayerAlarmJob.TAG_PRAYER_ALARM:
                return new PrayerAlarmJob();
            case FridayAlarmJob.TAG_FRIDAY_ALARM:
                return new FridayAlarmJob();
            case DailyQuranAlarmJob.TAG_DAILY_QURAN_ALARM:
                return new DailyQuranAlarmJob();
            default:
                return null;
        }
    }
}
