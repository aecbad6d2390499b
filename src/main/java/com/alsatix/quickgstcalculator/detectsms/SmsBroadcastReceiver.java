/*
 * Receives the SMS Retriever broadcast: on success it hands the first 4-digit number in the
 * message to the listener as the OTP, on timeout it tells the listener so.
 */
package com.alsatix.quickgstcalculator.detectsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    private static final Pattern OTP_PATTERN = Pattern.compile("\\b\\d{4}\\b");
    private OtpReceivedInterface otpReceiveInterface;

    public void setOnOtpListeners(OtpReceivedInterface otpReceiveInterface) {
        this.otpReceiveInterface = otpReceiveInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                Matcher matcher = OTP_PATTERN.matcher(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, ""));
                if (matcher.find()) {
                    otpReceiveInterface.onOtpReceived(matcher.group());
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpReceiveInterface.onOtpTimeout();
                break;
        }
    }
}
