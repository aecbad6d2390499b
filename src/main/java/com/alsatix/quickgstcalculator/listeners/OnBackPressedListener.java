/*
 * Callback invoked for a back press that answers with a boolean.
 */
package com.alsatix.quickgstcalculator.listeners;

public interface OnBackPressedListener {
    public boolean onBackPressed();
}
