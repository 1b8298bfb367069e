package com.meltenex.driver.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives activities a context in the language stored in the session: "1" Arabic, else English.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        Locale locale = new Locale(new SessionManager(context).isLanguage().equals("1") ? "ar" : "en");
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
