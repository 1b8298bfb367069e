/*
 * Driver sign-up screen: it collects name, phone, email and password, colours each field's
 * underline as the input becomes valid, and on submit checks everything again before posting a
 * registration request. When the server answers status "1" it posts a send-OTP request, and on
 * success opens OTP_Enter_Activity with the entered values. Each resume reads a GPS fix and
 * reverse-geocodes it on a background task. A non-empty address triggers a country-list request
 * that picks the dialing code and flag, saves them in SessionManager and sets the phone length
 * rule. The str* fields set in checkCredential, the Firebase token and mobileNumberCount are
 * shared state that the later request callbacks and watchers read.
 */
package com.meltenex.driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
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
 * Registered as the click listener for three views, so onClick dispatches on the view id instead
 * of separate listener objects.
 */
public class Signup_Activity extends AppCompatActivity implements View.OnClickListener {
    public static final int RequestPermissionCode = 1;
    private ImageView imgBack;
    private Button sign_up_action;
    private EditText edt_phone, edt_password, edt_full_name, edt_email;
    private LinearLayout progress_bar;
    private TextView sign_up_header, txt_terms, txt_dont_have_account;
    private SessionManager sessionManager;
    /**
     * Filled only by checkCredential, always trimmed, and read later by the getParams overrides of
     * both network requests, so they hold the values as they were at the moment of submit.
     */
    private String strFullName = "", strEmail = "", strPhoneNumber = "", strPassword = "", OTP_ID = "";
    /**
     * Required phone length, 8 until getCountryList runs; the phone watcher needs an exact match
     * while checkCredential treats it as a minimum.
     */
    private int mobileNumberCount = 8;
    private ArrayList<UserDetailsDTO> userDetailsDTOs;
    private UserDetailsDTO userDetailsDTO;
    /**
     * Underline views under each field; colorAccent marks a valid entry, colorText an empty or
     * invalid one.
     */
    private View v_name, v_mob, v_email, v_pass;
    private TextView tv_contry;
    /**
     * vCountry_name is replaced by the geocoded country code in getAddress; vCountyCode is
     * replaced only when the country list has a matching sortname.
     */
    private String vCountry_name = "KW", vCountyCode = "965";
    private GPSTracker gpsTracker;
    /**
     * Set when the country list contains vCountry_name; decides whether the found code or the
     * 965/KW pair is saved to the session.
     */
    private boolean isCountryAvail = false;
    private ProgressDialog pDialog;
    /**
     * Static handle to the running instance, assigned in onCreate so other classes can reach this
     * screen.
     */
    public static Signup_Activity signup_activity;
    /**
     * Static coordinates written by getCurrentLocation and read by getAddress on the background
     * thread; they stay 0 until a fix is read.
     */
    public static double current_latitude = 0;
    public static double current_longitude = 0;
    /**
     * Written by getAddressTask; an empty value means no geocode result, which skips the country
     * lookup.
     */
    private String vMy_Address = "";
    /**
     * Firebase token; read in onPostResume and again in checkCredential, and registration is sent
     * only when it is non-null and non-empty.
     */
    String token = "";
    private ImageView img_flag;
    /**
     * Flag value handed to Picasso for img_flag; it is set to an empty string when the matched
     * country entry has no "flag" key.
     */
    String vflage = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the location settings screen re-reads the
        // position and repeats the address and country lookup chain.
        getCurrentLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        signup_activity = Signup_Activity.this;
        try {
            // If online, any open Lost_Connection_Activity is closed; if offline, that screen is
            // launched on top, and the sign-up views below are set up either way.
            if (Utility.isConnectingToInternet(Signup_Activity.this)) {
                if (Lost_Connection_Activity.lost_connection_activity != null) {
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }
            } else {
                startActivity(new Intent(Signup_Activity.this, Lost_Connection_Activity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be looked up before click_events attaches listeners to them.
        inti_views();
        click_events();
    }

    private void inti_views() {
        imgBack = findViewById(R.id.imgBack);
        progress_bar = findViewById(R.id.progress_bar);
        sign_up_action = findViewById(R.id.sign_up_action);
        edt_phone = findViewById(R.id.edt_phone);
        edt_password = findViewById(R.id.edt_password);
        edt_full_name = findViewById(R.id.edt_full_name);
        edt_email = findViewById(R.id.edt_email);
        txt_terms = findViewById(R.id.txt_terms);
        txt_dont_have_account = findViewById(R.id.txt_dont_have_account);
        v_name = findViewById(R.id.v_name);
        v_mob = findViewById(R.id.v_mob);
        v_email = findViewById(R.id.v_email);
        v_pass = findViewById(R.id.v_pass);
        tv_contry = findViewById(R.id.tv_contry);
        img_flag = findViewById(R.id.img_flag);
        sign_up_header = findViewById(R.id.header_title);
        sign_up_header.setText(R.string.Sign_up);
        sessionManager = new SessionManager(Signup_Activity.this);
        try {
            // When the session language is "1" the back arrow is rotated 180 degrees so it points
            // the other way.
            if (sessionManager.isLanguage().equals("1")) {
                imgBack.setRotation(180f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both fonts come from the app assets; only txt_dont_have_account uses the bold face.
        Typeface tf_roboto_regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface tf_roboto_bold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        sign_up_action.setTypeface(tf_roboto_regular);
        txt_terms.setTypeface(tf_roboto_regular);
        txt_dont_have_account.setTypeface(tf_roboto_bold);
        sign_up_header.setTypeface(tf_roboto_regular);
        edt_full_name.setTypeface(tf_roboto_regular);
        edt_phone.setTypeface(tf_roboto_regular);
        edt_email.setTypeface(tf_roboto_regular);
        edt_password.setTypeface(tf_roboto_regular);
        tv_contry.setTypeface(tf_roboto_regular);
        // Registered last, after every field it watches has been looked up.
        check_vailidation();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        try {
            // Read on each post-resume, so a token that becomes available later is picked up when
            // the user comes back to this screen.
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives live feedback only: each watcher recolours one underline after every edit and never
     * blocks submission, because checkCredential validates again on tap.
     */
    private void check_vailidation() {
        edt_full_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any single character, a space included, counts as a valid name here;
                // checkCredential trims before checking.
                if (s.length() >= 1) {
                    v_name.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_full_name.requestFocus();
                } else {
                    v_name.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_full_name.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        edt_phone.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Exact equality: with mobileNumberCount 8, seven digits stay colorText and eight
                // turn colorAccent.
                if (s.length() == mobileNumberCount) {
                    v_mob.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_phone.requestFocus();
                } else {
                    v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_phone.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        edt_email.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    if (s.toString().trim().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
                        v_email.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        v_email.setBackgroundColor(getResources().getColor(R.color.colorText));
                        edt_email.requestFocus();
                    }
                } else {
                    v_email.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_email.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        edt_password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Password turns valid at six or more characters, spaces included.
                if (s.length() >= 6) {
                    v_pass.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_password.requestFocus();
                } else {
                    v_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_password.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void click_events() {
        imgBack.setOnClickListener(Signup_Activity.this);
        sign_up_action.setOnClickListener(Signup_Activity.this);
        txt_terms.setOnClickListener(Signup_Activity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                try {
                    // Back finishes the screen only when online; offline it opens
                    // Lost_Connection_Activity and this screen stays underneath.
                    if (Utility.isConnectingToInternet(Signup_Activity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }

                        finish();
                    } else {
                        startActivity(new Intent(Signup_Activity.this, Lost_Connection_Activity.class)); /// Go to Lost Connection Activity
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.sign_up_action:
                try {
                    // Submit uses the same connectivity guard, so validation and the request run
                    // only while online.
                    if (Utility.isConnectingToInternet(Signup_Activity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        checkCredential();
                    } else {
                        startActivity(new Intent(Signup_Activity.this, Lost_Connection_Activity.class)); /// Go to Lost Connection Activity
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.txt_terms:
                // The terms screen opens without any connectivity check.
                startActivity(new Intent(Signup_Activity.this, Tearms_And_conditions_Activity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, phone, email, then password, and stops at the first failure, colouring that
     * underline colorText without any message; only when all pass and a token exists is the
     * registration request sent.
     */
    private void checkCredential() {

        strFullName = edt_full_name.getText().toString().trim();
        strEmail = edt_email.getText().toString().trim();
        strPhoneNumber = edt_phone.getText().toString().trim();
        strPassword = edt_password.getText().toString().trim();
        if (strFullName.isEmpty()) {
            v_name.setBackgroundColor(getResources().getColor(R.color.colorText));
        } else if (strPhoneNumber.length() == 0) {
            v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_phone.requestFocus();
        } else if (strPhoneNumber.length() < mobileNumberCount) {
            v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_phone.requestFocus();
        } else if (strEmail.isEmpty()) {
            v_email.setBackgroundColor(getResources().getColor(R.color.colorText));
        } else if (!strEmail.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
            v_email.setBackgroundColor(getResources().getColor(R.color.colorText));
        } else if (strPassword.length() == 0) {
            v_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_password.requestFocus();
        } else if (strPassword.length() < 6) {
            v_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_password.requestFocus();
        } else {
            // Without a token nothing is sent; the token is fetched again and a toast asks the
            // user to retry, so a second tap can succeed.
            if (token != null && !token.isEmpty() && !token.equals("") && token.length() != 0) {
                checkSignup_API();
            } else {
                try {
                    token = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(Signup_Activity.this, "something is wrong please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the progress bar and POSTs the form to the USER_REGISTER endpoint; Volley delivers the
     * result to these listeners on the main thread.
     */
    private void checkSignup_API() {
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.USER_REGISTER), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Hidden before parsing, so a malformed response body still clears the
                    // progress bar.
                    progress_bar.setVisibility(View.GONE);
                    JSONObject jobj = new JSONObject(response);
                    String message = jobj.getString("message");
                    String status = jobj.getString("status");
                    // Status "1" chains straight into the OTP request, which shows the progress
                    // bar again; status "5" opens the OTP screen with no extras, and every other
                    // status only toasts the server message.
                    if (status.equals("1")) {
                        send_OTP();
                    } else if (status.equals("5")) {
                        Intent intent = new Intent(Signup_Activity.this, OTP_Enter_Activity.class);
                        startActivity(intent);
                    } else if (status.equals("9")) {
                        Toast.makeText(Signup_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("10")) {
                        Toast.makeText(Signup_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else if (status.equals("0")) {
                        Toast.makeText(Signup_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Signup_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    // Only errors carrying a response body are reported: the bytes are decoded as
                    // UTF-8 and parsed as JSON, and "message" is shown in preference to "error";
                    // errors without a response only hide the progress bar.
                    if (error != null && error.networkResponse != null) {
                        String body;
                        //get response body and parse with appropriate encoding
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);

                            if (jsonObject.has("message")) {
                                Toast.makeText(Signup_Activity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {
                                Toast.makeText(Signup_Activity.this, "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("name", strFullName);
                params.put("email_id", strEmail);
                params.put("mobile_number", strPhoneNumber);
                params.put("password", strPassword);
                params.put("time_zone", TimeZone.getDefault().getID());
                // device_type and user_type are sent as the fixed value "1".
                params.put("device_type", "1");
                params.put("device_token", token);
                params.put("user_type", "1");
                params.put("language", sessionManager.isLanguage());
                // Sends the value that getSimCountryCode returns under CALLING_COUNTRY_NAME, which
                // getCountryList keeps current through setSimCountryCode.
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                return params;
            }
        };
        try {
            // The request joins the application-wide queue and runs asynchronously, so this method
            // returns before any response arrives.
            MyApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
        }
    }

    /**
     * Requests an OTP for the entered phone number; on status "1" it passes the form values and
     * the returned otp_id to OTP_Enter_Activity, and any other status toasts the server message.
     */
    private void send_OTP() {
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.USER_SEND_OTP), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                userDetailsDTOs = new ArrayList<>();
                try {
                    progress_bar.setVisibility(View.GONE);
                    JSONObject jobj = new JSONObject(response);
                    String message = jobj.getString("message");
                    String status = jobj.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        userDetailsDTO = new UserDetailsDTO();
                        // If otp_id is absent, getString throws, the catch below prints the trace,
                        // and no navigation happens.
                        OTP_ID = jobj.getString("otp_id");
                        Intent intent = new Intent(Signup_Activity.this, OTP_Enter_Activity.class);
                        // Extras mark the origin of the request ("comefromSignup" true,
                        // "come_form" "Signup") and carry the entered name, email, password and
                        // mobile number.
                        intent.putExtra("comefromSignup",true);
                        intent.putExtra("come_form", "Signup");
                        intent.putExtra("name_signup", strFullName);
                        intent.putExtra("email_signup", strEmail);
                        intent.putExtra("pass_signup", strPassword);
                        intent.putExtra("mobile_number", strPhoneNumber);
                        intent.putExtra("OTP_ID", OTP_ID);
                        startActivity(intent);
                    } else if (status.equals("0")) {
                        Toast.makeText(Signup_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Signup_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    if (error != null && error.networkResponse != null) {
                        String body;
                        //get response body and parse with appropriate encoding
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("message")) {
                                Toast.makeText(Signup_Activity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {
                                Toast.makeText(Signup_Activity.this, "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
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
                String token1 = null;
                try {
                    token1 = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                // Only the phone number, the session country code and the language are posted.
                params.put("mobile_number", strPhoneNumber);
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                params.put("language", sessionManager.isLanguage());
                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
        }
    }

    /**
     * Get Country
     * Description: This method will get the list of the country
     */
    private void getCountryList() {
        // POSTs the timezone and language to GET_STATE_CITY_NEW and scans the "countrie" array for
        // the entry whose sortname matches the geocoded vCountry_name.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.GET_STATE_CITY_NEW), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {

                        try {
                            // With no "countrie" array the method returns, leaving the earlier
                            // code, flag, session values and length rule as they were.
                            if (!jsonObject.has("countrie")) {
                                return;
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("countrie");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                // Case-insensitive and first match wins: a geocoded "KW" matches a
                                // sortname of "kw", and the loop stops there. If the geocoder gave
                                // null, nothing matches and the 965/KW pair is saved.
                                if (jsonObject1.getString("sortname").equalsIgnoreCase(vCountry_name)) {
                                    vCountyCode = jsonObject1.getString("phonecode");
                                    if (jsonObject1.has("flag")) {
                                        vflage = jsonObject1.getString("flag");
                                    } else {
                                        vflage = "";
                                    }

                                    isCountryAvail = true;
                                    break;
                                }
                            }

                            if (isCountryAvail) {
                                sessionManager.setSimCountryCode(vCountyCode, vCountry_name);
                            } else {
                                sessionManager.setSimCountryCode("965", "KW");
                            }

                            // Only languages "0" and "1" update the label, both to "+" plus the
                            // code plus a colon, for example "+965:".
                            if (sessionManager.isLanguage().equals("1")) {
                                tv_contry.setText("+" + vCountyCode + ":");
                            } else if (sessionManager.isLanguage().equals("0")) {
                                tv_contry.setText("+" + vCountyCode + ":");
                            }

                            try {
                                // Any failure loading the flag is caught, so the phone length
                                // setup below still runs.
                                Picasso.with(Signup_Activity.this).load(vflage).into(img_flag);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Codes 965 and 966 cap input at 8 digits and require 8; every other
                            // code uses 10. The new filter array replaces any filters already set
                            // on edt_phone.
                            if (vCountyCode.trim().equalsIgnoreCase("965") || vCountyCode.trim().equalsIgnoreCase("966")) {
                                edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                mobileNumberCount = 8;
                                return;
                            } else {
                                edt_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                                mobileNumberCount = 10;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Same error handling as the other requests, but with no progress bar to hide.
                    if (error != null && error.networkResponse != null) {
                        String body;
                        //get response body and parse with appropriate encoding
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("message")) {
                                Toast.makeText(Signup_Activity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {
                                Toast.makeText(Signup_Activity.this, "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("language", sessionManager.isLanguage());
                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
        }
    }

    /**
     * Get Current Location
     * Description: This method will get current location of the users
     */
    public void getCurrentLocation() {
        // A new tracker is built on every call, so each resume takes a fresh reading.
        gpsTracker = new GPSTracker(Signup_Activity.this);

        // check if GPS enabled
        if (gpsTracker.canGetLocation()) {
            current_latitude = gpsTracker.getLatitude();
            current_longitude = gpsTracker.getLongitude();

            // Geocoding blocks, so it runs in getAddressTask off the main thread.
            new getAddressTask().execute();
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Get Address From Location
     *
     * @return address
     */
    public String getAddress() {
        // Runs on the background thread: it geocodes the static coordinates for one result,
        // overwrites vCountry_name and stores country, state and city in the session as side
        // effects, and returns the address line, the locality when that line is blank, or an empty
        // string on no result or any exception.
        String address = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(current_latitude, current_longitude, 1);
            System.out.println("address.." + addresses.toString());
            if (addresses.size() > 0) {
                String streetAddress, localtiy, vState;
                streetAddress = addresses.get(0).getAddressLine(0);
                // A null address line becomes empty so the trim below does not throw.
                if (streetAddress == null) {
                    streetAddress = "";
                }
                try {
                    localtiy = addresses.get(0).getLocality();
                } catch (Exception e) {
                    localtiy = "";
                }
                try {
                    vState = addresses.get(0).getAdminArea();
                } catch (Exception e) {
                    vState = "";
                }
                try {
                    // An ISO-style code such as "KW"; getCountryList compares it with each
                    // sortname.
                    vCountry_name = addresses.get(0).getCountryCode();
                } catch (Exception e) {
                }
                try {
                    sessionManager.setCOUNTRY_STATE_CITY_NAME(vCountry_name, vState, localtiy);
                } catch (Exception e) {
                }
                // A blank line falls back to the locality, which may itself be null; onPostExecute
                // turns null into an empty string.
                address = streetAddress.trim().length() == 0 ? addresses.get(0).getLocality() : streetAddress;
            }
        } catch (IOException e) {
            // The geocoder throws IOException when its service or the network is unavailable; the
            // method then returns an empty string.
            System.out.println("IOException " + e.getMessage());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return address;
    }

    /**
     * Get Address Task
     * Description: This is a async task method which will call after locating current location
     */
    private class getAddressTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... param) {
            // Stored in the field as well as returned, and onPostExecute reads the field.
            vMy_Address = getAddress();
            return vMy_Address;
        }

        @Override
        protected void onPostExecute(String myAddress) {
            super.onPostExecute(myAddress);
            try {
                System.out.println("My Address..." + vMy_Address);
            } catch (Exception e) {
            }
            // Null is turned into an empty string, so only a real address goes on to request the
            // country list; with no address the default 965/KW settings stay.
            if (vMy_Address == null) {
                vMy_Address = "";
            }
            if (vMy_Address.length() > 0) {
                getCountryList();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context passed to the superclass is the one LocaleHelper.onAttach returns, so every
        // resource lookup in this activity goes through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
