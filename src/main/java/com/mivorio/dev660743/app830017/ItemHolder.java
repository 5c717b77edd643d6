/*
 * Wraps a card's binding for the recycler and sends taps on the whole card to one shared listener.
 */
package com.mivorio.dev660743.app830017;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A dashboard card; a tap on it goes to the dashboard's click listener.
 */
public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Public so the adapter can hand it to the dashboard's getBinding when it binds.
     */
    public final ViewDataBinding binding;
    private final DashboardItemClickListener listener;

    public ItemHolder(ViewDataBinding binding, DashboardItemClickListener listener) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
        // The click target is the root view, so a tap anywhere on the card counts.
        binding.getRoot().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Passing the holder lets the listener look up the tapped item's position.
        listener.onItemClick(view, this);
    }
}
