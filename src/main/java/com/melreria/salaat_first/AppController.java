/*
 * Starts the app's background work and shares one Volley request queue. onCreate stores the
 * instance, registers the job creator and schedules the two recurring reminder jobs on every
 * process start. Screens then reach the queue through getInstance.
 */
package com.melreria.salaat_first;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evernote.android.job.JobManager;
import com.melreria.salaat_first.scheduler.jobs.FunctionJob;
import com.melreria.salaat_first.scheduler.jobs.PrayerAlarmJobCreator;

/**
 * The application: the web request queue, and the job manager with the app's jobs, whose weekly
 * and daily Quran reminders are scheduled at each start.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Null until onCreate runs.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        JobManager.create(this).addJobCreator(new PrayerAlarmJobCreator());
        FunctionJob.scheduleExactFridayAlarmJob();
        FunctionJob.scheduleExactDailyQuranAlarmJob();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on first use from the application context, then reused by every later call.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, e.g. a call with "" tags the request
        // "AppController".
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }
}
