/*
 * Holds a location's latitude and longitude in degrees; Cordinate.getBearing reads only these two
 * values.
 */
package com.melreria.salaat_first.utils.qibla;

public class CityEntity {
    private double longitude;
    private double latitude;
    private double offset;

    private CityEntity() {
    }

    /**
     * Takes latitude before longitude, the reverse of the field declaration order.
     */
    public CityEntity(double latitude, double longitude, double offset, int nation) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.offset = offset;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
