/*
 * Keeps one container. The surah list is added first, and onSurahSelected swaps in a
 * VersesFragment that gets the surah number under "selectedID", pushing the swap on the back
 * stack. List taps and the notification shortcut share that path.
 */
package com.melreria.salaat_first.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.fragments.SurahFragment;
import com.melreria.salaat_first.fragments.VersesFragment;
import com.melreria.salaat_first.utils.LocaleHelper;

/**
 * The surah list; a chosen surah's verses replace it, and Back returns to the list. Opened from
 * the Friday reminder ("from_notification"), it goes straight to Surah Al-Kahf.
 */
public class QuranActivity extends AppCompatActivity implements SurahFragment.OnSurahSelectedListener {

    private static final int surahAlKahf = 18;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Only on a fresh start. After recreation the fragment manager restores the list and any
        // verses itself, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.quran_container, new SurahFragment()).commit();
            if (getIntent().getBooleanExtra("from_notification", false)) {
                // Committed after the list's add, so the verses replace the list and Back returns
                // to it instead of closing the screen.
                onSurahSelected(surahAlKahf);
            }
        }
    }

    @Override
    public void onSurahSelected(int surahNumber) {
        Bundle arguments = new Bundle();
        arguments.putInt("selectedID", surahNumber);
        VersesFragment versesFragment = new VersesFragment();
        versesFragment.setArguments(arguments);
        // addToBackStack lets Back pop this swap and show the surah list again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.quran_container, versesFragment)
                .addToBackStack(null)
                .commit();
    }
}
