/*
 * Sets up one dashboard screen by overriding the settings hooks of DashboardActivity: toolbar,
 * ads, share action, column and span limits, item decoration and the binding class for its items.
 * The activities it can open come from the string array R.array.activity_000_classes, and an
 * item's adapter position indexes into that array. The DashboardItemClickListener overload of
 * onItemClick forwards to the four-argument overload. That overload looks up the target class name
 * and, when shared elements are enabled, builds scene-transition options from the clicked item's
 * binding, the window's system bars and the toolbar. It then launches the target through
 * ActivityNavigator and resets the shared-transition fields in AppState.
 */
package com.mivorio.dev660743.app830017;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev660743.app830017.databinding.ItemBinding;

import java.util.ArrayList;
import java.util.List;

public class Dashboard_000 extends DashboardActivity implements DashboardItemClickListener, DashboardCallbacks {

    /**
     * Constant true, so isRootDashboard always returns true for this screen and isParentReachable
     * always returns false.
     */
    private static final boolean rootDashboard = true;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();


    private boolean firstAttach = true;
    private boolean firstLaunch = true;

    /**
     * Filled lazily by getItemBindingUtils and kept for the life of the class, so later instances
     * reuse the first helper.
     */
    private static ItemBindingHelper itemBindingUtils;

    // Clears drawable callbacks and removes child views recursively
    private void unbindDrawables(View view) {
        // A null view is ignored. Each child is visited before removeAllViews runs, so the
        // backgrounds of the whole subtree are released while the children are still reachable.
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isHiddenActivity() {
        return false;
    }

    @Override
    protected boolean isShareActionEnabled() { return true; }

    @Override
    protected boolean isRootDashboard() {
        return rootDashboard;
    }

    @Override
    protected boolean isParentReachable() {
        // With rootDashboard true, !isRootDashboard() is false, so the && short-circuits: the
        // theme check is never evaluated and the result is always false.
        return (!isRootDashboard() && themeHelper.isTheme(this, "material"));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getShowAdsOnDashboard() {
        return true;
    }

    @Override
    public String[] getClassNamesArray(Context context) {
        // Reads the same array as the click handler, through the given context's resources.
        return context.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Same array as getClassNamesArray, read through this activity's own resources.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    public Class<ItemBinding> getItemBindingClass() {
        return ItemBinding.class;
    }

    public ItemBinding getBinding(ViewDataBinding binding) {
        // Class.cast throws ClassCastException for any binding that is not an ItemBinding, and
        // passes null through unchanged.
        return ItemBinding.class.cast(binding);
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // The helper is created only on the first call; every later call returns the cached static
        // instance.
        if (itemBindingUtils == null) {
            itemBindingUtils = new ItemBindingHelper();
        }
        return itemBindingUtils;
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Dashboard"; }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Dashboard_000_activity_title);
    }




    @Override
    protected boolean getHandleCustomWindowColor() {
        return  true;
    }


    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180f;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected boolean getBackgroundImageEnabled() {
        return false;
    }

    @Override
    protected int getBackgroundImageDrawableId() {
        return 0;
    }



    /**
     * Builds an explicit intent that targets this dashboard class.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, Dashboard_000.class);
        // Clears activities above this one
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected DashboardAdapter createAdapter() {
        return new DashboardAdapter(this, this, "16:9");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.material_dashboard_vertical_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Dashboard_000_activity_title);
    }



    @Override
    public void onItemClick(View view, ItemHolder holder) {
        // Passes the holder's adapter position, stable item id and data binding on to the overload
        // below.
        onItemClick(view, holder.getAdapterPosition(), holder.getItemId(), holder.binding);
    }




    //Handles clicks on dashboard items
    public void onItemClick(View view, int position, long id, ViewDataBinding binding) {

        // The same array that getClassNamesArray returns, so position N opens the class named at
        // index N.
        String[] classNamesArray = this.getResources().getStringArray(R.array.activity_000_classes);
        // Positions outside the class list do nothing: -1, the position of an item whose adapter
        // is updating, or with 6 names a click at position 6.
        if (position >= 0 && position < classNamesArray.length) {
            String className = classNamesArray[position];
            List<Pair> sharedElements = null;
            Bundle options = null;
            // When shared elements are disabled, options stays null and is handed to the launcher
            // as null.
            if (sharedElementsEnabled) {
                // Resolves the target activity's theme from its class name and reads its
                // app_bar_layout attribute to decide which views the item maps onto.
                int appBarLayoutType = ActivityThemeUtils.getAttributeResourceId(
                        ActivityThemeUtils.getActivityTheme(this, className), R.attr.app_bar_layout);
                boolean collapsingLayout = appBarLayoutType == R.layout.collapsing_app_bar_no_image || appBarLayoutType == R.layout.collapsing_app_bar_with_image;
                boolean noImageLayout = appBarLayoutType == R.layout.collapsing_app_bar_no_image || appBarLayoutType == R.layout.standard_app_bar_no_image;
                sharedElements = new ArrayList<>(8);
                ItemBinding itemBinding = (ItemBinding) binding;
                CardView card = itemBinding.itemRoot;
                if (card != null) {
                    // The item id keeps names unique across the list, so an item with id 7 gets
                    // "item_root_7".
                    ViewCompat.setTransitionName(card, "item_root_" + id);
                }
                ImageView image = itemBinding.itemImage;
                if (image != null) {
                    ViewCompat.setTransitionName(image, "item_image_" + id);
                }
                View statusBar = findViewById(android.R.id.statusBarBackground);
                View navigationBar = findViewById(android.R.id.navigationBarBackground);
                if (image != null) {
                    // The image maps to the activity image only when the target layout shows one
                    String imageName = "activity_image";
                    // For example, an image that shows only a ColorDrawable, or any target using a
                    // no-image layout, maps to "app_bar_layout" instead of "activity_image".
                    if (image.getDrawable() instanceof ColorDrawable || noImageLayout) {
                        imageName = "app_bar_layout";
                    }
                    sharedElements.add(Pair.create(image, imageName));
                }
                TextView title = itemBinding.itemTitle;
                if (title != null) {
                    ViewCompat.setTransitionName(title, "item_title_" + id);
                    // The title flies to "collapsing_toolbar" only for the two collapsing layouts;
                    // otherwise it maps to "toolbar".
                    sharedElements.add(Pair.create(title, collapsingLayout ? "collapsing_toolbar" : "toolbar"));
                }
                // The system bar backgrounds are paired under the platform's own transition names,
                // where the window shows them.
                if (statusBar != null) {
                    sharedElements.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
                }
                if (navigationBar != null) {
                    sharedElements.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
                }
                // toolbar is this activity's own toolbar, added last and always under the name
                // "toolbar".
                sharedElements.add(Pair.create(toolbar, "toolbar"));
                // The pair list becomes the varargs array that makeSceneTransitionAnimation
                // expects, then a Bundle for the launch.
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        sharedElements.toArray(new Pair[sharedElements.size()])).toBundle();
            }
            // classNamesArray[position] is the same value as className above.
            ActivityNavigator.launch(this, classNamesArray[position], options);
            // The shared-transition flag and counter are reset after every launch from this
            // screen, whether or not options were built.
            AppState.sharedTransitionPending = false;
            AppState.sharedTransitionCount = 0;
        }

    }


}
