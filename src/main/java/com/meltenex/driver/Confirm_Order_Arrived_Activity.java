/*
 * Drives the delivery screen where a driver marks arrival at a customer and then completes the
 * order. On create it reads the "arrive" and "arrive_mnt" extras, checks connectivity, binds the
 * views and posts a request-details call whose response fills the views. That response also
 * chooses the button to show: request_status "7" shows the confirm button and any other status
 * shows the arrived button. The arrived button posts an arrival notification and switches the
 * screen to the confirm state, and the confirm button posts completion, then finishes and has
 * Home_Fragment reload its history. In the POST responses, status "2" logs out locally and "3" or
 * "4" calls the logout endpoint; the three calls that show a dialog share the pDialog field.
 */
package com.meltenex.driver;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.ORDER_DETAIL_DTO;
import com.meltenex.driver.dto.Product;
import com.meltenex.driver.dto.ProductDetail;
import com.meltenex.driver.fragment.Home_Fragment;
import com.meltenex.driver.helper.LocaleHelper;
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
 * Implements View.OnClickListener so that a single onClick switch handles the arrived, confirm,
 * back, call and show-details views, all registered in intil_views.
 */
public class Confirm_Order_Arrived_Activity extends AppCompatActivity implements View.OnClickListener {
    private Button btn_arrived,btn_confirm_order;
    private LinearLayout details,activity_order;
    private TextView tv_order,tv_refill,order_id,tv_total,tv_paid_unpaid,details_one,details_two,details_three,details_four,details_five,tv_kwd_price,tv_show_details,tv_delivery_address,tv_address_detail,tv_client_details,tv_client_name,tv_thirty_mint_arrived,header_order_details;
    private ImageView img_call,imgBack;
    private SessionManager sessionManager;
    /**
     * Stays null until the details response carries a "request" object; the call paths check for
     * null before reading the mobile number.
     */
    ORDER_DETAIL_DTO order_detail_dto;
    /**
     * Shared by Send_Arrived_Notification, Order_Confirm_Api and checkLogoutAPI; each call assigns
     * a new dialog here, so a listener dismisses whichever dialog was created last.
     */
    ProgressDialog pDialog;
    /**
     * The first three are filled from the parent detail in intil_views; arrive and arrive_mnt come
     * from the launching intent and build the arrival-time text in the details response.
     */
    private String vUser_id="",vSecurity_code="",vApp_status="",arrive="",arrive_mnt="";

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context through LocaleHelper so resources such as R.string values resolve
        // in the language kept by the app.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order__arrived);
        sessionManager=new SessionManager(Confirm_Order_Arrived_Activity.this);
        // getStringExtra returns null when an extra is absent, which replaces the empty-string
        // defaults of arrive and arrive_mnt.
        if(getIntent()!=null){
            arrive=getIntent().getStringExtra("arrive");
            arrive_mnt=getIntent().getStringExtra("arrive_mnt");
        }
        try {
            // When online, any open Lost_Connection_Activity is closed through its static
            // reference; when offline, that screen is started on top. In both cases setup below
            // still runs.
            if (Utility.isConnectingToInternet(Confirm_Order_Arrived_Activity.this)) {
                if(Lost_Connection_Activity.lost_connection_activity!=null) {
                    Lost_Connection_Activity.lost_connection_activity.finish();
                }
            }else {
                Intent it = new Intent(Confirm_Order_Arrived_Activity.this, Lost_Connection_Activity.class);
                startActivity(it);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // intil_views must run first: text_typeFace sets fonts on the views it finds, and it also
        // sends the details request.
        intil_views();
        text_typeFace();
    }
    /**
     * Finds every view, reads session values, applies the language-specific layout and registers
     * click listeners. It ends by sending the details request, so the response always finds the
     * views already bound.
     */
    private void intil_views() {
        header_order_details = findViewById(R.id.header_title);
        header_order_details.setText(R.string.confirm_order);
        tv_thirty_mint_arrived = findViewById(R.id.tv_thirty_mint_arrived);
        tv_order=findViewById(R.id.tv_order);
        tv_refill=findViewById(R.id.tv_refill);
        tv_total=findViewById(R.id.tv_total);
        tv_paid_unpaid=findViewById(R.id.tv_paid_unpaid);
        tv_kwd_price=findViewById(R.id.tv_kwd_price);
        tv_show_details = findViewById(R.id.tv_show_details);
        tv_delivery_address = findViewById(R.id.tv_delivery_address);
        tv_address_detail = findViewById(R.id.tv_address_detail);
        tv_client_details = findViewById(R.id.tv_client_details);
        tv_client_name = findViewById(R.id.tv_client_name);
        imgBack = findViewById(R.id.imgBack);
        img_call = findViewById(R.id.img_call);
        btn_arrived = findViewById(R.id.btn_arrived);
        btn_confirm_order = findViewById(R.id.btn_confirm_order);
        details=findViewById(R.id.details);
        activity_order=findViewById(R.id.activity_order);
        order_id=findViewById(R.id.order_id);
        details_one=findViewById(R.id.details_one);
        details_two=findViewById(R.id.details_two);
        details_three=findViewById(R.id.details_three);
        details_four=findViewById(R.id.details_four);
        details_five=findViewById(R.id.details_five);
        // The user id and security code are read once here and sent by both the details and the
        // confirm requests.
        vUser_id=sessionManager.getParentDetail().getUser_id();
        vSecurity_code=sessionManager.getParentDetail().getSecurity_code();
        vApp_status=sessionManager.getParentDetail().getApp_status();

        // Hidden until the details response decides between the arrived and confirm buttons.
        btn_arrived.setVisibility(View.GONE);
        try {
            // Language "1" mirrors the back arrow by rotating it 180 degrees and uses the
            // right-to-left call icon; any other value uses the default icon.
            if (sessionManager.isLanguage().equals("1")) {
                imgBack.setRotation(180);
                img_call.setImageResource(R.drawable.call_green_arabic);
            } else {
                img_call.setImageResource(R.drawable.call_green);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The cast requires tv_refill to sit in a RelativeLayout. Language "1" pins it to the
        // parent's right edge, and "0" to its left edge. Any other value leaves its layout alone.
        if (sessionManager.isLanguage().equals("1")){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_refill.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv_refill.setLayoutParams(params);
        }else if (sessionManager.isLanguage().equals("0")){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_refill.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tv_refill.setLayoutParams(params);

        }
        // These five views are the only ones whose ids appear as cases in onClick.
        tv_show_details.setOnClickListener(this);
        img_call.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        btn_arrived.setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);
        // Sent last so the response, which may arrive at any time afterwards, writes into views
        // that are already assigned.
        Get_Order_Details_API();
    }
    /**
     * Loads both fonts from assets on every call; tv_paid_unpaid is the only view given the bold
     * face.
     */
    private void text_typeFace() {
        Typeface ROBOTO_REGULAR = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface ROBOTO_BOLD = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        btn_arrived.setTypeface(ROBOTO_REGULAR);
        btn_confirm_order.setTypeface(ROBOTO_REGULAR);
        tv_client_name.setTypeface(ROBOTO_REGULAR);
        tv_client_details.setTypeface(ROBOTO_REGULAR);
        tv_address_detail.setTypeface(ROBOTO_REGULAR);
        tv_delivery_address.setTypeface(ROBOTO_REGULAR);
        tv_show_details.setTypeface(ROBOTO_REGULAR);
        tv_kwd_price.setTypeface(ROBOTO_REGULAR);
        tv_paid_unpaid.setTypeface(ROBOTO_BOLD);
        tv_total.setTypeface(ROBOTO_REGULAR);
        tv_refill.setTypeface(ROBOTO_REGULAR);
        tv_order.setTypeface(ROBOTO_REGULAR);
        tv_thirty_mint_arrived.setTypeface(ROBOTO_REGULAR);
        header_order_details.setTypeface(ROBOTO_REGULAR);
        order_id.setTypeface(ROBOTO_REGULAR);
        details_one.setTypeface(ROBOTO_REGULAR);
        details_two.setTypeface(ROBOTO_REGULAR);
        details_three.setTypeface(ROBOTO_REGULAR);
        details_four.setTypeface(ROBOTO_REGULAR);
        details_five.setTypeface(ROBOTO_REGULAR);
    }
    /**
     * Handles only request code 99, the code used by the img_call branch of onClick; other codes
     * fall through the switch and do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int REQUEST_ID, String permissions[], int[] grantResults) {
        switch (REQUEST_ID) {
            case 99: {
                // An empty grantResults array means the request was interrupted, so the call is
                // placed only for an explicit grant that a second permission check confirms.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(Confirm_Order_Arrived_Activity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        // Details not yet loaded, or an empty mobile number, skip the call.
                        // Otherwise the number is trimmed before the tel: URI is built.
                        if (order_detail_dto != null && !order_detail_dto.getMobile().isEmpty()) {
                            String s = "tel:" + order_detail_dto.getMobile().trim();
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse(s));
                            startActivity(callIntent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view registered in intil_views; clicks on other views do nothing.
        switch (v.getId()){
            case R.id.btn_arrived:
                try {
                    // Online: the buttons and texts switch to the confirm state before the
                    // notification is sent, so the screen shows "arrived" even if that request
                    // later fails. Offline: only the lost-connection screen opens and nothing
                    // changes here.
                    if (Utility.isConnectingToInternet(Confirm_Order_Arrived_Activity.this)) {
                        if(Lost_Connection_Activity.lost_connection_activity!=null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        btn_arrived.setVisibility(View.GONE);
                        btn_confirm_order.setVisibility(View.VISIBLE);
                        header_order_details.setText(R.string.confirm_order);
                        tv_thirty_mint_arrived.setText(R.string.arrived);
                        Send_Arrived_Notification();
                    }else {
                        Intent it = new Intent(Confirm_Order_Arrived_Activity.this, Lost_Connection_Activity.class);
                        startActivity(it);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.btn_confirm_order:
                try {
                    // Completion is posted only when online; the activity finishes later, from the
                    // response handler.
                    if (Utility.isConnectingToInternet(Confirm_Order_Arrived_Activity.this)) {
                        if(Lost_Connection_Activity.lost_connection_activity!=null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        Order_Confirm_Api();
                    }else {
                        Intent it = new Intent(Confirm_Order_Arrived_Activity.this, Lost_Connection_Activity.class);
                        startActivity(it);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            // The connectivity check here only decides whether the lost-connection screen opens;
            // finish() runs in every case, including after an exception.
            case R.id.imgBack:
                try {
                    if (Utility.isConnectingToInternet(Confirm_Order_Arrived_Activity.this)) {
                        if(Lost_Connection_Activity.lost_connection_activity!=null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                    }else {
                        Intent it = new Intent(Confirm_Order_Arrived_Activity.this, Lost_Connection_Activity.class);
                        startActivity(it);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.img_call:
                // From API 23 on, CALL_PHONE needs a runtime grant; below that the call intent is
                // started directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(Confirm_Order_Arrived_Activity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        if (order_detail_dto != null && !order_detail_dto.getMobile().isEmpty()) {
                            String s = "tel:" + order_detail_dto.getMobile().trim();
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse(s));
                            startActivity(callIntent);
                        }
                    } else {
                        // Asks for the permission with code 99; if granted,
                        // onRequestPermissionsResult re-checks it and places the same call.
                        ActivityCompat.requestPermissions(Confirm_Order_Arrived_Activity.this, new String[]{Manifest.permission.CALL_PHONE}, 99);
                    }
                } else {
                    if (order_detail_dto != null && !order_detail_dto.getMobile().isEmpty()) {
                        String s = "tel:" + order_detail_dto.getMobile().trim();
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse(s));
                        startActivity(callIntent);
                    }

                }
                break;
            // Toggles the product details panel and swaps the label between the show and hide
            // strings to match.
            case R.id.tv_show_details:
                if (details.getVisibility()==View.VISIBLE){
                    details.setVisibility(View.GONE);
                    tv_show_details.setText(getResources().getString(R.string.show_details));
                }else {
                    details.setVisibility(View.VISIBLE);
                    tv_show_details.setText(getResources().getString(R.string.hide_details));
                }

                break;
        }
    }
    /**
     * Posts an arrival notification for the current request. The dialog stays until a response or
     * error arrives; it can be cancelled with Back but not by touching outside.
     */
    private void Send_Arrived_Notification() {
        pDialog = new ProgressDialog(Confirm_Order_Arrived_Activity.this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setIndeterminate(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(true);
        pDialog.show();
        // The endpoint URL is built by Constant.getMethodUrl from the SEND_ARRIVED_NOTIFICATION
        // key; the listeners run on the main thread, as Volley delivers them there.
        final StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.SEND_ARRIVED_NOTIFICATION), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //On success
                pDialog.dismiss();
                try {
                    // A body that is not JSON throws here, and the catch below only prints it, so
                    // nothing is shown.
                    JSONObject jo = new JSONObject(response);
                    String message = "";
                    if (jo.has("message")) {
                         message = jo.getString("message");
                    }
                    String status = "";
                    if (jo.has("status")) {
                        status = jo.getString("status");
                    }
                    // "1" needs no further action, since the screen was already switched in
                    // onClick. "2" logs out locally, while "3" and "4" go through the server
                    // logout. Any other status, including "0", shows the message, which is an
                    // empty toast when the body has no "message".
                    if(status.equals("1")){
                    }else if(status.equals("2")){
                        sessionManager.logOut();
                    }  else if (status.equals("3")) {
                        checkLogoutAPI();
                    }  else if (status.equals("4")) {
                        checkLogoutAPI();
                    }else if(status.equals("0")){
                        Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only an error with a response body is reported: the body's "message" is
                        // preferred over "error". A timeout or connection failure has no
                        // networkResponse, so only the dialog is dismissed.
                        try {
                            pDialog.dismiss();
                            if (error != null) {
                                if (error.networkResponse != null) {
                                    String body;
                                    try {
                                        body = new String(error.networkResponse.data, "UTF-8");
                                        JSONObject errorjsonObject = new JSONObject(body);
                                        if (errorjsonObject.has("message")) {
                                            Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + errorjsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        } else if (errorjsonObject.has("error")) {
                                            Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + errorjsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                        }
                                        System.out.println("body..." + body);
                                    } catch (UnsupportedEncodingException e1) {
                                        // Couldn't properly decode data to string
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        ) {
            // Volley calls getParams when it builds the form body, so these values are read from
            // the session at send time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Driver, customer and request ids all come from the stored request details,
                // unlike the confirm and details calls, which send the user id and security code.
                params.put("driver_id", sessionManager.getRequestDetails().getDriver_id());
                params.put("customer_id", sessionManager.getRequestDetails().getUser_id());
                params.put("language", sessionManager.isLanguage());
                params.put("request_id", sessionManager.getRequestDetails().getRequest_id());
                return params;
            }
        };
        try {
            // The request goes to the app-wide queue; an exception while adding it is swallowed
            // and the dialog stays open.
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception ne) {
        }
    }

    //Order_Confirm_Api
    private void Order_Confirm_Api() {
        // Marks the current request complete using the COMPLETE_REQUEST endpoint, with the same
        // dialog and error handling as the arrival notification.
        pDialog = new ProgressDialog(Confirm_Order_Arrived_Activity.this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setIndeterminate(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(true);
        pDialog.show();
        final StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.COMPLETE_REQUEST), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //On success
                pDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    String message = "";
                    if (jo.has("message")) {
                        message = jo.getString("message");
                    }
                    String status = "";
                    if (jo.has("status")) {
                        status = jo.getString("status");
                    }
                    // Status "1" and "0" both close this screen and ask Home_Fragment to reload
                    // its request history through its static reference. finish() only schedules
                    // destruction, so the reload call still runs.
                    if (status.equals("1")) {
                        finish();
                        Home_Fragment.home_fragment.Request_History_Api();
                    } else if (status.equals("0")) {
                        finish();
                        Home_Fragment.home_fragment.Request_History_Api();
                    } else if (status.equals("2")) {
                        sessionManager.logOut();
                    } else if (status.equals("3")) {
                        checkLogoutAPI();
                    } else if (status.equals("4")) {
                        checkLogoutAPI();
                    } else {
                        Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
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
                            pDialog.dismiss();
                            if (error != null) {
                                if (error.networkResponse != null) {
                                    String body;
                                    try {
                                        body = new String(error.networkResponse.data, "UTF-8");
                                        JSONObject errorjsonObject = new JSONObject(body);
                                        if (errorjsonObject.has("message")) {
                                            Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + errorjsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        } else if (errorjsonObject.has("error")) {
                                            Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + errorjsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                        }
                                        System.out.println("body..." + body);
                                    } catch (UnsupportedEncodingException e1) {
                                        // Couldn't properly decode data to string
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", vUser_id);
                params.put("security_code", vSecurity_code);
                params.put("request_id", sessionManager.getRequestDetails().getRequest_id());
                // Sends the device's time zone ID, for example "Europe/London", taken from the
                // default TimeZone.
                params.put("timezone", TimeZone.getDefault().getID());
                return params;
            }
        };
        try {
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception ne) {
        }
    }
    /**
     * This runs once from view setup, without a progress dialog. order_detail_dto stays null until
     * a response carrying "request" arrives. The call button and the permission result both read
     * its mobile number, and skip the call while it is null.
     */
    private void Get_Order_Details_API() {
        final StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.GET_REQUEST_DETAILS), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //On success
                try {
                    // Parses the whole body; a non-JSON response throws and falls through to the
                    // outer catch, leaving the views in their layout defaults.
                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws when "request" is absent, so a body without it goes
                    // straight to the outer catch and order_detail_dto stays null.
                    jsonObject.getString("request");

                    if (jsonObject.has("request")) {
                        // A fresh DTO replaces any earlier one, so the call handlers always read
                        // the latest mobile number.
                        order_detail_dto = new ORDER_DETAIL_DTO();

                        JSONObject jsonObject1 = jsonObject.getJSONObject("request");
                        // Each top-level field falls back to "" when its key is missing, so the
                        // setters never receive null from this block.
                        order_detail_dto.setOrder_id(jsonObject1.has("order_id") ? jsonObject1.getString("order_id") : "");
                        order_detail_dto.setRequest_id(jsonObject1.has("request_id") ? jsonObject1.getString("request_id") : "");
                        order_detail_dto.setUser_id(jsonObject1.has("user_id") ? jsonObject1.getString("user_id") : "");
                        order_detail_dto.setService_area_id(jsonObject1.has("service_area_id") ? jsonObject1.getString("service_area_id") : "");
                        order_detail_dto.setReq_address(jsonObject1.has("req_address") ? jsonObject1.getString("req_address") : "");
                        order_detail_dto.setReq_latitude(jsonObject1.has("req_latitude") ? jsonObject1.getString("req_latitude") : "");
                        order_detail_dto.setReq_longitude(jsonObject1.has("req_longitude") ? jsonObject1.getString("req_longitude") : "");
                        order_detail_dto.setLocal_date(jsonObject1.has("local_date") ? jsonObject1.getString("local_date") : "");
                        order_detail_dto.setLocal_time(jsonObject1.has("local_time") ? jsonObject1.getString("local_time") : "");
                        order_detail_dto.setServer_date(jsonObject1.has("server_date") ? jsonObject1.getString("server_date") : "");
                        order_detail_dto.setServer_time(jsonObject1.has("server_time") ? jsonObject1.getString("server_time") : "");
                        order_detail_dto.setDriver_id(jsonObject1.has("driver_id") ? jsonObject1.getString("driver_id") : "");
                        order_detail_dto.setRequest_status(jsonObject1.has("request_status") ? jsonObject1.getString("request_status") : "");
                        order_detail_dto.setAmount(jsonObject1.has("amount") ? jsonObject1.getString("amount") : "");
                        order_detail_dto.setCurrency_name(jsonObject1.has("currency_name") ? jsonObject1.getString("currency_name") : "");
                        order_detail_dto.setCreated(jsonObject1.has("created") ? jsonObject1.getString("created") : "");
                        order_detail_dto.setUpdated(jsonObject1.has("updated") ? jsonObject1.getString("updated") : "");
                        order_detail_dto.setPayment_mode(jsonObject1.has("payment_mode") ? jsonObject1.getString("payment_mode") : "");
                        order_detail_dto.setPayment_status(jsonObject1.has("payment_status") ? jsonObject1.getString("payment_status") : "");
                        order_detail_dto.setPaid_admin(jsonObject1.has("paid_admin") ? jsonObject1.getString("paid_admin") : "");
                        order_detail_dto.setName(jsonObject1.has("name") ? jsonObject1.getString("name") : "");
                        order_detail_dto.setEmail_id(jsonObject1.has("email_id") ? jsonObject1.getString("email_id") : "");
                        order_detail_dto.setMobile(jsonObject1.has("mobile") ? jsonObject1.getString("mobile") : "");

                        //Product********************
                        try {
                            if (jsonObject1.has("product")) {
                                Product product = new Product();
                                JSONObject product_object = jsonObject1.getJSONObject("product");
                                // These four keys are read with getString, so each one must be
                                // present or the whole product is dropped.
                                product.setProduct_detail_id(product_object.getString("product_detail_id"));
                                product.setProduct_name(product_object.getString("product_name"));
                                product.setProduct_price(product_object.getString("product_price"));
                                product.setProduct_description(product_object.getString("product_description"));

                                if (product_object.has("detail")) {
                                    JSONArray ja = product_object.getJSONArray("detail");
                                    // An empty "detail" array skips setProductDetails, leaving the
                                    // product with whatever list it started with.
                                    if (ja.length() > 0) {
                                        ArrayList<ProductDetail> productDetails = new ArrayList<>();
                                        // Each entry must carry tanker_detail_id,
                                        // product_detail_id and detail; one bad entry throws and
                                        // drops the product.
                                        for (int j = 0; j < ja.length(); j++) {
                                            JSONObject jo = ja.getJSONObject(j);
                                            ProductDetail productDetail = new ProductDetail();
                                            productDetail.setTanker_detail_id(jo.getString("tanker_detail_id"));
                                            productDetail.setProduct_detail_id(jo.getString("product_detail_id"));
                                            productDetail.setDetail(jo.getString("detail"));

                                            productDetails.add(productDetail);
                                        }
                                        product.setProductDetails(productDetails);
                                    }
                                }
                                order_detail_dto.setProduct(product);
                            }
                        } catch (Exception e) {
                        }


                        // Example: order_id "1045" renders as the order string followed by ":
                        // #1045".
                        order_id.setText(getResources().getString(R.string.order) +": #"+order_detail_dto.getOrder_id());
                        // With a product the product name fills tv_refill; without one tv_refill
                        // shows the no_product string.
                        if( order_detail_dto.getProduct()!=null) {
                        tv_refill.setText(order_detail_dto.getProduct().getProduct_name());
                            try {

                            // Fills at most five detail slots in order; entries past index 4 match
                            // no branch and are skipped. Example: three entries make details_one
                            // to details_three visible and leave the other two as the layout set
                            // them.
                            for (int i = 0; i < order_detail_dto.getProduct().getProductDetails().size(); i++) {
                                if (i == 0) {
                                    details_one.setText(order_detail_dto.getProduct().getProductDetails().get(i).getDetail());
                                    details_one.setVisibility(View.VISIBLE);
                                }
                                else if (i == 1) {
                                    details_two.setText(order_detail_dto.getProduct().getProductDetails().get(i).getDetail());
                                    details_two.setVisibility(View.VISIBLE);
                                }
                                else if (i == 2){
                                    details_three.setText(order_detail_dto.getProduct().getProductDetails().get(i).getDetail());
                                    details_three.setVisibility(View.VISIBLE);
                                }
                                else if (i == 3){
                                    details_four.setText(order_detail_dto.getProduct().getProductDetails().get(i).getDetail());
                                    details_four.setVisibility(View.VISIBLE);
                                }
                                else if (i == 4){
                                    details_five.setText(order_detail_dto.getProduct().getProductDetails().get(i).getDetail());
                                    details_five.setVisibility(View.VISIBLE);
                                }
                            }
                            }catch (Exception e){}

                        }else {

                            tv_refill.setText(R.string.no_product);

                        }
                        // Status "7", after trimming, renders the arrived state: the confirm
                        // button, the arrived text and no arrival time. Every other status shows
                        // the arrived button and the time built from the intent extras.
                        if (order_detail_dto.getRequest_status().trim().equals("7")) {
                            btn_confirm_order.setVisibility(View.VISIBLE);
                            btn_arrived.setVisibility(View.GONE);
                            tv_thirty_mint_arrived.setText(R.string.arrived);
                            tv_address_detail.setText(order_detail_dto.getReq_address());
                            tv_client_name.setText(order_detail_dto.getName());
                            // tv_total and tv_kwd_price get the same text. Example: amount "5.000"
                            // with currency "KWD" gives the total string + ": 5.000 KWD".
                            tv_total.setText(getResources().getString(R.string.total) + ": " + order_detail_dto.getAmount() + " " + order_detail_dto.getCurrency_name());
                            tv_kwd_price.setText(getResources().getString(R.string.total) + ": " + order_detail_dto.getAmount() + " " + order_detail_dto.getCurrency_name());
                            order_id.setText(getResources().getString(R.string.order) +": #"+order_detail_dto.getOrder_id());

                            // Payment "1" shows paid in green; "2" or "0" shows unpaid in the text
                            // color. Any other value leaves the label as the layout set it.
                            if (order_detail_dto.getPayment_status().equals("1")) {
                                tv_paid_unpaid.setText(getResources().getString(R.string.paid));
                                tv_paid_unpaid.setTextColor(getResources().getColor(R.color.green));
                            } else if (order_detail_dto.getPayment_status().equals("2")) {
                                tv_paid_unpaid.setText(getResources().getString(R.string.un_paid));
                                tv_paid_unpaid.setTextColor(getResources().getColor(R.color.colorText));
                            } else if (order_detail_dto.getPayment_status().trim().equals("0")) {
                                tv_paid_unpaid.setText(getResources().getString(R.string.un_paid));
                                tv_paid_unpaid.setTextColor(getResources().getColor(R.color.colorText));
                            }
                        } else {
                            // The arrived button is shown here, so the driver can press it and
                            // switch the screen to the confirm state without a reload.
                            btn_confirm_order.setVisibility(View.GONE);
                            btn_arrived.setVisibility(View.VISIBLE);
                            tv_address_detail.setText(order_detail_dto.getReq_address());
                            tv_client_name.setText(order_detail_dto.getName());
                            tv_total.setText(getResources().getString(R.string.total) + ": " + order_detail_dto.getAmount() + " " + order_detail_dto.getCurrency_name());
                            tv_kwd_price.setText(getResources().getString(R.string.total) + ": " + order_detail_dto.getAmount() + " " + order_detail_dto.getCurrency_name());
                            // The unit extra picks the label. Example: arrive "30" with arrive_mnt
                            // "mins" gives "30 " + mints + " " + minutes_to_arrive; "hr" or "hrs"
                            // uses the hrs string, and any other unit is shown as passed.
                            if (arrive_mnt.equalsIgnoreCase("mins")||arrive_mnt.equalsIgnoreCase("min")){
                                tv_thirty_mint_arrived.setText(arrive+" "+getResources().getString(R.string.mints)+" "+getResources().getString(R.string.minutes_to_arrive));

                            }else if (arrive_mnt.equalsIgnoreCase("hr")||arrive_mnt.equalsIgnoreCase("hrs")){
                                tv_thirty_mint_arrived.setText(arrive+" "+getResources().getString(R.string.hrs)+" "+getResources().getString(R.string.minutes_to_arrive));
                            }else {
                            tv_thirty_mint_arrived.setText(arrive+" "+arrive_mnt+" "+getResources().getString(R.string.minutes_to_arrive));
                            }
                            order_id.setText(getResources().getString(R.string.order) +": #"+order_detail_dto.getOrder_id());
                            // Same payment mapping as the status "7" branch: "1" paid, "2" or
                            // trimmed "0" unpaid, and other values untouched.
                            if (order_detail_dto.getPayment_status().equals("1")) {
                                tv_paid_unpaid.setText(getResources().getString(R.string.paid));
                                tv_paid_unpaid.setTextColor(getResources().getColor(R.color.green));
                            } else if (order_detail_dto.getPayment_status().equals("2")) {
                                tv_paid_unpaid.setText(getResources().getString(R.string.un_paid));
                                tv_paid_unpaid.setTextColor(getResources().getColor(R.color.colorText));
                            } else if (order_detail_dto.getPayment_status().trim().equals("0")) {
                                tv_paid_unpaid.setText(getResources().getString(R.string.un_paid));
                                tv_paid_unpaid.setTextColor(getResources().getColor(R.color.colorText));
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    // No dialog is shown for the details call, so this listener only reports a
                    // JSON "message" or "error" from the body, in that order.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error != null) {
                                if (error.networkResponse != null) {
                                    String body;
                                    try {
                                        body = new String(error.networkResponse.data, "UTF-8");
                                        JSONObject jsonObject = new JSONObject(body);
                                        if (jsonObject.has("message")) {
                                            Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        } else if (jsonObject.has("error")) {
                                            Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                        }
                                        System.out.println("body..." + body);
                                    } catch (UnsupportedEncodingException er) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", vUser_id);
                params.put("security_code", vSecurity_code);
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("request_id", sessionManager.getRequestDetails().getRequest_id());
                return params;
            }
        };

        // Add the request to the RequestQueue.
        try {
            // Queued once per intil_views call; nothing retries it if it fails.
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception ne) {
        }
    }
    /**
     * Logs out on the server through the LOGOUT endpoint. On status "1" it clears the session and
     * closes every activity in this task; any other status only shows the message.
     */
    private void checkLogoutAPI() {
        pDialog = new ProgressDialog(Confirm_Order_Arrived_Activity.this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setIndeterminate(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(true);
        pDialog.show();
        final StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.LOGOUT), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //On success
                try {
                    // The dialog is dismissed before parsing, so it closes even when the body is
                    // not JSON.
                    pDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);

                    // getString throws when "message" is missing, which skips the status check
                    // below, so there is no logout and no toast.
                    String message = jsonObject.getString("message");
                    String status = "";
                    if (jsonObject.has("status")) {
                        status = jsonObject.getString("status");
                    }
                    if (status.equals("1")) {
                        sessionManager.logOut();
                        // finishAffinity closes this activity and those below it in the same task,
                        // once the session has been cleared.
                        finishAffinity();
                    } else {
                        Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + message, Toast.LENGTH_SHORT).show();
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
                            pDialog.dismiss();
                            if (error != null) {
                                if (error.networkResponse != null) {
                                    String body;
                                    try {
                                        body = new String(error.networkResponse.data, "UTF-8");
                                        JSONObject jsonObject = new JSONObject(body);
                                        if (jsonObject.has("message")) {
                                            Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        } else if (jsonObject.has("error")) {
                                            Toast.makeText(Confirm_Order_Arrived_Activity.this, "" + jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                                        }
                                        System.out.println("body..." + body);
                                    } catch (UnsupportedEncodingException er) {
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the user id read from the parent detail at send time, with the language
                // code kept in the session.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("language", sessionManager.isLanguage());
                return params;
            }
        };

        // Add the request to the RequestQueue.
        try {
            MyApplication.getInstance().addToRequestQueue(postRequest);
        } catch (Exception ne) {
        }
    }

}
