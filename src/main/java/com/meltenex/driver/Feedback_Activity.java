/*
 * Lets the driver type feedback and post it to the server. onCreate and the send button both check
 * connectivity first. When online, they close any open Lost_Connection_Activity through its static
 * reference; when offline, they open that screen instead. The send button stores non-empty trimmed
 * text in str_feedback, and Feedback_API then queues a Volley POST whose getParams reads that
 * field and the session's details when the body is built. The reply's status picks the next step:
 * "1" toasts and closes, "2" logs out, "3" and "4" go through checkLogoutAPI, and anything else
 * toasts the server message. Network errors go to showError.
 */
package com.meltenex.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.utility.Utility;
import com.meltenex.driver.webservice.Constant;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Feedback screen, opened from Settings. The typed text is posted to FEEDBACK_API as "feedback"
 * with the session's user id and security code.
 */
public class Feedback_Activity extends AppCompatActivity implements View.OnClickListener {
    private TextView header_feedback;
    private EditText edt_feedback;
    /**
     * Underline view under the text box; its color marks rejected empty input (colorText) or
     * accepted input (colorAccent).
     */
    private View v_feedback;
    private Button btn_send;
    private ImageView btn_back;
    /**
     * Shown while a request is in flight; both the response and the error callbacks hide it again.
     */
    private LinearLayout progress_bar;
    /**
     * Created in init_views; the request callbacks and getParams read it, so init_views must run
     * before any click can reach Feedback_API.
     */
    private SessionManager sessionManager;
    /**
     * Trimmed text last accepted by the send button; getParams reads this field, so it must be set
     * before Feedback_API queues the request.
     */
    private String str_feedback = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Connectivity check on open: online closes a stale lost-connection screen, offline shows
        // it on top of this one; init_views still runs in both cases.
        try {
            if (Utility.isConnectingToInternet(this)) {
                if (Lost_Connection_Activity.lost_connection_activity != null) {
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }
            } else {
                startActivity(new Intent(this, Lost_Connection_Activity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        init_views();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the layout inflated there uses whatever
        // context LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    private void init_views() {
        btn_back = findViewById(R.id.imgBack);
        header_feedback = findViewById(R.id.header_title);
        header_feedback.setText(R.string.feedback_title);
        edt_feedback = findViewById(R.id.edt_feedback);
        v_feedback = findViewById(R.id.v_feedback);
        btn_send = findViewById(R.id.btn_send);
        progress_bar = findViewById(R.id.progress_bar);

        // The font is loaded from assets each time the screen opens; header, text box and button
        // share the one Typeface.
        Typeface regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        header_feedback.setTypeface(regular);
        edt_feedback.setTypeface(regular);
        btn_send.setTypeface(regular);

        btn_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        sessionManager = new SessionManager(this);
        try {
            // Language "1" (mapped to Arabic in MyApplication.changeApp) turns the back arrow 180
            // degrees; if reading the session fails, the arrow keeps its default direction.
            if (sessionManager.isLanguage().equals("1")) {
                btn_back.setRotation(180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the send button have this listener, so these two ids are the
        // only ones that arrive here.
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.btn_send:
                try {
                    // Connectivity is checked again at send time, so a dropped connection opens
                    // Lost_Connection_Activity instead of queuing a request.
                    if (Utility.isConnectingToInternet(this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        // Trimming makes whitespace-only input count as empty; e.g. "   " becomes
                        // "" and no request is sent.
                        str_feedback = edt_feedback.getText().toString().trim();
                        // Empty feedback only marks the underline, as the other forms do.
                        if (str_feedback.isEmpty()) {
                            v_feedback.setBackgroundColor(getResources().getColor(R.color.colorText));
                            edt_feedback.requestFocus();
                        } else {
                            // Resets the underline to the accent color before sending, which
                            // clears the mark left by an earlier empty attempt.
                            v_feedback.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            Feedback_API();
                        }
                    } else {
                        startActivity(new Intent(this, Lost_Connection_Activity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void Feedback_API() {
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest strRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.FEEDBACK_API),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            // A body that is not JSON, or has no "message" key, throws into the
                            // catch below: no toast appears and the screen stays open, with the
                            // progress layout already hidden.
                            JSONObject obj = new JSONObject(response);
                            String message = obj.getString("message");
                            // A missing status becomes "" and falls to the last branch, which
                            // toasts the server message.
                            String status = obj.has("status") ? obj.getString("status") : "";
                            if (status.equals("1")) {
                                Toast.makeText(Feedback_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (status.equals("2")) {
                                // Status "2" goes straight to SessionManager.logOut, with no
                                // LOGOUT request.
                                sessionManager.logOut();
                            } else if (status.equals("3")) {
                                // Statuses "3" and "4" share one path: a LOGOUT request whose own
                                // answer decides whether the session is cleared.
                                checkLogoutAPI();
                            } else if (status.equals("4")) {
                                checkLogoutAPI();
                            } else {
                                Toast.makeText(Feedback_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_bar.setVisibility(View.GONE);
                showError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                params.put("language", sessionManager.isLanguage());
                // Device time zone id, such as "Europe/London", taken from the default TimeZone at
                // send time.
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("feedback", str_feedback);
                return params;
            }
        };
        try {
            // Goes onto the application-wide queue, which is created on first use; an exception
            // here is swallowed and the progress layout stays visible.
            MyApplication.getInstance().addToRequestQueue(strRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Reached for status "3" and "4". Only a "1" answer clears the session.
     */
    private void checkLogoutAPI() {
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest strRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.LOGOUT),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject jobj = new JSONObject(response);
                            String message = jobj.getString("message");
                            String status = jobj.has("status") ? jobj.getString("status") : "";
                            // finishAffinity closes this activity and those below it in the task
                            // that share its affinity, once the session is cleared.
                            if (status.equals("1")) {
                                sessionManager.logOut();
                                finishAffinity();
                            } else {
                                Toast.makeText(Feedback_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_bar.setVisibility(View.GONE);
                showError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The logout body carries only user id and language; unlike the feedback call, it
                // sends no security code or time zone.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("language", sessionManager.isLanguage());
                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(strRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Toasts "message", else "error", from an error that carries a body; others show nothing.
     */
    private void showError(VolleyError error) {
        try {
            // Errors without an HTTP response, such as a timeout or no connection, have a null
            // networkResponse and show nothing.
            if (error != null && error.networkResponse != null) {
                try {
                    // The raw error bytes are decoded as UTF-8 and then parsed; a body that is not
                    // JSON throws into the outer catch and shows nothing.
                    String body = new String(error.networkResponse.data, "UTF-8");
                    JSONObject object = new JSONObject(body);
                    // "message" wins when both keys are present; a body with neither key shows
                    // nothing.
                    if (object.has("message")) {
                        Toast.makeText(Feedback_Activity.this, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (object.has("error")) {
                        Toast.makeText(Feedback_Activity.this, "" + object.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e1) {
                }
            }
        } catch (Exception e) {
        }
    }
}
