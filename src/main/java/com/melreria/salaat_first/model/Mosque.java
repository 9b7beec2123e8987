/*
 * A nearby mosque: place id, name, vicinity, coordinates and a distance that sets the sort order.
 * Id and vicinity have setters only.
 */
package com.melreria.salaat_first.model;

public class Mosque implements Comparable<Mosque> {
    private String id;
    private String name;
    private String vicinity;
    private double latitude;
    private double longitude;
    /**
     * Starts at 0, unlike City's -1, so an unmeasured mosque ties with one at zero distance.
     */
    private float distance;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Nearest first.
     */
    @Override
    public int compareTo(Mosque other) {
        // Float.compare keeps fractional gaps, e.g. 0.4 sorts before 0.6.
        return Float.compare(distance, other.distance);
    }
}
