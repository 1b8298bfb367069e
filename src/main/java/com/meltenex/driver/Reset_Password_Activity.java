/*
 * Lets a signed-in user change their password by posting the old and new passwords to the
 * CHANGE_PASSWORD endpoint through the app-wide Volley queue. init_views binds views, fonts and
 * listeners and attaches watchers that color each field's underline once it reaches six
 * characters. Pressing save checks connectivity, then checkCredential validates the trimmed inputs
 * and stores them in fields that the request's getParams reads later. The response status picks
 * the next step: opening Account_Info_Activity, logging out locally, or calling checkLogoutAPI,
 * which posts to LOGOUT and clears the session on success. Server errors are shown as toasts.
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

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.utility.Utility;
import com.meltenex.driver.webservice.Constant;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class Reset_Password_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both are rebuilt on each parsed response in Reset_Password_API; only the status is copied
     * into the DTO.
     */
    private UserDetailsDTO userDetailsDTO;
    private ArrayList<UserDetailsDTO> userDetailsDTOs;
    private ProgressDialog pDialog;
    private Button btn_save;
    private TextView tv_forgot_password;
    private EditText edt_old_password, edt_new_password;
    private ImageView btn_back;
    private SessionManager sessionManager;
    private LinearLayout progress_bar;
    /**
     * Starts empty and is overwritten from the "comefrom_acc" Intent extra, which yields null when
     * that extra is absent; the value is forwarded unchanged to Forgot_Password_Activity.
     */
    private String comeFromAcc = "";
    private TextView header_reset_password;
    /**
     * Underline views under each password field; their color reports whether the field holds at
     * least six characters.
     */
    private View v_old,v_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // Online: finish any Lost_Connection_Activity still open through its static reference.
        // Offline: start that screen. In both cases the setup below still runs.
        try {
            if (Utility.isConnectingToInternet(this)) {
                try {
                    if (Lost_Connection_Activity.lost_connection_activity != null){
                        Lost_Connection_Activity.lost_connection_activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startActivity(new Intent(this, Lost_Connection_Activity.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // init_views creates the SessionManager that the later clicks, requests and logout all
        // rely on, so it must run before any of them.
        init_views();

        if (getIntent() != null){
            comeFromAcc = getIntent().getStringExtra("comefrom_acc");
        }

    }

    private void init_views() {
        btn_back = findViewById(R.id.imgBack);
        btn_save = findViewById(R.id.btn_save);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        edt_old_password = findViewById(R.id.edt_old_password);
        edt_new_password = findViewById(R.id.edt_new_password);
        progress_bar = findViewById(R.id.progress_bar);
        header_reset_password = findViewById(R.id.header_title);
        header_reset_password.setText(R.string.reset_password);
        v_new = findViewById(R.id.v_new);
        v_old = findViewById(R.id.v_old);
        //        Listener
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        header_reset_password.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);

        Typeface regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        btn_save.setTypeface(regular);

        header_reset_password.setTypeface(regular);
        tv_forgot_password.setTypeface(regular);
        edt_old_password.setTypeface(regular);
        edt_new_password.setTypeface(regular);

        // Created here rather than in onCreate, so the rotation just below and every later request
        // depend on init_views having run first.
        sessionManager = new SessionManager(this);

        try {
            // Language "1" mirrors the back arrow by rotating it 180 degrees.
            if (sessionManager.isLanguage().equals("1")){
                btn_back.setRotation(180);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Watchers are attached only after the fields and underline views are bound, since the
        // callbacks use all of them.
        Check_Edt_Vailidations();
    }
    private void Check_Edt_Vailidations() {

        edt_old_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Six characters is the same minimum checkCredential enforces, but this length
                // counts untrimmed text while checkCredential trims first: "  abcd  " is 8
                // characters here and turns the underline accent, yet trims to 4 and fails on
                // save.
                if (editable.length() >= 6) {
                    v_old.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_old_password.requestFocus();
                } else {
                    v_old.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_old_password.requestFocus();
                }

            }
        });

        edt_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same rule for the new-password underline: accent at six or more untrimmed
                // characters, plain text color below that.
                if (editable.length() >= 6) {
                    v_new.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_new_password.requestFocus();
                } else {
                    v_new.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_new_password.requestFocus();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save re-checks connectivity first; only when online does it close any
            // lost-connection screen and run validation, otherwise no request is attempted.
            case R.id.btn_save:
                try {
                    if (Utility.isConnectingToInternet(this)) {
                        try {
                            if (Lost_Connection_Activity.lost_connection_activity != null){
                                Lost_Connection_Activity.lost_connection_activity.finish();
                            }
                            checkCredential();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        startActivity(new Intent(this, Lost_Connection_Activity.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forgot_password:
                // This screen finishes after opening Forgot_Password_Activity, and the origin
                // value goes along under the key "comeFromacc", which is the key the next screen
                // has to read.
                Intent i = new Intent(this, Forgot_Password_Activity.class);
                i.putExtra("comeFromacc",comeFromAcc);
                startActivity(i);
                finish();
                break;
            case R.id.imgBack:
                // Back also requires connectivity: offline, the lost-connection screen opens and
                // this activity stays.
                try {
                    if (Utility.isConnectingToInternet(this)) {
                        try {
                            if (Lost_Connection_Activity.lost_connection_activity != null){
                                Lost_Connection_Activity.lost_connection_activity.finish();
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        startActivity(new Intent(this, Lost_Connection_Activity.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Hold the trimmed inputs between checkCredential and the request; getParams reads them when
     * Volley builds the POST body, so they must be assigned before Reset_Password_API queues the
     * request.
     */
    private String str_new_pass="",str_old_pass="";
    private void checkCredential() {

        str_new_pass = edt_new_password.getText().toString().trim();
        str_old_pass = edt_old_password.getText().toString().trim();

        // Checks run in the order old-empty, old-short, new-empty, new-short and stop at the first
        // failure, resetting that field's underline to the plain color and focusing it; the empty
        // and short cases are handled identically. Only when both trimmed values have six or more
        // characters is the request sent.
        if (str_old_pass.length() == 0) {
            v_old.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_old_password.requestFocus();
            return;
        } else if (str_old_pass.length() < 6) {
            v_old.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_old_password.requestFocus();
            return;
        } else if (str_new_pass.length() == 0) {
            v_new.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_new_password.requestFocus();
            return;
        } else if (str_new_pass.length() < 6) {
            v_new.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_new_password.requestFocus();
            return;
        } else {
            Reset_Password_API();
        }

    }

    private void Reset_Password_API() {
        // The progress bar is shown before queuing and hidden at the start of both the success and
        // the error handler.
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest eventReq = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.CHANGE_PASSWORD), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                userDetailsDTOs = new ArrayList<>();
                String status = "";

                try {
                    progress_bar.setVisibility(View.GONE);

                    String message;
                    // message is read with getString, which throws when the key is missing, so
                    // such a body lands in the catch and none of the status branches run; a
                    // missing status becomes the empty string and reaches the final toast branch.
                    JSONObject obj = new JSONObject(response);
                    userDetailsDTO = new UserDetailsDTO();

                    userDetailsDTO.setStatus(obj.has("status") ? obj.getString("status") : "");
                    status = obj.has("status") ? obj.getString("status") : "";
                    message = obj.getString("message");
                    // Status "1" opens Account_Info_Activity and closes this screen; "2" logs out
                    // locally only; "3" and "4" ask the server to log out through checkLogoutAPI;
                    // "0" and any other value show the server message.
                    if (status.equals("1")) {
                        Intent intent = new Intent(Reset_Password_Activity.this,Account_Info_Activity.class);
                        startActivity(intent);
                        finish();
                    }else if (status.equals("2")) {
                        sessionManager.logOut();
                    } else if (status.equals("3")) {
                        checkLogoutAPI();
                    } else if (status.equals("4")) {
                        checkLogoutAPI();
                    }else if (status.equals("0")){
                        Toast.makeText(Reset_Password_Activity.this, ""+message, Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(Reset_Password_Activity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    if (e != null) {
                        // Errors without a networkResponse only hide the progress bar. With a
                        // body, "message" is preferred over "error"; a body with neither shows
                        // nothing, and a body that is not JSON throws into the outer catch and is
                        // dropped.
                        NetworkResponse resp = e.networkResponse;
                        if (resp != null) {
                            String body;
                            try {
                                // Pull body from "networkResponse.data" and show its message.
                                body = new String(resp.data, "UTF-8");
                                JSONObject jsonObject = new JSONObject(body);
                                if (jsonObject.has("message")) {
                                    Toast.makeText(Reset_Password_Activity.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.has("error")) {
                                    Toast.makeText(Reset_Password_Activity.this, ""+jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("body..." + body);
                            } catch (UnsupportedEncodingException e1) {
                            }
                        }
                    }
                } catch (Exception e1) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String uniqueID = null;
                try {
                    uniqueID = FirebaseInstanceId.getInstance().getToken();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Map<String, String> params = new HashMap<String, String>();
                // user_id and security_code come from the stored parent detail, so a saved session
                // is required before this request is sent.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("old_password", str_old_pass);
                params.put("new_password", str_new_pass);
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("language", sessionManager.isLanguage());

                return params;
            }
        };
        try {
            // Queued on the queue held by MyApplication; any exception while queuing is swallowed.
            MyApplication.getInstance().addToRequestQueue(eventReq);
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.onAttach before the activity attaches,
        // so strings and toasts resolve against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }


    /**
     * Called for statuses "3" and "4"; it posts only user_id and language to LOGOUT. On status "1"
     * it clears the local session and finishAffinity closes this activity and every activity below
     * it in the task; any other status shows the server message and keeps the user here.
     */
    private void checkLogoutAPI() {

        progress_bar.setVisibility(View.VISIBLE);

        StringRequest eventReq = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.LOGOUT), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    progress_bar.setVisibility(View.GONE);

                    String status = "";
                    String message = "";
                    JSONObject obj = new JSONObject(response);

                    // As in the change-password handler, a missing "message" key throws before the
                    // status is checked, so nothing after this line runs.
                    message = obj.getString("message");
                    status = obj.has("status") ? obj.getString("status") : "";

                    if (status.equals("1")) {
                        sessionManager.logOut();
                        finishAffinity();
                    } else {
                        Toast.makeText(Reset_Password_Activity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    if (e != null) {
                        NetworkResponse resp = e.networkResponse;
                        if (resp != null) {
                            String body;
                            try {
                                // Pull body from "networkResponse.data" and show its message.
                                body = new String(resp.data, "UTF-8");
                                // Reports errors the same way as the change-password request:
                                // "message" first, then "error", and nothing when neither key is
                                // present.
                                JSONObject jsonObject = new JSONObject(body);
                                if (jsonObject.has("message")) {
                                    Toast.makeText(Reset_Password_Activity.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.has("error")) {
                                    Toast.makeText(Reset_Password_Activity.this, ""+jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("body..." + body);
                            } catch (UnsupportedEncodingException e1) {
                            }
                        }
                    }
                } catch (Exception e1) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("language", sessionManager.isLanguage());

                return params;
            }


        };
        try {
            MyApplication.getInstance().addToRequestQueue(eventReq);
        } catch (Exception e) {
        }
    }
}
