/*
 * Robolectric tests for the driver app's Settings screen and the screens it opens, run against the
 * test server that api() reaches. Most tests start with settings(), which makes a verified driver,
 * signs in, sets the session and server language, builds MainActivity and opens Settings. The
 * tests then click, wait for an activity to start through the Intent waitForStarted returns, open
 * it with open(), and compare session state with what account() reads back from the server.
 * account() needs a signed-in session, because it reads the user id and security code from it.
 */
package com.meltenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.meltenex.driver.adapter.CountryAdapter;
import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.webservice.Constant;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

public class SettingsTest extends AppTest {

    /**
     * Phone number of the driver made by the latest settings() or verifiedDriver call; the
     * expected name ("Driver " + mobile) and e-mail are built from it.
     */
    private String mobile;

    /**
     * Runs the tasks now due on the main looper, for clicks whose work is posted rather than done
     * at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the SIM dial code and country empty.
     */
    private MainActivity settings(String language) throws Exception {
        return settings(language, "", "");
    }

    /**
     * A fresh driver signed in, MainActivity open on Settings: language "0" English, "1" Arabic;
     * the dial code and country as sign-in's location lookup leaves them.
     */
    private MainActivity settings(String language, String dialCode, String iso) throws Exception {
        mobile = verifiedDriver("secret1");
        Intent intent = signIn(mobile, "secret1");
        // Language is set both in the local session and on the server, so the two agree before
        // MainActivity is created.
        session().language(language);
        account("language", language);
        session().setSimCountryCode(dialCode, iso);
        // Granted before the build, because setup() takes the activity through onCreate to
        // onResume at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        click(main, R.id.drawer_settings);
        // Lets the posted switch to Settings finish so its views can be found.
        idle();
        return main;
    }

    /**
     * Builds the screen and takes it to resumed; the Intent is usually one waitForStarted
     * returned, so the screen gets the extras the app put in it, and null starts it bare.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Posts an account-setting change (none: only reads) and returns the driver as the server holds it. */
    private JSONObject account(String... settings) throws Exception {
        UserDetailsDTO user = session().getParentDetail();
        String[] call = {"user_id", user.getUser_id(), "security_code", user.getSecurity_code()};
        // Appends the key/value pairs after the four credential entries: account("language", "1")
        // sends {"user_id", id, "security_code", code, "language", "1"}, six entries; with no
        // arguments only the credentials go.
        call = Arrays.copyOf(call, 4 + settings.length);
        System.arraycopy(settings, 0, call, 4, settings.length);
        return api(Constant.NOTI_EMAIL_ACCOUNT_SETTING, call).getJSONObject("user");
    }

    private static int icon(Activity activity, int id) {
        // Reads the resource id the drawable was created from, so tests compare against R.mipmap
        // ids instead of pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }


    @Test
    public void accountInfoShowsTheSessionAndUpdatesTheProfile() throws Exception {
        MainActivity main = settings("0");
        click(main, R.id.info_view);
        Account_Info_Activity info = open(Account_Info_Activity.class, waitForStarted(main, Account_Info_Activity.class));
        assertEquals("Driver " + mobile, text(info, R.id.edt_name));
        assertEquals(mobile, text(info, R.id.edt_mobile));
        assertEquals(mobile + "@mail.test", text(info, R.id.edt_email));
        type(info, R.id.edt_name, "Renamed Driver");
        type(info, R.id.edt_email, "renamed" + mobile + "@mail.test");
        click(info, R.id.btn_submit_blue);
        // Submitting is asynchronous; the screen finishing marks a successful update.
        waitFor(info::isFinishing);
        assertEquals("Renamed Driver", session().getParentDetail().getName());
        assertEquals("renamed" + mobile + "@mail.test", session().getParentDetail().getEmail_id());
        // The server copy is checked as well as the session, proving the request was sent.
        assertEquals("Renamed Driver", account().getString("name"));
    }

    @Test
    public void accountInfoBadNameOrEmailColoursTheLineAndSendsNothing() throws Exception {
        // Signs in without MainActivity; the info screen is opened with no Intent.
        mobile = verifiedDriver("secret1");
        signIn(mobile, "secret1");
        Account_Info_Activity info = open(Account_Info_Activity.class, null);
        int grey = info.getResources().getColor(R.color.colorText);
        // Three bad pairs: empty name, malformed e-mail, empty e-mail.
        String[][] bad = {{"", mobile + "@mail.test"}, {"Driver", "not-an-email"}, {"Driver", ""}};
        for (String[] input : bad) {
            type(info, R.id.edt_name, input[0]);
            type(info, R.id.edt_email, input[1]);
            assertEquals(View.GONE, info.findViewById(R.id.btn_submit_blue).getVisibility());
            click(info, R.id.btn_submit_blue);
            // An empty name is flagged on the name underline, anything else here on the e-mail
            // one; e.g. {"Driver", "not-an-email"} checks v_email.
            int line = input[0].isEmpty() ? R.id.v_name : R.id.v_email;
            assertEquals(grey, ((ColorDrawable) info.findViewById(line).getBackground()).getColor());
            // The progress bar staying GONE shows no request was started.
            assertEquals(View.GONE, info.findViewById(R.id.progress_bar).getVisibility());
        }
        assertFalse(info.isFinishing());
        // The server still holds the original name after all three tries.
        assertEquals("Driver " + mobile, account().getString("name"));
    }

    /** UPDATE_PROFILE answers: "0" toasts, "2" signs out here, "3" (and "4") go through LOGOUT first. */
    @Test
    public void accountInfoStatusBranches() throws Exception {
        // A second driver is made first so that its e-mail is already taken when entered at 130.
        String other = verifiedDriver("secret1");
        mobile = verifiedDriver("secret1");
        signIn(mobile, "secret1");
        Account_Info_Activity info = open(Account_Info_Activity.class, null);
        type(info, R.id.edt_email, other + "@mail.test");
        click(info, R.id.btn_submit_blue);
        waitFor(() -> "This e-mail is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());

        // A fresh server login with the same credentials leaves the app's stored session behind;
        // the next submit sends the driver to Signin and clears the session user id, but this
        // screen stays open.
        api(Constant.USER_LOGIN, "user", mobile, "password", "secret1");
        click(info, R.id.btn_submit_blue);
        assertNotNull(waitForStarted(info, Signin_Activity.class));
        assertNull(session().getParentDetail().getUser_id());
        assertFalse(info.isFinishing());

        mobile = verifiedDriver("secret1");
        signIn(mobile, "secret1");
        // Kept before the session is cleared, for the direct server check at the end.
        UserDetailsDTO user = session().getParentDetail();
        // A deactivated account: submit opens Signin and this time the screen finishes.
        server.setActive(mobile, false);
        info = open(Account_Info_Activity.class, null);
        click(info, R.id.btn_submit_blue);
        waitForStarted(info, Signin_Activity.class);
        assertTrue(info.isFinishing());
        // Calling UPDATE_PROFILE directly with the kept credentials answers "2".
        assertEquals("2", api(Constant.UPDATE_PROFILE, "user_id", user.getUser_id(),
                "security_code", user.getSecurity_code()).getString("status"));
    }

    @Test
    public void englishToArabicSavesAndRestartsMainInArabic() throws Exception {
        MainActivity main = settings("0");
        assertEquals(string(R.string.english), text(main, R.id.select_language));
        click(main, R.id.language_view);
        // The restart Intent is kept so the Arabic MainActivity can be built from it.
        Intent restart = waitForStarted(main, MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("1", session().isLanguage());
        // The server update is asynchronous, so it is polled rather than asserted.
        waitFor(() -> "1".equals(account().getString("language")));
        assertEquals("ar", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        MainActivity arabic = open(MainActivity.class, restart);
        assertEquals("الرئيسية", text(arabic, R.id.drawer_home));
        // Arabic uses its own menu icon on the drawer.
        assertEquals(R.mipmap.menu_arabic, icon(arabic, R.id.drawer_img1));
    }

    @Test
    public void arabicToEnglishSwitchesBack() throws Exception {
        MainActivity main = settings("1");
        assertEquals(main.getString(R.string.arabic), text(main, R.id.select_language));
        click(main, R.id.language_view);
        MainActivity english = open(MainActivity.class, waitForStarted(main, MainActivity.class));
        assertEquals("0", session().isLanguage());
        assertEquals("Home", text(english, R.id.drawer_home));
        assertEquals(R.mipmap.menu, icon(english, R.id.drawer_img1));
        waitFor(() -> "0".equals(account().getString("language")));
    }

    @Test
    public void emailAndPushSwitchesFlipTheFlagsAndIcons() throws Exception {
        MainActivity main = settings("0");
        // Both switches start off.
        assertEquals(R.mipmap.toggle_off, icon(main, R.id.select_email_notification));
        assertEquals(R.mipmap.toggle_off, icon(main, R.id.select_mobile_notification));
        click(main, R.id.select_email_notification);
        assertEquals(R.mipmap.toggle_on, icon(main, R.id.select_email_notification));
        // The server flag is inverted against the icon: toggle_on is stored as "0" and toggle_off
        // as "1".
        waitFor(() -> "0".equals(account().getString("email_notification")));
        click(main, R.id.select_mobile_notification);
        assertEquals(R.mipmap.toggle_on, icon(main, R.id.select_mobile_notification));
        waitFor(() -> "0".equals(account().getString("push_notification")));
        click(main, R.id.select_email_notification);
        assertEquals(R.mipmap.toggle_off, icon(main, R.id.select_email_notification));
        // Email is back off ("1") and push is still on ("0").
        assertEquals("1", session().getParentDetail().getEmail_notification());
        assertEquals("0", session().getParentDetail().getMobile_notification());
        waitFor(() -> "1".equals(account().getString("email_notification")));

        Set<String> ended = timeOut(); // a timed-out change is not sent again and again
        click(main, R.id.select_email_notification);
        // Polls until the account-setting URL shows up among the timed-out calls.
        waitFor(() -> ended.contains(Constant.getMethodUrl(Constant.NOTI_EMAIL_ACCOUNT_SETTING)));
    }

    @Test
    public void countryFlagAndChangeOfCountryAndMobile() throws Exception {
        // Static selection is reset so an earlier test's choice cannot carry over.
        CountryAdapter.selected_index = -1;
        // Sign-in's location lookup leaves dial code 965 and country KW.
        MainActivity main = settings("0", "965", "KW");
        ImageView flag = main.findViewById(R.id.flag_img);
        waitFor(() -> { // Picasso batches its replies 200 ms apart on the looper clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return flag.getDrawable() != null;
        });
        // The loaded flag bitmap is compared at one pixel with a fixed colour.
        assertEquals(Color.parseColor("#007A3D"), ((BitmapDrawable) flag.getDrawable()).getBitmap().getPixel(1, 1));

        click(main, R.id.country_view);
        Dialog countries = ShadowDialog.getLatestDialog();
        ListView list = countries.findViewById(R.id.country_list);
        // Lets the list lay out its rows before getChildAt is used.
        idle();
        // Row 1 is picked, and confirming it sets the session calling code to "966", as the next
        // assert checks.
        list.getChildAt(1).findViewById(R.id.check_ind).performClick();
        countries.findViewById(R.id.btn_ok).performClick();
        // A new country leads to the mobile-number change flow.
        Intent change = waitForStarted(main, Forgot_Password_Activity.class);
        assertEquals("966", session().getSimCountryCode().get("CALLING_COUNTRY_NAME"));

        Forgot_Password_Activity forgot = open(Forgot_Password_Activity.class, change);
        assertEquals(string(R.string.Mobile_Number_Change), text(forgot, R.id.header_title));
        // The first two characters of the generated number are dropped before it is typed.
        String newMobile = newMobile().substring(2);
        type(forgot, R.id.edt_mobile_number, newMobile);
        click(forgot, R.id.btn_otp);
        Intent otpIntent = waitForStarted(forgot, OTP_Enter_Activity.class);
        OTP_Enter_Activity otp = open(OTP_Enter_Activity.class, otpIntent);
        // The OTP is not passed in the Intent; the test reads the one the server sent.
        assertFalse(otpIntent.hasExtra("OTP"));
        type(otp, R.id.edt_otp, server.sentOtp(newMobile));
        // Typing the code is enough: the OTP screen finishes without a button press, and the
        // number screen finishes with it.
        waitFor(otp::isFinishing);
        assertTrue(forgot.isFinishing());
        assertEquals(newMobile, session().getParentDetail().getMobile());
        assertEquals(newMobile, account().getString("mobile"));
        // The new number and the new country code are both stored on the server.
        assertEquals("966", account().getString("country_code"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        MainActivity main = settings("0");
        click(main, R.id.feedback_view);
        Feedback_Activity feedback = open(Feedback_Activity.class, waitForStarted(main, Feedback_Activity.class));
        type(feedback, R.id.edt_feedback, "The new tanker is great");
        click(feedback, R.id.btn_send);
        // Sending is asynchronous; the screen finishing and the toast show it went through.
        waitFor(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutAsksThenSignsOutOnTheServerAndOpensSignin() throws Exception {
        MainActivity main = settings("0");
        // Kept before logging out, since logout clears the session user id.
        UserDetailsDTO user = session().getParentDetail();
        click(main, R.id.login_view);
        // The confirmation dialog is reached through FancyAlertDialog's static field.
        press(FancyAlertDialog.dialog, string(R.string.yes));
        waitForStarted(main, Signin_Activity.class);
        assertTrue(main.isFinishing());
        assertNull(session().getParentDetail().getUser_id());
        // The server now refuses the old credentials with "2", so the logout reached it.
        assertEquals("2", api(Constant.UPDATE_PROFILE, "user_id", user.getUser_id(),
                "security_code", user.getSecurity_code()).getString("status"));
    }
}
