/*
 * Binds each restored File to a grid row by loading it with Glide into the row's iv_photo view.
 */
package com.drarenex.photorecovery.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarenex.photorecovery.R;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of the restored files.
 */
public class BrowserAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public BrowserAdapter(int layoutResId, List<File> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        // Glide.with(mContext) ties the load to that context's lifecycle; centerCrop fills the
        // view and crops the overflow.
        Glide.with(mContext).load(item).centerCrop().into((ImageView) helper.getView(R.id.iv_photo));
    }
}
