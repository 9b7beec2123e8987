/*
 * The weekly counterpart of the daily Quran job. onRunJob checks the Jumma reminder preference.
 * When it is on, it posts a notification on its own channel that opens QuranActivity with a
 * from_notification extra. Whatever the preference, it then has FunctionJob queue the tag again
 * for the next Friday at 11:00, which keeps the weekly chain going.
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
 * PrayerAlarmJobCreator builds this class when a queued request carries TAG_FRIDAY_ALARM.
 */
public class FridayAlarmJob extends Job {
    public static final String TAG = "FridayAlarmJob";

    /**
     * This is both the job tag and the channel id. FunctionJob queues requests under it, and
     * PrayerAlarmJobCreator maps it back to this class.
     */
    public static final String TAG_FRIDAY_ALARM = "job_friday_alarm";

    @Override
    protected @NonNull Result onRunJob(@NonNull Params params) {

        PreferencesHelper preferencesHelper = new PreferencesHelper(getContext());
        // When the reminder is off nothing is posted, but the rescheduling below still runs.
        // Turning the preference on later therefore takes effect from the next Friday run.
        if (preferencesHelper.getReminderJumma()) {
            showJummaNotificationAlarm();
        }

        // schedule the next Friday's reminder
        FunctionJob.scheduleExactFridayAlarmJob();
        // Always success, so a skipped reminder is not retried.
        return Result.SUCCESS;
    }


    private void showJummaNotificationAlarm() {


        Intent fridayIntent = new Intent(getContext(), QuranActivity.class);
        // Marks this launch as coming from the Friday notification. The daily Quran job sets no
        // such extra.
        fridayIntent.putExtra("from_notification", true);
        PendingIntent fridayPendingIntent = PendingIntent.getActivity(getContext(), 0, fridayIntent, 0);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Its own channel id, separate from the daily Quran channel, so each can be muted
            // alone. From O on, the channel's importance, not the builder, decides the sound;
            // DEFAULT lets the sound and vibration set below be heard.
            NotificationChannel mChannel = new NotificationChannel(TAG_FRIDAY_ALARM, "Prayer Alarm", importance);
            mChannel.setDescription("Prayer Alarm notification");

            NotificationManager notificationManager = getContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }


        // Unlike in the daily job, this style is passed to setStyle below. The expanded
        // notification shows the Jumma message split into lines under the app name.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        String bigContentTitle = getContext().getString(R.string.app_name);
        inboxStyle.setBigContentTitle(bigContentTitle);
        String longText = getContext().getString(R.string.message_jumma_quran);
        for (String s : AppFucntions.splitTextToLine(longText)) {
            inboxStyle.addLine(s);
        }


        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // On devices before O, setSound, setVibrate and setLights act as given. The vibration
        // array waits one second, then alternates one-second pulses and pauses.
        Notification notification = new NotificationCompat.Builder(getContext(), TAG_FRIDAY_ALARM)
                .setContentTitle(getContext().getString(R.string.app_name))
                .setContentText(getContext().getString(R.string.message_jumma_quran))
                .setAutoCancel(true)
                .setChannelId(TAG_FRIDAY_ALARM)
                .setStyle(inboxStyle)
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
        // A random id, so successive Friday reminders do not overwrite one another unless two ids
        // happen to match.
        notificationManager.notify(new Random().nextInt(), notification);
    }

}
