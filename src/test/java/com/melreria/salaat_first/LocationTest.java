/*
 * Robolectric tests for choosing a location: searching cities by name, by a GPS position, by the
 * device's last known position and by a long press on the map, then submitting the choice. Search
 * screens hand back a City as the serializable extra "city" in their result intent. The tests read
 * it from the shadow or feed it back with receiveResult to the screen that started the search. The
 * submit test then reads PreferencesHelper and the job manager to check what a chosen city stores
 * and schedules.
 */
package com.melreria.salaat_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.job.JobManager;
import com.karumi.dexter.DexterActivity;
import com.melreria.salaat_first.dialog.MapFormDialog;
import com.melreria.salaat_first.dialog.SearchGPSLocationActivity;
import com.melreria.salaat_first.dialog.SearchLocationDialog;
import com.melreria.salaat_first.dialog.SearchManualLocationActivity;
import com.melreria.salaat_first.dialog.SearchMapLocationActivity;
import com.melreria.salaat_first.model.City;
import com.melreria.salaat_first.scheduler.jobs.PrayerAlarmJob;
import com.melreria.salaat_first.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationTest extends AppTest {

    /**
     * Builds the intent a GPS search receives, with the position as the double extras "latitude"
     * and "longitude".
     */
    private static Intent gpsIntent(Context context, double lat, double lng) {
        return new Intent(context, SearchGPSLocationActivity.class).putExtra("latitude", lat).putExtra("longitude", lng);
    }

    /**
     * Name search loads pages of 70. Typing "San" fills the first page, and scrolling to its last
     * row, position 69, brings the list to 140. A text with no match hides the list and shows the
     * empty view.
     */
    @Test
    public void nameSearchPagesAndShowsTheEmptyView() {
        SearchManualLocationActivity search = start(SearchManualLocationActivity.class);
        RecyclerView list = search.findViewById(R.id.listView_city);
        ((EditText) search.findViewById(R.id.et_search_city)).setText("San");
        waitFor(() -> list.getAdapter().getItemCount() == 70);

        list.scrollToPosition(69);
        waitFor(() -> list.getAdapter().getItemCount() == 140);

        ((EditText) search.findViewById(R.id.et_search_city)).setText("Zzqx");
        waitFor(() -> search.findViewById(R.id.ln_empty_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Near Paris several cities are listed, and the first starts with "Paris". Near Zagora only
     * one city matches, so the screen finishes at once with that City as its result.
     */
    @Test
    public void aFixListsTheNearbyCitiesNearestFirstOrReturnsTheOnlyOne() {
        SearchGPSLocationActivity paris = start(SearchGPSLocationActivity.class, gpsIntent(app, 48.8566, 2.3522));
        RecyclerView list = paris.findViewById(R.id.listView_city);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_city_name)).getText().toString().startsWith("Paris"));

        SearchGPSLocationActivity zagora = start(SearchGPSLocationActivity.class, gpsIntent(app, 30.33, -5.84));
        waitFor(zagora::isFinishing);
        City city = (City) shadowOf(zagora).getResultIntent().getSerializableExtra("city");
        assertEquals("Zagora", city.getName());
        assertEquals(30.33, city.getLatitude(), 1e-9);
    }

    @Test
    public void theAutoButtonSearchesAroundTheDevicesFix() {
        // Location permissions, an enabled network provider and a last known position are set up
        // before the dialog starts, so the auto search has a position to read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        SearchLocationDialog dialog = start(SearchLocationDialog.class);
        click(dialog, R.id.btn_update_auto);
        // The auto button first starts Dexter's permission activity. Running it lets the
        // permission check complete, after which the dialog starts the GPS search for a result.
        Intent dexter = nextStarted(dialog);
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        waitFor(() -> shadowOf(dialog).peekNextStartedActivityForResult() != null);
        Intent gps = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(SearchGPSLocationActivity.class.getName(), gps.getComponent().getClassName());
        // The latitude 48.8566 set on the provider must reach the GPS search unchanged.
        assertEquals(48.8566, gps.getDoubleExtra("latitude", 0), 1e-9);
    }

    /**
     * A long press on the map opens MapFormDialog for a result. Validating without a name sets the
     * hint as the error and keeps the form open. With a name and a picked country, the form
     * returns a City, which the map passes on as its own result before finishing.
     */
    @Test
    public void aLongPressOnTheMapGoesThroughTheForm() {
        SearchMapLocationActivity map = start(SearchMapLocationActivity.class);
        map.getSupportFragmentManager().findFragmentById(R.id.map).getView().performLongClick();
        Intent formIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(MapFormDialog.class.getName(), formIntent.getComponent().getClassName());

        MapFormDialog form = start(MapFormDialog.class, formIntent);
        EditText name = form.findViewById(R.id.et_location_name);
        click(form, R.id.btn_validate);
        assertEquals(form.getString(R.string.hint_enter_your_location), name.getError());
        assertTrue(!form.isFinishing());

        name.setText("Home");
        AutoCompleteTextView country = form.findViewById(R.id.et_search_country);
        // a text cut below two letters ends the search it had started
        country.setText("Mo");
        country.setText("M");
        View searching = form.findViewById(R.id.progressBar_search_country);
        waitFor(() -> searching.getVisibility() != View.VISIBLE);
        // After the shortened text, the country list is empty once the progress bar is no longer
        // visible.
        assertEquals(0, country.getAdapter().getCount());
        country.setText("Moro");
        ListAdapter countries = country.getAdapter();
        // "Moro" matches exactly one country, and clicking its row picks it, which later yields
        // country code MA.
        waitFor(() -> countries.getCount() == 1);
        countries.getView(0, null, null).performClick();
        click(form, R.id.btn_validate);
        City city = (City) shadowOf(form).getResultIntent().getSerializableExtra("city");
        assertEquals("Home", city.getName());
        assertEquals("MA", city.getCountryCode());
        assertEquals(21.42251, city.getLatitude(), 1e-9);

        // Handing the form's result to the map makes the map finish with the same City.
        shadowOf(map).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertTrue(map.isFinishing());
        assertEquals("Home", ((City) shadowOf(map).getResultIntent().getSerializableExtra("city")).getName());
    }

    /**
     * Submit starts disabled and works only after a search has returned a city. The stored city
     * text is the name and the country joined by " / ", and the prayer method stored for Morocco
     * is 7. Exactly one prayer alarm job must be scheduled for the new place.
     */
    @Test
    public void submitStoresTheCityAndTheCountrysMethod() {
        SearchLocationDialog dialog = start(SearchLocationDialog.class);
        assertTrue(!dialog.findViewById(R.id.btn_submit).isEnabled());
        City city = new City();
        city.setName("Casablanca");
        city.setCountryName("Morocco");
        city.setCountryCode("MA");
        city.setLatitude(33.58831);
        city.setLongitude(-7.61138);
        click(dialog, R.id.btn_update_manual);
        Intent manual = shadowOf(dialog).getNextStartedActivityForResult().intent;
        assertEquals(SearchManualLocationActivity.class.getName(), manual.getComponent().getClassName());
        // Simulates the manual search's result with the City and an "action" of "manual", the
        // extras the dialog reads from that screen.
        shadowOf(dialog).receiveResult(manual, Activity.RESULT_OK, new Intent().putExtra("city", city).putExtra("action", "manual"));
        click(dialog, R.id.btn_submit);

        PreferencesHelper preferences = new PreferencesHelper(app);
        assertEquals("Casablanca / Morocco", preferences.getAutomaticCityValue());
        assertEquals(33.58831, preferences.getAutomaticLatitudeValue(), 1e-4);
        assertEquals(7, preferences.getMethodPrayerValue());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(PrayerAlarmJob.TAG_PRAYER_ALARM).size());
    }
}
