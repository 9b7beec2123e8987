/*
 * Turns a JSON directions response into a RouteMap holding the first route's first-leg distance
 * and duration texts and an ordered list of map points. getRouteMap walks that leg's steps and,
 * for each one, adds its start location, the points decodePoly decodes from its encoded polyline,
 * and its end location. Any JSONException during parsing makes the result null.
 */
package com.melreria.salaat_first.utils;

import com.google.android.gms.maps.model.LatLng;
import com.melreria.salaat_first.model.RouteMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDirection {

    public static final String MODE_DRIVING = "driving";
    public static final String MODE_WALKING = "walking";

    public RouteMap getRouteMap(JSONObject jObject) {
        RouteMap routeMap = new RouteMap();
        try {
            JSONArray jRoutes = jObject.getJSONArray(AppConstants.JsonKey.tag_routes);
            // Only the first route and its first leg are used
            JSONArray jLegs = ((JSONObject)jRoutes.get(0)).getJSONArray(AppConstants.JsonKey.tag_legs);
            routeMap.setDistance(((JSONObject)jLegs.get(0)).getJSONObject(AppConstants.JsonKey.tag_distance).getString(AppConstants.JsonKey.tag_text));
            routeMap.setDuration(((JSONObject)jLegs.get(0)).getJSONObject(AppConstants.JsonKey.tag_duration).getString(AppConstants.JsonKey.tag_text));
            JSONArray jSteps = ((JSONObject)jLegs.get(0)).getJSONArray(AppConstants.JsonKey.tag_steps);

            ArrayList<LatLng> direction = new ArrayList<LatLng>();

            // With no steps, direction is never set on the RouteMap, though distance and duration
            // already are.
            if(jSteps.length()>0){
                for(int k=0; k<jSteps.length(); k++){
                    String polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get(AppConstants.JsonKey.tag_polyline)).get(AppConstants.JsonKey.tag_points);
                    double lat = (Double) ((JSONObject)((JSONObject)jSteps.get(k)).get(AppConstants.JsonKey.tag_start_location)).get(AppConstants.JsonKey.tag_lat);
                    double lon = (Double) ((JSONObject)((JSONObject)jSteps.get(k)).get(AppConstants.JsonKey.tag_start_location)).get(AppConstants.JsonKey.tag_lng);
                    LatLng start = new LatLng(lat, lon);
                    // Order per step is start, decoded polyline points, then end, giving one list
                    // that follows the steps in sequence.
                    direction.add(start);
                    ArrayList<LatLng> list = decodePoly(polyline);
                    for (int l = 0; l < list.size(); l++) {
                        LatLng position = new LatLng(list.get(l).latitude, list.get(l).longitude);
                        direction.add(position);
                    }
                    double lat2 = (Double) ((JSONObject)((JSONObject)jSteps.get(k)).get(AppConstants.JsonKey.tag_end_location)).get(AppConstants.JsonKey.tag_lat);
                    double lon2 = (Double) ((JSONObject)((JSONObject)jSteps.get(k)).get(AppConstants.JsonKey.tag_end_location)).get(AppConstants.JsonKey.tag_lng);
                    LatLng end = new LatLng(lat2, lon2);
                    direction.add(end);
                }
                routeMap.setDirection(direction);
            }

        } catch (JSONException e) {
            // Discards any partly filled RouteMap, so callers must handle null.
            routeMap = null;
        }
        return routeMap;
    }

    // Decodes an encoded polyline string into a list of coordinates
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            // Each value is read as 5-bit groups, lowest first: the character code minus 63 gives
            // a group in its low 5 bits, and bit 0x20 set means more groups follow.
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index);
                index++;
                b = b - 63;
                result = result | ((b & 0x1f) << shift);
                shift = shift + 5;
            } while (b >= 0x20);
            // The lowest bit carries the sign: 'A' gives b = 2, result 2, even, so dlat = 1; '@'
            // gives result 1, odd, so dlat = ~0 = -1.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            // Values are deltas from the previous point, so lat and lng accumulate across the
            // whole string.
            lat = lat + dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index);
                index++;
                b = b - 63;
                result = result | ((b & 0x1f) << shift);
                shift = shift + 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng = lng + dlng;

            // The accumulated integers count units of 1e-5 degrees, so a running lat of 1 becomes
            // 0.00001.
            LatLng p = new LatLng(lat / 1E5, lng / 1E5);
            poly.add(p);
        }
        return poly;
    }
}
