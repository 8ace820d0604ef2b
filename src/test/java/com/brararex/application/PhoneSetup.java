package com.brararex.application;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import places.PlacesServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone that the tests run the app on: the places stand-in on a free port with HttpHandler
 * pointed at it, location permission granted, GPS on with a fix at the centre of the sample ATMs,
 * and Picasso kept off the network.
 */
public abstract class PhoneSetup {
    static final double LATITUDE = 51.5074, LONGITUDE = -0.1278;
    PlacesServer places;
    Application app;
    LocationManager locationManager;

    @Before
    public void setUpPhone() throws Exception {
        // Port 0 lets the system pick a free port, so runs never clash over a fixed one; origin()
        // reports the port that was chosen.
        places = new PlacesServer("stubs/places/atms.json", 0);
        System.setProperty("places.origin", places.origin());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        // This fix is the one the tests expect back as the latitude and longitude extras.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // This replaces the shared Picasso instance, so every image load fails with IOException
        // instead of reaching the network.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(app).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                throw new IOException("no network for images in tests");
            }

            @Override
            public void shutdown() {
            }
        }).build());
    }

    @After
    public void tearDownPhone() {
        places.stop();
        System.clearProperty("places.origin");
    }

    /** Runs the main looper until the condition holds, while the app's AsyncTasks work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait is at most 500 rounds of 10 ms, about 5 s. Each idle runs results that
        // background work has posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
