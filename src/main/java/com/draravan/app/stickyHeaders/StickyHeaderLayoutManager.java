package com.draravan.app.stickyHeaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list layout for a SectioningAdapter. The header of the section at the top of the list
 * stays stuck to the top while its section scrolls under it, and is pushed up by the next
 * section's header. Every layout and scroll lays the visible rows out again from the first row's
 * position and offset.
 */
public class StickyHeaderLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Adapter position of the first row (header or item) showing at the top of the list.
     */
    public int firstViewAdapterPosition;
    /**
     * That row's top, relative to the top padding (zero or less).
     */
    private int firstViewTop;
    private SectioningAdapter adapter;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        adapter = (SectioningAdapter) view.getAdapter();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        adapter = (SectioningAdapter) newAdapter;
        firstViewAdapterPosition = 0;
        firstViewTop = 0;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state, 0);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        return fill(recycler, state, dy);
    }

    @Override
    public void scrollToPosition(int position) {
        firstViewAdapterPosition = position;
        firstViewTop = 0;
        requestLayout();
    }

    /**
     * The topmost row that is not a header, or null when only headers show.
     */
    public View getTopmostChildView() {
        View topmost = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!adapter.isHeaderPosition(getPosition(child))
                    && (topmost == null || getDecoratedTop(child) < getDecoratedTop(topmost))) {
                topmost = child;
            }
        }
        return topmost;
    }

    public int getViewAdapterPosition(View view) {
        return ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    }

    /**
     * Lays the rows out again, moved up by dy, and returns how much of dy could be scrolled.
     */
    private int fill(RecyclerView.Recycler recycler, RecyclerView.State state, int dy) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int consumed = 0;
        if (count > 0 && adapter != null) {
            consumed = layoutRows(recycler, count, dy);
            layoutStickyHeader(recycler);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return consumed;
    }

    private int layoutRows(RecyclerView.Recycler recycler, int count, int dy) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        List<View> rows = new ArrayList<>();

        // Rows from the current first row down to the bottom edge.
        int firstPosition = Math.min(firstViewAdapterPosition, count - 1);
        int rowsTop = top + firstViewTop - dy;
        int y = rowsTop;
        int position = firstPosition;
        while (position < count && y < bottom) {
            View row = addRow(recycler, position++, -1);
            rows.add(row);
            y += getDecoratedMeasuredHeight(row);
        }
        // Past the end of the list: the last row ends at the bottom edge.
        int shift = position == count && y < bottom ? bottom - y : 0;
        rowsTop += shift;
        // Rows above, up to the top edge.
        while (rowsTop > top && firstPosition > 0) {
            View row = addRow(recycler, --firstPosition, 0);
            rows.add(0, row);
            rowsTop -= getDecoratedMeasuredHeight(row);
        }
        // Before the start of the list: the first row starts at the top edge.
        if (rowsTop > top) {
            shift -= rowsTop - top;
            rowsTop = top;
        }

        firstViewAdapterPosition = -1;
        position = firstPosition;
        for (View row : rows) {
            int height = getDecoratedMeasuredHeight(row);
            if (rowsTop + height <= top || rowsTop >= bottom) {
                removeAndRecycleView(row, recycler);
            } else {
                layoutDecorated(row, getPaddingLeft(), rowsTop, getPaddingLeft() + getDecoratedMeasuredWidth(row), rowsTop + height);
                if (firstViewAdapterPosition < 0) {
                    firstViewAdapterPosition = position;
                    firstViewTop = rowsTop - top;
                }
            }
            rowsTop += height;
            position++;
        }
        if (firstViewAdapterPosition < 0) {
            firstViewAdapterPosition = firstPosition;
            firstViewTop = 0;
        }
        return dy - shift;
    }

    /**
     * Puts the header of the first row's section at the top, over the rows, unless the next
     * section's header has come up into its place.
     */
    private void layoutStickyHeader(RecyclerView.Recycler recycler) {
        int section = adapter.getSectionForAdapterPosition(firstViewAdapterPosition);
        int headerPosition = adapter.getAdapterPositionForSectionHeader(section);
        if (headerPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View header = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getPosition(getChildAt(i)) == headerPosition) {
                header = getChildAt(i);
            }
        }
        if (header != null) {
            // Last child, so it is drawn over the rows.
            detachView(header);
            attachView(header);
        } else {
            header = addRow(recycler, headerPosition, -1);
        }
        int height = getDecoratedMeasuredHeight(header);
        int headerTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position > headerPosition && adapter.isHeaderPosition(position)) {
                headerTop = Math.min(headerTop, getDecoratedTop(child) - height);
            }
        }
        layoutDecorated(header, getPaddingLeft(), headerTop, getPaddingLeft() + getDecoratedMeasuredWidth(header), headerTop + height);
    }

    private View addRow(RecyclerView.Recycler recycler, int position, int index) {
        View row = recycler.getViewForPosition(position);
        addView(row, index);
        measureChildWithMargins(row, 0, 0);
        return row;
    }
}
