/*
 * Puts solid dividers between grid cells in two steps. getItemOffsets reserves a dividerWidth gap
 * on each side that getSides marks for a position. onDraw paints that gap in one colour before the
 * items draw over the list. Both steps ask getSides about the same position, so the painted strips
 * line up with the reserved space, and getSides must return four entries.
 */
package app.ads.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws dividers of one colour around grid items. Subclasses say, per adapter position, on which
 * sides an item gets a divider.
 */
public abstract class GridItemDecoration extends RecyclerView.ItemDecoration {
    private static final float DIVIDER_DP = 2f;

    /** Number of grid columns, for subclasses working out an item's column. */
    protected final int spanCount;
    private final int dividerWidth;
    private final Paint paint = new Paint();

    /** color is an ARGB int; -1 is white. */
    public GridItemDecoration(Context context, int spanCount, int color) {
        this.spanCount = spanCount;
        // 2 dp in pixels, rounded; at density 2.75 it is 5.5, which rounds to 6.
        this.dividerWidth = Math.round(DIVIDER_DP * context.getResources().getDisplayMetrics().density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Returns which sides of the item at position get a divider: {left, top, right, bottom}. */
    public abstract boolean[] getSides(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // A view with no adapter position, such as an item being removed, gets no gap and no
            // divider.
            outRect.setEmpty();
            return;
        }
        boolean[] sides = getSides(position);
        outRect.set(sides[0] ? dividerWidth : 0, sides[1] ? dividerWidth : 0,
                sides[2] ? dividerWidth : 0, sides[3] ? dividerWidth : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean[] sides = getSides(position);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // Horizontal dividers also cover the corners next to vertical ones.
            int outerLeft = sides[0] ? left - dividerWidth : left;
            int outerRight = sides[2] ? right + dividerWidth : right;
            if (sides[0]) {
                // Each strip sits in the space that getItemOffsets reserved outside the child's
                // bounds, so it does not overlap the item.
                c.drawRect(left - dividerWidth, top, left, bottom, paint);
            }
            if (sides[1]) {
                // Example: with left 100, dividerWidth 6 and a left divider, this strip starts at
                // 94, reaching the left strip's outer edge.
                c.drawRect(outerLeft, top - dividerWidth, outerRight, top, paint);
            }
            if (sides[2]) {
                c.drawRect(right, top, right + dividerWidth, bottom, paint);
            }
            if (sides[3]) {
                c.drawRect(outerLeft, bottom, outerRight, bottom + dividerWidth, paint);
            }
        }
    }
}
