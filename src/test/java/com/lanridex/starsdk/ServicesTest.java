/*
 * Covers the SDK's services besides sign-in and purchase: customer service and deep-link pages,
 * terms and plain links, the clipboard, player info, review and update, the exit box, screenshot
 * sharing, locale and user data. Each test starts one of them and inspects either the intent the
 * SDK started, through the activity's shadow, or the packet the backend received. Where the page
 * is a WebView, loadedUrl builds that activity from the intent and reads the URL its WebView last
 * loaded.
 */
package com.lanridex.starsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.view.InnerViewActivity;
import com.lanridex.starsdk.core.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends Harness {
    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns. Each call therefore sees the next
        // one, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String loadedUrl(Class<? extends android.app.Activity> type, Intent intent) {
        android.app.Activity page = Robolectric.buildActivity(type, intent).setup().get();
        // The WebView is taken as the content view's first child, so the page types passed in must
        // lay it out that way.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void customerServiceOpensInnerViewOnlyForThreeFields() {
        assertTrue(signIn(SignType.STEST));
        // The argument is comma-separated. With its third field empty, no page opens.
        sdk().enterService("en,Hero,");
        assertNull(nextStarted());
        sdk().enterService("en,Hero,12");
        Intent intent = nextStarted();
        assertEquals(InnerViewActivity.class.getName(), intent.getComponent().getClassName());
        Uri uri = Uri.parse(intent.getStringExtra("uri"));
        assertEquals("cs.starsdk.test", uri.getHost());
        assertEquals("Hero", uri.getQueryParameter("playername"));
        assertEquals("12", uri.getQueryParameter("serverid"));
        // The userid parameter is the signed-in member_sid.
        assertEquals(heard.signInfo.member_sid, uri.getQueryParameter("userid"));
        // InnerViewActivity must load exactly the uri extra it was started with.
        assertEquals(intent.getStringExtra("uri"), loadedUrl(InnerViewActivity.class, intent));
    }

    @Test
    public void signInDeepLinkWaitsForSignInThenOpensItsPage() {
        initSdk();
        // The link arrives before sign-in. The SDK shows a message and holds the link instead of
        // opening it, then opens it once sign-in completes.
        sdk().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cs.starsdk.test/signin/notice")));
        awaitTrue("not signed in", () -> shownMessage() != null);
        assertNull(nextStarted());
        assertTrue(signInAgain(SignType.STEST));
        awaitTrue("page opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri uri = Uri.parse(nextStarted().getStringExtra("uri"));
        // The path /signin/notice becomes the page value signin_notice, and a non-empty auth
        // parameter is added.
        assertEquals("signin_notice", uri.getQueryParameter("page"));
        assertFalse(uri.getQueryParameter("auth").isEmpty());
    }

    @Test
    public void termsLinksAndClipboard() {
        sdk().openURL("https://example.com/news");
        // Before initSdk, openURL starts nothing.
        assertNull(nextStarted());
        initSdk();
        sdk().openTermsURLInternal("https://cs.starsdk.test/term.html");
        Intent terms = nextStarted();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://cs.starsdk.test/term.html", loadedUrl(WebViewActivity.class, terms));
        core().openTermsURL("priv");
        Uri external = nextStarted().getData();
        assertEquals("priv", external.getQueryParameter("page"));
        // app_id equals the backend's APP_ID.
        assertEquals("1001", external.getQueryParameter("app_id"));
        sdk().openURL("https://example.com/news");
        // A plain link goes out as an ACTION_VIEW intent with the link as its data, not as an
        // in-app page.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).peekNextStartedActivity().getAction());
        assertEquals("https://example.com/news", nextStarted().getDataString());
        sdk().copyText("GIFT-CODE");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void playerInfoIsKeptAndSentAsServerId() {
        PlayerInfo info = new PlayerInfo();
        info.serverid = "s7";
        initSdk();
        // uploadPlayerInfo gives false before sign-in.
        assertFalse(core().uploadPlayerInfo(info));
        sdk().getStarMemberInfo(heard);
        assertTrue(await("fail:IDS_ERROR_NOT_LOGIN"));
        assertTrue(signInAgain(SignType.STEST));
        sdk().uploadPlayerInfo(info);
        sdk().createPlayer(new com.lanridex.starsdk.common.model.NewPlayerInfo());
        sdk().getStarMemberInfo(heard);
        assertTrue(await("complete:0"));
        // The serverid s7 kept from uploadPlayerInfo goes out as m_svid_ in the second vip packet
        // the backend received.
        Map<String, String> vip = backend.received("vip").get(1);
        assertEquals("s7", vip.get("m_svid_"));
    }

    @Test
    public void reviewAndUpdateGoToTapTapElseTheLink() throws Exception {
        initSdk();
        assertTrue(sdk().requestReview());
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The review page is started from the application context, so it is looked for on the
        // Application's shadow rather than the activity's.
        awaitTrue("review page", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("taptap://taptap.com/review"));
        sdk().requestUpdate("https://example.com/download");
        awaitTrue("update page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(nextStarted().getDataString().startsWith("taptap://taptap.com/app"));

        // With both types set to none, requestReview gives false and requestUpdate opens the link
        // it was given.
        setting(R.string.starsdk_review_type, "none");
        setting(R.string.starsdk_update_type, "none");
        assertFalse(sdk().requestReview());
        sdk().requestUpdate("https://example.com/download");
        assertEquals("https://example.com/download", nextStarted().getDataString());
    }

    @Test
    public void exitAsksToConfirmAndDestroyClosesTheBox() {
        sdk().exitGame();
        // Before initSdk, exitGame shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        initSdk();
        sdk().exitGame();
        awaitTrue("confirm shown", () -> "确定要退出游戏吗？".equals(shownMessage()));
        // onDestroy must close the confirm box that is still showing.
        sdk().onDestroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void screenshotIsSharedThroughTheFileProvider() throws Exception {
        initSdk();
        // A path to a file that does not exist shares nothing.
        core().shareScreenshot("看我的战绩", new File(activity.getFilesDir(), "missing.png").getPath());
        assertNull(nextStarted());
        File shot = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Any bytes will do, since the test never reads the image back.
            out.write(new byte[]{1, 2, 3});
        }
        core().shareScreenshot("看我的战绩", shot.getPath());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The SDK copies the screenshot into the cache's screenshots folder and shares it as a
        // content URI of the core file provider.
        assertEquals("content://com.lanridex.starsdk.core.fileprovider/screenshots/shot.png", uri.toString());
        assertTrue(new File(activity.getCacheDir(), "screenshots/shot.png").exists());
    }

    @Test
    public void localeAndUserData() {
        initSdk();
        core().setUserData("level", "12");
        assertEquals("12", core().getUserData("level"));
        assertEquals("none", core().getUserData("missing", "none"));
        core().setLocale("en", "US");
        sdk().signIn(SignType.STEST, heard);
        assertTrue(await("signIn"));
        // Language and country reach the login packet joined by a hyphen: en and US become en-US.
        assertEquals("en-US", backend.received("login").get(0).get("m_strlc_"));
    }
}
