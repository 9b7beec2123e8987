/*
 * Robolectric tests for the Quran reader. QuranActivity shows the list of 114 surahs, and choosing
 * one replaces it with that surah's verses, from which back returns. The verses appear only after
 * a wait, so the helpers wait on the verses list before reading it. The translation test walks
 * through the first-read prompt and the PreferencesQuran screen, feeding its result code back to
 * the reader after each choice.
 */
package com.melreria.salaat_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.salaat_first.activity.PreferencesQuran;
import com.melreria.salaat_first.activity.QuranActivity;
import com.melreria.salaat_first.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class QuranTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView verses(QuranActivity quran, int count) {
        // The verses list may not exist yet when this is called, so it is looked up again on each
        // check and returned only once its adapter holds count rows.
        waitFor(() -> {
            RecyclerView list = quran.findViewById(R.id.recycler_view_verses);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return quran.findViewById(R.id.recycler_view_verses);
    }

    private QuranActivity openSurah(int position) {
        // Marks the Quran as already read so no first-read dialog appears, then clicks a
        // zero-based position; position 1 is Al-Baqarah.
        new PreferencesHelper(app).setFirstReadQuran(false);
        QuranActivity quran = start(QuranActivity.class);
        ListView surahs = quran.findViewById(R.id.list_view_surah);
        waitFor(() -> surahs.getAdapter() != null);
        assertEquals(114, surahs.getAdapter().getCount());
        surahs.performItemClick(null, position, position);
        return quran;
    }

    @Test
    public void choosingASurahShowsItsVersesInOrder() {
        QuranActivity quran = openSurah(1);
        RecyclerView list = verses(quran, 286);
        waitFor(() -> text(quran, R.id.tv_surah_name).equals("Al-Baqarah"));
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_verses_number)).getText().toString());
        assertEquals("2", ((TextView) row(list, 1).findViewById(R.id.tv_verses_number)).getText().toString());
        // Without a chosen translation, the translated line stays GONE.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_verses_translated).getVisibility());

        // Going back from the verses brings the surah list back once the main looper has run.
        quran.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quran.findViewById(R.id.list_view_surah) != null);
    }

    @Test
    public void theArrowsStepThroughTheSurahsAndStopAtTheLast() {
        // Position 112 is surah 113, with 5 verses. The right arrow moves to 114, with 6, and
        // hides itself there; the left arrow goes back to 113 and shows it again.
        QuranActivity quran = openSurah(112);
        verses(quran, 5);
        click(quran, R.id.btn_right_surah);
        verses(quran, 6);
        waitFor(() -> text(quran, R.id.tv_surah_number).equals("114"));
        assertEquals(View.INVISIBLE, quran.findViewById(R.id.btn_right_surah).getVisibility());
        click(quran, R.id.btn_left_surah);
        waitFor(() -> text(quran, R.id.tv_surah_number).equals("113"));
        assertEquals(View.VISIBLE, quran.findViewById(R.id.btn_right_surah).getVisibility());
    }

    @Test
    public void theChosenTranslationShowsUnderEachVerse() {
        // There is no setFirstReadQuran(false) here, so the first-read dialog appears after the
        // first surah and its 7 verses are shown.
        QuranActivity quran = start(QuranActivity.class);
        ListView surahs = quran.findViewById(R.id.list_view_surah);
        waitFor(() -> surahs.getAdapter() != null);
        surahs.performItemClick(null, 0, 0);
        RecyclerView list = verses(quran, 7);

        // the first read offers the translation settings
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settingsIntent = shadowOf(quran).getNextStartedActivityForResult().intent;
        assertEquals(PreferencesQuran.class.getName(), settingsIntent.getComponent().getClassName());
        PreferencesQuran settings = start(PreferencesQuran.class, settingsIntent);
        ((SwitchCompat) settings.findViewById(R.id.switch_quran_translation)).setChecked(true);
        RadioGroup languages = settings.findViewById(R.id.rg_quran_translation);
        // Picking the second language, with translation switched on, shows the French text under
        // the first verse.
        languages.check(languages.getChildAt(1).getId());
        settings.finish();
        shadowOf(quran).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);

        TextView translation = row(list, 0).findViewById(R.id.tv_verses_translated);
        assertEquals(View.VISIBLE, translation.getVisibility());
        assertEquals("Au nom d'Allah, le Tout Miséricordieux, le Très Miséricordieux", translation.getText().toString());

        // every language the settings offer has its text
        for (int i = 0; i < languages.getChildCount(); i++) {
            shadowOf(quran).clickMenuItem(R.id.action_quran_settings);
            Intent again = shadowOf(quran).getNextStartedActivityForResult().intent;
            PreferencesQuran offered = start(PreferencesQuran.class, again);
            RadioGroup group = offered.findViewById(R.id.rg_quran_translation);
            group.check(group.getChildAt(i).getId());
            offered.finish();
            // The settings' own result code is passed back each time, and the first row is read
            // again afterwards.
            shadowOf(quran).receiveResult(again, shadowOf(offered).getResultCode(), null);
            TextView line = row(list, 0).findViewById(R.id.tv_verses_translated);
            assertFalse(((RadioButton) group.getChildAt(i)).getText() + " shows no text", line.getText().toString().trim().isEmpty());
        }
    }

    /**
     * Started with "from_notification" set, the reader goes straight to Al-Kahf and its 110
     * verses.
     */
    @Test
    public void theFridayReminderOpensAlKahf() {
        new PreferencesHelper(app).setFirstReadQuran(false);
        QuranActivity quran = start(QuranActivity.class, new Intent(app, QuranActivity.class).putExtra("from_notification", true));
        verses(quran, 110);
        waitFor(() -> text(quran, R.id.tv_surah_name).equals("Al-Kahf"));
    }
}
