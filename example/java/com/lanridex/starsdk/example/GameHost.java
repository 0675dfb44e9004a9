/*
 * Prepares the Robolectric environment so the app looks like a signed, launchable install, and
 * runs the main thread until a condition holds. install edits the shadow package manager's package
 * info and activity tables in place, so it must run before the activity is built. loopUntil keeps
 * draining the main looper's queue and sleeps between checks, which gives work posted from other
 * threads time to arrive.
 */
package com.lanridex.starsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;

import java.util.function.BooleanSupplier;

import okhttp3.tls.HeldCertificate;

/**
 * What Android gives an installed game and what its main thread does, under Robolectric: the
 * package's signing info, the game's launcher activity, and a main looper that keeps running.
 */
public final class GameHost {
    private GameHost() {
    }

    /** Installs this package as signed, with the launcher activity a game declares. */
    public static void install(Class<? extends Activity> launcher) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = packageManager.getInternalMutablePackageInfo(app.getPackageName());
        // A newly generated certificate on every call, so the signature bytes differ from run to
        // run.
        Signature signature = new Signature(new HeldCertificate.Builder().build().certificate().getEncoded());
        // Both the older signatures array and signingInfo are set, so code reading either one
        // finds the same signature.
        info.signatures = new Signature[]{signature};
        SigningInfo signingInfo = new SigningInfo();
        ((ShadowSigningInfo) Shadow.extract(signingInfo)).setSignatures(new Signature[]{signature});
        info.signingInfo = signingInfo;
        ComponentName component = new ComponentName(app, launcher);
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** Runs the main looper until done holds or timeoutMs passes; returns done's last value. */
    public static boolean loopUntil(BooleanSupplier done, long timeoutMs) {
        // Wall-clock deadline; a 10000 ms timeout allows at most about a thousand 10 ms rounds.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up at once, returning false whatever done
                // would report.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last drain and check, so work that arrived during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
