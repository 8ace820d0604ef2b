package com.brararex.application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the places service. The system property "places.origin", when set, takes the
 * place of https://maps.googleapis.com in the URL, so the app can be pointed at another server.
 */
public class HttpHandler {
    private static final String ORIGIN = "https://maps.googleapis.com";

    /**
     * Returns the response body, or null when the request fails; callers read null as no
     * connection.
     */
    public String makeServiceCall(String reqUrl) {
        String origin = System.getProperty("places.origin");
        // Only URLs under ORIGIN are rewritten. The path and query stay as they are, and just the
        // scheme and host are replaced.
        if (origin != null && reqUrl.startsWith(ORIGIN)) {
            reqUrl = origin + reqUrl.substring(ORIGIN.length());
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // HttpURLConnection throws here on a 4xx or 5xx status, so those answers also end up
            // as null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
