/*
 * Checks the HSN finder screen against the local HSN server that TestSupport.startStubs starts
 * once per run. Queries are typed into search_hsn_et, and the test reads the rows the RecyclerView
 * shows. A listener on the app's Volley queue counts requests queued minus requests finished, so
 * type can wait until every lookup has replied before reading. openFinder attaches that listener
 * before the finder opens, so no request goes uncounted.
 */
package com.alsatix.quickgstcalculator.main_fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsatix.quickgstcalculator.App;
import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.TestSupport;
import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HsnFinderTest {

    /**
     * Updated from the queue's event callbacks and read inside idleUntil's polling loop.
     */
    final AtomicInteger pending = new AtomicInteger();
    MainActivity activity;
    RecyclerView list;
    View empty;

    @Before
    public void openFinder() throws java.io.IOException {
        // startStubs returns at once after its first call, so all tests share the same servers.
        TestSupport.startStubs();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.rq.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
        activity.findViewById(R.id.hsn_container).performClick();
        shadowOf(getMainLooper()).idle();
        list = activity.findViewById(R.id.recyclerView);
        empty = activity.findViewById(R.id.empty_search_tv);
    }

    /** Types the query, waits for any lookup's reply and returns the rows on screen: code|name|gst each. */
    private String type(String query) {
        ((EditText) activity.findViewById(R.id.search_hsn_et)).setText(query);
        // Waiting for zero pending requests covers replies that are still in flight. The further
        // 50 ms on the looper's clock lets delayed work posted after a reply run as well.
        TestSupport.idleUntil(() -> pending.get() == 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        StringBuilder rows = new StringBuilder();
        // Only laid-out children are read, so the result is what is on screen, not the adapter's
        // full contents.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.hsn_code_tv, R.id.name_tv, R.id.gst_tv}) {
                // Fields are joined with "|", and each row ends after its GST cell.
                rows.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(id == R.id.gst_tv ? "\n" : "|");
            }
        }
        return rows.toString();
    }

    @Test
    public void searchListsMatchesByNameOrCodeWithTheirRates() {
        assertEquals("0401|Milk and cream, not concentrated nor containing added sugar|0.00%\n"
                + "0402|Milk and cream, concentrated or containing added sugar (milk powder)|5.00%\n", type("milk"));
        assertEquals("8471|Computers (automatic data processing machines)|18.00%\n", type("847"));
        // A result with no rate shows "-" in place of a percentage.
        assertEquals("9992|Education services|-\n", type("education services"));
    }

    @Test
    public void noMatchShowsTheMessageUntilMatchesCome() {
        assertEquals("", type("zzzz"));
        // A query with no match shows the empty message and hides the list. The next match
        // reverses both.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("0902|Tea|5.00%\n", type("tea"));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void fewerThanThreeCharactersClear() {
        type("milk");
        // Under three characters the list is cleared, even after a match.
        assertEquals("", type("mi"));
        ((EditText) activity.findViewById(R.id.search_hsn_et)).setText("milk"); // its reply comes after "mi"
        // A "milk" lookup is sent, but "mi" is typed before its reply arrives. That late reply
        // must not fill the list again.
        assertEquals("", type("mi"));
        type("zzzz");
        type("zz");
        // Shortening a no-match query below three characters hides the empty message too.
        assertEquals(View.GONE, empty.getVisibility());
    }
}
