/*
 * On-screen calculator keypad built as a LinearLayout. It inflates custom_keyboard_2 into itself
 * and registers itself as the click listener on every key. Digit and decimal keys and backspace
 * edit text through the InputConnection given to setInputConnection. Operator, GST, AC, GT and
 * save keys are reported to the CustomKeyboardListener instead. The host must set the input
 * connection before any key acts, and set a listener before any non-text key is pressed.
 */
package com.alsatix.quickgstcalculator.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.alsatix.quickgstcalculator.R;

public class CustomKeyboard2 extends LinearLayout implements View.OnClickListener {

    private View mButton1;
    private View mButton2;
    private View mButton3;
    private View mButton4;
    private View mButton5;
    private View mButton6;
    private View mButton7;
    private View mButton8;
    private View mButton9;
    private View mButton0;
    private View mButtonPlus;
    private View mButtonMinus;
    private View mButtonMultiply;
    private View mButtonDivide;
    private View mButtonPercent;
    private View mButtonAC;
    private View mButtonGT;
    private View mButtonPlus3;
    private View mButtonMinus3;
    private View mButtonPlus5;
    private View mButtonMinus5;
    private View mButtonPlus12;
    private View mButtonMinus12;
    private View mButtonPlus18;
    private View mButtonMinus18;
    private View mButtonPlus28;
    private View mButtonMinus28;
    private View mButtonDecimal;
    private View mButtonDelete;
    private View mButtonEnter;

    /**
     * Callbacks for keys that do not edit text. onUpdateGST receives a signed rate: positive for
     * the plus keys and negative for the minus keys, e.g. 18 or -18.
     */
    public interface CustomKeyboardListener {
        void onUpdateOperator(String op);
        void onUpdateAC();
        void onUpdateGT();
        void onUpdateGST(int gst);
        void onUpdateSave();
    }

    private CustomKeyboardListener listener;
    /**
     * Maps button ids to the text committed when that button is pressed; it is read only by the
     * final else in onClick.
     */
    SparseArray<String> keyValues = new SparseArray<>();
    /**
     * Target of all text edits. While it is null, onClick ignores every key, operators included.
     */
    InputConnection inputConnection;

    public CustomKeyboard2(Context context) {
        this(context, null, 0);
    }

    public CustomKeyboard2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is built the same way from code and
     * from XML inflation.
     */
    public CustomKeyboard2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setCustomKeyboardListener(CustomKeyboardListener listener){
        this.listener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true makes the inflated keys children of this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.custom_keyboard_2, this, true);

        mButton1 = findViewById(R.id.button_1);
        mButton2 = findViewById(R.id.button_2);
        mButton3 = findViewById(R.id.button_3);
        mButton4 = findViewById(R.id.button_4);
        mButton5 = findViewById(R.id.button_5);
        mButton6 = findViewById(R.id.button_6);
        mButton7 = findViewById(R.id.button_7);
        mButton8 = findViewById(R.id.button_8);
        mButton9 = findViewById(R.id.button_9);
        mButton0 = findViewById(R.id.button_0);
        mButtonPlus = findViewById(R.id.button_plus);
        mButtonMinus = findViewById(R.id.button_minus);
        mButtonMultiply = findViewById(R.id.button_multiply);
        mButtonDivide = findViewById(R.id.button_divide);
        mButtonPercent = findViewById(R.id.button_percent);
        mButtonAC = findViewById(R.id.button_ac);
        mButtonGT = findViewById(R.id.button_gt);
        mButtonPlus3 = findViewById(R.id.button_plus_3);
        mButtonMinus3 = findViewById(R.id.button_minus_3);
        mButtonPlus5 = findViewById(R.id.button_plus_5);
        mButtonMinus5 = findViewById(R.id.button_minus_5);
        mButtonPlus12 = findViewById(R.id.button_plus_12);
        mButtonMinus12 = findViewById(R.id.button_minus_12);
        mButtonPlus18 = findViewById(R.id.button_plus_18);
        mButtonMinus18 = findViewById(R.id.button_minus_18);
        mButtonPlus28 = findViewById(R.id.button_plus_28);
        mButtonMinus28 = findViewById(R.id.button_minus_28);
        mButtonDecimal = findViewById(R.id.button_decimal);
        mButtonDelete = findViewById(R.id.button_backspace);
        mButtonEnter = findViewById(R.id.button_save);

        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        mButton4.setOnClickListener(this);
        mButton5.setOnClickListener(this);
        mButton6.setOnClickListener(this);
        mButton7.setOnClickListener(this);
        mButton8.setOnClickListener(this);
        mButton9.setOnClickListener(this);
        mButton0.setOnClickListener(this);
        mButtonPlus.setOnClickListener(this);
        mButtonMinus.setOnClickListener(this);
        mButtonDivide.setOnClickListener(this);
        mButtonMultiply.setOnClickListener(this);
        mButtonPercent.setOnClickListener(this);
        mButtonAC.setOnClickListener(this);
        mButtonGT.setOnClickListener(this);
        mButtonPlus3.setOnClickListener(this);
        mButtonMinus3.setOnClickListener(this);
        mButtonPlus5.setOnClickListener(this);
        mButtonMinus5.setOnClickListener(this);
        mButtonPlus12.setOnClickListener(this);
        mButtonMinus12.setOnClickListener(this);
        mButtonPlus18.setOnClickListener(this);
        mButtonMinus18.setOnClickListener(this);
        mButtonPlus28.setOnClickListener(this);
        mButtonMinus28.setOnClickListener(this);
        mButtonDecimal.setOnClickListener(this);
        mButtonDelete.setOnClickListener(this);
        mButtonEnter.setOnClickListener(this);

        // Digits and the decimal point map to the single character they type.
        keyValues.put(R.id.button_1, "1");
        keyValues.put(R.id.button_2, "2");
        keyValues.put(R.id.button_3, "3");
        keyValues.put(R.id.button_4, "4");
        keyValues.put(R.id.button_5, "5");
        keyValues.put(R.id.button_6, "6");
        keyValues.put(R.id.button_7, "7");
        keyValues.put(R.id.button_8, "8");
        keyValues.put(R.id.button_9, "9");
        keyValues.put(R.id.button_0, "0");
        keyValues.put(R.id.button_decimal, ".");
        keyValues.put(R.id.button_save, "\n");
    }

    @Override
    public void onClick(View view) {
        // Without an input connection, not even operator or GST keys reach the listener.
        if (inputConnection == null)
            return;
        if (view.getId() == R.id.button_backspace) {
            // TextUtils.isEmpty covers both a null and an empty selection; only a non-empty
            // selection is replaced with an empty commit.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                // no selection, so delete previous character
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                // delete the selection
                inputConnection.commitText("", 1);
            }
        } else if (view.getId() == R.id.button_plus) {
            // The listener is called without a null check, so setCustomKeyboardListener must have
            // been called first.
            listener.onUpdateOperator(Constant.OP_PLUS);
        } else if (view.getId() == R.id.button_minus) {
            listener.onUpdateOperator(Constant.OP_MINUS);
        } else if (view.getId() == R.id.button_multiply) {
            listener.onUpdateOperator(Constant.OP_MULTIPLY);
        } else if (view.getId() == R.id.button_divide) {
            listener.onUpdateOperator(Constant.OP_DIVIDE);
        } else if (view.getId() == R.id.button_percent) {
            listener.onUpdateOperator(Constant.OP_PERCENT);
        } else if (view.getId() == R.id.button_plus_3) {
            // Each fixed-rate key sends its rate, with the sign taken from the plus or minus key.
            listener.onUpdateGST(3);
        } else if (view.getId() == R.id.button_minus_3) {
            listener.onUpdateGST(-3);
        } else if (view.getId() == R.id.button_plus_5) {
            listener.onUpdateGST(5);
        } else if (view.getId() == R.id.button_minus_5) {
            listener.onUpdateGST(-5);
        } else if (view.getId() == R.id.button_plus_12) {
            listener.onUpdateGST(12);
        } else if (view.getId() == R.id.button_minus_12) {
            listener.onUpdateGST(-12);
        } else if (view.getId() == R.id.button_plus_18) {
            listener.onUpdateGST(18);
        } else if (view.getId() == R.id.button_minus_18) {
            listener.onUpdateGST(-18);
        } else if (view.getId() == R.id.button_plus_28) {
            listener.onUpdateGST(28);
        } else if (view.getId() == R.id.button_minus_28) {
            listener.onUpdateGST(-28);
        } else if (view.getId() == R.id.button_ac) {
            listener.onUpdateAC();
        } else if (view.getId() == R.id.button_gt) {
            listener.onUpdateGT();
        } else if (view.getId() == R.id.button_save) {
            listener.onUpdateSave();
        } else {
            // The remaining ids are the digit and decimal keys. commitText with a cursor position
            // of 1 leaves the cursor after the inserted text, so pressing 7 then 5 gives "75".
            String value = keyValues.get(view.getId());
            inputConnection.commitText(value, 1);
        }
    }

    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }

}
