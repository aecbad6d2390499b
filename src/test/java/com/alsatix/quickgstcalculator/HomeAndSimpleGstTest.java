/*
 * Robolectric tests of MainActivity: the home tiles open their screens and return home, a store
 * tile opens a store page, and the Simple GST screen computes, shares, clears and enforces limits.
 * setUp builds a fresh activity for each test. Tests drive it by clicking views by id and idle the
 * main looper after each click, so posted work and fragment transactions finish before assertions
 * read text, visibility and the status bar color.
 */
package com.alsatix.quickgstcalculator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alsatix.quickgstcalculator.combinedGST.CombinedGSTCalculator;
import com.alsatix.quickgstcalculator.main_fragment.HSNFinderFragment;
import com.alsatix.quickgstcalculator.main_fragment.SimpleGSTFragment;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAndSimpleGstTest {
    MainActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    View v(int id) {
        return a.findViewById(id);
    }

    String t(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Idles after every click, not once at the end, so each key press sees the focus and text the
     * previous one left.
     */
    void click(int... ids) {
        for (int id : ids) {
            v(id).performClick();
            shadowOf(getMainLooper()).idle();
        }
    }

    void assertHome() {
        // Idles first so a back press's fragment pop has run; home means the container is visible,
        // fragment_view is empty and the status bar is price_black again.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, v(R.id.home_container).getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fragment_view));
        assertEquals(ContextCompat.getColor(a, R.color.price_black), a.getWindow().getStatusBarColor());
    }

    @Test
    public void tilesOpenScreensAndBackReturnsHome() {
        // Each row pairs a tile id with the status bar color its screen must set; rows line up
        // with screens by index.
        int[][] tiles = {{R.id.simple_gst_container, R.color.theme_simple_gst_dark},
                {R.id.combined_gst_container, R.color.theme_combined_gst_dark}, {R.id.hsn_container, R.color.theme_hsn_dark}};
        Class<?>[] screens = {SimpleGSTFragment.class, CombinedGSTCalculator.class, HSNFinderFragment.class};
        for (int i = 0; i < 3; i++) {
            // how 0 leaves by the system back press, how 1 by the first view in the fragment whose
            // text contains Back, matched case-insensitively; each tile is tried both ways.
            for (int how = 0; how < 2; how++) {
                click(tiles[i][0]);
                assertEquals(View.GONE, v(R.id.home_container).getVisibility());
                assertEquals(screens[i], a.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getClass());
                assertEquals(ContextCompat.getColor(a, tiles[i][1]), a.getWindow().getStatusBarColor());
                if (how == 0) {
                    a.onBackPressed();
                } else {
                    ArrayList<View> back = new ArrayList<>();
                    v(R.id.fragment_view).findViewsWithText(back, "Back", View.FIND_VIEWS_WITH_TEXT);
                    back.get(0).performClick();
                }
                assertHome();
            }
        }
    }

    @Test
    public void dukaanTileOpensStorePage() {
        click(R.id.dukaan_container);
        // The first tap starts a VIEW intent for the store app's market URI.
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dukaan.app", market.getDataString());

        // No store app: the web page instead.
        String web = "https://play.google.com/store/apps/details?id=com.dukaan.app";
        // A browser is registered only for the web URL and checkActivities is turned on, so the
        // market intent cannot resolve and the second tap must open the web page instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(a.getApplication()).checkActivities(true);
        click(R.id.dukaan_container);
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void simpleGstAddsRemovesSharesAndClears() {
        // Clicking amount_et first gives the keypad that field; the keys type 1000 and
        // button_plus_18 applies 18%.
        click(R.id.simple_gst_container, R.id.amount_et, R.id.button_1, R.id.button_0, R.id.button_0, R.id.button_0,
                R.id.button_plus_18);
        // Adding 18% to 1000 gives GST 180 and total 1180; IGST carries the full 18% and 180,
        // while CGST and SGST take half each, 9% and 90.
        assertEquals("1000|18|₹1000.00|₹180.00|₹1180.00|18.00%|₹180.00|9.00%|₹90.00|9.00%|₹90.00", String.join("|",
                t(R.id.amount_et), t(R.id.gst_et), t(R.id.net_amount_tv), t(R.id.gst_amount_tv), t(R.id.total_amount_tv),
                t(R.id.igst_rate), t(R.id.igst_amount), t(R.id.cgst_rate), t(R.id.cgst_amount),
                t(R.id.sgst_rate), t(R.id.sgst_amount)));

        click(R.id.shareResultsTV);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text lists the inputs, the three totals and the split amounts, with blank
        // lines between groups and no rates for the split.
        assertEquals("Amount = 1000\nGST Rate = 18\n\nNet Amount = ₹1000.00\nGST Amount = ₹180.00\n"
                + "Total Amount = ₹1180.00\n\nIGST Amount = ₹180.00\nCGST Amount = ₹90.00\nSGST Amount = ₹90.00",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Removing 18% treats 1000 as the tax-inclusive total: 1000 / 1.18 = 847.457..., shown as
        // 847.46, and 847.46 - 1000 = -152.54; the remove radio button is checked to match.
        click(R.id.button_minus_18);
        assertEquals("₹847.46 -₹152.54", t(R.id.total_amount_tv) + " " + t(R.id.gst_amount_tv));
        assertTrue(((RadioButton) v(R.id.radio_remove_gst)).isChecked());
        assertEquals("-18", t(R.id.gst_et));
        // Four backspaces empty the four-digit amount, while the rate stays -18.
        click(R.id.button_backspace, R.id.button_backspace, R.id.button_backspace, R.id.button_backspace);
        assertEquals("|-18", t(R.id.amount_et) + "|" + t(R.id.gst_et));
        click(R.id.radio_add_gst);
        // Switching back to add makes the rate positive, now printed with one decimal place.
        assertEquals("18.0", t(R.id.gst_et));

        click(R.id.button_ac);
        // AC empties both fields and the total.
        assertEquals("||", t(R.id.amount_et) + "|" + t(R.id.gst_et) + "|" + t(R.id.total_amount_tv));
    }

    @Test
    public void simpleGstRefusesAmountAndRateOutOfRange() {
        click(R.id.simple_gst_container, R.id.amount_et, R.id.button_1);
        // A 1 and nine 0 keys would make 1000000000; the assertion shows the last 0 refused,
        // leaving 100000000.
        for (int i = 0; i < 9; i++) click(R.id.button_0);
        assertEquals("100000000", t(R.id.amount_et));
        // Typing 1001 as the rate: the final 1 is refused, leaving 100.
        click(R.id.gst_et, R.id.button_1, R.id.button_0, R.id.button_0, R.id.button_1);
        assertEquals("100", t(R.id.gst_et));
        // At 100% the total is twice the amount: 100000000 × 2 = 200000000.
        assertEquals("₹200000000.00", t(R.id.total_amount_tv));
    }
}
