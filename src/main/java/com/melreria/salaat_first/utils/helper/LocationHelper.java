/*
 * Searches a bundled location database for countries and cities, either by name or near GPS
 * coordinates, and maps each row to Country or City objects. The asset helper copies Locations.db
 * from the app assets, and a forced upgrade recopies it when the version rises. Each finder
 * reopens the connection into the shared field, runs one query and closes both the cursor and the
 * database before returning. A later call therefore starts from a fresh connection. City lookups
 * join countries on country_code, so every City also carries its country's names, code and method
 * number.
 */
package com.melreria.salaat_first.utils.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;

import com.melreria.salaat_first.model.City;
import com.melreria.salaat_first.model.Country;
import com.melreria.salaat_first.utils.DbConstants;
import com.melreria.salaat_first.utils.Debug;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class LocationHelper extends SQLiteAssetHelper {

    /**
     * At version 2 with forced upgrade, a higher number makes the helper replace the device copy
     * with the bundled file.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "Locations.db";

    /**
     * Opened by the constructor and then reassigned at the start of every finder, which closes it
     * before returning.
     */
    private SQLiteDatabase db;

    public LocationHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
        db = getReadableDatabase();
    }

    /**
     * The English and French names match only as a prefix, while the Arabic name matches anywhere.
     * For example, "Fra" matches a country whose English name begins with "Fra", or one whose
     * Arabic name contains it at any position.
     */
    public ArrayList<Country> findCountryByName(String textInput) {

        ArrayList<Country> countries = new ArrayList<>();

        db = getReadableDatabase();

        String selectQuery = "SELECT * FROM countries where countries.country_name LIKE ? OR countries.country_name_ar LIKE ? OR countries.country_name_fr LIKE ?";

        Debug.e("findCountryByName", selectQuery);

        // The three patterns line up in order with the English, Arabic and French placeholders;
        // any % typed by the user also acts as a wildcard.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{textInput + "%", "%" + textInput + "%", textInput + "%"});
        if (cursor.moveToFirst()) {
            do {
                Country country = new Country();

                country.setId(cursor.getInt(cursor.getColumnIndex(DbConstants.column_Id)));
                country.setCountryCode(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryCode)));
                country.setCountryName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryName)));
                country.setCountryNameFr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameFr)));
                country.setCountryNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameAr)));
                country.setMethod(cursor.getInt(cursor.getColumnIndex(DbConstants.column_MethodCalc)));

                countries.add(country);
            } while (cursor.moveToNext());
        }

        Debug.e("countries count", countries.size() + "");

        cursor.close();
        // Closing here means a later finder must reopen it, which each one does through
        // getReadableDatabase.
        db.close();

        return countries;
    }

    /**
     * Returns one page of at most 70 cities sorted by English name, together with each city's
     * country data.
     */
    public ArrayList<City> findCityByName(String textInput, int pageNumber) {
        Debug.e("findCityByName", "query " + textInput);
        int limit = 70;
        // Page 1 gives offset 0 and page 3 gives offset 140; pages count from 1.
        int offset = (pageNumber - 1) * limit;
        ArrayList<City> cities = new ArrayList<>();
        db = getReadableDatabase();
        String SEARCH_CITIES;
        Cursor cursor;
        // A null or empty input takes the unfiltered branch and lists every city page by page.
        if (!TextUtils.isEmpty(textInput)) {

            // Arabic names match anywhere and English names match by prefix. The 70 in the SQL
            // text is written separately from the limit variable, so the two must be kept equal.
            SEARCH_CITIES = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where cities.city_name_ar LIKE ? OR cities.city_name LIKE ? order by cities.city_name limit 70 offset " + offset;

            cursor = db.rawQuery(SEARCH_CITIES, new String[]{"%" + textInput + "%", "" + textInput + "%"});

        } else {
            SEARCH_CITIES = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code order by cities.city_name limit 70 offset " + offset;

            // This query has no placeholders, so an empty argument array is passed.
            cursor = db.rawQuery(SEARCH_CITIES, new String[]{});
        }
        Debug.e("findCityByName", SEARCH_CITIES);


        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getInt(cursor.getColumnIndex(DbConstants.column_Id)));
                city.setName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityName)));
                city.setNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityNameAr)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Latitude)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Longitude)));
                city.setAltitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Altitude)));
                city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_TimeZone)));
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryCode)));
                city.setCountryName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryName)));
                city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameFr)));
                city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameAr)));
                city.setMethod(cursor.getInt(cursor.getColumnIndex(DbConstants.column_MethodCalc)));

                cities.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return cities;
    }

    /**
     * Finds cities inside a square of plus or minus 0.15 degrees around the point and records each
     * city's distance from it.
     */
    public ArrayList<City> findCityGps(double lat, double lng) {
        // search box half-size in degrees, used for both latitude and longitude
        double degree = 0.15;
        // For lat 33.5 and lng -7.6, the box spans latitudes 33.35 to 33.65 and longitudes -7.75
        // to -7.45.
        double minLat = lat - degree;
        double maxLat = lat + degree;
        double minLng = lng - degree;
        double maxLng = lng + degree;

        Debug.e("findCityGps", "min lat " + minLat + " maxLat  " + maxLat + " minLng " + minLng + " maxLng " + maxLng);
        ArrayList<City> cities = new ArrayList<>();

        // BETWEEN includes both ends, so a city lying exactly on an edge of the box is returned.
        String selectQuery = "SELECT * FROM cities inner join countries on cities.country_code = countries.country_code where (latitude between ? and ?) and (longitude between ? and ?)";
        db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(minLat), String.valueOf(maxLat), String
                .valueOf(minLng), String.valueOf(maxLng)});
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getInt(cursor.getColumnIndex(DbConstants.column_Id)));
                city.setName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityName)));
                city.setNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CityNameAr)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Latitude)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Longitude)));
                city.setAltitude(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_Altitude)));
                city.setTimeZone(cursor.getDouble(cursor.getColumnIndex(DbConstants.column_TimeZone)));
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryCode)));
                city.setCountryName(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryName)));
                city.setCountryNameFr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameFr)));
                city.setCountryNameAr(cursor.getString(cursor.getColumnIndex(DbConstants.column_CountryNameAr)));
                city.setMethod(cursor.getInt(cursor.getColumnIndex(DbConstants.column_MethodCalc)));

                float[] result = new float[1];
                // distanceBetween writes the distance in meters into result[0], which is why the
                // array has a single element.
                Location.distanceBetween(lat, lng, city.getLatitude(), city.getLongitude(), result);

                city.setDistance(result[0]);

                Debug.e("Location Helper", "Distance: " + city.getDistance());

                // The list keeps the query's row order, since distance is only attached to each
                // city. The list is empty when no city lies in the box.
                cities.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return cities;
    }
}
