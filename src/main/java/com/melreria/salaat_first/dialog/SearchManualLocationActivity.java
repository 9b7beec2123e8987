/*
 * Shows a dialog-style screen where the user types a city name and picks from a paged list of
 * matches looked up through LocationHelper. Each text change resets paging and starts a LoadCities
 * task. Scrolling to the last fully visible row appends a null placeholder, advances pageCity and
 * starts the next task. The list, pageCity, isLoading and isMoreCity are shared by the scroll
 * listener, the text watcher and the task callbacks, and each start cancels the previous task.
 * Picking a city ends the activity with RESULT_OK and the city; the map and auto buttons end it
 * with RESULT_CANCELED and an action extra.
 */
package com.melreria.salaat_first.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class SearchManualLocationActivity extends Activity implements CityAdapter.CityInterfaceClick {
    private Activity mActivity;
    private EditText et_search_city;
    private RecyclerView cityRecycleView;
    private ProgressBar progressBarCity;
    private Button cancelButton;
    private LoadCities loadCities;
    private CityAdapter cityAdapter;
    /**
     * Backing list shared with the adapter; while a later page loads, its last entry is a null
     * placeholder that onPostExecute removes.
     */
    private ArrayList<City> cityArrayList;
    private LocationHelper locationHelper;
    /**
     * 1-based page number passed to findCityByName; reset to 1 on every text change.
     */
    private int pageCity;
    private LinearLayout emptyLayout;
    /**
     * True from a task's onPreExecute until its onPostExecute, so the scroll listener does not
     * request another page meanwhile.
     */
    private Boolean isLoading;
    /**
     * Set false once a page comes back empty, which stops paging until the text changes again.
     */
    private Boolean isMoreCity;

    /**
     * Starts on page 1 with paging allowed and nothing loading.
     */
    public SearchManualLocationActivity() {
        mActivity = this;
        cityArrayList = new ArrayList<>();
        pageCity = 1;
        isLoading = false;
        isMoreCity = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_manual_location);

        // Full screen width, with height wrapping the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // initLayout runs before initAdapter, so cityAdapter is still null here; the text watcher
        // only uses it from afterTextChanged.
        initLayout();

        try {
            locationHelper = new LocationHelper(mActivity);
        } catch (SQLiteException e) {
            // If the helper cannot be created, a long toast is shown and the activity is asked to
            // finish.
            Toast.makeText(mActivity, getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            finish();
        }

        initAdapter();
    }

    private void initAdapter() {
        cityAdapter = new CityAdapter(mActivity, cityArrayList, this);
        cityRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mActivity, LinearLayoutManager.VERTICAL
        );

        dividerItemDecoration.setDrawable(mActivity.getResources().getDrawable(R.drawable.recycle_view_vertical_divider_tiny_white));
        cityRecycleView.addItemDecoration(dividerItemDecoration);
        cityRecycleView.setItemAnimator(new DefaultItemAnimator());
        cityRecycleView.setAdapter(cityAdapter);

        initScrollListener();
    }

    private void initScrollListener() {
        cityRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading && isMoreCity) {
                    // Fires when the last fully visible position equals the last list index: with
                    // 20 cities the check is 19 == 19, a null entry goes in at index 20, pageCity
                    // becomes 2 and page 2 is requested.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == cityArrayList.size() - 1) {
                        // The null entry stands for the page being fetched; onPostExecute removes
                        // it by position.
                        cityArrayList.add(null);
                        cityAdapter.notifyItemInserted(cityArrayList.size() - 1);
                        pageCity++;

                        Debug.e("Onloadmore", "startLoadingCity");
                        startLoadingCity();
                    }
                }
            }
        });
    }

    private void initLayout() {
        cityRecycleView = findViewById(R.id.listView_city);
        et_search_city = findViewById(R.id.et_search_city);
        progressBarCity = findViewById(R.id.progressBar_search_city);
        cancelButton = findViewById(R.id.btn_cancel_search);
        emptyLayout = findViewById(R.id.ln_empty_list);
        Button btn_update_auto = findViewById(R.id.btn_update_auto);
        Button btn_map_search = findViewById(R.id.btn_map_search);

        // Listeners
        cancelButton.setOnClickListener(view -> finish());
        btn_map_search.setOnClickListener(view -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("action", "map");
            // The map choice returns RESULT_CANCELED with action "map" instead of a city.
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        });

        btn_update_auto.setOnClickListener(view -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("action", "auto");
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        });

        initComponents();
    }

    private void initComponents() {
        et_search_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit drops the shown results and restarts from page 1 with paging
                // re-enabled; startLoadingCity cancels the earlier task.
                cityArrayList.clear();
                cityAdapter.notifyDataSetChanged();
                isMoreCity = true;
                pageCity = 1;
                Debug.e("afterTextChanged", "startLoadingCity");
                startLoadingCity();
            }
        });
    }

    @Override
    public void onSelectCity(City city) {
        Debug.e("SearchGPSLocationActivity", "city " + city.toString());
        finishWithSuccess(city);
    }

    private void finishWithSuccess(City city) {
        Intent returnIntent = new Intent();
        // The chosen City goes back under "city" together with action "manual" and RESULT_OK.
        returnIntent.putExtra("city", city);
        returnIntent.putExtra("action", "manual");
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void cancelLoadingCity() {
        // cancel(true) on an unfinished task interrupts it and keeps its onPostExecute from
        // running, so results for an older query or page never reach the list.
        if (loadCities != null && loadCities.getStatus() != AsyncTask.Status.FINISHED) {
            loadCities.cancel(true);
        }
    }

    private void startLoadingCity() {
        // Cancelling first keeps at most one LoadCities pending.
        cancelLoadingCity();
        loadCities = new LoadCities();
        loadCities.execute();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending lookup once the window is gone.
        cancelLoadingCity();
    }

    /**
     * Runs findCityByName off the main thread and merges the returned page into the list on the
     * main thread.
     */
    private class LoadCities extends AsyncTask<String, String, ArrayList<City>> {
        String query;

        public LoadCities() {
            // The query is captured at construction, so each task searches the text present when
            // it was created, even if the user keeps typing.
            query = et_search_city.getText().toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Debug.e("LoadCities", "query " + query);

            // Only the first page shows the progress bar; later pages rely on the placeholder row.
            if (pageCity == 1) {
                progressBarCity.setVisibility(View.VISIBLE);
            }
            isLoading = true;
        }

        @Override
        protected ArrayList<City> doInBackground(String... strings) {
            // pageCity is read when the background work starts, not when the task was created.
            return locationHelper.findCityByName(query, pageCity);
        }

        @Override
        protected void onPostExecute(ArrayList<City> cities) {
            Debug.e("onPostExecute", "cities size : " + cities.size());
            // An empty page marks the end of the results; rows already shown stay.
            if (cities.size() == 0) {
                isMoreCity = false;
            }
            if (pageCity == 1) {
                // Page 1 clears the list again before the fresh results go in.
                cityArrayList.clear();
                cityAdapter.notifyDataSetChanged();
                progressBarCity.setVisibility(View.INVISIBLE);
            } else {
                // Later pages remove the placeholder added by the scroll listener: with 21
                // entries, index 20 is removed and notifyItemRemoved(20) is sent.
                cityArrayList.remove(cityArrayList.size() - 1);
                int scrollPosition = cityArrayList.size();
                cityAdapter.notifyItemRemoved(scrollPosition);
            }

            cityArrayList.addAll(cities);
            Debug.e("onPostExecute", "cityArrayList size : " + cityArrayList.size());
            cityAdapter.notifyDataSetChanged();

            // If the list is still empty after merging, the empty layout replaces the list.
            if (cityArrayList.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                cityRecycleView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                cityRecycleView.setVisibility(View.VISIBLE);
            }

            // Clearing the flag last lets the next scroll request another page.
            isLoading = false;
        }
    }
}
