/*
 * Runs a one-screen GST calculator with an amount field and a signed rate field. One TextWatcher
 * on both fields calls updateInputs, which works out net, GST and total and fills in the
 * IGST/CGST/SGST split. A positive rate adds GST on top of the amount, and a negative rate treats
 * the amount as already including GST and takes the tax out. The add/remove radio buttons and the
 * rate's sign follow each other both ways: updateInputs checks the button that matches the sign,
 * and checking a button rewrites the rate with that sign, which runs the watcher again. Focusing
 * or tapping either field replaces the system keyboard with CustomKeyboard1.
 */
package com.alsatix.quickgstcalculator.main_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.utils.CustomKeyboard1;
import com.alsatix.quickgstcalculator.utils.MinMaxEditTextFilter;

/**
 * Implements the CustomKeyboard1 listener so the custom keyboard can set the rate or clear both
 * fields through callbacks on this fragment.
 */
public class SimpleGSTFragment extends Fragment implements CustomKeyboard1.CustomKeyboardListener {
    EditText amount_et;
    EditText gst_et;
    TextView total_amount_tv;
    TextView gst_amount_tv;
    TextView net_amount_tv;
    TextView igst_rate_tv;
    TextView cgst_rate_tv;
    TextView sgst_rate_tv;
    TextView igst_amount_tv;
    TextView cgst_amount_tv;
    TextView sgst_amount_tv;
    RadioButton radio_add_gst;
    RadioButton radio_remove_gst;
    RadioGroup radio_group_gst;
    TextView shareResultsTV;
    CustomKeyboard1 customKeyboard1;

    View root_view;
    Activity activity;
    /**
     * Last parsed values. updateInputs resets and rewrites them on every edit, and the radio
     * listener reads input_gst to tell whether the rate's sign already matches the checked button.
     */
    double input_amount = 0;
    double input_gst = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_simple_gst, container, false);
        activity = requireActivity();
        customKeyboard1 = root_view.findViewById(R.id.custom_keyboard_1_container);
        amount_et = root_view.findViewById(R.id.amount_et);
        gst_et = root_view.findViewById(R.id.gst_et);
        total_amount_tv = root_view.findViewById(R.id.total_amount_tv);
        gst_amount_tv = root_view.findViewById(R.id.gst_amount_tv);
        net_amount_tv = root_view.findViewById(R.id.net_amount_tv);

        igst_rate_tv = root_view.findViewById(R.id.igst_rate);
        cgst_rate_tv = root_view.findViewById(R.id.cgst_rate);
        sgst_rate_tv = root_view.findViewById(R.id.sgst_rate);
        igst_amount_tv = root_view.findViewById(R.id.igst_amount);
        cgst_amount_tv = root_view.findViewById(R.id.cgst_amount);
        sgst_amount_tv = root_view.findViewById(R.id.sgst_amount);

        radio_add_gst = root_view.findViewById(R.id.radio_add_gst);
        radio_remove_gst = root_view.findViewById(R.id.radio_remove_gst);
        radio_group_gst = root_view.findViewById(R.id.radio_group_gst);

        shareResultsTV = root_view.findViewById(R.id.shareResultsTV);

        // Fires on user taps and also when updateInputs calls setChecked. Example: the rate is
        // "18" and the user taps Remove. input_gst 18 is not negative and the checked button is
        // not Add, so the test fails and the text becomes "-18.0". The watcher then parses -18,
        // and setChecked on the Remove button, which is already checked, does not fire this
        // listener again.
        radio_group_gst.setOnCheckedChangeListener((group, checkedId) -> {
            try {
                // An empty or unparsable rate throws here and the catch skips the change, so an
                // empty rate stays empty whichever button is checked.
                double correct_gst_amount = Math.abs(Double.parseDouble(gst_et.getText().toString()));
                // the rate already has the sign that the checked button stands for
                if ((checkedId == R.id.radio_add_gst) == (input_gst >= 0)) return;
                if (checkedId == R.id.radio_add_gst) {
                    // String.valueOf on a double always writes a decimal part, so "18" becomes
                    // "18.0".
                    gst_et.setText(String.valueOf(correct_gst_amount));
                } else {
                    gst_et.setText(String.valueOf(correct_gst_amount * -1));
                }
            } catch (Exception e) {
            }
        });

        customKeyboard1.setCustomKeyboardListener(this);
        // One watcher serves both fields and recomputes on every change. That includes setText
        // calls from the radio listener, onUpdateGST and resetCalculator.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateInputs();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // When a field gains focus, the custom keyboard is shown and bound to that field; when it
        // loses focus, the keyboard is hidden. Both fields share this listener, so moving focus
        // between them rebinds the keyboard to the newly focused field.
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
            if (hasFocus) {
                setupGSTKeyboard((EditText) v);
            } else {
                hideGSTKeyboard();
            }
        };

        // The rate bounds include negative values because a negative rate is how remove-GST mode
        // is stored; the amount bounds start at zero.
        gst_et.setFilters(new InputFilter[]{new MinMaxEditTextFilter("-100", "100")});
        amount_et.setFilters(new InputFilter[]{new MinMaxEditTextFilter("0", "100000000")});

        amount_et.setOnFocusChangeListener(focusChangeListener);
        gst_et.setOnFocusChangeListener(focusChangeListener);
        amount_et.addTextChangedListener(textWatcher);
        gst_et.addTextChangedListener(textWatcher);

        // Focus listeners fire only when focus changes, so a tap on the field that already has
        // focus rebinds the keyboard here instead.
        amount_et.setOnClickListener(v -> setupGSTKeyboard((EditText) v));

        gst_et.setOnClickListener(v -> setupGSTKeyboard((EditText) v));


        shareResultsTV.setOnClickListener(v -> shareResults());

        ((MainActivity) activity).TrackCleverTapEvent("Simple_Screen_View");
        return root_view;
    }

    /**
     * Builds the share text from what the fields and result views show at that moment, without
     * recomputing. With a zero or empty amount, the net, GST and total lines are shared blank.
     */
    private void shareResults() {
        String shareText = "Amount = " + amount_et.getText().toString() +
                "\nGST Rate = " + gst_et.getText().toString() + "\n\n" +
                "Net Amount = " + net_amount_tv.getText().toString() + "\n" +
                "GST Amount = " + gst_amount_tv.getText().toString() + "\n" +
                "Total Amount = " + total_amount_tv.getText().toString() + "\n\n" +
                "IGST Amount = " + igst_amount_tv.getText().toString() + "\n" +
                "CGST Amount = " + cgst_amount_tv.getText().toString() + "\n" +
                "SGST Amount = " + sgst_amount_tv.getText().toString();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sharingIntent.setType("text/plain");

        // A null chooser title leaves the title to the system default.
        Intent shareIntent = Intent.createChooser(sharingIntent, null);
        activity.startActivity(shareIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focusing the amount field fires the focus listener, which brings up the custom keyboard
        // each time the fragment resumes.
        amount_et.requestFocus();
    }

    /**
     * Resets both parsed values to 0 before parsing, so a cleared or unparsable field counts as 0.
     * If the amount fails to parse, the rate is never read and both stay 0. A lone "-" in the rate
     * field leaves the rate at 0.
     */
    private void updateInputs() {
        String input_amount_str = amount_et.getText().toString();
        String gst_amount_str = gst_et.getText().toString();
        input_amount = 0;
        input_gst = 0;
        try {
            if (!input_amount_str.isEmpty()) {
                input_amount = Double.parseDouble(input_amount_str);
            }
            if (!gst_amount_str.isEmpty()) {
                input_gst = Double.parseDouble(gst_amount_str);
            }
        } catch (Exception e) {
        }

        double total_amount = input_amount;
        double final_gst_amount = 0;

        // Add mode, for example amount 100 at rate 18: GST = 18 * 100 / 100 = 18, and total = 118.
        if (input_gst > 0) {
            final_gst_amount = input_gst * input_amount / 100.0;
            total_amount = input_amount + final_gst_amount;
        } else if (input_gst < 0) {
            // Remove mode treats the amount as including GST. For amount 118 at rate -18, the base
            // is 100 * 118 / 118 = 100, which becomes the total, and GST = 100 - 118 = -18, so the
            // GST shown is negative.
            final_gst_amount = 100 * input_amount / (100 + Math.abs(input_gst));
            total_amount = final_gst_amount;
            final_gst_amount = total_amount - input_amount;
        }

        // A zero rate counts as add mode.
        if (input_gst >= 0) {
            radio_add_gst.setChecked(true);
        } else {
            radio_remove_gst.setChecked(true);
        }

        // With a zero amount, the main results are left blank and the split shows formatted zeros
        // instead of computed values.
        if (input_amount != 0) {
            total_amount_tv.setText(MainActivity.formatMoney(total_amount));
            net_amount_tv.setText(MainActivity.formatMoney(input_amount));
            gst_amount_tv.setText(MainActivity.formatMoney(final_gst_amount));
            igst_rate_tv.setText(MainActivity.formatPercent(input_gst));
            igst_amount_tv.setText(MainActivity.formatMoney(final_gst_amount));
            // The rate and the GST are split evenly between CGST and SGST, each half of the IGST
            // figure; in remove mode both halves are negative as well.
            cgst_rate_tv.setText(MainActivity.formatPercent(input_gst / 2));
            cgst_amount_tv.setText(MainActivity.formatMoney(final_gst_amount / 2));
            sgst_rate_tv.setText(MainActivity.formatPercent(input_gst / 2));
            sgst_amount_tv.setText(MainActivity.formatMoney(final_gst_amount / 2));
        } else {
            total_amount_tv.setText("");
            net_amount_tv.setText("");
            gst_amount_tv.setText("");
            igst_rate_tv.setText(MainActivity.formatPercent(0));
            igst_amount_tv.setText(MainActivity.formatMoney(0));
            cgst_rate_tv.setText(MainActivity.formatPercent(0));
            cgst_amount_tv.setText(MainActivity.formatMoney(0));
            sgst_rate_tv.setText(MainActivity.formatPercent(0));
            sgst_amount_tv.setText(MainActivity.formatMoney(0));
        }
    }

    /**
     * Hides the system soft keyboard. setupGSTKeyboard uses it below API 21, where
     * setShowSoftInputOnFocus is not available.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void hideGSTKeyboard() {
        customKeyboard1.setVisibility(View.GONE);
    }

    /**
     * Replaces the system keyboard with the custom one for editText: it stops the system keyboard,
     * shows the custom one, and hands it an InputConnection made from the field so its keys type
     * into that field. Because this runs on every focus gain and tap, the connection always points
     * at the field touched last.
     */
    private void setupGSTKeyboard(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            hideKeyboard(activity);
        }
        customKeyboard1.setVisibility(View.VISIBLE);
        // Gives the field a text input type before the connection is created, since TextView
        // returns no InputConnection for a null input type.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextIsSelectable(true);
        // The field fills in the new EditorInfo, which is then dropped; only the returned
        // connection is kept.
        InputConnection ic = editText.onCreateInputConnection(new EditorInfo());
        customKeyboard1.setInputConnection(ic);
    }

    @Override
    public void onUpdateGST(int gst) {
        // Setting the rate text runs the watcher, so the results and the checked radio button
        // follow the new rate.
        gst_et.setText(String.format("%d", gst));
    }

    @Override
    public void onUpdateAC() {
        resetCalculator();
    }

    /**
     * Clearing both fields runs the watcher twice. After the second pass both values are 0, the
     * results are blank and Add is checked.
     */
    void resetCalculator() {
        amount_et.setText("");
        gst_et.setText("");
    }

}
