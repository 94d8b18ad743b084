package com.draravan.app.stickyHeaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter that lists sections, each an optional header row followed by its item
 * rows. Subclasses describe the sections and create and bind the rows; StickyHeaderLayoutManager
 * keeps the current section's header at the top. After the sections change, call one of the
 * notify methods below so the row positions are worked out again.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * sectionStarts[s] is the adapter position of section s's first row; the last entry is the row
     * count. Null until needed after a change.
     */
    private int[] sectionStarts;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType);

    /**
     * Sections and items are never selected in this app, so rows are never drawn activated.
     */
    public boolean isSectionSelected(int sectionIndex) {
        return false;
    }

    public boolean isSectionItemSelected(int sectionIndex, int itemIndex) {
        return false;
    }

    public void notifyAllSectionsDataSetChanged() {
        sectionStarts = null;
        notifyDataSetChanged();
    }

    /**
     * number items were inserted into the section, the first at index fromPosition.
     */
    public void notifySectionItemRangeInserted(int sectionIndex, int fromPosition, int number) {
        sectionStarts = null;
        int headerRows = doesSectionHaveHeader(sectionIndex) ? 1 : 0;
        notifyItemRangeInserted(starts()[sectionIndex] + headerRows + fromPosition, number);
    }

    @Override
    public int getItemCount() {
        int[] starts = starts();
        return starts[starts.length - 1];
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getSectionForAdapterPosition(position);
        if (holder instanceof HeaderViewHolder) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        } else {
            int headerRows = doesSectionHaveHeader(section) ? 1 : 0;
            onBindItemViewHolder((ItemViewHolder) holder, section, position - starts()[section] - headerRows, 0);
        }
    }

    int getSectionForAdapterPosition(int position) {
        int[] starts = starts();
        // The last section starting at or before the position; empty sections are passed over.
        int section = starts.length - 2;
        while (section > 0 && starts[section] > position) {
            section--;
        }
        return section;
    }

    /**
     * RecyclerView.NO_POSITION when the section has no header.
     */
    int getAdapterPositionForSectionHeader(int sectionIndex) {
        return doesSectionHaveHeader(sectionIndex) ? starts()[sectionIndex] : RecyclerView.NO_POSITION;
    }

    boolean isHeaderPosition(int position) {
        int section = getSectionForAdapterPosition(position);
        return doesSectionHaveHeader(section) && starts()[section] == position;
    }

    private int[] starts() {
        if (sectionStarts == null) {
            int count = getNumberOfSections();
            sectionStarts = new int[count + 1];
            for (int s = 0; s < count; s++) {
                sectionStarts[s + 1] = sectionStarts[s] + (doesSectionHaveHeader(s) ? 1 : 0) + getNumberOfItemsInSection(s);
            }
        }
        return sectionStarts;
    }
}
