/*
 * Callback for a tap in a list row: the tapped view and the row position.
 */
package com.renterel.maa;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void recyclerViewListClicked(View v, int position);
}
