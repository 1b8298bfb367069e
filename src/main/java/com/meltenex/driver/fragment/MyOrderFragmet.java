/*
 * Shows the driver's order requests in a pull-to-refresh list, fetched from the server in pages of
 * 10 and loaded further as the user scrolls. onCreateView finds the views and calls
 * initializeViews, which reconfigures MainActivity's static toolbar views and then calls
 * setAdapterData; that binds an adapter to requestDTOs, wires the refresh, scroll and click
 * listeners, and starts the first fetch. getOrderHistory posts the session credentials with
 * page_no and limit. Its response handler turns each request_detail into a RequestDetails, appends
 * it to the shared list, and either advances page_count or clears is_more_data. Those two fields
 * are shared by the listeners and the handler, so a refresh resets both before fetching.
 */
package com.meltenex.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltenex.driver.History_Activity;
import com.meltenex.driver.Lost_Connection_Activity;
import com.meltenex.driver.MainActivity;
import com.meltenex.driver.Order_Details_Activity;
import com.meltenex.driver.R;
import com.meltenex.driver.adapter.OrderHistoryAdapter;
import com.meltenex.driver.app.MyApplication;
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

public class MyOrderFragmet extends Fragment {
    public static RequestDetails requestDTO;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView orderListView;
    private SessionManager sessionManager;
    private OrderHistoryAdapter orderAdapter;
    /**
     * Backing list shared with orderAdapter. Page 1 clears it in place rather than replacing it,
     * so the adapter keeps reading the same instance.
     */
    private ArrayList<RequestDetails> requestDTOs;
    /**
     * Next page number sent as page_no. It starts at 1, is reset to 1 on refresh, and goes up
     * after each non-empty "request" array. A value of 1 also makes the response handler clear the
     * list first.
     */
    private int page_count = 1;
    public boolean is_more_data = true;
    TextView no_order_Text;
    LinearLayout progress_bar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_order, container, false);
        orderListView = rootView.findViewById(R.id.list_my_order);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        no_order_Text = rootView.findViewById(R.id.no_order_Text);
        // Must run after the findViewById calls above, because setAdapterData and the fetch use
        // orderListView, swipeRefreshLayout and no_order_Text.
        initializeViews();
        return rootView;
    }

    private void initializeViews() {
        // These are static views on MainActivity, so the activity must have assigned them before
        // this fragment's view is created.
        MainActivity.status_name.setVisibility(View.GONE);
        MainActivity.tool_image.setVisibility(View.GONE);
        MainActivity.lay_header.setVisibility(View.GONE);
        MainActivity.main_tool_header.setVisibility(View.GONE);
        MainActivity.order_tool_header.setVisibility(View.VISIBLE);
        MainActivity.img_history.setVisibility(View.VISIBLE);
        MainActivity.tv_hader_order.setText(R.string.orders1);
        MainActivity.img_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), History_Activity.class);
                startActivity(i);
            }
        });
        // Created before setAdapterData because the first fetch's getParams reads the user id and
        // security code from it.
        sessionManager = new SessionManager(getActivity());
        setAdapterData();

    }

    private void setAdapterData() {
        // A fresh list and adapter are built each time the view is created, so a recreated view
        // starts empty and reloads from page_count's current value.
        requestDTOs = new ArrayList<>();
        orderAdapter = new OrderHistoryAdapter(getActivity(), requestDTOs);
        orderListView.setAdapter(orderAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With page_count back at 1 the response replaces the list instead of appending.
                // Setting is_more_data to true re-enables scroll paging after it was switched off.
                page_count = 1;
                is_more_data = true;
                try {
                    if(Utility.isConnectingToInternet(getActivity())) {
                        // Connectivity is back, so any open lost-connection screen is closed
                        // before fetching.
                        if(Lost_Connection_Activity.lost_connection_activity!=null){
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        getOrderHistory();

                    } else {
                        startActivity(new Intent(getActivity(), Lost_Connection_Activity.class));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With threshold 1, a fetch fires once the last row is on screen. For example,
                // with 10 rows, count is 10 and last visible position 9 satisfies 9 >= 9, so page
                // 2 is requested.
                int threshold = 1;
                int count = orderListView.getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Scroll paging runs only while is_more_data is true and no fetch is in
                    // flight (the spinner is off). It starts true, becomes true again on refresh,
                    // and goes false on an empty page or a non-"1" status other than "2".
                    if (orderListView.getLastVisiblePosition() >= count
                            - threshold && is_more_data && !swipeRefreshLayout.isRefreshing()) {
                        getOrderHistory();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(), Order_Details_Activity.class);
                // The index matches the adapter position because the adapter wraps this same list.
                intent.putExtra("request", requestDTOs.get(position));
                startActivity(intent);
            }
        });
        // Initial load. page_count is 1 here on a fresh fragment, so the list is filled from the
        // first page.
        getOrderHistory();

    }

    private void getOrderHistory() {
        // The spinner shows for every fetch, including scroll pages. It is cleared at the end of
        // onResponse and at the start of onErrorResponse.
        swipeRefreshLayout.setRefreshing(true);
        // Volley POST. The form body comes from getParams below, and both listeners are called
        // back on the main thread.
        StringRequest request = new StringRequest(Request.Method.POST,
                Constant.getMethodUrl(Constant.REQUEST_HISTORY), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The list is cleared before the status is checked, so a page-1 reply with a
                    // non-"1" status still leaves the list empty.
                    if (requestDTOs != null && page_count == 1) requestDTOs.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // The value is discarded, but getString throws when "message" is missing. The
                    // outer catch then skips all parsing, and the visibility updates at the end
                    // still run.
                    jsonObject.getString("message");
                    String status = jsonObject.getString("status");
                    // Status "1" parses the page. "2" leaves page_count and is_more_data
                    // unchanged, so scrolling can request the same page again. "0" or any other
                    // value stops paging.
                    if (status.equalsIgnoreCase("1")) {
                        if (jsonObject.has("request")) {
                            JSONArray jarr_request = jsonObject.getJSONArray("request");


                            if (jarr_request.length() > 0) {
                                for (int i = 0; i < jarr_request.length(); i++) {
                                    JSONObject j_request = jarr_request.getJSONObject(i);
                                    // Entries without request_detail are skipped silently but
                                    // still count toward the array length used for paging below.
                                    if (j_request.has("request_detail")) {
                                        JSONObject jobk = j_request.getJSONObject("request_detail");
                                        RequestDetails requestDTO = new RequestDetails();

                                        // Each getString throws if its key is absent. That jumps
                                        // to the outer catch, so entries already added stay, and
                                        // page_count is not advanced for this page.
                                        requestDTO.setRequest_id(jobk.getString("request_id"));
                                        requestDTO.setOrder_id(jobk.getString("order_id"));
                                        requestDTO.setUser_id(jobk.getString("user_id"));
                                        requestDTO.setService_area_id(jobk.getString("service_area_id"));
                                        requestDTO.setReq_address(jobk.getString("req_address"));
                                        requestDTO.setReq_latitude(jobk.getString("req_latitude"));
                                        requestDTO.setReq_longitude(jobk.getString("req_longitude"));
                                        requestDTO.setLocal_date(jobk.getString("local_date"));
                                        requestDTO.setLocal_time(jobk.getString("local_time"));
                                        requestDTO.setServer_date(jobk.getString("server_date"));
                                        requestDTO.setServer_time(jobk.getString("server_time"));
                                        requestDTO.setDriver_id(jobk.getString("driver_id"));
                                        requestDTO.setRequest_status(jobk.getString("request_status"));
                                        requestDTO.setPayment_mode(jobk.getString("payment_mode"));
                                        requestDTO.setPayment_status(jobk.getString("payment_status"));
                                        requestDTO.setAmount(jobk.getString("amount"));
                                        requestDTO.setCurrency_name(jobk.getString("currency_name"));
                                        requestDTO.setCreated(jobk.getString("created"));
                                        requestDTO.setUpdated(jobk.getString("updated"));
                                        // Product details start here
                                        try {
                                            // The product is parsed in its own try, so a malformed
                                            // product only leaves it unset. The request itself is
                                            // still filtered and added below.
                                            if (jobk.has("product")) {

                                                JSONObject jproduct = jobk.getJSONObject("product");
                                                Product product = new Product();
                                                product.setProduct_detail_id(jproduct.getString("product_detail_id"));
                                                product.setProduct_name(jproduct.getString("product_name"));
                                                product.setProduct_price(jproduct.getString("product_price"));
                                                product.setProduct_description(jproduct.getString("product_description"));
                                                if (jproduct.has("detail")) {
                                                    JSONArray jdetail = jproduct.getJSONArray("detail");
                                                    if (jdetail.length() > 0) {
                                                        ArrayList<ProductDetail> productDetails = new ArrayList<>();

                                                        for (int d = 0; d < jdetail.length(); d++) {
                                                            JSONObject jdetail_object = jdetail.getJSONObject(d);
                                                            ProductDetail p = new ProductDetail();
                                                            p.setTanker_detail_id(jdetail_object.getString("tanker_detail_id"));
                                                            p.setProduct_detail_id(jdetail_object.getString("product_detail_id"));
                                                            p.setDetail(jdetail_object.getString("detail"));
                                                            productDetails.add(p);
                                                        }
                                                        product.setProductDetails(productDetails);
                                                    }

                                                }
                                                requestDTO.setProduct(product);
                                            }
                                        } catch (Exception e) {

                                        }
                                        //   end here
                                        if (!jobk.getString("request_status").equals("5") && !jobk.getString("request_status").equals("0")) {

                                            // Requests with status "5" or "0" are parsed but never
                                            // listed.
                                            requestDTOs.add(requestDTO);
                                        }


                                    }
                                }
                            }
                            if (requestDTOs != null && orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }
                            // The page advances on the raw array length, not on how many entries
                            // were added. A page whose entries were all filtered out still moves
                            // paging forward. An empty array ends paging.
                            if (jarr_request.length() > 0) {
                                page_count++;
                            } else {
                                is_more_data = false;
                            }
                        } else {
                            is_more_data = false;
                        }
                    } else if (status.equalsIgnoreCase("2")) {

                    } else if (status.equalsIgnoreCase("0")) {

                        is_more_data = false;
                    } else {
                        is_more_data = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse exception, which also lifts the spinner check that
                // blocks scroll paging.
                swipeRefreshLayout.setRefreshing(false);
                // The list and the "no orders" text are shown exclusively, based on how many
                // requests survived filtering.
                if (requestDTOs != null) {
                    if (requestDTOs.size() > 0)
                        orderListView.setVisibility(View.VISIBLE);
                    else orderListView.setVisibility(View.GONE);
                }
                if (requestDTOs.size()>0){
                    no_order_Text.setVisibility(View.GONE);
                }else {
                    no_order_Text.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, page_count and is_more_data are left as they were, so the next idle
                // scroll at the bottom or a refresh retries the same page.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    if (error != null) {
                        if (error.networkResponse != null) {
                            String body;
                            //get response body and parse with appropriate encoding
                            try {
                                // If the body is not JSON, the JSONException reaches the outer
                                // catch and no toast is shown.
                                body = new String(error.networkResponse.data, "UTF-8");
                                JSONObject jobject_body = new JSONObject(body);
                                // A "message" field takes precedence over "error". A body with
                                // neither shows nothing.
                                if (jobject_body.has("message")) {
                                    Toast.makeText(getActivity(), "" + jobject_body.getString("message"), Toast.LENGTH_SHORT).show();
                                } else if (jobject_body.has("error")) {
                                    Toast.makeText(getActivity(), "" + jobject_body.getString("error"), Toast.LENGTH_SHORT).show();
                                }
                                System.out.println("body..." + body);
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // page_no is read from page_count when Volley builds the body. Paging therefore
                // depends on page_count changing only in the response handler and the refresh
                // listener.
                map.put("user_id", sessionManager.getParentDetail().getUser_id());
                map.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                map.put("timezone", TimeZone.getDefault().getID());
                map.put("page_no", "" + page_count);
                // The fixed page size of 10 matches the scroll example above: a full page fills 10
                // rows before the next page is requested.
                map.put("limit", "" + 10);
                return map;
            }
        };
        try {

            // Queued on the app-wide Volley queue. Any exception while enqueuing is swallowed, and
            // the spinner set above then stays on.
            MyApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {

        }
    }
}
