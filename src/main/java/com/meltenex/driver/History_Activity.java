/*
 * Lists the session user's past requests in a paged list fetched from the server, ten at a time.
 * setAdapterData binds one ArrayList to the adapter, wires pull-to-refresh, end-of-list paging and
 * row taps, and then asks for the first page. getOrderHistory posts page_count and the session
 * credentials through Volley. It parses each response into RequestDetails that it appends to that
 * shared list, then either advances page_count or clears is_more_data. The refresh spinner also
 * serves as the in-flight flag that keeps paging from sending a second request. Without a
 * connection, pull-to-refresh and the back arrow open Lost_Connection_Activity instead.
 */
package com.meltenex.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meltenex.driver.adapter.OrderHistoryAdapter;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.dto.Product;
import com.meltenex.driver.dto.ProductDetail;
import com.meltenex.driver.dto.RequestDetails;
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

public class History_Activity extends AppCompatActivity implements View.OnClickListener {

    private TextView healder_history;
    private ImageView imgBack;
    private SessionManager sessionManager;
    /**
     * Rows the adapter displays: one instance for the activity's life, cleared when a page-1
     * response arrives and appended to by later pages.
     */
    private ArrayList<RequestDetails> requestDTOs;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page number sent as page_no. Pull-to-refresh resets it to 1, and it rises by one only after
     * a response brings a non-empty request array.
     */
    private int page_count = 1;
    private OrderHistoryAdapter orderAdapter;
    private ListView orderListView ;
    TextView no_order_Text;
    public static RequestDetails requestDTO;
    /**
     * True means another page may be fetched, and the scroll listener loads only while it is true.
     * It starts true, so end-of-list paging works on a first-opened list too.
     */
    public boolean is_more_data = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        sessionManager = new SessionManager(History_Activity.this);
        no_order_Text = findViewById(R.id.no_order_Text);
        healder_history = findViewById(R.id.header_title);
        healder_history.setText(R.string._history_);
        // The font is read from the app's assets each time the screen is created.
        Typeface face = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        healder_history.setTypeface(face);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        // Any exception from the language lookup is printed and ignored, which leaves the arrow
        // unrotated.
        try {
            if (sessionManager.isLanguage().equals("1")) {
                imgBack.setRotation(180);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        orderListView = findViewById(R.id.list_my_order);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Besides wiring the list, this also sends the first page request.
        setAdapterData();
    }

    private void setAdapterData() {
        // The adapter keeps this same list, so later code mutates it in place and calls
        // notifyDataSetChanged rather than replacing it.
        requestDTOs = new ArrayList<>();
        orderAdapter = new OrderHistoryAdapter(History_Activity.this, requestDTOs);
        orderListView.setAdapter(orderAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next response clear the old rows, and re-enabling
                // is_more_data lets paging resume after an earlier empty page.
                page_count = 1;

                is_more_data = true;
                try {
                    if (Utility.isConnectingToInternet(History_Activity.this)) {
                        // The connection is back, so any lost-connection screen still open is
                        // closed before fetching.
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();

                        }

                        getOrderHistory();
                    } else {

                        // Offline, the lost-connection screen opens instead of a fetch being sent.
                        History_Activity.this.startActivity(new Intent(History_Activity.this, Lost_Connection_Activity.class));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // With 10 rows at positions 0-9, the next page loads when position 9 is visible
                // and scrolling has stopped, unless a page is still on its way (the spinner is on).
                int threshold = 1;
                // getCount covers every row in the adapter, not only the visible ones.
                int count = orderListView.getCount();

                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Once a page comes back empty, is_more_data is false and this check stops
                    // sending requests. The isRefreshing guard matters because page_count only
                    // advances in the response, so a second call before then would ask for the
                    // same page again.
                    if (orderListView.getLastVisiblePosition() >= count - threshold && is_more_data && !swipeRefreshLayout.isRefreshing()) {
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(History_Activity.this, Order_Details_Activity.class);
                // Indexing requestDTOs by position holds because the adapter shows that same list.
                intent.putExtra("request", requestDTOs.get(position));
                startActivity(intent);
            }
        });

        getOrderHistory();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale helper wraps the base context before any resources are resolved, so strings
        // and layouts follow the stored language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                try {
                    // Online, the back arrow closes this screen and any open lost-connection
                    // screen. Offline, it opens the lost-connection screen instead of leaving.
                    if (Utility.isConnectingToInternet(History_Activity.this)) {
                        if (Lost_Connection_Activity.lost_connection_activity != null) {
                            Lost_Connection_Activity.lost_connection_activity.finish();
                        }
                        History_Activity.this.finish();
                    } else {
                        History_Activity.this.startActivity(new Intent(History_Activity.this, Lost_Connection_Activity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    private void getOrderHistory() {

        // The spinner stays on until a response or error arrives, and the scroll listener reads it
        // to skip paging while a request is in flight.
        swipeRefreshLayout.setRefreshing(true);

        // Form fields come from getParams below, and both callbacks run on the main thread, where
        // Volley delivers responses.
        com.android.volley.toolbox.StringRequest str = new com.android.volley.toolbox.StringRequest(Request.Method.POST, Constant.getMethodUrl(Constant.REQUEST_HISTORY_NEW), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Old rows are cleared only when the new first page arrives, so they stay
                    // visible during a refresh.
                    if (requestDTOs != null && page_count == 1) {
                        requestDTOs.clear();
                    }

                    JSONObject jObject = new JSONObject(response);
                    String message = jObject.getString("message");
                    String status = jObject.getString("status");
                    // Only status "1" yields rows. Any other value, "0" included, just turns
                    // paging off.
                    if (status.equalsIgnoreCase("1")) {
                        if (jObject.has("request")) {
                            JSONArray jRequestDetailsArray = jObject.getJSONArray("request");
                            if (jRequestDetailsArray.length() > 0) {

                                for (int i = 0; i < jRequestDetailsArray.length(); i++) {
                                    JSONObject jRequestDetailsObject = jRequestDetailsArray.getJSONObject(i);

                                    // Entries without request_detail are skipped, yet they still
                                    // count in the array length that decides whether the page
                                    // advances.
                                    if (jRequestDetailsObject.has("request_detail")) {

                                        JSONObject jRequestDetail = jRequestDetailsObject.getJSONObject("request_detail");
                                        RequestDetails requestDTO = new RequestDetails();
                                        // getString throws if a key is missing. That jumps to the
                                        // outer catch, which keeps the rows parsed so far, leaves
                                        // page_count and is_more_data unchanged, and stops parsing
                                        // the rest of the page.
                                        requestDTO.setRequest_id(jRequestDetail.getString("request_id"));
                                        requestDTO.setOrder_id(jRequestDetail.getString("order_id"));
                                        requestDTO.setUser_id(jRequestDetail.getString("user_id"));
                                        requestDTO.setService_area_id(jRequestDetail.getString("service_area_id"));
                                        requestDTO.setReq_address(jRequestDetail.getString("req_address"));
                                        requestDTO.setReq_latitude(jRequestDetail.getString("req_latitude"));
                                        requestDTO.setReq_longitude(jRequestDetail.getString("req_longitude"));
                                        requestDTO.setLocal_date(jRequestDetail.getString("local_date"));
                                        requestDTO.setLocal_time(jRequestDetail.getString("local_time"));
                                        requestDTO.setServer_date(jRequestDetail.getString("server_date"));
                                        requestDTO.setServer_time(jRequestDetail.getString("server_time"));
                                        requestDTO.setDriver_id(jRequestDetail.getString("driver_id"));
                                        requestDTO.setRequest_status(jRequestDetail.getString("request_status"));
                                        requestDTO.setPayment_mode(jRequestDetail.getString("payment_mode"));
                                        requestDTO.setPayment_status(jRequestDetail.getString("payment_status"));
                                        requestDTO.setAmount(jRequestDetail.getString("amount"));
                                        requestDTO.setCurrency_name(jRequestDetail.getString("currency_name"));
                                        requestDTO.setCreated(jRequestDetail.getString("created"));
                                        requestDTO.setUpdated(jRequestDetail.getString("updated"));

                                        // Errors while reading the product are swallowed. The
                                        // request is still added, with no product set, because
                                        // setProduct only runs after every product field has been
                                        // read.
                                        try {

                                            if (jRequestDetail.has("product")) {
                                                JSONObject jProductObject = jRequestDetail.getJSONObject("product");
                                                Product productDTO = new Product();
                                                productDTO.setProduct_detail_id(jProductObject.getString("product_detail_id"));
                                                productDTO.setProduct_name(jProductObject.getString("product_name"));
                                                productDTO.setProduct_price(jProductObject.getString("product_price"));
                                                productDTO.setProduct_description(jProductObject.getString("product_description"));

                                                if (jProductObject.has("detail")) {
                                                    JSONArray jDetailArray = jProductObject.getJSONArray("detail");
                                                    if (jDetailArray.length() > 0) {

                                                        // Product details are attached only when the detail
                                                        // array is non-empty, so an empty array leaves the
                                                        // product's detail list unset.
                                                        ArrayList<ProductDetail> productDetails = new ArrayList<>();
                                                        for (int j = 0; j < jDetailArray.length(); j++) {

                                                            JSONObject jDetailObject = jDetailArray.getJSONObject(j);

                                                            ProductDetail productDetailDTO = new ProductDetail();
                                                            productDetailDTO.setTanker_detail_id(jDetailObject.getString("tanker_detail_id"));
                                                            productDetailDTO.setProduct_detail_id(jDetailObject.getString("product_detail_id"));
                                                            productDetailDTO.setDetail(jDetailObject.getString("detail"));

                                                            productDetails.add(productDetailDTO);

                                                        }

                                                        productDTO.setProductDetails(productDetails);
                                                    }
                                                }
                                                requestDTO.setProduct(productDTO);
                                            }
                                        } catch (Exception e) {

                                        }

                                        requestDTOs.add(requestDTO);

                                    }

                                }


                            }
                            // The adapter is notified once per page, after every entry has been
                            // appended.
                            if (requestDTOs != null && orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }


                            // For example, a page of 10 entries moves page_count from 1 to 2, and
                            // an empty array sets is_more_data false. A short page of, say, 4
                            // still advances, so the next scroll to the end fetches an empty page
                            // that stops paging.
                            if (jRequestDetailsArray.length() > 0) {

                                page_count++;
                            } else {
                                is_more_data = false;
                            }
                        } else {
                            is_more_data = false;
                        }
                    } else if (status.equalsIgnoreCase("0")) {
                        is_more_data = false;
                    } else {
                        is_more_data = false;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // This shows any rows appended before the parse failed.
                    orderAdapter.notifyDataSetChanged();
                }

                swipeRefreshLayout.setRefreshing(false);
                // The list is hidden and the empty-state text is shown whenever no rows remain,
                // after both success and failure.
                if (requestDTOs != null) {
                    if (requestDTOs.size() > 0) {
                        orderListView.setVisibility(View.VISIBLE);
                    } else {
                        orderListView.setVisibility(View.GONE);
                    }
                }
                if (requestDTOs.size() > 0) {
                    no_order_Text.setVisibility(View.GONE);
                } else {
                    no_order_Text.setVisibility(View.VISIBLE);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request stops the spinner too, and the empty-state text shows when no rows are left.
                swipeRefreshLayout.setRefreshing(false);
                no_order_Text.setVisibility(requestDTOs.size() > 0 ? View.GONE : View.VISIBLE);

                try {
                    // Only errors that carry a server response are shown. A timeout or lost
                    // connection has no networkResponse and produces no toast.
                    if (error != null && error.networkResponse != null) {

                        String body = "";
                        try {
                            // The body is parsed as JSON, and "message" wins over "error". A
                            // non-JSON body throws JSONException, which the outer catch ignores
                            // silently.
                            body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("message")) {

                                Toast.makeText(History_Activity.this,""+ jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            } else if (jsonObject.has("error")) {

                                Toast.makeText(History_Activity.this,( "" + jsonObject.getString("error")), Toast.LENGTH_SHORT).show();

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

                Map<String, String> params = new HashMap<>();
                // Credentials are read from the session on every request. Volley calls getParams
                // when it builds the body, so page_count is read at that point.
                params.put("user_id", sessionManager.getParentDetail().getUser_id());
                params.put("security_code", sessionManager.getParentDetail().getSecurity_code());
                // The device's time zone ID, for example "Europe/London".
                params.put("timezone", TimeZone.getDefault().getID());
                params.put("page_no", "" + page_count);
                // Ten rows per page, the size assumed by the scroll listener's example.
                params.put("limit", "" + 10);
                params.put("request_type", "" + 5);

                return params;
            }

        };

        try {
            // The request joins the application's shared Volley queue, and any exception from
            // adding it is ignored.
            MyApplication.getInstance().addToRequestQueue(str);
        }catch (Exception e){}

    }

}
