package com.meltenex.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.NoCache;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.meltenex.driver.app.MyApplication;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.services.MyFirebaseMessagingService;
import com.meltenex.driver.webservice.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import driverapi.DriverApiServer;

/**
 * Shared set-up of the tests: the API stand-in started once on a loopback port, the app pointed at
 * it with driver.api.url (before Constant loads), and small steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final DriverApiServer server;
    private static final AtomicLong mobiles = new AtomicLong(System.currentTimeMillis() % 100000000L);

    static {
        try {
            server = DriverApiServer.start(0, null);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("driver.api.url", server.baseUrl());
    }

    @Before
    public void resetShared() {
        FirebaseDatabase.reset();
        Constant.progressDialog = null;
        Lost_Connection_Activity.lost_connection_activity = null;
    }

    /**
     * Replies still on their way when a test ends would be posted to the main looper while the next
     * test sets up, and update screens of this one there; cancelled, they reach no screen.
     */
    @After
    public void cancelPendingRequests() throws Exception {
        RequestQueue queue = (RequestQueue) requestQueue().get(RuntimeEnvironment.getApplication());
        if (queue != null) queue.cancelAll(request -> true);
    }

    private static Field requestQueue() throws NoSuchFieldException {
        Field field = MyApplication.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        return field;
    }

    /** Idles the main looper until the condition holds (replies come from Volley's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles until the activity starts the given screen, and returns that Intent. */
    protected static Intent waitForStarted(Activity activity, Class<?> screen) {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    protected static String newMobile() {
        return String.format("%010d", mobiles.incrementAndGet() % 10000000000L);
    }

    /** One form POST to the stand-in, as the admin side or another device would send it. */
    protected static JSONObject api(String endpoint, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) reply.write(b, 0, n);
            }
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A registered and verified driver, as sign-up and its OTP leave one. */
    protected static String verifiedDriver(String password) throws Exception {
        String mobile = newMobile();
        api(Constant.USER_REGISTER, "name", "Driver " + mobile, "email_id", mobile + "@mail.test",
                "mobile_number", mobile, "password", password, "country_code", "965");
        JSONObject otp = api(Constant.USER_SEND_OTP, "mobile_number", mobile, "country_code", "965");
        api(Constant.VERIFY_OTP, "otp_id", otp.getString("otp_id"), "mobile_number", mobile,
                "otp", server.sentOtp(mobile));
        return mobile;
    }

    /** From here on every request of the app times out, as on a network gone quiet; returns the URLs of those that ended. */
    protected static Set<String> timeOut() throws Exception {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws SocketTimeoutException {
                throw new SocketTimeoutException();
            }
        }));
        Set<String> ended = new HashSet<>();
        queue.addRequestFinishedListener(request -> ended.add(request.getUrl()));
        queue.start();
        requestQueue().set(RuntimeEnvironment.getApplication(), queue);
        return ended;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Signs in through the launcher screen and returns the Intent that opens MainActivity. */
    protected static Intent signIn(String mobile, String password) {
        Signin_Activity signin = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        type(signin, R.id.edtMobileNumber, mobile);
        type(signin, R.id.edtPassword, password);
        click(signin, R.id.sign_in_action);
        return waitForStarted(signin, MainActivity.class);
    }

    /** Clicks the dialog's button with exactly this text. */
    protected static void press(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
                assertTrue(v.performClick());
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Delivers a push message to the app's messaging service, as FCM would, and returns the Intent
     * that the service started.
     */
    protected static Intent deliver(String type, String reqId, String title, String body) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("driver@fcm.googleapis.com")
                .addData("NOTIFICATION_TYPE", type).addData("REQ_ID", reqId)
                .addData("TITLE", title).addData("MSG_BODY", body).build());
        Intent started = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started = next;
        }
        return started;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
