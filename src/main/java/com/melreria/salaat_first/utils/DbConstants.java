/*
 * Keeps the location database's column names in one place, so code that builds queries or reads
 * cursors refers to the same strings.
 */
package com.melreria.salaat_first.utils;

/**
 * Column names of Locations.db (tables countries and cities).
 */
public class DbConstants {
    /**
     * Each field is a compile-time String constant, so Java copies its value into the code that
     * uses it; changing a value needs those callers recompiled.
     */
    public static final String column_Id = "id";
    public static final String column_CityName = "city_name";
    public static final String column_CityNameAr = "city_name_ar";
    public static final String column_Latitude = "latitude";
    public static final String column_Longitude = "longitude";
    public static final String column_Altitude = "altitude";
    public static final String column_TimeZone = "timezone";
    public static final String column_CountryCode = "country_code";
    public static final String column_CountryName = "country_name";
    public static final String column_CountryNameFr = "country_name_fr";
    public static final String column_CountryNameAr = "country_name_ar";
    public static final String column_MethodCalc = "method";
}
