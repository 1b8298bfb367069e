/*
 * onCreate publishes the last known fix of each enabled provider and then subscribes this service
 * to live updates from that provider. Both seeded and live fixes go through onLocationChanged,
 * which reads the driver's id from the session at that moment. START_STICKY has the system
 * recreate the service after killing it, which runs onCreate again, and onDestroy ends the
 * subscription.
 */
package com.meltenex.driver.map;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.database.FirebaseDatabase;
import com.meltenex.driver.helper.SessionManager;

/**
 * While it runs, writes each new position of the signed-in driver, from the network and GPS
 * providers of LocationManager, as {latitude, longitude} to last_location_new/<user_id> in the
 * realtime database, where Home_Fragment follows it.
 */
public class UpdateLocationService extends Service implements LocationListener {

    /**
     * The minimum time between updates, in ms. With a minimum distance of 0, updates keep arriving
     * about every 10 s even while the driver stands still.
     */
    private static final long MIN_TIME = 10000;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without location permission the calls throw SecurityException. The loop then stops, any
        // provider not yet registered stays unregistered, and the service keeps running without
        // updates.
        try {
            // Network comes before GPS. When both have a last fix, both are written, and the GPS
            // fix is written last, so it is the one that stays in the database.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                    locationManager.requestLocationUpdates(provider, MIN_TIME, 0, this);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener, so LocationManager stops calling a destroyed service.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // After sign-out the session has no user id, and nothing is published.
        String userId = new SessionManager(this).getParentDetail().getUser_id();
        if (userId != null) {
            FirebaseDatabase.getInstance().getReference().child("last_location_new").child(userId)
                    .setValue(new MyLocationBean(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
