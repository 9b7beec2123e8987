/*
 * Lets the user choose a location in one of three ways: from the device's own position, by manual
 * search, or on a map. Each way starts a child activity with the same request code, and
 * onActivityResult hands the returned City to fillData. fillData fills the latitude, longitude,
 * locality, country and countryCode fields and the views, then enables submit. Submit writes these
 * values, the calculation method and the athan choice through PreferencesHelper, and when athan is
 * on it asks PrayAlarm for the next alarm. A cancelled child can name another search type to start
 * instead, and first-run guide bubbles point at the search buttons and then at submit.
 */
package com.melreria.salaat_first.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.City;
import com.melreria.salaat_first.scheduler.jobs.FunctionJob;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PrayAlarm;
import com.melreria.salaat_first.utils.PreferencesHelper;
import com.nightonke.jellytogglebutton.JellyToggleButton;

import java.util.List;
import java.util.Locale;

public class SearchLocationDialog extends Activity {

    private TextView dialogErrorTextView;
    private TextView dialogCityTextView;
    private TextView dialogLatitudeTextView;
    private TextView dialogLongitudeTextView;
    private TextView dialogMethodCalc;

    private JellyToggleButton dialogAthanSwitch;
    private JellyToggleButton dialogMethodCalcSwitch;

    private Button dialogAutoUpdateButton;
    private Button dialogManualUpdateButton;
    private Button dialogMapUpdateButton;
    private Button dialogSubmitButton;

    private LinearLayout buttonLayout;

    /**
     * Coordinates of the chosen place. Both are 0 until a City or a device fix arrives, and submit
     * saves nothing unless both are non-zero.
     */
    private double latitude;
    private double longitude;
    /**
     * Display names from the last City, chosen by device language in fillData. locality stays null
     * until a City arrives, and submit checks that to decide whether to save a city name and log
     * analytics.
     */
    private String locality;
    private String country;
    /**
     * Country code of the last City. Submit and fillData turn it into a calculation method number.
     */
    private String countryCode;

    /**
     * Lets the anonymous listeners below reach this activity without writing
     * SearchLocationDialog.this.
     */
    private Activity mActivity = this;
    private PreferencesHelper preferenceHelper;
    private LocationManager locationManager;

    /**
     * Search type reported by the last successful child through its "action" extra. It is sent as
     * the analytics item name and stays empty if the child gave none.
     */
    private String typeSearch = "";

    /**
     * The one request code used for all three child searches. onActivityResult accepts no other
     * code.
     */
    public static final int searchLocationRequestCode = 2000;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity attaches to the context returned by LocaleHelper.onAttach rather than the
        // raw one, so resources load through that wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Logs one SELECT_CONTENT event with the fixed item id "Search", the search type as item name
     * and the "city / country" text as content.
     */
    private void sendEventAnalytics(String manual, String s) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Search");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, manual);
        bundle.putString(FirebaseAnalytics.Param.CONTENT, s);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case searchLocationRequestCode:
                if (resultCode == RESULT_OK) {

                    // A successful child must return a Serializable City under "city". If the
                    // intent is missing, this line fails before fillData runs.
                    City city = (City) data.getSerializableExtra("city");
                    fillData(city);

                    // The type is read after fillData, so typeSearch always matches the City just
                    // shown.
                    if (data.hasExtra("action")) {
                        typeSearch = data.getStringExtra("action");
                    }
                } else if (resultCode == RESULT_CANCELED && data != null) {
                    if (data.hasExtra("action")) {
                        String type = data.getStringExtra("action");

                        switch (type) {
                            case "auto":
                                dialogAutoUpdateButton.performClick();
                                break;
                            case "manual":
                                dialogManualUpdateButton.performClick();
                                break;
                            case "map":
                                dialogMapUpdateButton.performClick();
                                break;
                        }

                    }
                }
                break;
            default:
                // Any other request code reaching this activity crashes it on purpose.
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView; the platform rejects window features requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location);
        // Stretches the window to full width, while its height follows the layout content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //give your dialog layout width.

        preferenceHelper = new PreferencesHelper(getApplicationContext());

        buttonLayout = findViewById(R.id.contenair_search);
        dialogErrorTextView = findViewById(R.id.tv_error);
        dialogLatitudeTextView = findViewById(R.id.tv_lat);
        dialogLongitudeTextView = findViewById(R.id.tv_long);
        dialogMethodCalc = findViewById(R.id.tv_type);
        dialogCityTextView = findViewById(R.id.tv_city);

        dialogSubmitButton = findViewById(R.id.btn_submit);
        dialogAutoUpdateButton = findViewById(R.id.btn_update_auto);
        dialogManualUpdateButton = findViewById(R.id.btn_update_manual);
        dialogMapUpdateButton = findViewById(R.id.btn_map_search);
        Button dialogCancelButton = findViewById(R.id.btn_cancel);
        dialogMethodCalcSwitch = findViewById(R.id.switch_type);
        dialogAthanSwitch = findViewById(R.id.switch_use_athan);

        // Saved values replace the layout's default texts only when they are set: non-zero
        // coordinates and a non-empty city name.
        if (preferenceHelper.getAutomaticLatitudeValue() != 0) {
            dialogLatitudeTextView.setText(String.format("%s", preferenceHelper.getAutomaticLatitudeValue()));
        }

        if (preferenceHelper.getAutomaticLongitudeValue() != 0) {
            dialogLongitudeTextView.setText(String.format("%s", preferenceHelper.getAutomaticLongitudeValue()));
        }

        if (!preferenceHelper.getAutomaticCityValue().equals("")) {
            dialogCityTextView.setText(String.format("%s", preferenceHelper.getAutomaticCityValue()));
        }

        // The saved method number is shown as its label; 0 is treated as not set.
        if (preferenceHelper.getMethodPrayerValue() != 0) {
            dialogMethodCalc.setText(getMethodCalcPrayer(preferenceHelper.getMethodPrayerValue()));
        }

        if (preferenceHelper.getAthanStateValue()) {
            dialogAthanSwitch.setChecked(true);

        } else {
            dialogAthanSwitch.setChecked(false);
        }

        // Submit stays disabled until fillData receives a City, which makes it possible to save
        // only after a search has succeeded.
        dialogSubmitButton.setEnabled(false);
        dialogSubmitButton.setBackgroundResource(R.drawable.btn_selected);

        dialogMapUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapLocationDialog();
            }
        });

        dialogManualUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openManualLocationDialog();
            }
        });

        dialogAutoUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fine and coarse location are requested together. The lookup runs only if both
                // are granted; otherwise a toast explains why nothing happens.
                Dexter.withActivity(mActivity)
                        .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                if (report.areAllPermissionsGranted()) {
                                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                                    // The network provider is preferred: when it is on, GPS is not
                                    // used even if it is also on.
                                    boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                    boolean isGPSProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                                    //If network location is available
                                    if (isNetworkProviderEnabled) {
                                        dialogErrorTextView.setText(R.string.search_location_network_loading);

                                        // The criteria matter only for requestSingleUpdate below.
                                        // A cached fix is used without them.
                                        Criteria criteria = new Criteria();
                                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//Find coarse location based on WiFi signal and Cell Network
                                        if (locationManager != null) {
                                            // A cached fix is used at once if one exists, however
                                            // old it may be. Otherwise one fresh update is
                                            // requested.
                                            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                            if (location != null) {
                                                latitude = location.getLatitude();
                                                longitude = location.getLongitude();

                                                openAutomaticLocationDialog(latitude, longitude);

                                            } else {
                                                //No cached location: request a single update
                                                locationManager.requestSingleUpdate(criteria, new LocationListener() {
                                                    @Override
                                                    public void onLocationChanged(Location location) {
                                                        longitude = location.getLongitude();
                                                        latitude = location.getLatitude();
                                                        Debug.e("Location gps", "latitude : " + latitude + " longitude : " + longitude);

                                                        openAutomaticLocationDialog(latitude, longitude);
                                                    }

                                                    @Override
                                                    public void onStatusChanged(String s, int i, Bundle bundle) {

                                                    }

                                                    @Override
                                                    public void onProviderEnabled(String s) {

                                                    }

                                                    @Override
                                                    public void onProviderDisabled(String s) {
                                                        // If the provider is switched off while the activity
                                                        // waits for the fix, the error text is shown and no
                                                        // search activity opens.
                                                        dialogErrorTextView.setText(R.string.search_location_error);
                                                    }
                                                }, null);


                                            }
                                        }


                                        //If GPS is available
                                    } else if (isGPSProviderEnabled) {
                                        // Same steps as the network branch but with the GPS
                                        // provider and fine accuracy.
                                        dialogErrorTextView.setText(R.string.search_location_gps_loading);
                                        Criteria criteria = new Criteria();
                                        criteria.setAccuracy(Criteria.ACCURACY_FINE);//Find exact position based on Satellite
                                        if (locationManager != null) {
                                            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                            if (location != null) {
                                                latitude = location.getLatitude();
                                                longitude = location.getLongitude();


                                                openAutomaticLocationDialog(latitude, longitude);

                                            } else {
                                                //No cached location: request a single update
                                                locationManager.requestSingleUpdate(criteria, new LocationListener() {
                                                    @Override
                                                    public void onLocationChanged(Location location) {
                                                        longitude = location.getLongitude();
                                                        latitude = location.getLatitude();
                                                        Debug.e("Location gps", "latitude : " + latitude + " longitude : " + longitude);

                                                        openAutomaticLocationDialog(latitude, longitude);

                                                    }

                                                    @Override
                                                    public void onStatusChanged(String s, int i, Bundle bundle) {

                                                    }

                                                    @Override
                                                    public void onProviderEnabled(String s) {

                                                    }

                                                    @Override
                                                    public void onProviderDisabled(String s) {
                                                        dialogErrorTextView.setText(R.string.search_location_error);
                                                    }
                                                }, null);


                                            }
                                        }
                                    } else {
                                        // Neither provider is enabled, so no lookup is attempted
                                        // and only the message changes.
                                        dialogErrorTextView.setText(R.string.gps_and_network_is_not_on);
                                    }

                                } else {
                                    Toast.makeText(mActivity, mActivity.getString(R.string.permission_gps), Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Carries on with the system permission prompt without showing any
                                // extra explanation first.
                                token.continuePermissionRequest();

                            }

                        }).check();

            }

        });

        dialogSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Both coordinates must be non-zero for anything to be saved. Without a City or
                // fix, submit still closes with RESULT_OK but changes nothing.
                if (latitude != 0 && longitude != 0) {

                    // Coordinates are stored as float, which keeps about seven significant digits
                    // of the double values.
                    preferenceHelper.setAutomaticLatitudeValue((float) latitude);

                    preferenceHelper.setAutomaticLongitudeValue((float) longitude);

                    if (locality != null) {
                        // Stored as "locality / country", for example "Cairo / Egypt". It is empty
                        // when no City name was received.
                        preferenceHelper.setAutomaticCityValue(locality + " / " + country);
                    } else {
                        preferenceHelper.setAutomaticCityValue("");
                    }

                    // The country picks the method only when the switch is on and a code exists.
                    // For example "ma" becomes "MA" and then 7. Otherwise getMethodCalcPrayer("")
                    // gives the default 3.
                    if (countryCode != null && !countryCode.equals("") && dialogMethodCalcSwitch.isChecked()) {
                        preferenceHelper.setMethodPrayerValue(getMethodCalcPrayer(countryCode));

                    } else {
                        preferenceHelper.setMethodPrayerValue(getMethodCalcPrayer(""));
                    }

                    // Runs on every save before the athan branch. Only the checked branch then
                    // calls getNextPrayerAlarm, so athan off leaves only this call made.
                    FunctionJob.cancelPrayerAlamJob();

                    if (dialogAthanSwitch.isChecked()) {

                        // The athan choice is saved before PrayAlarm runs, so the alarm logic
                        // reads the new value.
                        preferenceHelper.setAthanStateValue(true);

                        PrayAlarm prayAlarm = new PrayAlarm(mActivity);
                        prayAlarm.getNextPrayerAlarm();

                    } else {
                        preferenceHelper.setAthanStateValue(false);
                    }

                }
                // RESULT_OK is returned whether or not the save block ran, so the caller cannot
                // tell from the code alone whether anything changed.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                if (locality != null) {
                    // Analytics is sent only once a City has set locality. typeSearch may still be
                    // empty if the child sent no "action".
                    sendEventAnalytics(typeSearch, locality+" / "+country);
                }
                finish();

            }
        });

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        if (preferenceHelper.getSearchFirstTimeValue()) {
            // The search guide points at the row of search buttons only while the first-time flag
            // is still set.
            showSearchGuideView(buttonLayout);
        }
    }
    /**
     * Maps a country code to a method number, ignoring case. Null, empty or unlisted codes give 3.
     * For example "eg" becomes "EG" and then 5, and "sa" becomes 4. The default label coming first
     * does not stop the other cases from matching.
     */
    private int getMethodCalcPrayer(String countryCode) {
        if (countryCode == null || countryCode.equals("")) {
            return 3;
        }
        switch (countryCode.toUpperCase()) {
            default:
                return 3;
            case "EG":
                return 5;
            case "MA":
                return 7;
            case "US":
                return 2;
            case "PK":
                return 1;

            case "IR":
                return 6;
            case "SA":
                return 4;

        }
    }
    /**
     * Turns a method number into its label. Each of 1 to 7 has its own string; any other value,
     * including 0, gives an empty text.
     */
    private String getMethodCalcPrayer(int i)  {
            switch (i) {
                case 1:
                    return getString(R.string.type_calcul1);
                case 2:
                    return getString(R.string.type_calcul2);
                case 3:
                    return getString(R.string.type_calcul3);
                case 4:
                    return getString(R.string.type_calcul4);
                case 5:
                    return getString(R.string.type_calcul5);
                case 6:
                    return getString(R.string.type_calcul6);
                case 7:
                    return getString(R.string.type_calcul7);
                default:
                    return "";

            }
    }

    private void openMapLocationDialog() {
        // The map search returns its City, or a request for another search type, through
        // onActivityResult like the other two searches.
        startActivityForResult(new Intent(getApplicationContext(), SearchMapLocationActivity.class), searchLocationRequestCode);
    }

    private void openManualLocationDialog() {

        Intent i = new Intent(mActivity, SearchManualLocationActivity.class);
        // Started through mActivity with the shared request code, so the result comes back to
        // onActivityResult here.
        mActivity.startActivityForResult(i, searchLocationRequestCode);

    }

    /**
     * Passes the raw fix as double extras "latitude" and "longitude". The child's result then
     * comes back through onActivityResult with the shared request code.
     */
    private void openAutomaticLocationDialog(double latitude, double longitude) {
        Debug.e("openAutomaticLocationDialog", "lat: " + latitude + " long: " + longitude);
        Intent i = new Intent(mActivity, SearchGPSLocationActivity.class);
        i.putExtra("latitude", latitude);
        i.putExtra("longitude", longitude);
        mActivity.startActivityForResult(i, searchLocationRequestCode);

    }

    private void fillData(City city) {
        // These overwrite any coordinates taken from a device fix, so the submitted values always
        // come from the City.
        latitude = city.getLatitude();
        longitude = city.getLongitude();


        // The default locale's language picks which names to show. For "ar", "ur" and "fa" the
        // Arabic name is used when present; for "fr" the French country name is used when present.
        // Every other language uses the plain names. The city name itself has no French case.
        String currentLang = Locale.getDefault().getLanguage();
        switch (currentLang) {
            default:
                locality = city.getName();
                break;
            case "fa":
            case "ur":
            case "ar":
                if (city.getNameAr() == null) {
                    locality = city.getName();
                } else {
                    locality = city.getNameAr();
                }
                break;
        }

        switch (currentLang) {
            default:
                country = city.getCountryName();
                break;
            case "ar":
            case "ur":
            case "fa":
                if (city.getCountryNameAr() == null) {
                    country = city.getCountryName();
                } else {
                    country = city.getCountryNameAr();
                }
                break;
            case "fr":

                if (city.getCountryNameFr() == null) {
                    country = city.getCountryName();
                } else {
                    country = city.getCountryNameFr();
                }
                break;
        }
        Debug.e("GPs", String.format("%s - %s", locality, country));
        // Saved only at submit, and only there does the switch decide whether it picks the method.
        countryCode = city.getCountryCode();

        dialogCityTextView.setText(String.format("%s - %s", locality, country));
        // Two steps, code to number to label: for example "SA" gives 4 and then type_calcul4. This
        // preview always follows the country, whatever the switch shows.
        dialogMethodCalc.setText(getMethodCalcPrayer(getMethodCalcPrayer(countryCode)));
        dialogLatitudeTextView.setText(String.valueOf(latitude));
        dialogLongitudeTextView.setText(String.valueOf(longitude));

        // The only place that enables submit, so a City must have arrived before anything can be
        // saved.
        dialogSubmitButton.setEnabled(true);
        dialogSubmitButton.setBackgroundResource(R.color.colorPrimaryDark);
        dialogErrorTextView.setText(R.string.use_submit);

        // The submit guide appears on the first result while the flag is set; showSubmitGuideView
        // then calls setSearchFirstTimeValue.
        if (preferenceHelper.getSearchFirstTimeValue()) {
            showSubmitGuideView(dialogSubmitButton);
        }
    }


    /**
     * An IllegalArgumentException from building or showing the bubble is ignored, so the dialog
     * stays usable without the guide.
     */
    private void showSearchGuideView(View targetView) {
        try {
            new BubbleShowCaseBuilder(mActivity) //Activity instance
                    .title(getString(R.string.guide_search_method)) //Any title for the bubble view

                    .backgroundColor(getResources().getColor(R.color.colorAccentDark)) //Bubble background color

                    .textColor(getResources().getColor(R.color.colorTextDark)) //Bubble text color

                    .targetView(targetView)

                    .show();

        } catch (IllegalArgumentException ignored) {

        }
    }

    private void showSubmitGuideView(View targetView) {

        // Called before the bubble is tried, so the flag is updated even if showing the bubble
        // fails.
        preferenceHelper.setSearchFirstTimeValue();
        try {
            new BubbleShowCaseBuilder(mActivity) //Activity instance
                    .title(getString(R.string.guide_search_submit)) //Any title for the bubble view

                    .backgroundColor(getResources().getColor(R.color.colorAccentDark)) //Bubble background color

                    .textColor(getResources().getColor(R.color.colorTextDark)) //Bubble text color

                    .targetView(targetView)

                    .show();
        } catch (IllegalArgumentException ignored) {

        }
    }
}
