package com.melreria.salaat_first.utils;

/**
 * Constants shared by the screens, the databases and the web services.
 */
public class AppConstants {

    public static final String databaseName = "athan_salat_first.db";
    public static final String quranDbName = "Quran.db";

    /**
     * Raw resource name of the athan used until the user picks one; one of the athan_pist entries.
     */
    public static final String defaultAthan = "athan_makkah";

    public static final String debug_phone = "A144A29F0B801D01FE63EBBBAC63A766";
    public static final String playStore = "Melreria";
    public static final String privacyLink = "https://www.example.com/privacy-policy";

    /**
     * Smallest column width, in dp, of the category, post and tasbih grids.
     */
    public static final int gridColumnCategory = 150;
    public static final int gridColumnPost = 600;
    public static final int gridColumnTasbih = 300;

    /**
     * The markup used in the database texts and the HTML each tag becomes, at the same index.
     */
    public static final String[] baliseList = {"[b]", "[/b]", "[br]", "[ar]", "[/ar]"};
    public static final String[] htmlList = {"<b>", "</b>", "<br/>", "<font color='#1b5e20'>", "</font>"};

    /**
     * No key is shipped.
     */
    public static final String apiKey = "";

    /**
     * Search radius for nearby mosques, in metres.
     */
    public static final int radius = 5000;

    /**
     * Host of the places and directions web services. The system property maps_host points both at
     * another server, such as the local stand-in in stubs/.
     */
    public static final String mapsHost = System.getProperty("maps_host", "https://maps.googleapis.com");
    public static final String url_mosque = mapsHost + "/maps/api/place/nearbysearch/json?key=" + apiKey + "&type=mosque";
    public static final String url_direction = mapsHost + "/maps/api/directions/json?";

    /**
     * Field names of the places and directions responses, and the intent keys of the mosque screens.
     */
    public static class JsonKey {
        public static final String keyStatus = "status";
        public static final String keyResults = "results";
        public static final String keyId = "place_id";
        public static final String keyName = "name";
        public static final String keyVicinity = "vicinity";
        public static final String keyGeometry = "geometry";
        public static final String keylocation = "location";
        public static final String keyLat = "lat";
        public static final String keyLng = "lng";
        public static final String keyLatitude = "latitude";
        public static final String keyLongitude = "longitude";

        public static final String tag_routes = "routes";
        public static final String tag_legs = "legs";
        public static final String tag_steps = "steps";
        public static final String tag_distance = "distance";
        public static final String tag_duration = "duration";
        public static final String tag_text = "text";
        public static final String tag_polyline = "polyline";
        public static final String tag_points = "points";
        public static final String tag_start_location = "start_location";
        public static final String tag_end_location = "end_location";
        public static final String tag_lat = "lat";
        public static final String tag_lng = "lng";
    }
}
