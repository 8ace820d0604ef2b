// Stand-in for the places web service (nearby search and details), which can't be had here. It
// answers from the sample ATMs in stubs/places/atms.json on a loopback port; the key is not checked.
// By hand: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=places.PlacesServer
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesServer {
    private static final int PAGE_SIZE = 20;
    private static final String[] NEARBY_FIELDS = {"id", "name", "vicinity", "reference", "rating", "icon",
            "photos", "opening_hours", "geometry", "types"};

    private final List<JSONObject> places = new ArrayList<>();
    private final Map<String, List<JSONObject>> nextPages = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PlacesServer(String dataFile, int port) throws IOException, JSONException {
        JSONArray data = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        for (int i = 0; i < data.length(); i++) {
            places.add(data.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/maps/api/place/nearbysearch/json", exchange -> answer(exchange, true));
        server.createContext("/maps/api/place/details/json", exchange -> answer(exchange, false));
        server.start();
    }

    /** Where the app is to send its requests, for HttpHandler's "places.origin" property. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean nearby) throws IOException {
        byte[] body;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            body = (nearby ? nearby(query) : details(query)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            body = ("{\"status\":\"INVALID_REQUEST\",\"error_message\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject nearby(Map<String, String> query) throws JSONException {
        List<JSONObject> found;
        String token = query.get("pagetoken");
        if (token != null) {
            found = nextPages.remove(token);
            if (found == null) {
                return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
            }
        } else {
            String[] location = query.get("location").split(",");
            final double lat = Double.parseDouble(location[0]);
            final double lng = Double.parseDouble(location[1]);
            double radius = Double.parseDouble(query.get("radius"));
            String type = query.get("type");
            found = new ArrayList<>();
            for (JSONObject place : places) {
                if ((type == null || hasType(place, type)) && distance(lat, lng, place) <= radius) {
                    found.add(place);
                }
            }
            // Nearest first and cut off at the radius; the real service ranks by prominence by
            // default and may return places outside the radius.
            found.sort(Comparator.comparingDouble(place -> distance(lat, lng, place)));
        }

        JSONArray results = new JSONArray();
        for (JSONObject place : found.subList(0, Math.min(PAGE_SIZE, found.size()))) {
            results.put(new JSONObject(place, NEARBY_FIELDS));
        }
        JSONObject answer = new JSONObject().put("results", results)
                .put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        if (found.size() > PAGE_SIZE) {
            String next = UUID.randomUUID().toString();
            // Pages go on with no limit here, and a token works at once; the real service stops at
            // 60 results and its token needs a short delay before it is valid.
            nextPages.put(next, new ArrayList<>(found.subList(PAGE_SIZE, found.size())));
            answer.put("next_page_token", next);
        }
        return answer;
    }

    private JSONObject details(Map<String, String> query) throws JSONException {
        for (JSONObject place : places) {
            if (place.getString("reference").equals(query.get("reference"))) {
                return new JSONObject().put("result", place).put("status", "OK");
            }
        }
        return new JSONObject().put("status", "NOT_FOUND");
    }

    private static boolean hasType(JSONObject place, String type) {
        JSONArray types = place.optJSONArray("types");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (type.equals(types.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres from (lat, lng) to the place. */
    private static double distance(double lat, double lng, JSONObject place) {
        JSONObject location = place.optJSONObject("geometry").optJSONObject("location");
        double phi1 = Math.toRadians(lat);
        double phi2 = Math.toRadians(location.optDouble("lat"));
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(location.optDouble("lng") - lng);
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static void main(String[] args) throws Exception {
        PlacesServer server = new PlacesServer("stubs/places/atms.json", args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("places service stand-in at " + server.origin()
                + " (run the app with -Dplaces.origin=" + server.origin() + ")");
    }
}
