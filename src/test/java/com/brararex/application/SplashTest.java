/*
 * Drives the launcher's SplashScreen and the start screen, SplashActivity, under Robolectric, on
 * the phone that PhoneSetup prepares before each test. Each test builds its activities through an
 * ActivityController, advances the main looper so the splash animations and posted work can run,
 * and then reads the result in one of two ways: the activity's shadow for started intents and
 * permission requests, or ShadowDialog for the newest dialog. Screen text is checked by searching
 * AppStart.texts for bracketed strings. Two tests first undo part of PhoneSetup's phone: one
 * denies location permission, the other turns GPS off.
 */
package com.brararex.application;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher's splash to the start screen, and its go button. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends PhoneSetup {

    private static void playSplash() {
        // Ten seconds of main-looper time must cover the whole reveal, logo and title chain;
        // idleFor runs only tasks due within that span, so any splash step due later never runs in
        // these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static Intent opensSplashActivityWithFix(SplashScreen splash) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start or null, and a null here fails on getComponent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The 0 default makes a missing extra fail, and the 0 delta demands the exact fix from
        // PhoneSetup.
        assertEquals(LATITUDE, next.getDoubleExtra("latitude", 0), 0);
        assertEquals(LONGITUDE, next.getDoubleExtra("longitude", 0), 0);
        return next;
    }

    @Test
    public void splashPlaysThenOpensStartScreenWithTheFix() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).create().start().resume();
        SplashScreen splash = controller.get();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Attaching the window releases the queued reveal, which playSplash then plays to its end.
        controller.visible();
        playSplash();
        assertTrue(AppStart.texts(splash.getWindow().getDecorView()).contains("[ATM Finder]"));
        Intent next = opensSplashActivityWithFix(splash);
        assertTrue(splash.isFinishing());
        // setup() runs the start screen's whole lifecycle through visible, using the very intent
        // the splash sent.
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertTrue(AppStart.texts(start.getWindow().getDecorView()).contains("[Go]"));
    }

    @Test
    public void goButtonNeedsNetworkThenOpensMainWithTheFixOnEveryTap() {
        // Builds the extras the splash would send, so this test skips the splash.
        Intent intent = new Intent().putExtra("latitude", LATITUDE).putExtra("longitude", LONGITUDE);
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

        // Kept so it can be restored; with null as the active network, the tap must raise the
        // connect dialog and start nothing.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start.findViewById(R.id.go_text).performClick();
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[Please Connect Mobile Data]"));
        assertNull(shadowOf(start).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Two taps, each checked on its own, because every getNextStartedActivity call takes one
        // intent; a button that worked only once would fail the second pass.
        for (int tap = 0; tap < 2; tap++) {
            start.findViewById(R.id.go_text).performClick();
            Intent next = shadowOf(start).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(LATITUDE, next.getDoubleExtra("latitude", 0), 0);
            assertEquals(LONGITUDE, next.getDoubleExtra("longitude", 0), 0);
        }
    }

    @Test
    public void deniedPermissionShowsTheDialogWhoseOkAsksAgain() {
        // Revokes what PhoneSetup granted, so the splash must ask.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        playSplash();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(138, asked.requestCode);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        assertEquals(Arrays.asList(location), Arrays.asList(asked.requestedPermissions));

        // Robolectric never answers a permission request by itself, so the test hands the denial
        // to the activity directly.
        splash.onRequestPermissionsResult(138, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains("[" + splash.getString(R.string.permissionMsg) + "]"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A new request object, still with code 138, shows that OK asked again rather than leaving
        // the first request standing.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertEquals(138, shadowOf(splash).getLastRequestedPermission().requestCode);

        // Grants in the shadow too, so the system's state matches the result handed in below.
        shadowOf(app).grantPermissions(location);
        splash.onRequestPermissionsResult(138, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        opensSplashActivityWithFix(splash);
    }

    @Test
    public void gpsOffShowsTheAlertThatLeadsToSettingsUntilGpsIsOnThenTheSplashStartsAgain() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // setup() makes the splash visible, so playSplash below reaches the GPS check.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        playSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains("[GPS Alert !]"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // Pause then resume, as when returning from settings; with GPS still off, a fresh alert
        // must appear.
        controller.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS back on, resuming finishes this splash and starts a new SplashScreen, which
        // replays the splash from the start.
        controller.pause().resume();
        assertTrue(splash.isFinishing());
        assertEquals(SplashScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
