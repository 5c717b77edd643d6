/*
 * Robolectric tests of the launcher dashboard. Each test starts from whatever activity the
 * manifest's launcher intent names, then checks the card grid, card taps, the share menu, the
 * Glide setup and the list's teardown. launch() runs before every test and fills the dashboard and
 * list fields that all of them read. It idles the main looper before it looks up the list, so the
 * RecyclerView already has its cards as children.
 */
package com.mivorio.dev660743.app830017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private Dashboard_000 dashboard;
    private RecyclerView list;

    @Before
    public void launch() throws Exception {
        // The test resolves the launch intent the way the system does instead of naming the class.
        // The assert after it then fails every test if the manifest stops marking Dashboard_000 as
        // the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Dashboard_000.class.getName(), launcher.getComponent().getClassName());
        dashboard = Robolectric.buildActivity(Dashboard_000.class, launcher).setup().get();
        // Work posted to the main looper during setup, such as the first layout pass, runs only
        // here, so the list has its cards before any test counts them.
        shadowOf(Looper.getMainLooper()).idle();
        list = dashboard.findViewById(R.id.recycler);
    }

    @Test
    public void showsOneTitledCardPerScreenInAGrid() {
        String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
        // There must be four cards in all. The loop reads one child per entry of the titles array,
        // so a card's title must match the entry with the same index.
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.itemTitle)).getText().toString());
            View image = list.getChildAt(i).findViewById(R.id.itemImage);
            // The image height must be its width times 9/16, rounded. A 320 px wide image must be
            // 180 px high; a 100 px one must be Math.round(56.25) = 56.
            assertEquals(Math.round(image.getWidth() * 9f / 16), image.getHeight());
        }
        // A span count of 4 puts all four cards in one row.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void tappingACardOpensItsScreenWithSharedElementsAndOutsideTheListOpensNone() {
        String[] classes = dashboard.getResources().getStringArray(R.array.activity_000_classes);
        for (int i = 0; i < classes.length; i++) {
            list.getChildAt(i).performClick();
            // The ForResult variant also keeps the options Bundle that the start carried, which is
            // where the scene transition is read from below.
            ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
            assertEquals(classes[i], started.intent.getComponent().getClassName());
            // Each card image's transition name is "item_image_" plus its position, so card 2 has
            // "item_image_2".
            assertEquals("item_image_" + i, list.getChildAt(i).findViewById(R.id.itemImage).getTransitionName());
            // Besides the card image, the transition also shares the toolbar.
            assertTrue(ActivityOptions.fromBundle(started.options).getSceneTransitionInfo().getSharedElementNames().contains("toolbar"));
        }
        ItemHolder holder = (ItemHolder) list.getChildViewHolder(list.getChildAt(0));
        // Positions equal to the array length (one past the last class) and NO_POSITION are out of
        // range. Calling onItemClick with either of them must start nothing.
        dashboard.onItemClick(holder.itemView, classes.length, classes.length, holder.binding);
        dashboard.onItemClick(holder.itemView, RecyclerView.NO_POSITION, RecyclerView.NO_ID, holder.binding);
        // Each call to getNextStartedActivityForResult above removed the start it returned, so
        // null here means the two out-of-range clicks queued nothing.
        assertNull(shadowOf(dashboard).getNextStartedActivityForResult());
    }

    @Test
    public void shareOffersTheAppThroughAChooser() {
        // clickMenuItem passes the share item to the activity's options-menu handling, as a tap on
        // the toolbar would.
        shadowOf(dashboard).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the app's name, a space and this package's store page.
        assertEquals("Learn Krav Maga https://play.google.com/store/apps/details?id=com.mivorio.dev660743.app830017",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void glideAppliesGlideConfigurationFromTheManifest() throws Exception {
        // The private decodeFormat field is read by reflection. Glide.get builds the singleton on
        // its first call, and PREFER_ARGB_8888 there shows that the configuration listed in the
        // manifest was applied.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(dashboard)));
    }

    @Test
    public void detachedListDropsItsAdapter() {
        ((ViewGroup) list.getParent()).removeView(list);
        // The adapter must already be gone once the view leaves its parent, well before the
        // activity is destroyed.
        assertNull(list.getAdapter());
    }
}
