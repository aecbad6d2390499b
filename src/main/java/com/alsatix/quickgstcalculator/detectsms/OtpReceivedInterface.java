/*
 * Callback contract that reports either a received one-time code or a timeout.
 */
package com.alsatix.quickgstcalculator.detectsms;

public interface OtpReceivedInterface {
    public void onOtpReceived(String otp);
    public void onOtpTimeout();
}
