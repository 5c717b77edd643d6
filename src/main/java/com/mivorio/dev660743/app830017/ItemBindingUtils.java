package com.mivorio.dev660743.app830017;

import com.mivorio.dev660743.app830017.databinding.ItemBinding;

/**
 * Binds a dashboard item's title and picture into its card.
 */
public interface ItemBindingUtils {

    /** imageResId 0 means the item has no picture. */
    void bind(ItemBinding binding, String title, int imageResId);
}
