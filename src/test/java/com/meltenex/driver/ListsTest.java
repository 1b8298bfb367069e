/*
 * Robolectric tests for the driver app's list screens (Orders, History, Notifications and order
 * details) and for the row adapters and TimeAgo behind them. The server-backed tests first build
 * state with driver(), which signs in over the API and then offers, accepts and completes
 * requests, recording each request id in requests in the order it was offered. open() then
 * launches MainActivity at a drawer position and waits for its first page. Paging is driven by
 * scrollToEnd, and refreshing by calling the SwipeRefreshLayout's own listener, after which each
 * test waits for the spinner to stop. The adapter and TimeAgo tests build DTOs or timestamps
 * directly and render rows through row().
 */
package com.meltenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltenex.driver.adapter.HistoryAdapter;
import com.meltenex.driver.adapter.MyOrderAdapter;
import com.meltenex.driver.adapter.NotificationAdapter;
import com.meltenex.driver.adapter.OrderHistoryAdapter;
import com.meltenex.driver.adapter.TimeAgo;
import com.meltenex.driver.dto.History_DTO;
import com.meltenex.driver.dto.MyOrderDTO;
import com.meltenex.driver.dto.RequestDetails;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.webservice.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ListsTest extends AppTest {
    /**
     * Request ids in the order driver() offered them, so index 0 is the oldest; JUnit makes a new
     * instance per test, so each test starts with an empty list.
     */
    private final List<String> requests = new ArrayList<>();

    /**
     * A verified driver who delivered `delivered` orders (each offered, accepted, completed, then back online) and,
     * when `open`, accepted one more; the calls go over HTTP with the code of a sign-in, as the driver's own would.
     */
    private String driver(int delivered, boolean open) throws Exception {
        String mobile = verifiedDriver("secret1");
        JSONObject user = api(Constant.USER_LOGIN, "user", mobile, "password", "secret1").getJSONObject("user");
        String id = user.getString("user_id"), code = user.getString("security_code");
        // Status 1 is set before the first offer, so the driver can receive it.
        api(Constant.CHANGE_DRIVER_STATUS, "user_id", id, "security_code", code, "status", "1");
        // One pass per order; with open set, the last pass accepts without completing, e.g.
        // driver(1, true) makes requests[0] delivered and requests[1] accepted.
        for (int i = 0; i < delivered + (open ? 1 : 0); i++) {
            requests.add(server.offerRequest(mobile));
            api(Constant.ACCEPT_REQUEST, "user_id", id, "security_code", code, "request_id", requests.get(i));
            if (i < delivered) {
                api(Constant.COMPLETE_REQUEST, "user_id", id, "security_code", code, "request_id", requests.get(i));
                // Completing an order leaves the driver needing status 1 again before the next
                // offer.
                api(Constant.CHANGE_DRIVER_STATUS, "user_id", id, "security_code", code, "status", "1");
            }
        }
        return mobile;
    }

    /** The signed-in MainActivity switched to a drawer position, once that screen's first page has arrived. */
    private static MainActivity open(String mobile, int position) {
        // setup() runs the whole create-to-resume lifecycle with the signed-in intent before the
        // drawer position is switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(mobile, "secret1")).setup().get();
        main.displayView(position);
        // The swipe layout only exists once the chosen fragment is attached, so both conditions
        // are checked on every poll.
        waitFor(() -> swipe(main) != null && !swipe(main).isRefreshing());
        return main;
    }

    private static SwipeRefreshLayout swipe(Activity activity) {
        return (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
    }

    /** Shows the last row and lets the list come to rest there, as a fling to the end does. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        // Running the main looper lets the selection lay out, so the last visible position is
        // updated before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getLastVisiblePosition() >= list.getCount() - 1);
        // Firing the idle scroll state by hand is what makes the screen check whether it rests on
        // the last row and ask for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down: the layout calls the listener the screen gave it (its end-of-pull animation does not run here). */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // The listener is read from the layout's private field, because a pull gesture is not
        // simulated here; a renamed field would make getDeclaredField throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int colour(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    private static int colour(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * A fresh ListView serves as the parent, and passing a non-null recycled view lets a test
     * check what carries over from an earlier row.
     */
    private static View row(Adapter adapter, int position, View recycled) {
        return adapter.getView(position, recycled, new ListView(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void ordersShowTheOpenOrderPageOnRefreshAndOpenDetails() throws Exception {
        // requests[0] is completed and requests[1] is still accepted, so only the second one
        // belongs on Orders.
        String mobile = driver(1, true);
        MainActivity main = open(mobile, 1);
        ListView list = (ListView) main.findViewById(R.id.list_my_order);
        assertEquals(1, list.getCount()); // the delivered order is History's, not an order
        assertEquals(string(R.string.accepted), text(list.getChildAt(0), R.id.info_status));

        scrollToEnd(list); // a first-opened list asks for page 2 when it comes to rest on its last row
        assertTrue(swipe(main).isRefreshing());
        waitFor(() -> !swipe(main).isRefreshing());

        // Row 0 is the only open order, so the details intent must carry requests[1].
        shadowOf(list).performItemClick(0);
        Intent details = waitForStarted(main, Order_Details_Activity.class);
        assertEquals(requests.get(1), ((RequestDetails) details.getSerializableExtra("request")).getRequest_id());

        UserDetailsDTO user = new SessionManager(main).getParentDetail();
        // The order is completed on the server behind the screen's back, so the refresh that
        // follows must empty the list and show the no-order text.
        api(Constant.COMPLETE_REQUEST, "user_id", user.getUser_id(), "security_code", user.getSecurity_code(),
                "request_id", requests.get(1));
        pullToRefresh(swipe(main));
        waitFor(() -> !swipe(main).isRefreshing());
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_order_Text).getVisibility());
        timeOut(); // a failed refresh stops the spinner
        pullToRefresh(swipe(main));
        waitFor(() -> !swipe(main).isRefreshing());
    }

    @Test
    public void historyFromOrdersPagesToTheEndAndOpensDetails() throws Exception {
        // Eleven delivered orders fill a 10-row first page, a 1-row second page and an empty third
        // page, as the waits below assert.
        String mobile = driver(11, false);
        MainActivity main = open(mobile, 1);
        assertTrue(MainActivity.img_history.performClick());
        History_Activity history = Robolectric.buildActivity(History_Activity.class,
                waitForStarted(main, History_Activity.class)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list_my_order);
        // The History activity is built from the intent MainActivity started, and it is ready once
        // its first 10 rows are in and its spinner has stopped.
        waitFor(() -> list.getCount() == 10 && !swipe(history).isRefreshing());

        scrollToEnd(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // again before page 2 returns
        waitFor(() -> list.getCount() == 11 && !swipe(history).isRefreshing());
        scrollToEnd(list); // page 3 is empty: paging stops
        waitFor(() -> !swipe(history).isRefreshing());
        // After the empty page, coming to rest on the last row again starts no request, so the
        // spinner stays off.
        scrollToEnd(list);
        assertFalse(swipe(history).isRefreshing());

        // Row 10 is the last of the 11 and holds requests[0], the first order delivered; its
        // status is expected to be "5".
        shadowOf(list).performItemClick(10);
        RequestDetails oldest = (RequestDetails) waitForStarted(history, Order_Details_Activity.class)
                .getSerializableExtra("request");
        assertEquals(requests.get(0), oldest.getRequest_id());
        assertEquals("5", oldest.getRequest_status());

        timeOut();
        pullToRefresh(swipe(history));
        waitFor(() -> !swipe(history).isRefreshing()); // a timed-out refresh stops the spinner
    }

    @Test
    public void orderDetailsShowTheOrderWithArabicDigits() throws Exception {
        // A single accepted order, so row 0 on Orders is requests[0].
        String mobile = driver(0, true);
        MainActivity main = open(mobile, 1);
        shadowOf((ListView) main.findViewById(R.id.list_my_order)).performItemClick(0);
        Intent intent = waitForStarted(main, Order_Details_Activity.class);
        UserDetailsDTO user = new SessionManager(main).getParentDetail();
        // The expected values come from the same details endpoint the screen uses, so the
        // assertions hold whatever the server fills in.
        JSONObject request = api(Constant.GET_REQUEST_DETAILS, "user_id", user.getUser_id(),
                "security_code", user.getSecurity_code(), "request_id", requests.get(0)).getJSONObject("request");
        // The language is set in the session before the details activity is built, so its setup
        // already shows the amount with Arabic digits.
        new SessionManager(main).language("1");

        Order_Details_Activity details = Robolectric.buildActivity(Order_Details_Activity.class, intent).setup().get();
        View page = details.getWindow().getDecorView();
        assertEquals(request.getString("req_address"), text(page, R.id.tv_address_detail));
        StringBuilder amount = new StringBuilder();
        for (char c : request.getString("amount").toCharArray()) {
            // Each ASCII digit is shifted onto U+06F0 through U+06F9, e.g. '3' becomes U+06F3,
            // while other characters such as '.' are kept.
            amount.append(Character.isDigit(c) ? (char) ('\u06F0' + c - '0') : c);
        }
        assertEquals(amount + " " + request.getString("currency_name"), text(page, R.id.tv_kwd_price));
        // payment_mode is used as an index, so the test expects it to be 0, 1 or 2.
        int[] icons = {R.mipmap.cash_icon, R.mipmap.master_card, R.mipmap.knet_icon};
        assertEquals(icons[request.getInt("payment_mode")],
                shadowOf(((ImageView) page.findViewById(R.id.img_paid_unpaid)).getDrawable()).getCreatedFromResId());
        assertEquals(details.getString(R.string.accepted), text(page, R.id.tv_client_name));
        assertEquals(colour(R.color.green), colour(page, R.id.tv_client_name));
        JSONObject product = request.getJSONObject("product");
        assertEquals(product.getString("product_name"), text(page, R.id.tv_refill));
        JSONArray detail = product.getJSONArray("detail");
        // The screen has three detail text views, and each product detail is checked against the
        // slot at the same index.
        int[] slots = {R.id.details_one, R.id.details_two, R.id.details_three};
        for (int i = 0; i < detail.length(); i++) {
            assertEquals(detail.getJSONObject(i).getString("detail"), text(page, slots[i]));
        }
    }

    @Test
    public void notificationsPageAndTellHowLongAgo() throws Exception {
        // Eleven offers produce eleven notifications, which fill a 10-row first page and a second
        // page of one.
        String mobile = driver(11, false);
        MainActivity main = open(mobile, 2);
        ListView list = (ListView) main.findViewById(R.id.list_notification);
        assertEquals(10, list.getCount());
        View newest = list.getChildAt(0);
        assertEquals("New request", text(newest, R.id.info_title));
        // The newest notification was just created, so its age is shown in seconds.
        assertTrue(text(newest, R.id.txt_time).matches("\\d+ seconds ago"));

        scrollToEnd(list);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 11 && !swipe(main).isRefreshing());
        Thread.sleep(300); // a second stop while page 2 was on its way asks for nothing more
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getCount());
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1); // the same day of the month a year ago is not today
        // A date one year back has the same day of month as today, so this checks that "Today" is
        // not chosen on the day alone.
        assertFalse(((NotificationAdapter) list.getAdapter()).getFormattedCommonDate(main, lastYear.getTimeInMillis()).startsWith("Today"));

        timeOut(); // a failed refresh stops the spinner
        pullToRefresh(swipe(main));
        waitFor(() -> !swipe(main).isRefreshing());
    }

    @Test
    public void rowAdaptersShowTheirDtos() {
        Context app = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // Gson reads the unquoted keys and single quotes here, and both DTO classes take the same
        // field names, so a single string feeds both adapters.
        String json = "{strDestinationAddress:'Block 3, Salmiya',strDate:'2024-05-01',strTime:'10:30 am',strStatus:'Pending'}";
        View history = row(new HistoryAdapter(new ArrayList<>(Arrays.asList(gson.fromJson(json, History_DTO.class))), app), 0, null);
        View order = row(new MyOrderAdapter(new ArrayList<>(Arrays.asList(gson.fromJson(json, MyOrderDTO.class))), app), 0, null);
        for (View row : new View[]{history, order}) {
            assertEquals("Block 3, Salmiya", text(row, R.id.info_address));
            // Date and time are joined with one space on the row.
            assertEquals("2024-05-01 10:30 am", text(row, R.id.info_date));
            assertEquals("Pending", text(row, R.id.info_status));
        }
    }

    @Test
    public void orderHistoryAdapterLabelsAndColoursEachStatus() {
        // Each entry is {status, label, colour}; " 7 " has padding around the value, and "9" is
        // expected to look like "5".
        Object[][] statuses = {{"0", R.string.pending, R.color.yellow}, {"1", R.string.accepted, R.color.green},
                {"2", R.string.cancel, R.color.red}, {"6", R.string.cancel, R.color.red}, {"3", R.string.complete, R.color.green},
                {"5", R.string.success, R.color.green}, {" 7 ", R.string.arrived, R.color.green}, {"9", R.string.success, R.color.green}};
        ArrayList<RequestDetails> orders = new ArrayList<>();
        for (Object[] s : statuses) {
            RequestDetails r = new RequestDetails();
            r.setRequest_status((String) s[0]);
            // Every row gets the same order id and time, so only the status differs between rows;
            // no product is set, which gives the no-product text.
            r.setOrder_id("42");
            r.setLocal_time("2024-03-05 14:30:00");
            orders.add(r);
        }
        OrderHistoryAdapter adapter = new OrderHistoryAdapter(RuntimeEnvironment.getApplication(), orders);
        for (int i = 0; i < statuses.length; i++) {
            View row = row(adapter, i, null);
            assertEquals(string((Integer) statuses[i][1]), text(row, R.id.info_status));
            assertEquals(colour((Integer) statuses[i][2]), colour(row, R.id.info_status));
        }
        View row = row(adapter, 0, null);
        assertEquals("#42", text(row, R.id.order_id));
        assertEquals(string(R.string.no_product), text(row, R.id.info_address));
        // "2024-03-05 14:30:00" is expected as day, lower-case month, year and a 12-hour clock:
        // "05 mar 2024 02:30 pm".
        assertEquals("05 mar 2024 02:30 pm", text(row, R.id.info_date));
    }

    @Test
    public void myOrderAdapterColoursEachStatusInBothLanguages() {
        // Each entry is {status, colour}; English and Arabic statuses in the same group expect the
        // same colour, and " pending " carries padding.
        Object[][] statuses = {{"Successful", R.color.map_green}, {"Unknown", R.color.map_green}, {"ناجح", R.color.map_green},
                {" pending ", R.color.busy_orange}, {"قيد الانتظار", R.color.busy_orange},
                {"Cancelled", R.color.colorText}, {"ألغيت", R.color.colorText}};
        ArrayList<MyOrderDTO> orders = new ArrayList<>();
        for (Object[] s : statuses) {
            // Only strStatus is set; the other DTO fields stay unset.
            orders.add(new Gson().fromJson("{strStatus:'" + s[0] + "'}", MyOrderDTO.class));
        }
        MyOrderAdapter adapter = new MyOrderAdapter(orders, RuntimeEnvironment.getApplication());
        View recycled = null;
        for (int i = 0; i < statuses.length; i++) {
            recycled = row(adapter, i, recycled); // an unknown status keeps the recycled row's colour
            assertEquals(colour((Integer) statuses[i][1]), colour(recycled, R.id.info_status));
        }
    }

    @Test
    public void timeAgoPicksTheUnit() {
        // The timestamp text is written in a fixed zone and handed to TimeAgo as a string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long now = System.currentTimeMillis(), minute = 60000L, hour = 60 * minute, day = 24 * hour;
        // Each entry is {age in ms, regex the text must match}; e.g. 20 days gives "2 weeks ago"
        // and 45 days "1 months ago", and the spacing in the patterns is matched exactly.
        Object[][] cases = {{10000L, "1\\d seconds ago"}, {minute + 5000, "1 minute ago"}, {5 * minute + 5000, "5 minutes  ago"},
                {hour + minute, "1 hour ago"}, {3 * hour + minute, "3 hours ago"}, {day + hour, " Yesterday "},
                {3 * day + hour, "3 days ago"}, {20 * day, "2 weeks ago"}, {45 * day, "1 months ago"}, {400 * day, "1 years ago"}};
        Context app = RuntimeEnvironment.getApplication();
        for (Object[] c : cases) {
            // Each case formats now minus its age, e.g. 3 hours and 1 minute back must read "3
            // hours ago".
            String ago = TimeAgo.covertTimeToText(app, format.format(new Date(now - (Long) c[0])));
            assertTrue(ago, ago.matches((String) c[1]));
        }
        // Text that does not parse as the date pattern gives null instead of a label.
        assertNull(TimeAgo.covertTimeToText(app, "yesterday"));
    }
}
