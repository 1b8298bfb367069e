/*
 * Shows the signed-in driver's notifications in a list, loading them from the server a page at a
 * time. onCreateView finds the views, stores this fragment in the static field and calls
 * initializeViews. initializeViews sets up the shared header in MainActivity and then calls
 * setAdapterData, which binds the list to the adapter, sets up pull-to-refresh and scroll-to-end
 * loading, and starts the first load. Each getNotifications call posts one page request. Its
 * response handler parses the JSON into NotificationDTO objects in that same list, then updates
 * page_count and is_more_data for the next call. The swipe spinner also marks a load in flight,
 * and the scroll listener checks it.
 */
package com.meltenex.driver.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltenex.driver.Lost_Connection_Activity;
import com.meltenex.driver.MainActivity;
import com.meltenex.driver.R;
import com.meltenex.driver.adapter.NotificationAdapter;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.NotificationDTO;
import com.meltenex.driver.dto.Product;
import com.meltenex.driver.dto.ProductDetail;
import com.meltenex.driver.dto.RequestDetails;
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

public class NotificationFragment extends Fragment {

    /**
     * The adapter holds this same list object, so it is cleared and filled in place and then
     * notifyDataSetChanged is called, rather than a new list being assigned.
     */
    private ArrayList<NotificationDTO> notificationDTOs;
    private NotificationAdapter notificationAdapter;
    private ListView notificationListView;
    private SessionManager sessionManager;
    private ProgressDialog pDialog;
    /**
     * The 1-based page number sent as page_no. It goes up only after a page that returned at least
     * one item, so after two full pages it is 3.
     */
    private int page_count = 1;
    public boolean is_more_data = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout progress_bar;
    private TextView no_notification;

    // Global instance of this fragment
    public static NotificationFragment notificationFragment = null;

    /**
     * The view fields must be assigned before initializeViews runs, because setAdapterData and the
     * first getNotifications use the list view, the swipe layout and the empty-state text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mainview = inflater.inflate(R.layout.notification, container, false);
        notificationListView = (ListView) mainview
                .findViewById(R.id.list_notification);

        swipeRefreshLayout = mainview.findViewById(R.id.swipe_refresh_layout);

        progress_bar = mainview.findViewById(R.id.progress_bar);

        no_notification = mainview.findViewById(R.id.no_notification);
        // Got global instance
        notificationFragment = NotificationFragment.this;

        initializeViews();

        return mainview;

    }

    /**
     * Method for initializing the views
     */
    private void initializeViews() {
        // getParams reads the user id and security code from sessionManager when the request is
        // sent, so it must exist before the first getNotifications call below.
        sessionManager = new SessionManager(getActivity());
        // Needs MainActivity's static header views to be set already, otherwise these calls fail.
        // It hides the main header and shows the order-style header with the notifications title.
        MainActivity.status_name.setVisibility(View.GONE);
        MainActivity.tool_image.setVisibility(View.GONE);
        MainActivity.lay_header.setVisibility(View.GONE);

        MainActivity.main_tool_header.setVisibility(View.GONE);
        MainActivity.order_tool_header.setVisibility(View.VISIBLE);
        MainActivity.tv_hader_order.setText(R.string.notifications);
        // INVISIBLE keeps the history icon's space in the header, where GONE would remove it from
        // the layout.
        MainActivity.img_history.setVisibility(View.INVISIBLE);
        setAdapterData();
    }

    /**
     * Method for setting the Adapter data
     */
    private void setAdapterData() {
        // A new, empty list each time the view is created, so a recreated view starts from no rows
        // before page 1 arrives.
        notificationDTOs = new ArrayList<>();
        notificationAdapter = new NotificationAdapter(getActivity(),
                notificationDTOs);
        notificationListView.setAdapter(notificationAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response handler clear the list before adding
                // rows, so a refresh replaces the contents rather than appending to them.
                page_count = 1;
                is_more_data = true;
                try {
                    // Offline, it opens the lost-connection screen instead of loading. Online, it
                    // closes that screen if one is open and then reloads.
                    if (Utility.isConnectingToInternet(getActivity())) {
                        if(Lost_Connection_Activity.lost_connection_activity!=null){
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        getNotifications();
                    } else {
                        startActivity(new Intent(getActivity(),
                                Lost_Connection_Activity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        notificationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // With threshold 1, a load starts once the last row is visible. For example, with
                // 10 rows, getLastVisiblePosition() of 9 meets 9 >= 10 - 1.
                int threshold = 1;
                int count = notificationListView.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Loading the next page on scroll runs only while is_more_data is true and
                    // no load is in flight (the spinner is off). Refresh sets it true, and an empty
                    // page or a status other than "1" sets it false.
                    if (notificationListView.getLastVisiblePosition() >= count
                            - threshold && is_more_data && !swipeRefreshLayout.isRefreshing()) {

                        getNotifications();

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });


        // First load at page 1, started as soon as the listeners are in place.
        getNotifications();
    }

    /**
     * Loads the current page of notifications from the server
     */
    private void getNotifications() {
        // Turned off again in both the response and the error handler. Until then, the scroll
        // listener will not start a second request.
        swipeRefreshLayout.setRefreshing(true);

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.GET_NOTIFICATION),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Page 1 replaces the list and later pages append to it. The clear
                            // happens before parsing, so if page 1 fails to parse, the list is
                            // left empty.
                            if (notificationDTOs != null) {
                                if (page_count == 1) {
                                    notificationDTOs.clear();
                                }
                            }

                            JSONObject responseObject = new JSONObject(response);
                            String message = responseObject.getString("message");
                            String status = responseObject.getString("status");

                            // Only status "1" carries a notification array. Any other status stops
                            // paging without adding rows.
                            if (status.trim().equals("1")) {
                                JSONArray dataArray = responseObject.getJSONArray("notification");
                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject listObject = dataArray.getJSONObject(i);
                                    NotificationDTO details = new NotificationDTO();
                                    // A missing key becomes an empty string, so each DTO field is
                                    // non-null for the adapter.
                                    details.setNotification_id(listObject.has("notification_id") ? listObject.getString("notification_id") : "");
                                    details.setMessage(listObject.has("message") ? listObject.getString("message") : "");
                                    details.setStrTitle(listObject.has("title") ? listObject.getString("title") : "");
                                    details.setCreated(listObject.has("created") ? listObject.getString("created") : "");
                                    // Each entry in request sets order_id and the RequestDetails
                                    // on the same NotificationDTO, so when there are several
                                    // entries only the last entry's values remain.
                                    if (listObject.has("request")) {
                                        JSONArray requestArray = listObject.getJSONArray("request");
                                        if (requestArray.length() > 0) {
                                            ArrayList<RequestDetails> requestDetailsArrayList = new ArrayList<RequestDetails>();
                                            for (int j = 0; j < requestArray.length(); j++) {
                                                JSONObject request_object = requestArray.getJSONObject(j);
                                                details.setOrder_id(request_object.has("order_id") ? request_object.getString("order_id") : "");
                                                RequestDetails requestDetails = new RequestDetails();

                                                requestDetails.setRequest_id(request_object.has("request_id") ? request_object.getString("request_id") : "");
                                                requestDetails.setOrder_id(request_object.has("order_id") ? request_object.getString("order_id") : "");
                                                requestDetails.setUser_id(request_object.has("user_id") ? request_object.getString("user_id") : "");
                                                requestDetails.setService_area_id(request_object.has("service_area_id") ? request_object.getString("service_area_id") : "");
                                                requestDetails.setReq_address(request_object.has("req_address") ? request_object.getString("req_address") : "");
                                                requestDetails.setReq_latitude(request_object.has("req_latitude") ? request_object.getString("req_latitude") : "");
                                                requestDetails.setReq_longitude(request_object.has("req_longitude") ? request_object.getString("req_longitude") : "");
                                                requestDetails.setDriver_id(request_object.has("driver_id") ? request_object.getString("driver_id") : "");
                                                requestDetails.setRequest_status(request_object.has("request_status") ? request_object.getString("request_status") : "");
                                                requestDetails.setPayment_mode(request_object.has("payment_mode") ? request_object.getString("payment_mode") : "");
                                                requestDetails.setPayment_status(request_object.has("payment_status") ? request_object.getString("payment_status") : "");
                                                requestDetails.setAmount(request_object.has("amount") ? request_object.getString("amount") : "");
                                                requestDetails.setLocal_date(request_object.has("local_date") ? request_object.getString("local_date") : "");
                                                requestDetails.setLocal_time(request_object.has("local_time") ? request_object.getString("local_time") : "");
                                                requestDetails.setServer_date(request_object.has("server_date") ? request_object.getString("server_date") : "");
                                                requestDetails.setServer_time(request_object.has("server_time") ? request_object.getString("server_time") : "");

                                                // Product parsing has its own try block. If a
                                                // product field is missing, it drops only the
                                                // product, and the request details are still
                                                // attached below.
                                                try {

                                                    if (request_object.has("product")) {
                                                        Product product = new Product();
                                                        JSONObject object_product = request_object.getJSONObject("product");
                                                        // These fields and the detail entries use getString
                                                        // with no has check. A missing key throws
                                                        // JSONException, which the catch just below handles.
                                                        product.setProduct_detail_id(object_product.getString("product_detail_id"));
                                                        product.setProduct_name(object_product.getString("product_name"));
                                                        product.setProduct_price(object_product.getString("product_price"));
                                                        product.setProduct_description(object_product.getString("product_description"));

                                                        if (object_product.has("detail")) {
                                                            JSONArray detailsArray = object_product.getJSONArray("detail");
                                                            if (detailsArray.length() > 0) {
                                                                ArrayList<ProductDetail> productDetails_List = new ArrayList<ProductDetail>();
                                                                for (int k = 0; k < detailsArray.length(); k++) {
                                                                    JSONObject product_details_object = detailsArray.getJSONObject(k);
                                                                    ProductDetail productDetails = new ProductDetail();
                                                                    productDetails.setTanker_detail_id(product_details_object.getString("tanker_detail_id"));
                                                                    productDetails.setProduct_detail_id(product_details_object.getString("product_detail_id"));
                                                                    productDetails.setDetail(product_details_object.getString("detail"));
                                                                    productDetails_List.add(productDetails);
                                                                }

                                                                product.setProductDetails(productDetails_List);
                                                            }
                                                        }

                                                        requestDetails.setProduct(product);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                details.setRequestDetails(requestDetails);
                                            }
                                        }
                                    }

                                    // Added even when the notification has no request, or an empty
                                    // one, so its id, title, message and date still show.
                                    notificationDTOs.add(details);

                                }

                                if (notificationDTOs != null && notificationAdapter != null) {
                                    notificationAdapter.notifyDataSetChanged();
                                }

                                // For example, if page 3 returns 4 items, page_count becomes 4 and
                                // the next scroll to the end asks for page 4. If that page is
                                // empty, is_more_data becomes false. Paging stops only on an empty
                                // page, not a short one, so there is always one extra request
                                // after the last items.
                                if (dataArray.length() > 0) {
                                    page_count++;
                                } else {
                                    is_more_data = false;
                                }
                            } else if (status.trim().equals("0")) {
                                is_more_data = false;

                            } else {
                                is_more_data = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This runs after the try block even if parsing threw, so the spinner is
                        // cleared and scroll loading is allowed again.
                        swipeRefreshLayout.setRefreshing(false);

                        // Switches between the list and the "no notification" text based on how
                        // many rows the list now holds.
                        if (notificationDTOs != null) {
                            if (notificationDTOs.size() > 0) {
                                notificationListView.setVisibility(View.VISIBLE);
                                no_notification.setVisibility(View.GONE);
                            } else {
                                no_notification.setVisibility(View.VISIBLE);
                                notificationListView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the in-flight marker first, so a failed request does not block later
                // scroll or refresh loads.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    progress_bar.setVisibility(View.GONE);


                    // Timeouts and lost connections carry no networkResponse, so no toast is shown
                    // for them. On this path page_count and is_more_data are left as they are,
                    // so the next scroll asks for the same page again.
                    if (error != null && error.networkResponse != null) {
                        try {
                            // Reads the error body as UTF-8 JSON and shows "message" if it has
                            // one, otherwise "error". If the body is not JSON, the outer catch
                            // handles the exception and no toast is shown.
                            String body = new String(
                                    error.networkResponse.data, "UTF-8");
                            JSONObject obj = new JSONObject(body);
                            if (obj.has("message")) {
                                Toast.makeText(getActivity(), ""
                                        + obj.getString("message"), Toast.LENGTH_SHORT).show();

                            } else if (obj.has("error")) {
                                Toast.makeText(getActivity(), ""
                                        + obj.getString("error"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            System.out.println("body..." + body);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            // Volley calls this when it builds the request body, so page_count is read at send
            // time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", sessionManager.getParentDetail()
                        .getUser_id());
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                // The device's time zone ID, such as "Europe/London", sent along with the page
                // request.
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("page_no", page_count + "");
                // The page size. With 10 per page, page_no 2 covers the 11th to 20th
                // notifications.
                params.put("limit", "10");
                return params;

            }
        };

        try {
            // Adds the request to the application's shared Volley queue. An exception thrown here
            // is caught and nothing is done with it.
            MyApplication.getInstance().addToRequestQueue(jsObjRequest);

        } catch (Exception e) {

        }
    }


    /**
     * setHasOptionsMenu makes this fragment take part in the host activity's options-menu
     * callbacks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The global instance is let go with this fragment, unless a newer one replaced it.
        if (notificationFragment == this) notificationFragment = null;
    }
}
