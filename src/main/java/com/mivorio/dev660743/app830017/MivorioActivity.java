/*
 * Subclasses fill in the hooks, and onCreate runs them in a fixed order: theme overlay, platform
 * setup, status bar colour, content view, toolbar. onResume reports every showing, and Up from the
 * toolbar opens the dashboard.
 */
package com.mivorio.dev660743.app830017;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;

/**
 * Base of every screen: applies a detail screen's theme overlay, sets the screen's own layout,
 * makes its Toolbar the action bar with Up to the root dashboard, and reports the screen to
 * analytics when it is shown.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the app's theme type, the string resource theme_type, is the named one.
     */
    public static class ThemeHelper {
        public boolean isTheme(Context context, String themeType) {
            // themeType must not be null. The theme_type resource is read again on each call.
            return themeType.equals(context.getString(R.string.theme_type));
        }
    }

    /**
     * Null when the toolbar is disabled.
     */
    protected Toolbar toolbar;

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    /** Sets the screen's own layout. */
    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onDelayedAdLoad() {
    }

    /** The theme overlay of a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so that the window and AppCompat setup read the
            // overlaid attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        if (getHandleCustomWindowColor()) {
            TypedValue color = new TypedValue();
            // resolveRefs true follows references down to the colour value itself, which data then
            // holds.
            getTheme().resolveAttribute(R.attr.colorPrimaryDark, color, true);
            // setStatusBarColor exists from API 21 on.
            getWindow().setStatusBarColor(color.data);
        }
        // Runs after super.onCreate and before the toolbar lookup, which needs the inflated
        // layout.
        setContentView();
        if (isToolbarEnabled()) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The support action bar exists once the line before has set it. The Up arrow shows
            // only when the parent is reachable, which matches the check in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to a screen reports it again.
        Analytics.reportScreen(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Up always opens the intent from Dashboard_000.createIntent, whatever screen this is.
            // Other items fall through to AppCompat.
            startActivity(Dashboard_000.createIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
