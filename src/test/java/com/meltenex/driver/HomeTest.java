/*
 * Exercises the driver's home screen inside MainActivity: availability and the online toggle, the
 * map with service areas and driver marker, location publishing by two services, request offers
 * and acceptance, arrival and delivery, refill routing and forced log-outs. Most tests sign a
 * driver in, may change state on the server through as(), then open Home with openHome and feed
 * GPS fixes with fix, waiting on the session, server or map for the result. signInDriver sets
 * mobile, signedIn and me, and openHome sets main and home, so they must run in that order before
 * the other helpers. Map state is read directly from the fragment's GoogleMap, and dialogs through
 * FancyAlertDialog.dialog, which openHome clears.
 */
package com.meltenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonParser;
import com.meltenex.driver.dto.RequestDetails;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.fragment.Home_Fragment;
import com.meltenex.driver.map.MyLocationBean;
import com.meltenex.driver.map.UpdateLocationService;
import com.meltenex.driver.services.LocationNotifyService;
import com.meltenex.driver.webservice.Constant;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeTest extends AppTest {
    private static final String PW = "secret1";
    /**
     * Set by signInDriver; server offers and login calls use it.
     */
    private String mobile;
    /**
     * The main-screen Intent from sign-in; every openHome builds MainActivity from it, and it can
     * be replaced by a delivered Intent.
     */
    private Intent signedIn;
    /**
     * The session user after sign-in; as() takes user_id and security_code from it.
     */
    private UserDetailsDTO me;
    /**
     * Replaced by each openHome, so view, map and fix always act on the latest screen.
     */
    private MainActivity main;
    private Home_Fragment home;

    @Test
    public void workingHoursAndAvailabilityFromHistory() throws Exception {
        signInDriver();
        as(Constant.CHANGE_DRIVER_STATUS, "status", "1");
        openHome(true);
        // Right after opening, the label still reads offline even though the server holds status
        // 1. Only after the first fix does the session take up 1.
        assertEquals(string(R.string.offline), MainActivity.status_name.getText().toString());
        fix(29.37, 47.98);
        waitFor(() -> "1".equals(session().getParentDetail().getDriver_status()));
        // The working hours cover the whole day and week here, and that is why the driver counts
        // as available.
        assertEquals("12:00 am - 11:59 pm", text(R.id.tv_time));
        assertEquals("Sunday - Saturday", text(R.id.tv_days));
        assertAvailability(R.string.Available, true, true);
    }

    @Test
    public void goOnlineAndOffline() throws Exception {
        signInDriver();
        openHome(true);
        ToggleButton toggle = view(R.id.toggleButton);
        // performClick returns true only when a click listener ran. Going online stores 1 and
        // going offline stores 5, first in the session and then on the server.
        assertTrue(toggle.performClick());
        assertEquals(string(R.string.Available), MainActivity.status_name.getText().toString());
        assertTrue(((AnimationDrawable) toggle.getBackground()).isRunning());
        waitFor(() -> "1".equals(session().getParentDetail().getDriver_status()));
        assertEquals("1", serverStatus());
        assertTrue(toggle.performClick());
        assertEquals(string(R.string.offline), MainActivity.status_name.getText().toString());
        waitFor(() -> "5".equals(session().getParentDetail().getDriver_status()));
        assertEquals("5", serverStatus());
    }

    @Test
    public void mapAsksPermissionThenShowsDriverAndServiceAreas() throws Exception {
        signInDriver();
        // Service area 1 as three corners; the drawn polygon must have the same three points.
        db("service_area_new/1", "{\"service_area_detail\":[{\"latitude\":29.3,\"longitude\":47.9},"
                + "{\"latitude\":29.4,\"longitude\":47.9},{\"latitude\":29.4,\"longitude\":48.1}]}");
        openHome(false);
        String[] perms = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, perms[0]);
        // The polygon is already drawn while the location permission is still pending.
        GoogleMap map = map();
        assertEquals(3, map.polygons.get(0).points.size());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The permission result is delivered by hand, with the request code the activity used.
        main.onRequestPermissionsResult(code, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        fix(29.37, 47.98);
        waitFor(() -> driverMarkers().size() == 1);
        assertTrue(at(driverMarkers().get(0).getPosition(), 29.37, 47.98));
        assertEquals(29.37, map.camera.target.latitude, 1e-9);
        // The camera centres on the first fix at zoom 14.
        assertEquals(14f, map.camera.zoom, 0);
    }

    @Test
    public void publishLocationToDatabaseAndServer() throws Exception {
        signInDriver();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        openHome(true);
        Map<Class<?>, Intent> started = startedServices(LocationNotifyService.class, UpdateLocationService.class);
        LocationNotifyService notifier = Robolectric.buildService(LocationNotifyService.class, started.get(LocationNotifyService.class)).create().get();
        Thread.sleep(500); // before any fix nothing is sent
        // An empty longitude on the server shows nothing was sent before the first fix.
        assertEquals("", serverLongitude());
        fix(notifier, 29.32, 48.03);
        // Advances the looper clock ten seconds so that any delayed send can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> "48.03".equals(serverLongitude()));

        UpdateLocationService updater = Robolectric.buildService(UpdateLocationService.class, started.get(UpdateLocationService.class)).create().get();
        final MyLocationBean[] stored = new MyLocationBean[1];
        // Listens on the driver's own last-location node; stored holds the latest value read
        // there.
        FirebaseDatabase.getInstance().getReference().child("last_location_new/" + me.getUser_id())
                .addValueEventListener(new ValueEventListener() {
                    public void onDataChange(DataSnapshot s) {
                        stored[0] = s.getValue(MyLocationBean.class);
                    }

                    public void onCancelled(DatabaseError e) {
                    }
                });
        // This fix goes to the updater's LocationManager, and the database node must then show its
        // longitude.
        fix(updater, 29.31, 48.02);
        waitFor(() -> stored[0] != null);
        assertEquals(48.02, stored[0].getLongitude(), 1e-9);
        session().logOut();
        // The log-out is allowed ten looper seconds to settle before the next fix is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        fix(updater, 29.33, 48.04); // signed out: nothing is published
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is still the earlier fix, so nothing was written after log-out.
        assertEquals(48.02, stored[0].getLongitude(), 1e-9);
    }

    @Test
    public void newRequestOfferAcceptRouteAndDriverFollows() throws Exception {
        offerOnHome();
        RequestDetails offer = session().getRequestDetails();
        // The offer's coordinates come from the session as strings, and a marker must sit exactly
        // on them.
        double lat = Double.parseDouble(offer.getReq_latitude()), lng = Double.parseDouble(offer.getReq_longitude());
        assertEquals(View.VISIBLE, view(R.id.btn_accept).getVisibility());
        assertTrue(map().markers.stream().anyMatch(m -> at(m.getPosition(), lat, lng)));

        assertTrue(view(R.id.btn_accept).performClick());
        // Accepting shows the busy panel and draws a route ending at the request; the server
        // status becomes 2.
        waitFor(() -> view(R.id.layout_busy).getVisibility() == View.VISIBLE && !map().polylines.isEmpty());
        assertEquals("2", serverStatus());
        assertEquals(string(R.string.busy), MainActivity.status_name.getText().toString());
        assertTrue(text(R.id.tv_time_arrive).matches("\\d+ mins to arrive"));
        List<LatLng> route = map().polylines.get(0).points;
        assertTrue(at(route.get(route.size() - 1), lat, lng));

        // Writing the driver's last location straight to the database moves the single driver
        // marker, so the map follows the database and not only the device fix.
        db("last_location_new/" + me.getUser_id(), "{\"latitude\":29.35,\"longitude\":48.05}");
        waitFor(() -> driverMarkers().size() == 1 && driverMarkers().get(0).getPosition().latitude == 29.35);
    }

    @Test
    public void requestOfferedWhileHomeIsOpenShowsAfterItsMessage() throws Exception {
        signInDriver();
        as(Constant.CHANGE_DRIVER_STATUS, "status", "1");
        openHome(true);
        fix(29.37, 47.98);
        waitFor(() -> "1".equals(session().getParentDetail().getDriver_status()));
        server.offerRequest(mobile);
        // The Intent from delivering type 1 names MainActivity. It becomes signedIn, so the next
        // openHome rebuilds the screen from it.
        signedIn = deliver("1", "", "", "");
        assertEquals(MainActivity.class.getName(), signedIn.getComponent().getClassName());
        openHome(true);
        fix(29.37, 47.98);
        // The offer's notice must be dismissed with OK before the accept button and the request
        // marker are checked.
        press(string(R.string.ok));
        assertEquals(View.VISIBLE, view(R.id.btn_accept).getVisibility());
        RequestDetails offer = session().getRequestDetails();
        assertTrue(map().markers.stream().anyMatch(m -> at(m.getPosition(),
                Double.parseDouble(offer.getReq_latitude()), Double.parseDouble(offer.getReq_longitude()))));
    }

    @Test
    public void arriveAndDeliverFromTheEtaArrow() throws Exception {
        signInDriver();
        // The request is accepted on the server before Home opens, so the screen starts busy.
        String requestId = acceptedRequest();
        openHome(true);
        fix(29.37, 47.98);
        waitFor(() -> view(R.id.layout_busy).getVisibility() == View.VISIBLE);
        db("last_location_new/" + me.getUser_id(), "{\"latitude\":29.335,\"longitude\":48.0}");
        waitFor(() -> driverMarkers().size() == 1 && driverMarkers().get(0).getPosition().latitude == 29.335);
        assertTrue(view(R.id.img_goto_arrive_screen).performClick());
        // Tapping the arrow opens the arrival screen, which is built here from the Intent main
        // started.
        Confirm_Order_Arrived_Activity confirm = Robolectric.buildActivity(Confirm_Order_Arrived_Activity.class,
                waitForStarted(main, Confirm_Order_Arrived_Activity.class)).setup().get();
        JSONObject request = as(Constant.GET_REQUEST_DETAILS, "request_id", requestId).getJSONObject("request");
        // The client details load asynchronously; they must match the server's request record.
        waitFor(() -> request.getString("name").equals(text(confirm, R.id.tv_client_name)));
        assertEquals(request.getString("req_address"), text(confirm, R.id.tv_address_detail));
        assertTrue(text(confirm, R.id.tv_thirty_mint_arrived).matches("\\d+ mins to arrive"));

        click(confirm, R.id.tv_show_details);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.details).getVisibility());
        assertEquals(string(R.string.hide_details), text(confirm, R.id.tv_show_details));
        click(confirm, R.id.img_call);
        // The call needs CALL_PHONE, granted here, and a result with request code 99 is passed by
        // hand. A tel: Intent for the client's mobile must follow.
        String[] call = {Manifest.permission.CALL_PHONE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        confirm.onRequestPermissionsResult(99, call, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:" + request.getString("mobile"), shadowOf(confirm).getNextStartedActivity().getDataString());

        click(confirm, R.id.btn_arrived);
        // Arrived sets request status 7 on the server, and the confirm button then appears.
        waitFor(() -> "7".equals(as(Constant.GET_REQUEST_DETAILS, "request_id", requestId)
                .getJSONObject("request").getString("request_status")));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.btn_confirm_order).getVisibility());
        click(confirm, R.id.btn_confirm_order);
        // Confirming the order closes the screen and moves the driver to status 4, which the home
        // label shows as Refill.
        waitFor(() -> confirm.isFinishing() && "4".equals(session().getParentDetail().getDriver_status()));
        assertEquals("4", serverStatus());
        assertEquals(string(R.string.Refill), MainActivity.tv_status_filling.getText().toString());

        Set<String> ended = timeOut(); // call tapped after the details request failed
        // Built with no Intent, while the details request is made to time out.
        Confirm_Order_Arrived_Activity failed = Robolectric.buildActivity(Confirm_Order_Arrived_Activity.class).setup().get();
        waitFor(() -> ended.contains(Constant.getMethodUrl(Constant.GET_REQUEST_DETAILS)));
        // No assertion follows: clicking call after the details failed must simply not throw.
        click(failed, R.id.img_call);
    }

    @Test
    public void refillGoesToTheNearestStation() throws Exception {
        signInDriver();
        as(Constant.COMPLETE_REQUEST, "request_id", acceptedRequest());
        // From the fix at 29.37, 47.98, Near is about 0.11 degrees away (0.08 each way), Middle
        // about 0.33 and Far about 0.43, so Near must be the target.
        db("filling_station_new", "{\"a\":{\"refill_center_name\":\"Far\",\"refill_center_latitude\":29.0,\"refill_center_longitude\":48.2},"
                + "\"b\":{\"refill_center_name\":\"Near\",\"refill_center_latitude\":29.45,\"refill_center_longitude\":47.9},"
                + "\"c\":{\"refill_center_name\":\"Middle\",\"refill_center_latitude\":29.2,\"refill_center_longitude\":47.7}}");
        openHome(true);
        fix(29.37, 47.98);
        waitFor(() -> !map().polylines.isEmpty());
        // The target station's marker is the last one added.
        Marker target = map().markers.get(map().markers.size() - 1);
        assertEquals("Near", target.title);
        List<LatLng> route = map().polylines.get(0).points;
        assertTrue(at(route.get(route.size() - 1), 29.45, 47.9));

        // The camera is cleared so the next camera move can be seen.
        map().camera = null;
        press(string(R.string.Okay));
        LatLngBounds fit = map().camera.bounds;
        // Pressing Okay fits the camera to bounds holding both the driver at 29.37, 47.98 and the
        // station at 29.45, 47.9.
        assertTrue(fit.northeast.latitude >= 29.45 && fit.southwest.longitude <= 47.9);
        assertTrue(fit.southwest.latitude <= 29.37 && fit.northeast.longitude >= 47.98);

        assertTrue(view(R.id.btn_goto_station).performClick());
        assertEquals(View.GONE, view(R.id.btn_goto_station).getVisibility());
        // Heading to the station hides the button and puts the driver back at status 1 on the
        // server.
        waitFor(() -> "1".equals(serverStatus()));
    }

    @Test
    public void deactivatedDriverIsLoggedOutOnTheServer() throws Exception {
        signInDriver();
        openHome(true);
        // The account is deactivated on the server after Home opens, so the first fix is what
        // detects it.
        server.setActive(mobile, false);
        fix(29.37, 47.98);
        waitForStarted(main, Signin_Activity.class);
        assertNull(session().getParentDetail().getUser_id());
        // Status 2 with the old credentials shows this session was also ended on the server.
        assertEquals("2", as(Constant.REQUEST_HISTORY).getString("status"));
    }

    // --- status and input rules ---

    @Test
    public void signedInElsewhereLogsOutLocallyOnly() throws Exception {
        signInDriver();
        openHome(true);
        // A second login through the API issues a new security code and makes the app's code
        // stale.
        String other = api(Constant.USER_LOGIN, "user", mobile, "password", PW).getJSONObject("user").getString("security_code");
        fix(29.37, 47.98);
        waitForStarted(main, Signin_Activity.class);
        assertNull(session().getParentDetail().getUser_id());
        // The new code still works, so the app cleared only its own session and left the other one
        // on the server.
        assertEquals("1", api(Constant.REQUEST_HISTORY, "user_id", me.getUser_id(), "security_code", other).getString("status"));
    }

    @Test
    public void availabilityTableAndClosedInfo() throws Exception {
        signInDriver();
        UserDetailsDTO saved = session().getParentDetail();
        saved.setTime_from("12:30:00");
        session().setUserDetail(saved);
        // driver_status, app_status, current_status_code -> label, toggle shown, toggle checked
        assertAvailabilityFor("5", "2", "1", R.string.offline, true, false);
        // The start time 12:30:00 from the saved user is shown as 12:30 pm.
        assertEquals("12:30 pm - 11:59 pm", text(R.id.tv_time));
        // Only driver_status 1 with app_status 2 and code 1 leaves the toggle checked and labelled
        // Available.
        assertAvailabilityFor("1", "2", "1", R.string.Available, true, true);
        // app_status 1 shows busy whatever the driver status. app_status 3, or code 0, shows
        // offline with the closed button in place of the toggle.
        assertAvailabilityFor("5", "1", "1", R.string.busy, false, false);
        assertAvailabilityFor("1", "3", "1", R.string.offline, false, false);
        assertAvailabilityFor("1", "2", "0", R.string.offline, false, false);
        // The closed button opens a dialog that Okay dismisses.
        assertTrue(view(R.id.btn_closed).performClick());
        assertTrue(FancyAlertDialog.dialog.isShowing());
        press(string(R.string.Okay));
        assertFalse(FancyAlertDialog.dialog.isShowing());
    }

    @Test
    public void offerCountdownIsTheWaitingTimeLessTheTimeAlreadyPassed() throws Exception {
        signInDriver();
        as(Constant.CHANGE_DRIVER_STATUS, "status", "1");
        // The offer's wall-clock time; real seconds pass before the first fix, and the countdown
        // must subtract them.
        long offered = System.currentTimeMillis();
        server.offerRequest(mobile);
        openHome(true);
        Thread.sleep(3000);
        fix(29.37, 47.98);
        waitFor(() -> FancyAlertDialog.dialog != null && FancyAlertDialog.dialog.isShowing());
        double passed = (System.currentTimeMillis() - offered) / 1000.0;
        press(string(R.string.ok));
        int seconds = 0;
        // Steps the looper clock one second at a time until main is restarted with notification
        // type 1, at most 61 steps. For example, 3.4 s already passed gives 56.6 expected, so 55
        // to 59 steps pass.
        while (!restartedMain()) {
            assertTrue(++seconds <= 61);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(60 - passed, seconds, 2.5);
    }

    @Test
    public void acceptAfterTheOfferWasWithdrawnToastsTheReason() throws Exception {
        offerOnHome();
        // The driver goes offline on the server while the offer is still on screen, so the accept
        // arrives too late.
        as(Constant.CHANGE_DRIVER_STATUS, "status", "5");
        assertTrue(view(R.id.btn_accept).performClick());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This request is no longer available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.layout_busy).getVisibility());
        // The refused accept leaves the busy panel hidden and draws no route.
        assertTrue(map().polylines.isEmpty());
    }

    // --- shared steps ---

    private void signInDriver() throws Exception {
        mobile = verifiedDriver(PW);
        signedIn = signIn(mobile, PW);
        me = session().getParentDetail();
    }

    /** Signed in and online, offered a request, Home open at the first fix with the offer's notice closed. */
    private void offerOnHome() throws Exception {
        signInDriver();
        as(Constant.CHANGE_DRIVER_STATUS, "status", "1");
        server.offerRequest(mobile);
        openHome(true);
        fix(29.37, 47.98);
        press(string(R.string.ok));
    }

    /** Online, offered a request and accepted it on the server, as another run of the app would; returns its id. */
    private String acceptedRequest() {
        as(Constant.CHANGE_DRIVER_STATUS, "status", "1");
        String id = server.offerRequest(mobile);
        as(Constant.ACCEPT_REQUEST, "request_id", id);
        return id;
    }

    /**
     * Passing false grants nothing but leaves any earlier grant in place. The dialog reference is
     * cleared so waits see only dialogs from this screen.
     */
    private void openHome(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        FancyAlertDialog.dialog = null;
        main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        // The fragment is attached asynchronously, so it is awaited before home is read.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) != null);
        home = (Home_Fragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Writes the three status fields into the saved session user and reopens Home, so the new
     * screen shows them.
     */
    private void assertAvailabilityFor(String driverStatus, String appStatus, String code, int label, boolean toggle, boolean checked) {
        UserDetailsDTO saved = session().getParentDetail();
        saved.setDriver_status(driverStatus);
        saved.setApp_status(appStatus);
        saved.setCurrent_status_code(code);
        session().setUserDetail(saved);
        openHome(false);
        assertAvailability(label, toggle, checked);
    }

    /**
     * The toggle and the closed button are checked as alternates: exactly one of them is visible.
     */
    private void assertAvailability(int label, boolean toggle, boolean checked) {
        assertEquals(string(label), MainActivity.status_name.getText().toString());
        ToggleButton button = view(R.id.toggleButton);
        assertEquals(toggle ? View.VISIBLE : View.GONE, button.getVisibility());
        assertEquals(toggle ? View.GONE : View.VISIBLE, view(R.id.btn_closed).getVisibility());
        assertEquals(checked, button.isChecked());
    }

    private GoogleMap map() {
        // Reads the map held by the map fragment inside Home, so home must already be set.
        return ((SupportMapFragment) home.getChildFragmentManager().findFragmentById(R.id.mMap)).map;
    }

    /**
     * Driver markers are told apart from the others only by their title string.
     */
    private List<Marker> driverMarkers() {
        List<Marker> found = new ArrayList<>();
        for (Marker m : map().markers) {
            if (string(R.string.Driver_Position).equals(m.title)) found.add(m);
        }
        return found;
    }

    /**
     * Exact comparison holds because the expected values come from the same literals the tests
     * wrote.
     */
    private static boolean at(LatLng p, double lat, double lng) {
        return p.latitude == lat && p.longitude == lng;
    }

    private void fix(double lat, double lng) {
        fix(main, lat, lng);
    }

    private static void fix(Context where, double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Both timestamps are set to now, so the fix carries current time and elapsed-realtime
        // values.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) where.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Drains every started activity until one carries notification type 1. The others are
     * discarded, and false means none had it.
     */
    private boolean restartedMain() {
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if ("1".equals(next.getStringExtra("NOTIFICATION_TYPE"))) return true;
        }
        return false;
    }

    /**
     * Parses the JSON into a tree and writes it at the path, which is how tests seed or change
     * what the app reads.
     */
    private static void db(String path, String json) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(JsonParser.parseString(json));
    }

    /**
     * Puts the signed-in credentials before the given pairs: as(X, "status", "1") sends user_id,
     * the id, security_code, the code, status, 1.
     */
    private JSONObject as(String endpoint, String... keyValues) {
        String[] all = new String[keyValues.length + 4];
        all[0] = "user_id";
        all[1] = me.getUser_id();
        all[2] = "security_code";
        all[3] = me.getSecurity_code();
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return api(endpoint, all);
    }

    private String serverLongitude() throws Exception {
        // Returns the longitude the server holds for this user; it is empty before any fix has
        // been sent.
        return as(Constant.NOTI_EMAIL_ACCOUNT_SETTING).getJSONObject("user").getString("longitude");
    }

    /** The Intents that started these services since the queue was last emptied; each must be there. */
    private static Map<Class<?>, Intent> startedServices(Class<?>... services) {
        Map<Class<?>, Intent> found = new HashMap<>();
        // Drains the whole queue. If a class was started more than once, its latest Intent wins.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            for (Class<?> service : services) {
                if (next.getComponent().getClassName().equals(service.getName())) found.put(service, next);
            }
        }
        // Fails unless every requested class was found.
        assertEquals(services.length, found.size());
        return found;
    }

    private String serverStatus() throws Exception {
        // The driver status as the request-history response reports it.
        return as(Constant.REQUEST_HISTORY).getString("driver_status");
    }

    /**
     * Unchecked: the caller's declared type must match the view, or the cast fails where the
     * result is used.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) home.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }


    /** Clicks the button with this text on the dialog last shown, once one shows. */
    private static void press(String label) {
        // Waits for the dialog first, since it can appear after the action that triggers it.
        waitFor(() -> FancyAlertDialog.dialog != null && FancyAlertDialog.dialog.isShowing());
        press(FancyAlertDialog.dialog, label);
    }
}
