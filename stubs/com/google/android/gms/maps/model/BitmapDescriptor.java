/* Stand-in for Google Maps, which needs Google Play services to draw: a map that keeps what the app gives it and draws nothing. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
