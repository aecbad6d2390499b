/*
 * Callback contract for OTP entry: any edit, and a finished code.
 */
package com.alsatix.quickgstcalculator.otpview;

public interface OTPListener {
    void onInteractionListener();
    void onOTPComplete(String otp);
}
