/*
 * Callback that receives the view behind each input event.
 */
package com.alsatix.quickgstcalculator.listeners;

import android.view.View;

public interface InputEventListener {
    void onInputBy(View view);
}
