/*
 * Shows and edits the app's prayer settings: the calculation method, athan on/off with its
 * reminder and sound options, the athan sound with a preview, and the interface language. Saved
 * values are read from PreferencesHelper in onCreate, and each control's listener writes its
 * change back. A change to the calculation method or athan state first cancels the prayer alarm
 * job through FunctionJob, and then, if athan is on, schedules the next alarm with PrayAlarm.
 * Picking a different language restarts the app at MainActivity in a new task, and one MediaPlayer
 * plays the previews until onDestroy releases it.
 */
package com.melreria.salaat_first.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.AthanMedia;
import com.melreria.salaat_first.scheduler.jobs.FunctionJob;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PrayAlarm;
import com.melreria.salaat_first.utils.PreferencesHelper;

import java.io.IOException;
import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {


    static {
        // A static block runs once when the class loads, so AppCompat loading of vector drawables
        // from resources is on before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Created on the first preview, stopped and reset before each later one, and released and
     * nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private PreferencesHelper preferenceHelper;
    /**
     * Gives the anonymous listeners below a context for toasts, dialogs and helpers, since inside
     * them this refers to the listener.
     */
    private Activity mActivity = this;
    private RadioGroup typeCalculRadioGroup;
    private RadioGroup athanRadioGroup;
    private SwitchCompat athanSwitchCompat;
    private SwitchCompat athanSoundSwitchCompat;
    private SwitchCompat athanReminderSwitchCompat;
    private RelativeLayout languageLayout;
    private TextView languageTextView;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper so the resources resolved afterwards,
        // including every getString here, follow the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must be set before fillAthanRadioButton, which reads the saved athan sound while
        // building its buttons.
        preferenceHelper = new PreferencesHelper(this);

        initViews();
        fillAthanRadioButton();

        getLanguageList();


        // Stored methods 1 to 7 map to child index value minus one; for example, 3 checks the
        // third child. Any other value leaves no button checked.
        switch (preferenceHelper.getMethodPrayerValue()) {
            case 1:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(0).getId());
                break;
            case 2:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(1).getId());
                break;
            case 3:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(2).getId());
                break;
            case 4:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(3).getId());
                break;
            case 5:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(4).getId());
                break;
            case 6:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(5).getId());
                break;
            case 7:
                typeCalculRadioGroup.check(typeCalculRadioGroup.getChildAt(6).getId());
                break;
        }

        // Switches are restored before their listeners are attached further down, so these
        // setChecked calls save nothing, show no toast and do not reschedule alarms.
        if ((preferenceHelper.getAthanStateValue())) {
            athanSwitchCompat.setChecked(true);
        } else {
            athanSwitchCompat.setChecked(false);
            // As when the athan is turned off below, its reminder and sound options are disabled.
            athanReminderSwitchCompat.setEnabled(false);
            athanSoundSwitchCompat.setEnabled(false);
        }

        if ((preferenceHelper.getAthanSoundStateValue())) {
            athanSoundSwitchCompat.setChecked(true);
        } else athanSoundSwitchCompat.setChecked(false);

        if ((preferenceHelper.getAthanReminderStateValue())) {
            athanReminderSwitchCompat.setChecked(true);
        } else athanReminderSwitchCompat.setChecked(false);

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLanguageList();
            }
        });

        // Cancels the alarm job before anything else, so turning athan on reschedules from scratch
        // through PrayAlarm. Turning it off disables both sub-switches before unchecking them.
        // Their listeners therefore store false silently, because their isEnabled checks fail.
        athanSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean useAthan) {

                preferenceHelper.setAthanStateValue(useAthan);

                FunctionJob.cancelPrayerAlamJob();
                if (useAthan) {
                    Toast.makeText(mActivity, getString(R.string.athan_true), Toast.LENGTH_SHORT).show();
                    athanReminderSwitchCompat.setEnabled(true);
                    athanSoundSwitchCompat.setEnabled(true);
                    PrayAlarm prayAlarm = new PrayAlarm(mActivity);
                    prayAlarm.getNextPrayerAlarm();
                } else {
                    athanReminderSwitchCompat.setEnabled(false);
                    athanSoundSwitchCompat.setEnabled(false);
                    athanReminderSwitchCompat.setChecked(false);
                    athanSoundSwitchCompat.setChecked(false);
                    Toast.makeText(mActivity, getString(R.string.athan_false), Toast.LENGTH_SHORT).show();
                }
            }
        });

        athanReminderSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean useAthan) {
                preferenceHelper.setAthanReminderStateValue(useAthan);

                // A change forced by the athan switch arrives while this switch is disabled, so it
                // is saved without a toast; only a user's own toggle gets one.
                if (athanReminderSwitchCompat.isEnabled()) {
                    if (useAthan) {
                        Toast.makeText(mActivity, getString(R.string.athan_before_10_minutes_true), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(mActivity, getString(R.string.athan_before_10_minutes_false), Toast.LENGTH_SHORT).show();
                }
            }
        });


        athanSoundSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean useAthan) {
                preferenceHelper.setAthanSoundStateValue(useAthan);

                // The same rule as the reminder switch: the value is always stored, but the toast
                // only appears while the switch is enabled.
                if (athanSoundSwitchCompat.isEnabled()) {
                    if (useAthan) {
                        Toast.makeText(mActivity, getString(R.string.athan_sound_force_true), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(mActivity, getString(R.string.athan_sound_force_false), Toast.LENGTH_LONG).show();
                }
            }
        });


    }


    private void initViews() {
        languageLayout = findViewById(R.id.contenair_language);
        languageTextView = findViewById(R.id.tv_language);

        typeCalculRadioGroup = findViewById(R.id.rg_typecalcul);

        athanRadioGroup = findViewById(R.id.rg_athan);
        athanSwitchCompat = findViewById(R.id.switch_use_athan);
        athanSoundSwitchCompat = findViewById(R.id.switch_use_athan_sound);
        athanReminderSwitchCompat = findViewById(R.id.switch_use_befor_10_minute);
    }


    /**
     * Finds the saved language code in languageValuesList and shows the label at the same index in
     * languageList. The two arrays must be parallel. If no code matches, the text view keeps its
     * layout text.
     */
    private void getLanguageList() {

        String[] value2;

        value2 = getResources().getStringArray(R.array.languageList);

        String[] value = getResources().getStringArray(R.array.languageValuesList);


        PreferencesHelper preferenceHelper = new PreferencesHelper(mActivity);
        String defaultLanguage = preferenceHelper.getDefaultLanguage();

        for (int i = 0; i < value.length; i++) {

            if (defaultLanguage.equals(value[i])) {
                languageTextView.setText(value2[i]);
                break;
            }
        }

    }


    /**
     * Builds a single-choice dialog from the same pair of parallel arrays. The adapter is filled
     * in array order, so a clicked position indexes both the label and its code.
     */
    private void openLanguageList() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(getString(R.string.title_dialog_select_language));

        String[] value2 = getResources().getStringArray(R.array.languageList);

        final String[] value = getResources().getStringArray(R.array.languageValuesList);


        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_singlechoice);
        for (String item : value2) {
            arrayAdapter.add(item);
        }


        PreferencesHelper preferenceHelper = new PreferencesHelper(mActivity);
        final String defaultLanguage = preferenceHelper.getDefaultLanguage();

        // Falls back to the first entry when the saved code matches none of the values.
        int selectedPosition = 0;

        for (int i = 0; i < value.length; i++) {

            if (defaultLanguage.equals(value[i])) {
                selectedPosition = i;
                break;
            }
        }


        builder.setNegativeButton(getString(R.string.title_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        builder.setSingleChoiceItems(arrayAdapter, selectedPosition,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String strName = arrayAdapter.getItem(which);

                        // Saves the choice and updates the label before dismissing, so the setting
                        // persists even when no restart follows.
                        new PreferencesHelper(mActivity).setDefaultLanguage(value[which]);
                        languageTextView.setText(strName);
                        Toast.makeText(mActivity, getString(R.string.message_select_language) + strName, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                        // Compares against the language captured when the dialog opened, so
                        // re-picking the current language does not restart the app.
                        if (!defaultLanguage.equals(value[which])) {

                            // Restart from a fresh task so the new locale is applied everywhere
                            Intent newIntent = new Intent(getApplicationContext(), MainActivity.class);
                            // The new task is cleared, so every existing screen is dropped and
                            // MainActivity is rebuilt under the newly saved locale.
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(newIntent);

                        }

                    }
                });
        builder.show();
    }


    /**
     * Pairs each athan_pist entry with the athan_title entry at the same index, so the title array
     * must be at least as long. A blank title becomes the fallback name plus its 1-based position;
     * for example, a blank third title gives the fallback followed by " 3".
     */
    private ArrayList<AthanMedia> getAthanList() {
        ArrayList<AthanMedia> athanMediaArrayList = new ArrayList<>();

        String[] athanMediaList = getResources().getStringArray(R.array.athan_pist);

        String[] athanTitleList = getResources().getStringArray(R.array.athan_title);


        for (int i = 0; i < athanMediaList.length; i++) {
            AthanMedia athanMedia = new AthanMedia();
            athanMedia.setAthanMediaValue(athanMediaList[i]);

            if (athanTitleList[i] == null || athanTitleList[i].equals("")) {
                athanMedia.setAthanTitle(getString(R.string.name_athan_if_null) + " " + (i + 1));
            } else
                athanMedia.setAthanTitle(athanTitleList[i]);

            athanMediaArrayList.add(athanMedia);
        }

        return athanMediaArrayList;
    }


    /**
     * Adds one radio button per athan to the group and checks the one whose media value matches
     * the saved sound. The checked listener is attached only after all buttons are added, so
     * restoring the selection plays nothing.
     */
    private void fillAthanRadioButton() {

        final ArrayList<AthanMedia> athanList = getAthanList();

        RadioButton[] rb = new RadioButton[athanList.size()];

        athanRadioGroup.setOrientation(RadioGroup.VERTICAL);
        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        rprms.setMargins(0, 0, 0, 0);

        for (int j = 0; j < athanList.size(); j++) {

            rb[j] = new RadioButton(this);


            // An empty StateListDrawable removes the default radio indicator. The state is then
            // shown by the radio_button drawable placed at the text start.
            rb[j].setButtonDrawable(new StateListDrawable());


            // The index doubles as the view id so the checked id maps back to the list position
            rb[j].setId(j);
            rb[j].setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.radio_button, 0, 0, 0);

            rb[j].setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.half_dimen));

            rb[j].setText(athanList.get(j).getAthanTitle());
            rb[j].setGravity(Gravity.START);

            rb[j].setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            rb[j].setBackgroundColor(Color.TRANSPARENT);
            rb[j].setGravity(Gravity.CENTER_VERTICAL);

            // Compared without regard to case against the stored sound value, so at most the
            // matching entries come up checked.
            if (athanList.get(j).getAthanMediaValue().equalsIgnoreCase(preferenceHelper.getAthanSoundValue())) {
                rb[j].setChecked(true);
            }
            athanRadioGroup.addView(rb[j], rprms);

        }


        athanRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                Toast.makeText(mActivity, athanList.get(i).getAthanTitle(), Toast.LENGTH_LONG).show();

                // Must come before playAthan, which reads the sound value back from preferences
                // rather than taking it as an argument.
                preferenceHelper.setAthanSoundValue(athanList.get(i).getAthanMediaValue());

                playAthan();

            }
        });

    }


    /**
     * Resolves the raw resource by name from the saved value; a value of "x" looks up "raw/x" in
     * this package. stop and reset return a reused player to the idle state, which setDataSource
     * requires. An IOException is swallowed, so a failed preview plays no sound and shows no
     * message.
     */
    private void playAthan() {
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            int mediaResourceId = getResources().getIdentifier("raw/" + preferenceHelper.getAthanSoundValue(), null, getPackageName());

            AssetFileDescriptor afd = getResources().openRawResourceFd(mediaResourceId);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            afd.close();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // prepare is synchronous, so the main thread waits until the sound is ready.
            mediaPlayer.prepare();

            mediaPlayer.start();

        } catch (IOException e) {

        }
    }

    /**
     * Stops any playing preview and releases the player; nulling the field means no released
     * player is touched again.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * Reads the checked button's tag as the method number, so every method button needs a numeric
     * tag or parseInt throws. The alarm job is cancelled and, only while athan is on, the next
     * alarm is scheduled under the new method.
     */
    public void selectedTypeCalcul(View view) {
        RadioButton radioButton = findViewById(typeCalculRadioGroup.getCheckedRadioButtonId());

        int radioButtonId = Integer.parseInt(String.valueOf(radioButton.getTag()));

        preferenceHelper.setMethodPrayerValue(radioButtonId);

        FunctionJob.cancelPrayerAlamJob();

        if ((preferenceHelper.getAthanStateValue())) {
            PrayAlarm prayAlarm = new PrayAlarm(mActivity);
            prayAlarm.getNextPrayerAlarm();
        }
        Toast.makeText(this, radioButton.getText(), Toast.LENGTH_SHORT).show();
    }
}
