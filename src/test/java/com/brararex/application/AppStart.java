package com.brararex.application;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the phone: launches SplashScreen as the launcher would, on a
 * phone whose location permission is granted, with GPS on and a fix at the centre of the sample
 * ATMs, follows each activity that the app starts, and prints each screen's name and texts. It
 * ends at the first screen that waits for a tap. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The permissions are granted before launch, so the location checks pass without a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // TrackGPS prefers GPS when it is enabled, so this fix is the one the app reads.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Activity activity = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        while (activity != null) {
            // This runs every main-looper task posted with a delay of up to 10 seconds, so timed
            // hand-offs between screens happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            System.out.println(activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView()));
            // getNextStartedActivity returns the next pending intent and removes it. null ends the
            // walk.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only intents with extras carry the coordinates worth printing.
            if (next != null && next.getExtras() != null) {
                System.out.println("  opens " + next.getComponent().getShortClassName() + " with latitude "
                        + next.getDoubleExtra("latitude", 0) + ", longitude " + next.getDoubleExtra("longitude", 0));
            }
            // asSubclass throws if the started component is not an Activity.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** The texts that a view and its children show, each in brackets. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that isn't VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank fields print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
