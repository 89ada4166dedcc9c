/*
 * Robolectric tests that drive the purchase popup opened from a locked holder, the restore menu
 * entry, and HttpManager's post against a local HTTP server. IabHelper's static ownedSkus list
 * decides whether a buy succeeds, so a test plays a paying user by adding the sku before clicking.
 * The tests treat a null from popup() as a closed popup, and they read button labels through
 * texts().
 */
package taltemex.cont.tayo_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static taltemex.cont.tayo_play.AppHarness.holder;
import static taltemex.cont.tayo_play.AppHarness.idle;
import static taltemex.cont.tayo_play.AppHarness.state;
import static taltemex.cont.tayo_play.AppHarness.waitFor;

import PurchaseView.PurchasePoup;

import Utill.HttpManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.billing.IabHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The purchase popup and buy, restore, and HttpManager's post. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Runs after every test. IabHelper.ownedSkus is a static list, so an sku added in one test
     * stays for later tests in the same run unless something clears it.
     */
    @After
    public void tearDown() {
        AppHarness.tearDown();
    }

    @Test
    public void popupBuyUnpaidStaysLockedAndCloses() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        holder(activity, 4).LockImage.performClick();
        PurchasePoup popup = popup(activity);
        assertNotNull(popup);
        // The buy button carries the sku as its tag, which is the same string the paid test adds
        // to IabHelper.ownedSkus.
        View buy = popup.findViewWithTag("tayo_play_part1");
        assertNotNull(buy);
        assertTrue(texts(popup).contains("BUY"));

        // The sku is not in ownedSkus, so IabHelper posts a failed answer to the main looper.
        // idle() lets that answer run before the check that holder 4 stays LOCK and the popup
        // stays open.
        buy.performClick();
        idle();
        assertEquals("LOCK", state(holder(activity, 4)));
        assertNotNull(popup(activity));

        popup.getChildAt(0).performClick();
        assertNull(popup(activity));

        holder(activity, 4).LockImage.performClick();
        assertNotNull(popup(activity));
        activity.onBackPressed();
        assertNull(popup(activity));
    }

    @Test
    public void paidAnswerUnlocksEvenWithoutReceiptServer() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        holder(activity, 4).LockImage.performClick();
        // Added before the click so that the posted purchase answer finds it and reports success
        // with a Purchase.
        IabHelper.ownedSkus.add("tayo_play_part1");
        popup(activity).findViewWithTag("tayo_play_part1").performClick();
        // waitFor's result is asserted, so the test fails if the popup is still open after 15000
        // ms.
        assertTrue(waitFor(() -> popup(activity) == null, 15000));
        idle();
        // A single purchase of tayo_play_part1 must move holders 4, 5 and 6 to DOWNLOADABLE.
        for (int i = 4; i < 7; i++) {
            assertEquals("DOWNLOADABLE", state(holder(activity, i)));
        }
    }

    @Test
    public void restoreWithNoPurchasesAndRefusedWhileDownloading() throws Exception {
        MainActivity activity = AppHarness.startBehindLicence();
        View menu = activity.subFragment.getMainView();
        menu.findViewById(R.id.Optionbtn).performClick();
        menu.findViewById(R.id.menu_Restore).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.restore), org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        // Confirming the restore question while no purchase is known must end in the
        // no_purchase_history toast once posted work has run.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_purchase_history), ShadowToast.getTextOfLatestToast());

        // Both shadows are reset so the checks below see only what the second restore press
        // produces. Without this, the first dialog would make the assertNull fail.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        // Once a download has started from holder 0, restore must refuse with a toast and open no
        // dialog.
        holder(activity, 0).DownNormal.performClick();
        menu.findViewById(R.id.menu_Restore).performClick();
        assertEquals(activity.getString(R.string.downloading_process), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void httpPostAnswersOnMainThreadOrNull() throws Exception {
        AppHarness.start();
        AtomicReference<String> received = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/receipt", exchange -> {
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "[{\"product_id\":\"p\",\"result\":\"1000\"}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/receipt";
        AtomicReference<String> result = new AtomicReference<>("none");
        HttpManager.sharedHttpManager().setHttpListener(result::set);
        try {
            HttpManager.sharedHttpManager().sendHttpPost(url, "restore={}", "[]", false);
            assertTrue(waitFor(() -> !"none".equals(result.get()), 10000));
            assertEquals("restore={}", received.get());
            assertEquals("[{\"product_id\":\"p\",\"result\":\"1000\"}]", result.get());
        } finally {
            // Stopped in finally so the port is freed even if an assertion fails. The second post
            // then reaches no server.
            server.stop(0);
        }

        result.set("none");
        HttpManager.sharedHttpManager().sendHttpPost(url, "restore={}", "[]", false);
        assertTrue(waitFor(() -> !"none".equals(result.get()), 10000));
        // With nothing listening, the post fails and the listener is called with null, which
        // replaces the none marker.
        assertNull(result.get());
    }

    static PurchasePoup popup(MainActivity activity) {
        return AppHarness.child(activity.subFragment.getMainView(), PurchasePoup.class);
    }

    /**
     * Walks the tree depth-first, adding each TextView's text followed by '|' and expanding nested
     * groups in place. For example, a group holding TextView BUY and a subgroup with TextView OK
     * gives BUY|OK|.
     */
    static String texts(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) sb.append(((TextView) child).getText()).append('|');
            if (child instanceof ViewGroup) sb.append(texts((ViewGroup) child));
        }
        return sb.toString();
    }
}
