/*
 * Drives MainActivity under Robolectric with Firebase Remote Config defaults set per test and a
 * FakeAppUpdateManager that reports version 37. The tests check the killswitch screen, its
 * fallback text when Remote Config is missing, and the immediate and flexible update flows. Config
 * is set before the activity is built, because the activity reads it as it starts. restore runs
 * after every test and puts back the FirebaseApp, the shared Remote Config instance and empty
 * defaults, since all of these are static and outlive a single test.
 */
package com.alsatix.quickgstcalculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alsatix.quickgstcalculator.account.KillswitchActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Captured when each test instance is built, before a test can null App.mFirebaseRemoteConfig,
     * so restore can put it back.
     */
    final FirebaseRemoteConfig savedConfig = App.mFirebaseRemoteConfig;
    FakeAppUpdateManager play;
    ActivityController<MainActivity> main;

    /** Remote Config's values here: its defaults, which apply when the fetch fails (always, offline). */
    private static void remoteConfig(Object... pairs) {
        Map<String, Object> defaults = new HashMap<>();
        // Pairs are read as key, value, key, value. An odd count throws at pairs[i + 1]. No pairs
        // gives empty defaults, which is how restore clears the previous test's values.
        for (int i = 0; i < pairs.length; i += 2) defaults.put((String) pairs[i], pairs[i + 1]);
        Task<Void> task = App.getFirebaseRemoteConfig().setDefaultsAsync(defaults);
        // setDefaultsAsync completes as a Task, so the test waits for it; the values are then in
        // place before MainActivity is created.
        TestSupport.idleUntil(task::isComplete);
    }

    @After
    public void restore() {
        // killswitchScreenFallsBackWhenRemoteConfigFails clears every FirebaseApp, so one is
        // initialised again before remoteConfig() below asks App for Remote Config.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        App.mFirebaseRemoteConfig = savedConfig;
        remoteConfig();
    }

    /** Resumes MainActivity with these Remote Config values and Play (version 37 out) standing in. */
    private MainActivity resume(Object... config) {
        remoteConfig(config);
        // The activity is only created and started at this point, so appUpdateManager can be
        // swapped for the fake before postCreate and resume run.
        main = Robolectric.buildActivity(MainActivity.class).create().start();
        play = new FakeAppUpdateManager(main.get());
        play.setUpdateAvailable(37);
        main.get().appUpdateManager = play;
        return main.postCreate(null).resume().visible().get();
    }

    @Test
    public void killswitchOpensAScreenThatBackCannotLeave() {
        MainActivity activity = resume("killswitch_enabled", true);
        Intent[] started = new Intent[1];
        // The killswitch screen is started only after Remote Config work completes, so the test
        // polls; the assignment inside the lambda keeps the intent it found.
        TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(KillswitchActivity.class.getName(), started[0].getComponent().getClassName());
        KillswitchActivity killswitch = Robolectric.buildActivity(KillswitchActivity.class, started[0]).setup().get();
        // offline, the fetch fails: the button opens the store page all the same
        TestSupport.idleUntil(killswitch.findViewById(R.id.id_btn_killswitch)::hasOnClickListeners);
        killswitch.onBackPressed();
        // Back must leave the killswitch screen open, so isFinishing stays false.
        assertFalse(killswitch.isFinishing());
    }

    @Test
    public void killswitchScreenFallsBackWhenRemoteConfigFails() {
        // With no FirebaseApp and no cached Remote Config instance, KillswitchActivity must fill
        // its title, description and button from string resources.
        FirebaseApp.clearInstancesForTest();
        App.mFirebaseRemoteConfig = null;
        KillswitchActivity killswitch = Robolectric.buildActivity(KillswitchActivity.class).setup().get();
        assertEquals(killswitch.getString(R.string.ks_title), text(killswitch, R.id.id_title_killswitch));
        assertEquals(killswitch.getString(R.string.ks_desc), text(killswitch, R.id.id_desc_killswitch));
        assertEquals(killswitch.getString(R.string.download_now), text(killswitch, R.id.id_btn_killswitch));
        killswitch.findViewById(R.id.id_btn_killswitch).performClick();
        Intent store = shadowOf(killswitch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Even without Remote Config, the button opens the store link resource through
        // ACTION_VIEW.
        assertEquals(killswitch.getString(R.string.full_store_link_slash), store.getDataString());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void requiredVersionAsksForImmediateUpdate() {
        resume("force_update_version", 37);
        // force_update_version equals the 37 the fake reports, so the immediate flow must appear
        // within idleUntil's 10 s.
        TestSupport.idleUntil(play::isImmediateFlowVisible);
    }

    /** force_update_version at the current version isn't required; a newer latest_version asks for a flexible one. */
    @Test
    public void newerVersionAsksForFlexibleUpdateThenOffersRestart() {
        // Runs the fake through accept, download start and download complete. Pausing and resuming
        // lets the activity see the finished download and show a snackbar. Its RESTART action must
        // complete the update, which the fake reports as the install splash screen.
        resume("force_update_version", 36, "latest_version", 37);
        TestSupport.idleUntil(play::isConfirmationDialogVisible);
        assertFalse(play.isImmediateFlowVisible());
        play.userAcceptsUpdate();
        play.downloadStarts();
        play.downloadCompletes();
        main.pause().resume();
        TextView[] action = new TextView[1];
        // The snackbar action is found by the Material library's view id, polled because it
        // appears only after the looper runs.
        TestSupport.idleUntil(() -> (action[0] = main.get().findViewById(com.google.android.material.R.id.snackbar_action)) != null);
        assertEquals("RESTART", action[0].getText().toString());
        action[0].performClick();
        assertTrue(play.isInstallSplashScreenVisible());
    }
}
