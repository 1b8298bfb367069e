/*
 * Collects a mobile number, checks its length, and asks the server for an OTP, either to recover a
 * password or to register a new number; on success it opens OTP_Enter_Activity with the returned
 * OTP id. onCreate reads intent extras that pick the mode, and init_views wires the views. The
 * send button goes through checkCredential, which either reopens the OTP screen, calls
 * send_OTP_New_mobile or calls send_OTP. The requests share state through fields: strPhoneNumber
 * is captured before sending and read in getParams, while OTP_ID and is_submit are set by a
 * successful reply. Status codes 2 to 4 end the session, locally or through checkLogoutAPI.
 */
package com.meltenex.driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.utility.Utility;
import com.meltenex.driver.webservice.Constant;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Forgot_Password_Activity extends AppCompatActivity {

    private ProgressDialog pDialog;
    /**
     * Points at the live instance from onCreate until onDestroy, and is cleared only while it
     * still refers to this instance, so destroying an older instance leaves a newer one's
     * reference in place.
     */
    public static Forgot_Password_Activity forgot_password_activity;

    private Button btn_otp;
    private ImageView btn_back;
    private TextView header_forgot_password, tv_enter_mobile;
    private EditText edt_mobile_number;
    private LinearLayout progress_bar;
    private View v_mob;

    private SessionManager sessionManager;

    /**
     * Passed through unchanged to OTP_Enter_Activity; getStringExtra returns null for an absent
     * extra, so these can hold null despite the empty-string start.
     */
    private String comefromAcc = "", comefromsign = "";
    /**
     * Filled from the server's otp_id on a successful request and reused when the user taps the
     * button again after coming back.
     */
    private String OTP_ID = "";
    private String strPhoneNumber = "";

    private String vCountry = "";
    private boolean vCountry_Change = false;

    /**
     * Only send_OTP sets this, after a status "1" reply; from then on onResume locks the number
     * field and checkCredential reopens the OTP screen instead of asking for another OTP.
     */
    private boolean is_submit = false;
    /**
     * Exact digit count a number must reach; init_views sets it to 8 when the SIM calling code is
     * 965 or 966 and to 10 otherwise, and the same value caps the field's length.
     */
    private int mobileNumberCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // Assigned before any other setup, so the static reference exists even if the connectivity
        // check below throws.
        forgot_password_activity = Forgot_Password_Activity.this;

        try {
            // When online, any open Lost_Connection_Activity is closed; when offline, that screen
            // is launched on top, and setup below continues in either case.
            if (Utility.isConnectingToInternet(Forgot_Password_Activity.this)) {
                if (Lost_Connection_Activity.lost_connection_activity != null) {
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }
            } else {
                Intent intent = new Intent(Forgot_Password_Activity.this, Lost_Connection_Activity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getIntent() != null) {
            comefromAcc = getIntent().getStringExtra("comeFromacc");
            comefromsign = getIntent().getStringExtra("comefrom_sign");
            // COUNTRY_CHANGE selects the change-number flow: it changes the header here and routes
            // checkCredential to send_OTP_New_mobile.
            vCountry_Change = getIntent().getBooleanExtra("COUNTRY_CHANGE", false);
            vCountry = getIntent().getStringExtra("Country_Code");
        }

        init_views();
    }

    private void init_views() {
        btn_otp = findViewById(R.id.btn_otp);
        btn_back = findViewById(R.id.imgBack);
        progress_bar = findViewById(R.id.progress_bar);
        header_forgot_password = findViewById(R.id.header_title);

        // Header text follows the mode: number change versus forgotten password.
        if (vCountry_Change) {
            header_forgot_password.setText(getResources().getString(R.string.Mobile_Number_Change));
        } else {
            header_forgot_password.setText(R.string.forgot_password);
        }
        tv_enter_mobile = findViewById(R.id.tv_enter_mobile);
        edt_mobile_number = findViewById(R.id.edt_mobile_number);
        v_mob = findViewById(R.id.v_mob);


        // The same Roboto face is applied to all four text views so the screen renders in one
        // font.
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        header_forgot_password.setTypeface(roboto_regular);
        tv_enter_mobile.setTypeface(roboto_regular);
        edt_mobile_number.setTypeface(roboto_regular);
        btn_otp.setTypeface(roboto_regular);


        sessionManager = new SessionManager(Forgot_Password_Activity.this);

        try {
            // Right-to-left language: mirror the back arrow
            if (sessionManager.isLanguage().equals("1")) {
                // A language value of "1" marks a right-to-left language; turning the arrow 180
                // degrees makes it point the other way.
                btn_back.setRotation(180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        btn_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Connectivity is checked again at tap time because the network may have
                    // dropped since onCreate.
                    if (Utility.isConnectingToInternet(Forgot_Password_Activity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        checkCredential();
                    } else {
                        Intent intent = new Intent(Forgot_Password_Activity.this, Lost_Connection_Activity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen; no request is cancelled, so a reply that is already on
                // its way is still handled.
                finish();
            }
        });


        // The calling code stored from the SIM sets the length rule, e.g. "965" gives a filter of
        // 8 and mobileNumberCount 8, while "91" gives 10 and 10.
        if (sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim().equalsIgnoreCase("965") ||sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim().equalsIgnoreCase("966")) {
            // setFilters replaces the field's filter array, so this length filter is the only
            // filter on the field.
            edt_mobile_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            mobileNumberCount = 8;
        } else {
            edt_mobile_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            mobileNumberCount = 10;
        }

        // The watcher reads mobileNumberCount on each edit, so it sees the value chosen just
        // above.
        Check_Edt_vailidations();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs when the user returns from the OTP screen after a successful send_OTP; the number
        // can no longer be edited and the button shows the OTP label.
        if (is_submit) {
            edt_mobile_number.setEnabled(false);
            btn_otp.setText(getResources().getString(R.string.OTP));
        }

    }

    private void Check_Edt_vailidations() {

        edt_mobile_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter stops input beyond mobileNumberCount, so equality means the
                // field is full; e.g. with a count of 8, the eighth digit turns the underline to
                // the accent colour and deleting one turns it back.
                if (s.length() == mobileNumberCount) {
                    v_mob.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_mobile_number.requestFocus();
                } else {
                    v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_mobile_number.requestFocus();
                }
            }
        });
    }

    /**
     * Decides what the button does: short or empty input only recolours the underline and
     * refocuses the field, with no message; full input either reopens the OTP screen or starts one
     * of the two OTP requests.
     */
    private void checkCredential() {

        // Stored in a field because getParams and the success handlers read it later, after this
        // method has returned.
        strPhoneNumber = edt_mobile_number.getText().toString().trim();

        if (strPhoneNumber.length() == 0) {
            v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_mobile_number.requestFocus();
        } else if (strPhoneNumber.length() < mobileNumberCount) {
            v_mob.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_mobile_number.requestFocus();
        } else if (is_submit) {

            // Reuses the OTP_ID from the earlier reply, so no new OTP request is made.
            Intent intent = new Intent(Forgot_Password_Activity.this, OTP_Enter_Activity.class);
            intent.putExtra("comeFroAcc", comefromAcc);
            intent.putExtra("comefromforgot", true);
            intent.putExtra("comefromsign", comefromsign);
            intent.putExtra("mobile_number", strPhoneNumber);
            intent.putExtra("OTP_ID", OTP_ID);
            startActivity(intent);

        } else if (vCountry_Change) {
            // The change-number flow uses a different endpoint and different extras; see
            // send_OTP_New_mobile.
            send_OTP_New_mobile();
        } else {
            send_OTP();
        }

    }


    /**
     * Sends a verification OTP to the entered mobile number.
     */
    private void send_OTP() {
        // Shown until either callback hides it; the button stays enabled, so another tap while
        // this is visible sends another request.
        progress_bar.setVisibility(View.VISIBLE);

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.FORGOT_PASSWORD), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    progress_bar.setVisibility(View.GONE);

                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws if "message" is absent; the catch below then swallows it
                    // and nothing else happens for that reply.
                    String message = jsonObject.getString("message");

                    // A reply without "status" leaves it empty, which falls through to the final
                    // branch and shows the message.
                    String status = "";
                    if (jsonObject.has("status"))
                        status = jsonObject.getString("status");

                    if (status.equals("1")) {

                        // OTP_ID is stored and is_submit is set before the next screen opens, so
                        // onResume and later taps can rely on both.
                        OTP_ID = jsonObject.getString("otp_id");
                        is_submit = true;
                        Intent intent = new Intent(Forgot_Password_Activity.this, OTP_Enter_Activity.class);
                        intent.putExtra("comeFroAcc", comefromAcc);
                        intent.putExtra("comefromforgot", true);
                        intent.putExtra("comefromsign", comefromsign);
                        intent.putExtra("mobile_number", strPhoneNumber);
                        intent.putExtra("OTP_ID", OTP_ID);
                        startActivity(intent);

                    } else if (status.equals("2")) {
                        // Status "2" clears the session on the device only, while "3" and "4" go
                        // through checkLogoutAPI, which logs out on the server first.
                        sessionManager.logOut();
                    } else if (status.equals("3")) {
                        try {
                            checkLogoutAPI();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("4")) {

                        try {
                            checkLogoutAPI();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("0")) {
                        Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    // Errors that carry a body, such as HTTP error replies, are parsed as JSON,
                    // and "message" is preferred over "error"; errors with no network response,
                    // such as timeouts, only hide the progress bar.
                    if (error != null) {
                        if (error.networkResponse != null) {

                            try {
                                // A body that is not JSON makes the JSONObject constructor throw,
                                // which the outer catch swallows, so no toast is shown.
                                String body = new String(error.networkResponse.data, "UTF-8");

                                JSONObject jsonObject = new JSONObject(body);

                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");

                                    Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();

                                } else if (jsonObject.has("error")) {

                                    String message = jsonObject.getString("error");

                                    Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("body..." + body);


                            } catch (UnsupportedEncodingException e1) {

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {
            // Volley calls this when it builds the request body, after this method has returned,
            // so the values are read at that moment.
            @Override
            protected Map<String, String> getParams() {

                String device_token = null;

                try {
                    device_token = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_number", strPhoneNumber);
                // Fixed user type "1" for every forgot-password request from this screen.
                params.put("user_type", "1");
                // Same SIM calling code that chose the length rule in init_views.
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                params.put("language", sessionManager.isLanguage());
                return params;
            }

        };

        try {
            // Queued on the application-wide Volley queue; the reply arrives later in the
            // listeners above.
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
        }
    }

    /**
     * Change-number variant: it posts to USER_SEND_OTP without user_type, does not set is_submit,
     * and on success tells OTP_Enter_Activity it came from the change-number flow and passes the
     * country code read from the intent.
     */
    private void send_OTP_New_mobile() {
        progress_bar.setVisibility(View.VISIBLE);

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.USER_SEND_OTP), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    progress_bar.setVisibility(View.GONE);

                    JSONObject jsonObject = new JSONObject(response);

                    String message = jsonObject.getString("message");

                    // Unlike send_OTP, a missing "status" throws here, and the catch below
                    // swallows it, so such a reply shows nothing.
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {

                        OTP_ID = jsonObject.getString("otp_id");

                        Intent intent = new Intent(Forgot_Password_Activity.this, OTP_Enter_Activity.class);
                        intent.putExtra("mobile_number", strPhoneNumber);
                        intent.putExtra("OTP_ID", OTP_ID);
                        intent.putExtra("ComeFromChangeMobileNum", true);
                        // Extras are looked up by exact string, including case, so these key
                        // spellings are part of the hand-off to OTP_Enter_Activity.
                        intent.putExtra("COuntry_Code", vCountry);
                        startActivity(intent);

                    } else if (status.equals("2")) {
                        sessionManager.logOut();
                    } else if (status.equals("3")) {
                        checkLogoutAPI();
                    } else if (status.equals("4")) {
                        checkLogoutAPI();
                    } else if (status.equals("0")) {
                        Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    if (error != null) {
                        if (error.networkResponse != null) {

                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");

                                JSONObject jsonObject = new JSONObject(body);

                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");

                                    Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();

                                } else if (jsonObject.has("error")) {

                                    String message = jsonObject.getString("error");

                                    Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("body..." + body);


                            } catch (UnsupportedEncodingException e1) {

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                String device_token = null;

                try {
                    device_token = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_number", strPhoneNumber);
                // The country code comes from the SIM value in the session, not from vCountry,
                // which only travels to the next screen.
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                params.put("language", sessionManager.isLanguage());
                return params;
            }

        };

        try {
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference from being cleared when an older
        // instance is destroyed.
        if (forgot_password_activity == this) {
            forgot_password_activity = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity is set up, so resources
        // are resolved through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Logs the stored user out on the server; only a status "1" reply clears the local session and
     * closes the screens, and any other reply just shows the message.
     */
    private void checkLogoutAPI() {
        progress_bar.setVisibility(View.VISIBLE);

        final StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.LOGOUT), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    progress_bar.setVisibility(View.GONE);

                    JSONObject jsonObject = new JSONObject(response);

                    String message = jsonObject.getString("message");

                    String status = "";
                    if (jsonObject.has("status"))
                        status = jsonObject.getString("status");

                    if (status.equals("1")) {
                        sessionManager.logOut();
                        // finishAffinity closes this activity and every activity below it in the
                        // task that shares its affinity, so the user is not left on screens that
                        // need a session.
                        finishAffinity();
                    } else {
                        Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    if (error != null) {
                        if (error.networkResponse != null) {

                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");

                                JSONObject jsonObject = new JSONObject(body);

                                if (jsonObject.has("message")) {
                                    String message = jsonObject.getString("message");

                                    Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();

                                } else if (jsonObject.has("error")) {

                                    String message = jsonObject.getString("error");

                                    Toast.makeText(Forgot_Password_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("body..." + body);


                            } catch (UnsupportedEncodingException e1) {

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from the parent detail saved in the session.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("language", sessionManager.isLanguage());
                return params;
            }

        };

        try {
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
        }
    }


}
