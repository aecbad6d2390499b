/*
 * The OTP entry: an EditText that takes the 4 OTP digits. Each change is reported to the
 * OTPListener, and once all 4 digits are in, onOTPComplete gets them.
 */
package com.alsatix.quickgstcalculator.otpview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The listener is notified only after setOtpListener; edits made before that, including setOTP
 * calls, reach nobody.
 */
public class OtpTextView extends AppCompatEditText {

    private static final int OTP_LENGTH = 4;
    private OTPListener otpListener;

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The length filter cuts any inserted text to fit 4 characters, so afterTextChanged can
        // see length 4 but never more.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpListener == null) return;
                // Every edit, deletions included, reports interaction before the length check.
                otpListener.onInteractionListener();
                // Completion fires each time the text reaches exactly 4 characters, so changing a
                // digit inside a full code fires it again.
                if (s.length() == OTP_LENGTH) {
                    otpListener.onOTPComplete(s.toString());
                }
            }
        });
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    public String getOTP() {
        return String.valueOf(getText());
    }

    public void setOTP(String otp) {
        // setText runs the watcher above, so passing a 4-character value calls onOTPComplete at
        // once.
        setText(otp);
    }

    public void requestFocusOTP() {
        requestFocus();
    }
}
