// Stand-in for the base adapter of a RecyclerView adapter library that is not served here: one
// item layout, the caller's list, a convert step and item clicks.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private final int layoutResId;
    private OnItemClickListener onItemClickListener;
    /** The context of the list the items are shown in; set once the first holder is made. */
    protected Context mContext;
    /** The caller's own list: changes to it show after a notify call. */
    protected List<T> mData;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list stays null here and getItemCount then throws; the library puts an empty list
        // in its place.
        this.mData = data;
    }

    /** Fills an item's views from the item. */
    protected abstract void convert(K helper, T item);

    /** Sets what a tap on an item does. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Inflates the item layout and joins its taps to the click listener. */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // This always makes a plain BaseViewHolder, so a subclass K fails when used as K; the
        // library creates K itself by reflection.
        K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, holder.getBindingAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
