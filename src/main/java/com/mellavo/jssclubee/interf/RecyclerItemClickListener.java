/*
 * Callback that passes the clicked item's view and that item's position in the list.
 */
package com.mellavo.jssclubee.interf;

import android.view.View;

/**
 * RecyclerView 条目点击
 */
public interface RecyclerItemClickListener {

    void onItemClick(View v, int position);
}
