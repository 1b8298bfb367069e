/*
 * Drives the sign-in, sign-up, OTP and password screens end to end under Robolectric, checking
 * each result both on screen and through the server API. Each test builds an activity, types into
 * its fields and clicks. It then waits for the Intent of the next screen and builds that screen
 * from it, so every step hands its Intent to the next. Place replaces the Geocoder so that startIn
 * can supply a GPS fix and one address for that exact point, which is how the country, state and
 * city lookups are covered. The private helpers chain the forgot-password, OTP and new-password
 * screens for reuse, and sendsNothing checks that rejected input starts no request.
 */
package com.meltenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.SessionManager;
import com.meltenex.driver.webservice.Constant;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GettingInTest extends AppTest {

    /** The Geocoder: the address startIn sets, for its fix only. */
    @Implements(Geocoder.class)
    public static class Place {
        /**
         * startIn gives the GPS fix these coordinates, and getFromLocation matches them exactly,
         * so any other point yields no address.
         */
        static final double LAT = 29.3759, LNG = 47.9774;
        /**
         * Static so startIn can set it before the screen, and with it the Geocoder, is created; it
         * holds the address from the latest startIn call.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Uses exact double comparison, which a fix built from these same constants passes.
            // Any other point gets an empty list, never null.
            return latitude == LAT && longitude == LNG ? found : new ArrayList<Address>();
        }
    }

    @Test
    public void signInSavesSessionAndOpensMain() throws Exception {
        String mobile = verifiedDriver("secret1");
        Intent main = signIn(mobile, "secret1");
        // The main screen's Intent carries the signed-in user list under LIST, with this driver
        // first.
        ArrayList<UserDetailsDTO> list = (ArrayList<UserDetailsDTO>) main.getSerializableExtra("LIST");
        assertEquals(mobile, list.get(0).getMobile());
        // The session keeps the same mobile and a security code, which authenticated API calls
        // send along with the user id.
        UserDetailsDTO saved = session().getParentDetail();
        assertEquals(mobile, saved.getMobile());
        assertNotNull(saved.getSecurity_code());
    }

    @Test
    @Config(shadows = Place.class)
    public void signInFindsCountryFromLocation() {
        Signin_Activity signin = startIn(Signin_Activity.class, "KW", "Hawalli", "Salmiya");
        SessionManager session = new SessionManager(signin);
        // The lookup is still running when setup returns, so the test polls the session's city id
        // before reading the other values once.
        waitFor(() -> "4".equals(session.getCountry_state_city().get("city_id")));
        assertEquals("965", session.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
        Map<String, String> ids = session.getCountry_state_city();
        assertEquals("1/2/965", ids.get("country_id") + "/" + ids.get("state_id") + "/" + ids.get("phone_code"));
        // Under the Kuwait address, ten typed digits keep only the first eight, the length the
        // mobile field then allows.
        type(signin, R.id.edtMobileNumber, "1234567890");
        assertEquals("12345678", text(signin, R.id.edtMobileNumber));

        // The session built from the first screen is polled again, so it must see what the second
        // screen writes.
        Signin_Activity india = startIn(Signin_Activity.class, "IN", "Karnataka", "Bengaluru");
        waitFor(() -> "12".equals(session.getCountry_state_city().get("city_id")));
        assertEquals("91", session.getSimCountryCode().get("CALLING_COUNTRY_NAME"));
        // Under India the field allows ten digits, so the eleventh typed digit is dropped.
        type(india, R.id.edtMobileNumber, "12345678901");
        assertEquals("1234567890", text(india, R.id.edtMobileNumber));
    }

    @Test
    public void unverifiedSignInWithLocationOffGoesThroughOtp() throws Exception {
        String mobile = newMobile();
        // Registered through the API only, so the mobile is not yet verified and sign-in must
        // divert to the OTP screen.
        api(Constant.USER_REGISTER, "name", "New " + mobile, "email_id", mobile + "@mail.test",
                "mobile_number", mobile, "password", "secret1", "country_code", "91");
        // No location permission is granted here, so sign-in runs without a country lookup.
        Signin_Activity signin = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        type(signin, R.id.edtMobileNumber, mobile);
        type(signin, R.id.edtPassword, "secret1");
        click(signin, R.id.sign_in_action);
        OTP_Enter_Activity otp = enterOtp(waitForStarted(signin, OTP_Enter_Activity.class));
        // Once the code is accepted, the app returns to sign-in rather than opening the main
        // screen; login status 1 afterwards shows the account now works.
        waitForStarted(otp, Signin_Activity.class);
        assertEquals("1", api(Constant.USER_LOGIN, "user", mobile, "password", "secret1").getString("status"));
    }

    @Test
    @Config(shadows = Place.class)
    public void signUpVerifiesMobileAndAwaitsReview() throws Exception {
        Signup_Activity signup = startIn(Signup_Activity.class, "KW", "Al Asimah", "Kuwait City");
        // The country prefix label fills in only after the location lookup, so it is awaited
        // before any typing.
        waitFor(() -> "+965:".equals(text(signup, R.id.tv_contry)));
        waitFor(() -> { // Picasso's dispatcher batches its results after 200 ms of the looper clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) signup.findViewById(R.id.img_flag)).getDrawable() != null;
        });
        // Two leading characters are dropped, as in the other sign-up test, to fit this country's
        // eight-digit mobile field.
        String mobile = newMobile().substring(2);
        type(signup, R.id.edt_full_name, "Sami " + mobile);
        type(signup, R.id.edt_phone, mobile);
        type(signup, R.id.edt_email, "sami" + mobile);
        // The email underline changes colour as the address is typed: text colour while it has no
        // @ or domain, and accent once it is valid, mixed-case domain included.
        assertEquals(color(R.color.colorText), underline(signup, R.id.v_email));
        type(signup, R.id.edt_email, "sami" + mobile + "@Mail.Example.test");
        assertEquals(color(R.color.colorAccent), underline(signup, R.id.v_email));
        type(signup, R.id.edt_password, "secret1");
        click(signup, R.id.sign_up_action);
        OTP_Enter_Activity otp = enterOtp(waitForStarted(signup, OTP_Enter_Activity.class));
        waitForStarted(otp, UnderProcess_Activity.class);
        // The account is stored with the country code from the location lookup, 965, rather than
        // one typed by the user.
        assertEquals("965", api(Constant.USER_LOGIN, "user", mobile, "password", "secret1")
                .getJSONObject("user").getString("country_code"));

        // The sign-up screen stays live after the OTP flow, so its terms link is tested on the
        // same instance.
        click(signup, R.id.txt_terms);
        waitForStarted(signup, Tearms_And_conditions_Activity.class);
    }

    @Test
    public void wrongOtpColoursLineAndResentCodeWorks() throws Exception {
        String mobile = verifiedDriver("secret1");
        OTP_Enter_Activity screen = Robolectric.buildActivity(OTP_Enter_Activity.class,
                forgotPasswordOtp(new Intent(), mobile)).setup().get();
        EditText otp = screen.findViewById(R.id.edt_otp);
        // The OTP screen has no code of its own to compare with, so a wrong entry can only be
        // caught through the server.
        String first = server.sentOtp(mobile); // the code the SMS brings; the screen gets none
        assertFalse(screen.getIntent().hasExtra("OTP"));
        // Picks a code that cannot match: 1111 if the real one is 0000, otherwise 0000.
        otp.setText(first.equals("0000") ? "1111" : "0000");
        // A hidden progress bar marks the end of the server check, and only then are the tint and
        // toast read.
        waitFor(() -> View.GONE == screen.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(color(R.color.colorText), ViewCompat.getBackgroundTintList(otp).getDefaultColor());
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());

        // Asking for the code again needs a yes on the confirmation dialog. The new code is then
        // read from the server only after that request has finished.
        click(screen, R.id.txt_send_again);
        press(FancyAlertDialog.dialog, string(R.string.yes));
        waitFor(() -> View.GONE == screen.findViewById(R.id.progress_bar).getVisibility());
        otp.setText(server.sentOtp(mobile));
        waitForStarted(screen, New_Password_Activity.class);
    }

    @Test
    public void forgotPasswordSetsNewPasswordForSignIn() throws Exception {
        String mobile = verifiedDriver("secret1");
        Signin_Activity signin = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        click(signin, R.id.txt_forgot_password);
        // Runs forgot-password, OTP and new-password from the sign-in screen while signed out. It
        // ends back at sign-in, where the new password must then work.
        waitForStarted(newPassword(waitForStarted(signin, Forgot_Password_Activity.class), mobile, "fresh12"), Signin_Activity.class);
        assertNotNull(signIn(mobile, "fresh12"));
    }

    @Test
    public void changePasswordFromAccountInfo() throws Exception {
        String mobile = verifiedDriver("secret1");
        signIn(mobile, "secret1");
        Account_Info_Activity account = Robolectric.buildActivity(Account_Info_Activity.class).setup().get();
        click(account, R.id.tv_reset_password);
        // The reset Intent is kept so that a second reset screen can be built from it further
        // down.
        Intent resetIntent = waitForStarted(account, Reset_Password_Activity.class);
        Reset_Password_Activity reset = Robolectric.buildActivity(Reset_Password_Activity.class, resetIntent).setup().get();
        type(reset, R.id.edt_old_password, "secret1");
        type(reset, R.id.edt_new_password, "secret2");
        click(reset, R.id.btn_save);
        waitForStarted(reset, Account_Info_Activity.class);
        assertEquals("1", api(Constant.USER_LOGIN, "user", mobile, "password", "secret2").getString("status"));

        Reset_Password_Activity again = Robolectric.buildActivity(Reset_Password_Activity.class, resetIntent).setup().get();
        click(again, R.id.tv_forgot_password);
        // The forgot-password flow here runs with the session language set to 1. Started from a
        // signed-in reset screen, it returns to account info rather than to sign-in.
        session().language("1");
        waitForStarted(newPassword(waitForStarted(again, Forgot_Password_Activity.class), mobile, "secret3"), Account_Info_Activity.class);
        assertEquals("1", api(Constant.USER_LOGIN, "user", mobile, "password", "secret3").getString("status"));
    }

    @Test
    public void signInInputChecksSendNothing() {
        Signin_Activity signin = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        // Each pair fails one check: nine digits flag the mobile underline, then an empty password
        // flags the password underline.
        type(signin, R.id.edtMobileNumber, "123456789");
        type(signin, R.id.edtPassword, "secret1");
        sendsNothing(signin, R.id.sign_in_action, R.id.v_mob);
        type(signin, R.id.edtMobileNumber, "1234567890");
        type(signin, R.id.edtPassword, "");
        sendsNothing(signin, R.id.sign_in_action, R.id.v_pass);
    }

    @Test
    public void refusedSignInToastsServerMessage() throws Exception {
        String mobile = verifiedDriver("secret1");
        // The refusal text is read from the server first, so the test expects whatever message the
        // server gives for a wrong password.
        String refusal = api(Constant.USER_LOGIN, "user", mobile, "password", "wrong12").getString("message");
        Signin_Activity signin = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        type(signin, R.id.edtMobileNumber, mobile);
        type(signin, R.id.edtPassword, "wrong12");
        click(signin, R.id.sign_in_action);
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpFieldChecksSendNothing() {
        Signup_Activity signup = Robolectric.buildActivity(Signup_Activity.class).setup().get();
        // Each row breaks exactly one field, in order: empty name, five-digit mobile, email
        // without @ and a three-letter password.
        String[][] cases = {
                {"", "1234567890", "sami@mail.test", "secret1"},
                {"Sami", "12345", "sami@mail.test", "secret1"},
                {"Sami", "1234567890", "sami.mail.test", "secret1"},
                {"Sami", "1234567890", "sami@mail.test", "abc"}};
        // Parallel to cases: the underline of the field that row breaks.
        int[] underlines = {R.id.v_name, R.id.v_mob, R.id.v_email, R.id.v_pass};
        for (int i = 0; i < cases.length; i++) {
            type(signup, R.id.edt_full_name, cases[i][0]);
            type(signup, R.id.edt_phone, cases[i][1]);
            type(signup, R.id.edt_email, cases[i][2]);
            type(signup, R.id.edt_password, cases[i][3]);
            sendsNothing(signup, R.id.sign_up_action, underlines[i]);
        }
        // Only the name is left from the last row; the other three fields are made valid, so the
        // click now proceeds to OTP.
        String mobile = newMobile().substring(2); // location off: the default country's 8 digits
        type(signup, R.id.edt_phone, mobile);
        type(signup, R.id.edt_email, "sami" + mobile + "@mail.test");
        type(signup, R.id.edt_password, "secret1");
        click(signup, R.id.sign_up_action);
        waitForStarted(signup, OTP_Enter_Activity.class);
    }

    @Test
    public void newPasswordMustBeLongAndRepeated() {
        // Only the mobile extra is supplied. Both checks below fail before any request, so the
        // value is never looked up.
        New_Password_Activity reset = Robolectric.buildActivity(New_Password_Activity.class,
                new Intent().putExtra("mobile_number", "0000000000")).setup().get();
        // Three letters fail the length check on the new-password underline; then two long but
        // different passwords fail the match check on the other underline.
        type(reset, R.id.edt_new_password, "abc");
        type(reset, R.id.edt_retype_password, "abc");
        sendsNothing(reset, R.id.btn_save, R.id.v_n_pass);
        type(reset, R.id.edt_new_password, "secret1");
        type(reset, R.id.edt_retype_password, "secret2");
        sendsNothing(reset, R.id.btn_save, R.id.v_o_pass);
    }

    /** Starts the screen with location granted, a GPS fix at Place's point and the Geocoder's address there. */
    private static <T extends Activity> T startIn(Class<T> screen, String country, String state, String city) {
        ActivityController<T> controller = Robolectric.buildActivity(screen);
        // All of this is set before setup(), so it already exists when the screen first runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // controller.get() returns the activity before it is created, which is enough to reach its
        // LocationManager.
        LocationManager locations = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Place.LAT);
        fix.setLongitude(Place.LNG);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, city + ", " + state);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryCode(country);
        // Place returns this single address only for the fix set above.
        Place.found = Collections.singletonList(address);
        return controller.setup().get();
    }

    /** Asks for a password-reset code on the forgot-password screen; returns the Intent of the OTP screen. */
    private static Intent forgotPasswordOtp(Intent forgot, String mobile) {
        Forgot_Password_Activity screen = Robolectric.buildActivity(Forgot_Password_Activity.class, forgot).setup().get();
        type(screen, R.id.edt_mobile_number, mobile);
        click(screen, R.id.btn_otp);
        // The returned Intent still carries the mobile_number extra that enterOtp reads.
        return waitForStarted(screen, OTP_Enter_Activity.class);
    }

    /** From the forgot-password screen through its OTP to the new-password screen, which saves the password. */
    private static New_Password_Activity newPassword(Intent forgot, String mobile, String password) {
        OTP_Enter_Activity otp = enterOtp(forgotPasswordOtp(forgot, mobile));
        New_Password_Activity reset = Robolectric.buildActivity(New_Password_Activity.class,
                waitForStarted(otp, New_Password_Activity.class)).setup().get();
        type(reset, R.id.edt_new_password, password);
        type(reset, R.id.edt_retype_password, password);
        click(reset, R.id.btn_save);
        // Returns the reset screen after save is clicked, so callers can wait on it for the screen
        // it opens next.
        return reset;
    }

    /** Opens the OTP screen and types the code the server sent. */
    private static OTP_Enter_Activity enterOtp(Intent intent) {
        OTP_Enter_Activity screen = Robolectric.buildActivity(OTP_Enter_Activity.class, intent).setup().get();
        // Reads the mobile from the Intent's mobile_number extra, so the Intent must carry it; the
        // code is the one the server records as sent.
        type(screen, R.id.edt_otp, server.sentOtp(intent.getStringExtra("mobile_number")));
        return screen;
    }

    /** Clicks the button: its underline shows the text colour and no request starts. */
    private static void sendsNothing(Activity activity, int button, int underline) {
        click(activity, button);
        // The progress bar still being GONE right after the click is taken as proof that no
        // request started.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(color(R.color.colorText), underline(activity, underline));
    }

    /**
     * The underline views have a ColorDrawable background, whose colour is compared with colour
     * resources.
     */
    private static int underline(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }


    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }
}
