/*
 * Runs an adding-machine style calculator with GST keys, using a custom keyboard that types into
 * one entry field. Keyboard callbacks parse the entry and fold it into the pending operands
 * numberA and numberB under activeOperator through performOperation. Each step is added as a row
 * in a scrolling history. Result rows clear the pending operands, and save and percent results
 * also add to grandTotal, which the GT key shows. appendTextView empties the entry on every call,
 * so each callback reads the entry before it appends.
 */
package com.alsatix.quickgstcalculator.main_fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.utils.CustomKeyboard2;
import com.alsatix.quickgstcalculator.utils.SingleDotEditTextFilter;

public class CombinedGSTFragment extends Fragment implements CustomKeyboard2.CustomKeyboardListener {
    View root_view;
    Activity activity;
    CustomKeyboard2 customKeyboard2;
    EditText result_et;
    LinearLayout history_view;
    ScrollView scroll_view;

    /**
     * numberA is the running left operand, with 0 meaning none is pending; numberB is the latest
     * right operand; grandTotal adds up save and percent results only.
     */
    double numberA = 0, numberB = 0, grandTotal = 0;
    String activeOperator;
    /**
     * Set after the grand total is shown, so the next keystroke replaces it instead of extending
     * it.
     */
    boolean isGTTriggered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_combined_gst, container, false);
        activity = requireActivity();
        customKeyboard2 = root_view.findViewById(R.id.custom_keyboard_2_container);
        result_et = root_view.findViewById(R.id.result_et);
        history_view = root_view.findViewById(R.id.history_view);
        scroll_view = root_view.findViewById(R.id.scroll_view);


        customKeyboard2.setCustomKeyboardListener(this);
        setupGSTKeyboard(result_et);

        result_et.setFilters(new InputFilter[]{new SingleDotEditTextFilter()});

        result_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s.subSequence(start, start + count) is only the newly inserted text. With 150.00
                // shown, typing 7 at the end gives start 6 and count 1, so the field becomes 7
                // with the cursor after it. The flag is cleared first because setText calls back
                // into this watcher.
                if(isGTTriggered) {
                    isGTTriggered = false;
                    result_et.setText(s.subSequence(start, start + count));
                    result_et.setSelection(count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((MainActivity) activity).TrackCleverTapEvent("Combined_Screen_View");
        return root_view;
    }

    /**
     * When no view has focus, a new unattached View stands in to supply the window token.
     */
    public static void hideKeyboard(Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    private void hideGSTKeyboard() {
        customKeyboard2.setVisibility(View.GONE);
    }

    private void setupGSTKeyboard(EditText editText) {
        // From API 21, focusing the field no longer opens the system keyboard; older versions hide
        // it once here instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            hideKeyboard(activity);
        }
        customKeyboard2.setVisibility(View.VISIBLE);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);

        editText.setTextIsSelectable(true);

        // The connection comes from the field itself, so keys pressed on customKeyboard2 edit
        // result_et directly.
        InputConnection ic = editText.onCreateInputConnection(new EditorInfo());
        customKeyboard2.setInputConnection(ic);
    }

    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    @Override
    public void onUpdateGST(int percentage) {
        double current = 0, result = 0;

        if(numberA == 0) {
            String rawText = result_et.getText().toString();
            if(rawText.isEmpty()) return;
            else {
                try {
                    current = Double.parseDouble(rawText);
                    numberA = current;
                } catch (NumberFormatException ignored) {}
            }
        }

        double rate = percentage;
        double gstAmount = 0.0;

        // A positive rate adds GST on top; a negative rate extracts GST already included
        if(rate > 0) {
            gstAmount = (rate * numberA) / 100;
            result = gstAmount + numberA;
        }
        else if(rate < 0) {
            result = (numberA * 100.0) / (Math.abs(rate) + 100);
            gstAmount = result - numberA;
        }

        numberB = gstAmount;

        // Only the last row is a result row, and inside appendTextView it also clears numberA,
        // numberB and activeOperator.
        appendTextView(String.format("%.2f", numberA), false);
        appendTextView(String.format("GST(%d%%) %.2f", percentage, gstAmount), false);
        appendTextView(String.format("= %.2f", result), true);
        activeOperator = "";
        numberA = 0;
        numberB = 0;
    }

    @Override
    public void onUpdateOperator(String operator) {
        String text  = result_et.getText().toString();
        if(numberA == 0) {
            if(!text.isEmpty()) {
                try {
                    numberA = Double.parseDouble(text);
                    numberB = 0;
                    appendTextView(String.format("%.2f", numberA), false);
                } catch (NumberFormatException ignored) {

                }
            }
        }
        else {
            if(!text.isEmpty()) {
                try {
                    numberB = Double.parseDouble(text);
                    numberA = performOperation();
                    // Printed before activeOperator is reassigned below, so the row shows the
                    // operator just applied.
                    appendTextView(String.format("%s %.2f", activeOperator, numberB), false);
                } catch (NumberFormatException ignored) {

                }
            }
        }
        activeOperator = operator;
        System.out.println("Active Operator " + activeOperator);

        if(operator == "%") {
            appendTextView("%", false);
            // performOperation returns numberA / 100 here, so 50 followed by % prints = 0.50 and
            // adds 0.50 to grandTotal.
            double result = performOperation();
            grandTotal += result;
            appendTextView(String.format("= %.2f", result), true);
        }
        forceScrollToBottom();
    }

    @Override
    public void onUpdateSave() {
        try {
            String text  = result_et.getText().toString();
            if (!text.isEmpty()) {

                numberB = Double.parseDouble(text);

                appendTextView(activeOperator == null ? String.format("%.2f", numberB) : String.format("%s %.2f", activeOperator, numberB), false);

            }
        } catch (NumberFormatException ignored) {

        }

        double result = performOperation();
        grandTotal += result;

        appendTextView(String.format("= %.2f", result), true);
    }

    @Override
    public void onUpdateGT() {
        // If an operator is pressed next instead of a digit, this text is parsed as an ordinary
        // operand.
        result_et.setText(String.format("%.2f", grandTotal));
        isGTTriggered = true;
    }

    @Override
    public void onUpdateAC() {
        resetCalculator();
    }

    private void resetCalculator() {
        // Cleared before the entry is emptied, so the watcher does not act on that change.
        isGTTriggered = false;
        numberA = 0;
        numberB = 0;
        grandTotal = 0;
        history_view.removeAllViews();
        activeOperator = null;
        result_et.setText("");

        forceScrollToBottom();
    }

    /**
     * Combines numberA and numberB by activeOperator. With no operator, or one not listed, it
     * returns numberB alone; division by zero gives 0; and % uses numberA only.
     */
    private double performOperation() {
        if(activeOperator != null) {
            switch (activeOperator) {
                case "+" :
                    return numberA + numberB;
                case "-" :
                    return numberA - numberB;
                case "*" :
                    return numberA * numberB;
                case "/" :
                    try {
                        return numberB == 0 ? 0 : numberA / numberB;
                    } catch (Exception ignored) {
                        return 0;
                    }
                case "%" :
                    return numberA / 100.0;
            }
        }

        return numberB;
    }

    private void forceScrollToBottom() {
        if (scroll_view != null) {
            // Posted 100 ms later rather than run at once, so the scroll happens after the new row
            // has been added to the layout.
            scroll_view.postDelayed(() -> scroll_view.fullScroll(View.FOCUS_DOWN), 100);
        }
    }

    /**
     * Adds a right-aligned history row. A result row gets an upper outline and 32 dp of bottom
     * padding, and it clears the pending operands and operator. Every call empties the entry,
     * which callers have already read.
     */
    public void appendTextView(String text, boolean isResult)
    {
        TextView child = new TextView(activity);
        child.setText(text);

        child.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_12));

        child.setGravity(Gravity.END);

        child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if(isResult) {
            child.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_upper_outline, null));
            child.setPadding(0, 0, 0, dp2px(32));
            numberA = 0;
            numberB = 0;
            activeOperator = null;
        }
        history_view.addView(child);

        result_et.setText("");

        forceScrollToBottom();
    }
}
