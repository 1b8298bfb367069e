package com.meltenex.driver.app;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meltenex.driver.helper.SessionManager;

import java.util.Locale;

/**
 * The application: holds the one Volley queue every screen sends its requests through, and
 * applies the stored language to the application's resources.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        changeApp();
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    /**
     * Re-applies the stored language ("1" Arabic, else English) to the application's resources.
     */
    public void changeApp() {
        Locale locale = new Locale(new SessionManager(this).isLanguage().equals("1") ? "ar" : "en");
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
