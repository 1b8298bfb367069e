/*
 * Drives the driver app's settings screen: account info, country, language, feedback, logout and
 * two notification toggles. onCreateView switches MainActivity's static header views to the
 * settings header, reads the stored country id, wires the views in initialize and then starts
 * getCountryList, which fills countryDTOs for the country picker and loads the current flag. Each
 * toggle first writes its new value into the user details held by SessionManager, and only then
 * calls notificationSettingVolleyRequestAPI, which sends whatever is stored at that moment. The
 * language switch uses the same request and then restarts MainActivity. Logout is reached from the
 * dialog, or when the settings request returns status "3" or "4".
 */
package com.meltenex.driver.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.squareup.picasso.Picasso;
import com.meltenex.driver.Account_Info_Activity;
import com.meltenex.driver.Feedback_Activity;
import com.meltenex.driver.Forgot_Password_Activity;
import com.meltenex.driver.Lost_Connection_Activity;
import com.meltenex.driver.MainActivity;
import com.meltenex.driver.R;
import com.meltenex.driver.adapter.CountryAdapter;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.Country_DTO;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.utility.Utility;
import com.meltenex.driver.webservice.Constant;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles every card and toggle tap, told apart by view id.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Replaced with a new SessionManager in onCreate, onCreateView and initialize. Every read and
     * write of language, user details and country codes in this class goes through it.
     */
    private SessionManager sessionManager;

    CardView info_view, country_view, language_view, feedback_view, login_view;

    TextView info_text, country_text, info_language;
    TextView mobile_text, email_text, feedback_text, login_text;
    TextView select_language;
    ImageView imgLogin;
    /**
     * Each toggle shows toggle_on when its stored value is "0" and toggle_off for any other value.
     */
    ImageView select_mobile_notification, select_email_notification;

    /**
     * Rotated 180 degrees together with imgLogin when the stored language is "1".
     */
    ImageView arrow1, arrow2;

    /**
     * Filled by getCountryList with the flag of the country whose phonecode matches the stored
     * calling code.
     */
    ImageView flag_img;

    private CountryAdapter countryAdapter;
    /**
     * Null until getCountryList gets status "1" and a "countrie" array. selectCountry hands it to
     * the adapter and indexes it with CountryAdapter.selected_index.
     */
    private ArrayList<Country_DTO> countryDTOs;
    /**
     * Starts as the stored "country_id". The picker's OK handler replaces it with the chosen
     * phonecode and sends it as the "Country_Code" extra.
     */
    String vCode = "";

    private ProgressDialog pDialog;

    /**
     * Shown when the country-list and logout requests start, and hidden in both their response and
     * error listeners.
     */
    private LinearLayout progress_bar;
    View rootView;

    /**
     * Set only when the language card is tapped, just before changeApp is called on it.
     */
    private MyApplication appEnglis;

    /**
     * Inflates new_setting and sets the shared header. It then reads the stored country id, finds
     * the views and starts the country request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sessionManager = new SessionManager(getActivity());
        View v = inflater.inflate(R.layout.new_setting, container, false);

        // These are static fields on MainActivity, so that activity must have set them before this
        // fragment is created.
        MainActivity.status_name.setVisibility(View.GONE);
        MainActivity.tool_image.setVisibility(View.GONE);
        MainActivity.lay_header.setVisibility(View.GONE);
        MainActivity.main_tool_header.setVisibility(View.GONE);
        MainActivity.order_tool_header.setVisibility(View.VISIBLE);
        MainActivity.tv_hader_order.setText(R.string.setting);
        MainActivity.img_history.setVisibility(View.INVISIBLE);

        vCode = sessionManager.getCountry_state_city().get("country_id");

        // Must run before getCountryList, because that request shows progress_bar and its listener
        // writes into flag_img, and both are found here.
        initialize(v);
        getCountryList();

        return v;
    }

    /**
     * Runs before onCreateView, so the SessionManager made here is replaced there.
     * tv_status_filling stays invisible while this fragment is in use.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        sessionManager = new SessionManager(getActivity());

        MainActivity.tv_status_filling.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up every view, applies the stored language and notification state, attaches the click
     * listeners and sets the Roboto typeface on the labels.
     */
    @SuppressLint("WrongViewCast")
    private void initialize(View view) {

        info_view = view.findViewById(R.id.info_view);
        country_view = view.findViewById(R.id.country_view);
        language_view = view.findViewById(R.id.language_view);
        feedback_view = view.findViewById(R.id.feedback_view);
        login_view = view.findViewById(R.id.login_view);

        info_text = view.findViewById(R.id.info_text);
        country_text = view.findViewById(R.id.country_text);
        progress_bar = view.findViewById(R.id.progress_bar);
        info_language = view.findViewById(R.id.info_language);
        mobile_text = view.findViewById(R.id.mobile_text);
        email_text = view.findViewById(R.id.email_text);
        feedback_text = view.findViewById(R.id.feedback_text);
        login_text = view.findViewById(R.id.login_text);

        flag_img = view.findViewById(R.id.flag_img);
        arrow1 = view.findViewById(R.id.arrow1);
        arrow2 = view.findViewById(R.id.arrow2);
        imgLogin = view.findViewById(R.id.imgLogin);

        // Any exception from reading the language flag or rotating the views is printed, and setup
        // goes on without mirroring.
        try {
            // Mirror the arrows for the right-to-left (Arabic) layout
            if (sessionManager.isLanguage().equals("1")) {
                arrow1.setRotation(180);
                arrow2.setRotation(180);
                imgLogin.setRotation(180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        select_mobile_notification = view.findViewById(R.id.select_mobile_notification);
        select_email_notification = view.findViewById(R.id.select_email_notification);

        select_mobile_notification.setOnClickListener(this);
        select_email_notification.setOnClickListener(this);

        // Example: a stored email_notification of "0" shows toggle_on, and "1" shows toggle_off.
        // The mobile toggle below follows the same rule.
        if (sessionManager.getParentDetail().getEmail_notification().equalsIgnoreCase("0")) {
            select_email_notification.setImageResource(R.mipmap.toggle_on);
        } else {
            select_email_notification.setImageResource(R.mipmap.toggle_off);
        }
        if (sessionManager.getParentDetail().getMobile_notification().equalsIgnoreCase("0")) {
            select_mobile_notification.setImageResource(R.mipmap.toggle_on);
        } else {
            select_mobile_notification.setImageResource(R.mipmap.toggle_off);
        }

        feedback_view.setOnClickListener(this);
        country_view.setOnClickListener(this);

        // Loads Roboto-Regular.ttf from the app assets, so that file must be in the assets folder.
        Typeface robotoRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        info_text.setTypeface(robotoRegular);
        country_text.setTypeface(robotoRegular);
        info_language.setTypeface(robotoRegular);
        mobile_text.setTypeface(robotoRegular);
        email_text.setTypeface(robotoRegular);
        feedback_text.setTypeface(robotoRegular);
        login_text.setTypeface(robotoRegular);

        select_language = view.findViewById(R.id.select_language);

        language_view.setOnClickListener(this);
        info_view.setOnClickListener(this);
        login_view.setOnClickListener(this);

        sessionManager = new SessionManager(getActivity());

        // "0" shows English and "1" shows Arabic. Any other stored value falls back to English.
        if (sessionManager.isLanguage().equals("0")) {
            select_language.setText(getResources().getText(R.string.english));

        } else if (sessionManager.isLanguage().equals("1")) {
            select_language.setText(getResources().getText(R.string.arabic));

        } else {

            select_language.setText(getResources().getText(R.string.english));
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.info_view:
                startActivity(new Intent(getActivity(), Account_Info_Activity.class));
                break;

            case R.id.country_view:
                selectCountry();
                break;

            case R.id.feedback_view:

                startActivity(new Intent(getActivity(), Feedback_Activity.class));
                break;

            case R.id.language_view:
                // Only this branch needs the application object, to call changeApp after the
                // language flips.
                appEnglis = (MyApplication) getActivity().getApplication();

                // "0" becomes "1", and any other value, including "1", becomes "0". The label is
                // set to match the new value.
                if (sessionManager.isLanguage().equals("0")) {

                    select_language.setText(getResources().getText(R.string.arabic));
                    sessionManager.language("1");
                } else {
                    select_language.setText(getResources().getText(R.string.english));
                    sessionManager.language("0");
                }
                // The request reads the language in getParams, after language() has stored the new
                // value, so the server gets the language just chosen.
                notificationSettingVolleyRequestAPI();
                // A fresh MainActivity is started, and the old one is finished through its static
                // reference. finishAffinity then closes this activity and those below it with the
                // same affinity, so screens built with the old language leave the back stack.
                appEnglis.changeApp();
                Intent intent1 = new Intent(getActivity(), MainActivity.class);
                startActivity(intent1);
                if (MainActivity.mainActivity != null)
                    MainActivity.mainActivity.finish();
                getActivity().finishAffinity();

                break;

            case R.id.login_view:

                // Asks before logging out. Only the positive button acts, and the negative
                // listener is empty.
                new FancyAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.app_name))
                        .setBackgroundColor(Color.parseColor("#197FBF"))
                        .setMessage(getResources().getString(R.string.logout_message))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))
                        .setPositiveBtnText(getResources().getString(R.string.yes))
                        .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))
                        .setAnimation(Animation.POP).isCancellable(true)
                        .setIcon(R.drawable.info, Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                                try {
                                    // When online, any open Lost_Connection_Activity is closed
                                    // through its static reference before logging out. When
                                    // offline, that activity is opened instead and no request is
                                    // sent.
                                    if (Utility.isConnectingToInternet(getActivity())) {
                                        if (Lost_Connection_Activity.lost_connection_activity != null)
                                            Lost_Connection_Activity.lost_connection_activity.finish();

                                        // call API
                                        checkLogoutAPI();

                                    } else {

                                        Intent lostIntent = new Intent(getActivity(), Lost_Connection_Activity.class);
                                        startActivity(lostIntent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }

                        })

                        .build();

                break;

            // Flips the stored email value: "0" becomes "1", and anything else becomes "0". The
            // store is updated first so the request below sends the new value.
            case R.id.select_email_notification:

                if (sessionManager.getParentDetail().getEmail_notification().equalsIgnoreCase("0")) {
                    changeEmailNotificationStatus("1");
                } else {
                    changeEmailNotificationStatus("0");
                }

                // Notification  Global API

                notificationSettingVolleyRequestAPI();

                break;

            // Same flip for the mobile value, which the request sends as "push_notification".
            case R.id.select_mobile_notification:

                if (sessionManager.getParentDetail().getMobile_notification().equalsIgnoreCase("0")) {
                    changeMobileNotificationStatus("1");
                } else {
                    changeMobileNotificationStatus("0");
                }

                // Notification  Global API
                notificationSettingVolleyRequestAPI();
                break;
        }

    }

    /**
     * Posts the full set of current settings: user id, security code, timezone, language, and both
     * notification values. The toggles and the language switch all use it, so a change to one
     * setting also resends the others as stored.
     */
    private void notificationSettingVolleyRequestAPI() {

        final StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.NOTI_EMAIL_ACCOUNT_SETTING),

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String message = jsonObj.getString("message");
                            String apiStatus = jsonObj.getString("status");

                            // The stored values were changed before sending, so status "1" leaves
                            // local state as it is.
                            if (apiStatus.equals("1")) {

                                if (jsonObj.has("user")) {

                                    jsonObj.getJSONObject("user");

                                }
                            } else if (apiStatus.equals("2")) {

                                sessionManager.logOut();


                            } else if (apiStatus.equals("3")) {
                                checkLogoutAPI();

                            } else if (apiStatus.equals("4")) {
                                checkLogoutAPI();

                            } else if (apiStatus.equals("0")) {
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Only prints the error body. Toggles and language already written to SessionManager
            // stay changed whether or not the request fails.
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    if (error != null && error.networkResponse != null) {
                        try {
                            String responseData = new String(error.networkResponse.data, "UTF-8");
                            System.out.println("body..." + responseData);
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {

            // Volley calls this when it builds the request body, so values are read from
            // SessionManager at send time, not when the request object is made.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                // Sends the device's time zone id, for example "Europe/London".
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("language", sessionManager.isLanguage());
                params.put("email_notification", sessionManager.getParentDetail().getEmail_notification());
                params.put("push_notification", sessionManager.getParentDetail().getMobile_notification());

                return params;
            }
        };
        // Any exception while setting the policy or queuing is swallowed, and the request is then
        // never sent.
        try {
            // Volley reads the timeout in milliseconds, so each attempt may wait up to 50 seconds.
            strReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    // This count causes no extra attempts, because retry below always rethrows.
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    // No retry: the error goes on to onErrorResponse.
                    throw error;
                }
            });
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a dialog listing countryDTOs, so getCountryList must have succeeded first. OK uses
     * the static CountryAdapter.selected_index, which is shared by every CountryAdapter instance.
     */
    public void selectCountry() {

        final Dialog countryDialog = new Dialog(getActivity());
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View countryDialogView = li.inflate(R.layout.select_country_dialog_view, null);
        countryDialog.setContentView(countryDialogView);
        // A transparent window background lets the dialog layout's own background show.
        countryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ListView mCountry_List = countryDialogView.findViewById(R.id.country_list);

        countryAdapter = new CountryAdapter(getActivity(), countryDTOs);
        mCountry_List.setAdapter(countryAdapter);
        TextView btn_OK = countryDialogView.findViewById(R.id.btn_ok);
        TextView btn_Cancle = countryDialogView.findViewById(R.id.btn_cancle);


        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Stores the selected entry's phonecode and sortname as the SIM country. Example:
                // a selected_index of 2 uses the third entry in countryDTOs.
                sessionManager.setSimCountryCode(countryDTOs.get(CountryAdapter.selected_index).getPhonecode(), countryDTOs.get(CountryAdapter.selected_index).getSortname());
                vCode = countryDTOs.get(CountryAdapter.selected_index).getPhonecode();

                // Opens Forgot_Password_Activity with COUNTRY_CHANGE true and the chosen code. The
                // dialog closes only after that activity has been started.
                Intent intent = new Intent(getActivity(), Forgot_Password_Activity.class);
                intent.putExtra("COUNTRY_CHANGE", true);
                intent.putExtra("Country_Code", vCode);
                startActivity(intent);

                countryDialog.dismiss();
            }
        });

        btn_Cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                countryDialog.dismiss();
            }
        });

        countryDialog.show();

    }

    /**
     * Posts only the timezone. On status "1" it rebuilds countryDTOs from the "countrie" array.
     * For any other status it only hides the progress bar.
     */
    private void getCountryList() {

        progress_bar.setVisibility(View.VISIBLE);

        final StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.GET_STATE_CITY_NEW),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_bar.setVisibility(View.GONE);

                            JSONObject jsonObj = new JSONObject(response);

                            String apiStatus = jsonObj.getString("status");
                            if (apiStatus.equals("1")) {

                                try {
                                    if (jsonObj.has("countrie")) {
                                        JSONArray countryArray = jsonObj.getJSONArray("countrie");

                                        // A new list replaces the old one before parsing. If an
                                        // entry is missing country_name, phonecode or sortname,
                                        // getString throws, the loop stops, and the list keeps the
                                        // entries parsed up to that point.
                                        countryDTOs = new ArrayList<>();

                                        for (int i = 0; i < countryArray.length(); i++) {
                                            JSONObject object = countryArray.getJSONObject(i);

                                            Country_DTO country_dto = new Country_DTO();
                                            country_dto.setCountry_name(object.getString("country_name"));
                                            country_dto.setPhonecode(object.getString("phonecode"));
                                            country_dto.setSortname(object.getString("sortname"));
                                            // Flag is optional and stored as "" when absent. The
                                            // other three keys are required.
                                            country_dto.setFlag(object.has("flag") ? object.getString("flag") : "");
                                            countryDTOs.add(country_dto);

                                            // Show the flag of the currently selected calling country
                                            if (country_dto.getPhonecode().equals(sessionManager.getSimCountryCode().get("CALLING_COUNTRY_NAME"))) {
                                                try {
                                                    Picasso.with(getActivity()).load(country_dto.getFlag()).into(flag_img);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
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

                // The error body is parsed as JSON, and "message" is preferred over "error" for
                // the toast. A body that is not JSON throws, and the outer catch ends the handler
                // silently.
                try {
                    progress_bar.setVisibility(View.GONE);
                    if (error != null && error.networkResponse != null) {
                        try {
                            String responseData = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(responseData);

                            if (jsonObject.has("message")) {
                                Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {
                                Toast.makeText(getActivity(), "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + responseData);
                        } catch (UnsupportedEncodingException e) {
                        }

                    }
                } catch (Exception e) {

                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("timezone", TimeZone.getDefault().getID());

                return params;
            }
        };

        try {
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {

        }
    }

    /**
     * Posts user_id and language. Status "1" clears the session and closes this activity and those
     * below it with the same affinity. Any other status shows the server's message.
     */
    private void checkLogoutAPI() {

        progress_bar.setVisibility(View.VISIBLE);

        final StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.LOGOUT),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject jsonObj = new JSONObject(response);
                            String message = jsonObj.getString("message");
                            // A missing "status" becomes "", which takes the toast branch. A
                            // missing "message" throws on the line above, so nothing is shown,
                            // though the progress bar is already hidden.
                            String status = jsonObj.has("status") ? jsonObj.getString("status") : "";
                            if (status.equals("1")) {
                                // The session is cleared before the activities close, so local
                                // login data is gone by then.
                                sessionManager.logOut();
                                getActivity().finishAffinity();
                            } else {

                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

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
                    if (error != null && error.networkResponse != null) {
                        try {
                            String responseData = new String(error.networkResponse.data, "UTF-8");

                            JSONObject jsonObject = new JSONObject(responseData);

                            if (jsonObject.has("message")) {
                                Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {
                                Toast.makeText(getActivity(), "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + responseData);
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                } catch (Exception e) {
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("language", sessionManager.isLanguage());

                return params;
            }
        };

        try {
            // Adding request to request queue
            MyApplication.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {

        }
    }

    /**
     * Reads the stored user details, sets the mobile value and saves them back, then sets the
     * image from the re-read value. Example: onOff "1" is stored and shows toggle_off.
     */
    private void changeMobileNotificationStatus(String onOff) {

        UserDetailsDTO userDetailsDTO = sessionManager.getParentDetail();
        userDetailsDTO.setMobile_notification(onOff);
        sessionManager.setUserDetail(userDetailsDTO);

        if (sessionManager.getParentDetail().getMobile_notification().equalsIgnoreCase("0")) {
            select_mobile_notification.setImageResource(R.mipmap.toggle_on);
        } else {
            select_mobile_notification.setImageResource(R.mipmap.toggle_off);
        }
    }

    /**
     * Same read, modify and save cycle for the email value. The image is again set from what was
     * stored, so "0" shows toggle_on.
     */
    private void changeEmailNotificationStatus(String onOff) {

        UserDetailsDTO userDetailsDTO = sessionManager.getParentDetail();
        userDetailsDTO.setEmail_notification(onOff);
        sessionManager.setUserDetail(userDetailsDTO);

        if (sessionManager.getParentDetail().getEmail_notification().equalsIgnoreCase("0")) {
            select_email_notification.setImageResource(R.mipmap.toggle_on);
        } else {
            select_email_notification.setImageResource(R.mipmap.toggle_off);
        }
    }
}
