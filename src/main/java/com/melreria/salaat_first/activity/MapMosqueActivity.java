/*
 * Shows a Google Map with a route between the user's position and a mosque, both passed in as
 * intent extras. onCreate reads the name and coordinates, then asks the map fragment for the map;
 * onMapReady sets up the map, places a start and an end marker and requests a driving route.
 * getRouteRequest builds a Google Directions API URL and sends it through the shared Volley queue
 * under the load_route tag. On an OK status it redraws the markers, the distance text and a
 * polyline whose color and the isDriving flag flip on each successful route. The menu items
 * re-request a route only for the mode that matches isDriving, and a progress dialog covers each
 * request.
 */
package com.melreria.salaat_first.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melreria.salaat_first.AppController;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.RouteMap;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.AppFucntions;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.RouteDirection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MapMosqueActivity extends AppCompatActivity implements
        OnMapReadyCallback {

    // Google Map
    private GoogleMap googleMap;
    /**
     * Starts true; each route drawn with status OK flips it, blue when it was true and green when
     * false. The menu uses it to decide which mode may be requested next.
     */
    private Boolean isDriving;
    private MarkerOptions markerStart, markerEnd;
    private TextView mosqueDistanceTextView;
    /**
     * Tags every route request so onDestroy can cancel any still pending in the Volley queue.
     */
    final String tag_load_route = "load_route";
    /**
     * Set once in onCreate from the intent and reused by every later route request.
     */
    private LatLng fromPosition, toPosition;
    private RouteDirection routeDirection;
    /**
     * Null whenever no dialog is open; showPDIALOG creates it on demand and hidePDialog dismisses
     * and clears it.
     */
    private ProgressDialog pDialog;

    // Screen name
    private static final String screenName = "Map Mosque Screen";

    /**
     * Marker options and the route parser are created once here and reused for each redraw of the
     * map.
     */
    public MapMosqueActivity() {
        this.isDriving = true;
        this.routeDirection = new RouteDirection();
        this.markerStart = new MarkerOptions();
        this.markerEnd = new MarkerOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // init the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView mosqueTitle = findViewById(R.id.map_mosque_name);
        mosqueDistanceTextView = findViewById(R.id.map_mosque_distance);

        // Missing coordinate extras default to 0.0, so an absent extra puts that point at latitude
        // and longitude zero.
        String name = getIntent().getStringExtra(AppConstants.JsonKey.keyName);
        double _mosqueLatitude = getIntent().getDoubleExtra(AppConstants.JsonKey.keyLat, 0.0);
        double _mosqueLongitude = getIntent().getDoubleExtra(AppConstants.JsonKey.keyLng, 0.0);
        double _currentLatitude = getIntent().getDoubleExtra(AppConstants.JsonKey.keyLatitude, 0.0);
        double _currentLongitude = getIntent().getDoubleExtra(AppConstants.JsonKey.keyLongitude, 0.0);

        mosqueTitle.setText(name);
        fromPosition = new LatLng(_currentLatitude, _currentLongitude);
        toPosition = new LatLng(_mosqueLatitude, _mosqueLongitude);

        // Loading map
        try {
            // Any exception, such as a null result from findFragmentById, is caught and reported
            // only as a short toast.
            initializeMap();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Sorry!", Toast.LENGTH_SHORT).show();
        }
    }


    // --------------------------------------------------------------------------------
    // <<------------------------------ INITIALIZE ----------------------------------->>
    // --------------------------------------------------------------------------------


    /**
     * function to load map. If map is not created it will create it for you
     */
    private void initializeMap() {
        // Skips the async request once a map has been delivered to onMapReady.
        if (googleMap == null) {
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFrag.getMapAsync(this);
        }
    }


    /**
     * Function will call when map is ready, and initialize google map
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the null check so later route callbacks and menu actions see the same map
        // instance.
        this.googleMap = googleMap;
        if (googleMap == null) {
            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        } else {
            // Changing map type
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Enable / Disable zoom controls
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            // Enable / Disable my location button
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Enable / Disable Compass icon
            googleMap.getUiSettings().setCompassEnabled(true);
            // Enable / Disable Rotate gesture
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            // Enable / Disable zooming functionality
            googleMap.getUiSettings().setZoomGesturesEnabled(true);

            // Marker ----
            markerStart.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marke_from));
            markerEnd.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_to));

            markerEnd.position(toPosition);
            // Requests use fromPosition and toPosition, so dragging a marker does not change which
            // points the next route request sends.
            markerEnd.draggable(true);
            markerStart.position(fromPosition);
            markerStart.draggable(true);

            // Camera on the start position with a zoom of 15.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(fromPosition).zoom(15).build();
            // Animate the zoom and move the camera
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Check the position
            if (fromPosition != null && toPosition != null) {
                // Adding Marker to map
                googleMap.addMarker(markerStart);
                googleMap.addMarker(markerEnd);
                // The first request is always driving, matching the initial isDriving value of
                // true.
                getRouteRequest(fromPosition, toPosition, "driving");

            } else {
                Toast.makeText(getApplicationContext(), "Unable to trace route!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    // --------------------------------------------------------------------------------
    // <<--------------------------------- ACTIONS ----------------------------------->>
    // --------------------------------------------------------------------------------


    /**
     * Function to Get The Geocode direction of Two Location
     *
     * @param from The from location position that of type LatLng
     * @param to The to location position that of type LatLng
     * @param format The travel mode of the google direction url request
     */
    public void getRouteRequest(LatLng from, LatLng to, String format) {

        // The dialog can be dismissed with back; the request continues either way and hidePDialog
        // copes with a null dialog.
        showPDIALOG(this, getString(R.string.message_loading_route), true);

        // Getting URL to the Google Directions API
        String urlRoute = AppConstants.url_direction +
                "key=" + AppConstants.apiKey + "&origin=" + from.latitude + "," + from.longitude +
                "&destination=" + to.latitude + "," + to.longitude +
                "&sensor=false&units=metric&mode=" + format;

        // The URL joins AppConstants.url_direction, the API key, both points as
        // "latitude,longitude" pairs and the travel mode; a start of 24.7, 46.6 gives
        // origin=24.7,46.6. The request is queued under tag_load_route.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, urlRoute, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("GetRouteRequest", jsonObject.toString());

                        try {
                            // Any status other than OK draws nothing and leaves the current map as
                            // it is; a missing status key throws JSONException.
                            if (jsonObject.getString(AppConstants.JsonKey.keyStatus).equals("OK")) {
                                // clear removes every marker and polyline, so the old route is not
                                // left under the new one and both markers must be added again
                                // below.
                                googleMap.clear();

                                RouteMap route = routeDirection.getRouteMap(jsonObject);

                                // Distance and duration go into the title_map_mosque_dist format
                                // string as its two arguments.
                                mosqueDistanceTextView.setText(getString(R.string.title_map_mosque_dist, route.getDistance(), route.getDuration()));

                                ArrayList<LatLng> directionPoint = route.getDirection();
                                // Points from RouteDirection are added in the order the route
                                // lists them, giving one continuous line.
                                PolylineOptions rectLine = new PolylineOptions().width(10);

                                for (LatLng aDirectionPoint : directionPoint) {
                                    rectLine.add(aDirectionPoint);
                                }

                                googleMap.addMarker(markerStart);
                                googleMap.addMarker(markerEnd);

                                // Picks the color from the mode flag before flipping it, so after
                                // the first driving route the flag is false and only the walking
                                // menu item will send a request.
                                if (isDriving) {
                                    rectLine.color(Color.BLUE);
                                    isDriving = false;
                                } else {
                                    rectLine.color(Color.GREEN);
                                    isDriving = true;
                                }

                                // Adding route on the map
                                googleMap.addPolyline(rectLine);
                            }
                        } catch (JSONException e) {
                            // A JSON parsing failure shows the generic HTTP error message instead
                            // of a route.
                            Toast.makeText(
                                    getApplicationContext(), getResources()
                                            .getString(R.string.message_error_http), Toast.LENGTH_LONG)
                                    .show();
                        }
                        // Runs whatever the status was, so a parsed response always closes the
                        // dialog.
                        hidePDialog();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are turned into readable text by
                        // AppFucntions.getErrorRequest, and the dialog is closed the same way as
                        // on success.
                        Toast.makeText(getApplicationContext(),
                                AppFucntions.getErrorRequest(error, getApplicationContext()), Toast.LENGTH_LONG)
                                .show();
                        hidePDialog();
                    }
                });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjRequest, tag_load_route);
    }


    // --------------------------------------------------------------------------------
    // <<------------------------------ MENU ITEMS ----------------------------------->>
    // --------------------------------------------------------------------------------

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call at the end, so handled items still
        // return its result.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            // Requests a driving route only while isDriving is true and the map exists; otherwise
            // the tap does nothing.
            case R.id.action_map_driving:
                if (isDriving) {
                    if (googleMap != null) {
                        this.getRouteRequest(fromPosition, toPosition, "driving");
                    }

                } else {
                    break;
                }
                break;

            // The walking item is the mirror image: it acts only while isDriving is false.
            case R.id.action_map_walking:
                if (!isDriving) {
                    if (googleMap != null) {
                        this.getRouteRequest(fromPosition, toPosition, "walking");
                    }

                } else {
                    break;
                }

                break;

        }

        return super.onOptionsItemSelected(item);
    }


    // --------------------------------------------------------------------------------
    // <<------------------------------ LIFE CYCLE ----------------------------------->>
    // --------------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hidePDialog();
        // Cancelling by tag stops pending route responses from being delivered to this destroyed
        // activity.
        AppController.getInstance().getRequestQueue().cancelAll(tag_load_route);
    }

    /**
     * Clearing the field lets the next showPDIALOG build a fresh dialog.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Reuses an open dialog and only updates its message, so overlapping requests share one
     * dialog; touches outside it never close it.
     */
    private void showPDIALOG(Context con, String msg, Boolean isCancel) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(con);
        }
        pDialog.setCancelable(isCancel);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setMessage(msg);
        pDialog.show();
    }
}
