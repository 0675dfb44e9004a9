/*
 * Signs in by phone the way a player would. The SMS page is found by view tags, the real-name
 * dialog is filled through its resource ids, and the backend's realname, login and vip packets are
 * checked afterwards. A new phone account must pass the real-name check before sign-in completes.
 * A later sign-in then reuses the account id the SDK saved in preferences.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.utils.Utils;
import com.lanridex.starsdk.core.view.NameAuthDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Phone sign-in by SMS page, the real-name check of a new account, and star membership. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest extends Harness {
    /** The player types a number on the SMS page, agrees to the terms and logs in. */
    private View smsPage() {
        // The SMS page's views carry tags instead of ids. A dialog without a number field is not
        // the SMS page yet, so the wait goes on until one is shown.
        awaitTrue("SMS page shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("number") != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void verifyOnSmsPage(String number) {
        View page = smsPage();
        ((EditText) page.findViewWithTag("number")).setText(number);
        ((CheckBox) page.findViewWithTag("agree")).setChecked(true);
        page.findViewWithTag("login").performClick();
    }

    private static void fillNameAuth(Dialog dialog, String name, String id) {
        ((EditText) dialog.findViewById(R.id.nameInput)).setText(name);
        ((EditText) dialog.findViewById(R.id.idInput)).setText(id);
        dialog.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void newPhoneAccountPassesRealNameCheckThenSignsInWithSavedCredentials() throws Exception {
        initSdk();
        sdk().signIn(SignType.PHONE, heard);
        verifyOnSmsPage("13800138000");
        awaitTrue("real-name dialog", () -> ShadowDialog.getLatestDialog() instanceof NameAuthDialog);
        Dialog nameAuth = ShadowDialog.getLatestDialog();
        fillNameAuth(nameAuth, "张三", "11010119900307123X");
        // This refusal is the SDK's own format message, not the backend's IDS_ERROR_REALNAME text.
        // The single realname packet counted below shows the refused number never reached the
        // backend.
        awaitTrue("bad id refused", () -> "身份证号码为空或格式非法".equals(shownMessage()));
        fillNameAuth(nameAuth, "张三", "110101199003071233");
        assertTrue(heard.events.toString(), await("signIn:"));
        assertEquals(SignType.PHONE, heard.signInfo.sign_type);
        // The backend accepts the second pair and sets the member's is_realname to 1, which the
        // later sign-in reports.
        assertEquals(1, backend.received("realname").size());
        String savedId = Utils.getPreferences("PHONE_ACESSS_ID", "");
        assertEquals(heard.signInfo.access_id, savedId);
        // Signing in a new phone account must leave the clipboard empty.
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());

        // A sign-in right after another is dropped, as SignInRulesTest shows, so three seconds
        // pass before the second one.
        Thread.sleep(3000);
        assertTrue(signInAgain(SignType.PHONE));
        assertEquals("1", heard.signInfo.is_realname);
        // The second login packet (index 1) carries the saved account id instead of asking for a
        // new account, so the backend finds the same account.
        assertEquals(savedId, backend.received("login").get(1).get("m_strAccountID"));
    }

    @Test
    public void closingTheSmsPageCancelsSignIn() {
        initSdk();
        sdk().signIn(SignType.PHONE, heard);
        smsPage();
        // cancel() rather than dismiss(), so the dialog's cancel handling runs; it must report
        // ERR_SDK_LOGIN_CANCEL.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(await("signInFail:" + ErrorCode.ERR_SDK_LOGIN_CANCEL));
    }

    @Test
    public void tapTapPlayerBecomesStarMemberByPhone() {
        assertTrue(signIn(SignType.TAPTAP));
        sdk().createStarMember(heard);
        // The number typed here becomes the member's star_tel on the backend.
        verifyOnSmsPage("13900139000");
        assertTrue(await("complete:0"));
        heard.events.clear();
        sdk().getStarMemberInfo(heard);
        assertTrue(await("complete:0"));
        // The backend answers vipinfo with vip Y only once star_tel is set, so this shows the
        // membership reached it.
        assertTrue(heard.events.toString(), heard.events.get(0).contains("\"vip\":\"Y\""));
    }
}
