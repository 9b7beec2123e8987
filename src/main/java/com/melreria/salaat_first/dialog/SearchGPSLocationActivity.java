/*
 * A dialog-style screen that finds cities near a GPS position, given as latitude and longitude
 * extras, and returns the chosen city to the caller. onCreate opens a LocationHelper, sets up the
 * list and starts a background lookup. That lookup ends in one of three ways: an empty
 * placeholder, an automatic pick when exactly one city is found, or a sorted list to choose from.
 * A chosen city comes back with RESULT_OK and action "GPS". The map and manual buttons return
 * RESULT_CANCELED with action "map" or "manual", so the caller can switch to another way of
 * choosing. If either coordinate extra is missing, the screen closes at once.
 */
package com.melreria.salaat_first.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.adapter.CityAdapter;
import com.melreria.salaat_first.model.City;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.helper.LocationHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements the CityAdapter callback, so tapping a row in the list calls onSelectCity.
 */
public class SearchGPSLocationActivity extends Activity implements CityAdapter.CityInterfaceClick {

    private Activity mActivity= SearchGPSLocationActivity.this;
    private LocationHelper locationHelper;
    private double myLat;
    private double myLon;
    /**
     * Backing list handed to the adapter. Results are appended to this same list and the adapter
     * is then notified.
     */
    private ArrayList<City> cityArrayList = new ArrayList<>();
    private CityAdapter cityAdapter;
    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    private LoadCitiesByGPS loadCitiesByGPS;
    private RecyclerView cityRecycleView;
    private LinearLayout emptyLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_gps_location);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);

        // If opening the LocationHelper throws SQLiteException, the screen shows an error toast,
        // finishes and returns, so no setup runs without a helper.
        try {
            locationHelper = new LocationHelper(mActivity);
        } catch (SQLiteException e) {
            Toast.makeText(mActivity, mActivity.getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        cityRecycleView = findViewById(R.id.listView_city);

        emptyLayout = findViewById(R.id.ln_empty_list);
        Button cancelSearch = findViewById(R.id.btn_cancel_search);
        Button updateByManually = findViewById(R.id.btn_update_manual);
        Button mapSearch = findViewById(R.id.btn_map_search);

        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller gets RESULT_CANCELED with no data and
                // no action extra.
                finish();
            }
        });

        mapSearch.setOnClickListener((view) -> {
            Intent intent = new Intent();
            intent.putExtra("action", "map");
            setResult(RESULT_CANCELED, intent);
            finish();
        });

        updateByManually.setOnClickListener((view) -> {
            Intent intent = new Intent();
            intent.putExtra("action", "manual");
            setResult(RESULT_CANCELED, intent);
            finish();
        });

        // The adapter must be attached before the lookup starts, because onPostExecute fills it.
        initAdapter(mActivity);
        if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")) {
            myLat = getIntent().getExtras().getDouble("latitude");
            myLon = getIntent().getExtras().getDouble("longitude");
            loadCitiesByGPS = new LoadCitiesByGPS();
            loadCitiesByGPS.execute();

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A lookup still running ends with the screen, and so does its progress window.
        if (loadCitiesByGPS != null) {
            // After cancel, AsyncTask does not deliver onPostExecute, so no result reaches a
            // destroyed screen.
            loadCitiesByGPS.cancel(true);
            loadCitiesByGPS.progress.dismiss();
        }
        super.onDestroy();
    }

    private void initAdapter(Context context) {
        cityAdapter = new CityAdapter(context, cityArrayList, this);
        cityRecycleView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.recycle_view_vertical_divider_tiny_white));
        cityRecycleView.addItemDecoration(itemDecoration);
        cityRecycleView.setItemAnimator(new DefaultItemAnimator());
        cityRecycleView.setAdapter(cityAdapter);
    }

    @Override
    public void onSelectCity(City city) {
        // The searched coordinates replace the city's own coordinates unless either of them equals
        // -200.
        if (myLat != -200d && myLon != -200d) {
            city.setLatitude(myLat);
            city.setLongitude(myLon);
        }
        Debug.e("SearchGPSLocationActivity", "city " + city.toString());
        // finishWithSuccess sets the OK result and finishes the screen.
        finishWithSuccess(city);
        finish();
    }

    private void finishWithSuccess(City city) {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        intent.putExtra("action", "GPS");
        setResult(RESULT_OK, intent);
        finish();
    }

    private class LoadCitiesByGPS extends AsyncTask<String, String, ArrayList<City>> {
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the background work starts. onDestroy dismisses
            // this same dialog.
            progress = new ProgressDialog(mActivity);
            progress.setMessage(mActivity.getString(R.string.message_loading_location));
            progress.show();
        }

        @Override
        protected ArrayList<City> doInBackground(String... params) {
            // Runs off the main thread. The params argument is unused, since the coordinates come
            // from the activity's fields.
            return locationHelper.findCityGps(myLat, myLon);
        }

        @Override
        protected void onPostExecute(ArrayList<City> citiesResult) {
            progress.dismiss();
            // With 0 results the empty panel is shown. With 1 result that city is returned at
            // once, without showing a list. With 3 results they are sorted by City's natural order
            // and listed.
            if (citiesResult.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                cityRecycleView.setVisibility(View.GONE);
            } else if (citiesResult.size() == 1) {
                onSelectCity(citiesResult.get(0));
            } else {
                Collections.sort(citiesResult);
                emptyLayout.setVisibility(View.GONE);
                cityRecycleView.setVisibility(View.VISIBLE);
                cityArrayList.addAll(citiesResult);
                cityAdapter.notifyDataSetChanged();
            }
        }
    }
}
