/*
 * Shows one surah's header details and its verses, and lets the user step to the neighbouring
 * surah with two arrow buttons. The surah number comes from the "selectedID" argument. Each change
 * of numSurah starts two AsyncTasks: LoadAllVerses fills versesArrayList and binds a new
 * VersesAdapter, and LoadSurahInfo fills currentSurah and writes the header. Both tasks go to
 * AsyncTask's serial executor, so their database queries run one after the other. The options menu
 * and a one-time first-read dialog open the translation settings screen, and returning from that
 * screen rebinds the verses.
 */
package com.melreria.salaat_first.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.activity.PreferencesQuran;
import com.melreria.salaat_first.adapter.VersesAdapter;
import com.melreria.salaat_first.model.quran.Surah;
import com.melreria.salaat_first.model.quran.Verses;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.PreferencesHelper;
import com.melreria.salaat_first.utils.helper.QuranHelper;

import java.util.ArrayList;
import java.util.Locale;

public class VersesFragment extends Fragment {

    private static final String screenName = "Quran Verses Screen";
    private QuranHelper quranHelper;
    private RecyclerView recyclerView;
    private ArrayList<Verses> versesArrayList = new ArrayList<>();
    private TextView surahArabicNameView,surahNameView,surahNumberView,surahVersesCountView,surahInfoView;

    private ImageView rightImageView,leftImageView;
    private ProgressBar progressBar;


    private LoadAllVerses loadAllVerses;
    private LoadSurahInfo loadSurahInfo;
    private PreferencesHelper preferenceHelper;

    /**
     * Holds the current surah number, where 0 means no selection was passed. The arrow handlers
     * change it by one at a time and stop at 1 and at countSurah.
     */
    private int numSurah = 0;
    /**
     * Upper limit for forward navigation; reaching it stops the right arrow and hides it.
     */
    private int countSurah = 114;
    /**
     * Written by LoadSurahInfo on a worker thread and read by showSurahInfo on the main thread
     * after that task completes.
     */
    private Surah currentSurah;


    public VersesFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the settings item does not
        // appear.
        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004: returning from the Quran translation settings
        if (requestCode == 1004){
            Debug.e("Ayat fragment","onActivityResult");
            // Rebuilds the adapter over the verses already loaded, without querying the database
            // again.
            showVersesList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceHelper = new PreferencesHelper(getActivity());
        // The creator must supply arguments. A missing selectedID key gives 0, and onCreateView
        // then skips the initial load.
        numSurah = getArguments().getInt("selectedID",0);

        try {

            // If this throws, quranHelper stays null, and onCreateView checks for that before
            // starting any load.
            quranHelper = new QuranHelper(getActivity());

        }catch (SQLiteException e){
            Toast.makeText(getActivity(),getString(R.string.message_error_unknown),Toast.LENGTH_LONG).show();
            getActivity().finish();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_verses, container, false);

        surahArabicNameView = view.findViewById(R.id.tv_surah_name_ar);
        surahNameView = view.findViewById(R.id.tv_surah_name);
        surahNumberView = view.findViewById(R.id.tv_surah_number);
        surahVersesCountView = view.findViewById(R.id.tv_surah_ayat_count);
        surahInfoView = view.findViewById(R.id.tv_surah_info);
        rightImageView = view.findViewById(R.id.btn_right_surah);
        leftImageView = view.findViewById(R.id.btn_left_surah);

        progressBar = view.findViewById(R.id.progressBar_verses);
        recyclerView = view.findViewById(R.id.recycler_view_verses);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter content changes do not alter its own size, so it need
        // not re-measure itself for them.
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        // Loads only when a real surah number was passed in and the database could be opened.
        if (numSurah > 0 && quranHelper != null){
            startLoadAllVerses();
            startLoadSurahInfo();
        }



        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 113 a tap moves to 114 and reloads both parts. The right arrow is
                // then hidden because 114 equals countSurah, and the left arrow is shown because
                // 114 is above 1. At 114 the first check fails, so nothing reloads.
                if (numSurah < countSurah){
                    numSurah++;
                    startLoadAllVerses();
                    startLoadSurahInfo();
                }
                if (numSurah == countSurah){
                    rightImageView.setVisibility(View.INVISIBLE);
                }
                if (numSurah > 1){
                    leftImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the right arrow. From 2 a tap moves to 1, reloads, hides this arrow and
                // shows the right one. At 1 nothing reloads.
                if (numSurah > 1){
                    numSurah--;
                    startLoadAllVerses();
                    startLoadSurahInfo();
                }
                if (numSurah == 1){
                    leftImageView.setVisibility(View.INVISIBLE);
                }
                if (numSurah < countSurah){
                    rightImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Offer the translation settings on first read unless the language is Arabic
        if (preferenceHelper.isFirstReadQuran()){

            // A stored language takes priority; only an empty stored value falls back to
            // Locale.getDefault(). Any language but "ar" gets the dialog.
            String defaultLanguage = preferenceHelper.getDefaultLanguage();
            if (!defaultLanguage.isEmpty()){

                switch (defaultLanguage) {
                    case "ar":
                        break;
                    default:
                        openFirstReadDialog();
                        break;
                }

            }else {

                String locale = Locale.getDefault().getLanguage();
                switch (locale) {
                    case "ar":
                        break;
                    default:
                        openFirstReadDialog();
                        break;
                }
            }

        }

        return view;

    }





    /**
     * currentSurah must be non-null here. The only caller is LoadSurahInfo.onPostExecute, after
     * the query has set it.
     */
    private void showSurahInfo(){

        surahArabicNameView.setText(currentSurah.getNameAr());
        surahNameView.setText(currentSurah.getName());
        surahNumberView.setText(String.valueOf(currentSurah.getNumber()));
        // The ayah count fills the placeholder in title_verses_count; for example, a surah with 7
        // verses passes 7.
        surahVersesCountView.setText(getString(R.string.title_verses_count,currentSurah.getAyahCount()));
        String defaultLanguage = preferenceHelper.getDefaultLanguage();

        // Uses the same language rule as the first-read check. For "ar", "fa" and "ur" the Arabic
        // info is shown and the separate name line is hidden. Every other language shows the
        // default info and the name.
        if (!defaultLanguage.isEmpty()){

            switch (defaultLanguage) {
                case "ar":
                case "fa":
                case "ur":
                    // setup Arabic text
                    surahInfoView.setText(currentSurah.getInfoAr());
                    surahNameView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // setup default text
                    surahInfoView.setText(currentSurah.getInfo());
                    surahNameView.setVisibility(View.VISIBLE);
                    break;
            }

        }else {

            String locale = Locale.getDefault().getLanguage();
            switch (locale) {
                case "ar":
                case "fa":
                case "ur":
                    // setup Arabic text
                    surahInfoView.setText(currentSurah.getInfoAr());
                    surahNameView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    // setup default text
                    surahInfoView.setText(currentSurah.getInfo());
                    surahNameView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    private void showVersesList(){

        // Wraps the current versesArrayList reference, which LoadAllVerses replaces rather than
        // changes in place.
        VersesAdapter versesAdapter = new VersesAdapter(getActivity(),versesArrayList);
        recyclerView.setAdapter(versesAdapter);

    }

    private void openFirstReadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder .setTitle(getString(R.string.title_first_read));
        // Every way out of the dialog clears the first-read flag. OK also opens the settings,
        // Cancel cancels the dialog, and the dismiss listener covers back presses and taps outside
        // it.
        builder.setMessage(getString(R.string.message_first_read))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.title_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openTranslationSettings();
                        preferenceHelper.setFirstReadQuran(false);
                    }
                }).setNegativeButton(getString(R.string.title_btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                preferenceHelper.setFirstReadQuran(false);
                dialog.cancel();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                preferenceHelper.setFirstReadQuran(false);
            }
        });


        AlertDialog alert = builder.create();
        alert.show();

    }


    private void openTranslationSettings(){
        // Request code 1004 is the value onActivityResult checks before rebinding the verses.
        startActivityForResult(new Intent(getActivity(), PreferencesQuran.class),1004);
    }


    private void startLoadAllVerses(){

        // Cancelling first keeps an older task for the previous surah from reaching onPostExecute.
        // On the serial executor the new query runs after the old one, so its result is the one
        // left in versesArrayList.
        stopLoadAllVerses();
        loadAllVerses = new LoadAllVerses();
        loadAllVerses.execute();

    }

    private void stopLoadAllVerses(){

        // Pending or running tasks are cancelled with interruption allowed; a finished task is
        // left alone.
        if (loadAllVerses!= null && loadAllVerses.getStatus() != AsyncTask.Status.FINISHED){

            loadAllVerses.cancel(true);
        }
    }



    private void startLoadSurahInfo(){

        // Follows the same cancel-then-restart pattern as the verse load, here for currentSurah.
        stopLoadSurahInfo();
        loadSurahInfo = new LoadSurahInfo();
        loadSurahInfo.execute();

    }

    private void stopLoadSurahInfo(){

        if (loadSurahInfo!= null && loadSurahInfo.getStatus() != AsyncTask.Status.FINISHED){

            loadSurahInfo.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The item is not marked as consumed here; the superclass result is returned
            // afterwards.
            case R.id.action_quran_settings:
                openTranslationSettings();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        inflater.inflate(R.menu.menu_quran, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoadAllVerses();
        stopLoadSurahInfo();
        if (quranHelper != null) {
            AsyncTask.SERIAL_EXECUTOR.execute(quranHelper::closeDb);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLoadAllVerses();
        stopLoadSurahInfo();
        // Both loads are cancelled, and the database is closed on the loads' serial executor, so
        // a load that is still querying finishes before it.
        if (quranHelper != null) {
            AsyncTask.SERIAL_EXECUTOR.execute(quranHelper::closeDb);
        }
    }



    class LoadSurahInfo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // Runs on a worker thread once any task queued ahead of it is done, and reads numSurah
            // at that moment.
            currentSurah = quranHelper.getSurahByNum(numSurah);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            showSurahInfo();
        }
    }

    class LoadAllVerses extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the verse load shows the spinner; the header task has no progress indicator.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            versesArrayList = quranHelper.getAllVersesBySurah(numSurah);

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            showVersesList();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }




    /**
     * Turns touches on the list into tap and long-press callbacks that carry the touched row view
     * and its position, without consuming the touches.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        private RecyclerTouchListener(Context context, final RecyclerView recyclerView,final ClickListener clickListener){
            this.clickListener = clickListener;
            // onSingleTapUp returns true so the detector's onTouchEvent reports the tap-up, which
            // onInterceptTouchEvent uses as its click signal. Long presses come through the
            // detector's own callback.
            gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is found by touch coordinates. A press between rows or below the
                    // last row finds no child and reports nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(),e.getY());
                    if(child!=null && clickListener!=null){
                        clickListener.onLongClick(child,recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(),e.getY());
            if(child!=null && clickListener!=null && gestureDetector.onTouchEvent(e)){
                clickListener.onClick(child,rv.getChildPosition(child));
            }

            // Returning false lets every touch continue to the rows and to scrolling, so this
            // listener only observes.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Receives the callbacks from RecyclerTouchListener. The position is the RecyclerView child
     * position of the touched view.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }



}
