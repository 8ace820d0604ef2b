/*
 * Shows a launch screen with a banner ad and a floating button that leads to MainActivity. On
 * creation it checks location permission, Play Services and the GPS provider in that order. When
 * all pass, it puts the current latitude and longitude as extras on a single reused intent for
 * MainActivity. A missing permission is requested with code 138, and the same chain runs again in
 * onRequestPermissionsResult once it is granted. The button needs a network connection. It then
 * switches between an interstitial path and a direct path, and both paths start MainActivity and
 * load a fresh interstitial.
 */
package com.brararex.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brararex.application.Models.ListModel;
import com.brararex.application.Utils.TrackGPS;
import com.brararex.application.Utils.Util;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {



    // UI references.
    private TextView splash_text;
    /**
     * Replaced by RequestAdd after every navigation, so each tap sees a newly loading ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so the tap parity survives when this activity is recreated within the same process.
     */
    private static boolean flag=true;
    private AdRequest InitadRequest;
    FloatingActionButton tvClick;
    private TrackGPS gps;
    /**
     * Built once in onCreate; location extras are added to it later and each tap reuses it.
     */
    private Intent intent;
    /**
     * Stay 0.0 when no location was obtained, and then they are not put on the intent.
     */
    double longitude, latitude;
    ArrayList<ListModel> atmList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        tvClick = (FloatingActionButton) findViewById(R.id.go_text);

        tvClick.setBackgroundColor(getResources().getColor(R.color.white));
        // Starts loading an interstitial early so it can be ready by the first tap.
        RequestAdd();
        // Must be created before the permission chain below, because that chain writes extras into
        // it.
        intent = new Intent(getApplicationContext(), MainActivity.class);


        if (checkLocationPermission()) {
            gps = new TrackGPS(SplashActivity.this);
            if (checkPlayServices(this)) {
                if (isGpsEnabled(this)) {
                    // If GPS is on but no fix is available, the settings dialog is shown, just as
                    // when GPS is off.
                    if (gps.canGetLocation()) {
                        longitude = gps.getLongitude();
                        latitude = gps.getLatitude();
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                    } else {
                        showSettingsAlert();
                    }
                } else {
                    showSettingsAlert();
                }
            }
        } else {
            // The answer arrives in onRequestPermissionsResult under code 138.
            ActivityCompat.requestPermissions(SplashActivity.this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION}, 138);
        }

        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While offline only an alert is shown, and flag is left unchanged.
                if (!Util.isOnline(getApplicationContext()))
                { Util.ShowAlert(SplashActivity.this, "Please Connect Mobile Data"); }
                else

                {
                    // Every other tap shows the interstitial (when loaded) before moving on
                    if (flag) {
                        // Flipped before the ad is shown, so the next tap takes the direct branch.
                        flag = false;
                        // If the ad is not ready yet, the user is not held back: navigation
                        // happens now and a new ad starts loading.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startActivity(intent);
                            RequestAdd();
                        }
                    // Set after show() on whichever ad the field holds. When the ad was not
                    // loaded, RequestAdd has already swapped in a new ad, so the listener attaches
                    // to that one. Closing a shown ad opens MainActivity and loads the next ad.
                    mInterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(intent);
                            RequestAdd();
                        }


                    });

                } else {
                        // Resets the parity so the following online tap tries the interstitial
                        // again.
                        flag = true;
                        startActivity(intent);
                        RequestAdd();
                    }
                }


            }
        });

    }

    private void RequestAdd() {
        // Registers two test devices on the request, then creates a new interstitial that replaces
        // the previous one and starts loading it. isLoaded stays false until that load completes.
        InitadRequest = new AdRequest.Builder()
                .addTestDevice("6B622E30687D8940930145CD5C0C1BD5")
                .addTestDevice("1FA516EBB9E12C55072CB8B226BFC37A")
                .build();

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(InitadRequest);
    }

    //---------------------------------------------------------google play service check----------------------------------------
    private static boolean checkPlayServices(AppCompatActivity activity) {
        // A recoverable problem shows the Play Services error dialog with request code 1000.
        // Otherwise the app toasts and finishes. Both cases return false, so no location is read.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 1000).show();
            } else {
                Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG).show();
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Method to check isGpsEnabled (or not)
     *
     * @param context
     * @return boolean
     */
    private static boolean isGpsEnabled(Context context) {
        // Get Location Manager and check for GPS location service
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location alone counts as
        // disabled.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Method to check location permission (or not)
     */

    public boolean checkLocationPermission() {
        // Both fine and coarse location must be granted; below API 23 this always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int fineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (PackageManager.PERMISSION_GRANTED != fineLocation) {
                return false;
            }
            int coarseLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (PackageManager.PERMISSION_GRANTED != coarseLocation) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 138: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Repeats the onCreate location chain now that permission exists.
                    gps = new TrackGPS(SplashActivity.this);
                    if (checkPlayServices(this)) {
                        if (isGpsEnabled(this)) {
                            if (gps.canGetLocation()) {
                                longitude = gps.getLongitude();
                                latitude = gps.getLatitude();
                                intent.putExtra("latitude", latitude);
                                intent.putExtra("longitude", longitude);
                            } else {
                                showSettingsAlert();
                            }
                        } else {
                            showSettingsAlert();
                        }
                    }
                } else {
                    // On denial, the dialog's OK button asks again with code 138, so the answer
                    // returns here.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.permissionTitle))
                            .setMessage(getString(R.string.permissionMsg))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(SplashActivity.this,
                                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 138);
                                }
                            }).create().show();

                }
                return;
            }

        }
    }

    /**
     * Function to show settings alert dialog
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Not cancelable, so the dialog can only be left through its button.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("GPS Alert !");
        alertDialog.setMessage("GPS is disabled in your device. Would you like to enable it ?");

        // On pressing Setting button
        alertDialog.setNeutralButton("Enable GPS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The second setFlags replaces the first, so the intent carries only NEW_TASK and
                // CLEAR_TASK.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The splash finishes after opening settings, so it does not come back to read the
                // location.
                finish();
            }
        });

        alertDialog.create().show();
    }

}
