/*
 * Runs the driver sign-in screen. It checks a mobile number and password, posts them with the
 * device's messaging token to the login endpoint, and then, based on the returned status, opens
 * the main screen, moves to a one-time-code step, or shows the server's message. Alongside this,
 * onCreate gets the location permission and a position, reverse-geocodes it, and saves the
 * country, state and city names and a calling code to SessionManager; CITY_API then turns those
 * names into server ids. The calling code decides whether the number field takes 8 or 10 digits.
 * inti_views applies that rule from whatever the session held at start, and CITY_API applies it
 * again after getAddress has updated it. The click handler, the validation and the Volley
 * callbacks all share fields such as strPhoneNumber, token and mobileNumberCount.
 */
package com.meltenex.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.City_DTO;
import com.meltenex.driver.dto.Country_DTO;
import com.meltenex.driver.dto.State_DTO;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.services.LocationNotifyService;
import com.meltenex.driver.utility.GPSTracker;
import com.meltenex.driver.utility.Utility;
import com.meltenex.driver.webservice.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, which switches on the view id; click_events registers
 * three views with it.
 */
public class Signin_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance, assigned in onCreate, so the screen can be reached
     * statically.
     */
    public static Signin_Activity signin_activity;
    private EditText edtMobileNumber, edtPassword;
    private AppCompatButton sign_in_action;
    private TextView txt_forgot_password, txt_sign_up_here;
    private Toolbar toolbar;
    private TextView txt_dont_have_account;
    private SessionManager sessionManager;
    /**
     * Trimmed input captured by checkCredential; the login and OTP requests read these fields in
     * getParams when Volley builds the request body.
     */
    private String strPhoneNumber = "", strPassword = "";
    private TextView txt_sign_in_header;
    private ProgressDialog pDialog;
    private UserDetailsDTO userDetailsDTO;
    private ArrayList<UserDetailsDTO> userDetailsDTOs;
    /**
     * Copies of login response values. vStatus is shared: CITY_API's response overwrites it too.
     */
    private String vStatus = "", vAppStatus = "", vCurrentStatus = "", vCurrent_time = "", vCurrent_status_code = "";
    private String vSecuritycode = "", vSecurity_code = "";
    /**
     * Required digit count for the mobile number, either 8 or 10; it must always match the
     * LengthFilter on edtMobileNumber so the watcher, the filter and checkCredential expect the
     * same length.
     */
    private int mobileNumberCount = 10;
    private View v_mob, v_pass;
    private ImageView imgBack;
    private LinearLayout progress_bar;
    /**
     * Last position read by getCurrentLocation, kept static; getAddress geocodes these two values.
     */
    public static double vLatitude, vLongitude;
    private GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        signin_activity = Signin_Activity.this;
        sessionManager = new SessionManager(Signin_Activity.this);
        // inti_views must run before click_events, which attaches listeners to the views it finds.
        // It must also run before the location flow below, whose CITY_API callback writes to
        // edtMobileNumber and progress_bar.
        inti_views();
        click_events();

        try {
            // When online, a Lost_Connection_Activity left open earlier is closed through its
            // static handle; when offline, one is opened on top of this screen. Any exception here
            // is only printed.
            if (Utility.isConnectingToInternet(Signin_Activity.this)) {
                if (Lost_Connection_Activity.lost_connection_activity != null) {
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }
            } else {
                startActivity(new Intent(Signin_Activity.this, Lost_Connection_Activity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runtime location permission exists from API 23, so older versions go straight to
        // getCurrentLocation. Without the grant, the lookup waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else {
                checkLocationPermission();
            }
        } else {
            getCurrentLocation();
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso().toUpperCase();



    }

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * both sides only need to agree on the value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final int RequestPermissionCode = 1;




    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Refreshes the messaging token each time the screen returns to the foreground. The
            // token can still be null before registration finishes, which checkCredential handles.
            token = FirebaseInstanceId.getInstance().getToken();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks only when the permission is missing. If the system says a rationale should be shown, a
     * dialog explains first and its OK button makes the same request. Either path ends in
     * onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(Signin_Activity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled; any other code falls through with no action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the
                    // location-related task.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // The grant is checked again against the live permission state before the
                        // location is read.
                        getCurrentLocation();
                    }

                } else {

                    // permission denied: go to the home screen and exit the app.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    // Denial is treated as final: the home intent brings the launcher forward,
                    // finish closes this screen and System.exit(0) ends the process, so sign-in
                    // can't continue without location.
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMain);
                    finish();
                    System.exit(0);
                }
                return;
            }
        }
    }

    public void startServiceForLocationUpdateNew() {

        // Starts LocationNotifyService with a plain intent that carries no extras.
        Intent intent_service = new Intent(this, LocationNotifyService.class);
        startService(intent_service);

    }

    public void getCurrentLocation() {

        // Builds a new GPSTracker on every call and copies its coordinates into the static fields.
        // If the tracker reports that location is unavailable, it shows the tracker's settings
        // prompt instead, and no geocoding or CITY_API request happens.
        gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            vLatitude = gpsTracker.getLatitude();
            vLongitude = gpsTracker.getLongitude();
            // Any failure in geocoding or in the session writes, such as a null country code from
            // the geocoder reaching trim below, is caught here and only printed, so the sign-in
            // form stays usable.
            try {
                getAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            gpsTracker.showSettingsAlert();
        }

    }

    /**
     * When the geocoder finds an address, saves its country code, state and city through
     * setCOUNTRY_STATE_CITY_NAME, picks a calling code from the ISO country code and starts
     * CITY_API. A null address skips all of this, so session values from an earlier run stay in
     * place.
     */
    public void getAddress() {

        String address1 = "";
        String address2 = "";
        String city = "";
        String state = "";
        String countryCode = "";
        String postalCode = "";

        Address addressnew = getAddress(vLatitude, vLongitude);

        if (addressnew != null) {

            address1 = addressnew.getAddressLine(0);
            address2 = addressnew.getAddressLine(1);
            city = addressnew.getLocality();
            state = addressnew.getAdminArea();
            countryCode = addressnew.getCountryCode();
            postalCode = addressnew.getPostalCode();
            sessionManager.setCOUNTRY_STATE_CITY_NAME(countryCode, state, city);
            String dbCountryCode = sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim();

            // Maps the geocoder's ISO code: IN stores 91, KW stores 965, SA stores 966, and every
            // other country falls back to 965 with KW. For example, a fix in Riyadh yields SA, so
            // 966 is stored and the number field later allows 8 digits.
            if (countryCode.trim().equalsIgnoreCase("IN")) {
                sessionManager.setSimCountryCode("91", "IN");
            } else if (countryCode.trim().equalsIgnoreCase("KW")) {
                sessionManager.setSimCountryCode("965", "KW");
            } else if (countryCode.trim().equalsIgnoreCase("SA")) {
                sessionManager.setSimCountryCode("966", "SA");
            } else {
                sessionManager.setSimCountryCode("965", "KW");
            }

            try {
                CITY_API();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public Address getAddress(double latitude, double longitude) {
        Geocoder geocoder;
        List<Address> addresses;

        // Asks the platform Geocoder for at most one address in the device's default locale. An
        // IOException, such as when the service can't be reached, returns null. An empty result
        // list throws from get(0), and the caller's catch handles it.
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 = max results
            return addresses.get(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Instantiating views of this screen
     */
    @SuppressLint("WrongViewCast")
    private void inti_views() {
        sign_in_action = findViewById(R.id.sign_in_action);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        progress_bar = findViewById(R.id.progress_bar);
        edtPassword = findViewById(R.id.edtPassword);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);
        txt_sign_up_here = findViewById(R.id.txt_sign_up_here);
        toolbar = findViewById(R.id.toolbar);
        txt_dont_have_account = findViewById(R.id.txt_dont_have_account);

        v_mob = findViewById(R.id.v_mob);
        v_pass = findViewById(R.id.v_pass);

        imgBack = findViewById(R.id.imgBack);
        // INVISIBLE keeps the back arrow's space in the header layout while offering no back
        // action on this screen.
        imgBack.setVisibility(View.INVISIBLE);

        txt_sign_in_header = findViewById(R.id.header_title);
        txt_sign_in_header.setText(R.string.Sign_in);

        // The fonts are loaded from assets on every call; createFromAsset throws if a named file
        // isn't in the assets folder.
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        sign_in_action.setTypeface(robotoRegular);
        edtMobileNumber.setTypeface(robotoRegular);
        edtPassword.setTypeface(robotoRegular);
        txt_forgot_password.setTypeface(robotoLight);
        txt_sign_up_here.setTypeface(robotoMedium);
        txt_sign_in_header.setTypeface(robotoRegular);
        txt_dont_have_account.setTypeface(robotoRegular);

        // Kuwait and Saudi numbers have 8 digits, others 10
        if (sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim().equalsIgnoreCase("965") || sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim().equalsIgnoreCase("966")) {
            edtMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            // The count is set together with the filter so the highlight and the validation expect
            // exactly the length the field accepts.
            mobileNumberCount = 8;
        } else {
            edtMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            mobileNumberCount = 10;
        }

        // Turns the v_mob underline to the accent colour only while the text has exactly
        // mobileNumberCount characters. For example, with 965 stored, 8 digits highlight it and
        // deleting one turns it back to colorText.
        edtMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == mobileNumberCount) {
                    v_mob.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edtMobileNumber.requestFocus();
                } else {
                    v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edtMobileNumber.requestFocus();
                }
            }
        });


        // The password underline highlights at six or more characters. This is visual only:
        // checkCredential accepts any non-empty password.
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 6) {
                    v_pass.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edtPassword.requestFocus();
                } else {
                    v_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edtPassword.requestFocus();
                }
            }
        });

    }

    /**
     * click listeners are added here
     */
    private void click_events() {
        // Every view registered here goes through onClick, so a new clickable view also needs a
        // case there.
        sign_in_action.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);
        txt_sign_up_here.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.sign_in_action:
                try {
                    // Connectivity is checked again on each tap; when offline,
                    // Lost_Connection_Activity opens and no validation or request happens.
                    if (Utility.isConnectingToInternet(Signin_Activity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }

                        try {
                            // The token is fetched again just before validation, so a token
                            // created since onResume is picked up.
                            token = FirebaseInstanceId.getInstance().getToken();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        checkCredential();

                    } else {
                        startActivity(new Intent(Signin_Activity.this, Lost_Connection_Activity.class));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.txt_forgot_password:
                intent = new Intent(Signin_Activity.this, Forgot_Password_Activity.class);
                // Passes comefrom_sign with the value come for Forgot_Password_Activity to read.
                intent.putExtra("comefrom_sign", "come");
                startActivity(intent);
                break;

            case R.id.txt_sign_up_here:
                intent = new Intent(Signin_Activity.this, Signup_Activity.class);
                startActivity(intent);
                break;

        }

    }

    /**
     * validation for widget
     */
    private void checkCredential() {

        // Checks in order and stops at the first failure: empty number, number shorter than
        // mobileNumberCount, then empty password. A failure only resets that field's underline to
        // colorText and focuses it, with no message. For example, with mobileNumberCount 8, the
        // input " 1234567 " trims to 7 digits and fails the length check.
        strPhoneNumber = edtMobileNumber.getText().toString().trim();
        strPassword = edtPassword.getText().toString().trim();

        if (strPhoneNumber.length() == 0) {
            v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
            edtMobileNumber.requestFocus();

        } else if (strPhoneNumber.length() < mobileNumberCount) {
            v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
            edtMobileNumber.requestFocus();

        } else if (strPassword.length() == 0) {
            v_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
            edtPassword.requestFocus();

        } else {

            // Valid input is still blocked while the token is missing: the code asks for the token
            // once more and shows a toast, and the user must tap again. As a result, checkLoginAPI
            // only runs with a non-empty token for device_token.
            if (token == null || token.isEmpty() || token.length() == 0 || token.equals("")) {
                try {
                    token = FirebaseInstanceId.getInstance().getToken();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(Signin_Activity.this, "something is wrong please try again", Toast.LENGTH_SHORT).show();
            } else {
                checkLoginAPI();
            }
        }

    }

    String timeZone = "";
    /**
     * Messaging token sent as device_token; onResume, onClick and checkCredential write it.
     */
    String token = null;

    /**
     * Login request
     * get and set widget values
     */
    private void checkLoginAPI() {

        // The progress bar shown here is hidden again as the first step of each response and error
        // callback.
        progress_bar.setVisibility(View.VISIBLE);
        // POST to the login endpoint; the form body comes from getParams below, which reads the
        // fields at send time.
        StringRequest postReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.USER_LOGIN),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A new list for each response; on success it holds the single parsed user
                        // and goes to MainActivity as the LIST extra.
                        userDetailsDTOs = new ArrayList<UserDetailsDTO>();
                        try {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(response);
                            userDetailsDTO = new UserDetailsDTO();

                            userDetailsDTO.setStatus(obj.has("status") ? obj.getString("status") : "");

                            vStatus = obj.has("status") ? obj.getString("status") : "";
                            // Every response must include message: if it is absent, getString
                            // throws, the outer catch prints the error and nothing is shown,
                            // though the progress bar is already hidden.
                            String message = obj.getString("message");

                            // Status 1 is a successful login, 5 leads to the one-time-code step,
                            // and any other value shows the server's message.
                            if (vStatus.equals("1")) {
                                // On success, app_setting and user must both be present objects;
                                // each field read from them falls back to an empty string when
                                // absent.
                                JSONObject jsonObject = obj.getJSONObject("app_setting");

                                userDetailsDTO.setCurrent_status(jsonObject.has("current_status") ? jsonObject.getString("current_status") : "");
                                userDetailsDTO.setCurrent_status_code(jsonObject.has("current_status_code") ? jsonObject.getString("current_status_code") : "");
                                userDetailsDTO.setCurrent_time(jsonObject.has("current_time") ? jsonObject.getString("current_time") : "");
                                userDetailsDTO.setApp_setting_id(jsonObject.has("app_setting_id") ? jsonObject.getString("app_setting_id") : "");
                                userDetailsDTO.setDay_from(jsonObject.has("day_from") ? jsonObject.getString("day_from") : "");
                                userDetailsDTO.setDay_to(jsonObject.has("day_to") ? jsonObject.getString("day_to") : "");
                                userDetailsDTO.setTime_from(jsonObject.has("time_from") ? jsonObject.getString("time_from") : "");
                                userDetailsDTO.setTime_to(jsonObject.has("time_to") ? jsonObject.getString("time_to") : "");
                                userDetailsDTO.setApp_status(jsonObject.has("app_status") ? jsonObject.getString("app_status") : "");


                                JSONObject jsonObject1 = obj.getJSONObject("user");
                                userDetailsDTO.setUser_id(jsonObject1.has("user_id") ? jsonObject1.getString("user_id") : "");
                                userDetailsDTO.setName(jsonObject1.has("name") ? jsonObject1.getString("name") : "");
                                userDetailsDTO.setEmail_id(jsonObject1.has("email_id") ? jsonObject1.getString("email_id") : "");
                                userDetailsDTO.setMobile(jsonObject1.has("mobile") ? jsonObject1.getString("mobile") : "");
                                userDetailsDTO.setUser_type(jsonObject1.has("user_type") ? jsonObject1.getString("user_type") : "");
                                userDetailsDTO.setIs_active(jsonObject1.has("is_active") ? jsonObject1.getString("is_active") : "");
                                userDetailsDTO.setSecurity_code(jsonObject1.has("security_code") ? jsonObject1.getString("security_code") : "");
                                userDetailsDTO.setTime_zone(jsonObject1.has("time_zone") ? jsonObject1.getString("time_zone") : "");
                                userDetailsDTO.setLanguage(jsonObject1.has("language") ? jsonObject1.getString("language") : "");
                                userDetailsDTO.setDriver_status(jsonObject1.has("driver_status") ? jsonObject1.getString("driver_status") : "");
                                userDetailsDTO.setMobile_notification(jsonObject1.has("push_notification") ? jsonObject1.getString("push_notification") : "");
                                userDetailsDTO.setEmail_notification(jsonObject1.has("email_notification") ? jsonObject1.getString("email_notification") : "");


                                vAppStatus = jsonObject.has("app_status") ? jsonObject.getString("app_status") : "";
                                vCurrent_time = jsonObject.has("current_time") ? jsonObject.getString("current_time") : "";
                                vCurrentStatus = jsonObject.has("current_status") ? jsonObject.getString("current_status") : "";
                                vCurrent_status_code = jsonObject.has("current_status_code") ? jsonObject.getString("current_status_code") : "";

                                userDetailsDTOs.add(userDetailsDTO);
                                // The user is stored and the session marked as logged in before
                                // MainActivity starts, so the next screen finds them there; finish
                                // then takes sign-in off the back stack.
                                sessionManager.setUserDetail(userDetailsDTO);

                                vSecuritycode = userDetailsDTO.getSecurity_code();
                                Intent in = new Intent(Signin_Activity.this, MainActivity.class);
                                in.putExtra("come_from_one", "no");
                                in.putExtra("LIST", userDetailsDTOs);
                                sessionManager.login();
                                startActivity(in);
                                finish();

                            } else if (vStatus.equals("5")) {
                                // Status 5 requests a code for the same number and country code
                                // used in this login attempt.
                                send_OTP();
                            } else {

                                Toast.makeText(Signin_Activity.this, "" + message, Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            // Only errors that carry an HTTP response are reported: the body is
                            // decoded as UTF-8 JSON, and its message is shown, or its error if
                            // there is no message. Timeouts and connection failures have no
                            // networkResponse and end silently; a body that isn't JSON throws and
                            // the outer catch swallows it.
                            if (error != null && error.networkResponse != null) {

                                try {
                                    String body;
                                    body = new String(error.networkResponse.data, "UTF-8");
                                    JSONObject objError = new JSONObject(body);
                                    if (objError.has("message")) {
                                        Toast.makeText(Signin_Activity.this, "" + objError.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (objError.has("error")) {

                                        Toast.makeText(Signin_Activity.this, "" + objError.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                    System.out.println("body..." + body);

                                } catch (UnsupportedEncodingException e) {
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // device_type and user_type are sent as fixed values of 1. timezone is the
                // device's current zone id, and country_code is the calling code chosen by
                // getAddress or kept from an earlier session.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", strPhoneNumber);
                params.put("password", strPassword);
                params.put("device_type", "1");
                params.put("device_token", token);
                params.put("user_type", "1");
                params.put("language", sessionManager.isLanguage());
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));

                return params;
            }
        };
        try {
            // Added to the app-wide Volley queue held by MyApplication; the listeners above run
            // when the request completes.
            MyApplication.getInstance().addToRequestQueue(postReq);
        } catch (Exception e) {

        }
    }

    /**
     * Requests a one-time code for strPhoneNumber. On status 1 it opens OTP_Enter_Activity with
     * the number, the server's otp_id and comefromSignin set to true, then finishes this screen;
     * any other status shows the server's message.
     */
    private void send_OTP() {

        progress_bar.setVisibility(View.VISIBLE);
        StringRequest postReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.USER_SEND_OTP),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        userDetailsDTOs = new ArrayList<UserDetailsDTO>();
                        try {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(response);
                            // Both message and status are read with getString, so a response
                            // missing either one throws before otp_id is read, and nothing is
                            // shown.
                            String message = obj.getString("message");
                            String status = obj.getString("status");
                            if (status.equalsIgnoreCase("1")) {
                                String OTP_ID = obj.getString("otp_id");

                                Intent intent = new Intent(Signin_Activity.this, OTP_Enter_Activity.class);
                                intent.putExtra("comefromSignin", true);

                                intent.putExtra("mobile_number", strPhoneNumber);
                                intent.putExtra("OTP_ID", OTP_ID);
                                startActivity(intent);
                                finish();

                            } else {
                                Toast.makeText(Signin_Activity.this, "" + message, Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            // Same error reporting as the login request: message first, then
                            // error, and only when an HTTP body exists.
                            if (error != null && error.networkResponse != null) {

                                try {
                                    String body;
                                    body = new String(error.networkResponse.data, "UTF-8");
                                    JSONObject objError = new JSONObject(body);
                                    if (objError.has("message")) {
                                        Toast.makeText(Signin_Activity.this, "" + objError.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (objError.has("error")) {

                                        Toast.makeText(Signin_Activity.this, "" + objError.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                    System.out.println("body..." + body);

                                } catch (UnsupportedEncodingException e) {
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // The code request sends only the number, the calling code and the language, not
                // the password.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_number", strPhoneNumber);
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                params.put("language", sessionManager.isLanguage());
                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(postReq);
        } catch (Exception e) {

        }


    }




    private String vCountry_id = "", vState_id = "", vCity_id = "", vCountry_name = "", vState_name = "", vCity_name = "",vPhone_Code;
    private ArrayList<Country_DTO> country_dtos;
    private Country_DTO country_dto;
    /**
     * Fetches the whole country, state and city tree and turns the names saved by getAddress into
     * server ids. Matching is exact and case-sensitive: the country on sortname, then state_name
     * inside it, then city_name inside that state. When nothing matches, the ids keep their
     * previous values, which are empty on a fresh screen, and vPhone_Code stays null.
     */
    private void CITY_API() {

        vCountry_name = sessionManager.getCountry_state_city_name().get("country_name");
        vState_name = sessionManager.getCountry_state_city_name().get("state_name");
        vCity_name = sessionManager.getCountry_state_city_name().get("city_name");

        progress_bar.setVisibility(View.VISIBLE);
        StringRequest postReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.GET_STATE_CITY),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(response);

                            // Overwrites the vStatus field that the login flow also uses; this
                            // method doesn't branch on the value.
                            vStatus = obj.getString("status");

                            try {

                                country_dtos = new ArrayList<Country_DTO>();
                                // Without a countrie key, nothing is saved and the digit limit
                                // isn't applied again.
                                if (obj.has("countrie")) {
                                    country_dto = new Country_DTO();

                                    JSONArray jsonArray = obj.getJSONArray("countrie");
                                    // The country and state loops keep going after a match, so a
                                    // later duplicate entry wins; the city loop stops at its first
                                    // match.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        if (jsonObject.getString("sortname").equals(vCountry_name)) {
                                            vCountry_id = jsonObject.getString("country_id");
                                            vPhone_Code = jsonObject.getString("phonecode");

                                            ArrayList<State_DTO> state_dtos = new ArrayList<State_DTO>();
                                            JSONArray jsonArray1 = jsonObject.getJSONArray("state");
                                            State_DTO state_dto = new State_DTO();
                                            for (int j = 0; j < jsonArray1.length(); j++) {
                                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                if (jsonObject1.getString("state_name").equals(vState_name)) {
                                                    vState_id = jsonObject1.getString("states_id");
                                                    state_dtos.add(state_dto);

                                                    ArrayList<City_DTO> city_dtos = new ArrayList<City_DTO>();
                                                    JSONArray jsonArray2 = jsonObject1.getJSONArray("city");
                                                    City_DTO city_dto = new City_DTO();
                                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                                        JSONObject jsonObject2 = jsonArray2.getJSONObject(k);
                                                        if (jsonObject2.getString("city_name").equals(vCity_name)) {
                                                            vCity_id = jsonObject2.getString("city_id");
                                                            city_dtos.add(city_dto);
                                                            break;
                                                        }

                                                    }
                                                }

                                            }
                                        }
                                    }


                                    country_dtos.add(country_dto);
                                    // Saved whether or not a match was found, so the session can
                                    // receive empty ids or ids kept from an earlier match.
                                    sessionManager.setCOUNTRY_STATE_CITY(vCountry_id,vState_id,vCity_id,vPhone_Code);

                                    // Applies the 8 or 10 digit rule again now that getAddress has
                                    // stored the calling code for the current position. For
                                    // example, a session left with 91 gives a 10-digit limit at
                                    // start, and a fix in Kuwait changes it to 8 here.
                                    if (sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim().equalsIgnoreCase("965") || sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim().equalsIgnoreCase("966")) {
                                        edtMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                        mobileNumberCount = 8;
                                    } else {
                                        edtMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                                        mobileNumberCount = 10;
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            if (error != null && error.networkResponse != null) {

                                try {
                                    String body;
                                    body = new String(error.networkResponse.data, "UTF-8");
                                    JSONObject objError = new JSONObject(body);
                                    if (objError.has("message")) {
                                        Toast.makeText(Signin_Activity.this, "" + objError.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (objError.has("error")) {

                                        Toast.makeText(Signin_Activity.this, "" + objError.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                    System.out.println("body..." + body);

                                } catch (UnsupportedEncodingException e) {
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Only the timezone and language are sent; the server returns the full tree and
                // the filtering happens on the device.
                Map<String, String> params = new HashMap<String, String>();
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("language", sessionManager.isLanguage());
                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(postReq);
        } catch (Exception e) {

        }


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the layout and strings are loaded through the
        // context that LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
