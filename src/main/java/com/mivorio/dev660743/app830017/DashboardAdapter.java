/*
 * Supplies the dashboard grid's cards. The constructor reads the screen list from the dashboard,
 * the titles and picture ids from resources, and the picture ratio from a "w:h" string. Each
 * created card keeps its picture at that ratio as its width changes, and each bind hands the title
 * and picture id at the card's position to the dashboard's ItemBindingUtils.
 */
package com.mivorio.dev660743.app830017;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivorio.dev660743.app830017.databinding.ItemBinding;

/**
 * One card per screen of the dashboard's class list, titled from activity_000_titles and pictured
 * from activity_000_images, its picture kept at the given aspect ratio ("width:height").
 */
public class DashboardAdapter extends RecyclerView.Adapter<ItemHolder> {

    private final DashboardCallbacks callbacks;
    private final DashboardItemClickListener clickListener;
    private final String[] classNames;
    private final String[] titles;
    private final int[] imageResIds;
    private final float heightPerWidth;

    /**
     * One object must act as both callbacks and click listener, and the two-bound type parameter
     * enforces this at compile time.
     */
    public <T extends DashboardCallbacks & DashboardItemClickListener> DashboardAdapter(
            Context context, T dashboard, String aspectRatio) {
        callbacks = dashboard;
        clickListener = dashboard;
        classNames = dashboard.getClassNamesArray(context);
        titles = context.getResources().getStringArray(R.array.activity_000_titles);
        TypedArray images = context.getResources().obtainTypedArray(R.array.activity_000_images);
        // Picture ids are read for as many positions as there are class names, which is the item
        // count. An entry that is not a resource reference gives 0.
        imageResIds = new int[classNames.length];
        for (int i = 0; i < imageResIds.length; i++) {
            imageResIds[i] = images.getResourceId(i, 0);
        }
        // The TypedArray is pooled, and recycle hands it back once the ids are copied.
        images.recycle();
        String[] ratio = aspectRatio.split(":");
        // "16:9" gives 9 / 16 = 0.5625. A string without a colon throws
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        heightPerWidth = Float.parseFloat(ratio[1]) / Float.parseFloat(ratio[0]);
        // Stable ids let the recycler match views to items across updates. Position ids stay
        // stable because the arrays are fixed at construction.
        setHasStableIds(true);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBinding binding = ItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.itemImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View image, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A card 320 px wide at 0.5625 gets a 180 px tall picture.
                int height = Math.round((right - left) * heightPerWidth);
                // Only a change triggers a new layout. The pass that applies the height keeps the
                // width unchanged, so it stops here instead of looping.
                if (image.getLayoutParams().height != height) {
                    image.getLayoutParams().height = height;
                    // Posted so the relayout runs after the current layout pass rather than being
                    // requested inside it.
                    image.post(image::requestLayout);
                }
            }
        });
        return new ItemHolder(binding, clickListener);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // getBinding turns the holder's generic binding into the item binding. The position
        // indexes titles and picture ids in the same order as the class names.
        callbacks.getItemBindingUtils().bind(callbacks.getBinding(holder.binding), titles[position], imageResIds[position]);
    }

    @Override
    public int getItemCount() {
        return classNames.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
