/*
 * Unit-checks MinMaxEditTextFilter and SingleDotEditTextFilter by calling filter directly, with no
 * EditText involved.
 */
package com.alsatix.quickgstcalculator.utils;

import static org.junit.Assert.*;

import android.text.InputFilter;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    /** What the filter makes of typing at the end of dest (null: taken as typed, "": refused). */
    static CharSequence type(InputFilter filter, String dest, String typed) {
        // The whole typed string is the source, and dest's start and end are both its length. That
        // makes it an insertion at the end with nothing replaced.
        return filter.filter(typed, 0, typed.length(), new SpannedString(dest), dest.length(), dest.length());
    }

    @Test
    public void minMaxLetsNumbersInTheMakingThroughAndRefusesTheRest() {
        InputFilter rate = new MinMaxEditTextFilter("-100", "100");
        assertNull(type(rate, "", "-"));
        assertNull(type(rate, "-", "."));
        // "-", "-." and "12." are numbers still being typed, so they pass. "-100" sits exactly on
        // the lower bound.
        assertNull(type(rate, "12", "."));
        assertNull(type(rate, "-10", "0"));
        // A deletion, where an empty source replaces the "5", is accepted.
        assertNull(rate.filter("", 0, 0, new SpannedString("5"), 0, 1));
        assertEquals("", type(rate, "-10", "1"));
        // "-101" is below -100, and "1x" is not a number, so both are refused.
        assertEquals("", type(rate, "1", "x"));
    }

    @Test
    public void singleDotRefusesASecondDot() {
        InputFilter dot = new SingleDotEditTextFilter();
        assertNull(type(dot, "12", "."));
        // The dot passes in "12" but is refused in "1.2", which already has one.
        assertEquals("", type(dot, "1.2", "."));
    }
}
