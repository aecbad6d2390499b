/*
 * Full-screen, non-cancelable loader dialog: the popup_progress layout in a FullscreenLoader
 * window, like FullscreenNoInternetDialog.
 */
package com.alsatix.quickgstcalculator.utils;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alsatix.quickgstcalculator.R;

public class FullscreenProgressDialog extends Dialog {

    public FullscreenProgressDialog(@NonNull Context context) {
        super(context, R.style.FullscreenLoader);
        setCancelable(false);
        setContentView(R.layout.popup_progress);
    }
}
