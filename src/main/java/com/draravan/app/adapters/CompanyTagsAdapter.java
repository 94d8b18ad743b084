/*
 * Shows a list of redemption tag names, one clickable row each, with one caller-supplied click
 * listener shared by all rows. Each row's container is tagged with its RedemptionTagsData, so the
 * listener gets the chosen tag from the clicked view.
 */
package com.draravan.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.RedemptionTagsData;

import java.util.List;

public class CompanyTagsAdapter extends RecyclerView.Adapter<CompanyTagsAdapter.TagNameHolder> {


    public View.OnClickListener getListener() {
        return listener;
    }

    /**
     * Must be set before rows are bound; rows already bound keep the listener they were given.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener listener;
    /**
     * Held by reference; changes to this list show up only after the adapter is notified.
     */
    private List<RedemptionTagsData> redemptionTagsDataArrayList;

    public CompanyTagsAdapter(List<RedemptionTagsData> redemptionTagsDataArrayList) {
        this.redemptionTagsDataArrayList = redemptionTagsDataArrayList;
    }

    @Override
    public TagNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the skill list row layout for each tag.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_views_list, parent, false);
        return new TagNameHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TagNameHolder tagNameHolder, int position) {
        final RedemptionTagsData redemptionTagsData = redemptionTagsDataArrayList.get(position);
        tagNameHolder.tagName.setText(redemptionTagsData.getName());

        // The whole row, not just the text, is tagged and clickable, so the listener reads the
        // data model from the view it gets.
        tagNameHolder.relCompanyTag.setTag(redemptionTagsData);
        tagNameHolder.relCompanyTag.setOnClickListener(getListener());
    }

    @Override
    public int getItemCount() {
        return redemptionTagsDataArrayList.size();
    }

    /**
     * Holds the name text and the clickable row container, found once when the row is created.
     */
    public class TagNameHolder extends RecyclerView.ViewHolder {
        private TextView tagName;
        private RelativeLayout relCompanyTag;

        public TagNameHolder(View itemView) {
            super(itemView);
            tagName = (TextView) itemView.findViewById(R.id.tv_skillname);
            relCompanyTag = (RelativeLayout) itemView.findViewById(R.id.rel_skill_item);

        }
    }


}
