/*
 * Makes a held view repeat its input. Touch down schedules a runnable for 310 ms later; that
 * runnable calls the listener and re-posts itself every 50 ms while the shared eventActive flag
 * stays true. Up or cancel removes the pending runnable and clears the flag, which ends the loop.
 * A release under 300 ms counts as a tap, giving a click plus one listener call.
 */
package com.alsatix.quickgstcalculator.listeners;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class MultiInputEventTouchListener implements View.OnTouchListener {

    private Handler handler = new Handler();

    private boolean eventActive = false;

    private CustomRunnable eventRunnable = new CustomRunnable();

    /**
     * Must be set before any touch reaches the runnable, which calls it directly.
     */
    private InputEventListener inputEventListener;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            eventRunnable.setView(v);
            handler.postDelayed(eventRunnable, 310);
            eventActive = true;
            v.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(eventRunnable);
            if((event.getEventTime() - event.getDownTime()) < 300) {
                v.performClick();
                // Runs while eventActive is still true, so the listener fires once and one more
                // run is posted 50 ms later; that run finds the flag cleared below and stops.
                eventRunnable.run();
            }
            v.setPressed(false);
            eventActive = false;
        }
        else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            handler.removeCallbacks(eventRunnable);
            eventActive = false;
            v.setPressed(false);
        }
        return true;
    }

    public void setInputEventListener(InputEventListener inputEventListener) {
        this.inputEventListener = inputEventListener;
    }

    public class CustomRunnable implements Runnable {
        private View currentView;

        public void setView(View v) {
            currentView = v;
        }

        @Override
        public void run() {
            if(eventActive) {
                inputEventListener.onInputBy(currentView);
                handler.postDelayed(this, 50);
            } else {
                handler.removeCallbacks(this);
            }
        }
    }
}
