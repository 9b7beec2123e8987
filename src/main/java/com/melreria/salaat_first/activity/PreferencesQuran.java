/*
 * Builds one radio button per translation from two parallel resource arrays and checks the stored
 * one. Each switch or radio change is saved to preferences at once; there is no separate save
 * step.
 */
package com.melreria.salaat_first.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;

/**
 * The Quran translation settings: shown or not, and its language. The result tells the verses
 * screen to redraw.
 */
public class PreferencesQuran extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences_quran);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Set before anything changes, so the caller sees OK on any return, even when nothing
        // changed.
        setResult(RESULT_OK);

        PreferencesHelper preferences = new PreferencesHelper(this);
        SwitchCompat translationSwitch = findViewById(R.id.switch_quran_translation);
        RadioGroup languageGroup = findViewById(R.id.rg_quran_translation);
        String[] names = getResources().getStringArray(R.array.quranTranslationList);
        String[] codes = getResources().getStringArray(R.array.quranTranslationValuesList);
        // With nothing stored, the first code shows as checked, but it is not saved until the user
        // taps a button.
        String selected = preferences.getSelectedQuranTranslation().isEmpty() ? codes[0] : preferences.getSelectedQuranTranslation();
        for (int i = 0; i < codes.length; i++) {
            RadioButton radioButton = new RadioButton(this);
            // The array index is the view id, so checkedId in the listener indexes codes directly:
            // the third button has id 2 and saves codes[2].
            radioButton.setId(i);
            radioButton.setText(names[i]);
            // Checked before the group listener is set, so building the list saves nothing.
            radioButton.setChecked(codes[i].equals(selected));
            languageGroup.addView(radioButton);
        }
        translationSwitch.setChecked(preferences.isQuranTranslation());
        translationSwitch.setOnCheckedChangeListener((button, checked) -> preferences.setQuranTranslation(checked));
        languageGroup.setOnCheckedChangeListener((group, checkedId) -> preferences.setSelectedQuranTranslation(codes[checkedId]));
    }
}
