/*
 * Exercises the combined GST calculator screen of MainActivity by clicking its key views one by
 * one. After each sequence it reads back the main input, the rows that the calculation list's
 * adapter binds, the GST box fragment and the keyboard calculator's history. setUp opens the
 * screen through combined_gst_container before every test. click idles the main looper after each
 * press, so posted work is done before the next key. CommonConstant keeps rates and flags in
 * statics that outlive a test, so resetStatics restores the defaults (3, 5, 12, 18, 28 and four
 * decimals) that every expectation here assumes.
 */
package com.alsatix.quickgstcalculator.combinedGST;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.main_fragment.CombinedGSTFragment;
import com.alsatix.quickgstcalculator.utils.CommonConstant;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CombinedGstTest {
    /**
     * The separator row the adapter binds between the operand rows and the "=" total row.
     */
    static final String BREAK = "------------------------";
    MainActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.combined_gst_container);
    }

    @After
    public void resetStatics() {
        CommonConstant.CAN_SHOW_GST_BOX = false;
        CommonConstant.SAVE_THE_NUMBER = false;
        CommonConstant.DECIMAL_COUNTS = 4;
        CommonConstant.RATE_1 = "3";
        CommonConstant.RATE_2 = "5";
        CommonConstant.RATE_3 = "12";
        CommonConstant.RATE_4 = "18";
        CommonConstant.RATE_5 = "28";
    }

    void click(int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            // Idling after every press, not only once at the end, keeps key order intact when a
            // key's handling is posted to the looper.
            shadowOf(getMainLooper()).idle();
        }
    }

    String main() {
        return ((TextView) a.findViewById(R.id.main_input)).getText().toString();
    }

    /** The texts of the calculation list's rows, as its adapter binds them. */
    List<String> rows() {
        RecyclerView list = a.findViewById(R.id.calculation_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh holder of view type 0 instead of reading
            // on-screen children, so rows that are scrolled away or not yet laid out still count.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(R.id.text_view)).getText().toString());
        }
        return texts;
    }

    List<String> last(int n) {
        List<String> rows = rows();
        // Fails when there are fewer than n rows, since subList would get a negative start.
        return rows.subList(rows.size() - n, rows.size());
    }

    @Test
    public void arithmeticAndEditingKeys() {
        click(R.id.ccin_1, R.id.ccin_0, R.id.ccin_0, R.id.ccin_plus, R.id.ccin_5, R.id.ccin_0, R.id.ccin_equals);
        // Trace for 100 + 50 =: a blank first row, the first operand behind three spaces, each
        // later operand behind its operator and two spaces, then the break and the total.
        assertEquals(List.of(" ", "   100", "+  50", BREAK, "=  150"), rows());
        assertEquals("150", main());
        click(R.id.ccin_minus, R.id.ccin_3, R.id.ccin_0, R.id.ccin_equals);
        assertEquals("120", main());
        click(R.id.ccin_multiply, R.id.ccin_2, R.id.ccin_equals);
        assertEquals("240", main());
        click(R.id.ccin_divide, R.id.ccin_9, R.id.ccin_equals);
        // 240 ÷ 9 = 26.666…, shown with four decimals (DECIMAL_COUNTS) as 26.6667.
        assertEquals(List.of("\u00F7  9", BREAK, "=  26.6667"), last(3));

        click(R.id.ccin_1, R.id.ccin_2, R.id.ccin_00, R.id.ccin_dot, R.id.ccin_5);
        assertEquals("1200.5", main());
        // The second dot is refused because 1200.5 already has one. If it were taken, three
        // backspaces would leave 1200 instead of 120.
        click(R.id.ccin_dot, R.id.ccin_backspace, R.id.ccin_backspace, R.id.ccin_backspace);
        assertEquals("120", main());
        click(R.id.ccin_plus, R.id.ccin_1, R.id.ccin_8, R.id.ccin_dot, R.id.ccin_6, R.id.ccin_4, R.id.ccin_backspace, R.id.ccin_9);
        assertEquals("18.69", main());
        click(R.id.ccin_equals);
        // 120 + 18.69 = 138.69. A fractional result keeps all four decimals, while the whole 150
        // earlier showed none.
        assertEquals("138.6900", main());
        click(R.id.ccin_5, R.id.ccin_6, R.id.ccin_divide, R.id.ccin_0, R.id.ccin_dot, R.id.ccin_0, R.id.ccin_equals);
        // Dividing 56 by a zero typed as 0.0 leaves 0 on the main input, whether the sum is
        // finished with = or with %.
        assertEquals("0", main());
        click(R.id.ccin_5, R.id.ccin_6, R.id.ccin_divide, R.id.ccin_0, R.id.ccin_dot, R.id.ccin_0, R.id.ccin_modulus);
        assertEquals("0", main());
        click(R.id.ccin_reset);
        assertEquals(0, rows().size());
        assertEquals("0", main());
    }

    @Test
    public void percentKey() {
        click(R.id.ccin_2, R.id.ccin_00, R.id.ccin_plus, R.id.ccin_1, R.id.ccin_0, R.id.ccin_modulus);
        // With a pending addition, % turns 10 into 10% of 200, which is 20. The total is 220.
        assertEquals(List.of("+  20", BREAK, "=  220"), last(3));
        assertEquals("220", main());
        click(R.id.ccin_5, R.id.ccin_0, R.id.ccin_modulus);
        // With no pending operator, 50 % is 50 / 100. The text is parsed so the check does not
        // depend on trailing zeros.
        assertEquals(0.5, Double.parseDouble(main()), 0);
        click(R.id.ccin_6, R.id.ccin_4, R.id.ccin_modulus, R.id.ccin_5);
        // A digit typed after % starts a new number instead of extending 64.
        assertEquals("5", main());
    }

    @Test
    public void gstKeysWithDefaultAndSavedRates() {
        int[] keys = {R.id.ccin_1p, R.id.ccin_2p, R.id.ccin_3p, R.id.ccin_4p, R.id.ccin_5p,
                R.id.ccin__1p, R.id.ccin__2p, R.id.ccin__3p, R.id.ccin__4p, R.id.ccin__5p};
        StringBuilder labels = new StringBuilder();
        for (int key : keys) labels.append(((TextView) a.findViewById(key)).getText()).append(' ');
        // Each of the ten keys is labelled from CommonConstant's five rates, as +rate% and -rate%.
        assertEquals("+3% +5% +12% +18% +28% -3% -5% -12% -18% -28% ", labels.toString());

        click(R.id.ccin_1, R.id.ccin_00, R.id.ccin_0, R.id.ccin_4p);
        // +18% on 1000 adds 1000 × 0.18 = 180, giving 1180.
        assertEquals(List.of(" ", "   1000", "+  180", BREAK, "=  1180"), rows());
        click(R.id.ccin_1, R.id.ccin_00, R.id.ccin_0, R.id.ccin__4p);
        // -18% takes out the GST included in 1000: 1000 / 1.18 = 847.4576, so 152.5424 is removed.
        assertEquals(List.of("   1000", "-  152.5424", BREAK, "=  847.4576"), last(4));
        assertEquals("847.4576", main());

        // commit writes synchronously, so the new rate is stored before the screen is left and
        // opened again, which is when it is read.
        a.getSharedPreferences().edit().putString(CommonConstant.RATE_2S, "20").commit();
        a.onBackPressed();
        click(R.id.combined_gst_container);
        assertEquals("-20%", ((TextView) a.findViewById(R.id.ccin__2p)).getText().toString());
        click(R.id.ccin_1, R.id.ccin_00, R.id.ccin_0, R.id.ccin_2p);
        // The saved rate 20 now drives the second key: 1000 + 20% = 1200.
        assertEquals("1200", main());
    }

    @Test
    public void memoryGrandTotalAndReset() {
        click(R.id.ccin_1, R.id.ccin_00, R.id.ccin_plus, R.id.ccin_5, R.id.ccin_0, R.id.ccin_mp);
        // M+ first finishes the pending 100 + 50, then adds 150 to memory.
        assertEquals("=  150", last(1).get(0));
        click(R.id.ccin_multiply, R.id.ccin_2, R.id.ccin_equals, R.id.ccin_mm, R.id.ccin_mr);
        // 150 × 2 = 300, and M− takes it from memory: 150 − 300 = −150.
        assertEquals("-150", main());
        click(R.id.ccin_gt);
        // GT sums the finished results, 150 + 300 = 450.
        assertEquals("450", main());
        click(R.id.ccin_reset, R.id.ccin_mr);
        assertEquals("0", main());
        assertEquals(0, rows().size());
        click(R.id.ccin_2, R.id.ccin_0, R.id.ccin_plus, R.id.ccin_3, R.id.ccin_0, R.id.ccin_equals, R.id.ccin_gt);
        // Reset also clears the grand total, so only 20 + 30 = 50 counts.
        assertEquals("50", main());
        click(R.id.ccin_7);
        // A digit after GT starts a new entry.
        assertEquals("7", main());
    }

    @Test
    public void gstBoxShowsAndSharesWhileOn() {
        // The menu item switches the box on, shows a toast and stores KEY_SHOW_GST_BOX.
        click(R.id.show_gst_box_menu);
        assertEquals("GST Calculation Box is active now.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.getSharedPreferences().getBoolean(CommonConstant.KEY_SHOW_GST_BOX, false));

        click(R.id.ccin_1, R.id.ccin_00, R.id.ccin_0, R.id.ccin_4p);
        GSTCalculationBox box = (GSTCalculationBox) a.getSupportFragmentManager().findFragmentByTag("GST Calculation");
        // Field order follows BOX_IDS. CGST and SGST each get half the rate and half the amount:
        // 9% and 90.
        assertEquals("1000 180 1180 18% 180 9% 90 9% 90", boxText(box));
        box.getView().findViewById(R.id.shareResultsTV).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Share starts a chooser that wraps an ACTION_SEND carrying the summary text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Amount = 1000\nGST Rate = 18%\n\nNet Amount = 1000\nGST Amount = 180\nTotal Amount = 1180\n\n"
                + "IGST Amount = 180\nCGST Amount = 90\nSGST Amount = 90", send.getStringExtra(Intent.EXTRA_TEXT));
        box.dismiss();

        click(R.id.ccin_1, R.id.ccin_00, R.id.ccin_0, R.id.ccin__4p);
        box = (GSTCalculationBox) a.getSupportFragmentManager().findFragmentByTag("GST Calculation");
        // For the minus key, the net is the amount with GST taken out, and the total is the 1000
        // that was typed.
        assertEquals("847.4576 152.5424 1000 18% 152.5424 9% 76.2712 9% 76.2712", boxText(box));
        box.dismiss();

        click(R.id.ccin_1, R.id.ccin_2, R.id.ccin_3, R.id.ccin_4, R.id.ccin_dot, R.id.ccin_5, R.id.ccin_1p);
        box = (GSTCalculationBox) a.getSupportFragmentManager().findFragmentByTag("GST Calculation");
        // 1234.5 × 3% = 37.035, giving a total of 1271.535. The halves are 1.5% and 18.5175. Every
        // field must also fit on one line.
        assertEquals("1234.5 37.035 1271.535 3% 37.035 1.5% 18.5175 1.5% 18.5175", boxText(box));
        for (int id : BOX_IDS) assertEquals(1, ((TextView) box.getView().findViewById(id)).getLineCount());
        box.dismiss();

        // A second click on the menu item switches the box off, so +18% then shows no box and the
        // preference is false.
        click(R.id.show_gst_box_menu, R.id.ccin_1, R.id.ccin_4p);
        assertFalse(a.getSharedPreferences().getBoolean(CommonConstant.KEY_SHOW_GST_BOX, true));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("GST Calculation"));
    }

    /** The keyboard calculator (CombinedGSTFragment with CustomKeyboard2): chained operators, save, ÷0, GT. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void keyboardCalculatorChainsSavesAndRecallsGrandTotal() {
        CombinedGSTFragment f = new CombinedGSTFragment();
        // commitNow attaches the fragment at once, so its views exist for the clicks that follow.
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_view, f).commitNow();
        int[] keys = {R.id.button_5, R.id.button_plus, R.id.button_3, R.id.button_minus, R.id.button_2, R.id.button_save,
                R.id.button_7, R.id.button_save, R.id.button_8, R.id.button_divide, R.id.button_0, R.id.button_save};
        for (int key : keys) f.getView().findViewById(key).performClick();
        ViewGroup history = f.getView().findViewById(R.id.history_view);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) lines.add(((TextView) history.getChildAt(i)).getText().toString());
        // Trace: 5 + 3 − 2 saved gives 6, then 7 saved alone gives 7, then 8 ÷ 0 saved gives 0.
        // Each saved line shows two decimals.
        assertEquals(List.of("5.00", "+ 3.00", "- 2.00", "= 6.00", "7.00", "= 7.00", "8.00", "/ 0.00", "= 0.00"), lines);
        assertEquals(a.getResources().getDimension(R.dimen.sp_12), ((TextView) history.getChildAt(0)).getTextSize(), 0);
        for (int key : new int[]{R.id.button_gt, R.id.button_4, R.id.button_5}) f.getView().findViewById(key).performClick();
        // After GT, the digits 4 and 5 make a fresh entry of 45.
        assertEquals("45", ((TextView) f.getView().findViewById(R.id.result_et)).getText().toString());
    }

    /**
     * The order here is the order boxText joins, so the expected strings above follow it.
     */
    static final int[] BOX_IDS = {R.id.net_amount_tv, R.id.gst_amount_tv, R.id.total_amount_tv, R.id.igst_rate,
            R.id.igst_amount, R.id.cgst_rate, R.id.cgst_amount, R.id.sgst_rate, R.id.sgst_amount};

    static String boxText(GSTCalculationBox box) {
        View v = box.getView();
        StringBuilder text = new StringBuilder();
        // Joins the field texts with single spaces and no leading space.
        for (int id : BOX_IDS) text.append(text.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return text.toString();
    }
}
