/*
 * Refuses an edit whose resulting text is a number outside [min, max]. Text on its way to a
 * number ("", "-", ".") is let through.
 */
package com.alsatix.quickgstcalculator.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class MinMaxEditTextFilter implements InputFilter {

    private final double min;
    private final double max;

    public MinMaxEditTextFilter(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.matches("-?\\.?")) {
            return null;
        }
        try {
            double value = Double.parseDouble(result);
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
