/*
 * Runs when a queued prayer alarm comes due. It reads the prayer name and index from the request
 * extras. Unless that prayer's notification setting is off, it starts AlarmActivity in a new task
 * with the same two extras. Afterwards it asks PrayAlarm for the next prayer alarm, whether or not
 * an alarm was shown.
 */
package com.melreria.salaat_first.scheduler.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melreria.salaat_first.activity.AlarmActivity;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.PrayAlarm;
import com.melreria.salaat_first.utils.PreferencesHelper;

public class PrayerAlarmJob extends Job {
    public static final String TAG = PrayerAlarmJob.class.getSimpleName();

    public static final String TAG_PRAYER_ALARM = "job_prayer_alarm";

    /**
     * Logs a SELECT_CONTENT analytics event with the prayer name as the item id and contentType in
     * a custom content field.
     */
    private void sendEventCrashlytics(String prayerName, String contentType) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, prayerName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name");
        bundle.putString("content", contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }



    @Override
    protected @NonNull Result onRunJob(final @NonNull Params params) {

        Log.e(TAG, "onRunJob");

        PersistableBundleCompat bundle = params.getExtras();
        // 0 is both the default for a missing key and the value treated below as no prayer. A
        // request queued without extras therefore shows nothing.
        int index = bundle.getInt("EXTRA_PRAYER_INDEX", 0);
        String prayerName = params.getExtras().getString("EXTRA_PRAYER_NAME", "");

        if (index != 0 && prayerName != null && !prayerName.equals("")) {
            final PreferencesHelper preferencesHelper = new PreferencesHelper(getContext());
            boolean isAlarm = true;
            // Indexes 1 to 6 each map to one prayer's notification setting, where 0 means off. Any
            // other non-zero index leaves isAlarm true.
            if (index == 1 && preferencesHelper.getNotificationFajrValue() == 0) isAlarm = false;
            if (index == 2 && preferencesHelper.getNotificationChorouqValue() == 0) isAlarm = false;
            if (index == 3 && preferencesHelper.getNotificationDohrValue() == 0) isAlarm = false;
            if (index == 4 && preferencesHelper.getNotificationAsrValue() == 0) isAlarm = false;
            if (index == 5 && preferencesHelper.getNotificationMaghribValue() == 0) isAlarm = false;
            if (index == 6 && preferencesHelper.getNotificationIshaValue() == 0) isAlarm = false;

            Debug.e(TAG, "isAlarm : " + isAlarm);

            if (isAlarm) {
                Intent alarmIntent = new Intent(getContext(), AlarmActivity.class);
                alarmIntent.putExtra("EXTRA_PRAYER_NAME", prayerName);
                alarmIntent.putExtra("EXTRA_PRAYER_INDEX", index);
                // NEW_TASK is needed because the job's context is not an Activity.
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(alarmIntent);
            }
        }

        // schedule the following prayer alarm
        PrayAlarm prayAlarm = new PrayAlarm(getContext());
        prayAlarm.getNextPrayerAlarm();

        // Returns SUCCESS in every case, with the next alarm already handed to PrayAlarm.
        return Result.SUCCESS;
    }


}
