/*
 * Lists every surah from the Quran database and reports the surah picked by the user to the host
 * activity. onAttach casts the activity to OnSurahSelectedListener. onCreateView opens a
 * QuranHelper and starts a LoadAllSurah task. That task fills surahArrayList in the background,
 * then hides the progress bar and binds a new SurahAdapter on the main thread. The row click
 * handler indexes the same list the adapter was built from, so a row position maps straight to its
 * surah. onDestroyView and onDestroy stop the task and close the helper.
 */
package com.melreria.salaat_first.fragments;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.adapter.SurahAdapter;
import com.melreria.salaat_first.model.quran.Surah;
import com.melreria.salaat_first.utils.helper.QuranHelper;

import java.util.ArrayList;

public class SurahFragment extends Fragment {

    private static final String screenName = "Quran surah Screen";

    private QuranHelper quranHelper;
    /**
     * LoadAllSurah replaces this reference instead of adding to it, and the click handler reads it
     * by row position.
     */
    private ArrayList<Surah> surahArrayList = new ArrayList<>();
    ListView listView;
    private ProgressBar progressBar;
    OnSurahSelectedListener mCallback;
    public interface OnSurahSelectedListener {
        void onSurahSelected(int position);
    }


    private LoadAllSurah loadAllSurah;


    public SurahFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_surah, container, false);

        progressBar = view.findViewById(R.id.progressBar_surah);
        listView = view.findViewById(R.id.list_view_surah);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The host receives the surah's own number, not the row index, although the
                // callback parameter is named position.
                Surah surah = surahArrayList.get(position);
                mCallback.onSurahSelected(surah.getNumber());

            }
        });




        try {

            // If opening the database throws SQLiteException, a toast is shown, the host activity
            // is finished and no load is started.
            quranHelper = new QuranHelper(getActivity());

            startLoadAllSurah();

        }catch (SQLiteException e){
            Toast.makeText(getActivity(),getString(R.string.message_error_unknown),Toast.LENGTH_LONG).show();
            getActivity().finish();
        }


        return view;

    }

    private void showSurahList(){

        SurahAdapter surahAdapter = new SurahAdapter(getActivity(),surahArrayList);
        listView.setAdapter(surahAdapter);

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throwing here makes a host that lacks the listener fail at attach time instead of at
            // the first row tap.
            mCallback = (OnSurahSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    private void startLoadAllSurah(){

        // Cancelling a running load first keeps two tasks from both replacing surahArrayList.
        stopLoadAllSurah();
        loadAllSurah = new LoadAllSurah();
        loadAllSurah.execute();

    }

    private void stopLoadAllSurah(){

        // A finished task is left alone. cancel(true) may interrupt the worker, and AsyncTask then
        // calls onCancelled instead of onPostExecute.
        if (loadAllSurah!= null && loadAllSurah.getStatus() != AsyncTask.Status.FINISHED){

            loadAllSurah.cancel(true);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoadAllSurah();
        if (quranHelper != null) {
            AsyncTask.SERIAL_EXECUTOR.execute(quranHelper::closeDb);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load is cancelled, and the database is closed on the loads' serial executor, so a
        // load that is still querying finishes before it.
        stopLoadAllSurah();
        if (quranHelper != null) {
            AsyncTask.SERIAL_EXECUTOR.execute(quranHelper::closeDb);
        }
    }

    class LoadAllSurah extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {

            // Runs off the main thread. The new list reaches the screen only when onPostExecute
            // binds it.
            surahArrayList = quranHelper.getAllSurah();

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.INVISIBLE);
            showSurahList();
        }
    }



    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }
}
