/*
 * Walks a Calendar from the 1st of the current month until it rolls into the next month. For each
 * day it computes the six times with PrayerTimeHelper from the stored location, method and tunes,
 * then inflates one filled row into the list layout. Times are shown as 24-hour HH:mm.
 */
package com.melreria.salaat_first.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.utils.AppFucntions;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PrayerTimeHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;

import org.joda.time.DateTimeFieldType;
import org.joda.time.Instant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The current month's timetable: a row a day with its date and six prayer times.
 */
public class MonthActivity extends AppCompatActivity {

    /**
     * Matched by index to the times array below: timeViews[i] shows times[i].
     */
    private static final int[] timeViews = {R.id.tv_month_fajr, R.id.tv_month_chorouq, R.id.tv_month_dohr,
            R.id.tv_month_asr, R.id.tv_month_maghrib, R.id.tv_month_isha};

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        PreferencesHelper preferences = new PreferencesHelper(this);
        Calendar day = Calendar.getInstance();
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime()));
        LinearLayout rowsLayout = findViewById(R.id.ln_month_days);
        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd", Locale.getDefault());
        // Zero-based, so setDate gets month + 1. It also ends the loop once the day rolls over,
        // e.g. a 30-day month yields 30 rows.
        int month = day.get(Calendar.MONTH);
        for (day.set(Calendar.DAY_OF_MONTH, 1); day.get(Calendar.MONTH) == month; day.add(Calendar.DAY_OF_MONTH, 1)) {
            // Hours east of UTC for this very day, so a daylight-saving change within the month
            // shifts the days after it. For example, +5:30 gives 19800000 / 1000 / 60 = 330 by
            // integer division, then 330 / 60.0 = 5.5.
            double offset = TimeZone.getDefault().getOffset(day.getTimeInMillis()) / 1000 / 60 / 60.0;
            // Every setting is applied before calculatePrayerTimes, whose results the getters
            // below read.
            PrayerTimeHelper helper = PrayerTimeHelper.getInstance()
                    .setDate(day.get(Calendar.YEAR), month + 1, day.get(Calendar.DAY_OF_MONTH))
                    .setLocation(preferences.getAutomaticLatitudeValue(), preferences.getAutomaticLongitudeValue())
                    .setOffset(offset)
                    .setMethod(preferences.getMethodPrayerValue())
                    .setTimeFormat(0)
                    .setTune(AppFucntions.getTunes(this))
                    .calculatePrayerTimes();
            Instant[] times = {helper.getFajrTime(), helper.getChorouqTime(), helper.getDohrTime(),
                    helper.getAsrTime(), helper.getMaghribTime(), helper.getIshaTime()};
            // Method 7 moves Chorouq 3 minutes earlier and Dohr 5 minutes later, as on the day screen.
            int[] methodMinutes = preferences.getMethodPrayerValue() == 7 ? new int[]{0, -3, 5, 0, 0, 0} : new int[6];
            // Inflated with the parent only for layout params; addView attaches it once it is
            // filled.
            View row = getLayoutInflater().inflate(R.layout.list_item_month, rowsLayout, false);
            ((TextView) row.findViewById(R.id.tv_month_date)).setText(dateFormat.format(day.getTime()));
            for (int i = 0; i < times.length; i++) {
                // Minutes since midnight plus the method shift, split into hours and minutes: 755
                // + 5 = 760 gives "12:40". Locale.US keeps the digits ASCII whatever the app
                // language.
                int minutes = times[i].get(DateTimeFieldType.minuteOfDay()) + methodMinutes[i];
                ((TextView) row.findViewById(timeViews[i])).setText(String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60));
            }
            rowsLayout.addView(row);
        }
    }
}
