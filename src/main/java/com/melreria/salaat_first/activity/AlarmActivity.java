/*
 * Reads the prayer name and its 1-based index from the launching intent, then picks that prayer's
 * stored alarm mode. It either starts the athan or a one-shot vibration. Both are kept in fields
 * so that onDestroy can stop them when the stop button finishes the screen.
 */
package com.melreria.salaat_first.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;

import java.io.IOException;

/**
 * Shown by PrayerAlarmJob at a prayer's time: the prayer's name, with the chosen athan (alarm mode
 * 1) or a vibration (mode 2) until the stop button closes it.
 */
public class AlarmActivity extends AppCompatActivity {

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen show over the lock screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_alarm);
        ((TextView) findViewById(R.id.tv_alarm_prayer_name)).setText(getIntent().getStringExtra("EXTRA_PRAYER_NAME"));
        findViewById(R.id.btn_alarm_stop).setOnClickListener(v -> finish());

        PreferencesHelper preferences = new PreferencesHelper(this);
        int[] modes = {preferences.getNotificationFajrValue(), preferences.getNotificationChorouqValue(),
                preferences.getNotificationDohrValue(), preferences.getNotificationAsrValue(),
                preferences.getNotificationMaghribValue(), preferences.getNotificationIshaValue()};
        int index = getIntent().getIntExtra("EXTRA_PRAYER_INDEX", 0);
        // Index 1 reads modes[0] (Fajr) and 6 reads modes[5] (Isha). A missing extra gives 0, and
        // 0 or anything past 6 gives mode 0, which neither plays nor vibrates.
        int mode = index >= 1 && index <= modes.length ? modes[index - 1] : 0;
        if (mode == 1) {
            playAthan(preferences);
        } else if (mode == 2) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Off 0 ms, on 1 s, off 1 s, on 1 s, off 1 s, on 1 s; repeat index -1 plays the
            // pattern once.
            vibrator.vibrate(new long[]{0, 1000, 1000, 1000, 1000, 1000}, -1);
        }
    }

    /**
     * Plays the athan chosen in the settings; with "sound force" on the alarm stream, which silent
     * mode does not mute.
     */
    private void playAthan(PreferencesHelper preferences) {
        // Resolves the stored raw resource name, such as athan_makkah, to its resource id.
        int resource = getResources().getIdentifier("raw/" + preferences.getAthanSoundValue(), null, getPackageName());
        try (AssetFileDescriptor afd = getResources().openRawResourceFd(resource)) {
            mediaPlayer = new MediaPlayer();
            // The stream type has to be set before prepare to take effect.
            mediaPlayer.setAudioStreamType(preferences.getAthanSoundStateValue() ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed when the try block ends, because setDataSource has
            // already taken what it needs from it.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Each field stays null unless its mode ran, so only what was started gets stopped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        super.onDestroy();
    }
}
