/*
 * Pads every grid cell by the same amount on all four sides.
 */
package com.mivorio.dev660743.app830017;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Equal spacing between grid cells: each cell gets half the spacing on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Converted to pixels once and halved. 8 dp at density 2 is 16 px, so each side gets 8 px:
        // two neighbours together make the full gap, and the outer edges get half.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets the same offsets, whatever its position or span.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
