/*
 * A Runnable on a main-thread Handler posts itself again after each run. onCreate posts the first
 * run at once, and onDestroy removes any pending run, so the loop stops with the service. Each run
 * builds a new GPSTracker, which only reads the providers' last known fixes and does not request
 * fresh ones, and sends a POST only when a fix exists. The POST goes to UPDATE_DRIVER_LOCATION
 * through the app's Volley queue, and its reply and errors are ignored.
 */
package com.meltenex.driver.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.utility.GPSTracker;
import com.meltenex.driver.webservice.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * While it runs, sends the signed-in driver's position to the server every UPDATE_INTERVAL ms,
 * the first time as soon as it starts, once the location providers have a fix.
 */
public class LocationNotifyService extends Service {

    private static final long UPDATE_INTERVAL = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sendLocation = new Runnable() {
        @Override
        public void run() {
            GPSTracker gpsTracker = new GPSTracker(LocationNotifyService.this);
            // getLocation is null when both providers are off or neither has a fix yet; that run
            // sends nothing.
            if (gpsTracker.getLocation() != null) {
                updateDriverLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            }
            // Rescheduled even when no fix was found, so the loop keeps running while location is
            // off. The delay counts from the end of a run, so the period is 10 s plus the run's
            // own time.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(sendLocation);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the queued run; without this the main looper would keep running it after the
        // service ends.
        handler.removeCallbacks(sendLocation);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void updateDriverLocation(final double latitude, final double longitude) {
        final SessionManager sessionManager = new SessionManager(this);
        StringRequest postReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.UPDATE_DRIVER_LOCATION),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the user id and security code
                // are read from the session at send time, not when the request was made.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                // String.valueOf writes the full double, for example 29.3759 becomes "29.3759".
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(postReq);
    }
}
