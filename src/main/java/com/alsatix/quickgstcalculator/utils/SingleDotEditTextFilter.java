/*
 * Lets at most one "." into the text.
 */
package com.alsatix.quickgstcalculator.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class SingleDotEditTextFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit: the part before dstart, the replacement,
        // then the part after dend.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        // Equal first and last indexes mean zero or one dot; null accepts the edit and an empty
        // string rejects it.
        return result.indexOf('.') == result.lastIndexOf('.') ? null : "";
    }
}
