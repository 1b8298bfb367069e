/*
 * Holds app-wide settings for the driver's web service: a base URL, relative endpoint paths,
 * preference and key names, and social links. It also provides static helpers for date conversion
 * and for one shared progress dialog. Callers join a path to the base with getMethodUrl before
 * each request. The two dialog helpers share the static progressDialog field, so
 * showProgressDialog and cancelDialog work as a pair: a second show before a cancel does nothing.
 */
package com.meltenex.driver.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constant {

    public static  String CALL_TO_OWNER="000000000";
    /**
     * Read once when the class loads: the driver.api.url system property wins, and the built-in
     * address is used only when that property is unset. The value ends with a slash, so endpoint
     * paths are appended with no separator.
     */
    public static final String MAIN_URL=System.getProperty("driver.api.url", "https://driverapi.example/index.php/");
    public static final String SHARED_PREF = "water_tank_driver_firebase";
    public static  String LOCAL_DATE_FORMATE="yyyy-MM-dd HH:mm:ss";
    /**
     * Plain concatenation with no slash handling, so getMethodUrl(USER_LOGIN) gives MAIN_URL
     * followed directly by User/userLoginOne. A null method appends the text null.
     */
    public static String getMethodUrl(String method){
        return  MAIN_URL+method;


    }


    /**
     * Shared by showProgressDialog and cancelDialog, where null means no dialog is held.
     */
    public static ProgressDialog progressDialog = null;

    // Endpoint paths, relative to MAIN_URL
    public static String GET_STATE_CITY ="Watertank/getCityList" ;
    public static String GET_STATE_CITY_NEW="Watertank/getCountryList" ;
    public static String USER_SEND_OTP ="User/sendOtpOne" ;
    public static String RESEND_OTP ="User/sendOtpOne" ;
    public static String VERIFY_OTP ="User/otpVerificationOne" ;

    public static String FORGOT_PASSWORD ="User/sendOtpForgotOne" ;
    public static String NEW_PASSWORD ="User/forgotPasswordOne" ;
    public static String USER_REGISTER ="User/userRegisterOne" ;
    public static String USER_LOGIN ="User/userLoginOne" ;
    public static String LOGOUT ="User/userLogout" ;
    public static String UPDATE_PROFILE ="User/updateProfileOne" ;
    public static String GENERAL_SETTING ="User/generalSetting" ;
    public static String SUPPORT_SETTING ="Setting/supportSetting" ;
    public static String SOCIAL_SETTING ="Setting/socialSetting" ;
    public static String REFILL_CENTER ="User/getAllRefillCenter" ;
    public static String ACCEPT_REQUEST="Watertank/acceptRequest";
    public static String COMPLETE_REQUEST="Watertank/completeRequest";
    public static String UPDATE_DRIVER_LOCATION="user/updateDriverLocation";
    public static String GET_NOTIFICATION="Watertank/getNotification";
    public static String FEEDBACK_API="Watertank/sendFeedback";
    public static String GET_REQUEST_DETAILS="Watertank/getRequestDetail";
    public static String REQUEST_HISTORY="Watertank/requestHistory";
    public static String REQUEST_HISTORY_NEW="Watertank/requestHistoryDriver";

    public static String GET_SERVICE_AREA="Watertank/getServiceArea";
    public static String NOTI_EMAIL_ACCOUNT_SETTING="User/accountSetting";
    public static String CHANGE_DRIVER_STATUS="user/changeDriverStatus";
    public static String CHANGE_PASSWORD="User/changePassword";
    public static String GET_USER_CURRENT_STATUS="User/userAuth";

    public static String FACEBOOK_URL="https://www.facebook.com/";
    public static String INSTAGRAM_URL="http://instagram.com/";
    public static String TWITTER_URL="https://twitter.com/";

    public static final String SERVICE_AREA="service_area_new";
    public static final String FILLING_STATION_NEW="filling_station_new";
    public static final String SEND_ARRIVED_NOTIFICATION="Setting/sendArrivedNotification";

    /**
     * Parses inputText with inputDateFormat and reformats it with outputDateFormat, using the
     * default locale and time zone for both. For example, input pattern yyyy-MM-dd HH:mm:ss with
     * output pattern HH:mm turns a stamp ending in 14:05:00 into 14:05. Any failure, including a
     * null text or pattern, ends in the catch.
     */
    public static  String converDateFormate(String inputText ,String inputDateFormat ,String outputDateFormat ,Activity activity) {

        String formateDate = "";

        try {

            Date date;


            DateFormat inFormat = new SimpleDateFormat(inputDateFormat);

            DateFormat outFormat = new SimpleDateFormat(outputDateFormat);


             date = inFormat.parse(inputText);

            formateDate = outFormat.format(date);


        } catch (Exception e) {
            // unparseable input yields an empty string
        }

        return formateDate;
    }

    /**
     * Unlike converDateFormate, this returns null when parsing fails, so callers must check the
     * result. The parsed value is also printed to standard output.
     */
    public static Date converStringToDate(String str ,String dataFormate){
        SimpleDateFormat formatter = new SimpleDateFormat(dataFormate);
        Date date = null;
        try {
            try {
                date = formatter.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            System.out.println(date);
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        return date;
    }



    public static void showProgressDialog(Context context ,String alertMsg ){

        // While a dialog is already held, the call is ignored, so the showing dialog keeps its old
        // message rather than taking alertMsg.
        if(progressDialog==null){
            // The context must be able to host a window, such as an Activity, and the dialog keeps
            // a reference to it until cancelDialog runs.
            progressDialog= new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(alertMsg);

            // Back presses and outside taps do not close it, so cancelDialog is the way to close
            // it here.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

    }
    public static void cancelDialog()
    {
        // Only a showing dialog is cancelled, but the field is reset to null either way, so the
        // next showProgressDialog builds a fresh dialog and the old context is let go.
        if (progressDialog != null && progressDialog.isShowing())
        {
            // cancel also fires any cancel listener set on the dialog, which dismiss alone would
            // not.
            progressDialog.cancel();
            progressDialog.dismiss();


        }
        progressDialog = null;

    }
}
