/*
 * Runs the driver's home map screen. It loads the driver's saved session, asks the server for the
 * newest request and the working-hours state, and switches the screen among offline, closed,
 * online, new-request, accepted, arrived and refilling views from the status codes it gets back.
 * The first fix from the fused location client triggers Request_History_Api, whose reply feeds
 * setRequestData or refilling; these draw markers, routes and service-area polygons on the Google
 * map and keep Firebase listeners on the driver's live position. The toggle, accept and
 * go-to-station buttons call the status and accept endpoints, whose results loop back into the
 * same views. Shared state lives in fields: the v-prefixed copies of session values, the current
 * markers and LatLngs, the countdown timer with its is_timer flag, and the four stored listeners
 * that onDestroy removes.
 */
package com.meltenex.driver.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.meltenex.driver.Confirm_Order_Arrived_Activity;
import com.meltenex.driver.Lost_Connection_Activity;
import com.meltenex.driver.MainActivity;
import com.meltenex.driver.R;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.FillingStation;
import com.meltenex.driver.dto.RequestDetails;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.map.MyLocationBean;
import com.meltenex.driver.map.ServiceAreaBean;
import com.meltenex.driver.map.ServiceAreaDetail;
import com.meltenex.driver.map.SortPlaces;
import com.meltenex.driver.map.UpdateLocationService;
import com.meltenex.driver.utility.NotificationUtils;
import com.meltenex.driver.utility.Utility;
import com.meltenex.driver.webservice.Constant;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the accept, arrival-arrow and go-to-station buttons and
 * OnMapReadyCallback for the map; the toggle and closed buttons get their own anonymous listeners.
 * Volley, Firebase and location results all arrive as callbacks. Fields such as driverLatLng,
 * customerLatLng and the marker references are therefore read and replaced by whichever callback
 * ran last, not in a fixed order.
 */
public class Home_Fragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Set to this instance each time onCreateView runs; nothing in this class resets it.
     */
    public static Home_Fragment home_fragment;
    private ToggleButton toggleButton;
    private Button btn_closed, btn_accept_request, btn_goto_station;
    private LinearLayout layout_map, layout_busy, layout_online;
    private ConstraintLayout home_freg;
    /**
     * tv_time and tv_days show the working hours and days, tv_time_arrive shows the route
     * duration, and tv_kwd shows the price and currency of the active request. tv_timer is hidden
     * in onCreateView and is not made visible anywhere in this class.
     */
    public TextView tv_time, tv_days, tv_time_arrive, tv_kwd,tv_timer,tv_working_hrs;
    private ImageView img_goto_arrive_screen;
    /**
     * Duration number and unit from the latest route found by getRouteFromSourceToDestination2,
     * for example "12" and "mins". The arrival arrow passes them as extras to the arrival screen,
     * and they stay empty until a route succeeds.
     */
    String _arrive_time="",_arrive_mint="";
    /**
     * Straight-line metres from the driver's latest Firebase position to the customer, recomputed
     * by the accepted and arrived listeners in setRequestData.
     */
    double distance=0;

    GoogleMap mGoogleMap;
    SupportMapFragment mapFrag;
    LocationRequest mLocationRequest;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * customerLatLng comes from the request saved in the session. driverLatLng comes from the
     * first fused-location fix and then from the Firebase last_location_new listeners.
     * fillingStationLatLng is the first station after sorting in refilling. Each one is null until
     * its source has produced a value.
     */
    LatLng customerLatLng,driverLatLng,fillingStationLatLng;
    /**
     * Scratch list that boundMapOnCenter clears and refills with two markers on every call.
     */
    ArrayList<Marker> markers = new ArrayList<>();

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Credentials read from the session in onCreateView and sent with every API call except
     * logout; they stay empty if reading the session throws.
     */
    private String vUser_id = "", vSecurity_code = "";
    private SessionManager sessionManager;
    private UserDetailsDTO userDetailsDTO;
    private LinearLayout progress_bar;
    AnimationDrawable rocketAnimation;
    CountDownTimer countDownTimer;
    /**
     * Parses the server's 24-hour times before outputFormat renders them. For example, "21:15:00"
     * parses and then formats as "9:15 PM".
     */
    DateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * h is the hour within AM/PM from 1 to 12, and aa is the AM/PM marker, as in 1:05 PM.
     */
    DateFormat outputFormat = new SimpleDateFormat("h:mm aa");
    /**
     * Areas from the last service-area snapshot. A non-empty list tells the listener that polygons
     * were drawn before and must be removed before the areas are redrawn.
     */
    ArrayList<ServiceAreaBean> serviceAreaBeanArrayList = new ArrayList<>();
    /**
     * Polygons added by drawPolygon, kept so the service-area listener can take them off the map
     * when the areas change.
     */
    ArrayList<Polygon> polygonArrayList = new ArrayList<>();
    /**
     * One marker each for customer, driver and filling station. Code removes the old marker before
     * adding a new one, so each role shows once. mGoogleMap.clear() takes them off the map without
     * resetting these fields.
     */
    private Marker customerMarker = null, driverMarker = null, fillinfStationMarker = null;
    /**
     * Database listeners this screen adds, kept so that adding one again, and onDestroy, remove
     * the one added before.
     */
    ValueEventListener serviceAreaListener, requestDriverListener, stationListener, refillDriverListener;
    /**
     * Holds 1 until the first location result arrives and 0 afterwards, so mLocationCallback acts
     * on that first fix only.
     */
    int fist = 1;
    /**
     * Copies of the session's driver and app settings. onCreateView loads them,
     * Request_History_Api overwrites the app settings from app_setting, and
     * Change_driver_status_API updates vDriverStatus. vTime_from and vTime_to are replaced by
     * their display form once they have been formatted.
     */
    String vAppStatus="",vCurrent_status_code="",vDriverStatus="",vTime_from="",vTime_to="",vDay_from="",vDay_to="";
    /**
     * Set by the countdown's onFinish; once it is true, the next onResume recreates the host
     * activity.
     */
    boolean is_timer=false;
    /**
     * Builds the view, wires the listeners and the map, and shows the saved working hours and
     * status before any network reply. The map is requested with getMapAsync, so onMapReady, the
     * location updates and the history call all come later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        home_fragment = Home_Fragment.this;
        sessionManager = new SessionManager(getActivity());
        // Shows the home header on MainActivity's static views and hides the order header;
        // refilling later swaps these headers again.
        MainActivity.status_name.setText("");
        MainActivity.status_name.setVisibility(View.VISIBLE);
        MainActivity.tool_image.setVisibility(View.VISIBLE);
        MainActivity.lay_header.setVisibility(View.GONE);
        MainActivity.lay_header.setVisibility(View.GONE);
        MainActivity.tv_hader.setVisibility(View.VISIBLE);
        MainActivity.tv_status_filling.setVisibility(View.VISIBLE);
        MainActivity.main_tool_header.setVisibility(View.VISIBLE);
        MainActivity.order_tool_header.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.home_activity, container, false);

        // The map is a child fragment inside this layout, so it is found through
        // getChildFragmentManager; this fragment receives its ready callback.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mMap);
        mapFrag.getMapAsync(this);
        toggleButton = view.findViewById(R.id.toggleButton);
        btn_closed = view.findViewById(R.id.btn_closed);
        progress_bar = view.findViewById(R.id.progress_bar);
        btn_accept_request = view.findViewById(R.id.btn_accept);
        btn_goto_station = view.findViewById(R.id.btn_goto_station);
        home_freg = view.findViewById(R.id.home_freg);
        tv_timer = view.findViewById(R.id.tv_timer);
        tv_timer.setVisibility(View.GONE);

        layout_map = view.findViewById(R.id.layout_map);
        layout_busy = view.findViewById(R.id.layout_busy);
        layout_online = view.findViewById(R.id.layout_online);
        tv_working_hrs = view.findViewById(R.id.tv_working_hrs);
        tv_time = view.findViewById(R.id.tv_time);
        tv_days = view.findViewById(R.id.tv_days);
        tv_time_arrive = view.findViewById(R.id.tv_time_arrive);
        tv_kwd = view.findViewById(R.id.tv_kwd);
        img_goto_arrive_screen = view.findViewById(R.id.img_goto_arrive_screen);
        // Display density, which onMapReady uses to turn 200 dp into pixels.
        scale = getResources().getDisplayMetrics().density;
        /** manage typeface */
        Typeface tf_regular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface tf_bold = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold.ttf");
        Typeface tf_light = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        Typeface tf_medium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

        try {

            // Language "1" mirrors the arrow by rotating it 180 degrees. Any exception while
            // reading the language is only logged.
            if(sessionManager.isLanguage().equals("1")){
                img_goto_arrive_screen.setRotation(180);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_working_hrs.setTypeface(tf_bold);
        tv_time.setTypeface(tf_light);
        tv_days.setTypeface(tf_medium);
        tv_time_arrive.setTypeface(tf_light);
        tv_kwd.setTypeface(tf_medium);
        btn_accept_request.setTypeface(tf_regular);
        btn_goto_station.setTypeface(tf_regular);

        // Repeats the language check, this time outside a try, to pick the _arabic or the plain
        // drawables for the toggle and closed buttons.
        if (sessionManager.isLanguage().equals("1")) {
            toggleButton.setBackgroundResource(R.drawable.ic_toggle_arabic);
            btn_closed.setBackgroundResource(R.drawable.closed_arabic);
        } else {
            toggleButton.setBackgroundResource(R.drawable.ic_toggle);
            btn_closed.setBackgroundResource(R.drawable.closed_);
        }

        try {
            // Each field comes from a fresh getParentDetail call. If one read throws, the fields
            // after it keep their empty defaults, and setWorkingTime then renders those defaults.
            userDetailsDTO = new UserDetailsDTO();
            userDetailsDTO = sessionManager.getParentDetail();
            vUser_id = sessionManager.getParentDetail().getUser_id();
            vSecurity_code = sessionManager.getParentDetail().getSecurity_code();
            vDriverStatus = sessionManager.getParentDetail().getDriver_status();
            vAppStatus = sessionManager.getParentDetail().getApp_status();
            vCurrent_status_code = sessionManager.getParentDetail().getCurrent_status_code();
            vTime_from = sessionManager.getParentDetail().getTime_from();
            vTime_to = sessionManager.getParentDetail().getTime_to();
            vDay_from = sessionManager.getParentDetail().getDay_from();
            vDay_to = sessionManager.getParentDetail().getDay_to();
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout_map.setOnClickListener(this);
        layout_busy.setOnClickListener(this);
        btn_accept_request.setOnClickListener(this);
        img_goto_arrive_screen.setOnClickListener(this);
        btn_goto_station.setOnClickListener(this);

        // The closed button replaces the toggle when the status tables decide orders cannot be
        // taken. It only shows an information dialog, and that dialog's OK handler does nothing
        // besides closing it.
        btn_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FancyAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.Service_not_available))
                        .setBackgroundColor(Color.parseColor("#197FBF"))
                        .setMessage(getResources().getString(R.string.You_will_receive_orders_in_the_working_hours))
                        .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))
                        .setPositiveBtnText(getResources().getString(R.string.Okay))
                        .setAnimation(Animation.POP)
                        .isCancellable(true)
                        .setIcon(R.drawable.info, Icon.Visible)
                        .hideNegativeButton(true)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
        });
        // Android flips a ToggleButton's checked state before calling onClick, so isChecked() here
        // already holds the state the driver chose. Each branch swaps in the matching animated
        // background, plays it, updates the header label and sends the status change.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (toggleButton.isChecked()) {
                    // Sets the state that the click has already set.
                    toggleButton.setChecked(true);

                    try {
                        if (sessionManager.isLanguage().equals("1")) {

                            try {
                                toggleButton.setBackgroundResource(R.drawable.rocket_thrust_online_arabic);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }



                        } else {
                            try {
                                toggleButton.setBackgroundResource(R.drawable.rocket_thrust_online);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }



                        /** start animation*/
                        rocketAnimation =
                                (AnimationDrawable) toggleButton.getBackground();
                        // AnimationDrawable.start does nothing while the animation is running, so
                        // stopping it first makes each tap replay it from the first frame. The
                        // cast relies on the background set just above being an animation
                        // drawable.
                        if (rocketAnimation.isRunning())
                            rocketAnimation.stop();
                        rocketAnimation.start();
                        MainActivity.status_name.setText(getResources().getText(R.string.Available));
                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));
                        // Switching on reports status "1". With is_offline "1", the response path
                        // saves the status to the session.
                        Change_driver_status_API("1", "1");
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    toggleButton.setChecked(false);
                    try {
                        if (sessionManager.isLanguage().equals("1")) {

                            try {
                                toggleButton.setBackgroundResource(R.drawable.rocket_thrust_offline_arabic);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            try {
                                toggleButton.setBackgroundResource(R.drawable.rocket_thrust_offline);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        rocketAnimation =
                                (AnimationDrawable) toggleButton.getBackground();
                        if (rocketAnimation.isRunning())
                            rocketAnimation.stop();
                        rocketAnimation.start();
                        MainActivity.status_name.setText(getResources().getText(R.string.offline));
                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                        // Switching off reports status "5", the value that setWorkingTime and
                        // Request_History_Api treat as the switched-off driver.
                        Change_driver_status_API("5", "1");
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }


            }
        });
         // Renders the session's hours, days and status at once. Request_History_Api repeats the
         // same steps with fresh server values after the first location fix.
         setWorkingTime();

        try {

            // With a connection, any open Lost_Connection_Activity is finished through its static
            // reference. Without one, that activity is started over this screen.
            if(Utility.isConnectingToInternet(getActivity())){
                if (Lost_Connection_Activity.lost_connection_activity != null){
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }

            }else{
                startActivity(new Intent(getActivity(),Lost_Connection_Activity.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Acts only after a request countdown has finished. It dismisses the dialog held in
     * FancyAlertDialog's static field and recreates the host activity, which builds a new
     * fragment. The two visibility calls act on this instance's views, which the recreation then
     * replaces.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(is_timer == true){

            if (FancyAlertDialog.dialog != null){
                FancyAlertDialog.dialog.dismiss();
            }
            getActivity().recreate();
            layout_online.setVisibility(View.VISIBLE);
            layout_map.setVisibility(View.GONE);
        }

    }

    /**
     * Draws the screen for the request saved in the session, chosen by its request_status. timer
     * is the countdown length in milliseconds and matters only for status "0". Callers pass 0 when
     * no remaining time applies, and the remaining milliseconds when driver_status is "3".
     * Statuses "2", "3" and "6" leave the screen unchanged.
     */
    public void setRequestData( final long timer) {

        // Status "0" is a new request. Nothing on screen changes until the driver taps OK in the
        // dialog, which starts the countdown and shows the map with the accept button.
        if (sessionManager.getRequestDetails().getRequest_status().equalsIgnoreCase("0")) {
            new FancyAlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.new_request))
                    .setBackgroundColor(Color.parseColor("#197FBF"))
                    .setMessage(getResources().getString(R.string.Customer_request_for_ride))
                    .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))
                    .setPositiveBtnText(getResources().getString(R.string.ok))
                    .setAnimation(Animation.POP)
                    .isCancellable(true)
                    .setIcon(R.drawable.info, Icon.Visible)
                    .hideNegativeButton(true)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Cancels any countdown left from an earlier dialog, so only one timer
                            // runs at a time.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            // Counts down timer milliseconds in 1000 ms steps. With timer 0,
                            // Android's CountDownTimer calls onFinish at once inside start, so the
                            // finish path runs before the layout changes below.
                            countDownTimer = new CountDownTimer(timer, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    // Splits the remaining time into hours, minutes and seconds.
                                    // For 3725000 ms, toHours gives 1, minutes are 62 - 60 = 2 and
                                    // seconds are 3725 - 3720 = 5, giving "01:02:05". The text is
                                    // only printed to standard output.
                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                                    System.out.print("timer:"+hms);

                                }


                                // Runs when time runs out, or when the accept button calls it
                                // directly. It sets is_timer so onResume recreates the activity,
                                // stops the timer, and asks NotificationUtils to start an activity
                                // only while isAppIsInBackground reports false. If the fragment is
                                // detached, getActivity() is null and the resulting exception is
                                // only logged.
                                public void onFinish() {
                                    is_timer = true;
                                    try {
                                        cancel();
                                        if(!NotificationUtils.isAppIsInBackground(getActivity().getApplicationContext())) {
                                            NotificationUtils
                                                    .startActivityFromBackground(getActivity().getApplicationContext(), "1", "", "","");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }.start();
                            // Shows the map with the accept button, hides the busy panel and
                            // labels the header as available while the request waits.
                            layout_map.setVisibility(View.VISIBLE);
                            btn_accept_request.setVisibility(View.VISIBLE);
                            layout_busy.setVisibility(View.GONE);
                            MainActivity.status_name.setText(getResources().getText(R.string.Available));
                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));

                            try {
                                // The request's coordinates are strings in the session. A missing
                                // or non-numeric value throws and skips both the marker and the
                                // camera move; a map that is not ready yet makes addMarker fail in
                                // the same way.
                                customerLatLng = new LatLng(Double.parseDouble(sessionManager.getRequestDetails().getReq_latitude()), Double.parseDouble(sessionManager.getRequestDetails().getReq_longitude()));
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(customerLatLng);
                                markerOptions.title(getResources().getString(R.string.Current_position));
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location));
                                if (customerMarker != null) {
                                    customerMarker.remove();
                                }
                                customerMarker = mGoogleMap.addMarker(markerOptions);

                                // Frames driver and customer together. If no driver marker exists
                                // yet, boundMapOnCenter swallows the failure and the camera stays
                                // where it is.
                                boundMapOnCenter(driverMarker, customerMarker);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }



                        }
                    })
                    .build();

        } else if (sessionManager.getRequestDetails().getRequest_status().equalsIgnoreCase("1")) {

            // Status "1" is an accepted request: the dialog, price line and busy panel show at
            // once, and a live listener follows the driver toward the customer.
            pop1(getResources().getString(R.string.Please_go_to_the_customer_location));
            // Enables the map toolbar, which appears when a marker is tapped.
            mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
            // The price line joins the price label, the amount and the currency name. Amount "5"
            // with currency "USD" shows the label followed by ": 5 USD".
            tv_kwd.setText(getResources().getString(R.string.price) + ": " + sessionManager.getRequestDetails().getAmount() + " " + sessionManager.getRequestDetails().getCurrency_name());
            layout_map.setVisibility(View.VISIBLE);
            btn_accept_request.setVisibility(View.GONE);
            layout_busy.setVisibility(View.VISIBLE);

            MainActivity.status_name.setText(getResources().getText(R.string.busy));
            MainActivity.status_name.setTextColor(getResources().getColor(R.color.busy_orange));

            try {
                customerLatLng = new LatLng(Double.parseDouble(sessionManager.getRequestDetails().getReq_latitude()), Double.parseDouble(sessionManager.getRequestDetails().getReq_longitude()));
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(customerLatLng);
                markerOptions.title(getResources().getString(R.string.Customer_Position));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location));
                if (customerMarker != null) {
                    customerMarker.remove();
                }
                customerMarker = mGoogleMap.addMarker(markerOptions);

                // This listener stays registered after the method returns and runs on every change
                // under last_location_new for this driver. Each call to setRequestData in this
                // state replaces the one added before, and onDestroy removes it.
                removeListener("last_location_new/" + vUser_id, requestDriverListener);
                requestDriverListener = FirebaseDatabase.getInstance().getReference().child("last_location_new").child(sessionManager.getParentDetail().getUser_id()).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {

                            try {
                                MyLocationBean myLocationBean = dataSnapshot.getValue(MyLocationBean.class);
                                // Each position update replaces the car marker, asks
                                // getRouteFromSourceToDestination2 for a fresh duration and
                                // recomputes distance. A snapshot that does not exist is ignored.
                                // Once the fragment is detached, getResources() throws and the
                                // catch drops that single update.
                                driverLatLng = new LatLng(myLocationBean.getLatitude(), myLocationBean.getLongitude());
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(driverLatLng);
                                markerOptions.title(getResources().getString(R.string.Driver_Position));
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_marker));
                                if (driverMarker != null) {
                                    driverMarker.remove();
                                }
                                driverMarker = mGoogleMap.addMarker(markerOptions);
                                // This variant only refreshes the arrival text and the values
                                // passed to the arrival screen. It draws no polyline, so the route
                                // line drawn at the end of this branch stays as it was first
                                // drawn.
                                getRouteFromSourceToDestination2(driverLatLng,customerLatLng);
                                Location currentLocation = new Location("locationA");
                                currentLocation.setLatitude(myLocationBean.getLatitude());
                                currentLocation.setLongitude(myLocationBean.getLongitude());

                                Location Service_location = new Location("locationA");
                                Service_location.setLatitude(customerLatLng.latitude);
                                Service_location.setLongitude(customerLatLng.longitude);
                                // Location.distanceTo returns metres; the provider names given to
                                // the two Location objects are labels only.
                                distance = currentLocation.distanceTo(Service_location);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Draws the route polyline once. The listener's callbacks come later, so this uses
            // whatever driverLatLng was already set, such as the first fused-location fix.
            getRouteFromSourceToDestination(driverLatLng, customerLatLng);

        } else if (!sessionManager.getRequestDetails().getRequest_status().equalsIgnoreCase("2") &&
                !sessionManager.getRequestDetails().getRequest_status().equalsIgnoreCase("3") &&
                !sessionManager.getRequestDetails().getRequest_status().equalsIgnoreCase("6")) {

            // Status "7" means the driver is at the customer. It uses the same busy panel,
            // listener and route as status "1", but shows the arrival dialog from pop instead of
            // pop1.
            if (sessionManager.getRequestDetails().getRequest_status().equals("7")) {

                pop(getResources().getString(R.string.you_are_arrived));
                mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
                tv_kwd.setText(getResources().getString(R.string.price) + ": " + sessionManager.getRequestDetails().getAmount() + " " + sessionManager.getRequestDetails().getCurrency_name());
                layout_map.setVisibility(View.VISIBLE);
                btn_accept_request.setVisibility(View.GONE);
                layout_busy.setVisibility(View.VISIBLE);

                MainActivity.status_name.setText(getResources().getText(R.string.busy));
                MainActivity.status_name.setTextColor(getResources().getColor(R.color.busy_orange));

                try {
                    customerLatLng = new LatLng(Double.parseDouble(sessionManager.getRequestDetails().getReq_latitude()), Double.parseDouble(sessionManager.getRequestDetails().getReq_longitude()));
                    final MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(customerLatLng);
                    markerOptions.title(getResources().getString(R.string.Customer_Position));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location));
                    if (customerMarker != null) {
                        customerMarker.remove();
                    }
                    customerMarker = mGoogleMap.addMarker(markerOptions);

                    // Statuses "1" and "7" share requestDriverListener, so reaching either one
                    // removes the listener that either one added before.
                    removeListener("last_location_new/" + vUser_id, requestDriverListener);
                    requestDriverListener = FirebaseDatabase.getInstance().getReference().child("last_location_new").child(sessionManager.getParentDetail().getUser_id()).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {

                                try {
                                    MyLocationBean myLocationBean = dataSnapshot.getValue(MyLocationBean.class);
                                    driverLatLng = new LatLng(myLocationBean.getLatitude(), myLocationBean.getLongitude());
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(driverLatLng);
                                    markerOptions.title(getResources().getString(R.string.Driver_Position));
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_marker));
                                    if (driverMarker != null) {
                                        driverMarker.remove();
                                    }
                                    driverMarker = mGoogleMap.addMarker(markerOptions);
                                    getRouteFromSourceToDestination2(driverLatLng,customerLatLng);
                                    Location currentLocation = new Location("locationA");
                                    currentLocation.setLatitude(myLocationBean.getLatitude());
                                    currentLocation.setLongitude(myLocationBean.getLongitude());

                                    Location Service_location = new Location("locationA");
                                    Service_location.setLatitude(customerLatLng.latitude);
                                    Service_location.setLongitude(customerLatLng.longitude);
                                    distance = currentLocation.distanceTo(Service_location);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getRouteFromSourceToDestination(driverLatLng, customerLatLng);

            } else {
                // Any other status, such as "4" or "5", hides the map and shows the online panel.
                layout_online.setVisibility(View.VISIBLE);
                layout_map.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Puts the screen into tank-refill mode: it shows the refill dialog and header, clears the
     * map, and adds two Firebase listeners, one on all filling stations and one on the driver's
     * position. Request_History_Api calls it when driver_status is "4", and the go-to-station
     * button later hides these views and sends status "1". Any exception during setup is
     * swallowed, and the steps that already ran stay in effect.
     */
    public void refilling() {


        try {

            pop_refill(getResources().getString(R.string.Refilling_tank));

            // Swaps MainActivity's headers: the refill header with its bold status text shows,
            // while the main header and the tool image hide.
            MainActivity.tv_status_filling.setText(getResources().getText(R.string.Refill));
            MainActivity.tv_hader.setText(getResources().getText(R.string.go_to_station));
            MainActivity.tv_status_filling.setTextColor(getResources().getColor(R.color.colorText));
            MainActivity.tv_hader.setVisibility(View.VISIBLE);
            MainActivity.lay_header.setVisibility(View.VISIBLE);
            MainActivity.main_tool_header.setVisibility(View.GONE);
            Typeface tf_bold = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold.ttf");
            MainActivity.tv_status_filling.setTypeface(tf_bold);
            layout_map.setVisibility(View.VISIBLE);
            btn_accept_request.setVisibility(View.GONE);
            layout_busy.setVisibility(View.GONE);
            // Only the go-to-station button stays on the map panel.
            btn_goto_station.setVisibility(View.VISIBLE);
            MainActivity.tool_image.setVisibility(View.GONE);
            if (customerMarker != null) {
                customerMarker.remove();
            }
            // Removes every marker, polyline and polygon, including the service-area outlines and
            // any request route. The marker fields keep their old references.
            mGoogleMap.clear();

            /***
             * Location of filling stations
             */
            removeListener(Constant.FILLING_STATION_NEW, stationListener);
            stationListener = FirebaseDatabase.getInstance().getReference().child(Constant.FILLING_STATION_NEW).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                    // On each snapshot the map is cleared again and rebuilt. It adds the driver
                    // marker at the last driverLatLng and a tap marker for every station, then a
                    // second marker, the route and the camera framing for the first station after
                    // sorting. The list is built fresh each time, so stations removed from the
                    // database disappear from the map.
                    ArrayList<FillingStation> fillingStationArrayList = new ArrayList<>();
                    if (dataSnapshot.exists() && dataSnapshot != null) {
                        mGoogleMap.clear();
                        if (fillingStationArrayList.size() > 0) {
                            fillingStationArrayList.clear();
                        }


                        MarkerOptions markerOptions_driver = new MarkerOptions();
                        markerOptions_driver.position(driverLatLng);
                        // getActivity() is checked because the listener can fire after the
                        // fragment has left its activity. In that case the marker keeps the
                        // default icon and has no title.
                        if (getActivity() != null) {

                            markerOptions_driver.title(getResources().getString(R.string.Driver_Position));
                            markerOptions_driver.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_marker));


                        }
                        if (driverMarker != null) {
                            driverMarker.remove();
                        }
                        driverMarker = mGoogleMap.addMarker(markerOptions_driver);


                        // Each child is mapped onto FillingStation by field name and added to the
                        // list before its marker is attempted. A station whose marker fails
                        // therefore still takes part in the sort below.
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            FillingStation fillingStation = dataSnapshot1.getValue(FillingStation.class);
                            fillingStationArrayList.add(fillingStation);

                            try {

                                LatLng stationLatLng = new LatLng(fillingStation.getRefill_center_latitude(), fillingStation.getRefill_center_longitude());
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(stationLatLng);
                                markerOptions.title(fillingStation.getRefill_center_name());
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.tap));

                                mGoogleMap.addMarker(markerOptions);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        try {
                            if (fillingStationArrayList.size() > 0) {
                                // SortPlaces is built from the driver's current position, and
                                // element 0 after sorting becomes the target station. The earlier
                                // station marker is removed first, then a second tap marker is
                                // placed over the one added in the loop.
                                Collections.sort(fillingStationArrayList, new SortPlaces(driverLatLng));

                                if (fillinfStationMarker != null) {
                                    fillinfStationMarker.remove();
                                }
                                FillingStation fillingStation = new FillingStation();

                                fillingStation = fillingStationArrayList.get(0);
                                fillingStationLatLng = new LatLng(fillingStation.getRefill_center_latitude(), fillingStation.getRefill_center_longitude());
                                final MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(fillingStationLatLng);
                                markerOptions.title(fillingStation.getRefill_center_name());
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.tap)); // Refill center

                                fillinfStationMarker = mGoogleMap.addMarker(markerOptions);
                                // The route is drawn from driverLatLng as of this snapshot; later
                                // driver movement moves only the marker.
                                getRouteFromSourceToDestination(driverLatLng, fillingStationLatLng);
                                boundMapOnCenter(driverMarker, fillinfStationMarker);
                                mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
                                // Replaces the map-click handler set in onMapReady, so tapping the
                                // map now frames driver and station instead of driver and
                                // customer.
                                mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                    @Override
                                    public void onMapClick(LatLng latLng) {
                                        mGoogleMap.setPadding(0, 0, 0, 0);
                                        boundMapOnCenter(driverMarker, fillinfStationMarker);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            /**
             * Location of driver
             */

            removeListener("last_location_new/" + vUser_id, refillDriverListener);
            // Moves the car marker on each position change while refilling. It does not redraw the
            // route or move the camera; those stay as the station listener set them.
            refillDriverListener = FirebaseDatabase.getInstance().getReference().child("last_location_new").
                    child(sessionManager.getParentDetail().getUser_id()).
                    addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {

                                MyLocationBean myLocationBean = dataSnapshot.getValue(MyLocationBean.class);
                                driverLatLng = new LatLng(myLocationBean.getLatitude(), myLocationBean.getLongitude());
                                final MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(driverLatLng);
                                if (getActivity() != null) {

                                    markerOptions.title(getResources().getString(R.string.Driver_Position));
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_marker));


                                }
                                if (driverMarker != null) {
                                    driverMarker.remove();
                                }

                                driverMarker = mGoogleMap.addMarker(markerOptions);

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


        } catch (Exception e) {

        }

    }

    /**
     * Called once the map is ready. It sets up the location request, the camera padding on marker
     * taps and the service-area listener, and, when permission allows, starts location updates and
     * UpdateLocationService. The first location update then starts the history call.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.isMyLocationEnabled();

        // Asks for updates every 10 s, never faster, at balanced power accuracy; mLocationCallback
        // uses only the first result.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Converts 200 dp to pixels with rounding. At density 2.0 this gives 400 px; at 2.75 it
        // gives 550 + 0.5, which truncates to 550.
        final int padding_200dp = (int) (200 * scale + 0.5f);

        // Tapping empty map removes the bottom padding added by a marker tap and frames driver and
        // customer. Until both markers exist, the framing fails quietly.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mGoogleMap.setPadding(0, 0, 0, 0);
                boundMapOnCenter(driverMarker, customerMarker);
            }
        });
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        // Adds 200 dp of bottom padding when a marker is tapped. Returning false lets the map keep
        // its default marker behavior, which shows the info window and centres on the marker.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mGoogleMap.setPadding(0, 0, 0, padding_200dp);
                return false;
            }
        });
        // Service areas under Constant.SERVICE_AREA are outlined as red polygons. The listener
        // stays for the life of the fragment and redraws on every change.
        removeListener(Constant.SERVICE_AREA, serviceAreaListener);
        serviceAreaListener = FirebaseDatabase.getInstance().getReference().child(Constant.SERVICE_AREA).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot != null) {


                    // Old outlines are removed only when the previous snapshot left areas in the
                    // list.
                    if (serviceAreaBeanArrayList.size() > 0) {
                        serviceAreaBeanArrayList.clear();
                        if (polygonArrayList.size() > 0) {

                            for (int i = 0; i < polygonArrayList.size(); i++) {
                                Polygon polygon = polygonArrayList.get(i);
                                if (polygon != null) {
                                    polygon.remove();
                                }
                            }

                        }
                    }
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        ServiceAreaBean serviceAreaBean = dataSnapshot1.getValue(ServiceAreaBean.class);
                        serviceAreaBeanArrayList.add(serviceAreaBean);

                        // Each area's points become one polygon, in the stored order. An area with
                        // an empty point list is added to the list but draws nothing.
                        if (serviceAreaBean.getService_area_detail().size() > 0) {
                            ArrayList<ServiceAreaDetail> serviceAreaDetails = serviceAreaBean.getService_area_detail();
                            ArrayList<LatLng> latLngArrayList = new ArrayList<>();
                            for (int i = 0; i < serviceAreaDetails.size(); i++) {
                                ServiceAreaDetail serviceAreaDetail = serviceAreaDetails.get(i);
                                latLngArrayList.add(new LatLng(serviceAreaDetail.getLatitude(), serviceAreaDetail.getLongitude()));

                            }
                            drawPolygon(latLngArrayList);
                        }

                    }


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // From Android 6.0 (API 23), location permission is granted at run time. Updates and
        // UpdateLocationService start here only if the permission is already held; otherwise
        // checkLocationPermission asks for it. Older versions grant it at install, so both start
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {


                getActivity().startService(new Intent(getActivity(), UpdateLocationService.class));
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                // The built-in location dot stays off, and the car marker shows the driver
                // instead.
                mGoogleMap.setMyLocationEnabled(false);
            } else {
                checkLocationPermission();
            }
        } else {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
            mGoogleMap.setMyLocationEnabled(false);


            getActivity().startService(new Intent(getActivity(), UpdateLocationService.class));
        }

    }


    /**
     * Receives batches of fused locations on the looper passed to requestLocationUpdates, which is
     * the main thread's looper when onMapReady registers it.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();

            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);
                try {
                    // fist is cleared before the marker work, so this block runs at most once per
                    // fragment, even if it throws partway through.
                    if (fist == 1) {
                        fist = 0;
                        if (driverMarker != null) {
                            driverMarker.remove();
                        }
                        driverLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(driverLatLng);
                        markerOptions.title(getResources().getString(R.string.Driver_Position));
                        markerOptions.title(getResources().getString(R.string.Driver_Position));
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_marker));
                        driverMarker = mGoogleMap.addMarker(markerOptions);
                        // Centres the camera on the first fix at zoom 14, without animation.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(driverLatLng, 14.0f));
                        // Runs only once driverLatLng is set; refilling and setRequestData, which
                        // this call can reach, both read it.
                        Request_History_Api();
                    }
                } catch (Exception e) {

                }


            }
        }
    };

    /**
     * Posts REQUEST_HISTORY for the newest request (page 1, limit 1) and turns the reply into
     * screen state. The top-level status drives session and account handling. driver_status then
     * decides the view independently: "4" refilling, "5" switched off, "1" available, and "2" or
     * "3" a request sent on to setRequestData. An exception in the handler is logged, and handling
     * stops where it happened.
     */
    public void Request_History_Api() {

        progress_bar.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.REQUEST_HISTORY),

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            String _status = "";

                            // Starts from the saved session user and fills only the app_setting
                            // fields, so the other saved fields keep their values.
                            userDetailsDTO = new UserDetailsDTO();
                            userDetailsDTO = sessionManager.getParentDetail();

                            JSONObject object = new JSONObject(response);

                            if (object.has("status")) {
                                _status = object.getString("status");
                            }

                            // Status "1" carries app_setting with working hours, days and app
                            // status; each missing key becomes an empty string rather than an
                            // error.
                            if (_status.equals("1")) {

                                    if (object.has("app_setting")) {
                                        JSONObject jsonObject = object.getJSONObject("app_setting");

                                        userDetailsDTO.setCurrent_status(jsonObject.has("current_status") ? jsonObject.getString("current_status") : "");
                                        userDetailsDTO.setCurrent_status_code(jsonObject.has("current_status_code") ? jsonObject.getString("current_status_code") : "");
                                        userDetailsDTO.setCurrent_time(jsonObject.has("current_time") ? jsonObject.getString("current_time") : "");
                                        userDetailsDTO.setApp_setting_id(jsonObject.has("app_setting_id") ? jsonObject.getString("app_setting_id") : "");
                                        userDetailsDTO.setDay_from(jsonObject.has("day_from") ? jsonObject.getString("day_from") : "");
                                        userDetailsDTO.setDay_to(jsonObject.has("day_to") ? jsonObject.getString("day_to") : "");
                                        userDetailsDTO.setTime_from(jsonObject.has("time_from") ? jsonObject.getString("time_from") : "");
                                        userDetailsDTO.setTime_to(jsonObject.has("time_to") ? jsonObject.getString("time_to") : "");
                                        userDetailsDTO.setApp_status(jsonObject.has("app_status") ? jsonObject.getString("app_status") : "");
                                        vAppStatus = jsonObject.has("app_status") ? jsonObject.getString("app_status") : "";
                                        vCurrent_status_code = jsonObject.has("current_status_code") ? jsonObject.getString("current_status_code") : "";
                                        vTime_from = jsonObject.has("time_from") ? jsonObject.getString("time_from") : "";
                                        vTime_to = jsonObject.has("time_to") ? jsonObject.getString("time_to") : "";
                                        vDay_from = jsonObject.has("day_from") ? jsonObject.getString("day_from") : "";
                                        vDay_to = jsonObject.has("day_to") ? jsonObject.getString("day_to") : "";

                                        sessionManager.setUserDetail(userDetailsDTO);

                                        // The session keeps the raw "HH:mm:ss" strings; only these
                                        // fields are reformatted. Example: "13:05:00" becomes
                                        // "1:05 PM" and then "1:05 pm", and "12:30:00" shows as
                                        // "12:30 PM". An empty or malformed
                                        // time throws ParseException, which the outer catch takes,
                                        // skipping all driver_status handling below.
                                        vTime_from = outputFormat.format(inputFormat.parse(vTime_from));
                                        vTime_to = outputFormat.format(inputFormat.parse(vTime_to));

                                        if (vTime_from.endsWith("AM")) {

                                            vTime_from = vTime_from.replace("AM", "am");

                                        } else {
                                            vTime_from = vTime_from.replace("PM", "pm");
                                        }

                                        if (vTime_to.endsWith("AM")) {

                                            vTime_to = vTime_to.replace("AM", "am");

                                        } else {
                                            vTime_to = vTime_to.replace("PM", "pm");
                                        }

                                        tv_time.setText(vTime_from + " - " + vTime_to);
                                        tv_days.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                                        try {

                                            String startDay = vDay_from.substring(0, 1).toUpperCase() + vDay_from.substring(1);
                                            String endDay = vDay_to.substring(0, 1).toUpperCase() + vDay_to.substring(1);
                                            tv_days.setText(getWeekDayName(startDay) + " - " + getWeekDayName(endDay));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                            } else if (_status.equals("2")) {
                                // Status "2" clears the session and closes every activity in the
                                // task without contacting the server.
                                sessionManager.logOut();
                                getActivity().finishAffinity();

                            } else if (_status.equals("3")) {
                                // Statuses "3" and "4" ask the server to log out through
                                // checkLogoutAPI, which clears the session only when the server
                                // confirms.
                                checkLogoutAPI();

                            } else if (_status.equals("4")) {

                                checkLogoutAPI();

                            }else if (_status.equals("6")) {

                                // Status "6" shows the closed button in place of the toggle, with
                                // the offline label.
                                btn_closed.setVisibility(View.VISIBLE);
                                MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                toggleButton.setVisibility(View.GONE);

                            }

                            // Runs whatever the top-level status was. A reply without
                            // driver_status stores an empty one and matches none of the branches
                            // below.
                            String driver_status = "", message = "", current_time = "";

                            if (object.has("driver_status")) {
                                driver_status = object.getString("driver_status");
                            }

                            // current_time is the server's clock; the driver_status "3" branch
                            // compares it with a request's server_time to find how long the
                            // request has waited.
                            if (object.has("current_time")) {
                                current_time = object.getString("current_time");
                            }

                            // The driver status is written back to the session on every reply, so
                            // setWorkingTime reads it the next time this screen is built.
                            UserDetailsDTO userDetailsDTO = new UserDetailsDTO();
                            userDetailsDTO = sessionManager.getParentDetail();
                            userDetailsDTO.setDriver_status(driver_status);
                            sessionManager.setUserDetail(userDetailsDTO);


                            // Driver status "4" switches to refilling mode.
                            if (driver_status.equalsIgnoreCase("4")) {
                                refilling();

                            } else if (driver_status.equalsIgnoreCase("5")) {

                                // Driver status "5" is the switched-off driver. With
                                // current_status_code "1": app status "2" shows the unchecked
                                // toggle with the offline label, "1" shows the busy label with the
                                // closed button, and "3" or anything else shows offline with the
                                // closed button. Code "0" shows offline with the closed button,
                                // and any other code leaves the views as they are.
                                if(vCurrent_status_code.equals("1")) {

                                    if(vAppStatus.equals("1")){
                                        MainActivity.status_name.setText(getResources().getText(R.string.busy));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                        btn_closed.setVisibility(View.VISIBLE);
                                        toggleButton.setVisibility(View.GONE);

                                    }else if(vAppStatus.equals("2")){
                                        MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                        btn_closed.setVisibility(View.GONE);
                                        toggleButton.setVisibility(View.VISIBLE);
                                        toggleButton.setChecked(false);

                                    }else if(vAppStatus.equals("3")){

                                        btn_closed.setVisibility(View.VISIBLE);
                                        MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                        toggleButton.setVisibility(View.GONE);


                                    }else {

                                        btn_closed.setVisibility(View.VISIBLE);
                                        MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                        toggleButton.setVisibility(View.GONE);


                                    }
                                }
                                else if(vCurrent_status_code.equals("0")) {

                                    btn_closed.setVisibility(View.VISIBLE);
                                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                    toggleButton.setVisibility(View.GONE);

                                }


                            } else if (driver_status.equalsIgnoreCase("1")) {
                                // Driver status "1" is the switched-on driver. request_status of
                                // the newest request defaults to "0" when the array is missing or
                                // empty.
                                JSONArray jsonArray;
                                String request_status = "0";
                                if (object.has("request")) {
                                    jsonArray = object.getJSONArray("request");
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                                        // getString requires request_status in the first request;
                                        // if the key is missing it throws and handling ends.
                                        request_status = jsonObject.getString("request_status");
                                    }
                                }
                                // A request with status "6" shows the message stored in the
                                // session once, then clears it so the next reply does not repeat
                                // it.
                                if (request_status.equalsIgnoreCase("6") && !sessionManager.Mesg().isEmpty()) {

                                    pop(sessionManager.Mesg());
                                    sessionManager.Mesg("");

                                }

                                // Same table as for driver status "5", except that app status "2"
                                // shows the checked toggle with the available label.
                                if(vCurrent_status_code.equals("1")) {

                                    if(vAppStatus.equals("1")){
                                        MainActivity.status_name.setText(getResources().getText(R.string.busy));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                        btn_closed.setVisibility(View.VISIBLE);
                                        toggleButton.setVisibility(View.GONE);

                                    }else if(vAppStatus.equals("2")){
                                        MainActivity.status_name.setText(getResources().getText(R.string.Available));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));
                                        btn_closed.setVisibility(View.GONE);
                                        toggleButton.setVisibility(View.VISIBLE);
                                        toggleButton.setChecked(true);

                                    }else if(vAppStatus.equals("3")){


                                        btn_closed.setVisibility(View.VISIBLE);
                                        MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                        toggleButton.setVisibility(View.GONE);


                                    }else {

                                        btn_closed.setVisibility(View.VISIBLE);
                                        MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                        toggleButton.setVisibility(View.GONE);


                                    }
                                }
                                else if(vCurrent_status_code.equals("0")) {

                                    btn_closed.setVisibility(View.VISIBLE);
                                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                    toggleButton.setVisibility(View.GONE);

                                }

                            } else if (driver_status.equalsIgnoreCase("2")) {
                                // Driver status "2" rebuilds the active request from
                                // request_detail, saves it and redraws with setRequestData(0), so
                                // no countdown time remains. total_waiting_time and
                                // driver_waiting_time must be numeric strings; a missing key or a
                                // bad number throws and ends the handling.
                                RequestDetails requestDetails = new RequestDetails();

                                requestDetails.setTotal_waiting_time(Long.parseLong(object.getString("total_waiting_time")));
                                requestDetails.setDriver_waiting_time(Long.parseLong(object.getString("driver_waiting_time")));

                                JSONArray jsonArray;
                                if (object.has("request")) {
                                    jsonArray = object.getJSONArray("request");
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                                        // The value is not kept, but a missing server_time key
                                        // still throws and ends the handling.
                                        jsonObject.getString("server_time");
                                        if (jsonObject.has("request_detail")) {
                                            JSONObject requestObject = jsonObject.getJSONObject("request_detail");

                                            requestDetails.setRequest_id(requestObject.getString("request_id"));
                                            requestDetails.setUser_id(requestObject.getString("user_id"));
                                            requestDetails.setService_area_id(requestObject.getString("service_area_id"));
                                            requestDetails.setReq_address(requestObject.getString("req_address"));
                                            requestDetails.setReq_latitude(requestObject.getString("req_latitude"));
                                            requestDetails.setReq_longitude(requestObject.getString("req_longitude"));
                                            requestDetails.setLocal_date(requestObject.getString("local_date"));
                                            requestDetails.setLocal_time(requestObject.getString("local_time"));
                                            requestDetails.setServer_date(requestObject.getString("server_date"));
                                            requestDetails.setServer_time(requestObject.getString("server_time"));
                                            requestDetails.setDriver_id(requestObject.getString("driver_id"));
                                            requestDetails.setRequest_status(requestObject.getString("request_status"));
                                            requestDetails.setPayment_mode(requestObject.getString("payment_mode"));
                                            requestDetails.setPayment_status(requestObject.getString("payment_status"));
                                            requestDetails.setAmount(requestObject.getString("amount"));
                                            requestDetails.setCurrency_name(requestObject.getString("currency_name"));
                                            requestDetails.setCreated(requestObject.getString("created"));
                                            requestDetails.setUpdated(requestObject.getString("updated"));
                                            sessionManager.setRequestDetails(requestDetails);
                                            setRequestData(0);
                                        }
                                    }

                                }
                            } else if (driver_status.equalsIgnoreCase("3")) {
                                // Driver status "3" has a pending request. With top-level status
                                // "0" only the status table applies. Otherwise the newest request
                                // is rebuilt and shown with whatever waiting time it has left.
                                JSONArray jsonArray;

                                if (object.has("message")) {
                                    message = object.getString("message");

                                }

                                // Reads the same top-level key as _status.
                                String status = "";
                                if (object.has("status")) {
                                    status = object.getString("status");
                                }

                                if (status.equalsIgnoreCase("0")) {
                                    if(vCurrent_status_code.equals("1")) {

                                        if(vAppStatus.equals("1")){
                                            MainActivity.status_name.setText(getResources().getText(R.string.busy));
                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                            btn_closed.setVisibility(View.VISIBLE);
                                            toggleButton.setVisibility(View.GONE);

                                        }else if(vAppStatus.equals("2")){
                                            MainActivity.status_name.setText(getResources().getText(R.string.Available));
                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));
                                            btn_closed.setVisibility(View.GONE);
                                            toggleButton.setVisibility(View.VISIBLE);
                                            toggleButton.setChecked(true);

                                        }else if(vAppStatus.equals("3")){

                                            btn_closed.setVisibility(View.VISIBLE);
                                            MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                            toggleButton.setVisibility(View.GONE);


                                        }else {

                                            btn_closed.setVisibility(View.VISIBLE);
                                            MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                            toggleButton.setVisibility(View.GONE);


                                        }
                                    }
                                    else if(vCurrent_status_code.equals("0")) {

                                        btn_closed.setVisibility(View.VISIBLE);
                                        MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                        toggleButton.setVisibility(View.GONE);

                                    }

                                } else {
                                    // The same request_detail fields as driver status "2", plus
                                    // product_detail_id. The two waiting times are again required
                                    // numbers.
                                    RequestDetails requestDetails = new RequestDetails();

                                    requestDetails.setTotal_waiting_time(Long.parseLong(object.getString("total_waiting_time")));
                                    requestDetails.setDriver_waiting_time(Long.parseLong(object.getString("driver_waiting_time")));

                                    if (object.has("request")) {
                                        jsonArray = object.getJSONArray("request");
                                        if (jsonArray.length() > 0) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                                            String server_time1 = jsonObject.getString("server_time");
                                            if (jsonObject.has("request_detail")) {
                                                JSONObject requestObject = jsonObject.getJSONObject("request_detail");

                                                requestDetails.setRequest_id(requestObject.getString("request_id"));
                                                requestDetails.setUser_id(requestObject.getString("user_id"));
                                                requestDetails.setService_area_id(requestObject.getString("service_area_id"));
                                                requestDetails.setReq_address(requestObject.getString("req_address"));
                                                requestDetails.setReq_latitude(requestObject.getString("req_latitude"));
                                                requestDetails.setReq_longitude(requestObject.getString("req_longitude"));
                                                requestDetails.setLocal_date(requestObject.getString("local_date"));
                                                requestDetails.setLocal_time(requestObject.getString("local_time"));
                                                requestDetails.setServer_date(requestObject.getString("server_date"));
                                                requestDetails.setServer_time(requestObject.getString("server_time"));
                                                requestDetails.setDriver_id(requestObject.getString("driver_id"));
                                                requestDetails.setRequest_status(requestObject.getString("request_status"));
                                                requestDetails.setPayment_mode(requestObject.getString("payment_mode"));
                                                requestDetails.setPayment_status(requestObject.getString("payment_status"));
                                                requestDetails.setAmount(requestObject.getString("amount"));
                                                requestDetails.setCurrency_name(requestObject.getString("currency_name"));
                                                requestDetails.setProduct_detail_id(requestObject.getString("product_detail_id"));
                                                requestDetails.setCreated(requestObject.getString("created"));
                                                requestDetails.setUpdated(requestObject.getString("updated"));

                                                // Only a new or accepted request, status "0" or "1",
                                                // gets the countdown check. Any other status falls
                                                // back to the status table without saving the
                                                // request.
                                                if (requestDetails.getRequest_status().equalsIgnoreCase("0") || requestDetails.getRequest_status().equalsIgnoreCase("1")) {


                                                    // remaining waiting time = driver waiting time minus time elapsed since the request
                                                    Date s_date = Constant.converStringToDate(server_time1, Constant.LOCAL_DATE_FORMATE);
                                                    Date c_date = Constant.converStringToDate(current_time, Constant.LOCAL_DATE_FORMATE);

                                                    // Worked example: server_time 10:00:00 and
                                                    // current_time 10:00:20 give elapsed_time 20000 ms.
                                                    // driver_waiting_time 60 gives timer 60000 ms, so
                                                    // setRequestData receives 40000 ms and the countdown
                                                    // starts at 00:00:40.
                                                    long elapsed_time = c_date.getTime() - s_date.getTime();

                                                    long timer = requestDetails.getDriver_waiting_time() * 1000;

                                                    // At or past the waiting time, the request is
                                                    // neither saved nor shown, and the status table
                                                    // applies instead.
                                                    if (elapsed_time < timer) {

                                                        // The details are saved before setRequestData runs,
                                                        // because it reads them back from the session.
                                                        sessionManager.setRequestDetails(requestDetails);
                                                        setRequestData(timer - elapsed_time);


                                                    } else {

                                                        if(vCurrent_status_code.equals("1")) {

                                                            if(vAppStatus.equals("1")){
                                                                MainActivity.status_name.setText(getResources().getText(R.string.busy));
                                                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                                btn_closed.setVisibility(View.VISIBLE);
                                                                toggleButton.setVisibility(View.GONE);

                                                            }else if(vAppStatus.equals("2")){
                                                                MainActivity.status_name.setText(getResources().getText(R.string.Available));
                                                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));
                                                                btn_closed.setVisibility(View.GONE);
                                                                toggleButton.setVisibility(View.VISIBLE);
                                                                toggleButton.setChecked(true);

                                                            }else if(vAppStatus.equals("3")){

                                                                btn_closed.setVisibility(View.VISIBLE);
                                                                MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                                toggleButton.setVisibility(View.GONE);


                                                            }else {

                                                                btn_closed.setVisibility(View.VISIBLE);
                                                                MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                                toggleButton.setVisibility(View.GONE);


                                                            }
                                                        }
                                                        else if(vCurrent_status_code.equals("0")) {

                                                            btn_closed.setVisibility(View.VISIBLE);
                                                            MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                            toggleButton.setVisibility(View.GONE);

                                                        }

                                                    }

                                                } else {

                                                    // A request status other than "0" or "1" uses the
                                                    // status table, and the request is not saved.
                                                    if(vCurrent_status_code.equals("1")) {

                                                        if(vAppStatus.equals("1")){
                                                            MainActivity.status_name.setText(getResources().getText(R.string.busy));
                                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                            btn_closed.setVisibility(View.VISIBLE);
                                                            toggleButton.setVisibility(View.GONE);

                                                        }else if(vAppStatus.equals("2")){
                                                            MainActivity.status_name.setText(getResources().getText(R.string.Available));
                                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));
                                                            btn_closed.setVisibility(View.GONE);
                                                            toggleButton.setVisibility(View.VISIBLE);
                                                            toggleButton.setChecked(true);

                                                        }else if(vAppStatus.equals("3")){

                                                            btn_closed.setVisibility(View.VISIBLE);
                                                            MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                            toggleButton.setVisibility(View.GONE);


                                                        }else {

                                                            btn_closed.setVisibility(View.VISIBLE);
                                                            MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                            toggleButton.setVisibility(View.GONE);


                                                        }
                                                    }
                                                    else if(vCurrent_status_code.equals("0")) {

                                                        btn_closed.setVisibility(View.VISIBLE);
                                                        MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                                        MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                        toggleButton.setVisibility(View.GONE);

                                                    }


                                                }

                                            }
                                        }
                                    } else {

                                        // A reply with no request array uses the status table.
                                        if(vCurrent_status_code.equals("1")) {

                                            if(vAppStatus.equals("1")){
                                                MainActivity.status_name.setText(getResources().getText(R.string.busy));
                                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                btn_closed.setVisibility(View.VISIBLE);
                                                toggleButton.setVisibility(View.GONE);

                                            }else if(vAppStatus.equals("2")){
                                                MainActivity.status_name.setText(getResources().getText(R.string.Available));
                                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));
                                                btn_closed.setVisibility(View.GONE);
                                                toggleButton.setVisibility(View.VISIBLE);
                                                toggleButton.setChecked(true);

                                            }else if(vAppStatus.equals("3")){

                                                btn_closed.setVisibility(View.VISIBLE);
                                                MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                toggleButton.setVisibility(View.GONE);


                                            }else {

                                                btn_closed.setVisibility(View.VISIBLE);
                                                MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                                toggleButton.setVisibility(View.GONE);


                                            }
                                        }
                                        else if(vCurrent_status_code.equals("0")) {

                                            btn_closed.setVisibility(View.VISIBLE);
                                            MainActivity.status_name.setText(getResources().getText(R.string.offline));
                                            MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                                            toggleButton.setVisibility(View.GONE);

                                        }

                                    }
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // On HTTP errors the body is parsed as JSON and its message, or else its error, is
            // shown as a toast. A body that is not JSON, or an error with no network response such
            // as a timeout, only hides the progress bar.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progress_bar.setVisibility(View.GONE);
                    if (null != error && null != error.networkResponse) {

                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("message")) {

                                Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {

                                Toast.makeText(getActivity(), "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + body);

                        } catch (UnsupportedEncodingException e) {

                        }
                    }
                } catch (Exception e) {
                }
            }
        }


        ) {
            // Form fields for the POST. timezone is the device's zone ID, for example
            // "Europe/London".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", vUser_id);
                params.put("security_code", vSecurity_code);
                params.put("page_no", "1");
                params.put("limit", "1");
                params.put("timezone", TimeZone.getDefault().getID());

                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {

        }

    }

    /**
     * Outlines one area in red at alpha 100 of 255, with a 5 px stroke, and records the polygon so
     * the service-area listener can remove it later. Map polygons close automatically, so the
     * first point need not be repeated at the end.
     */
    private void drawPolygon(ArrayList<LatLng> latLngArrayList) {
        final PolygonOptions polygon = new PolygonOptions();
        polygon.strokeColor(Color.argb(100, 255, 0, 0));
        polygon.strokeWidth(5);
        polygon.addAll(latLngArrayList);
        Polygon p = mGoogleMap.addPolygon(polygon);
        polygonArrayList.add(p);
    }

    /**
     * Asks for fine location only when it is not already held. If the system says a rationale
     * should be shown, an explanation dialog comes first and its OK button makes the request;
     * otherwise the request is made at once. The fragment's own requestPermissions is used, so the
     * result arrives in this fragment's onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.Location_Permission_Needed))
                        .setMessage(getResources().getString(R.string.This_app_needs_the_Location_permission_please_accept_to_use_location_functionality))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Handles only MY_PERMISSIONS_REQUEST_LOCATION. On a grant, the permission is checked again
     * and location updates start, which leads to the first fix and the history call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the
                    // location-related task you need to do.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                        mGoogleMap.setMyLocationEnabled(false);
                    }

                } else {

                    // On denial or a cancelled request, it opens the launcher, finishes the host
                    // activity and ends the whole process with System.exit(0).
                    Intent a = new Intent(Intent.ACTION_MAIN);
                    a.addCategory(Intent.CATEGORY_HOME);
                    a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(a);
                    getActivity().finish();
                    System.exit(0);
                }
                return;
            }
        }
    }


    /**
     * Posts ACCEPT_REQUEST with the request_id from the session. Status "1" marks the saved
     * request as "1", saves it and redraws with setRequestData(0), which shows the accepted view.
     * Other statuses set request_status "2" on the object and toast the server's message; only the
     * success branch calls setRequestDetails. message is read with getString, so a reply without
     * it throws before any branch runs.
     */
    private void Accept_Request_API() {

        progress_bar.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.ACCEPT_REQUEST),

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            progress_bar.setVisibility(View.GONE);

                            JSONObject object = new JSONObject(response);
                            String success = "";
                            if (object.has("status")) {
                                success = object.getString("status");
                            }
                            String message = object.getString("message");

                            RequestDetails requestDetails = new RequestDetails();
                            requestDetails = sessionManager.getRequestDetails();

                            if (success.equalsIgnoreCase("1")) {

                                requestDetails.setRequest_status("1");
                                sessionManager.setRequestDetails(requestDetails);
                                setRequestData(0);

                            } else if (success.equals("11") || success.equals("12") ||
                                    success.equals("13") || success.equals("14")) {

                                requestDetails.setRequest_status("2");

                                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                            } else {

                                requestDetails.setRequest_status("2");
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
                    if (null != error && null != error.networkResponse) {

                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("message")) {

                                Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {

                                Toast.makeText(getActivity(), "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + body);

                        } catch (UnsupportedEncodingException e) {

                        }
                    }
                } catch (Exception e) {
                }
            }
        }


        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", vUser_id);
                params.put("security_code", vSecurity_code);
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("request_id", sessionManager.getRequestDetails().getRequest_id());

                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {

        }


    }


    /**
     * Shows the working hours and days held in the v-fields, then sets the header label and
     * buttons from the session's driver, current and app status. It runs from onCreateView with
     * session values, before any server reply. A time that fails to parse stays in its raw form.
     * An empty day name makes substring throw, so tv_days keeps its previous text.
     */
    private void setWorkingTime() {

        try {

            // Example: "09:00:00" becomes "9:00 AM" here and "9:00 am" below; "00:00:00" becomes
            // "12:00 AM".
            vTime_from = outputFormat.format(inputFormat.parse(vTime_from));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {

            vTime_to = outputFormat.format(inputFormat.parse(vTime_to));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Lower-cases the marker. An empty or unparsed value does not end in "AM" and contains no
        // "PM", so it passes through both branches unchanged; the same holds in a locale whose
        // markers are not AM and PM.
        if (vTime_from.endsWith("AM")) {

            vTime_from = vTime_from.replace("AM", "am");

        } else {
            vTime_from = vTime_from.replace("PM", "pm");
        }

        if (vTime_to.endsWith("AM")) {

            vTime_to = vTime_to.replace("AM", "am");

        } else {
            vTime_to = vTime_to.replace("PM", "pm");
        }

        tv_time.setText(vTime_from + " - " + vTime_to);
        tv_days.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        try {

            // Capitalises the first letter before the lookup, so "sunday" becomes "Sunday".
            // getWeekDayName returns the text as given when it finds no translation.
            String startDay = vDay_from.substring(0, 1).toUpperCase() + vDay_from.substring(1);
            String endDay = vDay_to.substring(0, 1).toUpperCase() + vDay_to.substring(1);
            tv_days.setText(getWeekDayName(startDay) + " - " + getWeekDayName(endDay));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Three tables follow, each keyed on current_status_code and app status. Under driver
        // status "5", app status "2" shows the unchecked toggle and offline. Under "1" and under
        // every other value, it shows the checked toggle and available. In all three, app status
        // "1" shows busy with the closed button, "3" and unknown values show offline with the
        // closed button, and code "0" shows offline with the closed button.
        if (vDriverStatus.equalsIgnoreCase("5")) {

            if(vCurrent_status_code.equals("1")) {

                if(vAppStatus.equals("1")){
                    MainActivity.status_name.setText(getResources().getText(R.string.busy));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    btn_closed.setVisibility(View.VISIBLE);
                    toggleButton.setVisibility(View.GONE);

                }else if(vAppStatus.equals("2")){
                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    btn_closed.setVisibility(View.GONE);
                    toggleButton.setVisibility(View.VISIBLE);
                    toggleButton.setChecked(false);

                }else if(vAppStatus.equals("3")){

                    btn_closed.setVisibility(View.VISIBLE);
                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    toggleButton.setVisibility(View.GONE);


                }else {

                    btn_closed.setVisibility(View.VISIBLE);
                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    toggleButton.setVisibility(View.GONE);


                }
            }
            else if(vCurrent_status_code.equals("0")) {

                btn_closed.setVisibility(View.VISIBLE);
                MainActivity.status_name.setText(getResources().getText(R.string.offline));
                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                toggleButton.setVisibility(View.GONE);

            }

        } else if (vDriverStatus.equalsIgnoreCase("1")) {

            // Driver status "1": the toggle is on, so app status "2" shows the checked toggle and
            // the available label.
            if(vCurrent_status_code.equals("1")) {

                if(vAppStatus.equals("1")){
                    MainActivity.status_name.setText(getResources().getText(R.string.busy));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    btn_closed.setVisibility(View.VISIBLE);
                    toggleButton.setVisibility(View.GONE);

                }else if(vAppStatus.equals("2")){
                    MainActivity.status_name.setText(getResources().getText(R.string.Available));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));
                    btn_closed.setVisibility(View.GONE);
                    toggleButton.setVisibility(View.VISIBLE);
                    toggleButton.setChecked(true);

                }else if(vAppStatus.equals("3")){

                    btn_closed.setVisibility(View.VISIBLE);
                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    toggleButton.setVisibility(View.GONE);


                }else {

                    btn_closed.setVisibility(View.VISIBLE);
                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    toggleButton.setVisibility(View.GONE);


                }
            }
            else if(vCurrent_status_code.equals("0")) {

                btn_closed.setVisibility(View.VISIBLE);
                MainActivity.status_name.setText(getResources().getText(R.string.offline));
                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                toggleButton.setVisibility(View.GONE);

            }

        } else {

            // Any driver status other than "5" and "1", including an empty one, uses the same
            // table as "1".
            if(vCurrent_status_code.equals("1")) {

                if(vAppStatus.equals("1")){
                    MainActivity.status_name.setText(getResources().getText(R.string.busy));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    btn_closed.setVisibility(View.VISIBLE);
                    toggleButton.setVisibility(View.GONE);

                }else if(vAppStatus.equals("2")){
                    MainActivity.status_name.setText(getResources().getText(R.string.Available));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.map_green));
                    btn_closed.setVisibility(View.GONE);
                    toggleButton.setVisibility(View.VISIBLE);
                    toggleButton.setChecked(true);

                }else if(vAppStatus.equals("3")){

                    btn_closed.setVisibility(View.VISIBLE);
                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    toggleButton.setVisibility(View.GONE);


                }else {

                    btn_closed.setVisibility(View.VISIBLE);
                    MainActivity.status_name.setText(getResources().getText(R.string.offline));
                    MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                    toggleButton.setVisibility(View.GONE);


                }
            }
            else if(vCurrent_status_code.equals("0")) {

                btn_closed.setVisibility(View.VISIBLE);
                MainActivity.status_name.setText(getResources().getText(R.string.offline));
                MainActivity.status_name.setTextColor(getResources().getColor(R.color.colorAccent));
                toggleButton.setVisibility(View.GONE);

            }

        }

    }


    /**
     * Posts CHANGE_DRIVER_STATUS with the given status and is acted on only when the reply has a
     * message. With is_offline "0", used by the go-to-station button, it asks NotificationUtils to
     * start an activity when the app is not in the background. With any other value, used by the
     * toggle, it saves status as the session's driver status and as vDriverStatus. The reply's
     * status field plays no part, and no progress bar is shown.
     */
    private void Change_driver_status_API(final String status, final String is_offline) {


        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.CHANGE_DRIVER_STATUS),

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);

                            if (object.has("message")) {

                                String message = object.getString("message");

                                if (is_offline.equals("0")) {

                                    if (!NotificationUtils.isAppIsInBackground(getActivity().getApplicationContext())) {
                                        NotificationUtils
                                                .startActivityFromBackground(getActivity().getApplicationContext(), "1", "", "","");
                                    }
                                } else {
                                    // Saving the new driver status means setWorkingTime starts
                                    // from it the next time this screen is built.
                                    UserDetailsDTO userDetailsDTO = new UserDetailsDTO();
                                    userDetailsDTO = sessionManager.getParentDetail();
                                    userDetailsDTO.setDriver_status(status);
                                    sessionManager.setUserDetail(userDetailsDTO);

                                    vDriverStatus = status;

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
                    if (null != error && null != error.networkResponse) {

                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("message")) {

                                Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {

                                Toast.makeText(getActivity(), "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + body);

                        } catch (UnsupportedEncodingException e) {

                        }
                    }
                } catch (Exception e) {
                }
            }
        }


        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", vUser_id);
                params.put("security_code", vSecurity_code);
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("status", status);

                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {

        }

    }

    /**
     * Posts LOGOUT with the user id and the language setting. Status "1" clears the session and
     * finishes every activity in the task; any other status toasts the server's message. message
     * and status are read with getString, so a reply missing either throws after the progress bar
     * is hidden, and nothing else happens.
     */
    private void checkLogoutAPI() {
        progress_bar.setVisibility(View.VISIBLE);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.LOGOUT),

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_bar.setVisibility(View.GONE);
                            JSONObject object = new JSONObject(response);
                            String success = "";

                            String message = object.getString("message");
                            success = object.getString("status");
                            if (success.equalsIgnoreCase("1")) {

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
                    if (null != error && null != error.networkResponse) {

                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("message")) {

                                Toast.makeText(getActivity(), "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.has("error")) {

                                Toast.makeText(getActivity(), "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("body..." + body);

                        } catch (UnsupportedEncodingException e) {

                        }
                    }
                } catch (Exception e) {
                }
            }
        }


        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("language", sessionManager.isLanguage());

                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the database listeners and location updates this screen added, which hold it.
        removeListener(Constant.SERVICE_AREA, serviceAreaListener);
        removeListener("last_location_new/" + vUser_id, requestDriverListener);
        removeListener(Constant.FILLING_STATION_NEW, stationListener);
        removeListener("last_location_new/" + vUser_id, refillDriverListener);
        if (mFusedLocationClient != null) mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Removes the listener, when there is one, from the database path this screen added it at.
     */
    private void removeListener(String path, ValueEventListener listener) {
        if (listener != null) {
            FirebaseDatabase.getInstance().getReference().child(path).removeEventListener(listener);
        }
    }

    /**
     * Requests a driving route from origin to dest through the Routing library. On success it
     * writes the first route's duration into tv_time_arrive and draws that route as a 15 px green
     * geodesic polyline. Each call adds another polyline, and only mGoogleMap.clear(), as in
     * refilling, removes them. A routing failure shows the exception's message in a long toast.
     */
    public void getRouteFromSourceToDestination(final LatLng origin, final LatLng dest) {
        Routing routing = new Routing.Builder()
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(new RoutingListener() {
                    @Override
                    public void onRoutingFailure(RouteException e) {
                        if (e != null) {
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "something_wrong", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onRoutingStart() {
                    }

                    @Override
                    public void onRoutingSuccess(final ArrayList<Route> route, int shortestRouteIndex) {

                        try {
                            System.out.println("route..." + route);
                            if (getActivity() != null) {

                                // The duration text is split on spaces. "12 mins" gives "12" and
                                // "mins", shown with the localised minutes label. "1 hour 20 mins"
                                // gives "1" and "hour", which matches neither check and shows as
                                // "1 hour" before the arrive label. A text with no space throws
                                // ArrayIndexOutOfBoundsException, and the catch then skips the
                                // polyline as well.
                                String duration = route.get(0).getDurationText();
                                String duration_value[] = duration.split(" ");
                                String time = duration_value[0];
                                String unit = duration_value[1];

                                if (unit.equalsIgnoreCase("mins") || unit.equalsIgnoreCase("min")) {

                                    tv_time_arrive.setText(time + " " + getResources().getString(R.string.mints) + " " + getResources().getString(R.string.minutes_to_arrive));

                                } else if (unit.equalsIgnoreCase("hr") || unit.equalsIgnoreCase("hrs")) {

                                    tv_time_arrive.setText(time + " " + getResources().getString(R.string.hrs) + " " + getResources().getString(R.string.minutes_to_arrive));

                                } else {
                                    tv_time_arrive.setText(time + " " + unit + " " + getResources().getString(R.string.minutes_to_arrive));


                                }
                            }
                            // Runs even when getActivity() is null, but getResources() then throws
                            // and the catch ends the step.
                            mGoogleMap.addPolyline(new PolylineOptions().addAll(route.get(0).getPoints()).width(15).
                                    color(getResources().getColor(R.color.map_green)).geodesic(true));



                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onRoutingCancelled() {
                    }
                }).alternativeRoutes(true)
                .waypoints(origin, dest)
                .key("YOUR_GOOGLE_API_KEY")
                .build();
        routing.execute();

    }
    /**
     * Sends the same routing request as getRouteFromSourceToDestination. On success it only
     * updates tv_time_arrive and stores the duration number and unit in _arrive_time and
     * _arrive_mint for the arrival screen. It draws no polyline, and errors in its handler are
     * dropped without a log. The request listeners call it on every driver position change.
     */
    public void getRouteFromSourceToDestination2(final LatLng origin, final LatLng dest) {
        Routing routing = new Routing.Builder()
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(new RoutingListener() {
                    @Override
                    public void onRoutingFailure(RouteException e) {
                        if (e != null) {
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "something_wrong", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onRoutingStart() {
                    }

                    @Override
                    public void onRoutingSuccess(final ArrayList<Route> route, int shortestRouteIndex) {

                        try {
                            System.out.println("route..." + route);
                            if (getActivity() != null) {

                                String duration = route.get(0).getDurationText();
                                String duration_value[] = duration.split(" ");
                                String time = duration_value[0];
                                String unit = duration_value[1];

                                if (unit.equalsIgnoreCase("mins") || unit.equalsIgnoreCase("min")) {

                                    tv_time_arrive.setText(time + " " + getResources().getString(R.string.mints) + " " + getResources().getString(R.string.minutes_to_arrive));

                                } else if (unit.equalsIgnoreCase("hr") || unit.equalsIgnoreCase("hrs")) {

                                    tv_time_arrive.setText(time + " " + getResources().getString(R.string.hrs) + " " + getResources().getString(R.string.minutes_to_arrive));

                                } else {
                                    tv_time_arrive.setText(time + " " + unit + " " + getResources().getString(R.string.minutes_to_arrive));


                                }



                                // Stored only while the fragment is attached; the arrow click
                                // sends them as the "arrive" and "arrive_mnt" extras.
                                _arrive_time = time;
                                _arrive_mint = unit;
                            }


                        } catch (Exception e) {

                        }


                    }

                    @Override
                    public void onRoutingCancelled() {
                    }
                }).alternativeRoutes(true)
                .waypoints(origin, dest)
                .key("YOUR_GOOGLE_API_KEY")
                .build();
        routing.execute();

    }


    /**
     * Animates the camera to show both markers, with a margin of 30% of the screen width; on a
     * 1080 px wide screen the padding is 324 px. A null marker makes getPosition throw, and the
     * outer catch leaves the camera unchanged. A camera call made before the map has its size also
     * throws and is swallowed.
     */
    private void boundMapOnCenter(Marker a, Marker b) {
        final LatLngBounds bounds;
        try {
            if (markers == null) {
                markers = new ArrayList<>();
            }
            if (markers == null) {
                return;
            }
            markers.clear();
            markers.add(a);
            markers.add(b);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            bounds = builder.build();
            final int width = getResources().getDisplayMetrics().widthPixels;
            final int padding = (int) (width * 0.30); // offset from edges of the map in pixels
            try {
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mGoogleMap.animateCamera(cu);
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }

    }

    /**
     * Handles the arrival arrow, accept and go-to-station buttons by view id. Clicks on layout_map
     * and layout_busy also arrive here but match no case.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_goto_arrive_screen:

                // Opens the arrival confirmation with the last duration from
                // getRouteFromSourceToDestination2; both extras are empty strings if no route has
                // succeeded yet.
                Intent intent = new Intent(getActivity(), Confirm_Order_Arrived_Activity.class);
                intent.putExtra("arrive", _arrive_time);
                intent.putExtra("arrive_mnt", _arrive_mint);
                startActivity(intent);

                break;

            case R.id.btn_accept:

                // Calling onFinish directly runs the countdown's finish body at once: is_timer
                // becomes true, the timer cancels itself and the activity start is requested, so
                // the next onResume recreates the activity.
                if (countDownTimer != null) {

                    countDownTimer.onFinish();
                }


                mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
                Accept_Request_API();

                break;


                // Hides the whole map panel and reports status "1" with is_offline "0", so
                // Change_driver_status_API takes its NotificationUtils path instead of saving the
                // status.
                case R.id.btn_goto_station:

                    layout_map.setVisibility(View.GONE);
                    btn_accept_request.setVisibility(View.GONE);
                    layout_busy.setVisibility(View.GONE);
                    btn_goto_station.setVisibility(View.GONE);
                    Change_driver_status_API("1","0");

        }
    }

    /**
     * Set in onCreateView from the display density; it is 0 until then.
     */
    float scale = 0;

    /**
     * Set alert dialog style and show custom alert and pop error
     */
    public void pop(String message) {
        new FancyAlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.WaterTankDriver))
                .setBackgroundColor(Color.parseColor("#197FBF"))
                .setMessage(message)
                .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))
                .setPositiveBtnText(getResources().getString(R.string.Okay))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.drawable.info, Icon.Visible)
                .hideNegativeButton(true)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        // OK in this dialog frames driver and customer on the map.
                        boundMapOnCenter(driverMarker, customerMarker);

                    }
                })
                .build();
    }

    /**
     * Same dialog as pop but with the order-accepted title. setRequestData shows it for status
     * "1", and OK frames driver and customer.
     */
    public void pop1(String message) {
        new FancyAlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.Order_Accepted))
                .setBackgroundColor(Color.parseColor("#197FBF"))
                .setMessage(message)
                .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))
                .setPositiveBtnText(getResources().getString(R.string.Okay))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.drawable.info, Icon.Visible)
                .hideNegativeButton(true)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        boundMapOnCenter(driverMarker, customerMarker);

                    }
                })
                .build();
    }

    /**
     * Refill dialog shown by refilling. OK enables the map toolbar and frames the driver and the
     * target station; the station marker is unset until the station listener has run once.
     */
    public void pop_refill(String message) {
        new FancyAlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.Please_Refill))
                .setBackgroundColor(Color.parseColor("#197FBF"))
                .setMessage(message)
                .setPositiveBtnBackground(Color.parseColor("#FFA9A7A8"))
                .setPositiveBtnText(getResources().getString(R.string.Okay))
                .setAnimation(Animation.POP)
                .isCancellable(true)
                .setIcon(R.drawable.info, Icon.Visible)
                .hideNegativeButton(true)
                .OnPositiveClicked(new FancyAlertDialogListener() {
                    @Override
                    public void OnClick() {
                        mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
                        boundMapOnCenter(driverMarker, fillinfStationMarker);

                    }
                })
                .build();
    }

    //set arabic day names when the arabic language is selected
    private String getWeekDayName(String name){

        // Looks the name up in weekday_eng, ignoring case, and returns the entry at the same index
        // in weekday_arabic, so both arrays must list the days in the same order. For example, if
        // "Sunday" is entry 0 of the English array, the result is entry 0 of the Arabic one. With
        // any other language, or with no match, the name is returned as given.
        if(sessionManager.isLanguage().equals("1")){ //Arabic

            for (int i=0;i<getResources().getStringArray(R.array.weekday_eng).length;i++){

                if(name.equalsIgnoreCase(getResources().getStringArray(R.array.weekday_eng)[i])){

                    return getResources().getStringArray(R.array.weekday_arabic)[i];
                }
            }
        }

        return name;
    }
}
