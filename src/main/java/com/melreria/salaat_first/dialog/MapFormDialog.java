/*
 * Dialog-styled Activity that lets the user name a location whose coordinates arrive in the
 * launching Intent, optionally attach a country found by search, and hand the built City back as
 * the result. onCreate needs both "latitude" and "longitude" extras, or it finishes at once.
 * Typing at least two characters in the country box runs a background LoadCountries query through
 * LocationHelper, and its results refill the list shared with the autocomplete adapter. Picking a
 * suggestion calls onSelectCountry, which copies the country into returnedCity. Validate returns
 * that City under "city" with RESULT_OK, but only once the name field is non-empty.
 */
package com.melreria.salaat_first.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melreria.salaat_first.R;
import com.melreria.salaat_first.adapter.CountryAutoListAdapter;
import com.melreria.salaat_first.model.City;
import com.melreria.salaat_first.model.Country;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.helper.LocationHelper;

import java.util.ArrayList;
import java.util.Locale;

public class MapFormDialog extends Activity implements CountryAutoListAdapter.CountryInterfaceClick {

    private final Activity mActivity = this;
    private EditText locationNameEditText, locationLatEditText, locationLngEditText;
    private LoadCountries loadCountries;
    private ProgressBar progressBarCountry;
    private LinearLayout selectedCountryLayout;
    private ImageView closeCountryImageView;
    private TextView countryNameTextView;
    private AutoCompleteTextView countryCompleteTextView;
    private LocationHelper locationHelper;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and then
     * notified, never replaced.
     */
    private final ArrayList<Country> countryArrayList = new ArrayList<>();
    private CountryAutoListAdapter countryAutoListAdapter;
    private Boolean isLoading = false;

    // current city
    private City returnedCity = new City();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes the Activity's resources resolve through the
        // context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_map_form);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Views are bound before the Intent is read because the coordinate fields are filled from
        // its extras below.
        initViews();

        // Building LocationHelper can throw SQLiteException; the catch shows a generic error and
        // closes the dialog.
        try {
            locationHelper = new LocationHelper(mActivity);
        } catch (SQLiteException e) {
            Toast.makeText(mActivity, getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            finish();
        }
        if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")) {
            double returnedLatitude = getIntent().getExtras().getDouble("latitude");
            double returnedLongitude = getIntent().getExtras().getDouble("longitude");

            returnedCity.setLatitude(returnedLatitude);
            returnedCity.setLongitude(returnedLongitude);

            // The coordinate fields only display the values; no listener reads them back, so the
            // returned City carries the coordinates from the extras.
            locationLatEditText.setText(String.valueOf(returnedLatitude));
            locationLngEditText.setText(String.valueOf(returnedLongitude));
        } else {
            finish();
        }
        // init adapter country list
        countryAutoListAdapter = new CountryAutoListAdapter(this, R.layout.dialog_map_form, R.id.tv_city_name, countryArrayList);
        countryAutoListAdapter.setInterface(this);
        countryCompleteTextView.setAdapter(countryAutoListAdapter);
    }

    private void initViews() {
        locationNameEditText = findViewById(R.id.et_location_name);
        locationLatEditText = findViewById(R.id.et_location_lat);
        locationLngEditText = findViewById(R.id.et_location_lng);
        countryCompleteTextView = findViewById(R.id.et_search_country);
        progressBarCountry = findViewById(R.id.progressBar_search_country);

        // init layout countryName Layout and close button
        selectedCountryLayout = findViewById(R.id.ln_country_selected);
        closeCountryImageView = findViewById(R.id.iv_close_country);
        countryNameTextView = findViewById(R.id.tv_country_name);

        // Undoes a selection: the country chip is hidden, the search box returns, and all four
        // country fields of returnedCity become "".
        closeCountryImageView.setOnClickListener(view -> {
            selectedCountryLayout.setVisibility(View.GONE);
            countryCompleteTextView.setVisibility(View.VISIBLE);
            returnedCity.setCountryCode("");
            returnedCity.setCountryName("");
            returnedCity.setCountryNameFr("");
            returnedCity.setCountryNameAr("");
        });

        // set event to editText For Location Name
        locationNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updating on every change keeps returnedCity's name equal to the field text at
                // the moment Validate is pressed.
                returnedCity.setName(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // set Event to editText search country
        countryCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search needs at least two characters. Each further change starts a new search,
                // and the one still running is cancelled, as it is when the text gets shorter.
                if (s.toString().length() >= 2) {
                    startLoadingCity();
                } else {
                    // Below two characters, old suggestions are dropped as well, so deleting "ab"
                    // back to "a" empties the list and hides the spinner.
                    cancelLoadingCity();
                    progressBarCountry.setVisibility(View.INVISIBLE);
                    countryArrayList.clear();
                    countryAutoListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Button validateButton = findViewById(R.id.btn_validate);
        Button cancelButton = findViewById(R.id.btn_cancel);

        validateButton.setOnClickListener(view -> {
            // An empty name only shows an error on the field and keeps the dialog open; a
            // non-empty one clears the error and returns the City.
            if (TextUtils.isEmpty(locationNameEditText.getText().toString())) {
                locationNameEditText.setError(getString(R.string.hint_enter_your_location));
            } else {
                locationNameEditText.setError(null);
                finishWithSuccess(returnedCity);
            }
        });
        cancelButton.setOnClickListener(view -> {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
        });
    }

    // cancel the search if it is still loading
    private void cancelLoadingCity() {
        if (loadCountries != null && loadCountries.getStatus() != AsyncTask.Status.FINISHED) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so its results
            // never reach countryArrayList.
            loadCountries.cancel(true);
        }
    }

    private void startLoadingCity() {
        // Cancelling first means an older, slower query cannot overwrite the suggestions of the
        // newer one.
        cancelLoadingCity();
        loadCountries = new LoadCountries();
        loadCountries.execute();
    }

    @Override
    public void onSelectCountry(Country SelectedCountry) {
        returnedCity.setCountryCode(SelectedCountry.getCountryCode());
        returnedCity.setCountryName(SelectedCountry.getCountryName());
        returnedCity.setCountryNameFr(SelectedCountry.getCountryNameFr());
        returnedCity.setCountryNameAr(SelectedCountry.getCountryNameAr());

        // Setting "" fires the search watcher with length 0, which cancels any running query and
        // empties the suggestion list.
        countryCompleteTextView.setText("");
        countryCompleteTextView.setVisibility(View.INVISIBLE);
        selectedCountryLayout.setVisibility(View.VISIBLE);

        String countryName;
        // The shown name depends on the device language, with getCountryName as a fallback: for
        // "ur" with a null Arabic name, getCountryName is shown.
        switch (Locale.getDefault().getLanguage()) {
            case "fa":
            case "ur":
            case "ar":
                countryName = SelectedCountry.getCountryNameAr() == null ? SelectedCountry.getCountryName() : SelectedCountry.getCountryNameAr();
                break;
            case "fr":
                countryName = SelectedCountry.getCountryNameFr() == null ? SelectedCountry.getCountryName() : SelectedCountry.getCountryNameFr();
                break;
            default:
                countryName = SelectedCountry.getCountryName();
                break;
        }
        countryNameTextView.setText(countryName);
    }

    private void finishWithSuccess(City city) {
        Intent returnIntent = new Intent();
        // City must be Serializable or Parcelable for this putExtra overload to accept it.
        returnIntent.putExtra("city", city);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private class LoadCountries extends AsyncTask<String, String, ArrayList<Country>> {
        String query;

        public LoadCountries() {
            // The query is read in the constructor on the UI thread, so doInBackground never
            // touches a view.
            query = countryCompleteTextView.getText().toString();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Debug.e("LoadCountries", "query " + query);
            progressBarCountry.setVisibility(View.VISIBLE);
            isLoading = true;
        }

        @Override
        protected ArrayList<Country> doInBackground(final String... param) {
            // Runs on a worker thread and uses only the captured query and locationHelper.
            return locationHelper.findCountryByName(query);
        }

        @Override
        protected void onPostExecute(final ArrayList<Country> countries) {
            // Runs on the UI thread and replaces the shared list's contents with the new results
            // before notifying the adapter.
            progressBarCountry.setVisibility(View.INVISIBLE);
            countryArrayList.clear();
            countryArrayList.addAll(countries);
            countryAutoListAdapter.notifyDataSetChanged();
            isLoading = false;
        }
    }
}
