/*
 * Shows reward cards in a RecyclerView, with one layout for all items. Every holder is built with
 * the adapter's single collapsedStatus array, so expanded state is kept per position across
 * recycled cards. Colours are set once, when a holder is created. rewardsList is public and read
 * directly on each bind.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.adapters.holders.RewardsHolder;
import com.draravan.app.datamodels.RewardsDataModel;

import java.util.List;

public class RewardsAdapter extends RecyclerView.Adapter<RewardsHolder> {

    public List<RewardsDataModel> rewardsList;

    private View.OnClickListener listener;

    private Context context;

    private final SparseBooleanArray collapsedStatus = new SparseBooleanArray();

    private View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public RewardsAdapter(List<RewardsDataModel> rList, Context context) {
        this.rewardsList = rList;
        this.context = context;
    }

    @Override
    public RewardsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroupRewards = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.spend_earned_reward_card_item, parent, false);
        RewardsHolder rewardsHolder = new RewardsHolder(viewGroupRewards, collapsedStatus);
        rewardsHolder.setColorsForRewardItems(rewardsHolder);
        return rewardsHolder;
    }

    @Override
    public void onBindViewHolder(RewardsHolder holder, int position) {

        holder.setRewardsData(context, rewardsList.get(position), holder, position);
        // The listener is read at bind time and set on each card's contribute or redeem text.
        holder.contributeRedeemText.setOnClickListener(getListener());
    }

    @Override
    public int getItemCount() {
        return rewardsList.size();
    }
}
