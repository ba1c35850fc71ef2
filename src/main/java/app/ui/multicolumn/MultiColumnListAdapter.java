/*
 * Lays out a flat data set as rows of columnCount cells in a ListView, with each list row being
 * one MultiColumnListItemView. Subclasses supply getDataCount, getItem, createItemContent and
 * bindItem. getCount and getView turn flat indexes into row numbers, and each row view calls back
 * into createItemContent and bindItem for its cells. The constructor runs calculateLayout, which
 * sets spacing and itemWidth, and rows built later are sized from those fields.
 */
package app.ui.multicolumn;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import c.c.a.c.d1;

import com.drarenex.photorecovery.widget.multicolumnlist.MultiColumnListItemView;

/**
 * Abstract adapter
 */
public abstract class MultiColumnListAdapter extends BaseAdapter {
    private static String TAG = MultiColumnListAdapter.class.getSimpleName();
    /**
     * columnCount must be above zero, because calculateLayout, getCount and getView divide by it
     * or take remainders by it. A new value only changes itemWidth after calculateLayout runs
     * again.
     */
    public int columnCount = 3;     //每行数量
    public int spacingDp = 1;       //间隔距离
    public int spacing;
    public int itemWidth = 1;
    public int itemHeight = AbsListView.LayoutParams.WRAP_CONTENT;

    private ListView listView;


    private AdapterView.OnItemClickListener itemClickListener;
    private MultiColumnListItemView.OnItemLongClickListener itemLongClickListener;

    public MultiColumnListAdapter(ListView listView) {
        this.listView = listView;
        calculateLayout();
    }

    public abstract View createItemContent(Context context);

    public abstract void bindItem(View view, int position, Object data);


    public abstract int getDataCount();

    /**
     * 创建一行的item容器
     *
     * @param parent ViewGroup of target view items
     * @return item容器
     */
    private View createItemView(ViewGroup parent) {
        // columnCount, itemWidth and spacing are passed as int values when the row is built, so a
        // row made before calculateLayout runs again keeps the old sizes.
        final MultiColumnListItemView view = new MultiColumnListItemView(parent.getContext(), columnCount,
                itemWidth, spacing, new MultiColumnListItemView.ItemViewBinder() {
            @Override
            public void bindView(View contentView, int position, Object data) {
                bindItem(contentView, position, data);
            }

            @Override
            public View createView() {
                return MultiColumnListAdapter.this.createItemContent(listView.getContext());
            }
        });
        // Cell clicks go to the listener set by setOnItemClickListener, with the ListView as
        // parent, the cell view, the position the row reports and an id of 0. With no listener
        // set, the click is dropped.
        view.setOnItemClickListener(new MultiColumnListItemView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int p) {
                if (MultiColumnListAdapter.this.itemClickListener != null)
                    MultiColumnListAdapter.this.itemClickListener.onItemClick(MultiColumnListAdapter.this.listView, v, p, 0L);
            }
        });
        view.setOnItemLongClickListener(new MultiColumnListItemView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int p) {
                // Without a long-click listener this returns false, which reports the long click
                // as not handled.
                if (MultiColumnListAdapter.this.itemLongClickListener != null) {
                    return MultiColumnListAdapter.this.itemLongClickListener.onItemLongClick(v, p);
                }
                return false;

            }
        });
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return view;
    }


    /**
     * 根据参数计算item项宽度
     */
    public void calculateLayout() {
        // dpToPx adds 0.5 before this cast truncates, so the result is rounded. For example, 1 dp
        // at density 2.75 gives 2.75 + 0.5 = 3.25, so spacing is 3.
        spacing = (int) dpToPx(listView.getContext(), spacingDp);//边距和间距默认为1dp
        int sw = d1.i();
        // Room is left for one gap before, between and after the columns. With 1080 from d1.i(), 3
        // columns and spacing 3, the width is (1080 - 4 * 3) / 3 = 356.
        itemWidth = (sw - (columnCount + 1) * spacing) / columnCount;//减去间距后的宽度除以列数
    }

    @Override
    public int getCount() {
        int dataCount = getDataCount();
        //If the remaining data count does not fill a whole row, it still takes one row
        if (dataCount % columnCount != 0) {
            return dataCount / columnCount + 1;
        }

        return dataCount / columnCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view came from createItemView, so a convertView of any
        // other type would throw here.
        MultiColumnListItemView itemView = (MultiColumnListItemView) convertView;
        if (convertView == null) {
            itemView = (MultiColumnListItemView) createItemView(parent);
        }
        int count = columnCount;
        // pos is the flat index of the row's first cell, and only the last row may be short. For 7
        // items in 3 columns, row 2 gets pos 6 and count 1, so data holds getItem(6) followed by
        // two nulls.
        int pos = position * columnCount;
        Object[] data = new Object[columnCount];
        if (position == getCount() - 1) {
            if (getDataCount() % columnCount != 0) {
                count = getDataCount() % columnCount;
            }
        }
        for (int i = 0; i < count; i++) {
            data[i] = getItem(pos + i);
        }
        itemView.setData(pos, data);
        return itemView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(MultiColumnListItemView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * dp转px
     */
    private float dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px + 0.5f;
    }

}
