/*
 * Binds layout item. The constructor casts the inflated root to the card and finds the picture and
 * title views by id; inflate creates the layout and wraps it.
 */
package com.mivorio.dev660743.app830017.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev660743.app830017.R;

/**
 * Binding of layout item, written by hand as the data-binding compiler would generate it.
 */
public class ItemBinding extends ViewDataBinding {

    public final CardView itemRoot;
    public final ImageView itemImage;
    public final TextView itemTitle;

    protected ItemBinding(View root) {
        super(root);
        // The layout's root must be a CardView, or this cast throws ClassCastException.
        itemRoot = (CardView) root;
        itemImage = (ImageView) root.findViewById(R.id.itemImage);
        // findViewById gives null when the layout lacks the id.
        itemTitle = (TextView) root.findViewById(R.id.itemTitle);
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, LayoutInflater returns the parent rather than the card, so the
        // adapter passes false.
        return new ItemBinding(inflater.inflate(R.layout.item, root, attachToRoot));
    }
}
