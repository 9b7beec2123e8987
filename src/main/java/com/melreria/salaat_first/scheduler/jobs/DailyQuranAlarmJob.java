/*
 * A job that the evernote job library runs under the tag below. onRunJob reads the daily reminder
 * preference. When it is on, showDailyQuranNotificationAlarm creates the channel and posts a
 * notification that opens QuranActivity. The run then asks FunctionJob to queue the same tag for
 * the next 22:00, so the daily chain continues whether or not anything was shown.
 */
package com.melreria.salaat_first.scheduler.jobs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.evernote.android.job.Job;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.activity.QuranActivity;
import com.melreria.salaat_first.utils.AppFucntions;
import com.melreria.salaat_first.utils.PreferencesHelper;

import java.util.Random;

/**
 * Posts the daily Quran reminder when its job fires, then schedules the next day's run.
 */
public class DailyQuranAlarmJob extends Job {
    public static final String TAG = DailyQuranAlarmJob.class.getSimpleName();

    /**
     * Used as the job tag, as the notification channel id and as the case PrayerAlarmJobCreator
     * matches on.
     */
    public static final String TAG_DAILY_QURAN_ALARM = "job_daily_quran_alarm";

    @Override
    protected @NonNull Result onRunJob(@NonNull Params params) {
        Log.e(TAG, "onRunJob");


        PreferencesHelper preferencesHelper = new PreferencesHelper(getContext());
        // The daily reminder is gated by its own preference.
        if(preferencesHelper.getReminderDailyQuran()){
            showDailyQuranNotificationAlarm();
        }

        // schedule the next day's reminder
        FunctionJob.scheduleExactDailyQuranAlarmJob();
        // Returns SUCCESS whether or not a notification was posted, because the next run has
        // already been queued above.
        return Result.SUCCESS;
    }


    private void showDailyQuranNotificationAlarm() {


        // A tap on the notification opens QuranActivity, with request code 0 and no flags.
        Intent fridayIntent = new Intent(getContext(), QuranActivity.class);
        PendingIntent fridayPendingIntent = PendingIntent.getActivity(getContext(), 0, fridayIntent, 0);


        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists keeps the user's own changes to it, so repeating this on each run only refreshes
        // the name and description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(TAG_DAILY_QURAN_ALARM, "Prayer Alarm", importance);
            mChannel.setDescription("Prayer Alarm notification");

            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }


        // The inbox style is built but not attached to the notification
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        String bigContentTitle = getContext().getString(R.string.title_daily_quran);
        inboxStyle.setBigContentTitle(bigContentTitle);
        String longText = getContext().getString(R.string.message_daily_quran);
        // splitTextToLine breaks the message into pieces, and each piece becomes one inbox line.
        for (String s : AppFucntions.splitTextToLine(longText)) {
            inboxStyle.addLine(s);
        }


        // The default notification sound, passed to setSound below.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // The vibration array starts with a one-second wait, then alternates one-second pulses and
        // pauses. The light flashes blue three seconds on and three seconds off.
        Notification notification = new NotificationCompat.Builder(getContext(), TAG_DAILY_QURAN_ALARM)
                .setContentTitle(getContext().getString(R.string.title_daily_quran))
                .setContentText(getContext().getString(R.string.message_daily_quran))
                .setAutoCancel(true)
                .setChannelId(TAG_DAILY_QURAN_ALARM)
                .setSound(uri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.BLUE, 3000, 3000)
                .setContentIntent(fridayPendingIntent)
                .setSmallIcon(R.drawable.ic_stat_notif)
                .setShowWhen(true)
                .setColor(Color.BLUE)
                .setLocalOnly(true)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getContext());
        // A fresh random id on each run, so a new reminder normally sits beside an older one
        // instead of replacing it.
        notificationManager.notify(new Random().nextInt(), notification);
    }

}
