/*
 * Lets DashboardAdapter read a dashboard's screen class names and bind its cards without knowing
 * the concrete dashboard class.
 */
package com.mivorio.dev660743.app830017;

import android.content.Context;
import android.databinding.ViewDataBinding;

import com.mivorio.dev660743.app830017.databinding.ItemBinding;

/**
 * What DashboardAdapter asks of its dashboard: the screens to list and how to bind an item.
 */
public interface DashboardCallbacks {

    String[] getClassNamesArray(Context context);

    ItemBindingUtils getItemBindingUtils();

    /**
     * Receives a holder's generic binding and returns it as the item binding the binder needs.
     */
    ItemBinding getBinding(ViewDataBinding binding);
}
