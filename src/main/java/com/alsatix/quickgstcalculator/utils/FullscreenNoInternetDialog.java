/*
 * Full-screen, non-cancelable dialog that shows the popup_no_internet layout over a transparent,
 * centred window.
 */
package com.alsatix.quickgstcalculator.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alsatix.quickgstcalculator.R;

import java.util.Objects;

public class FullscreenNoInternetDialog extends Dialog {

    public FullscreenNoInternetDialog(@NonNull Context context) {
        super(context, R.style.FullscreenLoader);
        // Gravity is set to CENTER and the background is made transparent, so only the inflated
        // layout is visible over the screen behind.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(getWindow()).getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTitle(null);
        // With cancelable false, back presses and outside touches do not dismiss the dialog; the
        // owning code has to call dismiss itself.
        setCancelable(false);
        setOnCancelListener(null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout is inflated with no parent, so its size comes from the MATCH_PARENT params
        // passed to addContentView.
        View mContentView = getLayoutInflater().inflate(R.layout.popup_no_internet, null,false);
        addContentView(mContentView,params);
    }
}
