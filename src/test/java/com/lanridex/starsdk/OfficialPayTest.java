/*
 * Drives the official store's purchase flow end to end under Robolectric. Each test signs in
 * through the Harness, calls startPay, plays the player's part in PayActivity and then in the QR
 * code dialog, and checks the listener events and the packets StarBackend received. Robolectric
 * does not hand an activity's result back to its caller, so the helpers read the started intent
 * and the result off the shadows. They then pass them to sdk().onActivityResult themselves, as the
 * game's own activity would. The QR dialog checks the order on a timer, so tests advance the main
 * looper instead of sleeping.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.example.GameHost;
import com.lanridex.starsdk.official.view.PayActivity;
import com.lanridex.starsdk.official.view.QRCodeDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The official store: PayActivity, then WeChat or Alipay (a QR code on emulators). */
@RunWith(RobolectricTestRunner.class)
public class OfficialPayTest extends Harness {
    /** The player picks a method in PayActivity; the game forwards its result to StarSDK. */
    private void payActivityAnswers(int buttonId, int expectedResult) {
        awaitTrue("pay activity started", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // PayActivity is built from the very intent the SDK started, so its extras match. Its
        // result goes back under the same request code, which lets the SDK pair it with the
        // pending purchase.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        pay.findViewById(buttonId).performClick();
        assertEquals(expectedResult, shadowOf(pay).getResultCode());
        sdk().onActivityResult(started.requestCode, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    /** A second of the main thread's time passes (the QR dialog polls on a schedule). */
    private static boolean timePasses() {
        // Always gives true, so it can lead an && in an awaitTrue condition. Every poll of that
        // condition first moves the main looper one second on, which fires the dialog's scheduled
        // order checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    /** On an emulator the player picks Alipay and gets its QR code. */
    private Dialog alipayQrCode(String order) throws Exception {
        // Set before startPay, so the SDK already sees an emulator build when the player picks
        // Alipay.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:14/UE1A/1:user/release-keys");
        setting(R.string.starsdk_store_type, "official");
        assertTrue(signIn(SignType.TAPTAP));
        sdk().startPay(order, "gem_60");
        awaitTrue("pay activity started", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The name matches the backend catalogue's display_name for gem_60. The extra's key is
        // spelled PRUDUCT_NAME.
        assertEquals("60钻石", started.intent.getStringExtra("PRUDUCT_NAME"));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        pay.findViewById(com.lanridex.starsdk.official.R.id.rb_alipay).performClick();
        pay.findViewById(com.lanridex.starsdk.official.R.id.btn_confirm_payment).performClick();
        // Only the result code is passed here, with no result intent. The QR dialog shown
        // afterwards is found through ShadowDialog.
        sdk().onActivityResult(started.requestCode, shadowOf(pay).getResultCode(), null);
        awaitTrue("QR code shown", () -> ShadowDialog.getLatestDialog() instanceof QRCodeDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tapTapPlayerOnEmulatorPaysByAlipayQrCode() throws Exception {
        Dialog qr = alipayQrCode("order-qr");
        assertTrue(((ImageView) qr.findViewById(com.lanridex.starsdk.official.R.id.iv_qr_code)).getDrawable() != null);
        // The backend answers checkorder with IDS_ERROR_ORDER_NOT_PAID while the order is unpaid,
        // so the dialog must still be showing after the first check.
        awaitTrue("unpaid order checked", () -> timePasses() && backend.received("checkorder").size() == 1);
        assertTrue(qr.isShowing());

        backend.markPaid("order-qr");
        // markPaid sets the stored order's paid flag, so the next check is answered ok. The SDK
        // then completes the purchase and closes the dialog.
        awaitTrue("paid order completes", () -> timePasses() && heard.has("billingComplete"));
        assertTrue(!qr.isShowing());
    }

    @Test
    public void closingTheQrCodeWhileAnOrderCheckIsOutOnlyFails() throws Exception {
        Dialog qr = alipayQrCode("order-qc");
        // The order is already paid, so any check answered from now on would pass. The test shows
        // that closing the dialog still ends in billingFail.
        backend.markPaid("order-qc");
        // Five seconds of main-thread time let the dialog send its order check before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        qr.findViewById(com.lanridex.starsdk.official.R.id.ib_close).performClick();
        assertTrue(await("billingFail"));
        awaitTrue("order checked", () -> backend.received("checkorder").size() == 1);
        // loopUntil keeps time moving for up to 3000 milliseconds and gives false when
        // billingComplete never arrives, so a late answer to the check had its chance and was
        // ignored.
        assertFalse(GameHost.loopUntil(() -> timePasses() && heard.has("billingComplete"), 3000));
    }

    @Test
    public void playerCancelsThenPaysByWeChat() throws Exception {
        setting(R.string.starsdk_store_type, "official");
        assertTrue(signIn(SignType.STEST));
        sdk().startPay("order-w", "gem_60");
        // iv_close ends PayActivity with result 10000. That must become a single billingFail
        // carrying ERR_PAY_CANCEL, with no other billing event.
        payActivityAnswers(com.lanridex.starsdk.official.R.id.iv_close, 10000);
        assertTrue(await("billingFail:" + ErrorCode.ERR_PAY_CANCEL));
        assertEquals(1, heard.events.stream().filter(e -> e.startsWith("billing")).count());

        // A result for an unrelated request code arrives between the two purchases, and the second
        // purchase must still complete.
        sdk().onActivityResult(1234, 0, null);
        sdk().startPay("order-w", "gem_60");
        // btn_confirm_payment without picking rb_alipay gives result 10002, after which the SDK
        // places an order with the backend.
        payActivityAnswers(com.lanridex.starsdk.official.R.id.btn_confirm_payment, 10002);
        awaitTrue("order placed", () -> backend.received("order").size() == 1);
        // WeChat answers the game's WXPayEntryActivity, which forwards the result to StarSDK.
        sdk().onActivityResult(99666, BaseResp.ErrCode.ERR_OK, new Intent());
        assertTrue(await("billingComplete"));
    }

    @Test
    public void payAfterSignOutFailsWithNotSignedIn() {
        assertTrue(signIn(SignType.STEST));
        sdk().signOut();
        sdk().startPay("order-1", "gem_60");
        // The purchase fails before any order packet reaches the backend.
        assertTrue(await("billingFail:-102"));
        assertTrue(backend.received("order").isEmpty());
    }
}
