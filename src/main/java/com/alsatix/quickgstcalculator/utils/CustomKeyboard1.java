/*
 * The Simple GST keypad, built like CustomKeyboard2: it inflates custom_keyboard_1 into itself.
 * Digit and decimal keys and backspace edit text through the InputConnection given to
 * setInputConnection; the GST rate keys and AC are reported to the CustomKeyboardListener.
 */
package com.alsatix.quickgstcalculator.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.alsatix.quickgstcalculator.R;

/**
 * The host calls setInputConnection and setCustomKeyboardListener; until a connection is set every
 * key is ignored, and the AC and rate keys also need a listener.
 */
public class CustomKeyboard1 extends LinearLayout implements View.OnClickListener {

    /**
     * onUpdateGST receives a signed rate: positive for the plus keys and negative for the minus
     * keys, e.g. 18 or -18.
     */
    public interface CustomKeyboardListener {
        void onUpdateGST(int gst);
        void onUpdateAC();
    }

    private CustomKeyboardListener listener;
    /**
     * Maps each character key's view id to the text it commits.
     */
    SparseArray<String> keyValues = new SparseArray<>();
    /**
     * Maps each rate key's view id to its signed rate; membership in this map is how onClick tells
     * a rate key from a character key.
     */
    SparseIntArray gstValues = new SparseIntArray();
    /**
     * Can be replaced at any time, so keys edit whatever the last connection passed in points at.
     */
    InputConnection inputConnection;

    public CustomKeyboard1(Context context) {
        this(context, null, 0);
    }

    public CustomKeyboard1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomKeyboard1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCustomKeyboardListener(CustomKeyboardListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        // attachToRoot true adds the layout's views as children of this LinearLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.custom_keyboard_1, this, true);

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

        gstValues.put(R.id.button_plus_3, 3);
        gstValues.put(R.id.button_minus_3, -3);
        gstValues.put(R.id.button_plus_5, 5);
        gstValues.put(R.id.button_minus_5, -5);
        gstValues.put(R.id.button_plus_12, 12);
        gstValues.put(R.id.button_minus_12, -12);
        gstValues.put(R.id.button_plus_18, 18);
        gstValues.put(R.id.button_minus_18, -18);
        gstValues.put(R.id.button_plus_28, 28);
        gstValues.put(R.id.button_minus_28, -28);

        // Every mapped id must exist in custom_keyboard_1, or findViewById returns null and
        // setOnClickListener throws.
        for (int i = 0; i < keyValues.size(); i++) {
            findViewById(keyValues.keyAt(i)).setOnClickListener(this);
        }
        for (int i = 0; i < gstValues.size(); i++) {
            findViewById(gstValues.keyAt(i)).setOnClickListener(this);
        }
        findViewById(R.id.button_backspace).setOnClickListener(this);
        findViewById(R.id.button_ac).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no connection even AC and the rate keys do nothing, though they never use it.
        if (inputConnection == null)
            return;
        int id = view.getId();
        if (id == R.id.button_backspace) {
            // With no selection, backspace deletes one character before the cursor; with a
            // selection, committing an empty string replaces the selected text.
            if (TextUtils.isEmpty(inputConnection.getSelectedText(0))) {
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                inputConnection.commitText("", 1);
            }
        } else if (id == R.id.button_ac) {
            // Requires setCustomKeyboardListener to have been called.
            listener.onUpdateAC();
        } else if (gstValues.indexOfKey(id) >= 0) {
            // For example button_minus_18 sends -18; the listener decides what a negative rate
            // means.
            listener.onUpdateGST(gstValues.get(id));
        } else {
            // Any other id is a character key; newCursorPosition 1 puts the cursor just after the
            // committed text.
            inputConnection.commitText(keyValues.get(id), 1);
        }
    }

    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }

}
