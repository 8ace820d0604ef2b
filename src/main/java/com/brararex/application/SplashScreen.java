/*
 * Shows an animated splash and, once it ends, gets the device location, then opens SplashActivity
 * with the coordinates as double extras "latitude" and "longitude". The path goes through a
 * location permission check, a Google Play services check, a GPS provider check and finally
 * TrackGPS.canGetLocation. If permission is missing, it asks for it under request code 138, and
 * the same checks run again in onRequestPermissionsResult. When GPS is off or there is no fix, a
 * settings dialog clears the connection flag. onResume uses that flag to retry after the user
 * returns, and restarts this activity once a fix is found.
 */
package com.brararex.application;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brararex.application.Utils.TrackGPS;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

public class SplashScreen extends AwesomeSplash {

    TrackGPS gps;
    double longitude;
    double latitude;
    /**
     * Cleared when the settings dialog sends the user away, and set back in onResume. So the retry
     * there runs once for each trip to the settings screen.
     */
    boolean connection = true;
    boolean checkConnection;

    @Override
    public void initSplash(ConfigSplash configSplash) {


        // Colors and logo are given as resource ids. The reveal, logo and title animations each
        // last 3000 ms.
        configSplash.setBackgroundColor(R.color.colorPrimary);
        configSplash.setAnimCircularRevealDuration(3000); //int ms
        configSplash.setRevealFlagX(4);
        configSplash.setRevealFlagY(2);

        configSplash.setLogoSplash(R.drawable.ic_launcher);
        configSplash.setAnimLogoSplashDuration(3000);
        configSplash.setAnimLogoSplashTechnique(Techniques.Wave);


        configSplash.setTitleSplash(getString(R.string.app_name));
        configSplash.setTitleTextColor(R.color.white);
        configSplash.setTitleTextSize(30f); //float value
        configSplash.setAnimTitleDuration(3000);
        configSplash.setAnimTitleTechnique(Techniques.BounceIn);

    }

    /**
     * Starting point of the location flow once the splash animations are done.
     */
    @Override
    public void animationsFinished() {

        checkConnection = isOnline(this);
// make sure you have permission to access location

        if (checkLocationPermission()) {
            gps = new TrackGPS(SplashScreen.this);
            // If Play services are unavailable, checkPlayServices has already shown its own dialog
            // or toast, so this branch does nothing more.
            if (checkPlayServices(SplashScreen.this)) {
                if (isGpsEnabled(this)) {

                    // check if GPS enabled
                if (gps.canGetLocation()) {

                    longitude = gps.getLongitude();
                    latitude = gps.getLatitude();


                    // The location goes forward as two doubles. finish keeps the splash out of the
                    // back stack.
                    Intent intent = new Intent(SplashScreen.this, SplashActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    startActivity(intent);
                    finish();
                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    showSettingsAlert();
                }
            }else{
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                showSettingsAlert();
            }
        }}
        else {
            // Fine and coarse location are requested together. The answer arrives in
            // onRequestPermissionsResult under code 138, which has to match the case there.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 138);
        }

    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the
     * platform's error dialog with request code 1000. Any other error shows a toast and finishes
     * the activity. Both failure paths return false.
     */
    private static boolean checkPlayServices(AppCompatActivity appCompatActivity) {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(appCompatActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, appCompatActivity,
                        1000).show();
            } else {
                Toast.makeText(appCompatActivity, "This device is not supported.", Toast.LENGTH_LONG).show();
                appCompatActivity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Checks only the GPS provider, so network-based location being on does not make this true.
     */
    private static boolean isGpsEnabled(Context context) {
        LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public boolean checkLocationPermission() {
        // Below API 23 location permissions are granted at install time, so the method returns
        // true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Both fine and coarse location must be granted. Either one missing makes the method
            // return false.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result is tested, which is fine location because it comes first in
            // the requested array. A cancelled request, with empty arrays, falls through to the
            // explanation dialog.
            case 138: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                    // permission was granted
                    gps = new TrackGPS(SplashScreen.this);
                    // Same checks as in animationsFinished, run again now that permission has been
                    // granted.
                    if (checkPlayServices(SplashScreen.this)) {
                        if (isGpsEnabled(this)) {

                            // check if GPS enabled
                            if (gps.canGetLocation()) {

                                longitude = gps.getLongitude();
                                latitude = gps.getLatitude();


                                Intent intent = new Intent(SplashScreen.this, SplashActivity.class);
                                intent.putExtra("latitude", latitude);
                                intent.putExtra("longitude", longitude);
                                startActivity(intent);
                                finish();
                            } else {
                                // can't get location
                                // GPS or Network is not enabled
                                // Ask user to enable GPS/network in settings
                                showSettingsAlert();
                            }
                        }else{
                            // can't get location
                            // GPS or Network is not enabled
                            // Ask user to enable GPS/network in settings
                            showSettingsAlert();
                        }
                    }

                } else {
                    // The OK button requests the permissions again with code 138, so the answer
                    // comes back to this same case.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.permissionTitle))
                            .setMessage(getString(R.string.permissionMsg))

                            // Specifying a listener allows you to take an action before dismissing the dialog.
                            // The dialog is automatically dismissed when a dialog button is clicked.
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    ActivityCompat.requestPermissions(SplashScreen.this, new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                    }, 138);

                                }
                            })

                            .create()
                            .show();
                }

            }
        }
    }


    /**
     * Returns false when there is no active network. A network that is still connecting counts as
     * online.
     */
    public static boolean isOnline(Context act) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void showSettingsAlert() {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(SplashScreen.this);
        // The dialog cannot be cancelled, so its only way out is the button that opens the
        // location settings screen.
        alertDialog.setCancelable(false);
        // Setting DialogHelp Title
        alertDialog.setTitle("GPS Alert !");

        // Setting DialogHelp Message
        alertDialog.setMessage("GPS is disabled in your device. Would you like to enable it ?");

        alertDialog.setNeutralButton("Enable GPS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Clearing the flag makes the next onResume, when the user returns from settings,
                // retry the location lookup.
                connection = false;

            }
        });
        alertDialog.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries only after the settings dialog has sent the user away. If GPS is still off or
        // there is no fix, the settings alert shows again, and its button sends the user back.
        if (!connection) {
            connection = true;
            // Permission and Play services are not checked again here, because both had passed
            // before the settings alert could appear.
            if (isGpsEnabled(SplashScreen.this)) {
                gps = new TrackGPS(SplashScreen.this);
                if (gps.canGetLocation()) {
                    longitude = gps.getLongitude();
                    latitude = gps.getLatitude();
                    // When a fix is found the activity is restarted, and this method does not pass
                    // the coordinates it just read.
                    refereshActivity();


                } else {
                    showSettingsAlert();
                }

            } else {
                showSettingsAlert();
            }
        }
    }

    /**
     * finish followed by startActivity(getIntent()) relaunches this screen with the intent that
     * first started it.
     */
    private void refereshActivity() {
        // restart this screen with its original intent
        finish();
        startActivity(getIntent());
    }

}
