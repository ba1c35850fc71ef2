/*
 * Shows a list of ImageFile items as a grid of thumbnails, each with a size label and a check box,
 * and tracks which items are picked. The selection is not kept in the adapter but in each item's
 * selected flag, so it travels with the list objects. setData, setAllSelected and toggleSelect
 * each end by calling notifySelectChanged, which hands the listener the new selected count and
 * whether every item is selected. Taps on an item are passed out through OnItemClickListener with
 * the item's current position.
 */
package app.ads.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.data.model.EmbeddedImageFile;
import app.ads.data.model.ImageFile;

import cn.refactor.library.SmoothCheckBox;

import com.bumptech.glide.Glide;
import com.drarenex.photorecovery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of scanned images over photo_item. Selection lives on each ImageFile's selected flag, and
 * every change is reported with the selected count.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list itself, not a copy, so selection changes write into the caller's items.
     */
    private List<ImageFile> files;
    private OnSelectChangeListener onSelectChangeListener;
    private OnItemClickListener onItemClickListener;

    public ImageAdapter(Context context, List<ImageFile> files) {
        this.context = context;
        this.files = files;
    }

    public void setData(List<ImageFile> files) {
        this.files = files;
        notifyDataSetChanged();
        // A new list may carry different selected flags, so the listener is told the new count as
        // well.
        notifySelectChanged();
    }

    public List<ImageFile> getAllFiles() {
        return files;
    }

    public ArrayList<ImageFile> getSelectedFiles() {
        ArrayList<ImageFile> selected = new ArrayList<>();
        for (ImageFile file : files) {
            if (file.selected) {
                selected.add(file);
            }
        }
        return selected;
    }

    public boolean isAllSelected() {
        // Without the isEmpty check, 0 == 0 would report an empty list as all selected.
        return !files.isEmpty() && getSelectedFiles().size() == files.size();
    }

    public void setAllSelected(boolean selected) {
        for (ImageFile file : files) {
            file.selected = selected;
        }
        notifyDataSetChanged();
        notifySelectChanged();
    }

    public void toggleSelect(int position) {
        ImageFile file = files.get(position);
        file.selected = !file.selected;
        // Only this item's view is rebound, so its check box redraws from the flipped flag.
        notifyItemChanged(position);
        notifySelectChanged();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        onSelectChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void notifySelectChanged() {
        if (onSelectChangeListener != null) {
            // The count comes from walking the whole list, so each change costs a pass over all
            // items.
            onSelectChangeListener.onSelectChanged(getSelectedFiles().size(), isAllSelected());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageFile file = files.get(position);
        // An embedded image is loaded through the loader MyGlideModule registers for it.
        Glide.with(context).load(file instanceof EmbeddedImageFile ? file : file.path)
                .centerCrop().into(holder.photo);
        holder.size.setText(Formatter.formatFileSize(context, file.size));
        // Set on every bind, because a recycled holder still shows the check state of the item it
        // held before.
        holder.check.setChecked(file.selected);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays right after items above it move.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView size;
        final SmoothCheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo);
            size = itemView.findViewById(R.id.tv_fileSize);
            check = itemView.findViewById(R.id.scb);
        }
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(int selectedCount, boolean allSelected);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
