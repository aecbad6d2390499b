/*
 * Shows the GST breakdown for one amount as a dialog. The arguments from getInstance carry the
 * amount, rate and mode. onCreateView recomputes the GST with the calculator's formulas and fills
 * the net, GST, total, IGST and halved CGST and SGST views, and the share key sends a text built
 * from those views. Everything is computed once, when the view is created.
 */
package com.alsatix.quickgstcalculator.combinedGST;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.utils.CommonConstant;
import com.alsatix.quickgstcalculator.utils.Utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class GSTCalculationBox extends DialogFragment implements View.OnClickListener {

    private TextView netAmount, gstAmount, totalAmount;
    private TextView igstRate, igstAmount;
    private TextView cgstRate, cgstAmount;
    private TextView sgstRate, sgstAmount;
    /**
     * Filled from the arguments in onCreateView; without arguments, input and rate stay null, so
     * the dialog must be created through getInstance.
     */
    private BigDecimal gstAmt, output, input, rate;
    private int mode = CommonConstant.MODE_ADD_GST;
    private MathContext mc = new MathContext(CommonConstant.MATH_PRECISION, RoundingMode.DOWN);

    public GSTCalculationBox() {

    }

    /**
     * Values go in the fragment arguments, which the framework keeps when it re-creates the
     * fragment, unlike constructor parameters.
     */
    public static GSTCalculationBox getInstance(Bundle args) {
        GSTCalculationBox gcb = new GSTCalculationBox();
        gcb.setArguments(args);
        return gcb;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_gst_cb, container, false);
        netAmount = view.findViewById(R.id.net_amount_tv);
        gstAmount = view.findViewById(R.id.gst_amount_tv);
        totalAmount = view.findViewById(R.id.total_amount_tv);

        igstRate = view.findViewById(R.id.igst_rate);
        igstAmount = view.findViewById(R.id.igst_amount);

        cgstRate = view.findViewById(R.id.cgst_rate);
        cgstAmount = view.findViewById(R.id.cgst_amount);

        sgstRate = view.findViewById(R.id.sgst_rate);
        sgstAmount = view.findViewById(R.id.sgst_amount);

        view.findViewById(R.id.shareResultsTV).setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            input = new BigDecimal(bundle.getString("INPUT", "0"));
            rate = new BigDecimal(bundle.getString("RATE", "0"));
            mode = bundle.getInt("MODE");
        }

        // Add mode treats the input as the net amount: 1000 at 18% shows net 1000, GST 180 and
        // total 1180, with the total highlighted.
        if (mode == CommonConstant.MODE_ADD_GST) {
            gstAmt = input.multiply(rate, mc).divide(new BigDecimal(100), mc);
            output = input.add(gstAmt, mc);
            netAmount.setText(Utils.getNumberString(input));
            gstAmount.setText(Utils.getNumberString(gstAmt));
            totalAmount.setText(Utils.getNumberString(output));
            totalAmount.setTypeface(null, Typeface.BOLD);
            totalAmount.setTextColor(0XFF769DC1);
        } else if (mode == CommonConstant.MODE_REMOVE_GST) {
            gstAmt = input.multiply(rate, mc).divide(new BigDecimal(100).add(rate), mc);
            output = input.subtract(gstAmt, mc);
            netAmount.setText(Utils.getNumberString(output));
            gstAmount.setText(Utils.getNumberString(gstAmt));
            totalAmount.setText(Utils.getNumberString(input));
            netAmount.setTypeface(null, Typeface.BOLD);
            netAmount.setTextColor(0XFF769DC1);
        }

        // IGST shows the whole rate as stored; CGST and SGST each take half of the rate and of the
        // amount, so 18% on 1000 gives 9% and 90 each.
        String igstRateString = rate + "%";
        igstRate.setText(igstRateString);
        igstAmount.setText(Utils.getNumberString(gstAmt));

        BigDecimal halfRate = rate.divide(new BigDecimal(2), mc);
        String subRate = Utils.getNumberString(halfRate) + "%";
        String subAmount = Utils.getNumberString(gstAmt.divide(new BigDecimal(2), mc));

        cgstRate.setText(subRate);
        cgstAmount.setText(subAmount);

        sgstRate.setText(subRate);
        sgstAmount.setText(subAmount);

        return view;
    }

    /**
     * The share key shares the breakdown and leaves the dialog open; any other click, or a click
     * when there is no activity, dismisses it.
     */
    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            if (activity.isFinishing()) return;
            switch (view.getId()) {
                case R.id.shareResultsTV:
                    activity.shareResults(getCalculationString());
                    return;
            }
        }
        dismiss();
    }

    /**
     * Built from the displayed texts, so it shares exactly what the dialog shows; the IGST line
     * reads the GST amount view, which holds the same value as the IGST amount.
     */
    private String getCalculationString() {
        return "Amount = " + Utils.getNumberString(input) +
                "\nGST Rate = " + rate + "%" +
                "\n\nNet Amount = " + netAmount.getText() +
                "\nGST Amount = " + gstAmount.getText() +
                "\nTotal Amount = " + totalAmount.getText() +
                "\n\nIGST Amount = " + gstAmount.getText() +
                "\nCGST Amount = " + cgstAmount.getText() +
                "\nSGST Amount = " + sgstAmount.getText();
    }

    /**
     * The title bar is removed here, before the fragment's view becomes the dialog content,
     * because window features must be requested before content is set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }
}
