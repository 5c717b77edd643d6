/*
 * Robolectric checks of what every screen inherits from MivorioActivity: a toolbar field wired to
 * the layout's toolbar and titled, Up navigation back to the dashboard, and the app-bar layout
 * that each screen's theme resolves. open() runs a screen through its full setup lifecycle, so the
 * toolbar and action bar exist before they are read.
 */
package com.mivorio.dev660743.app830017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {

    private static <T extends MivorioActivity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void everyScreenShowsItsTitleInItsToolbar() {
        Class<?>[] screens = {Dashboard_000.class, Custompage693382.class, Custompage693392.class,
                Custompage693682.class, Gallery160814.class, Gallery160814_Content.class};
        // This array runs parallel to screens: titles[i] belongs to screens[i]. Both gallery
        // screens use the same title string.
        int[] titles = {R.string.Dashboard_000_activity_title, R.string.Custompage693382_activity_title,
                R.string.Custompage693392_activity_title, R.string.Custompage693682_activity_title,
                R.string.Gallery160814_activity_title, R.string.Gallery160814_activity_title};
        for (int i = 0; i < screens.length; i++) {
            MivorioActivity screen = open(screens[i].asSubclass(MivorioActivity.class));
            // assertSame requires the field to hold the very toolbar view from the layout.
            assertSame(screen.toolbar, screen.findViewById(R.id.toolbar));
            assertEquals(screen.getString(titles[i]), screen.toolbar.getTitle().toString());
        }
    }

    @Test
    public void upOnAPageBringsTheRootDashboardForward() {
        Custompage693392 page = open(Custompage693392.class);
        // Pages must set the DISPLAY_HOME_AS_UP bit so the toolbar shows an Up arrow.
        assertNotEquals(0, page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // android.R.id.home is the item id that the Up arrow sends.
        shadowOf(page).clickMenuItem(android.R.id.home);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Dashboard_000.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard forward and closes the screens
        // above it instead of stacking a new one.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The root dashboard has no parent to go up to.
        assertEquals(0, open(Dashboard_000.class).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void detailScreenGetsThePinnedAppBarFromItsOverrides() {
        // The detail screen resolves the standard, non-collapsing app bar, and the grid resolves
        // the collapsing one. Each comes from its own theme.
        assertEquals(R.layout.standard_app_bar_no_image, appBarLayout(open(Gallery160814_Content.class)));
        assertEquals(R.layout.collapsing_app_bar_no_image, appBarLayout(open(Gallery160814.class)));
    }

    private static int appBarLayout(MivorioActivity screen) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so resourceId is the layout's id. If the theme lacks
        // the attribute, the fresh TypedValue keeps resourceId 0.
        screen.getTheme().resolveAttribute(R.attr.app_bar_layout, value, true);
        return value.resourceId;
    }
}
