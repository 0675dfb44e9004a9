/*
 * Gives each test a game in a known starting state and helpers to drive it. Before each test,
 * startGame clears the SDK singletons and the string overrides by reflection. It then starts a
 * StarBackend, installs GameHost and builds an activity. After each test, stopBackend pauses the
 * core and stops the backend. initSdk, signIn and signInAgain build on each other. Each of them
 * waits by looping GameHost until an event written down by heard shows up, or until 10 seconds
 * pass.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lanridex.starsdk.backend.StarBackend;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.example.GameHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A game in a test: a fresh SDK, the backend stand-in, the signed install and the game's
 * activity, with the game's listeners writing down what they hear.
 */
public abstract class Harness {
    protected StarBackend backend;
    protected Activity activity;
    protected final Heard heard = new Heard();

    @Before
    public void startGame() throws Exception {
        // Each pair is a class name and a static field. Clearing these makes the next
        // getInstance-style use start from nothing, so no state from an earlier test carries over.
        for (String[] field : new String[][]{{"com.lanridex.starsdk.core.StarSDKCore", "_instance"},
                {"com.lanridex.starsdk.StarSDK", "_instance"}, {"com.lanridex.starsdk.core.utils.Utils", "_resource"},
                {"com.lanridex.starsdk.taptap.TapTapInit", "_isInitTap"},
                {"com.lanridex.starsdk.official.AliPhoneAuth", "_instance"}}) {
            // _isInitTap is set to Boolean.FALSE; every other listed field is set to null.
            setStatic(Class.forName(field[0]), field[1], field[1].equals("_isInitTap") ? Boolean.FALSE : null);
        }
        // Drops the setting overrides left by the previous test before this test's own setting
        // calls run.
        strings().clear();
        backend = new StarBackend().start();
        GameHost.install(Activity.class);
        // The activity is built only after GameHost.install, so it is created with the host
        // installed.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopBackend() throws Exception {
        // The game goes to the background: the SDK's heartbeat timers stop sending.
        core().onPause();
        backend.stop();
    }

    /**
     * Writes a private static field through reflection; null is passed as the object because the
     * field is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, String> strings() throws Exception {
        Field field = Utils.class.getDeclaredField("idToStringMap");
        field.setAccessible(true);
        return (Map<Integer, String>) field.get(null);
    }

    /** The game's setting of this name has this value (as its own strings resource would). */
    protected static void setting(int id, String value) throws Exception {
        strings().put(id, value);
    }

    protected boolean await(String eventPrefix) {
        // Waits up to 10 seconds for an event that starts with the prefix and returns false on
        // timeout; it does not assert on its own.
        return GameHost.loopUntil(() -> heard.has(eventPrefix), 10000);
    }

    protected void awaitTrue(String what, java.util.function.BooleanSupplier done) {
        // On timeout, the failure message lists everything heard and everything the backend
        // received, so the cause can be seen.
        assertTrue(what + " " + heard.events + " " + backend.received(), GameHost.loopUntil(done, 10000));
    }

    /** The agreement dialog on first run: the player accepts it. */
    protected void acceptAgreement() {
        // The dialog must be showing, not only created, before its accept button is clicked.
        awaitTrue("agreement shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_accept).performClick();
    }

    protected StarSDKCore core() {
        return StarSDKCore.getInstance();
    }

    protected StarSDK sdk() {
        return StarSDK.getInstance();
    }

    /** The game inits StarSDK and the player accepts the agreement. */
    protected void initSdk() {
        sdk().init(activity, activity, heard);
        acceptAgreement();
        // The events are printed in the failure message when initSuccess never arrives.
        assertTrue(heard.events.toString(), await("initSuccess"));
    }

    /** Init, then sign in with this type; true when onSignInSuccess came. */
    protected boolean signIn(SignType type) {
        initSdk();
        return signInAgain(type);
    }

    protected boolean signInAgain(SignType type) {
        // Earlier sign-in results are removed first, so the wait below stops only on this attempt.
        // For example, a stale "signIn:STEST" would otherwise end the wait at once.
        heard.events.removeIf(e -> e.startsWith("signIn"));
        sdk().signIn(type, heard);
        // "signIn" matches both a success and a "signInFail:" line. A timeout is not checked here;
        // the return value carries the outcome.
        await("signIn");
        // A failure line starts with "signInFail:", not "signIn:", so only a success gives true.
        return heard.has("signIn:");
    }

    /** The text of the message box or alert on screen, or null. */
    protected static String shownMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is an AlertDialog that is still showing; an older
        // dialog under it is not checked.
        if (!(dialog instanceof android.app.AlertDialog) || !dialog.isShowing()) return null;
        return String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog).getMessage());
    }
}
