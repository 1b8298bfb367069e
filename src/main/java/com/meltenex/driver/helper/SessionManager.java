/*
 * Every value lives in the single private SharedPreferences file named by PREF_NAME, and each
 * setter commits with apply(), so a write is visible to the next read at once and reaches disk
 * later. The driver and the request are stored as Gson JSON strings and rebuilt on every get, so
 * each caller gets a fresh object, and a change to it is kept only after the matching setter is
 * called again. When a key is absent, the getters of plain values return fixed defaults: "0" for
 * the language and "" for the location fields.
 */
package com.meltenex.driver.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meltenex.driver.Signin_Activity;
import com.meltenex.driver.dto.RequestDetails;
import com.meltenex.driver.dto.UserDetailsDTO;

import java.util.HashMap;

/**
 * The app's session, kept in SharedPreferences: the signed-in driver, the chosen language
 * ("0" English, "1" Arabic), the dial code and the country, state and city found at sign-in,
 * the current request and a pending message.
 */
public class SessionManager {

    /**
     * The file name keys every stored value, so changing it leaves existing sessions behind in the
     * old file.
     */
    private static final String PREF_NAME = "water_tank_driver_session";
    private static final String IS_LOGIN = "IS_LOGIN";
    private static final String LANGUAGE = "LANGUAGE";
    private static final String USER_DETAIL = "USER_DETAIL";
    private static final String REQUEST_DETAILS = "REQUEST_DETAILS";
    private static final String MESSAGE = "MESSAGE";
    private static final String CALLING_COUNTRY_NAME = "CALLING_COUNTRY_NAME";
    private static final String CALLING_COUNTRY_ISO = "CALLING_COUNTRY_ISO";
    /**
     * These key strings are also the keys of the maps the getters return, so renaming one changes
     * what callers must look up.
     */
    private static final String COUNTRY_NAME = "country_name";
    private static final String STATE_NAME = "state_name";
    private static final String CITY_NAME = "city_name";
    private static final String COUNTRY_ID = "country_id";
    private static final String STATE_ID = "state_id";
    private static final String CITY_ID = "city_id";
    private static final String PHONE_CODE = "phone_code";

    /**
     * Kept so that logOut can start the sign-in screen.
     */
    private final Context context;
    private final SharedPreferences pref;
    private final Gson gson = new Gson();

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any value but "1" gives English in LocaleHelper, so the "0" default gives English before a
     * choice is stored.
     */
    public String isLanguage() {
        return pref.getString(LANGUAGE, "0");
    }

    public void language(String language) {
        pref.edit().putString(LANGUAGE, language).apply();
    }

    public void login() {
        pref.edit().putBoolean(IS_LOGIN, true).apply();
    }

    /**
     * Clears the whole session and opens Signin_Activity as a new task.
     */
    public void logOut() {
        // clear() drops every key, the language included, so after sign-out isLanguage falls back
        // to "0".
        pref.edit().clear().apply();
        Intent intent = new Intent(context, Signin_Activity.class);
        // NEW_TASK lets this start from a context that is not an Activity, and with CLEAR_TASK it
        // removes the task's existing activities, so Back cannot return to screens of the ended
        // session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void setUserDetail(UserDetailsDTO userDetailsDTO) {
        // The whole object's JSON replaces the previous one; fields are not merged.
        pref.edit().putString(USER_DETAIL, gson.toJson(userDetailsDTO)).apply();
    }

    /**
     * The stored driver, or an empty one before any sign-in.
     */
    public UserDetailsDTO getParentDetail() {
        // A null default marks a value that was never stored, as opposed to a stored one. Each
        // call parses the JSON again; the location services call this on every update.
        String json = pref.getString(USER_DETAIL, null);
        return json == null ? new UserDetailsDTO() : gson.fromJson(json, UserDetailsDTO.class);
    }

    public void setRequestDetails(RequestDetails requestDetails) {
        pref.edit().putString(REQUEST_DETAILS, gson.toJson(requestDetails)).apply();
    }

    /**
     * The stored request, or an empty one when none has been stored.
     */
    public RequestDetails getRequestDetails() {
        String json = pref.getString(REQUEST_DETAILS, null);
        return json == null ? new RequestDetails() : gson.fromJson(json, RequestDetails.class);
    }

    /**
     * Both values go through one editor, so they are applied together.
     */
    public void setSimCountryCode(String dialCode, String iso) {
        pref.edit().putString(CALLING_COUNTRY_NAME, dialCode).putString(CALLING_COUNTRY_ISO, iso).apply();
    }

    /**
     * CALLING_COUNTRY_NAME holds the dial code (for example "965") and CALLING_COUNTRY_ISO the
     * country code (for example "KW"); both are "" until set.
     */
    public HashMap<String, String> getSimCountryCode() {
        // A new map on each call; a value that was never set comes back as "", never null.
        HashMap<String, String> map = new HashMap<>();
        map.put(CALLING_COUNTRY_NAME, pref.getString(CALLING_COUNTRY_NAME, ""));
        map.put(CALLING_COUNTRY_ISO, pref.getString(CALLING_COUNTRY_ISO, ""));
        return map;
    }

    public void setCOUNTRY_STATE_CITY_NAME(String country, String state, String city) {
        pref.edit().putString(COUNTRY_NAME, country).putString(STATE_NAME, state).putString(CITY_NAME, city).apply();
    }

    public HashMap<String, String> getCountry_state_city_name() {
        HashMap<String, String> map = new HashMap<>();
        map.put(COUNTRY_NAME, pref.getString(COUNTRY_NAME, ""));
        map.put(STATE_NAME, pref.getString(STATE_NAME, ""));
        map.put(CITY_NAME, pref.getString(CITY_NAME, ""));
        return map;
    }

    /**
     * The phone code is stored in the same editor as the three ids and is read back with them.
     */
    public void setCOUNTRY_STATE_CITY(String countryId, String stateId, String cityId, String phoneCode) {
        pref.edit().putString(COUNTRY_ID, countryId).putString(STATE_ID, stateId).putString(CITY_ID, cityId)
                .putString(PHONE_CODE, phoneCode).apply();
    }

    public HashMap<String, String> getCountry_state_city() {
        HashMap<String, String> map = new HashMap<>();
        map.put(COUNTRY_ID, pref.getString(COUNTRY_ID, ""));
        map.put(STATE_ID, pref.getString(STATE_ID, ""));
        map.put(CITY_ID, pref.getString(CITY_ID, ""));
        map.put(PHONE_CODE, pref.getString(PHONE_CODE, ""));
        return map;
    }

    /**
     * Same name as the setter below; an empty string means no pending message.
     */
    public String Mesg() {
        return pref.getString(MESSAGE, "");
    }

    public void Mesg(String message) {
        pref.edit().putString(MESSAGE, message).apply();
    }
}
