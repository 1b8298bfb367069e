/*
 * Lets a signed-in user edit the name and email stored in the session and post them to the profile
 * update endpoint. onCreate checks connectivity, then init_views fills the fields from the
 * session's stored user detail, sets the mobile length limit and wires the listeners. Each edit
 * recolors an underline view and calls isOkay, which switches between the grey submit button and
 * the blue one. Only a tap on the blue button leads through checkVailidations, which snapshots the
 * inputs, to Acount_Info_API. The server's status code then decides between saving the returned
 * user, a local logout, a logout request or a toast.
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

/**
 * One onClick handles every view registered with this listener; it acts only on the back arrow,
 * the blue submit button and the reset password link.
 */
public class Account_Info_Activity extends AppCompatActivity implements View.OnClickListener
{
    private TextView header_account_info,tv_reset_password;
    private EditText edt_name,edt_email;
    private TextView edt_mobile;
    private Button btn_submit,btn_submit_blue;
    private ImageView btn_back;
    private View v_name,v_email,v_mob;
    /**
     * Trimmed snapshots that checkVailidations takes just before the update request; getParams
     * reads these fields rather than the views, so they must be set before Acount_Info_API runs.
     */
    private String str_name = "",str_email = "", str_mob = "";
    private SessionManager sessionManager;
    private LinearLayout progress_bar;
    private UserDetailsDTO userDetailsDTO;
    private ArrayList<UserDetailsDTO> userDetailsDTOs;
    /**
     * Maximum mobile digits, kept equal to the length filter set in init_views; it starts at 10.
     */
    int mobileNumberCount=10;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);

        try
        {
            // When online, any Lost_Connection_Activity still open is closed through its static
            // reference; when offline, that screen is opened on top. Either way, and even if the
            // check throws, init_views runs afterwards.
            if(Utility.isConnectingToInternet(Account_Info_Activity.this))
            {
                if(Lost_Connection_Activity.lost_connection_activity != null)
                {
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }
            }
            else
            {
                Intent intent = new Intent(Account_Info_Activity.this, Lost_Connection_Activity.class);
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        init_views();
    }

    private void init_views()
    {
        btn_back = findViewById(R.id.imgBack);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit_blue = findViewById(R.id.btn_submit_blue);
        tv_reset_password = findViewById(R.id.tv_reset_password);
        edt_mobile = findViewById(R.id.edt_mobile);
        sessionManager = new SessionManager(this);
        progress_bar = findViewById(R.id.progress_bar);
        try
        {
            // When the stored language flag is "1", the back arrow is turned 180 degrees; if the
            // flag is null, equals throws, the exception is caught and the arrow stays as laid
            // out.
            if (sessionManager.isLanguage().equals("1"))
            {
                btn_back.setRotation(180);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // A stored calling code of 965 or 966 limits the mobile field to 8 characters; any other
        // code gives 10.
        if (sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim().equalsIgnoreCase("965") || sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME").trim().equalsIgnoreCase("966"))
        {
            edt_mobile.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
            mobileNumberCount=8;
        }
        else
        {
            edt_mobile.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
            mobileNumberCount=10;
        }

        edt_name = findViewById(R.id.edt_name);
        edt_email = findViewById(R.id.edt_email);
        v_name = findViewById(R.id.v_name);
        v_email = findViewById(R.id.v_email);
        v_mob = findViewById(R.id.v_email);

        header_account_info = findViewById(R.id.header_title);
        header_account_info.setText(R.string.Account_info);

        // The fields are prefilled before the text watchers are attached, so these setText calls
        // do not run isOkay, and the first button state comes from the layout.
        edt_name.setText(sessionManager.getParentDetail().getName());
        edt_mobile.setText(sessionManager.getParentDetail().getMobile());
        edt_email.setText(sessionManager.getParentDetail().getEmail_id());

        Typeface regular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        btn_submit.setTypeface(regular);
        btn_submit_blue.setTypeface(regular);
        tv_reset_password.setTypeface(regular);
        header_account_info.setTypeface(regular);
        edt_mobile.setTypeface(regular);
        edt_name.setTypeface(regular);
        edt_email.setTypeface(regular);

        btn_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_submit_blue.setOnClickListener(this);
        tv_reset_password.setOnClickListener(this);
        // edt_name, edt_email and btn_submit have no case in onClick, so a tap on them falls
        // through the switch and does nothing.
        edt_name.setOnClickListener(this);
        edt_email.setOnClickListener(this);

        // Attached last so that the prefill above does not fire the watchers.
        Check_Edt_Vailidations();
    }

    /**
     * Adds one watcher to the name field and one to the email field; each recolors its underline,
     * keeps focus on its field and then re-evaluates the submit buttons.
     */
    private void Check_Edt_Vailidations()
    {
        edt_name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The length here is untrimmed, while isOkay trims: a name of two spaces turns the
                // underline to the accent color but still leaves the grey button showing.
                if(s.length() >= 1)
                {
                    v_name.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_name.requestFocus();
                }
                else
                {
                    v_name.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_name.requestFocus();
                }

                isOkay();
            }
        });

        edt_email.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s.length() == 0)
                {
                    v_email.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_email.requestFocus();

                }
                else if(!(edt_email.getText().toString().trim().matches("[a-zA-Z0-9._&-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")))
                {
                    v_email.setBackgroundColor(getResources().getColor(R.color.colorText));
                    edt_email.requestFocus();
                }
                else
                {

                    v_email.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    edt_email.requestFocus();
                }


                // Runs after every change, so the blue button appears as soon as both fields pass.
                isOkay();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.onAttach before the activity uses it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.imgBack :
                finish();
                break;

            case R.id.btn_submit_blue :
                // The blue button is only visible while isOkay's checks pass, but
                // checkVailidations runs the same checks again on the current text.
                checkVailidations();
                break;

            case R.id.tv_reset_password :
                // The extra marks that the reset screen was opened from here; this activity
                // finishes, so returning does not come back to it.
                Intent intent = new Intent(Account_Info_Activity.this, Reset_Password_Activity.class);
                intent.putExtra("comefrom_acc", "come");
                startActivity(intent);
                finish();
                break;
        }

    }

    /**
     * Shows the progress bar and queues a POST to the update-profile endpoint. Each response path
     * hides the bar again: the success listener does so before parsing the JSON, and the error
     * listener does so before reading the body.
     */
    private void Acount_Info_API()
    {
        progress_bar.setVisibility(View.VISIBLE);

        StringRequest strRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.UPDATE_PROFILE),
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        userDetailsDTOs = new ArrayList<>();

                        try
                        {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject obj = new JSONObject(response);

                            userDetailsDTO = new UserDetailsDTO();
                            userDetailsDTO.setStatus(obj.has("status")?obj.getString("status"):"");
                            // getString throws when "message" is missing; the catch below logs it,
                            // and the response is then ignored with the bar already hidden.
                            String message = obj.getString("message");

                            String status=obj.has("status")?obj.getString("status"):"";

                            // Status "1" saves and closes, "2" logs out locally, "3" and "4" call
                            // the logout endpoint, and anything else shows the server message.
                            if (status.equals("1"))
                            {
                                // The session's stored detail object is reused, so fields the
                                // response does not carry keep their stored values; a key missing
                                // from "user" becomes "".
                                userDetailsDTO = sessionManager.getParentDetail();

                                // If the response has no "user" object, the exception is caught,
                                // nothing is saved and the screen stays open.
                                JSONObject userobj = obj.getJSONObject("user");

                                userDetailsDTO.setName(userobj.has("name")?userobj.getString("name"):"");
                                userDetailsDTO.setMobile(userobj.has("mobile")?userobj.getString("mobile"):"");
                                userDetailsDTO.setEmail_id(userobj.has("email_id")?userobj.getString("email_id"):"");

                                sessionManager.setUserDetail(userDetailsDTO);

                                finish();
                            }
                            else if(status.equals("2"))
                            {
                                // Only the local session logout runs here; no request goes to the
                                // server and this activity is not finished.
                                sessionManager.logOut();
                            }
                            else if(status.equals("3"))
                            {
                                checkLogoutAPI();
                            }
                            else if(status.equals("4"))
                            {
                                checkLogoutAPI();
                            }
                            else if(status.equals("0"))
                            {
                                Toast.makeText(Account_Info_Activity.this, ""+message, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(Account_Info_Activity.this, ""+message, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();

                        }

                    }

                },
                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            // A server body is read only when a network response exists. A body
                            // that is not JSON throws in the JSONObject constructor and is
                            // silently dropped by the outer catch. Errors without a response, such
                            // as a timeout, only hide the bar.
                            if (error != null && error.networkResponse != null) {
                                try {
                                    String body = new String(error.networkResponse.data, "UTF-8");
                                    JSONObject object = new JSONObject(body);
                                    if (object.has("message")) {
                                        Toast.makeText(Account_Info_Activity.this, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (object.has("error")) {
                                        Toast.makeText(Account_Info_Activity.this, "" + object.getString("error"), Toast.LENGTH_SHORT).show();
                                    }

                                    System.out.println("body..." + body);

                                } catch (UnsupportedEncodingException e1) {
                                    // Couldn't properly decode data to string
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                String refreshedToken = null;

                try
                {
                    refreshedToken = FirebaseInstanceId.getInstance().getToken();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                if (refreshedToken == null || refreshedToken.isEmpty() || refreshedToken.length() == 0 || refreshedToken.equals(""))
                {

                }

                // The user id, security code and language come from the session; the timezone is
                // the device default ID, for example "Europe/London"; the country code is the
                // stored calling code; user_type is always "1".
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("name", str_name);
                params.put("language", sessionManager.isLanguage());
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("country_code", sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
                params.put("mobile", str_mob);
                params.put("email_id", str_email);
                params.put("user_type", "1");

                return params;
            }
        };

        try
        {
            // Requests go through the application's shared queue. If adding one throws, the
            // exception is ignored and the progress bar set visible above stays shown.
            MyApplication.getInstance().addToRequestQueue(strRequest);
        }
        catch(Exception ex){}
    }

    /**
     * The blue button is shown only when the trimmed name is non-empty and the trimmed email
     * matches the pattern; otherwise the grey one is shown. The mobile field is not checked.
     */
    private void isOkay()
    {
        if (edt_name.getText().toString().trim().length() == 0)
        {
            btn_submit_blue.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }
        else if (edt_email.getText().toString().trim().length() == 0)
        {
            btn_submit_blue.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }
        else if (!(edt_email.getText().toString().trim().matches("[a-zA-Z0-9._&-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")))
        {
            btn_submit_blue.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }
        else
        {
            btn_submit_blue.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);
        }

    }

    private void checkVailidations()
    {
        // The snapshot is taken before validation, so the fields hold the latest input even when a
        // check fails and no request is sent.
        str_name = edt_name.getText().toString().trim();
        str_email = edt_email.getText().toString().trim();
        str_mob = edt_mobile.getText().toString().trim();

        // The same checks as isOkay, in the same order; a failure only recolors the underline and
        // moves focus, and shows no message.
        if (str_name.isEmpty())
        {
            v_name.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_name.requestFocus();
        }
        else if(str_email.isEmpty())
        {
            v_email.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_email.requestFocus();
        }
        else if(!str_email.matches("[a-zA-Z0-9._&-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+"))
        {
            v_email.setBackgroundColor(getResources().getColor(R.color.colorText));
            edt_email.requestFocus();
        }
        else
        {
           // This is the only call site of the update request.
           Acount_Info_API();
        }

    }

    /**
     * Posts the user id and language to the logout endpoint. Status "1" clears the session and
     * closes this activity along with those below it in the task; any other status shows the
     * server message.
     */
    private void checkLogoutAPI()
    {
        progress_bar.setVisibility(View.VISIBLE);

        StringRequest strRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.LOGOUT),
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject jobj = new JSONObject(response);

                            // As in the update response, a missing "message" throws and the
                            // response is ignored after the bar is hidden.
                            String message = jobj.getString("message");

                            String status=jobj.has("status")?jobj.getString("status"):"";

                            if(status.equals("1"))
                            {
                                sessionManager.logOut();
                                finishAffinity();
                            }
                            else
                            {
                                Toast.makeText(Account_Info_Activity.this, ""+message, Toast.LENGTH_SHORT).show();
                            }

                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try
                        {
                            progress_bar.setVisibility(View.GONE);
                            // Error bodies are handled as in the update request: "message" is
                            // shown first, then "error", and bodies that are not JSON are dropped.
                            if(error != null && error.networkResponse != null)
                            {
                                try
                                {
                                    String body;
                                    body = new String(error.networkResponse.data,"UTF-8");

                                    final JSONObject object = new JSONObject(body);

                                    if (object.has("message")) {
                                        Toast.makeText(Account_Info_Activity.this, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                    else if(object.has("error"))
                                    {
                                        Toast.makeText(Account_Info_Activity.this, ""+object.getString("error"), Toast.LENGTH_SHORT).show();
                                    }

                                    System.out.println("body..."+body);

                                }
                                catch (UnsupportedEncodingException e1)
                                {
                                    // Couldn't properly decode data to string
                                }
                            }
                        }
                        catch(Exception e)
                        {}
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<String, String>();

                // Only the user id and language are sent; the security code is not part of this
                // request.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("language", sessionManager.isLanguage());

                return params;
            }
        };

        try
        {
            // As above, an exception while queueing is ignored and leaves the progress bar
            // visible.
            MyApplication.getInstance().addToRequestQueue(strRequest);
        }
        catch(Exception ex){}
    }

}
