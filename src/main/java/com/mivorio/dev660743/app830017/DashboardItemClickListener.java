/*
 * Receives a card tap, with the tapped view and its holder.
 */
package com.mivorio.dev660743.app830017;

import android.view.View;

public interface DashboardItemClickListener {

    void onItemClick(View view, ItemHolder holder);
}
