/*
 * Binds scanned photos to grid cells that show a thumbnail, a human-readable size and a checkbox,
 * and tracks which photos the user selected. Selection is stored in each ImageFile's selected
 * flag, and selectAll, deselectAll and toggleSelection keep selectedCount beside it.
 * getSelectedPhotos rebuilds the list from the flags. toggleSelection casts mContext to
 * RecoverActivity to report the new count, so the adapter must be created inside that activity.
 */
package com.drarenex.photorecovery.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.refactor.library.SmoothCheckBox;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarenex.photorecovery.R;
import com.drarenex.photorecovery.activity.RecoverActivity;

import app.ads.data.model.EmbeddedImageFile;
import app.ads.data.model.ImageFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Selection lives on each ImageFile's selected flag, and selectedCount is kept alongside it.
 */
public class PhotosAdapter extends BaseQuickAdapter<ImageFile, BaseViewHolder> {

    /**
     * Never recomputed from the flags, so it stays correct only while selection changes go through
     * this class's methods.
     */
    public int selectedCount;


    public PhotosAdapter(int layoutResId, @Nullable List<ImageFile> data) {
        super(layoutResId, data);
    }


    /**
     * Runs for each bound row, and rows are reused, so every view is set on each call: the size
     * text is cleared when there is no size, and the checkbox is set both ways.
     */
    @Override
    public void convert(BaseViewHolder helper, ImageFile item) {

        /*
         * Photos embedded in another file are loaded through a dedicated
         * loader that extracts the JPEG data.
         */
        if (item instanceof EmbeddedImageFile) {
            Glide.with(mContext)
                    .load(item)
                    .centerCrop()
                    .into((ImageView)helper.getView(R.id.iv_photo));
        } else {
            Glide.with(mContext)
                    .load(item.path)
                    .centerCrop()
                    .into((ImageView) helper.getView(R.id.iv_photo));
        }

        /* Show file length by humans-readable way. */
        long length = item.size;
        // A size of 0 shows no size text, so a reused row drops the size it showed before.
        if (length != 0) {
            String lengthText;
            // Units step by 1024 and show three decimals, so 1536 gives 1.500KB and 500 gives
            // 500.000B.
            if (length < 1024) {
                lengthText = String.format(Locale.getDefault(), "%.3fB", (double) item.size);
            } else if (length < 1024 * 1024) {
                lengthText = String.format(Locale.getDefault(), "%.3fKB", item.size / 1024.0);
            } else if (length < 1024 * 1024 * 1024) {
                lengthText = String.format(Locale.getDefault(), "%.3fMB", item.size / 1024.0 / 1024.0);
            } else {
                lengthText = String.format(Locale.getDefault(), "%.3fGB", item.size / 1024.0 / 1024.0 / 1024.0);
            }
            helper.setText(R.id.tv_fileSize,lengthText);
        } else {
            helper.setText(R.id.tv_fileSize, "");
        }

        if (!item.selected) {
            ((SmoothCheckBox) helper.getView(R.id.scb)).setChecked(false);
        } else {
            ((SmoothCheckBox) helper.getView(R.id.scb)).setChecked(true);
        }
    }

    
    /**
     * Sets every flag and sets the count to the list size, but leaves the activity's label alone.
     * On an empty list the loop never runs, so selectedCount keeps its previous value.
     */
    public void selectAll() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).selected = true;
            notifyDataSetChanged();
            notifyItemRangeChanged(0, mData.size());
            selectedCount = mData.size();
        }
    }

    
    /**
     * Clears every flag and zeroes the count; as in selectAll, the label is not updated, and an
     * empty list leaves the count unchanged.
     */
    public void deselectAll() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).selected = false;
            notifyDataSetChanged();
            notifyItemRangeChanged(0, mData.size());
            selectedCount = 0;
        }
    }

    
    /**
     * Flips one flag, redraws only that row, moves the count by one in the matching direction, and
     * then pushes the count to the activity's label.
     */
    public void toggleSelection(int position) {
        mData.get(position).selected = !mData.get(position).selected;
        notifyItemChanged(position);
        if (mData.get(position).selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        ((RecoverActivity) mContext).updateSelectedCount(selectedCount);
    }

    
    /**
     * Returns a new list in adapter order; when there is no data list it returns an empty list,
     * which startRestore treats as nothing selected.
     */
    public ArrayList<ImageFile> getSelectedPhotos() {
        ArrayList<ImageFile> photos = new ArrayList<>();
        if (mData == null) {
        } else {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).selected) {
                    photos.add(mData.get(i));
                }
            }
        }
        return photos;
    }
}
