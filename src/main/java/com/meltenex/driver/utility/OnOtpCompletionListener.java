package com.meltenex.driver.utility;

/**
 * Told by OtpView when every digit of the code has been typed.
 */
public interface OnOtpCompletionListener {

    void onOtpCompleted(String otp);
}
