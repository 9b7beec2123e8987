/*
 * Shows a dialog-style map where the user marks a point and then confirms it in MapFormDialog.
 * onCreate requests the map asynchronously, and onMapReady places a starting marker and wires
 * long-press and marker-tap listeners. Both listeners open the form with the point's latitude and
 * longitude. When the form answers RESULT_OK, the City it returns is passed to this activity's
 * caller with RESULT_OK and action "Map"; the cancel button only finishes.
 */
package com.melreria.salaat_first.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.City;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.helper.LocationHelper;

import java.util.ArrayList;

public class SearchMapLocationActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Request code used when opening MapFormDialog; onActivityResult accepts no other code.
     */
    public static final int mapRequestCode = 2001;
    private Activity mActivity;

    private LocationHelper locationHelper;
    private ArrayList<City> cityArrayList;
    private Button cancelButton;

    /**
     * Null until onMapReady runs; initializeMap checks it before requesting the map.
     */
    private GoogleMap mGoogleMap;
    /**
     * Only one picked marker is kept; a long press removes the previous one before adding the new
     * one.
     */
    private Marker selectedMarker;

    public SearchMapLocationActivity() {
        mActivity = this;
        cityArrayList = new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case mapRequestCode:
                // A result other than RESULT_OK leaves this screen open so another point can be
                // picked.
                if (resultCode == RESULT_OK) {
                    City city = (City) data.getSerializableExtra("city");
                    finishWithSuccess(city);
                }
                break;
            default:
                // Any other request code throws IllegalStateException.
                throw new IllegalStateException("Unexpected value: " + requestCode);

        }

    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_map_location);


        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initLayout();

        try {
            locationHelper = new LocationHelper(getApplicationContext());
        } catch (SQLiteException e) {
            // If the helper cannot be created, a long toast is shown and the activity is asked to
            // finish.
            Toast.makeText(getApplicationContext(), getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
            finish();
        }
        try {
            // Loading map
            initializeMap();

        } catch (Exception e) {

            // Any exception while obtaining the map fragment, such as a missing or differently
            // typed fragment, only shows a short toast.
            Toast.makeText(getApplicationContext(), "Sorry!", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Requests the map from the map fragment if it is not loaded yet.
     */
    private void initializeMap() {
        if (mGoogleMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Starting point shown before the user picks anything; newLatLng moves the camera there
        // without changing the zoom.
        LatLng myMekkah = new LatLng(21.42251, 39.82621);
        mGoogleMap = googleMap;

        selectedMarker = googleMap.addMarker(new MarkerOptions().position(myMekkah).title("Mekkah"));
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(myMekkah));
        mGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (selectedMarker != null) {
                    selectedMarker.remove();
                }
                selectedMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).title("New Location"));
                // The form opens right away for the newly pressed point.
                openForm(latLng);
            }
        });

        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng latLng = marker.getPosition();
                openForm(latLng);
                // Returning false keeps the map's default marker behaviour of centring on the
                // marker and showing its title.
                return false;
            }
        });
    }

    private void openForm(LatLng latLng){
        Intent i = new Intent(mActivity, MapFormDialog.class);
        // Coordinates travel as double extras named "latitude" and "longitude".
        i.putExtra("latitude", latLng.latitude);
        i.putExtra("longitude", latLng.longitude);
        startActivityForResult(i, mapRequestCode);
    }

    private void initLayout() {
        cancelButton = findViewById(R.id.btn_cancel_search);
        initComponents();
    }

    private void initComponents() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void finishWithSuccess(City city) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("city", city);
        // The action here is "Map", while the text search screen uses "manual".
        returnIntent.putExtra("action", "Map");
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
