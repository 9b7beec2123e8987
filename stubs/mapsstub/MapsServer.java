/*
 * Small working replacement for the maps web services the app calls (places nearby search and
 * directions), which can't be had here: an HTTP server on 127.0.0.1, started by the tests and the
 * start command, that answers from the mosques listed in stubs/mapsstub/mosques.tsv.
 */
package mapsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves JSON for nearby search and directions from a mosque list read once at construction, and
 * answers every request with HTTP 200.
 */
public class MapsServer {

    private static final double earthRadius = 6371000;
    private final HttpServer server;
    private final List<String[]> mosques = new ArrayList<>();

    private MapsServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/mapsstub/mosques.tsv"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) mosques.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/maps/api/place/nearbysearch/json", exchange -> answer(exchange, nearby(query(exchange))));
        server.createContext("/maps/api/directions/json", exchange -> answer(exchange, directions(query(exchange))));
        server.start();
    }

    /** Starts the server on the port of the given address, e.g. "http://127.0.0.1:18089". */
    public static MapsServer start(String address) throws IOException {
        return new MapsServer(URI.create(address).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private String nearby(Map<String, String> query) {
        double[] at = latLng(query.get("location"));
        double radius = number(query.get("radius"));
        // Unlike the real Places service, no API key is checked, and every listed mosque within
        // the radius comes back in one response, with no page limit or next-page token.
        if (at == null || Double.isNaN(radius)) return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        StringBuilder results = new StringBuilder();
        for (String[] m : mosques) {
            double lat = Double.parseDouble(m[3]), lng = Double.parseDouble(m[4]);
            if (distance(at[0], at[1], lat, lng) > radius) continue;
            if (results.length() > 0) results.append(',');
            results.append(String.format(Locale.US, "{\"place_id\":\"%s\",\"name\":\"%s\",\"vicinity\":\"%s\",\"geometry\":{\"location\":{\"lat\":%s,\"lng\":%s}}}",
                    m[0], m[1], m[2], lat, lng));
        }
        return "{\"status\":\"" + (results.length() > 0 ? "OK" : "ZERO_RESULTS") + "\",\"results\":[" + results + "]}";
    }

    /** One straight route: its length, a duration at the mode's speed, and the polyline of both ends. */
    private String directions(Map<String, String> query) {
        double[] from = latLng(query.get("origin"));
        double[] to = latLng(query.get("destination"));
        String mode = query.getOrDefault("mode", "driving");
        // The real Directions service also takes bicycling and transit, and addresses as ends.
        // Here only driving or walking between two "lat,lng" pairs is accepted, and anything else
        // gives INVALID_REQUEST.
        if (from == null || to == null || !(mode.equals("driving") || mode.equals("walking"))) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        // Unlike the real service, the route is a straight great-circle line with one leg and one
        // step, timed at a fixed 40 km/h for driving or 5 km/h for walking rather than by roads or
        // traffic.
        double metres = distance(from[0], from[1], to[0], to[1]);
        double speed = mode.equals("walking") ? 5000 / 3600.0 : 40000 / 3600.0;
        long seconds = Math.round(metres / speed);
        String distanceText = metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000) : Math.round(metres) + " m";
        String durationText = seconds >= 3600 ? (seconds / 3600) + " hours " + (seconds % 3600 / 60) + " mins" : Math.max(1, seconds / 60) + " mins";
        String polyline = encode(from, to).replace("\\", "\\\\");
        return String.format(Locale.US, "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                        + "\"distance\":{\"text\":\"%s\",\"value\":%d},\"duration\":{\"text\":\"%s\",\"value\":%d},"
                        + "\"steps\":[{\"start_location\":{\"lat\":%s,\"lng\":%s},\"end_location\":{\"lat\":%s,\"lng\":%s},"
                        + "\"polyline\":{\"points\":\"%s\"}}]}]}]}",
                distanceText, Math.round(metres), durationText, seconds, from[0], from[1], to[0], to[1], polyline);
    }

    /** The encoded polyline format: each coordinate in 1e-5 degrees, as a delta, in 5-bit groups. */
    private static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * earthRadius * Math.asin(Math.sqrt(a));
    }

    private static double[] latLng(String value) {
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length != 2) return null;
        double lat = number(parts[0]), lng = number(parts[1]);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
