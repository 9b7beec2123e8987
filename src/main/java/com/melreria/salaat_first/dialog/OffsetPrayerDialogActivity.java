/*
 * A dialog-style screen for one prayer that lets the user step its time offset in minutes and pick
 * its alert mode: off, athan or vibration. The launching intent supplies prayerIndex, prayerName
 * and offsetValue, and the index 0..5 picks which per-prayer preference setters and getters are
 * used. An alert-mode tap is written to preferences at once. The offset is saved only when the
 * close icon is tapped, which then returns RESULT_OK. onCreate must run initLayout before
 * initAlarmState, because initAlarmState highlights rows that initLayout looks up.
 */
package com.melreria.salaat_first.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;

/**
 * Implements OnClickListener only for the three alert-mode rows. The plus, minus and close
 * controls use their own anonymous listeners.
 */
public class OffsetPrayerDialogActivity extends Activity implements View.OnClickListener {


    static {
        // Runs once when the class loads, before any instance inflates views, so vector drawable
        // resources load through the compat layer.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Offset in minutes that the dialog shows. Plus only steps it while it is below 60 and minus
     * only while it is above -60. It reaches preferences only through savePref when the dialog is
     * closed.
     */
    private int offsetValue;
    private TextView valueTextView;
    private TextView prayerNameTextView;
    /**
     * Chooses the prayer in every switch: 0 Fajr, 1 Chorouq, 2 Dohr, 3 Asr, 4 Maghrib, 5 Isha. Any
     * other value matches no case, so nothing is read or written for it.
     */
    private int prayerIndex;
    private LinearLayout alarmDisabledLayout;
    private LinearLayout alarmAthanLayout;
    private LinearLayout alarmVibratorLayout;
    private ImageView alarmDisabledImageView;
    private ImageView alarmAthanImageView;
    private ImageView alarmVibratorImageView;
    private TextView alarmDisabledTextView;
    private TextView alarmAthanTextView;
    private TextView alarmVibratorTextView;
    /**
     * The three alert icons, created and tinted in initDrawables.
     */
    private Drawable vibrationDrawable;
    private Drawable notificationOnDrawable;
    private Drawable notificationOffDrawable;
    private PreferencesHelper preferenceHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so string resources such as the minute label
        // resolve in the app's chosen locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_offset_prayer_dialog);
        // The width fills the screen and the height wraps the content, so the dialog window spans
        // the full width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);

        // Shared helper used by savePref. It must exist before the close button can be tapped.
        preferenceHelper = new PreferencesHelper(getApplicationContext());

        // Runs before the extras are read, because the label text views are only assigned inside
        // initLayout.
        initLayout();

        // A missing extra defaults to 0, which edits Fajr.
        prayerIndex = getIntent().getIntExtra("prayerIndex", 0);
        String prayerName = getIntent().getStringExtra("prayerName");

        offsetValue = getIntent().getIntExtra("offsetValue", 0);
        // The offset fills the title_time_min format argument. For example, an offset of -5 is
        // passed as -5.
        valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
        prayerNameTextView.setText(prayerName);

        // Must follow the read of prayerIndex, because that index picks which stored alert mode to
        // highlight.
        initAlarmState();
    }

    private void initLayout() {
        valueTextView = findViewById(R.id.prayer_time_adjust);
        prayerNameTextView = findViewById(R.id.tv_alert_prayer_name);

        alarmDisabledLayout =  findViewById(R.id.ln_alarm_disabled);
        alarmAthanLayout =  findViewById(R.id.ln_alarm_athan);
        alarmVibratorLayout =  findViewById(R.id.ln_alarm_vibrator);

        alarmDisabledLayout.setOnClickListener(this);
        alarmAthanLayout.setOnClickListener(this);
        alarmVibratorLayout.setOnClickListener(this);

        alarmDisabledImageView =  findViewById(R.id.iv_alarm_disabled);
        alarmAthanImageView = findViewById(R.id.iv_alarm_athan);
        alarmVibratorImageView =  findViewById(R.id.iv_alarm_vibrator);

        alarmDisabledImageView.setImageDrawable(notificationOffDrawable);

        alarmDisabledTextView =  findViewById(R.id.tv_alarm_disabled);
        alarmAthanTextView =  findViewById(R.id.tv_alarm_athan);
        alarmVibratorTextView =  findViewById(R.id.tv_alarm_vibrator);

        Button plusButton =  findViewById(R.id.btn_plus);
        Button minusButton = findViewById(R.id.btn_moins);
        ImageView closeButton = findViewById(R.id.iv_close_offset);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 60 a tap does nothing. At 59 it becomes 60 and the label is rebuilt from the
                // same format string.
                if (offsetValue < 60) {
                    offsetValue = offsetValue + 1;
                    valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the plus handler: at -60 a tap does nothing, and at -59 it becomes
                // -60.
                if (offsetValue > -60) {
                    offsetValue = offsetValue - 1;
                    valueTextView.setText(getResources().getString(R.string.title_time_min, offsetValue));
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only place the offset is persisted, so leaving the dialog any other way
                // drops the edited offset. Alert-mode taps were already saved when they were made.
                savePref(prayerIndex, offsetValue);

                Intent intent = new Intent();
                // The result intent carries no extras, so the caller only learns that the dialog
                // closed with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Called last, because it sets images on the image views assigned above.
        initDrawables();
    }

    private void initDrawables() {
        vibrationDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_vibration_black_24dp, null);
        notificationOnDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications_active_black_24dp, null);
        notificationOffDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_notifications_off_black_24dp, null);

        // Wrapping makes each drawable accept DrawableCompat tinting on every API level.
        notificationOnDrawable = DrawableCompat.wrap(notificationOnDrawable);
        notificationOffDrawable = DrawableCompat.wrap(notificationOffDrawable);
        vibrationDrawable = DrawableCompat.wrap(vibrationDrawable);

        // All three icons get the same day_alarm_on color, so the selected row is shown by its
        // background, not its icon color.
        DrawableCompat.setTint(notificationOnDrawable, ContextCompat.getColor(this, R.color.day_alarm_on));
        DrawableCompat.setTint(notificationOffDrawable, ContextCompat.getColor(this, R.color.day_alarm_on));
        DrawableCompat.setTint(vibrationDrawable, ContextCompat.getColor(this, R.color.day_alarm_on));

        alarmDisabledImageView.setImageDrawable(notificationOffDrawable);
        alarmAthanImageView.setImageDrawable(notificationOnDrawable);
        alarmVibratorImageView.setImageDrawable(vibrationDrawable);
    }

    private void initAlarmState() {
        // Stays 0 when prayerIndex matches no case, so the disabled row is then the one
        // highlighted.
        int alarmConfig = 0;
        switch (prayerIndex) {
            case 0:
                PreferencesHelper preferenceHelper = new PreferencesHelper(getApplicationContext());
                alarmConfig = preferenceHelper.getNotificationFajrValue();
                break;
            case 1:
                alarmConfig = new PreferencesHelper(getApplicationContext()).getNotificationChorouqValue();
                break;
            case 2:
                alarmConfig = new PreferencesHelper(getApplicationContext()).getNotificationDohrValue();
                break;
            case 3:
                alarmConfig = new PreferencesHelper(getApplicationContext()).getNotificationAsrValue();
                break;
            case 4:
                alarmConfig = new PreferencesHelper(getApplicationContext()).getNotificationMaghribValue();
                break;
            case 5:
                alarmConfig = new PreferencesHelper(getApplicationContext()).getNotificationIshaValue();
                break;
        }

        // Stored codes are 0 for disabled, 1 for athan and 2 for vibration, matching the values
        // written in onClick. Only the matching row gets the accent background, and a code outside
        // 0..2 highlights nothing.
        switch (alarmConfig) {
            case 0:
                alarmDisabledLayout.setBackgroundResource(R.drawable.rectangle_bg_accent);
                break;
            case 1:
                alarmAthanLayout.setBackgroundResource(R.drawable.rectangle_bg_accent);
                break;
            case 2:
                alarmVibratorLayout.setBackgroundResource(R.drawable.rectangle_bg_accent);
                break;
        }
    }

    /**
     * Indices outside 0..5 fall to default, so for those nothing is stored.
     */
    public void savePref(int prayerIndex, int valueOffset) {
        // Uses the preferenceHelper field created in onCreate, so it must not be called before
        // onCreate has run.
        switch (prayerIndex) {
            case 0:
                preferenceHelper.setOffsetFajr(valueOffset);
                break;
            case 1:
                preferenceHelper.setOffsetChorouq(valueOffset);
                break;
            case 2:
                preferenceHelper.setOffsetDohr(valueOffset);
                break;
            case 3:
                preferenceHelper.setOffsetAsr(valueOffset);
                break;
            case 4:
                preferenceHelper.setOffsetMaghrib(valueOffset);
                break;
            case 5:
                preferenceHelper.setOffsetIchae(valueOffset);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch gives the tapped row the accent background, stores that row's code for the
        // current prayer, and grays the other two, so exactly one row looks selected.
        switch (v.getId()) {
            case R.id.ln_alarm_disabled:
                alarmDisabledLayout.setBackgroundResource(R.drawable.rectangle_bg_accent);
                // Writes the disabled code 0 straight away, without waiting for the close button.
                switch (prayerIndex) {
                    case 0:
                        new PreferencesHelper(getApplicationContext()).setNotificationFajrValue(0);
                        break;
                    case 1:
                        new PreferencesHelper(getApplicationContext()).setNotificationChorouqValue(0);
                        break;
                    case 2:
                        new PreferencesHelper(getApplicationContext()).setNotificationDohrValue(0);
                        break;
                    case 3:
                        new PreferencesHelper(getApplicationContext()).setNotificationAsrValue(0);
                        break;
                    case 4:
                        new PreferencesHelper(getApplicationContext()).setNotificationMaghribValue(0);
                        break;
                    case 5:
                        new PreferencesHelper(getApplicationContext()).setNotificationIshaValue(0);
                        break;
                }
                alarmAthanLayout.setBackgroundResource(R.drawable.rectangle_bg_gray);
                alarmVibratorLayout.setBackgroundResource(R.drawable.rectangle_bg_gray);
                break;
            case R.id.ln_alarm_athan:
                alarmAthanLayout.setBackgroundResource(R.drawable.rectangle_bg_accent);
                // Writes the athan code 1 for the current prayer.
                switch (prayerIndex) {
                    case 0:
                        new PreferencesHelper(getApplicationContext()).setNotificationFajrValue(1);
                        break;
                    case 1:
                        new PreferencesHelper(getApplicationContext()).setNotificationChorouqValue(1);
                        break;
                    case 2:
                        new PreferencesHelper(getApplicationContext()).setNotificationDohrValue(1);
                        break;
                    case 3:
                        new PreferencesHelper(getApplicationContext()).setNotificationAsrValue(1);
                        break;
                    case 4:
                        new PreferencesHelper(getApplicationContext()).setNotificationMaghribValue(1);
                        break;
                    case 5:
                        new PreferencesHelper(getApplicationContext()).setNotificationIshaValue(1);
                        break;
                }
                alarmDisabledLayout.setBackgroundResource(R.drawable.rectangle_bg_gray);
                alarmVibratorLayout.setBackgroundResource(R.drawable.rectangle_bg_gray);

                break;
            case R.id.ln_alarm_vibrator:
                alarmVibratorLayout.setBackgroundResource(R.drawable.rectangle_bg_accent);
                // Writes the vibration code 2 for the current prayer.
                switch (prayerIndex) {
                    case 0:
                        new PreferencesHelper(getApplicationContext()).setNotificationFajrValue(2);
                        break;
                    case 1:
                        new PreferencesHelper(getApplicationContext()).setNotificationChorouqValue(2);
                        break;
                    case 2:
                        new PreferencesHelper(getApplicationContext()).setNotificationDohrValue(2);
                        break;
                    case 3:
                        new PreferencesHelper(getApplicationContext()).setNotificationAsrValue(2);
                        break;
                    case 4:
                        new PreferencesHelper(getApplicationContext()).setNotificationMaghribValue(2);
                        break;
                    case 5:
                        new PreferencesHelper(getApplicationContext()).setNotificationIshaValue(2);
                        break;
                }
                alarmDisabledLayout.setBackgroundResource(R.drawable.rectangle_bg_gray);
                alarmAthanLayout.setBackgroundResource(R.drawable.rectangle_bg_gray);
                break;
            default:
                break;
        }
    }

}
