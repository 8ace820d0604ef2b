/*
 * Does all its work in the constructor. It checks which location providers are enabled and, if
 * either is, copies the last known fix's coordinates into fields that the getters return from then
 * on. No location updates are requested, so the values never change after construction.
 * showSettingsAlert lets a caller send the user to the system location settings.
 */
package com.brararex.application.Utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Takes the phone's last fix from the LocationManager, from the GPS provider when it is on, else
 * from the network provider. canGetLocation is false when both are off.
 */
public class TrackGPS {
    private final Context mContext;
    private boolean canGetLocation;
    private double latitude, longitude;

    /**
     * The permission check is suppressed, so the caller must already hold a location permission;
     * without one, getLastKnownLocation throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public TrackGPS(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gpsEnabled || networkEnabled;
        if (canGetLocation) {
            Location location = locationManager.getLastKnownLocation(
                    gpsEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
            // A provider can be on yet have no fix; then both coordinates stay 0.0 while
            // canGetLocation still reports true.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS Alert !")
                .setMessage("GPS is disabled in your device. Would you like to enable it ?")
                .setNeutralButton("Enable GPS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .create()
                .show();
    }
}
