/*
 * A LoadingLayout variant that adds no behaviour of its own. Its overrides of b, d, f, h, j and l
 * have empty bodies, so those calls do nothing here, and it supplies list_loading as its default
 * drawable resource. The constructor passes its arguments straight to LoadingLayout.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vision.photopro.R;

public class ShadeLoading extends LoadingLayout {

    public ShadeLoading(Context context, PullToRefreshBase.Mode mode,
                        PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    public void b(Drawable imageDrawable) {

    }

    @Override
    public void d(float scaleOfLayout) {

    }

    @Override
    public void f() {

    }


    @Override
    public void h() {
    }

    @Override
    public void j() {
    }

    @Override
    public void l() {

    }

    @Override
    public int getDefaultDrawableResId() {
        return R.drawable.list_loading;
    }
}
