/*
 * Shows today's prayer times for the saved coordinates, plus the next morning's Fajr, and lets the
 * user open a per-prayer dialog or share the day's times as text. onCreate builds the views, reads
 * the device's UTC offset and the formatters, then calls startPrayerTimeTask. That method sets
 * each bell icon from the saved notification mode and starts a short-lived thread. The thread
 * reads the clock, then posts a UI runnable that computes the times, fills the rows, writes
 * elapsed or remaining time and highlights the upcoming prayer. Closing the dialog with RESULT_OK
 * brings control back through onActivityResult, which reschedules the alarm and runs
 * startPrayerTimeTask again.
 */
package com.melreria.salaat_first.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.dialog.OffsetPrayerDialogActivity;
import com.melreria.salaat_first.utils.AdsHelper;
import com.melreria.salaat_first.utils.AppFucntions;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PrayAlarm;
import com.melreria.salaat_first.utils.PrayerTimeHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;
import com.vorlonsoft.android.rate.AppRate;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeFieldType;

public class DayActivity extends AppCompatActivity {

    static {
        // Runs once when the class loads, before any instance exists, so that vector resources can
        // be inflated through the compat path for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The hour, minute and remaining-time views are filled in pairs, as a two-digit hour and then
     * ":" plus two-digit minutes, and a signed countdown such as "- 01:37".
     */
    private TextView dayInfoTextview, hourFajrTextView, hourChorouqTextView, hourDohrTextView, hourAsrTextView, hourMaghribTextView, hourIshaTextView, hourFajrTomorrowTextView;
    private TextView minuteFajrTextView, minuteChorouqTextView, minuteDohrTextView, minuteAsrTextView, minuteMaghribTextView, minuteIshaTextView, minuteFajrTomorrowTextView;
    private TextView restFajrTextView, restChourouqTextView, restDohrTextView, restAsrTextView, restMaghribTextView, restIshaTextView, restFajrTomorrowTextView;
    private TextView titleFajrTomorrowTextView;
    private TextView toolbarTitleTextView;
    private ImageButton alarmFajrImageButton, alarmChorouqImageButton, alarmDohrImageButton, alarmAsrImageButton, alarmMaghribImageButton, alarmIshaImageButton;
    private ImageButton shareImageButton;

    /**
     * The three bell states are shared by all six alarm buttons, so one Drawable instance can sit
     * on several buttons at once.
     */
    private Drawable notificationOffDrawable, notificationOnDrawable, vibrationDrawable, shareDrawable;

    /**
     * Each prayer row is a tap target for the offset dialog. The highlight drawable is also set on
     * these rows to mark the upcoming prayer.
     */
    private RelativeLayout fajrLayout, chrouqLayout, dohrLayout, asrLayout, maghribLayout, ishaLayout;

    private RelativeLayout fajrTomorrowLayout;

    /**
     * Kept as a field so anonymous listeners and runnables can pass the activity as a Context
     * without qualifying this.
     */
    private Activity mActivity = this;

    /**
     * Assigned on the UI thread inside the runnable posted by startPrayerTimeTask, so they stay
     * null until that runnable has run at least once.
     */
    private PrayerTimeHelper todayPrayerTimeHelper;
    private PrayerTimeHelper tomorrowPrayerTimeHelper;
    private PreferencesHelper preferenceHelper;

    private SimpleDateFormat completeDataSimpleDateFormat;
    private SimpleDateFormat daySimpleDateFormat;

    private NumberFormat numberFormat;
    private DecimalFormat decimalFormat;

    /**
     * Minutes since local midnight, from 0 to 1439 for today's prayers. tomorrowFajrTime is
     * shifted by a full day, so 05:10 tomorrow becomes 1750.
     */
    private int fajrTime, chorouqTime, dohrTime, asrTime, maghribTime, ishaTime, tomorrowFajrTime;

    /**
     * Raw hour and minute parts read from the helpers. The Chorouq and Dohr pairs may be shifted
     * afterwards for calculation method 7.
     */
    private int hourFajr, minuteFajr, hourChorouq, minutechorouq, hourDohr, minuteDohr, hourAsr, minuteAsr, hourMaghrib, minuteMaghrib, hourIsha, minuteIsha, hourFajrTomorrow, minuteFajrTomorrow;

    /**
     * Fractional hours east of UTC. It is passed unchanged to both helper chains, so tomorrow's
     * Fajr uses today's offset even if a daylight-saving change falls overnight.
     */
    private double offset;
    /**
     * Stays null until the first UI runnable has built it. A share tap before that puts a null
     * text extra in the intent.
     */
    private String sharePrayerMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 is handled, which is the code openOffsetDialog uses. Any other
        // result, or a cancelled dialog, leaves the alarm and the display untouched.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // A new PrayAlarm is built on each result so that the next alarm is scheduled from
                // the values just saved. The screen is then redrawn so the changes show at once.
                PrayAlarm alarmPray = new PrayAlarm(mActivity);
                alarmPray.getNextPrayerAlarm();
                startPrayerTimeTask();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is swapped for the one LocaleHelper.onAttach returns before the
        // activity uses it. Every later getString and resource lookup resolves through that
        // wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        // Must run before anything touches the view fields. It also builds the drawables, which
        // startPrayerTimeTask needs later in onCreate.
        initViews();

        // The completion callback is empty, so nothing here waits for the ads SDK to be ready
        // before the banner is requested below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Must exist before the toolbar title and startPrayerTimeTask, which both read saved
        // values through it.
        preferenceHelper = new PreferencesHelper(this);

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        // In hours with the fraction kept: a +5:30 zone (19800000 ms) gives 5.5, and -3:30 gives
        // -3.5. The value is taken once for the current instant, so a daylight-saving change is
        // only picked up when the activity is created again.
        offset = tz.getOffset(now.getTime()) / 1000 / 60 / 60.0;


        // TITLE ACTIVITY
        toolbarTitleTextView.setText(getString(R.string.times) + " " + getString(R.string.in) + " " +
                ((!preferenceHelper.getAutomaticCityValue().equals("")) ?
                        preferenceHelper.getAutomaticCityValue().toUpperCase() :
                        (preferenceHelper.getAutomaticLatitudeValue() + "/" + preferenceHelper.getAutomaticLongitudeValue())));

        // Both formats follow the device locale, so the date line and weekday name are localized.
        // "E" yields an abbreviated weekday such as "Mon" in English.
        completeDataSimpleDateFormat = new SimpleDateFormat("E dd MMMM yyyy", Locale.getDefault());
        daySimpleDateFormat = new SimpleDateFormat("E", Locale.getDefault());
        // The numbers are formatted with the US locale so that ASCII digits come out whatever the
        // UI language. The cast relies on the returned instance being a DecimalFormat.
        // applyPattern then changes that same object, so numberFormat and decimalFormat stay one
        // formatter.
        numberFormat = NumberFormat.getInstance(Locale.US);
        decimalFormat = (DecimalFormat) numberFormat;
        // "00" left-pads to two digits: 5 formats as "05" and 37 stays "37". Values of 100 or more
        // are not truncated.
        decimalFormat.applyPattern("00");


        AdsHelper adsHelper = new AdsHelper(this);
        RelativeLayout bannerAds = findViewById(R.id.adsBanner);
        // The banner goes into the adsBanner container using the ad unit id from string resources.
        adsHelper.showBannerAds(bannerAds, getString(R.string.prayerBannerUnit));


        // Runs after the formatters and offset are set, because the posted runnable reads both.
        startPrayerTimeTask();
        // Called on every creation, so each onCreate counts as a monitored launch.
        showRateDialog();
    }

    private void initViews() {
        // The toolbar is installed as the action bar before getSupportActionBar is called.
        // Otherwise those calls would act on a null bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitleTextView = findViewById(R.id.tv_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow goes back through the same path as the system Back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        shareImageButton = findViewById(R.id.ib_day_share);
        dayInfoTextview = findViewById(R.id.tv_day_info);
        hourFajrTextView = findViewById(R.id.tv_day_hour_fajr);
        hourChorouqTextView = findViewById(R.id.tv_day_hour_chorouq);
        hourDohrTextView = findViewById(R.id.tv_day_hour_dohr);
        hourAsrTextView = findViewById(R.id.tv_day_hour_asr);
        hourMaghribTextView = findViewById(R.id.tv_day_hour_maghrib);
        hourIshaTextView = findViewById(R.id.tv_day_hour_isha);
        hourFajrTomorrowTextView = findViewById(R.id.tv_day_hour_fajr_tomorrow);

        minuteFajrTextView = findViewById(R.id.tv_day_minute_fajr);
        minuteChorouqTextView = findViewById(R.id.tv_day_minute_chorouq);
        minuteDohrTextView = findViewById(R.id.tv_day_minute_dohr);
        minuteAsrTextView = findViewById(R.id.tv_day_minute_asr);
        minuteMaghribTextView = findViewById(R.id.tv_day_minute_maghrib);
        minuteIshaTextView = findViewById(R.id.tv_day_minute_isha);
        minuteFajrTomorrowTextView = findViewById(R.id.tv_day_minute_fajr_tomorrow);

        restFajrTextView = findViewById(R.id.tv_day_timerest_fajr);
        restChourouqTextView = findViewById(R.id.tv_day_timerest_chorouq);
        restDohrTextView = findViewById(R.id.tv_day_timerest_dohr);
        restAsrTextView = findViewById(R.id.tv_day_timerest_asr);
        restMaghribTextView = findViewById(R.id.tv_day_timerest_maghrib);
        restIshaTextView = findViewById(R.id.tv_day_timerest_isha);
        restFajrTomorrowTextView = findViewById(R.id.tv_day_timerest_fajr_tomorrow);

        titleFajrTomorrowTextView = findViewById(R.id.tv_day_title_fajr_tomorrow);

        fajrLayout = findViewById(R.id.contenair_fajr);
        chrouqLayout = findViewById(R.id.contenair_chorouq);
        dohrLayout = findViewById(R.id.contenair_dohr);
        asrLayout = findViewById(R.id.contenair_asr);
        maghribLayout = findViewById(R.id.contenair_maghrib);
        ishaLayout = findViewById(R.id.contenair_isha);
        fajrTomorrowLayout = findViewById(R.id.contenair_fajr_tomorrow);

        alarmFajrImageButton = findViewById(R.id.ib_day_alarm_fajr);
        alarmChorouqImageButton = findViewById(R.id.ib_day_alarm_chorouq);
        alarmDohrImageButton = findViewById(R.id.ib_day_alarm_dohr);
        alarmAsrImageButton = findViewById(R.id.ib_day_alarm_asr);
        alarmMaghribImageButton = findViewById(R.id.ib_day_alarm_maghrib);
        alarmIshaImageButton = findViewById(R.id.ib_day_alarm_isha);

        // Drawables are built before the listeners are attached. initDrawables also sets the share
        // icon on shareImageButton, so that button must already be found.
        initDrawables();
        initListener();
    }

    private void startPrayerTimeTask() {
        // The saved mode per prayer is 0 for off, 1 for sound and 2 for vibration. Any other value
        // matches no case and leaves the button's current image as it is.
        switch (preferenceHelper.getNotificationFajrValue()) {
            case 0:
                alarmFajrImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case 1:
                alarmFajrImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case 2:
                alarmFajrImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationChorouqValue()) {
            case 0:
                alarmChorouqImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case 1:
                alarmChorouqImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case 2:
                alarmChorouqImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationDohrValue()) {
            case 0:
                alarmDohrImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case 1:
                alarmDohrImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case 2:
                alarmDohrImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationAsrValue()) {
            case 0:
                alarmAsrImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case 1:
                alarmAsrImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case 2:
                alarmAsrImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationMaghribValue()) {
            case 0:
                alarmMaghribImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case 1:
                alarmMaghribImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case 2:
                alarmMaghribImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        switch (preferenceHelper.getNotificationIshaValue()) {
            case 0:
                alarmIshaImageButton.setImageDrawable(notificationOffDrawable);
                break;
            case 1:
                alarmIshaImageButton.setImageDrawable(notificationOnDrawable);
                break;
            case 2:
                alarmIshaImageButton.setImageDrawable(vibrationDrawable);
                break;
        }

        // The thread reads the clock and hands all view work to runOnUiThread. It makes a single
        // pass and sleeps once after posting. An interrupt during that sleep just ends the thread.
        new Thread() {
            public void run() {
                try {
                    //Aujourd'hui
                    Calendar todayCalendar = Calendar.getInstance();
                    final int year = todayCalendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so January is read as 0 and passed to setDate
                    // as 1.
                    final int month = todayCalendar.get(Calendar.MONTH) + 1;
                    final int day = todayCalendar.get(Calendar.DAY_OF_MONTH);
                    final int currentHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
                    final int currentMinute = todayCalendar.get(Calendar.MINUTE);

                    //Demain
                    Calendar tomorrowCalendar = Calendar.getInstance();
                    // DAY_OF_YEAR addition rolls over month and year ends: 31 December becomes 1
                    // January of the next year, and the tomorrow fields pick that up.
                    tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
                    final int tomorrowYear = tomorrowCalendar.get(Calendar.YEAR);
                    final int tomorrowMonth = tomorrowCalendar.get(Calendar.MONTH) + 1;
                    final int tomorrowDay = tomorrowCalendar.get(Calendar.DAY_OF_MONTH);

                    // Minutes since midnight, on the same scale as the prayer totals below. For
                    // example, 14:07 gives 14*60+7 = 847.
                    int now = currentHour * 60 + currentMinute;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dayInfoTextview.setText(completeDataSimpleDateFormat.format(todayCalendar.getTime()));

                            // The weekday abbreviation of tomorrow is compared with the strings
                            // "1" to "7". On a match the title is the generic next-Fajr label.
                            // Otherwise it is the Fajr-tomorrow label followed by the weekday
                            // name.
                            if (daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("1")
                                    || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("2")
                                    || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("3")
                                    || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("4")
                                    || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("5")
                                    || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("6")
                                    || daySimpleDateFormat.format(tomorrowCalendar.getTime()).equals("7")) {
                                titleFajrTomorrowTextView.setText(getString(R.string.next_fajr));
                            } else {
                                titleFajrTomorrowTextView.setText(getString(R.string.fajr_tomorrow) + " " + daySimpleDateFormat.format(tomorrowCalendar.getTime()));
                            }

                            // In this chain, day still refers to the captured int. The String day
                            // declared further down shadows it only from its own declaration
                            // onward.
                            todayPrayerTimeHelper = PrayerTimeHelper.getInstance()
                                    .setDate(year, month, day)
                                    .setLocation(preferenceHelper.getAutomaticLatitudeValue(), preferenceHelper.getAutomaticLongitudeValue())
                                    .setOffset(offset) // ca c'est pour le décallage horaire, en heure
                                    .setMethod(preferenceHelper.getMethodPrayerValue())
                                    .setTimeFormat(0)
                                    .setTune(AppFucntions.getTunes(mActivity))
                                    .calculatePrayerTimes();

                            // Today's values are all copied into fields before the tomorrow chain
                            // runs, so later code reads only these ints and never the helper.
                            hourFajr = todayPrayerTimeHelper.getFajrTime().get(DateTimeFieldType.hourOfDay());
                            minuteFajr = todayPrayerTimeHelper.getFajrTime().get(DateTimeFieldType.minuteOfHour());

                            hourChorouq = todayPrayerTimeHelper.getChorouqTime().get(DateTimeFieldType.hourOfDay());
                            minutechorouq = todayPrayerTimeHelper.getChorouqTime().get(DateTimeFieldType.minuteOfHour());

                            hourDohr = todayPrayerTimeHelper.getDohrTime().get(DateTimeFieldType.hourOfDay());
                            minuteDohr = todayPrayerTimeHelper.getDohrTime().get(DateTimeFieldType.minuteOfHour());

                            hourAsr = todayPrayerTimeHelper.getAsrTime().get(DateTimeFieldType.hourOfDay());
                            minuteAsr = todayPrayerTimeHelper.getAsrTime().get(DateTimeFieldType.minuteOfHour());

                            hourMaghrib = todayPrayerTimeHelper.getMaghribTime().get(DateTimeFieldType.hourOfDay());
                            minuteMaghrib = todayPrayerTimeHelper.getMaghribTime().get(DateTimeFieldType.minuteOfHour());

                            hourIsha = todayPrayerTimeHelper.getIshaTime().get(DateTimeFieldType.hourOfDay());
                            minuteIsha = todayPrayerTimeHelper.getIshaTime().get(DateTimeFieldType.minuteOfHour());

                            // Built with the same coordinates, offset, method and tunes as today,
                            // so only the date differs. Only its Fajr is read.
                            tomorrowPrayerTimeHelper = PrayerTimeHelper.getInstance()
                                    .setDate(tomorrowYear, tomorrowMonth, tomorrowDay)
                                    .setLocation(preferenceHelper.getAutomaticLatitudeValue(), preferenceHelper.getAutomaticLongitudeValue())
                                    .setOffset(offset) // ca c'est pour le décallage horaire
                                    .setMethod(preferenceHelper.getMethodPrayerValue())
                                    .setTimeFormat(0)
                                    .setTune(AppFucntions.getTunes(mActivity))
                                    .calculatePrayerTimes();

                            hourFajrTomorrow = tomorrowPrayerTimeHelper.getFajrTime().get(DateTimeFieldType.hourOfDay());
                            minuteFajrTomorrow = tomorrowPrayerTimeHelper.getFajrTime().get(DateTimeFieldType.minuteOfHour());

                            // For method 7, sunrise is moved 3 minutes earlier and Dohr 5 minutes
                            // later, with the hour borrowed or carried. For example, Chorouq 06:01
                            // becomes 05:58 and Dohr 12:57 becomes 13:02. This happens before the
                            // share text, the totals and the display, so all three show the
                            // shifted times.
                            if (preferenceHelper.getMethodPrayerValue() == 7) {
                                minutechorouq = minutechorouq - 3;
                                if (minutechorouq < 0) {
                                    hourChorouq = hourChorouq - 1;
                                    minutechorouq = minutechorouq + 60;
                                }
                                minuteDohr = minuteDohr + 5;
                                if (minuteDohr > 59) {
                                    hourDohr = hourDohr + 1;
                                    minuteDohr = minuteDohr - 60;
                                }
                            }

                            // Share Message
                            String day = String.format(getString(R.string.share_day), completeDataSimpleDateFormat.format(todayCalendar.getTime()), preferenceHelper.getAutomaticCityValue());
                            sharePrayerMessage = day + "\n\n" +
                                    getString(R.string.fajr) + " : " + decimalFormat.format(hourFajr) + ":" + decimalFormat.format(minuteFajr) + "\n" +
                                    getString(R.string.chorouq) + " : " + decimalFormat.format(hourChorouq) + ":" + decimalFormat.format(minutechorouq) + "\n" +
                                    getString(R.string.dohr) + " : " + decimalFormat.format(hourDohr) + ":" + decimalFormat.format(minuteDohr) + "\n" +
                                    getString(R.string.asr) + " : " + decimalFormat.format(hourAsr) + ":" + decimalFormat.format(minuteAsr) + "\n" +
                                    getString(R.string.maghrib) + " : " + decimalFormat.format(hourMaghrib) + ":" + decimalFormat.format(minuteMaghrib) + "\n" +
                                    getString(R.string.isha) + " : " + decimalFormat.format(hourIsha) + ":" + decimalFormat.format(minuteIsha);

                            // Hour and minute are combined into minutes since midnight so they
                            // compare directly with now. For example, Dohr 12:30 gives 750.
                            fajrTime = (hourFajr * 60) + minuteFajr;
                            chorouqTime = (hourChorouq * 60) + minutechorouq;
                            dohrTime = (hourDohr * 60) + minuteDohr;
                            asrTime = (hourAsr * 60) + minuteAsr;
                            maghribTime = (hourMaghrib * 60) + minuteMaghrib;
                            ishaTime = (hourIsha * 60) + minuteIsha;
                            // The 24 added hours place tomorrow's Fajr after every minute of
                            // today. 05:10 gives (5+24)*60+10 = 1750, which is always above now.
                            tomorrowFajrTime = ((hourFajrTomorrow + 24) * 60) + minuteFajrTomorrow;

                            // Every row's background is cleared before the highlight is
                            // recomputed, so an earlier pass leaves no stale highlight.
                            fajrLayout.setBackgroundResource(0);
                            chrouqLayout.setBackgroundResource(0);
                            fajrTomorrowLayout.setBackgroundResource(0);
                            dohrLayout.setBackgroundResource(0);
                            asrLayout.setBackgroundResource(0);
                            ishaLayout.setBackgroundResource(0);
                            maghribLayout.setBackgroundResource(0);

                            // Each block marks its own prayer as passed ("+", pass colour) or
                            // upcoming ("-", rest colour), then highlights the following row only
                            // if now has not yet reached it. The highlighted row is the next
                            // prayer to come. For example, with now at 847, Dohr at 750 and Asr at
                            // 945, only the Asr row is lit.
                            if (now > fajrTime) // device > fajr
                            {
                                // The difference is split by whole division: 97 minutes gives
                                // 97/60 = 1 and 97%60 = 37, shown as "+ 01:37".
                                int timerest = now - fajrTime;
                                restFajrTextView.setText("+ " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restFajrTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timepass_color));
                                if (now <= chorouqTime) // device <= chorouq
                                {
                                    chrouqLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }
                            } else {
                                // When now equals fajrTime exactly, this branch shows "- 00:00"
                                // and Fajr is still the lit row.
                                int timerest = fajrTime - now;
                                restFajrTextView.setText("- " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restFajrTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timerest_color));
                                if (fajrTime >= now) // fajr >= device
                                {
                                    fajrLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }
                            }

                            if (now > chorouqTime) // device > chorouq
                            {
                                int timerest = now - chorouqTime;
                                restChourouqTextView.setText("+ " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restChourouqTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timepass_color));
                                if (now <= dohrTime) // device <= dohr
                                {
                                    dohrLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }
                            } else {
                                int timerest = chorouqTime - now;
                                restChourouqTextView.setText("- " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restChourouqTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timerest_color));
                            }

                            if (now > dohrTime) // device > dohr
                            {
                                int timerest = now - dohrTime;
                                restDohrTextView.setText("+ " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restDohrTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timepass_color));
                                if (now <= asrTime) // device <= asr
                                {
                                    asrLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }
                            } else {
                                int timerest = dohrTime - now;
                                restDohrTextView.setText("- " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restDohrTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timerest_color));
                            }

                            // now is at most 1439, so once Isha has passed the tomorrow-Fajr row
                            // is lit for the rest of the day.
                            if (now > ishaTime) // device > ishaTime
                            {
                                int timerest = now - ishaTime;
                                restIshaTextView.setText("+ " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restIshaTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timepass_color));
                                if (now < 1440)  // 24h * 60min
                                {
                                    fajrTomorrowLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }
                            } else {
                                int timerest = ishaTime - now;
                                restIshaTextView.setText("- " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restIshaTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timerest_color));
                            }

                            // The Maghrib and Asr blocks come after Isha in the code. The order
                            // has no effect, because each block writes its own views and at most
                            // one row is lit at a time.
                            if (now > maghribTime) // device > maghrib
                            {
                                int timerest = now - maghribTime;
                                restMaghribTextView.setText("+ " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restMaghribTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timepass_color));
                                if (now <= ishaTime)  // device <= isha
                                {
                                    ishaLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }
                            } else {
                                int timerest = maghribTime - now;
                                restMaghribTextView.setText("- " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restMaghribTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timerest_color));
                            }

                            if (now > asrTime) // device > asr
                            {
                                int timerest = now - asrTime;
                                restAsrTextView.setText("+ " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restAsrTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timepass_color));
                                if (now <= maghribTime)  // device <= maghrib
                                {
                                    maghribLayout.setBackgroundResource(R.drawable.bg_prayer_actif);
                                }
                            } else {
                                int timerest = asrTime - now;
                                restAsrTextView.setText("- " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restAsrTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timerest_color));
                            }


                            // Because tomorrowFajrTime is at least 1440, this countdown is always
                            // written. It spans midnight: at 23:00 (1380), with Fajr tomorrow at
                            // 1750, it shows "- 06:10".
                            if (now <= tomorrowFajrTime) // device <= tomorrowFajr
                            {
                                int timerest = tomorrowFajrTime - now;
                                restFajrTomorrowTextView.setText("- " + decimalFormat.format(timerest / 60) + ":" + decimalFormat.format(timerest % 60));
                                restFajrTomorrowTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.prayer_timerest_color));
                            }

                            // The hour and minute views get the adjusted values as well, so they
                            // match the share text and the countdowns.
                            hourFajrTomorrowTextView.setText(decimalFormat.format(hourFajrTomorrow));
                            minuteFajrTomorrowTextView.setText(":" + decimalFormat.format(minuteFajrTomorrow));

                            hourFajrTextView.setText(decimalFormat.format(hourFajr));
                            minuteFajrTextView.setText(":" + decimalFormat.format(minuteFajr));

                            hourChorouqTextView.setText(decimalFormat.format(hourChorouq));
                            minuteChorouqTextView.setText(":" + decimalFormat.format(minutechorouq));

                            hourDohrTextView.setText(decimalFormat.format(hourDohr));
                            minuteDohrTextView.setText(":" + decimalFormat.format(minuteDohr));

                            hourAsrTextView.setText(decimalFormat.format(hourAsr));
                            minuteAsrTextView.setText(":" + decimalFormat.format(minuteAsr));

                            hourMaghribTextView.setText(decimalFormat.format(hourMaghrib));
                            minuteMaghribTextView.setText(":" + decimalFormat.format(minuteMaghrib));

                            hourIshaTextView.setText(decimalFormat.format(hourIsha));
                            minuteIshaTextView.setText(":" + decimalFormat.format(minuteIsha));
                        }
                    });
                    // The sleep only delays the end of this thread. The runnable is already posted
                    // and is not repeated.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }.start();
    }

    /**
     * The dialog opens with request code 1000 and carries the prayer index, its localized name and
     * the offset saved for that index. Any change comes back through onActivityResult.
     */
    public void openOffsetDialog(int prayerIndex, String prayerName) {
        Intent intent = new Intent(mActivity, OffsetPrayerDialogActivity.class);
        intent.putExtra("prayerIndex", prayerIndex);
        intent.putExtra("prayerName", prayerName);
        intent.putExtra("offsetValue", getOffset(prayerIndex));
        startActivityForResult(intent, 1000);
    }

    /**
     * The indices follow the layout order, Fajr 0 to Isha 5. An unknown index falls to the
     * default of 0.
     */
    private int getOffset(int prayerIndex) {
        // The local offset shadows the double field of the same name, so the field's UTC offset is
        // neither read nor changed here.
        int offset = 0;
        switch (prayerIndex) {
            case 0:
                offset = preferenceHelper.getOffsetFajr();
                break;
            case 1:
                offset = preferenceHelper.getOffsetChorouq();
                break;
            case 2:
                offset = preferenceHelper.getOffsetDohr();
                break;
            case 3:
                offset = preferenceHelper.getOffsetAsr();
                break;
            case 4:
                offset = preferenceHelper.getOffsetMaghrib();
                break;
            case 5:
                offset = preferenceHelper.getOffsetIchae();
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    private void initListener() {
        // Each row and the bell button for the same prayer open the dialog with the same index and
        // name. The indices 0 to 5 must stay in step with getOffset.
        fajrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(0, getString(R.string.fajr));
            }
        });
        chrouqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(1, getString(R.string.chorouq));
            }
        });
        dohrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(2, getString(R.string.dohr));
            }
        });
        asrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(3, getString(R.string.asr));
            }
        });
        maghribLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(4, getString(R.string.maghrib));
            }
        });
        ishaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(5, getString(R.string.isha));
            }
        });
        // The text is whatever the last UI pass built. The chooser is always shown, even when only
        // one app can receive plain text.
        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharePrayerMessage);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_prayer_times)));
            }
        });
        alarmFajrImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(0, getString(R.string.fajr));
            }
        });
        alarmChorouqImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(1, getString(R.string.chorouq));
            }
        });
        alarmDohrImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(2, getString(R.string.dohr));
            }
        });
        alarmAsrImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(3, getString(R.string.asr));
            }
        });
        alarmMaghribImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(4, getString(R.string.maghrib));
            }
        });
        alarmIshaImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffsetDialog(5, getString(R.string.isha));
            }
        });
    }

    private void initDrawables() {
        // The three bell icons are wrapped without a tint, so they keep the colours defined in
        // their vector resources.
        vibrationDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_vibration_accent_24dp, null);
        notificationOnDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications_active_accent_24dp, null);
        notificationOffDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications_off_accent_24dp, null);
        notificationOffDrawable = DrawableCompat.wrap(notificationOffDrawable);
        notificationOnDrawable = DrawableCompat.wrap(notificationOnDrawable);
        vibrationDrawable = DrawableCompat.wrap(vibrationDrawable);

        // The share icon is the only drawable tinted in code, with colorTextDark, before it is put
        // on its button.
        shareDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_share_black_24dp, null);
        shareDrawable = DrawableCompat.wrap(shareDrawable);
        DrawableCompat.setTint(shareDrawable, ContextCompat.getColor(this, R.color.colorTextDark));
        shareImageButton.setImageDrawable(shareDrawable);
    }

    private void showRateDialog() {
        // monitor records this launch against the settings given just before it: no install-day
        // wait, six launches, and the remind values. The call on the next line shows the dialog
        // only when those conditions hold.
        AppRate.with(this)
                .setInstallDays((byte) 0)
                .setLaunchTimes((byte) 6)
                .setRemindInterval((byte) 2)
                .setRemindLaunchesNumber((byte) 1)
                .setDebug(false)
                .monitor(); // Monitor the app launch times.
        AppRate.showRateDialogIfMeetsConditions(this);
    }
}
