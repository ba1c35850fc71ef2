// Stand-in for the item-click listener of a RecyclerView adapter library that is not served here.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    /** Called on the main thread with the adapter, the tapped item view and its position. */
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
