/*
 * Grid layout manager that only passes the column count through, so orientation stays vertical,
 * GridLayoutManager's default.
 */
package com.drarenex.photorecovery.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout of the photo screens: a fixed number of equal columns.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
