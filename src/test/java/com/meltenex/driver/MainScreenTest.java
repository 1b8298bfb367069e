/*
 * Robolectric tests for MainActivity's drawer, fragment back stack, push-notification intents, the
 * support and social settings it fetches, and the lost-connection screen. start() builds
 * MainActivity step by step so that it can capture the FancyAlertDialog shown during onCreate in
 * notice, which the push tests then press. offline() clears the active network, and the next
 * drawer pick or retry then takes the offline path. Server-backed tests sign in a verified driver
 * through the shared base class, and timeOut() returns the URLs whose requests ended, which the
 * last steps wait on.
 */
package com.meltenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.meltenex.driver.dto.RequestDetails;
import com.meltenex.driver.fragment.AboutFragment;
import com.meltenex.driver.fragment.Home_Fragment;
import com.meltenex.driver.fragment.MyOrderFragmet;
import com.meltenex.driver.fragment.NotificationFragment;
import com.meltenex.driver.fragment.SettingFragment;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.services.MyFirebaseMessagingService;
import com.meltenex.driver.webservice.Constant;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;


public class MainScreenTest extends AppTest {

    /**
     * The dialog captured by the latest start(); it is null when onCreate showed none, and a later
     * start() replaces it.
     */
    private Dialog notice;

    /**
     * MainActivity opened as a driver who has granted the location permission; notice is the
     * FancyAlertDialog onCreate showed, if any (Home may build others later).
     */
    private MainActivity start(Intent intent) {
        // The permission is granted before creation, so onCreate sees it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The static is cleared first, so a value read after create() can only come from this
        // activity's onCreate.
        FancyAlertDialog.dialog = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).create();
        notice = FancyAlertDialog.dialog;
        // Lifecycle steps after create run only once the dialog has been captured, so dialogs
        // built later do not replace notice.
        return main.start().postCreate(null).resume().visible().get();
    }

    private MainActivity signedIn() throws Exception {
        return start(signIn(verifiedDriver("secret1"), "secret1"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        idle();
        // The looper is idled first, so a pending fragment transaction has been committed before
        // the container is read.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void drawerPicksShowEachScreenWithItsHeaderAndOfflineOpensLostConnection() throws Exception {
        MainActivity main = signedIn();
        assertTrue(shown(main) instanceof Home_Fragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tool_header).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.order_tool_header).getVisibility());
        // Parallel arrays: the drawer item, the fragment class it should show, its header title
        // and whether the history icon is visible; only Orders shows it.
        int[] items = {R.id.drawer_orders, R.id.drawer_notifications, R.id.drawer_settings, R.id.drawer_about};
        Class<?>[] screens = {MyOrderFragmet.class, NotificationFragment.class, SettingFragment.class, AboutFragment.class};
        int[] titles = {R.string.orders1, R.string.notifications, R.string.setting, R.string.about};
        int[] history = {View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE};
        for (int i = 0; i < items.length; i++) {
            click(main, items[i]);
            assertEquals(screens[i], shown(main).getClass());
            assertEquals(View.GONE, main.findViewById(R.id.main_tool_header).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.order_tool_header).getVisibility());
            assertEquals(string(titles[i]), ((TextView) main.findViewById(R.id.tv_hader_order)).getText().toString());
            assertEquals(history[i], main.findViewById(R.id.img_history).getVisibility());
        }
        while (shadowOf(main).getNextStartedActivity() != null) ;
        offline();
        // Offline, the pick opens Lost_Connection_Activity and leaves About, its title and the two
        // back-stack entries unchanged.
        click(main, R.id.drawer_settings);
        assertEquals(Lost_Connection_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown(main) instanceof AboutFragment);
        assertEquals(string(R.string.about), ((TextView) main.findViewById(R.id.tv_hader_order)).getText().toString());
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        click(main, R.id.drawer_home);
        assertTrue(shown(main) instanceof Home_Fragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tool_header).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.order_tool_header).getVisibility());
    }

    @Test
    public void backStackStaysTwoDeepAndBackFromHomeFinishes() throws Exception {
        MainActivity main = signedIn();
        // Three picks in a row still leave two back-stack entries.
        for (int item : new int[]{R.id.drawer_orders, R.id.drawer_settings, R.id.drawer_about}) {
            click(main, item);
            idle();
        }
        assertTrue(shown(main) instanceof AboutFragment);
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        // Back from About goes straight to Home without finishing.
        main.onBackPressed();
        assertTrue(shown(main) instanceof Home_Fragment);
        assertFalse(main.isFinishing());
        offline();
        // Offline, the Orders pick does not leave Home, so the next back press finishes the
        // activity.
        click(main, R.id.drawer_orders);
        assertTrue(shown(main) instanceof Home_Fragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void supportAndSocialSettingsAreFetchedAndUsedOnAbout() throws Exception {
        // Clearing the static links first means the wait below only passes once this run has
        // fetched them again.
        Constant.FACEBOOK_URL = Constant.INSTAGRAM_URL = Constant.TWITTER_URL = Constant.CALL_TO_OWNER = "";
        JSONObject social = api(Constant.SOCIAL_SETTING);
        String support = api(Constant.SUPPORT_SETTING).getString("driver_number");
        MainActivity main = signedIn();
        // TWITTER_URL is checked as the sign that the social settings have been stored, and
        // CALL_TO_OWNER as the sign for the support number.
        waitFor(() -> support.equals(Constant.CALL_TO_OWNER) && !Constant.TWITTER_URL.isEmpty());
        click(main, R.id.drawer_about);
        shown(main);
        int[] links = {R.id.tv_facebook, R.id.tv_instagram, R.id.tv_twitter};
        String[] keys = {"facebook", "instagram", "twitter"};
        for (int i = 0; i < links.length; i++) {
            click(main, links[i]);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(social.getString(keys[i]), view.getDataString());
        }
        // CALL_PHONE is granted before the click, so the support link starts an ACTION_CALL
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.tv_call_support);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + support, call.getDataString());

        Set<String> ended = timeOut(); // both requests end when they time out
        // Starting again triggers both fetches, and each one must end once the requests time out.
        start(main.getIntent());
        waitFor(() -> ended.containsAll(Arrays.asList(Constant.getMethodUrl(Constant.SOCIAL_SETTING), Constant.getMethodUrl(Constant.SUPPORT_SETTING))));
    }

    @Test
    public void pushedTypeFiveOpensTheOrderAndSixTheNotifications() throws Exception {
        String mobile = verifiedDriver("secret1");
        signIn(mobile, "secret1");
        SessionManager session = session();
        // The driver goes online before the offer, as driver() does in ListsTest.
        api(Constant.CHANGE_DRIVER_STATUS, "user_id", session.getParentDetail().getUser_id(),
                "security_code", session.getParentDetail().getSecurity_code(), "status", "1");
        String requestId = server.offerRequest(mobile);
        // A type "5" push becomes an intent for MainActivity that carries the request id, title
        // and body.
        Intent intent = deliver("5", requestId, "Order", "Your order was cancelled");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = start(intent);
        ArrayList<View> body = new ArrayList<>();
        // The captured dialog must show the push body exactly once.
        notice.getWindow().getDecorView().findViewsWithText(body, "Your order was cancelled", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, body.size());
        press(notice, string(R.string.Okay));
        RequestDetails details = (RequestDetails) waitForStarted(main, Order_Details_Activity.class).getSerializableExtra("request");
        // The order id is expected to be the request id plus 1000, e.g. request 7 gives order
        // 1007.
        assertEquals(String.valueOf(1000 + Integer.parseInt(requestId)), details.getOrder_id());
        assertEquals(requestId, details.getRequest_id());

        // Type "6" carries no request, and pressing Okay switches to the Notifications fragment.
        main = start(deliver("6", "", "", "New notice"));
        press(notice, string(R.string.Okay));
        assertTrue(shown(main) instanceof NotificationFragment);

        // A new token is written to the shared preferences under "regId".
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constant.SHARED_PREF, Context.MODE_PRIVATE).getString("regId", ""));

        Set<String> ended = timeOut(); // the details request ends when it times out
        start(deliver("5", requestId, "Order", "Your order was cancelled"));
        press(notice, string(R.string.Okay));
        waitFor(() -> ended.contains(Constant.getMethodUrl(Constant.GET_REQUEST_DETAILS)));
    }

    @Test
    public void lostConnectionRetryClosesWhenOnlineToastsWhenNotAndBackAsksToExit() {
        // With the default network connected, Retry finishes the screen at once.
        Lost_Connection_Activity lost = Robolectric.buildActivity(Lost_Connection_Activity.class).setup().get();
        click(lost, R.id.linRetry);
        assertTrue(lost.isFinishing());

        offline();
        lost = Robolectric.buildActivity(Lost_Connection_Activity.class).setup().get();
        click(lost, R.id.linRetry);
        assertFalse(lost.isFinishing());
        assertEquals("No Internet !", ShadowToast.getTextOfLatestToast());
        // Back while offline only opens a confirm dialog, and the positive button is what finishes
        // the screen.
        lost.onBackPressed();
        assertFalse(lost.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(lost.isFinishing());
    }
}
