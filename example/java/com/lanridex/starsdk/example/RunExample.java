/*
 * Drives ExampleGameActivity end to end: it starts the backend, installs the game, marks its order
 * paid and accepts the first dialog. It then waits until the example prints an ad result or a
 * failure.
 */
package com.lanridex.starsdk.example;

import com.lanridex.starsdk.backend.StarBackend;
import com.lanridex.starsdk.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric against the backend stand-in:
 * mvn -q test -Dtest=RunExample -Dsurefire.failIfNoSpecifiedTests=false
 * The player accepts the agreement and pays the game's order.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        StarBackend backend = new StarBackend().start();
        try {
            GameHost.install(ExampleGameActivity.class);
            // Done before setup, so the purchase that starts after sign-in finds the order already
            // paid.
            backend.markPaid(ExampleGameActivity.ORDER_ID);
            ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            GameHost.loopUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
            // Any failure line also ends the wait, so a broken step does not hold the run for the
            // full 20 seconds.
            GameHost.loopUntil(() -> game.get().printed.stream().anyMatch(line -> line.startsWith("ad: closed") || line.startsWith("ad: error") || line.contains("failed")), 20000);
            game.pause().stop().destroy();
        } finally {
            // Runs even when a step throws, so the backend is stopped on every exit from this
            // method.
            backend.stop();
        }
    }
}
