/*
 * Hosts the combined GST calculator screen as a fragment. It inflates the layout, passes the view
 * to a CombinedGSTCalculatorV created along with the fragment, and forwards onResume to it.
 */
package com.alsatix.quickgstcalculator.combinedGST;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alsatix.quickgstcalculator.R;

/*******************************************************************
 * Handles the setup for the combined GST calculator fragment.
 *******************************************************************/

public class CombinedGSTCalculator extends Fragment {

    private CombinedGSTCalculatorV calculatorView;

    /**
     * The helper is made once per fragment instance, so it outlives view recreation and is
     * attached again to each newly inflated view.
     */
    public CombinedGSTCalculator() {
        calculatorView = new CombinedGSTCalculatorV();
    }

    public static CombinedGSTCalculator newInstance() {
        return new CombinedGSTCalculator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Do not attach to the container when inflating
        View view = inflater.inflate(R.layout.combined_gst_calculator, container, false);
        calculatorView.attach(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        calculatorView.onResume();
    }
}
