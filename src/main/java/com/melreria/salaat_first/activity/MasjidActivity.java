/*
 * Finds mosques near the device and shows them in a list; tapping one opens a map screen. onCreate
 * builds the views, wires the listeners and calls getMosqueByGPS. That method checks the location
 * permission, reads a location fix, and then either sends a Volley GET request or shows the GPS
 * error text. The JSON reply refills mosqueArrayList, the list that backs the adapter. The
 * floating button, a granted permission and an activity result with code 1005 all call
 * getMosqueByGPS again. myLat and myLon hold the last fix and are used for the request URL, the
 * distance of each mosque and the map extras.
 */
package com.melreria.salaat_first.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melreria.salaat_first.AppController;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.adapter.MosqueAdapter;
import com.melreria.salaat_first.model.Mosque;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.AppFucntions;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.GPSTracker;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasjidActivity extends AppCompatActivity {
    private static final int REQUEST_LOCATION = 0;
    /**
     * Used as the Context for the preferences helper, adapter, GPS tracker, intents and dialogs.
     */
    private Activity mActivity = this;
    private FloatingActionButton fab;
    private TextView errorTextView;
    private ListView listView;
    private ProgressBar mosqueProgressBar;
    /**
     * Set by getLocation; a fix of exactly 0,0 is treated as no fix at all.
     */
    private double myLat, myLon;
    private MosqueAdapter mosqueAdapter;
    private PreferencesHelper preferenceHelper;
    /**
     * Holds the last tapped row, read by openMapActivity.
     */
    private Mosque selectedMosque = new Mosque();
    /**
     * Handed to the adapter once in onCreate and afterwards only cleared and refilled in place,
     * never reassigned. Every change is followed by notifyDataSetChanged.
     */
    private ArrayList<Mosque> mosqueArrayList = new ArrayList<>();
    /**
     * True only when getLocation got a usable, non-zero fix; getMosqueByGPS checks it before
     * sending a request.
     */
    private boolean gps = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach before the activity uses it, so
        // resources load for that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 1005 retries the search, whatever resultCode and data hold.
        if (requestCode == 1005) {
            getMosqueByGPS();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mosque);
        // The completion listener is empty, so nothing here waits for ad initialisation.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        preferenceHelper = new PreferencesHelper(mActivity);
        // initViews must run before the adapter is set, because it looks up listView;
        // getMosqueByGPS comes last because it touches views that initViews finds.
        initViews();
        mosqueAdapter = new MosqueAdapter(mActivity, mosqueArrayList);
        listView.setAdapter(mosqueAdapter);
        getMosqueByGPS();
    }

    /**
     * Shows only the error text, hiding both the spinner and the list; the caller sets the message
     * first.
     */
    private void showErrorGpsLayout() {
        errorTextView.setVisibility(View.VISIBLE);
        mosqueProgressBar.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    public void initAction() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMosqueByGPS();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // position indexes mosqueArrayList directly, which matches the rows because the
                // adapter was built over this same list.
                selectedMosque = mosqueArrayList.get(position);
                openMapActivity();

            }
        });
    }

    private void openMapActivity() {

        Intent intent = new Intent(mActivity, MapMosqueActivity.class);
        // Mosque coordinates go under keyLat/keyLng and the device's own fix under
        // keyLatitude/keyLongitude, so the map screen gets both points.
        intent.putExtra(AppConstants.JsonKey.keyLat, selectedMosque.getLatitude());
        intent.putExtra(AppConstants.JsonKey.keyLng, selectedMosque.getLongitude());
        intent.putExtra(AppConstants.JsonKey.keyName, selectedMosque.getName());
        intent.putExtra(AppConstants.JsonKey.keyLatitude, myLat);
        intent.putExtra(AppConstants.JsonKey.keyLongitude, myLon);
        startActivity(intent);

    }

    public void initComponents() {
        listView = findViewById(R.id.list_view_mosque);

        fab = findViewById(R.id.fab_mosque);
        mosqueProgressBar = findViewById(R.id.progressBar_mosque);
        errorTextView = findViewById(R.id.tv_error_mosque);
        // Listeners are attached only after findViewById, because initAction dereferences fab and
        // listView.
        initAction();
    }

    public void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.meta_masajid);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        initComponents();
    }

    private void getLocation() {
        GPSTracker gpsTracker = new GPSTracker(mActivity);
        if (gpsTracker.canGetLocation()) {
            myLat = gpsTracker.getLatitude();
            myLon = gpsTracker.getLongitude();
            // A reading of exactly 0.0, 0.0 counts as failure even when canGetLocation is true.
            if (myLat == 0.0 && myLon == 0.0) {
                gps = false;
            } else
                gps = true;

        } else {
            gps = false;

        }
    }

    /**
     * Joins the query parameters with '&'. Example: lat 33.5, lon -7.6, radius 1000, locale "en"
     * gives url_mosque + "&location=33.5,-7.6&radius=1000&language=en".
     */
    public String getLienPlace(double lat, double lon, int radius, String locale) {
        String str_origin = "location=" + lat + "," + lon;
        String str_radius = "radius=" + radius;
        String language = "language=" + locale;
        String path = AppConstants.url_mosque + "&" + str_origin + "&" + str_radius + "&" + language;
        return path;
    }

    private void loadMosqueRequest() {
        // The spinner is shown alone while the request runs; every response and error path hides
        // it again.
        mosqueProgressBar.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        int radius = AppConstants.radius;
        String locale = preferenceHelper.getDefaultLanguage();
        // An empty stored language falls back to the device locale's language code.
        if (locale.isEmpty()) {
            locale = Locale.getDefault().getLanguage();
        }
        String url = getLienPlace(myLat, myLon, radius, locale);
        Log.e("urlMosque", url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Debug.e("loadMosqueRequest", response.toString());
                try {
                    // A missing status key throws JSONException and lands in the catch branch.
                    String status = response.getString(AppConstants.JsonKey.keyStatus);
                    switch (status) {
                        case "OK": {

                            // The list is cleared before parsing. If parsing fails partway, the
                            // catch clears it again, so a partial list is never shown.
                            mosqueArrayList.clear();
                            JSONArray resultsJsonArray = response.getJSONArray(AppConstants.JsonKey.keyResults);
                            for (int i = 0; i < resultsJsonArray.length(); i++) {
                                JSONObject itemJSONObject = resultsJsonArray.getJSONObject(i);
                                Mosque mosque = new Mosque();
                                mosque.setId(itemJSONObject.getString(AppConstants.JsonKey.keyId));
                                mosque.setName(itemJSONObject.getString(AppConstants.JsonKey.keyName));
                                mosque.setVicinity(itemJSONObject.getString(AppConstants.JsonKey.keyVicinity));
                                // Coordinates are read from the nested geometry.location object of
                                // each result.
                                double lat = itemJSONObject.getJSONObject(AppConstants.JsonKey.keyGeometry)
                                        .getJSONObject(AppConstants.JsonKey.keylocation).getDouble(AppConstants.JsonKey.keyLat);

                                mosque.setLatitude(lat);
                                double lng = itemJSONObject.getJSONObject(AppConstants.JsonKey.keyGeometry)
                                        .getJSONObject(AppConstants.JsonKey.keylocation).getDouble(AppConstants.JsonKey.keyLng);

                                mosque.setLongitude(lng);
                                // distanceBetween writes the distance in metres into results[0]; a
                                // one-element array is enough when the bearings are not needed.
                                float[] results = {0};
                                Location.distanceBetween(myLat, myLon, lat, lng, results);
                                mosque.setDistance(results[0]);

                                mosqueArrayList.add(mosque);
                            }
                            // Sorts by Mosque's natural ordering before the adapter is told to
                            // redraw.
                            Collections.sort(mosqueArrayList);
                            errorTextView.setVisibility(View.INVISIBLE);
                            mosqueAdapter.notifyDataSetChanged();
                            listView.setVisibility(View.VISIBLE);
                            break;
                        }
                        // A reply with no places clears any earlier list and shows the not-found
                        // message.
                        case "ZERO_RESULTS": {
                            mosqueArrayList.clear();
                            mosqueAdapter.notifyDataSetChanged();
                            errorTextView.setText(getResources()
                                    .getString(R.string.message_mosque_not_found));
                            errorTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);

                            break;
                        }
                        // Any other status value is shown as a service error, the same as a parse
                        // failure.
                        default: {
                            mosqueArrayList.clear();
                            mosqueAdapter.notifyDataSetChanged();
                            errorTextView.setText(getResources()
                                    .getString(R.string.message_service_not_found));
                            errorTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }

                } catch (JSONException e) {

                    mosqueArrayList.clear();
                    mosqueAdapter.notifyDataSetChanged();
                    errorTextView.setText(getResources()
                            .getString(R.string.message_service_not_found));
                    errorTextView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
                // Runs after every switch branch and after the catch, so the spinner never stays
                // up after a reply.
                mosqueProgressBar.setVisibility(View.INVISIBLE);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("loadMosqueRequest", "Error: " + error.getMessage());
                // The message text comes from the VolleyError, which covers network failures and
                // error HTTP codes.
                errorTextView.setText(AppFucntions.getErrorRequest(error, mActivity));
                errorTextView.setVisibility(View.VISIBLE);
                mosqueArrayList.clear();
                mosqueAdapter.notifyDataSetChanged();
                mosqueProgressBar.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }
        });

        // The tag groups this request in the shared queue held by AppController.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "tag_json_load_mosque");
    }

    private void getMosqueByGPS() {
        // Without permission this returns at once. The search restarts from
        // onRequestPermissionsResult once access is granted.
        if (!mayRequestLocation()) {
            return;
        }
        // The fix is read fresh on every call, so the button and each retry use the current
        // location.
        getLocation();
        if (gps) {
            loadMosqueRequest();
        } else {
            errorTextView.setText(getString(R.string.message_gps_localisation));
            showErrorGpsLayout();
        }
    }

    private boolean mayRequestLocation() {

        // Before Android M, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (mActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Log.e("checkSelfPermission", "true");

            return true;
        }
        // When the system says a rationale is due, the explanation dialog comes first; its cancel
        // button does nothing, so no request is made.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Log.e("should Show Permission", "if");
            showMessageOKCancel(getString(R.string.permission_rationale),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Prompt the user once explanation has been shown
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    REQUEST_LOCATION);
                        }

                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            Log.e("should Show Permission", "else");
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
        // False means the permission request, if any, is still pending and the caller must stop.
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            Log.e("on Permissions Result", "if");
            // Only a single granted result retries. A denial leaves the screen as it was, with no
            // error message set.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("on Permissions Result", "granted");
                getMosqueByGPS();
            }
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // setCancelable(false) makes the user choose one of the two buttons instead of dismissing
        // the dialog.
        new AlertDialog.Builder(mActivity).setCancelable(false).setMessage(message)
                .setPositiveButton(getString(R.string.title_btn_ok), okListener)
                .setNegativeButton(getString(R.string.title_btn_cancel), cancelListener)
                .create()
                .show();
    }


}
