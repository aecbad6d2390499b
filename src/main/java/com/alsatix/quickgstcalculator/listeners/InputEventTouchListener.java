/*
 * Drives a view's pressed state and click from raw touches: down presses it, up clicks and then
 * releases it, and cancel or outside releases it without a click.
 */
package com.alsatix.quickgstcalculator.listeners;

import android.view.MotionEvent;
import android.view.View;

public class InputEventTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            v.setPressed(true);
        }

        else if(event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
            v.setPressed(false);
        }
        else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            v.setPressed(false);
        }
        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;
    }
}
