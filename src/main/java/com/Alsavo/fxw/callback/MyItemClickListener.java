/*
 * Callback for a tap on a RecyclerView item, given its view and position.
 */
package com.Alsavo.fxw.callback;

import android.view.View;

public interface MyItemClickListener {

    void onItemClick(View view, int position);
}
