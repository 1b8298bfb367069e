/*
 * Runs the driver app's main screen. It is a drawer-driven shell that swaps the Home, Orders,
 * Notifications, Settings and About fragments into container_body and keeps the toolbar headers in
 * step with the chosen screen. onCreate reads the launch extras, shows a one-button dialog for
 * notification types 5 and 6, binds the static view fields, wires the drawer, shows Home, starts
 * LocationNotifyService and sends two settings requests. Every Volley POST follows one pattern:
 * form parameters taken from SessionManager, a JSON reply parsed on success, and an error listener
 * that toasts a server-supplied message. Results are written into static Constant fields or handed
 * to Order_Details_Activity, and the views and the activity itself are exposed through static
 * fields.
 */
package com.meltenex.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.Product;
import com.meltenex.driver.dto.ProductDetail;
import com.meltenex.driver.dto.RequestDetails;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.fragment.AboutFragment;
import com.meltenex.driver.fragment.FragmentDrawer;
import com.meltenex.driver.fragment.Home_Fragment;
import com.meltenex.driver.fragment.MyOrderFragmet;
import com.meltenex.driver.fragment.NotificationFragment;
import com.meltenex.driver.fragment.SettingFragment;
import com.meltenex.driver.helper.LocaleHelper;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.services.LocationNotifyService;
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
 * Implementing FragmentDrawerListener lets the drawer fragment report row taps through
 * onDrawerItemSelected, which forwards them to displayView.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    private FragmentDrawer drawerFragment;
    /**
     * The static view references are reassigned by each onCreate, so they point at the views of
     * the most recently created MainActivity. Because they are public, code outside this class can
     * read or change the headers through them.
     */
    public static Toolbar mToolbar;
    private DrawerLayout drawerLayout;
  
    public static ImageView tool_image;
    public static RelativeLayout lay_header, main_tool_header, order_tool_header;
    public static TextView tv_hader, tv_status_filling, tv_hader_order;
    /**
     * Filled from the launching intent's "LIST" extra and passed unchanged to Home_Fragment. It
     * stays null when the intent carried no such extra.
     */
    public ArrayList<UserDetailsDTO> arrayList;
    public static TextView status_name;
    public static ImageView img_history;
    public static ImageView drawer_img1, drawer_img2, drawer_img3;
    private SessionManager sessionManager;
    /**
     * The notification extras read in onCreate start as empty strings. The dialog listeners read
     * vNOTIFICATION_TYPE again when the button is pressed, so it must still hold the launch type
     * at that moment.
     */
    private String vNOTIFICATION_TYPE = "";
    private String vMSG_BODY = "";
    private String vREQID = "";
    private String vTITLE = ""; 
    /**
     * Written only by General_Setting_API from its tanker_setting object. Each stays 0 until a
     * reply with a parseable number for it arrives.
     */
    private int vDriver_Waiting_Time = 0;
    private int vTotal_Waiting_Time = 0;
    private int vServer_Time = 0;
    private String vTanker_setting_id = "";
    private String vServer_Total_Hrs = "";
    private String vCurrent_total_time = "";
    /**
     * Set near the start of onCreate. The location-service intents use it as their context, so
     * starting or stopping the service needs onCreate to have run first.
     */
    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The session is created before anything else because the language checks and every
        // request's parameters read from it.
        sessionManager = new SessionManager(MainActivity.this);
        mainActivity = MainActivity.this;
        if (getIntent() != null) {
            // An absent "LIST" extra leaves arrayList null, and that null is what Home_Fragment
            // then receives in its arguments.
            arrayList = (ArrayList<UserDetailsDTO>) getIntent().getSerializableExtra("LIST");
        }
        try {
            // A missing extra returns null rather than throwing. The null check below turns it
            // into an empty string so that the trim and equals calls cannot fail.
            vNOTIFICATION_TYPE = getIntent().getStringExtra("NOTIFICATION_TYPE");
        } catch (Exception e) {
        }
        if (vNOTIFICATION_TYPE == null) {
            vNOTIFICATION_TYPE = "";
        }
        // Type 5 carries a title, a body and a request id, and its button loads that request's
        // details. Because of trim, a padded value such as " 5 " also matches.
        if (vNOTIFICATION_TYPE.trim().equals("5")) {
            try {
                vMSG_BODY = getIntent().getStringExtra("MSG_BODY");
            } catch (Exception e) {
            }
            try {
                vREQID = getIntent().getStringExtra("REQ_ID");
            } catch (Exception e) {
            }
            try {
                vTITLE = getIntent().getStringExtra("TITLE");
            } catch (Exception e) {
            }
            try {
                showCancelRequestDialog(vNOTIFICATION_TYPE, vMSG_BODY, vREQID, vTITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Type 6 shows the app name as its title, and its button opens the notifications screen.
        // The dialog is requested before the views below are looked up. That is harmless because
        // the button can only be pressed after onCreate returns, by which time the static views
        // displayView uses are set.
        if (vNOTIFICATION_TYPE.trim().equals("6")) {
            try {
                vMSG_BODY = getIntent().getStringExtra("MSG_BODY");
            } catch (Exception e) {
            }
            try {
                vREQID = getIntent().getStringExtra("REQ_ID");
            } catch (Exception e) {
            }
            try {
                showCancelRequestDialog1(vNOTIFICATION_TYPE, vMSG_BODY, vREQID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These lookups fill the static fields that displayView shows and hides. displayView(0) at
        // the end of onCreate depends on all of them being assigned.
        mToolbar = findViewById(R.id.toolbar);
        status_name = findViewById(R.id.tv_status);
        tool_image = findViewById(R.id.img_new);
        tv_hader = findViewById(R.id.tv_hader);
        lay_header = findViewById(R.id.lay_header);
        tv_status_filling = findViewById(R.id.tv_status_filling);
        main_tool_header = findViewById(R.id.main_tool_header);
        order_tool_header = findViewById(R.id.order_tool_header);
        tv_hader_order = findViewById(R.id.tv_hader_order);
        img_history = findViewById(R.id.img_history);

        // Both fonts load from the app's assets folder by file name. A missing file makes
        // createFromAsset throw, which would end onCreate.
        Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        status_name.setTypeface(robotoMedium);
        tv_hader.setTypeface(type);
        tv_status_filling.setTypeface(type);
        tv_hader_order.setTypeface(type);

        // The toolbar is still registered because it is passed to the drawer setup below, while
        // the support action bar itself is kept hidden.
        setSupportActionBar(mToolbar);
        getSupportActionBar().hide();

        drawer_img1 = findViewById(R.id.drawer_img1);
        drawer_img2 = findViewById(R.id.drawer_img2);
        drawer_img3 = findViewById(R.id.drawer_img3);

        // Language "1" selects the menu_arabic icon for all three drawer buttons, and any other
        // value selects the plain menu icon. If the session lookup throws, the icons keep whatever
        // the layout defines.
        try {
            if (sessionManager.isLanguage().equals("1")) {
                drawer_img1.setImageResource(R.mipmap.menu_arabic);
                drawer_img2.setImageResource(R.mipmap.menu_arabic);
                drawer_img3.setImageResource(R.mipmap.menu_arabic);
            } else {
                drawer_img1.setImageResource(R.mipmap.menu);
                drawer_img2.setImageResource(R.mipmap.menu);
                drawer_img3.setImageResource(R.mipmap.menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // There are three menu buttons, one per header variant, and all share the same toggle.
        // drawerLayout is only assigned further down, which works because no click can be
        // delivered before onCreate returns.
        drawer_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no focused view, getCurrentFocus returns null and this call throws. The
                // empty catch then skips hiding the keyboard, and the drawer still toggles.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
                // isDrawerVisible is true while the drawer is even partly on screen, so a tap
                // during the slide-in closes it rather than opening it again.
                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }

            }
        });

        // Same keyboard-hiding and toggle behaviour as drawer_img1, for the button shown in
        // another header.
        drawer_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }

            }
        });

        // Same behaviour again for the third header's menu button.
        drawer_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);

        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp receives the drawer's own fragment id, the DrawerLayout and the toolbar so the
        // fragment can bind to them. setDrawerListener then routes its row taps to
        // onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(getResources().getColor(R.color.transparent));
        // Home is shown on every creation. This also places the first back-stack entry, which
        // onBackPressed relies on when counting entries.
        displayView(0);

        // takeDeviceToken starts LocationNotifyService as its last step, so the service starts on
        // each onCreate.
        takeDeviceToken();

        // Both requests go onto the shared Volley queue and complete in whichever order the server
        // answers. Each writes into static Constant fields only when its reply has status "1".
        getSupportSettingDetail();
        getSocialSettingDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base, so resource
        // lookups such as getString resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // The drawer passes its row position, and that number maps directly onto the cases of
        // displayView.
        displayView(position);
    }

    /**
     * This is a field, not a local. displayView clears it first, so when cases 1 to 4 find no
     * connection, or the position is out of range, it stays null and nothing is committed.
     */
    Fragment fragment = null;

    public void displayView(int position) {

        // Position 0 is Home, 1 Orders, 2 Notifications, 3 Settings and 4 About; any other value
        // changes nothing here. Cases 1 to 4 need a connection. Without one they open
        // Lost_Connection_Activity and leave the headers and the back stack as they were.
        fragment = null;
        switch (position) {
            case 0:
                // Home is the only case with no connection check and the only one that passes
                // data: arrayList goes in under the key "array".
                fragment = new Home_Fragment();
                status_name.setVisibility(View.VISIBLE);
                tool_image.setVisibility(View.VISIBLE);
                // Home shows the main header with its status views and hides both lay_header and
                // the order header. tv_hader_order and img_history are left as they were, since
                // their header is hidden.
                lay_header.setVisibility(View.GONE);
                tv_hader.setVisibility(View.VISIBLE);
                tv_status_filling.setVisibility(View.VISIBLE);
                main_tool_header.setVisibility(View.VISIBLE);
                order_tool_header.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putSerializable("array", arrayList);
                fragment.setArguments(bundle);
                break;

            case 1:
                try {
                    if (Utility.isConnectingToInternet(MainActivity.this)) {
                        // Once the connection is back, any Lost_Connection_Activity still open
                        // through its static reference is closed before the new screen is shown.
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        fragment = new MyOrderFragmet();
                        status_name.setVisibility(View.GONE);
                        tool_image.setVisibility(View.GONE);
                        lay_header.setVisibility(View.GONE);
                        main_tool_header.setVisibility(View.GONE);
                        order_tool_header.setVisibility(View.VISIBLE);
                        // Only the Orders screen shows img_history. The other secondary screens
                        // set it INVISIBLE, which hides it but keeps its space in the header.
                        img_history.setVisibility(View.VISIBLE);
                        tv_hader_order.setText(R.string.orders);
                    } else {
                        startActivity(new Intent(MainActivity.this, Lost_Connection_Activity.class));
                    }
                } catch (Exception e) {
                    // If the exception comes after the fragment was created, fragment is already
                    // non-null, so the commit below still runs.
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    if (Utility.isConnectingToInternet(MainActivity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        // Notifications, Settings and About share one header layout and differ
                        // only in the title string set on tv_hader_order.
                        fragment = new NotificationFragment();
                        status_name.setVisibility(View.GONE);
                        tool_image.setVisibility(View.GONE);
                        lay_header.setVisibility(View.GONE);
                        main_tool_header.setVisibility(View.GONE);
                        order_tool_header.setVisibility(View.VISIBLE);
                        tv_hader_order.setText(R.string.notifications);
                        img_history.setVisibility(View.INVISIBLE);
                    } else {
                        startActivity(new Intent(MainActivity.this, Lost_Connection_Activity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    if (Utility.isConnectingToInternet(MainActivity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        fragment = new SettingFragment();
                        status_name.setVisibility(View.GONE);
                        tool_image.setVisibility(View.GONE);
                        lay_header.setVisibility(View.GONE);
                        main_tool_header.setVisibility(View.GONE);
                        order_tool_header.setVisibility(View.VISIBLE);
                        tv_hader_order.setText(R.string.setting);
                        img_history.setVisibility(View.INVISIBLE);
                    } else {
                        startActivity(new Intent(MainActivity.this, Lost_Connection_Activity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 4:
                try {
                    if (Utility.isConnectingToInternet(MainActivity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        fragment = new AboutFragment();
                        status_name.setVisibility(View.GONE);
                        tool_image.setVisibility(View.GONE);
                        lay_header.setVisibility(View.GONE);
                        main_tool_header.setVisibility(View.GONE);
                        order_tool_header.setVisibility(View.VISIBLE);
                        tv_hader_order.setText(R.string.about);
                        img_history.setVisibility(View.INVISIBLE);
                    } else {
                        startActivity(new Intent(MainActivity.this, Lost_Connection_Activity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

         
            default:
                break;
        }

        if (fragment != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            // The count is read before the transaction is built, so the pop decision uses the
            // stack as it stands. Trace: Home leaves 1 entry and Orders then makes 2. Choosing
            // Notifications sees 2, pops Orders and adds Notifications, so the count stays at 2.
            int count = fragmentManager.getBackStackEntryCount();
            // Every switch, Home included, is added to the back stack without a name. That is why
            // a relaunched Home still counts as an entry.
            FragmentTransaction ft = fragmentManager.beginTransaction().addToBackStack(null);
            if (count == 2) {
                // popBackStack is queued ahead of this transaction's commit, so the old top entry
                // is removed before the new one is added. With Home at the bottom, pressing back
                // from any secondary screen returns to Home.
                fragmentManager.popBackStack();
            }
            // replace removes whatever fragment is in container_body and puts the new one in its
            // place.
            ft.replace(R.id.container_body, fragment);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one entry, the top screen is popped, for example Orders back to Home.
        // With one entry, which is Home alone, the activity finishes rather than popping to an
        // empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Reads the saved registration id from the private "water_tank_driver_firebase" preferences,
     * where a missing key yields the empty default, and prints it. It then starts the location
     * service and returns the id.
     */
    private String takeDeviceToken() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("water_tank_driver_firebase", MODE_PRIVATE);
        String refreshedToken = pref.getString("regId", "");
        if (refreshedToken == null) {
            refreshedToken = "";
        } else {
            System.out.println("Device Token..." + refreshedToken);
        }
        startServiceForLocationUpdateNew();
        return refreshedToken;
    }

  
    /**
     * Builds the service intent with the static mainActivity context, so it must not run before
     * onCreate has set that field.
     */
    public void startServiceForLocationUpdateNew() {
        Intent i = new Intent(mainActivity, LocationNotifyService.class);
        startService(i);
    }

    /**
     * Stops the same LocationNotifyService class started above, using the same static context.
     */
    public void stopServiceForLocationUpdate() {
        Intent i = new Intent(mainActivity, LocationNotifyService.class);
        stopService(i);
    }

    /**
     * Asks the server for the general app and tanker settings with the device time zone and
     * session language. From the reply it keeps the server time, the tank setting id and the two
     * waiting times in this activity's fields.
     */
    private void General_Setting_API() {
        StringRequest MyReq = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.GENERAL_SETTING),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            if (jsObject.has("app_setting")) {
                                JSONObject appSetting = jsObject.getJSONObject("app_setting");
                                // Each getString throws when its key is absent, which ends parsing
                                // there. The catch below absorbs it, and none of the fields is
                                // updated.
                                String vCurrent_Status = appSetting.getString("current_status");
                                String vCurrent_status_code = appSetting.getString("current_status_code");
                                String vCurrent_Time = appSetting.getString("current_time");
                                String vApp_Setting_id = appSetting.getString("app_setting_id");
                                String vDay_From = appSetting.getString("day_from");
                                String vDay_To = appSetting.getString("day_to");
                                String vTime_From = appSetting.getString("time_from");
                                String vTime_To = appSetting.getString("time_to");
                                String vApp_Status = appSetting.getString("app_status");
                                // Each parseInt throws on a missing or non-numeric value, and the
                                // fields after it keep their earlier values. Example:
                                // total_waiting_time "15" with driver_waiting_time absent leaves
                                // vTotal_Waiting_Time at 15 and vDriver_Waiting_Time unchanged.
                                vServer_Time = Integer.parseInt(appSetting.has("current_time") ? appSetting.getString("current_time") : "");
                                if (jsObject.has("tanker_setting")) {
                                    JSONObject tankerSetting = jsObject.getJSONObject("tanker_setting");
                                    vTanker_setting_id = tankerSetting.has("tank_setting_id") ? tankerSetting.getString("tank_setting_id") : "";
                                    String vTotal_Waiting_Time_Text = tankerSetting.has("total_waiting_time") ? tankerSetting.getString("total_waiting_time") : "";
                                    vTotal_Waiting_Time = Integer.parseInt(vTotal_Waiting_Time_Text);
                                    String vDriver_Waiting_Time_Text = tankerSetting.has("driver_waiting_time") ? tankerSetting.getString("driver_waiting_time") : "";
                                    vDriver_Waiting_Time = Integer.parseInt(vDriver_Waiting_Time_Text);
                                }
                            } else {
                                Toast.makeText(MainActivity.this, "" + "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Only errors that carry an HTTP response are reported, so a timeout or lost
                    // connection without a networkResponse shows nothing. A body that is not JSON
                    // throws in the JSONObject constructor and is dropped by the outer catch.
                    if (error != null && error.networkResponse != null) {
                        try {
                            String body;
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject js = new JSONObject(body);
                            if (js.has("message")) {
                                // When both keys are present, "message" is shown and "error" is
                                // not.
                                Toast.makeText(MainActivity.this, ""+js.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (js.has("error")) {
                                Toast.makeText(MainActivity.this, ""+ js.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + body);
                        } catch (UnsupportedEncodingException e1) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                // Volley sends these pairs as the form-encoded POST body. The time zone is the
                // device's default zone id, in a form such as Asia/Dubai.
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("language",sessionManager.isLanguage());
                return params;
            }
        };

        try {
            MyApplication.getInstance().addToRequestQueue(MyReq);
        } catch (Exception e) {

        }
    }

    /**
     * Shows a one-button dialog with the notification's title and body. Pressing Okay fetches the
     * request's details only while the launch type stored in the field is "5", because the
     * listener tests that field rather than the vNotification_Type argument.
     */
    public void showCancelRequestDialog(String vNotification_Type, String mes_body, String vReqID, String title) {
        try {
            // runOnUiThread runs the Runnable at once when called on the UI thread, as from
            // onCreate, and posts it to that thread otherwise. This lets the dialog be requested
            // from any thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // With the negative button hidden and cancelling turned off, Okay is the
                    // single way the dialog offers to continue.
                    new FancyAlertDialog.Builder(MainActivity.this)
                            .setTitle(title)
                            .setBackgroundColor(Color.parseColor("#197FBF")) //Don't pass R.color.colorvalue
                            .setMessage(mes_body)
                            .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                            .setPositiveBtnText(getString(R.string.Okay))
                            .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                            .setAnimation(Animation.POP)
                            .hideNegativeButton(true)
                            .isCancellable(false)
                            .setIcon(R.drawable.info, Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    if (vNOTIFICATION_TYPE.equalsIgnoreCase("5")) {
                                        // vReqID is captured from the enclosing call, so the
                                        // button loads the request named in the notification that
                                        // launched the activity.
                                        getOrderHistoryDetail(vReqID);
                                    }
                                }
                            })
                            .build();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog style, but titled with the app name. Its button leads to the notifications list
     * instead of a single request.
     */
    public void showCancelRequestDialog1(String vNotification_Type, String mes_body, String vReqID) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    new FancyAlertDialog.Builder(MainActivity.this)
                            .setTitle(getString(R.string.app_name))
                            .setBackgroundColor(Color.parseColor("#197FBF")) //Don't pass R.color.colorvalue
                            .setMessage(mes_body)
                            .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                            .setPositiveBtnText(getString(R.string.Okay))
                            .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))  //Don't pass R.color.colorvalue
                            .setAnimation(Animation.POP)
                            .hideNegativeButton(true)
                            .isCancellable(false)
                            .setIcon(R.drawable.info, Icon.Visible)
                            .OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    if (vNOTIFICATION_TYPE.equalsIgnoreCase("6")) {
                                        // displayView still checks the connection, so without one
                                        // this opens Lost_Connection_Activity instead of the
                                        // notifications screen.
                                        displayView(2);
                                    }
                                }
                            })
                            .build();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the session's credentials and the request id, builds a RequestDetails with its Product
     * from a status "1" reply, and opens Order_Details_Activity with it.
     */
    private void getOrderHistoryDetail(final String vRequestID) {
        StringRequest MyReq = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.GET_REQUEST_DETAILS),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            // A missing status key throws here and nothing opens. A value other
                            // than "1" is passed over without any message.
                            String vStatus = jsObject.getString("status");
                            System.out.println("DETAIL..." + jsObject.toString());
                            if (vStatus.equalsIgnoreCase("1")) {
                                JSONObject request = jsObject.getJSONObject("request");
                                RequestDetails requestDetails = new RequestDetails();
                                // Each field falls back to an empty string when its key is absent,
                                // so the details screen receives "" rather than null for missing
                                // keys.
                                requestDetails.setRequest_id(request.has("request_id") ? request.getString("request_id") : "");
                                requestDetails.setOrder_id(request.has("order_id") ? request.getString("order_id") : "");
                                requestDetails.setUser_id(request.has("user_id") ? request.getString("user_id") : "");
                                requestDetails.setService_area_id(request.has("service_area_id") ? request.getString("service_area_id") : "");
                                requestDetails.setReq_address(request.has("req_address") ? request.getString("req_address") : "");
                                requestDetails.setReq_latitude(request.has("req_latitude") ? request.getString("req_latitude") : "");
                                requestDetails.setReq_longitude(request.has("req_longitude") ? request.getString("req_longitude") : "");
                                requestDetails.setDriver_id(request.has("driver_id") ? request.getString("driver_id") : "");
                                requestDetails.setRequest_status(request.has("request_status") ? request.getString("request_status") : "");
                                requestDetails.setPayment_mode(request.has("payment_mode") ? request.getString("payment_mode") : "");
                                requestDetails.setPayment_status(request.has("payment_status") ? request.getString("payment_status") : "");
                                requestDetails.setAmount(request.has("amount") ? request.getString("amount") : "");
                                requestDetails.setCurrency_name(request.has("currency_name") ? request.getString("currency_name") : "");
                                requestDetails.setLocal_date(request.has("local_date") ? request.getString("local_date") : "");
                                requestDetails.setLocal_time(request.has("local_time") ? request.getString("local_time") : "");
                                requestDetails.setServer_date(request.has("server_date") ? request.getString("server_date") : "");
                                requestDetails.setServer_time(request.has("server_time") ? request.getString("server_time") : "");

                                Product product = new Product();
                                ArrayList<ProductDetail> productdetails = new ArrayList<>();
                                // Product parsing has its own catch, so a malformed product still
                                // lets the details screen open. Example: three detail entries
                                // where the second lacks "detail" keep the first and drop the
                                // other two.
                                try {
                                    if (request.has("product")) {
                                        JSONObject product1 = request.getJSONObject("product");
                                        product.setProduct_name(product1.getString("product_name"));
                                        if (product1.has("detail")) {
                                            JSONArray detail = product1.getJSONArray("detail");
                                            for (int j = 0; j < detail.length(); j++) {
                                                JSONObject object = detail.getJSONObject(j);
                                                ProductDetail productDetail = new ProductDetail();
                                                productDetail.setDetail(object.getString("detail"));
                                                productdetails.add(productDetail);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // The list is set even when empty, so the product built here never
                                // carries a null detail list.
                                product.setProductDetails(productdetails);
                                requestDetails.setProduct(product);
                                Intent intent = new Intent(MainActivity.this, Order_Details_Activity.class);
                                // The whole RequestDetails travels to Order_Details_Activity in
                                // the "request" extra.
                                intent.putExtra("request", requestDetails);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()

                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error != null && error.networkResponse != null) {
                                try {
                                    String body;
                                    body = new String(error.networkResponse.data, "UTF-8");
                                    JSONObject js = new JSONObject(body);
                                    if (js.has("message")) {
                                        Toast.makeText(MainActivity.this, ""+js.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else if (js.has("error")) {
                                        Toast.makeText(MainActivity.this, ""+ js.getString("error"), Toast.LENGTH_SHORT).show();
                                    }
                                    System.out.println("body..." + body);
                                } catch (UnsupportedEncodingException e1) {
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                // The user id and security code from the saved session identify the driver, and
                // getParentDetail is called once per key.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("request_id", vRequestID);
                params.put("language",sessionManager.isLanguage());
                return params;
            }
        };
        try {
            // Volley reads the timeout in milliseconds, so 50000 allows 50 seconds. retry rethrows, so a
            // timed-out request is not sent again and ends in the error listener.
            MyReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            MyApplication.getInstance().addToRequestQueue(MyReq);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the social links with the session language and, on status "1", stores them in static
     * Constant fields for other screens to read.
     */
    private void getSocialSettingDetail() {
        StringRequest MyReq = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.SOCIAL_SETTING),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            if (jsObject.getString("status").equalsIgnoreCase("1")) {
                                // The three assignments run in order and stop at the first missing
                                // key. Example: a reply with instagram but no facebook updates
                                // INSTAGRAM_URL only, and FACEBOOK_URL and TWITTER_URL keep their
                                // old values.
                                Constant.INSTAGRAM_URL = jsObject.getString("instagram");
                                Constant.FACEBOOK_URL = jsObject.getString("facebook");
                                Constant.TWITTER_URL = jsObject.getString("twitter");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error != null && error.networkResponse != null) {
                        try {
                            String body;
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject js = new JSONObject(body);
                            if (js.has("message")) {
                                Toast.makeText(MainActivity.this, ""+js.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (js.has("error")) {
                                Toast.makeText(MainActivity.this, ""+ js.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + body);
                        } catch (UnsupportedEncodingException e1) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("language",sessionManager.isLanguage());
                return params;
            }
        };
        try {
            // Uses the same retry policy as getOrderHistoryDetail: a 50-second timeout, and no
            // resend after a timeout.
            MyReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            MyApplication.getInstance().addToRequestQueue(MyReq);
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the support contact with the session language and, on status "1", stores
     * driver_number in a static Constant field.
     */
    private void getSupportSettingDetail() {
        StringRequest MyReq = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.SUPPORT_SETTING),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            if (jsObject.getString("status").equalsIgnoreCase("1")) {
                                // A status "1" reply without driver_number throws here and leaves
                                // CALL_TO_OWNER at its previous value.
                                Constant.CALL_TO_OWNER = jsObject.getString("driver_number");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (error != null && error.networkResponse != null) {
                        try {
                            String body;
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject js = new JSONObject(body);
                            if (js.has("message")) {
                                Toast.makeText(MainActivity.this, "" + js.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (js.has("error")) {
                                Toast.makeText(MainActivity.this, ""+ js.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + body);
                        } catch (UnsupportedEncodingException e1) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("language",sessionManager.isLanguage());
                return params;
            }
        };
        try {
            // Uses the same policy again: a 50-second timeout, and retry rethrows so that a
            // timed-out request ends in the error listener.
            MyReq.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            MyApplication.getInstance().addToRequestQueue(MyReq);
        } catch (Exception e) {

        }
    }


}
