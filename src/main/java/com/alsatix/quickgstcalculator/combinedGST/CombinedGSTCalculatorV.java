/*
 * Drives a keypad calculator screen with GST keys. Button clicks update a current entry
 * (cCalcItem, a number plus a pending operator) shown in two text views, and finished steps are
 * appended as rows to calculationListItems, which a RecyclerView adapter displays as a tape.
 * Totals are never stored: getTotal refolds the whole tape each time, so the order of rows decides
 * every result. attach must run before onResume, which loads rates and settings from shared
 * preferences into CommonConstant, labels the rate keys and only then makes them clickable. GST
 * keys can also open GSTCalculationBox with the amount, rate and mode.
 */
package com.alsatix.quickgstcalculator.combinedGST;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsatix.quickgstcalculator.MainActivity;
import com.alsatix.quickgstcalculator.R;
import com.alsatix.quickgstcalculator.utils.CommonConstant;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

public class CombinedGSTCalculatorV implements View.OnClickListener {

    /**
     * Compared using equals, which also checks scale, so it matches a zero typed as "0" but not
     * one typed as "0.0".
     */
    private static final BigDecimal ZERO = BigDecimal.valueOf(0);
    private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    private MainActivity activity;
    private View root;
    private RecyclerView recyclerView;
    private CalculationListRVAdapter adapter;
    /**
     * The entry being typed; a null number means nothing has been entered since an operator was
     * chosen or the entry was restarted.
     */
    private CalculationListItem cCalcItem = new CalculationListItem(null, CalculationListItem.OPERATOR_NONE);
    private TextView mainInput;
    private TextView mainOperator;
    /**
     * Tape rows in display order; rows with a null number (END and BREAK markers) are skipped by
     * getTotal, and EQUALS rows hold finished results that only getGrandTotal sums.
     */
    private ArrayList<CalculationListItem> calculationListItems = new ArrayList<>();
    /**
     * Running memory for the M+, M- and MR keys; only reset clears it.
     */
    private BigDecimal memory = BigDecimal.ZERO;
    /**
     * Set after a value is produced rather than typed (percent, grand total, memory), so the next
     * digit replaces the shown number instead of extending it.
     */
    private boolean rewriteNumber = false;
    /**
     * Every operation uses this context: precision from CommonConstant and rounding toward zero,
     * so extra digits are truncated and never rounded up.
     */
    private MathContext mc = new MathContext(CommonConstant.MATH_PRECISION, RoundingMode.DOWN);
    private ImageView showGSTBox;

    /**
     * Takes the context of the inflated layout as the MainActivity and wires the keys; the rate
     * keys stay unwired until onResume runs.
     */
    public void attach(View view) {
        activity = (MainActivity) view.getContext();
        root = view;
        initialize();
        setCurrentNumber(BigDecimal.ZERO);
    }

    /**
     * Number, operator, memory and clear keys share this listener; the rate keys are labelled and
     * registered in onResume instead, because their text depends on stored rates.
     */
    private void initialize() {
        setupRecyclerView();
        mainInput = root.findViewById(R.id.main_input);
        mainOperator = root.findViewById(R.id.main_operator);
        showGSTBox = root.findViewById(R.id.show_gst_box_menu);
        showGSTBox.setOnClickListener(this);
        setupView(R.id.ccin_1);
        setupView(R.id.ccin_2);
        setupView(R.id.ccin_3);
        setupView(R.id.ccin_4);
        setupView(R.id.ccin_5);
        setupView(R.id.ccin_6);
        setupView(R.id.ccin_7);
        setupView(R.id.ccin_8);
        setupView(R.id.ccin_9);
        setupView(R.id.ccin_0);
        setupView(R.id.ccin_00);
        setupView(R.id.ccin_dot);
        setupView(R.id.ccin_plus);
        setupView(R.id.ccin_minus);
        setupView(R.id.ccin_multiply);
        setupView(R.id.ccin_divide);
        setupView(R.id.ccin_equals);
        setupView(R.id.ccin_modulus);
        setupView(R.id.ccin_reset);
        setupView(R.id.ccin_gt);
        setupView(R.id.ccin_mr);
        setupView(R.id.ccin_mp);
        setupView(R.id.ccin_mm);
        setupView(R.id.ccin_backspace);
    }

    private void setupRecyclerView() {
        adapter = new CalculationListRVAdapter(calculationListItems);
        recyclerView = root.findViewById(R.id.calculation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Ignores clicks while the activity is finishing, then dispatches on the view id; the
     * plus-rate keys add GST and the minus-rate keys remove it.
     */
    @Override
    public void onClick(View view) {
        if(activity.isFinishing()) return;
        switch (view.getId()) {
            case R.id.ccin_1p:
                includeGST(CommonConstant.RATE_1);
                break;
            case R.id.ccin_2p:
                includeGST(CommonConstant.RATE_2);
                break;
            case R.id.ccin_3p:
                includeGST(CommonConstant.RATE_3);
                break;
            case R.id.ccin_4p:
                includeGST(CommonConstant.RATE_4);
                break;
            case R.id.ccin_5p:
                includeGST(CommonConstant.RATE_5);
                break;
            case R.id.ccin__1p:
                excludeGST(CommonConstant.RATE_1);
                break;
            case R.id.ccin__2p:
                excludeGST(CommonConstant.RATE_2);
                break;
            case R.id.ccin__3p:
                excludeGST(CommonConstant.RATE_3);
                break;
            case R.id.ccin__4p:
                excludeGST(CommonConstant.RATE_4);
                break;
            case R.id.ccin__5p:
                excludeGST(CommonConstant.RATE_5);
                break;
            case R.id.ccin_1:
                updateInput("1");
                break;
            case R.id.ccin_2:
                updateInput("2");
                break;
            case R.id.ccin_3:
                updateInput("3");
                break;
            case R.id.ccin_4:
                updateInput("4");
                break;
            case R.id.ccin_5:
                updateInput("5");
                break;
            case R.id.ccin_6:
                updateInput("6");
                break;
            case R.id.ccin_7:
                updateInput("7");
                break;
            case R.id.ccin_8:
                updateInput("8");
                break;
            case R.id.ccin_9:
                updateInput("9");
                break;
            case R.id.ccin_0:
                updateInput("0");
                break;
            case R.id.ccin_00:
                updateInput("00");
                break;
            case R.id.ccin_dot:
                addDot();
                break;
            case R.id.ccin_backspace:
                handleBackspace();
                break;
            case R.id.ccin_reset:
                handleReset();
                break;
            case R.id.ccin_plus:
                updateOperator(CalculationListItem.OPERATOR_PLUS);
                break;
            case R.id.ccin_minus:
                updateOperator(CalculationListItem.OPERATOR_MINUS);
                break;
            case R.id.ccin_multiply:
                updateOperator(CalculationListItem.OPERATOR_MULTIPLY);
                break;
            case R.id.ccin_divide:
                updateOperator(CalculationListItem.OPERATOR_DIVIDE);
                break;
            case R.id.ccin_equals:
                calculateEquals();
                break;
            case R.id.ccin_modulus:
                calculateModulus();
                break;
            case R.id.ccin_mp:
                memoryPlus();
                break;
            case R.id.ccin_mm:
                memoryMinus();
                break;
            case R.id.ccin_mr:
                memoryResult();
                break;
            case R.id.ccin_gt:
                getGrandTotal();
                break;
            // Toggles whether GST keys also open the breakdown dialog, and persists the choice
            // under the key that onResume reads back; the toast appears only when turning it on.
            case R.id.show_gst_box_menu:
                if(CommonConstant.CAN_SHOW_GST_BOX){
                    CommonConstant.CAN_SHOW_GST_BOX = false;
                    activity.getSharedPreferences().edit().putBoolean("KEY_SHOW_GST_BOX",false).apply();
                }else {
                    CommonConstant.CAN_SHOW_GST_BOX = true;
                    activity.getSharedPreferences().edit().putBoolean("KEY_SHOW_GST_BOX",true).apply();
                    Toast.makeText(activity,"GST Calculation Box is active now.",Toast.LENGTH_SHORT).show();
                }
                updateShowGSTBoxStatus();
                break;
        }
    }

    /**
     * Appends a row and tells the adapter about that position only, so existing rows are not
     * rebound.
     */
    private void addItem(BigDecimal number, int operator) {
        calculationListItems.add(new CalculationListItem(number, operator));
        adapter.notifyItemInserted(calculationListItems.size() - 1);
    }

    /**
     * Callers invoke this only after adding rows, so the index is never negative.
     */
    private void scrollToLast() {
        recyclerView.smoothScrollToPosition(calculationListItems.size() - 1);
    }

    private void setCurrentCalcItem(BigDecimal number, int operator) {
        cCalcItem.setNumber(number);
        cCalcItem.setOperator(operator);
        mainInput.setText(cCalcItem.getNumberAsText());
        mainOperator.setText(cCalcItem.getOperatorCharacter());
    }

    private void setCurrentNumber(BigDecimal number) {
        cCalcItem.setNumber(number);
        mainInput.setText(cCalcItem.getNumberAsText());
    }

    private void setCurrentOperator(int operator) {
        cCalcItem.setOperator(operator);
        mainOperator.setText(cCalcItem.getOperatorCharacter());
    }

    /**
     * Appends typed digits to the display text and reparses the whole text, so the display string
     * is the source of the number; for example, "12" followed by "3" gives 123.
     */
    private void updateInput(String character) {

        if(rewriteNumber){
            setCurrentNumber(BigDecimal.ZERO);
            rewriteNumber = false;
        }

        // A shown result is not extended: typing after equals starts a fresh entry with no pending
        // operator.
        if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_EQUALS) setCurrentCalcItem(null, CalculationListItem.OPERATOR_NONE);

        // Caps the display at 14 characters, and a press that would exceed the cap is dropped
        // whole; with 13 characters shown, "00" adds nothing.
        if (mainInput.getText().length() + character.length() > 14) {
            return;
        }

        // Replaces a lone zero so that typing 5 gives "5" rather than "05"; the dot check keeps
        // "0." from losing its zero.
        if (cCalcItem.getNumber() != null && cCalcItem.getNumber().equals(ZERO) && !mainInput.getText().toString().contains(".")) {
            mainInput.setText("");
        }

        mainInput.append(character);
        cCalcItem.setNumber(new BigDecimal(mainInput.getText().toString()));
    }

    /**
     * Edits the display text and reparses it; when only a minus sign or nothing is left, as when
     * "-5" becomes "-", the entry falls back to 0 so parsing cannot fail.
     */
    private void handleBackspace() {

        String current = mainInput.getText().toString();
        // Backspacing a result drops the equals state, which turns the result into an editable
        // number.
        if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_EQUALS) {
            setCurrentOperator(CalculationListItem.OPERATOR_NONE);
        }
        if (current.length() > 0) {
            current = current.substring(0, current.length() - 1);
            if (current.length() == 0 || current.equals("-")) {
                current = "0";
            }
            cCalcItem.setNumber(new BigDecimal(current));
            mainInput.setText(current);
        }
    }

    /**
     * Clears the entry, the whole tape and memory; the adapter is told the whole data set changed
     * because every row is gone.
     */
    private void handleReset() {
        setCurrentCalcItem(BigDecimal.ZERO, CalculationListItem.OPERATOR_NONE);
        calculationListItems.clear();
        adapter.notifyDataSetChanged();
        memory = BigDecimal.ZERO;
    }

    /**
     * Adds a decimal point at most once per number; when nothing useful is shown it writes "0." so
     * the text still parses.
     */
    private void addDot() {

        if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_EQUALS) {
            setCurrentCalcItem(null, CalculationListItem.OPERATOR_NONE);
        }

        if (mainInput.getText().toString().contains(".")) {
            return;
        }

        if (cCalcItem.getNumber() == null || cCalcItem.getNumber().equals(ZERO) || mainInput.getText().length() == 0) {
            mainInput.setText("0");
        }

        mainInput.append(".");
        cCalcItem.setNumber(new BigDecimal(mainInput.getText().toString()));
    }

    /**
     * Requires a pending arithmetic operator; a missing second operand counts as zero, so "5 +"
     * followed by "=" gives 5.
     */
    private void calculateEquals() {
        if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_NONE || cCalcItem.getOperator() == CalculationListItem.OPERATOR_EQUALS) return;
        if (cCalcItem.getNumber() == null) {
            cCalcItem.setNumber(ZERO);
        }
        // The entry is added before totalling so that getTotal includes it; a BREAK separator and
        // the result row follow.
        addItem(cCalcItem.getNumber(), cCalcItem.getOperator());
        BigDecimal grandTotal = getTotal();
        addItem(null, CalculationListItem.OPERATOR_BREAK);
        addItem(grandTotal, CalculationListItem.OPERATOR_EQUALS);
        // Keeping EQUALS as the current operator marks the display as a result, which later digit,
        // dot, operator and backspace presses check.
        setCurrentCalcItem(grandTotal, CalculationListItem.OPERATOR_EQUALS);
        scrollToLast();
    }

    /**
     * Moves a typed number onto the tape with its pending operator, then makes the new operator
     * pending with an empty number. Pressing operators in a row only swaps the pending one,
     * because the number is null after the first press.
     */
    private void updateOperator(int operator) {
        // After a result, the number is dropped rather than re-added, because the tape's earlier
        // rows already total to that result. For example, 5 + 3 = gives 8, and then + 2 = folds 5,
        // +3 and +2 to 10.
        if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_EQUALS) {
            cCalcItem.setNumber(null);
        }
        if (cCalcItem.getNumber() != null) {
            // With an empty tape a leading operator is ignored, so pressing +, then 5, then -
            // starts the tape at 5.
            if (calculationListItems.size() == 0) cCalcItem.setOperator(CalculationListItem.OPERATOR_NONE);
            // A number with no pending operator begins a new chain: an END marker is written, then
            // the number as a NONE row, which makes getTotal restart from it.
            if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_NONE) addItem(null, CalculationListItem.OPERATOR_END);
            addItem(cCalcItem.getNumber(), cCalcItem.getOperator());
            scrollToLast();
        }
        setCurrentCalcItem(null, operator);
    }

    /**
     * Percent key. With no pending operator it only divides by 100, so 50 gives 0.5; otherwise it
     * applies the percentage to the tape total, which does not yet include the current entry.
     */
    private void calculateModulus() {
        if (cCalcItem.getNumber() == null) return;

        BigDecimal differenceNumber = BigDecimal.ZERO;
        BigDecimal grandTotal = BigDecimal.ZERO;

        if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_NONE || cCalcItem.getOperator() == CalculationListItem.OPERATOR_EQUALS) {
            setCurrentCalcItem(cCalcItem.getNumber().divide(ONE_HUNDRED, mc), CalculationListItem.OPERATOR_NONE);
            rewriteNumber = true;
            return;
        }

        BigDecimal total = getTotal();
        // With a total of 200 and 10 entered: plus adds 20 to give 220, minus gives 180, multiply
        // scales by 0.1 to give 20, and divide divides by 0.1 to give 2000. A 0 percent divide
        // leaves both values at zero.
        switch (cCalcItem.getOperator()) {
            case CalculationListItem.OPERATOR_PLUS:
                differenceNumber = total.multiply(cCalcItem.getNumber(), mc).divide(ONE_HUNDRED, mc);
                grandTotal = total.add(differenceNumber, mc);
                break;
            case CalculationListItem.OPERATOR_MINUS:
                differenceNumber = total.multiply(cCalcItem.getNumber(), mc).divide(ONE_HUNDRED, mc);
                grandTotal = total.subtract(differenceNumber, mc);
                break;
            case CalculationListItem.OPERATOR_MULTIPLY:
                differenceNumber = cCalcItem.getNumber().divide(ONE_HUNDRED, mc);
                grandTotal = total.multiply(differenceNumber, mc);
                break;
            case CalculationListItem.OPERATOR_DIVIDE:
                if (cCalcItem.getNumber().signum() != 0) {
                    differenceNumber = cCalcItem.getNumber().divide(ONE_HUNDRED, mc);
                    grandTotal = total.divide(differenceNumber, mc);
                }
                break;
        }

        // The difference row carries the pending operator, so refolding the tape reproduces
        // grandTotal and later chaining stays consistent.
        addItem(differenceNumber, cCalcItem.getOperator());
        addItem(null, CalculationListItem.OPERATOR_BREAK);
        addItem(grandTotal, CalculationListItem.OPERATOR_EQUALS);
        scrollToLast();
        setCurrentCalcItem(grandTotal, CalculationListItem.OPERATOR_EQUALS);
    }

    /**
     * Folds the tape left to right with no operator precedence; rows (2, NONE), (3, PLUS), (4,
     * MULTIPLY) give 2, then 5, then 20. A NONE row replaces the running total, and EQUALS rows
     * leave it unchanged. Dividing by a zero row resets the total to zero and the fold continues.
     */
    private BigDecimal getTotal() {
        BigDecimal total = BigDecimal.ZERO;
        for (CalculationListItem item : calculationListItems) {
            if (item.getNumber() == null) continue;
            switch (item.getOperator()) {
                case CalculationListItem.OPERATOR_PLUS:
                    total = total.add(item.getNumber(), mc);
                    break;
                case CalculationListItem.OPERATOR_MINUS:
                    total = total.subtract(item.getNumber(), mc);
                    break;
                case CalculationListItem.OPERATOR_MULTIPLY:
                    total = total.multiply(item.getNumber(), mc);
                    break;
                case CalculationListItem.OPERATOR_DIVIDE:
                    if (item.getNumber().signum() == 0) {
                        total = BigDecimal.ZERO;
                        continue;
                    }
                    total = total.divide(item.getNumber(), mc);
                    break;
                case CalculationListItem.OPERATOR_NONE:
                    total = item.getNumber();
                    break;
            }
        }
        return total;
    }

    /**
     * Sums every EQUALS result row on the tape, so results 8 and 10 give 18, and shows the sum as
     * a plain number that the next digit replaces.
     */
    private void getGrandTotal() {
        BigDecimal total = BigDecimal.ZERO;
        for (CalculationListItem item : calculationListItems) {
            if (item.getOperator() != CalculationListItem.OPERATOR_EQUALS || item.getNumber() == null) continue;
            total = total.add(item.getNumber(), mc);
        }
        setCurrentCalcItem(total, CalculationListItem.OPERATOR_NONE);
        rewriteNumber = true;
    }

    /**
     * Unless SAVE_THE_NUMBER is set, a pending calculation is completed first, so its result is
     * what gets added; with no pending operator, calculateEquals does nothing and the shown number
     * is used.
     */
    private void memoryPlus() {
        if(!CommonConstant.SAVE_THE_NUMBER){
            calculateEquals();
        }
        // A null number, as right after an operator key with SAVE_THE_NUMBER set, leaves memory
        // unchanged.
        if (cCalcItem.getNumber() == null) return;

        memory = memory.add(cCalcItem.getNumber(), mc);
        rewriteNumber = true;
    }

    private void memoryMinus() {
        if(!CommonConstant.SAVE_THE_NUMBER){
            calculateEquals();
        }
        if (cCalcItem.getNumber() == null) return;

        memory = memory.subtract(cCalcItem.getNumber(), mc);
        rewriteNumber = true;
    }

    /**
     * Recalls memory as a plain entry that can serve as an operand; the next digit replaces it.
     */
    private void memoryResult() {
        setCurrentCalcItem(memory, CalculationListItem.OPERATOR_NONE);
        rewriteNumber = true;
    }

    private void includeGST(String rateString){
        calculatePercent(rateString,CommonConstant.MODE_ADD_GST);
    }

    private void excludeGST(String rateString){
        calculatePercent(rateString,CommonConstant.MODE_REMOVE_GST);
    }

    /**
     * Applies a GST rate to the amount in play. That is the current number when no operator is
     * pending or a result is shown; otherwise the pending entry is first put on the tape and the
     * whole tape total is used. A non-numeric rate string makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    private void calculatePercent(String rateString, int mode){
        BigDecimal rate = new BigDecimal(rateString);

        BigDecimal amount;
        if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_EQUALS || cCalcItem.getOperator() == CalculationListItem.OPERATOR_NONE){
            amount = cCalcItem.getNumber();
        }else {
            if (cCalcItem.getNumber() != null){
                addItem(cCalcItem.getNumber(),cCalcItem.getOperator());
            }
            amount = getTotal();
        }

        // Nothing is done when there is no number to apply the rate to.
        if(amount == null) return;

        int operator = CalculationListItem.OPERATOR_PLUS;
        BigDecimal gstAmount;
        BigDecimal result;

        // Adding 18% to 1000 gives GST 180 and a result of 1180. Removing 18% from 1180 takes 1180
        // × 18 / 118 = 180 as the included GST and leaves 1000, and that row is shown with minus.
        if(mode == CommonConstant.MODE_ADD_GST) {
            gstAmount = amount.multiply(rate, mc).divide(ONE_HUNDRED, mc);
            result = amount.add(gstAmount, mc);
        }else if(mode == CommonConstant.MODE_REMOVE_GST){
            gstAmount = amount.multiply(rate, mc).divide(ONE_HUNDRED.add(rate), mc);
            result = amount.subtract(gstAmount, mc);
            operator = CalculationListItem.OPERATOR_MINUS;
        }else {
            gstAmount = amount.multiply(rate, mc).divide(ONE_HUNDRED, mc);
            result = amount.subtract(gstAmount, mc);
            operator = CalculationListItem.OPERATOR_MINUS;
        }

        // With no operator pending, the amount starts a new chain as an END marker plus a NONE
        // row; a shown result needs no such row because the tape already totals to it.
        if (cCalcItem.getOperator() == CalculationListItem.OPERATOR_NONE) {
            addItem(null, CalculationListItem.OPERATOR_END);
            addItem(amount, CalculationListItem.OPERATOR_NONE);
        }

        addItem(gstAmount, operator);
        addItem(null, CalculationListItem.OPERATOR_BREAK);
        addItem(result, CalculationListItem.OPERATOR_EQUALS);
        setCurrentCalcItem(result, CalculationListItem.OPERATOR_EQUALS);
        scrollToLast();

        // The dialog recomputes its own breakdown from these values; the keys INPUT, RATE and MODE
        // must match the ones GSTCalculationBox reads.
        if(CommonConstant.CAN_SHOW_GST_BOX && !activity.isFinishing()){
            Bundle bundle =  new Bundle();
            bundle.putString("INPUT",amount.toString());
            bundle.putString("RATE",rateString);
            bundle.putInt("MODE",mode);
            GSTCalculationBox.getInstance(bundle).show(activity.getSupportFragmentManager(), "GST Calculation");
        }
    }

    /**
     * Must follow attach, because it uses the activity, root and GST box icon. Each stored setting
     * falls back to the value already in CommonConstant, and the rate keys are relabelled so that
     * a stored 18 reads +18% and -18%.
     */
    public void onResume() {
        CommonConstant.SAVE_THE_NUMBER = activity.getSharedPreferences().getBoolean("SAVE_THE_NUMBER",CommonConstant.SAVE_THE_NUMBER);
        CommonConstant.DECIMAL_COUNTS =  activity.getSharedPreferences().getInt("DECIMALS",CommonConstant.DECIMAL_COUNTS);
        CommonConstant.RATE_1 = activity.getSharedPreferences().getString("RATE1",CommonConstant.RATE_1);
        CommonConstant.RATE_2 = activity.getSharedPreferences().getString("RATE2",CommonConstant.RATE_2);
        CommonConstant.RATE_3 = activity.getSharedPreferences().getString("RATE3",CommonConstant.RATE_3);
        CommonConstant.RATE_4 = activity.getSharedPreferences().getString("RATE4",CommonConstant.RATE_4);
        CommonConstant.RATE_5 = activity.getSharedPreferences().getString("RATE5",CommonConstant.RATE_5);
        CommonConstant.CAN_SHOW_GST_BOX = activity.getSharedPreferences().getBoolean("KEY_SHOW_GST_BOX",CommonConstant.CAN_SHOW_GST_BOX);
        setupRateView(R.id.ccin_1p,"+" + CommonConstant.RATE_1);
        setupRateView(R.id.ccin_2p,"+" + CommonConstant.RATE_2);
        setupRateView(R.id.ccin_3p,"+" + CommonConstant.RATE_3);
        setupRateView(R.id.ccin_4p,"+" + CommonConstant.RATE_4);
        setupRateView(R.id.ccin_5p,"+" + CommonConstant.RATE_5);
        setupRateView(R.id.ccin__1p,"-" + CommonConstant.RATE_1);
        setupRateView(R.id.ccin__2p,"-" + CommonConstant.RATE_2);
        setupRateView(R.id.ccin__3p,"-" + CommonConstant.RATE_3);
        setupRateView(R.id.ccin__4p,"-" + CommonConstant.RATE_4);
        setupRateView(R.id.ccin__5p,"-" + CommonConstant.RATE_5);
        updateShowGSTBoxStatus();
    }

    /**
     * Also registers the click listener, so rate keys respond only after onResume has run at least
     * once.
     */
    private void setupRateView(int id, String rateString) {
        rateString += "%";
        TextView textView = root.findViewById(id);
        textView.setText(rateString);
        textView.setOnClickListener(this);
    }

    private void setupView(int id) {
        View view = root.findViewById(id);
        view.setOnClickListener(this);
    }

    /**
     * Applies a darker tint when the dialog option is on and a lighter one when it is off.
     */
    private void updateShowGSTBoxStatus(){
        showGSTBox.setColorFilter(CommonConstant.CAN_SHOW_GST_BOX ? 0XFF777777 : 0XFFCCCCCC);
    }
}
