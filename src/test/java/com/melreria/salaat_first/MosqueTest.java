/*
 * Robolectric tests for the nearby-mosques list and the route map, run against a local maps stub
 * that is started on AppConstants.mapsHost before each test and stopped after it. The device
 * position comes from a network-provider location set through the LocationManager shadow. Location
 * permissions are granted up front so MasjidActivity can read it. The tests cover the sorted list,
 * each error message, and the driving and walking routes drawn on the GoogleMap captured from the
 * map fragment.
 */
package com.melreria.salaat_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.melreria.salaat_first.activity.MapMosqueActivity;
import com.melreria.salaat_first.activity.MasjidActivity;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.RouteDirection;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URI;

import mapsstub.MapsServer;

public class MosqueTest extends AppTest {

    private MapsServer server;

    @Before
    public void startServer() throws Exception {
        // Binds the stub to the host the app calls, so the screens' requests reach it.
        server = MapsServer.start(AppConstants.mapsHost);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Enables the network provider and makes (lat, lng) its last known location, the position the
     * mosque screen searches around.
     */
    private void deviceAt(double lat, double lng) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /**
     * Waits for the error view to become visible and returns its text, so each failure can be told
     * apart by its message.
     */
    private static String shownError(MasjidActivity masjid) {
        TextView error = masjid.findViewById(R.id.tv_error_mosque);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        return error.getText().toString();
    }

    private static String line(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * From a point in Medina, the stub's three mosques come back nearest first. A distance under a
     * kilometre shows as metres with two decimals, and Quba, about 3 km away, shows in kilometres.
     */
    @Test
    public void nearbyMosquesAreListedNearestFirst() {
        deviceAt(24.4670, 39.6100);
        MasjidActivity masjid = start(MasjidActivity.class);
        ListView list = masjid.findViewById(R.id.list_view_mosque);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Masjid an-Nabawi", line(list, 0, R.id.txt_mosque_name));
        assertTrue(line(list, 0, R.id.txt_mosque_distance).matches("\\d+\\.\\d\\d m"));
        assertEquals("Quba Mosque", line(list, 1, R.id.txt_mosque_name));
        assertTrue(line(list, 1, R.id.txt_mosque_distance).matches("3\\.\\d\\d km"));
        assertEquals("Masjid al-Qiblatayn", line(list, 2, R.id.txt_mosque_name));

        // Clicking the second row starts the route screen. keyLat carries the mosque's latitude,
        // 24.4393, and keyLatitude carries the device's, 24.4670.
        list.performItemClick(null, 1, 1);
        Intent route = nextStarted(masjid);
        assertEquals(24.4393, route.getDoubleExtra(AppConstants.JsonKey.keyLat, 0), 1e-9);
        assertEquals(24.4670, route.getDoubleExtra(AppConstants.JsonKey.keyLatitude, 0), 1e-9);
    }

    @Test
    public void eachFailureShowsItsMessage() throws Exception {
        // At (10, 10) the stub has no mosques, which gives the not-found message.
        deviceAt(10, 10);
        assertEquals(app.getString(R.string.message_mosque_not_found), shownError(start(MasjidActivity.class)));

        // a result without its fields lists nothing
        server.stop();
        // The stub is stopped first so this server can bind the same port. Its second result has
        // only a name, and that one incomplete result is enough to give the service message with
        // an empty list.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(AppConstants.mapsHost).getPort()), 0);
        broken.createContext("/", exchange -> {
            byte[] body = ("{\"status\":\"OK\",\"results\":[{\"place_id\":\"a\",\"name\":\"A\",\"vicinity\":\"B\","
                    + "\"geometry\":{\"location\":{\"lat\":10,\"lng\":10}}},{\"name\":\"C\"}]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            MasjidActivity masjid = start(MasjidActivity.class);
            assertEquals(app.getString(R.string.message_service_not_found), shownError(masjid));
            assertEquals(0, ((ListView) masjid.findViewById(R.id.list_view_mosque)).getAdapter().getCount());
        } finally {
            // Stopped in finally so the port is freed even if an assertion fails.
            broken.stop(0);
        }

        // With both servers now stopped, a request from Medina cannot connect.
        deviceAt(24.4670, 39.6100);
        assertEquals(app.getString(R.string.message_error_no_connection), shownError(start(MasjidActivity.class)));

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers disabled there is no position, and the screen asks for localisation
        // instead.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(app.getString(R.string.message_gps_localisation), shownError(start(MasjidActivity.class)));
    }

    /**
     * Origin and destination travel as the same four extras the list sends. The map is captured
     * through getMapAsync into an array, because the lambda can only write into an effectively
     * final holder. Driving draws one blue polyline between two markers and shows kilometres and
     * minutes; choosing walking changes the text and turns the polyline green.
     */
    @Test
    public void theRouteIsDrawnForDrivingThenWalking() {
        Intent intent = new Intent(app, MapMosqueActivity.class)
                .putExtra(AppConstants.JsonKey.keyName, "Quba Mosque")
                .putExtra(AppConstants.JsonKey.keyLat, 24.4393).putExtra(AppConstants.JsonKey.keyLng, 39.6173)
                .putExtra(AppConstants.JsonKey.keyLatitude, 24.4670).putExtra(AppConstants.JsonKey.keyLongitude, 39.6100);
        MapMosqueActivity activity = start(MapMosqueActivity.class, intent);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TextView distance = activity.findViewById(R.id.map_mosque_distance);
        waitFor(() -> distance.getText().length() > 0);
        String driving = distance.getText().toString();
        assertTrue(driving, driving.matches("3\\.\\d km, \\d+ mins"));
        assertEquals(1, map[0].getPolylines().size());
        assertEquals(Color.BLUE, map[0].getPolylines().get(0).getColor());
        assertTrue(map[0].getPolylines().get(0).getPoints().size() >= 2);
        assertEquals(2, map[0].getMarkers().size());

        shadowOf(activity).clickMenuItem(R.id.action_map_walking);
        waitFor(() -> !distance.getText().toString().equals(driving));
        assertNotEquals(driving, distance.getText().toString());
        assertEquals(Color.GREEN, map[0].getPolylines().get(0).getColor());
    }

    @Test
    public void aResponseWithoutRoutesGivesNoRoute() throws Exception {
        // A ZERO_RESULTS response with an empty routes array makes getRouteMap return null.
        assertNull(new RouteDirection().getRouteMap(new JSONObject("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}")));
    }
}
