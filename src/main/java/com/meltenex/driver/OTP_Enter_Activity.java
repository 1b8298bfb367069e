/*
 * Verifies a one-time code that the user types for one of several account flows, chosen by boolean
 * extras on the launching Intent. onCreate copies those extras into fields, then the OtpView's
 * completion callback stores the typed code and posts it with Volley to the verify endpoint. On
 * status "1", the flags are checked in a fixed order (signup, forgot password, sign-in, mobile
 * change); the first flag that is true picks the next screen, and the mobile-change case goes on
 * to a profile update that writes the new number into SessionManager. A resend request can replace
 * the stored code id that the verify request later sends, and every request shows progress_bar
 * until its callback hides it.
 */
package com.meltenex.driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.utility.OnOtpCompletionListener;
import com.meltenex.driver.utility.OtpView;
import com.meltenex.driver.utility.Utility;
import com.meltenex.driver.webservice.Constant;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The activity itself is the click listener and the OTP-completion listener, so every callback
 * that init_views and setListeners register comes back to this instance.
 */
public class OTP_Enter_Activity extends AppCompatActivity implements View.OnClickListener, OnOtpCompletionListener {
    private OtpView otpView;
    private TextView txt_otp;
    /**
     * Sent as "mobile_number" by the resend and verify requests, as "mobile" by the profile
     * update, and passed on to New_Password_Activity; getStringExtra returns null when the extra
     * is absent, which replaces the empty default.
     */
    private String Mobile_Signup = "";
    /**
     * Starts as the "OTP_ID" extra and is overwritten whenever a resend answers with status "1",
     * so a verify sent after a resend carries the newest id.
     */
    private String OTP_ID_SIGNUP = "";
    private String sFULL_NAME = "";
    private String sEMAIL = "";
    private String sPASSWORD = "";
    private SessionManager sessionManager;
    /**
     * Filled in onOtpCompleted just before verifyOTPAPI; getParams reads it only when Volley
     * builds the request body.
     */
    private String EDT_OTP = "";
    private ProgressDialog pDialog;
    /**
     * After a successful verify these flags are tested in the order signup, forgot, sign-in,
     * change mobile, and the first one that is true wins; if all are false, success only hides the
     * progress bar.
     */
    boolean comefromsignup, comefromforgot, vCome_Signin_OTP, ComeFromChangeMobileNum;
    /**
     * vCountry_code is sent only by the profile update, while resend and verify send the session's
     * stored country code; comeFacc and comeFsign are only forwarded to New_Password_Activity.
     */
    private String vCountry_code = "", comeFacc = "", comeFsign = "";
    private UserDetailsDTO userDetailsDTO;
    private ArrayList<UserDetailsDTO> userDetailsDTOs;
    /**
     * Made visible when each request starts and hidden as the first step of both its success and
     * error callbacks.
     */
    private LinearLayout progress_bar;
    private ImageView imgBack;
    private TextView header_otp_enter, txt_did_get_sms, txt_send_again, txt_valid_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_enter);
        try {
            // When online, the lost-connection screen is closed through its static reference; when
            // offline, it is opened on top. Setup of this activity continues in both cases.
            if (Utility.isConnectingToInternet(OTP_Enter_Activity.this)) {
                if (Lost_Connection_Activity.lost_connection_activity != null) {
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }
            } else {
                Intent intent = new Intent(OTP_Enter_Activity.this, Lost_Connection_Activity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Missing boolean extras fall back to false, so a launch with no flag set leaves every
            // routing branch off.
            if (getIntent() != null) {
                comeFacc = getIntent().getStringExtra("comeFroAcc");
                comeFsign = getIntent().getStringExtra("come_form");
                comefromsignup = getIntent().getBooleanExtra("comefromSignup", false);
                comefromforgot = getIntent().getBooleanExtra("comefromforgot", false);
                OTP_ID_SIGNUP = getIntent().getStringExtra("OTP_ID");
                Mobile_Signup = getIntent().getStringExtra("mobile_number");
                sFULL_NAME = getIntent().getStringExtra("name_signup");
                sEMAIL = getIntent().getStringExtra("email_signup");
                sPASSWORD = getIntent().getStringExtra("pass_signup");
                vCountry_code = getIntent().getStringExtra("COuntry_Code");
                vCome_Signin_OTP = getIntent().getBooleanExtra("comefromSignin", false);
                ComeFromChangeMobileNum = getIntent().getBooleanExtra("ComeFromChangeMobileNum", false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init_views must run first because setListeners uses the otpView reference that it looks
        // up.
        init_views();
        setListeners();
    }

    private void init_views() {
        otpView = findViewById(R.id.edt_otp);
        progress_bar = findViewById(R.id.progress_bar);
        txt_otp = findViewById(R.id.txt_otp);
        txt_valid_otp = findViewById(R.id.txt_valid_otp);
        txt_did_get_sms = findViewById(R.id.txt_did_get_sms);
        txt_send_again = findViewById(R.id.txt_send_again);
        header_otp_enter = findViewById(R.id.header_title);
        header_otp_enter.setText(R.string.OTP);
        imgBack = findViewById(R.id.imgBack);
        Typeface wf = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface wf_bold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        txt_send_again.setTypeface(wf_bold);
        txt_did_get_sms.setTypeface(wf);
        header_otp_enter.setTypeface(wf);
        txt_valid_otp.setTypeface(wf);
        txt_otp.setTypeface(wf);
        txt_otp.setTextColor(getResources().getColor(R.color.colorBorder));
        sessionManager = new SessionManager(OTP_Enter_Activity.this);
        try {
            // Language value "1" turns the back arrow through 180 degrees to mirror it; any
            // exception here, such as a null language value, is caught and the arrow keeps its
            // default direction.
            if (sessionManager.isLanguage().equals("1")) {
                imgBack.setRotation(180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the back arrow and the resend text are registered, so onClick handles only those
        // two ids.
        imgBack.setOnClickListener(OTP_Enter_Activity.this);
        txt_send_again.setOnClickListener(this);
    }

    private void setListeners() {
        // Once this is registered, onOtpCompleted fires when the OtpView reports a full code, and
        // each completion sends a new verify request.
        otpView.setOtpCompletionListener(this);
    }

    @Override
    public void onOtpCompleted(String otp) {
        // The field is filled from the view's trimmed text, not from the callback argument.
        EDT_OTP = otpView.getText().toString().trim();
        verifyOTPAPI();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The back arrow runs the same connectivity check as onCreate and then always finishes,
        // whether or not the lost-connection screen was opened.
        if (i == R.id.imgBack) {
            try {
                if (Utility.isConnectingToInternet(OTP_Enter_Activity.this)) {
                    if (Lost_Connection_Activity.lost_connection_activity != null) {
                        Lost_Connection_Activity.lost_connection_activity.finish();
                    }
                } else {
                    Intent intent = new Intent(OTP_Enter_Activity.this, Lost_Connection_Activity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else if (i == R.id.txt_send_again) {
            try {
                if (Utility.isConnectingToInternet(OTP_Enter_Activity.this)) {
                    if (Lost_Connection_Activity.lost_connection_activity != null) {
                        Lost_Connection_Activity.lost_connection_activity.finish();
                    }
                } else {
                    Intent intent = new Intent(OTP_Enter_Activity.this, Lost_Connection_Activity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Asks for confirmation before resending; only the positive button calls resendOTPAPI,
            // and the negative listener is empty.
            new FancyAlertDialog.Builder(OTP_Enter_Activity.this)
                    .setTitle(getResources().getString(R.string.resend_otp))
                    .setBackgroundColor(Color.parseColor("#197FBF"))  //Don't pass R.color.colorvalue
                    .setMessage(getResources().getString(R.string.resend_message))
                    .setNegativeBtnText(getResources().getString(R.string.no))
                    .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                    .setPositiveBtnText(getResources().getString(R.string.yes))
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.info, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            resendOTPAPI();
                        }
                    })
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    })
                    .build();
        }
    }

    private void resendOTPAPI() {
        // The indicator stays visible until one of the two callbacks below runs.
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.RESEND_OTP),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Hidden before parsing, so a malformed body that throws still clears
                            // the indicator.
                            progress_bar.setVisibility(View.GONE);
                            JSONObject object = new JSONObject(response);
                            String message = object.getString("message");
                            String status = object.getString("status");
                            // Success gives no toast and only swaps in the new code id; any other
                            // status shows the server message.
                            if (status.equals("1")) {
                                OTP_ID_SIGNUP = object.getString("otp_id");
                            } else if (status.equals("0")) {
                                Toast.makeText(OTP_Enter_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OTP_Enter_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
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
                            // Volley leaves networkResponse null when no HTTP reply arrived, for
                            // example on a timeout, so then only the indicator is hidden and no
                            // toast appears.
                            NetworkResponse response = error != null ? error.networkResponse : null;
                            if (error != null && response != null) {
                                try {
                                    // The error body is decoded as UTF-8 JSON; "message" is shown
                                    // in preference to "error", and a body with neither key shows
                                    // nothing.
                                    String body = new String(error.networkResponse.data, "UTF-8");
                                    JSONObject jobjerror = new JSONObject(body);
                                    if (jobjerror.has("message")) {
                                        Toast.makeText(OTP_Enter_Activity.this, "" + jobjerror.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (jobjerror.has("error")) {
                                        Toast.makeText(OTP_Enter_Activity.this, "" + jobjerror.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                    System.out.println("body..." + body);
                                } catch (UnsupportedEncodingException e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }) {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_number", Mobile_Signup);
                // The country code comes from the session map under key CALLING_COUNTRY_NAME, not
                // from the vCountry_code extra.
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                params.put("language", sessionManager.isLanguage());
                return params;
            }

        };
        try {
            // Any exception thrown while queueing is caught here, and the request is not sent.
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {

        }

    }

    private void verifyOTPAPI() {
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.VERIFY_OTP),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject object = new JSONObject(response);
                            String message = object.getString("message");
                            String status = object.getString("status");
                            // Only status "1" moves the flow on; each branch that opens a new
                            // screen also finishes this one so that Back does not return to code
                            // entry.
                            if (status.equals("1")) {
                                if (comefromsignup) {
                                    Intent intent = new Intent(OTP_Enter_Activity.this, UnderProcess_Activity.class);
                                    startActivity(intent);
                                    // The signup screen is closed through its static reference as
                                    // well, so that Back from UnderProcess_Activity cannot reach
                                    // it.
                                    if (Signup_Activity.signup_activity != null) {
                                        Signup_Activity.signup_activity.finish();
                                    }
                                    finish();
                                } else if (comefromforgot) {
                                    // The forgot-password flow carries the mobile number and both
                                    // origin markers forward, so the new-password screen knows
                                    // whose password to set and where it was opened from.
                                    Intent intent = new Intent(OTP_Enter_Activity.this, New_Password_Activity.class);
                                    intent.putExtra("comeacc", comeFacc);
                                    intent.putExtra("comesign", comeFsign);
                                    intent.putExtra("mobile_number", Mobile_Signup);
                                    startActivity(intent);
                                    finish();
                                } else if (vCome_Signin_OTP) {
                                    Intent intent = new Intent(OTP_Enter_Activity.this, Signin_Activity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (ComeFromChangeMobileNum) {
                                    // The mobile-change flow stays on this screen and chains into
                                    // the profile update; the activity finishes only if that
                                    // update succeeds.
                                    UPDATE_PROFILE_API();
                                }
                            } else if (status.equals("0")) {
                                // Status "0" recolours the OtpView lines to mark the code as
                                // rejected and toasts the server message; the entered digits are
                                // left in place.
                                otpView.setLineColor(getResources().getColor(R.color.colorText));
                                Toast.makeText(OTP_Enter_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OTP_Enter_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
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
                            NetworkResponse response = error != null ? error.networkResponse : null;
                            if (error != null && response != null) {
                                try {
                                    String body = new String(error.networkResponse.data, "UTF-8");
                                    JSONObject jobjerror = new JSONObject(body);
                                    if (jobjerror.has("message")) {
                                        Toast.makeText(OTP_Enter_Activity.this, "" + jobjerror.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (jobjerror.has("error")) {
                                        Toast.makeText(OTP_Enter_Activity.this, "" + jobjerror.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                    System.out.println("body..." + body);
                                } catch (UnsupportedEncodingException e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }) {

            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_number", Mobile_Signup);
                params.put("otp", EDT_OTP);
                params.put("otp_id", OTP_ID_SIGNUP);
                // The user type is fixed at "1" here and in the profile update.
                params.put("user_type", "1");
                // This uses the same session country code as the resend request, so the two
                // requests for one number stay consistent.
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                params.put("language", sessionManager.isLanguage());
                return params;
            }

        };
        try {
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {

        }

    }

    private void UPDATE_PROFILE_API() {
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.UPDATE_PROFILE),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The list is recreated on every response and nothing is added to it here.
                        userDetailsDTOs = new ArrayList<>();
                        try {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject object = new JSONObject(response);
                            // This first DTO carries only the status; on success it is replaced by
                            // the stored session details.
                            userDetailsDTO = new UserDetailsDTO();
                            userDetailsDTO.setStatus(object.has("status") ? object.getString("status") : "");
                            String message = object.getString("message");
                            // A missing "status" becomes an empty string, which matches none of
                            // the listed codes and falls through to the final toast.
                            String status = object.has("status") ? object.getString("status") : "";
                            if (status.equals("1")) {
                                // A merge: only mobile and country_code are taken from the
                                // response's "user" object, every other stored field stays, and a
                                // missing key stores an empty string.
                                userDetailsDTO = sessionManager.getParentDetail();
                                JSONObject jsonObject = object.getJSONObject("user");
                                userDetailsDTO.setMobile(jsonObject.has("mobile") ? jsonObject.getString("mobile") : "");
                                userDetailsDTO.setCountry_code(jsonObject.has("country_code") ? jsonObject.getString("country_code") : "");
                                // The stored details are saved back to the session, so later
                                // screens read the new number.
                                sessionManager.setUserDetail(userDetailsDTO);
                                // On a successful change the Forgot_Password_Activity instance is
                                // also finished if its static reference is set, and then this
                                // screen closes.
                                if (Forgot_Password_Activity.forgot_password_activity != null) {
                                    Forgot_Password_Activity.forgot_password_activity.finish();
                                }
                                finish();
                            } else if (status.equals("5") || status.equals("6")) {
                                // no message for these statuses
                            } else if (status.equals("0")) {
                                Toast.makeText(OTP_Enter_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(OTP_Enter_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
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
                            NetworkResponse response = error != null ? error.networkResponse : null;
                            if (error != null && response != null) {
                                try {
                                    String body = new String(error.networkResponse.data, "UTF-8");
                                    JSONObject jobjerror = new JSONObject(body);
                                    if (jobjerror.has("message")) {
                                        Toast.makeText(OTP_Enter_Activity.this, "" + jobjerror.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (jobjerror.has("error")) {
                                        Toast.makeText(OTP_Enter_Activity.this, "" + jobjerror.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                    System.out.println("body..." + body);
                                } catch (UnsupportedEncodingException e) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }) {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() {
                String regId = null;
                try {
                    regId = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!(regId == null || regId.isEmpty() || regId.length() == 0 || regId.equals(""))) {
                }
                Map<String, String> params = new HashMap<String, String>();
                // The identity fields come from the session's stored details, while mobile is the
                // newly verified number and country_code is the intent extra.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("name", sessionManager.getParentDetail().getName());
                params.put("language", sessionManager.isLanguage());
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                // The device's default zone id is sent, for example "Asia/Kolkata", and not a
                // numeric offset.
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("country_code", vCountry_code);
                params.put("mobile", Mobile_Signup);
                params.put("email_id", sessionManager.getParentDetail().getEmail_id());
                params.put("user_type", "1");
                return params;
            }

        };
        // As with the other requests, a failure to queue is caught and no request goes out.
        try {
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before any resources load, so strings and
        // layouts use the language the app has selected.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
