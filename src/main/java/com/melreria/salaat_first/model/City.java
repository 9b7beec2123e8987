/*
 * A city with its coordinates, country code and names, and a distance used to sort cities nearest
 * first. Altitude, time zone, id and method have setters only. toString gives a one-line summary.
 */
package com.melreria.salaat_first.model;

import java.io.Serializable;

/**
 * Serializable lets a whole City be put in an Intent or Bundle.
 */
public class City implements Serializable, Comparable<City> {
    private int id;
    private String name;
    private String nameAr;
    private double latitude;
    private double longitude;
    private double altitude;
    private double timeZone;
    private String countryCode;
    private String countryName;
    private String countryNameFr;
    private String countryNameAr;
    private int method;
    /**
     * A new City starts at -1, meaning no distance yet; toString drops the distance part for
     * exactly -1.
     */
    private float distance = -1;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNameFr() {
        return countryNameFr;
    }

    public void setCountryNameFr(String countryNameFr) {
        this.countryNameFr = countryNameFr;
    }

    public String getCountryNameAr() {
        return countryNameAr;
    }

    public void setCountryNameAr(String countryNameAr) {
        this.countryNameAr = countryNameAr;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Nearest first; a city without a distance (-1) sorts before any measured one.
     */
    @Override
    public int compareTo(City other) {
        // Float.compare keeps fractional distances apart, e.g. 0.4 sorts before 0.6, and equal
        // distances return 0.
        return Float.compare(distance, other.distance);
    }

    @Override
    public String toString() {
        // For example "Paris / France (FR) 48.85,2.35 at 1200.0 m", or the same text without " at
        // ... m" while distance is -1.
        return name + " / " + countryName + " (" + countryCode + ") " + latitude + "," + longitude
                + (distance == -1 ? "" : " at " + distance + " m");
    }
}
