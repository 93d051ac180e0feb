/*
 * Drives MyFirstActivity under Robolectric and checks the first-run agreement flow from launch to
 * game start or exit. Each test may seed the "ProtectionAgreement" key in the "conf" preferences,
 * then starts the activity from the manifest's launch intent and inspects the FXAlertDialog it
 * shows through ShadowDialog. Clicks are followed by idling the main looper so posted work runs,
 * and the delayed start of AppActivity is observed by advancing the looper clock. Robolectric
 * gives each test a fresh application, so the key is absent unless a test stores it.
 */
package org.cocos2dx.cpp.xieyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.shengtu.twltcs.R;

import java.time.Duration;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFirstActivityTest {
    /**
     * Kept in step with URLS and with the array getSpans returns, so the i-th link must carry the
     * i-th title and open the i-th address.
     */
    private static final String[] TITLES = {"《用户服务协议》", "《隐私保护政策》", "《儿童隐私保护规则》", "《第三方SDK共享表》"};
    private static final String[] URLS = {
            "http://docs.studio.example/register.html?game_id=S",
            "http://docs.studio.example/Privacy.html?game_id=S",
            "http://docs.studio.example/children.html?game_id=S",
            "https://docs.studio.example/privacy_SDK.html"};

    private final Context context = RuntimeEnvironment.getApplication();

    /** Builds the launcher activity that the manifest names, as Android starts it. */
    private ActivityController<MyFirstActivity> launcher() {
        // The launch intent comes from the manifest's launcher entry, so the next line fails if
        // another activity becomes the entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MyFirstActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MyFirstActivity.class, launch);
    }

    private void store(String value) {
        // commit writes synchronously, so the value is in place before the activity reads it in
        // onCreate.
        context.getSharedPreferences("conf", Context.MODE_PRIVATE).edit().putString("ProtectionAgreement", value).commit();
    }

    private String stored() {
        // The null default separates "never written" from a stored "0" or "1".
        return context.getSharedPreferences("conf", Context.MODE_PRIVATE).getString("ProtectionAgreement", null);
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dismissed dialog, so isShowing confirms that the latest
        // one is really on screen.
        assertTrue(dialog instanceof FXAlertDialog && dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // idle runs only work already due, so a task posted with a delay, such as the game start,
        // stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AppActivity opens 100 ms after agreement, and the launcher finishes. */
    private void assertOpensGame(Activity activity) {
        // Nothing has started yet, which shows the start is delayed rather than immediate.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Advances the clock by exactly 100 ms; a longer delay would leave next null and fail on
        // the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        // A non-null result proves AppActivity is declared in the manifest.
        assertNotNull(context.getPackageManager().resolveActivity(next, 0));
        assertTrue(activity.isFinishing());
    }

    /** Each link is a green document title that opens ChannelActivity, which loads its address. */
    private void assertLinksOpenDocuments(Activity activity, Dialog dialog) {
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(4, links.length);
        for (int i = 0; i < 4; i++) {
            int start = text.getSpanStart(links[i]);
            boolean green = false;
            // A zero-length range returns the colour spans that touch the link's first character;
            // for "《用户服务协议》" (8 characters), the green span must end with those 8 characters.
            for (ForegroundColorSpan colour : text.getSpans(start, start, ForegroundColorSpan.class)) {
                if (colour.getForegroundColor() == Color.GREEN) {
                    green = true;
                    int end = text.getSpanEnd(colour);
                    assertEquals(TITLES[i], text.subSequence(end - TITLES[i].length(), end).toString());
                }
            }
            assertTrue(green);
            // The next started activity is read from this activity's shadow, so the span must
            // start its intent through this activity.
            links[i].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
            // setup runs onCreate, which is where ChannelActivity loads the address.
            ChannelActivity page = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
            WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            // The shadow records the requested address without loading any page.
            assertEquals(URLS[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void returningPlayerOpensGameWithoutDialog() {
        store("1");
        MyFirstActivity activity = launcher().setup().get();
        // No dialog of any kind was created, not merely a hidden one.
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensGame(activity);
    }

    @Test
    public void storedZeroCountsAsNotAgreed() {
        // Only "1" counts as agreement; any other stored value shows the dialog again.
        store("0");
        launcher().setup();
        shownDialog();
    }

    @Test
    public void secondInstanceFinishesAtOnce() {
        ActivityController<MyFirstActivity> controller = launcher();
        // Set before setup, so onCreate sees an activity that is not the task root, as when the
        // app is already running.
        shadowOf(controller.get()).setIsTaskRoot(false);
        MyFirstActivity activity = controller.setup().get();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // One second is well past the 100 ms delay, so no game start is left pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstLaunchShowsAgreementDialog() {
        launcher().setup();
        Dialog dialog = shownDialog();
        // Not cancelable, so the back key cannot dismiss the agreement.
        assertFalse(shadowOf(dialog).isCancelable());
        // toString drops the spans and compares only the characters.
        assertEquals(context.getString(R.string.protection_view_text), text(dialog, R.id.tv_content));
        assertEquals("用户协议与隐私政策", text(dialog, R.id.tv_title));
    }

    @Test
    public void agreeStoresFlagAndOpensGame() {
        MyFirstActivity activity = launcher().setup().get();
        Dialog dialog = shownDialog();
        click(dialog, R.id.btn_ok);
        assertFalse(dialog.isShowing());
        assertEquals("1", stored());
        assertOpensGame(activity);
        // Clearing the latest dialog makes the next check see only the second launch, while the
        // stored "1" persists.
        ShadowDialog.reset();
        launcher().setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusalDialogReturnsToAgreementOrLeaves() {
        MyFirstActivity activity = launcher().setup().get();
        Dialog agreement = shownDialog();
        click(agreement, R.id.btn_cancel);
        // Refusing writes nothing, so the key stays absent rather than becoming "0".
        assertNull(stored());
        Dialog refusal = shownDialog();
        assertEquals("温馨提示", text(refusal, R.id.tv_title));
        assertEquals("取消授权", text(refusal, R.id.btn_cancel));
        assertEquals("我再想想", text(refusal, R.id.btn_ok));
        String refusalText = context.getString(R.string.dont_agree_view_text);
        assertEquals(refusalText, text(refusal, R.id.tv_content));
        Spanned spanned = (Spanned) ((TextView) refusal.findViewById(R.id.tv_content)).getText();
        // Covers the last 10 characters; the last colour span returned there must be grey.
        ForegroundColorSpan[] tail = spanned.getSpans(refusalText.length() - 10, refusalText.length(), ForegroundColorSpan.class);
        assertEquals(Color.GRAY, tail[tail.length - 1].getForegroundColor());

        click(refusal, R.id.btn_ok);
        assertFalse(refusal.isShowing());
        // Whichever dialog was shown last must be visible and carry the agreement text again.
        Dialog again = shownDialog();
        assertEquals(context.getString(R.string.protection_view_text), text(again, R.id.tv_content));
        assertFalse(activity.isFinishing());

        click(again, R.id.btn_cancel);
        Dialog lastRefusal = shownDialog();
        click(lastRefusal, R.id.btn_cancel);
        assertFalse(lastRefusal.isShowing());
        assertTrue(activity.isFinishing());
        // Leaving finishes the launcher without starting the game.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenDocumentPage() {
        MyFirstActivity activity = launcher().setup().get();
        assertLinksOpenDocuments(activity, shownDialog());
    }

    @Test
    public void refusalLinksOpenDocumentPage() {
        MyFirstActivity activity = launcher().setup().get();
        // The refusal dialog must carry the same four links as the agreement.
        click(shownDialog(), R.id.btn_cancel);
        assertLinksOpenDocuments(activity, shownDialog());
    }
}
