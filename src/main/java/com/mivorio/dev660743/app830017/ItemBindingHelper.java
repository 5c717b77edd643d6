/*
 * Fills a card from a title and a picture id. A real picture id is loaded through Glide, and 0
 * paints the card with the card_without_picture colour.
 */
package com.mivorio.dev660743.app830017;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.mivorio.dev660743.app830017.databinding.ItemBinding;

/**
 * Loads a card's picture with Glide; an item without a picture shows the app's primary colour.
 */
public class ItemBindingHelper implements ItemBindingUtils {

    @Override
    public void bind(ItemBinding binding, String title, int imageResId) {
        binding.itemTitle.setText(title);
        if (imageResId == 0) {
            // The card may be recycled from an item that had a picture. Clearing cancels that
            // pending Glide load, which could otherwise finish later and cover the colour.
            Glide.clear(binding.itemImage);
            binding.itemImage.setImageDrawable(new ColorDrawable(
                    ContextCompat.getColor(binding.itemImage.getContext(), R.color.card_without_picture)));
        } else {
            // Glide is bound to the view's context, so when that context is an activity the load
            // follows its lifecycle.
            Glide.with(binding.itemImage.getContext()).load(imageResId).into(binding.itemImage);
        }
    }
}
