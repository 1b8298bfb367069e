/*
 * Lets a user set a new password, either after account recovery or from account settings, and
 * sends it to the server. On creation it checks connectivity, reads the mobile number and a mode
 * flag from the launching intent, and labels the save button by whether "comeacc" was passed. Text
 * watchers recolor an underline view as each field reaches six characters. Tapping save re-checks
 * connectivity, validates both fields, then posts a NEW_PASSWORD request through Volley. The
 * response status picks what comes next: on success the button label chooses between the account
 * info and sign-in screens, while statuses 2, 3 and 4 end the session locally or through the
 * LOGOUT request.
 */
package com.meltenex.driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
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

public class New_Password_Activity extends AppCompatActivity implements View.OnClickListener {
    private SessionManager sessionManager;
    /**
     * Filled from intent extras in onCreate; getStringExtra returns null for an absent extra, so
     * accCome is null exactly when the caller did not pass "comeacc", and that null test picks the
     * sign-in mode.
     */
    private String accCome = "", accsignn = "", mobile_num_come = "";
    private TextView tv_new_pass_header, tv_enter_mobile;
    private ImageView btn_back;
    private Button btn_save;
    private LinearLayout progress_bar;
    private ProgressDialog pDialog;
    private EditText edt_new_password, edt_retype_password;
    /**
     * Set by checkCredential and read later by getParams when Volley builds the request body, so
     * validation must run before NewPass_API for the right values to be sent.
     */
    private String str_new_pass = "", str_retype_pass = "";
    /**
     * Underline views for the new and retyped password fields; their background color shows
     * whether each field meets the six-character minimum.
     */
    private View v_n_pass, v_o_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        sessionManager = new SessionManager(New_Password_Activity.this);
        //        Chack Network Connection
        try {
            // When online, any open Lost_Connection_Activity instance is closed; when offline that
            // screen is started, but this activity still goes on to build its views below.
            if (Utility.isConnectingToInternet(New_Password_Activity.this)) {
                if (Lost_Connection_Activity.lost_connection_activity != null) {
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }
            } else {
                Intent in = new Intent(this, Lost_Connection_Activity.class);
                startActivity(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before the extras are handled, because btn_save is relabelled right
        // after.
        init_views();
        //  Read the extras passed by the previous screen
        if (getIntent() != null) {
            accCome = getIntent().getStringExtra("comeacc");
            accsignn = getIntent().getStringExtra("comesign");
            mobile_num_come = getIntent().getStringExtra("mobile_number");
        }
        // The label chosen here later steers navigation: the success handler compares the button
        // text with R.string.save. Example: launched with "comeacc" set, the label is save, and a
        // status of "1" opens Account_Info_Activity; without it, the label is Sign_in and
        // Signin_Activity opens.
        if (accCome != null) {
            btn_save.setText(getResources().getString(R.string.save));
        } else {
            btn_save.setText(getResources().getString(R.string.Sign_in));
        }
    }

    private void init_views() {
        // This local instance shadows the field and is used only for the language check below.
        SessionManager sessionManager = new SessionManager(New_Password_Activity.this);
        btn_save = findViewById(R.id.btn_save);
        btn_back = findViewById(R.id.imgBack);
        tv_new_pass_header = findViewById(R.id.header_title);
        tv_new_pass_header.setText(R.string.New_password);
        progress_bar = findViewById(R.id.progress_bar);
        tv_enter_mobile = findViewById(R.id.tv_enter_mobile);
        edt_retype_password = findViewById(R.id.edt_retype_password);
        edt_new_password = findViewById(R.id.edt_new_password);
        v_n_pass = findViewById(R.id.v_n_pass);
        v_o_pass = findViewById(R.id.v_o_pass);
        Typeface face = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        btn_save.setTypeface(face);
        tv_new_pass_header.setTypeface(face);
        tv_enter_mobile.setTypeface(face);
        edt_retype_password.setTypeface(face);
        edt_new_password.setTypeface(face);
        try {
            // When the session language is "1" the back icon is flipped 180 degrees; the catch
            // also covers isLanguage returning null, since equals on null throws.
            if (sessionManager.isLanguage().equals("1")) {
                btn_back.setRotation(180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_save.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // Watchers are attached last because they reference the underline views bound above.
        Chack_Edt_Vailidations();
    }

    //        EditText Validation Listener
    private void Chack_Edt_Vailidations() {
        edt_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The threshold matches the minimum in checkCredential: at 5 characters the
                // underline shows colorText, at 6 it switches to colorAccent. Only the length is
                // checked here.
                if (s.length() >= 6) {
                    v_n_pass.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_new_password.requestFocus();
                } else {
                    v_n_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_new_password.requestFocus();
                }
            }
        });
        edt_retype_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the retyped length is checked; whether it matches the new password is
                // decided on save.
                if (s.length() >= 6) {
                    v_o_pass.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_retype_password.requestFocus();
                } else {
                    v_o_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_retype_password.requestFocus();
                }
            }
        });
    }

    //    On Click Functionality
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                try {
                    //        Chack Network Connection
                    if (Utility.isConnectingToInternet(New_Password_Activity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        checkCredential();
                    } else {
                        Intent in = new Intent(this, Lost_Connection_Activity.class);
                        startActivity(in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgBack:
                try {
                  //        Chack Network Connection
                    if (Utility.isConnectingToInternet(New_Password_Activity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        finish();
                    } else {
                        Intent in = new Intent(this, Lost_Connection_Activity.class);
                        startActivity(in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    private void checkCredential() {
        // Values are trimmed, so "  abc  " counts as 3 characters, and surrounding spaces are
        // never sent to the server.
        str_new_pass = edt_new_password.getText().toString().trim();
        str_retype_pass = edt_retype_password.getText().toString().trim();
        // Checks run in order, and the first failure recolors its underline and stops, with no
        // message shown. Example: "abcdef" and "abcdeg" both pass the length checks, then reach
        // the mismatch branch, which only recolors the retype underline.
        if (str_new_pass.length() == 0) {
            v_n_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_new_password.requestFocus();
        } else if (str_new_pass.length() < 6) {
            v_n_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_new_password.requestFocus();
        } else if (str_retype_pass.length() == 0) {
            v_o_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_retype_password.requestFocus();
        } else if (str_retype_pass.length() < 6) {
            v_o_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_retype_password.requestFocus();
        } else if (!str_new_pass.equals(str_retype_pass)) {
            v_o_pass.setBackgroundColor(getResources().getColor(R.color.colorText));
        } else {
            // Reached only when both fields have at least six characters and are equal.
            NewPass_API();
        }
    }

    private void NewPass_API() {
        // Both the success and error listeners hide this again.
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.NEW_PASSWORD), new Response.Listener<String>() {
              @Override
            public void onResponse(String response) {
                try {
                    // Hidden before parsing, so a malformed body that throws below does not leave
                    // the progress bar showing.
                    progress_bar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when "message" is absent; the catch below then swallows it
                    // and nothing is shown.
                    String msgg = jsonObject.getString("message");
                    // Defaults to an empty string when the server omits "status", which falls
                    // through to the final toast branch.
                    String status = "";
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }
                    if (status.equals("1")) {
                        // Mode is read back from the button text rather than from accCome. The
                        // recovery screen is also finished so that going back does not return into
                        // the reset flow.
                        if (btn_save.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.save))) {
                            Intent in = new Intent(New_Password_Activity.this, Account_Info_Activity.class);
                            startActivity(in);
                            if (Forgot_Password_Activity.forgot_password_activity != null) {
                                Forgot_Password_Activity.forgot_password_activity.finish();
                            }
                            finish();
                        } else {
                            Intent in = new Intent(New_Password_Activity.this, Signin_Activity.class);
                            startActivity(in);
                            if (Forgot_Password_Activity.forgot_password_activity != null) {
                                Forgot_Password_Activity.forgot_password_activity.finish();
                            }
                            finish();
                        }
                    } else if (status.equals("2")) {
                        // Status 2 clears the session locally without a server call, while 3 and 4
                        // go through checkLogoutAPI.
                        sessionManager.logOut();
                    } else if (status.equals("3")) {
                        checkLogoutAPI();
                    } else if (status.equals("4")) {
                        checkLogoutAPI();
                    } else if (status.equals("0")) {
                        // Status 0 and any unrecognized status both just show the server message.
                        Toast.makeText(New_Password_Activity.this, "" + msgg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(New_Password_Activity.this, "" + msgg, Toast.LENGTH_SHORT).show();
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
                    // Only errors carrying an HTTP response are reported; the body is decoded as
                    // UTF-8 and "message" is preferred over "error". Failures with no response,
                    // such as timeouts, show nothing, and any exception here is swallowed.
                    if (error != null && error.networkResponse != null) {
                        try {
                            String body;
                            //get response body and parse with appropriate encoding
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObj = new JSONObject(body);
                            if (jsonObj.has("message")) {
                                Toast.makeText(New_Password_Activity.this,""+ jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObj.has("error")) {
                                Toast.makeText(New_Password_Activity.this,""+ jsonObj.getString("error"), Toast.LENGTH_SHORT).show();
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
                String fcmToken = "";
                try {
                    fcmToken = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fcmToken != null) {
                    if (fcmToken.isEmpty() || fcmToken.length() == 0 || fcmToken.equals("")) {

                    } else {

                    }
                }
                // user_type is always "1"; the country code comes from the SIM entry under
                // "CALLING_COUNTRY_NAME", and language repeats the session value used for the back
                // icon.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile_number", mobile_num_come);
                params.put("new_password", str_new_pass);
                params.put("user_type", "1");
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                params.put("language", sessionManager.isLanguage());
                return params;
            }
        };
        // Adding request to request queue
        try {
            // The request joins the application-wide queue; Volley delivers both listeners on the
            // main thread, so they can touch the views directly.
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets resources resolve in the chosen language, including
        // R.string.save, which the success handler compares against the button text.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    /**
     * Called for statuses 3 and 4; asks the server to end the stored user's session and, only if
     * it confirms, clears the local session and closes every activity in this task below and
     * including this one.
     */
    private void checkLogoutAPI() {
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.LOGOUT), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    String msgg = jsonObject.getString("message");
                    // Unlike the password response, status is required here: if it is missing,
                    // getString throws, the catch swallows it, and no logout happens.
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        sessionManager.logOut();
                        finishAffinity();
                    } else {
                        Toast.makeText(New_Password_Activity.this, "" + msgg, Toast.LENGTH_SHORT).show();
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

                    // Same reporting as the password request: only errors with an HTTP body
                    // produce a toast, and all exceptions are swallowed.
                    if (error != null && error.networkResponse != null) {
                        try {
                            String body;
                            //get response body and parse with appropriate encoding
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObj = new JSONObject(body);
                            if (jsonObj.has("message")) {
                                Toast.makeText(New_Password_Activity.this,"" + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObj.has("error")) {
                                Toast.makeText(New_Password_Activity.this,""+ jsonObj.getString("error"), Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from the parent detail kept by SessionManager, so this request
                // relies on a session being stored.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("language", sessionManager.isLanguage());
                return params;
            }
        };
        // Adding request to request queue
        try {
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
        }
    }
}
