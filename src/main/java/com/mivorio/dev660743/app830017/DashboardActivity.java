/*
 * Builds a dashboard screen. After the base class has set the layout, it finds the recycler and
 * gives it a grid whose span count comes from the subclass's layout hooks, optional spacing and
 * background, and the subclass's adapter, then asks AdLoader for a content ad. The options menu
 * adds a share action when the subclass enables it and passes every other item, such as Up, on to
 * the base class.
 */
package com.mivorio.dev660743.app830017;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.mivorio.dev660743.app830017.ads.AdSettings;

/**
 * A grid of cards, one per screen the dashboard lists, laid out by the hooks its subclass returns.
 * The layout must hold the list as R.id.recycler and the ad layout as R.id.contentAdLayout.
 */
public abstract class DashboardActivity extends MivorioActivity {

    /** Shared element transitions exist from API 21 on. */
    protected boolean sharedElementsEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    protected abstract boolean isHiddenActivity();

    protected abstract boolean isShareActionEnabled();

    protected abstract boolean isRootDashboard();

    protected abstract boolean getShowAdsOnDashboard();

    /** Spacing between the cards, in dp. */
    protected abstract float getDecorationSize();

    /** 1 spaces the cards evenly; any other type adds no spacing. */
    protected abstract int getDecorationType();

    protected abstract DashboardAdapter createAdapter();

    /** The span count when the grid does not follow the screen width. */
    protected abstract int getLayoutColumns();

    /** When true the span count follows the screen width and the span sizes below. */
    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract int getLayoutMinSpans();

    /** The narrowest span, in dp. */
    protected abstract float getLayoutMinSpanSize();

    /** The widest span, in dp; 0 for no limit. */
    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutStyle();

    protected abstract boolean getBackgroundImageEnabled();

    protected abstract int getBackgroundImageDrawableId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come first: the base class sets the content view, and without it findViewById
        // below finds nothing.
        super.onCreate(savedInstanceState);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        // The span count is computed once here. A rotation that recreates the activity computes it
        // again for the new width.
        recycler.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        if (getDecorationType() == 1) {
            recycler.addItemDecoration(new GridSpacingDecoration(this, getDecorationSize()));
        }
        if (getBackgroundImageEnabled()) {
            recycler.setBackgroundResource(getBackgroundImageDrawableId());
        }
        recycler.setAdapter(createAdapter());
        if (getShowAdsOnDashboard()) {
            AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.CONTENT);
        }
    }

    private int getSpanCount() {
        // In fixed-column mode the screen size is ignored entirely.
        if (!getLayoutMatchNaturalSpanSize()) {
            return getLayoutColumns();
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        // Counts how many of the narrowest spans fit. A screen 360 dp wide (1080 px at density 3)
        // with a 160 dp minimum gives 2. A minimum of 0 divides to infinity, which the cast turns
        // into Integer.MAX_VALUE for the caps below to bound.
        int spans = (int) (widthDp / getLayoutMinSpanSize());
        if (getLayoutMaxSpanSize() > 0) {
            // Raises the count so that no span is wider than the maximum. With 200 dp, ceil(360 /
            // 200) = 2 keeps the 2 from above; a 100 dp maximum would force 4.
            spans = Math.max(spans, (int) Math.ceil(widthDp / getLayoutMaxSpanSize()));
        }
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The per-orientation cap is applied before the minimum, so when the two conflict the
        // minimum wins. A portrait cap of 3 keeps 2, and a minimum of 1 then leaves 2.
        spans = Math.min(spans, landscape ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait());
        return Math.max(spans, getLayoutMinSpans());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without this inflate the share item never exists, so the share branch below is never
        // reached.
        if (isShareActionEnabled()) {
            getMenuInflater().inflate(R.menu.dashboard_options_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** The share action offers the app's name and a link to it through a chooser. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The subject is the app name. The text is the app name, a space, then share_app_link
            // formatted with the package name.
            send.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " "
                    + getString(R.string.share_app_link, getPackageName()));
            // A chooser lets the user pick the receiving app each time.
            startActivity(Intent.createChooser(send, getString(R.string.share_using)));
            return true;
        }
        // Other items, including Up, go on to MivorioActivity.
        return super.onOptionsItemSelected(item);
    }
}
