/*
 * Robolectric tests of the three web-page screens, each a MivorioActivity showing asset HTML in
 * its webView1 WebView. Every test loops over PAGES, so the same rules must hold on each screen:
 * which page loads first, how the WebViewClient routes each link scheme, the refresh item's
 * progress state, and the handling of back, downloads, storage quota and geolocation. open() adds
 * the optional NAVIGATION_PAGE extra and idles the looper, so the first load has happened before
 * getLastLoadedUrl is read.
 */
package com.mivorio.dev660743.app830017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static final Class<?>[] PAGES = {Custompage693382.class, Custompage693392.class, Custompage693682.class};
    private static final String NAVIGATION_PAGE = "com.mivorio.dev660743.app830017.NAVIGATION_PAGE";

    private static MivorioActivity open(Class<?> page, String navigationPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        // With null the extra is left out, so the screen must fall back to its start page.
        if (navigationPage != null) {
            intent.putExtra(NAVIGATION_PAGE, navigationPage);
        }
        MivorioActivity activity = Robolectric.buildActivity(page.asSubclass(MivorioActivity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView webView(MivorioActivity page) {
        return page.findViewById(R.id.webView1);
    }

    @Test
    public void eachPageOpensItsStartPageOrTheNamedAssetPage() {
        for (Class<?> page : PAGES) {
            // Each screen's pages sit under the asset root in a folder named after its class. For
            // example, Custompage693382 starts on Custompage693382/index.html.
            String folder = "file:///android_asset/" + page.getSimpleName();
            assertEquals(folder + "/index.html", shadowOf(webView(open(page, null))).getLastLoadedUrl());
            // The extra is joined to the folder as given, leading slash included.
            assertEquals(folder + "/more.html", shadowOf(webView(open(page, "/more.html"))).getLastLoadedUrl());
        }
        // A page opened again from its saved state shows the page it was on, not its start page.
        for (Class<?> page : PAGES) {
            ActivityController<? extends MivorioActivity> controller =
                    Robolectric.buildActivity(page.asSubclass(MivorioActivity.class)).setup();
            // The pushed entry goes into the WebView's history. After recreate, the screen must
            // restore that history from saved state instead of loading its start page.
            shadowOf(webView(controller.get())).pushEntryToHistory("file:///android_asset/more.html");
            controller.recreate();
            assertEquals("file:///android_asset/more.html", shadowOf(webView(controller.get())).getLastLoadedUrl());
        }
        // A page name that steps out of the page's folder falls back to the start page.
        assertEquals("file:///android_asset/Custompage693682/index.html",
                shadowOf(webView(open(Custompage693682.class, "/../x.html"))).getLastLoadedUrl());
    }

    @Test
    public void eachPageRoutesItsLinks() {
        for (Class<?> page : PAGES) {
            MivorioActivity activity = open(page, null);
            WebView view = webView(activity);
            WebViewClient client = shadowOf(view).getWebViewClient();

            // false means the WebView loads ordinary web URLs itself.
            assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));

            assertTrue(client.shouldOverrideUrlLoading(view, "tel:555-0100"));
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The dial intent drops the dash from the number: "tel:555-0100" becomes
            // "tel:5550100".
            assertEquals(Uri.parse("tel:5550100"), dial.getData());

            assertTrue(client.shouldOverrideUrlLoading(view, "mailto:coach@example.com"));
            // A mailto link is passed on unchanged as the started intent's data.
            assertEquals(Uri.parse("mailto:coach@example.com"), shadowOf(activity).getNextStartedActivity().getData());

            assertTrue(client.shouldOverrideUrlLoading(view, "mivorio://Custompage693682/about.html"));
            Intent screen = shadowOf(activity).getNextStartedActivity();
            assertEquals(Custompage693682.class.getName(), screen.getComponent().getClassName());
            assertEquals("/about.html", screen.getStringExtra(NAVIGATION_PAGE));

            assertTrue(client.shouldOverrideUrlLoading(view, "whatsapp://send?text=hi"));
            Intent other = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, other.getAction());
            // Any other scheme goes out as ACTION_VIEW with the URL unchanged.
            assertEquals(Uri.parse("whatsapp://send?text=hi"), other.getData());

            // Where no app takes a link, the page says so.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            // With checkActivities on, every start fails, so each routing branch shows its own
            // toast. A geo: link has its own message.
            client.shouldOverrideUrlLoading(view, "geo:0,0?q=gym");
            assertEquals("No app found to open the map location", ShadowToast.getTextOfLatestToast());
            client.shouldOverrideUrlLoading(view, "whatsapp://send?text=hi");
            assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
            client.shouldOverrideUrlLoading(view, "mivorio://Nowhere/x.html");
            assertEquals("Could not open Nowhere/x.html", ShadowToast.getTextOfLatestToast());
            // The check is application-wide, so it is turned off again or the next page in the
            // loop could start nothing.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileAPageLoads() {
        for (Class<?> page : PAGES) {
            MivorioActivity activity = open(page, null);
            WebView view = webView(activity);
            // The refresh item's expanded action view serves as the progress indicator while a
            // page loads.
            MenuItem refresh = activity.toolbar.getMenu().findItem(R.id.refresh);

            // The client's callbacks are called directly here. The item must be expanded from
            // onPageStarted until onPageFinished.
            shadowOf(view).getWebViewClient().onPageStarted(view, "file:///android_asset/x.html", null);
            assertTrue(refresh.isActionViewExpanded());
            shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/x.html");
            assertFalse(refresh.isActionViewExpanded());

            shadowOf(activity).clickMenuItem(R.id.refresh);
            // One tap on refresh must reload exactly once.
            assertEquals(1, shadowOf(view).getReloadInvocations());
        }
    }

    @Test
    public void backDownloadsQuotaAndLocationFollowEachPagesRules() {
        for (Class<?> page : PAGES) {
            MivorioActivity activity = open(page, null);
            WebView view = webView(activity);

            shadowOf(view).setCanGoBack(true);
            // Once the view reports history, the back key must go back inside the WebView.
            // onKeyDown returns true so the key does not also close the screen.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(view).getGoBackInvocations());

            shadowOf(view).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 10);
            Intent download = shadowOf(activity).getNextStartedActivity();
            // A download started from the page opens an activity whose intent type is the
            // download's MIME type.
            assertEquals("application/pdf", download.getType());

            AtomicLong quota = new AtomicLong();
            // The updater is called with 10,000,000 when the current quota is 0 and the estimated
            // database size is 5,000,000 bytes.
            shadowOf(view).getWebChromeClient().onExceededDatabaseQuota("", "", 0, 5_000_000, 0, quota::set);
            assertEquals(10_000_000, quota.get());

            AtomicReference<Boolean> allowed = new AtomicReference<>();
            shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                    (origin, allow, retain) -> allowed.set(allow));
            // Every origin's location prompt is answered with allow set to false.
            assertEquals(Boolean.FALSE, allowed.get());
        }
    }
}
