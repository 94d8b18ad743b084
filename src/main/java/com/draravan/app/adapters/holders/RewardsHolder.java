/*
 * Binds one reward entry onto a list card: image, title, collapsible description, points label,
 * action button text and an optional give-back bonus badge. A second method paints those same
 * views with theme colors. The constructor looks up every child view once, and setRewardsData must
 * then run on each bind, because each branch resets whatever a recycled card may still show from
 * an earlier item. Description collapse state lives in the array handed in at construction, not in
 * the holder, so it survives recycling. getTrimmedText is a standalone helper that cuts long text
 * to a fixed length.
 */
package com.draravan.app.adapters.holders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.custom.ExpandableTextView;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

/**
 * setRewardsData(Context context, RewardsDataModel rewardsDataModel, RewardsHolder container, int position)
 * Method is used to set the data to the reward card view items
 *
 * setColorsForRewardItems(RewardsHolder holder)
 * Method is used to apply theming colors to reward item views
 */
public class RewardsHolder extends BaseViewHolder {

    private static final String TAG = "RewardsHolder";

    private CardView rewardCard;
    private ImageView rewardImage;
    private TextView rewardTitle, rewardPts;
    private TextView rewardDescription;

    public TextView contributeRedeemText;
    private TextView tvGiveBackPts, tvCollapse;
    private View separatorView;
    private FrameLayout flGiveBackBonus;
    /**
     * Read once when the holder is built, so a later change to the session setting only reaches
     * holders created afterwards.
     */
    private boolean isGiveBackEnabled = YeiSessionData.isGiveBackEnabled() ;
    /**
     * The adapter's array, shared by its holders, keyed by position and handed to the expandable
     * text, so collapse state follows the position when holders are recycled.
     */
    private final SparseBooleanArray mCollapsedStatus;
    private ExpandableTextView expandableTextView;
    /**
     * Finds all child views up front so binding does no view lookups; the collapse array must be
     * the same one the adapter keeps for every holder.
     */
    public RewardsHolder(View itemView, SparseBooleanArray collapsedStatus) {
        super(itemView);
        mCollapsedStatus = collapsedStatus;
        rewardCard = (CardView) itemView.findViewById(R.id.reward_card_item);
        rewardImage = (ImageView) itemView.findViewById(R.id.reward_image);
        rewardTitle = (TextView) itemView.findViewById(R.id.reward_title);
        rewardPts = (TextView) itemView.findViewById(R.id.reward_pts);
        rewardDescription =  (TextView) itemView.findViewById(R.id.expandable_text);
        contributeRedeemText = (TextView) itemView.findViewById(R.id.contribute_redeem_text);
        tvGiveBackPts = (TextView)itemView.findViewById(R.id.tv_give_back_pts);
        tvCollapse =(TextView)itemView.findViewById(R.id.expand_collapse);
        separatorView =itemView.findViewById(R.id.reward_seperatorLine);
        flGiveBackBonus =(FrameLayout)itemView.findViewById(R.id.fl_give_back);
        expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);

    }

    /**
     * Method is used to set the data to the reward card view items
     * @param context context
     * @param rewardsDataModel RewardsDataModel class object ( contains the data)
     * @param container  RewardsHolder class object ( on which view we need to be implement the data )
     * @param position position of the item
     */
    public void setRewardsData( Context context, final RewardsDataModel rewardsDataModel, RewardsHolder container, final int position) {
        // A null model leaves the card exactly as it was last bound.
        if (rewardsDataModel != null) {
            // With a URL the image is centered without distortion and the default drawable is
            // passed to the loader along with it; without one the default is stretched to fill the
            // view. The scale type is set in both branches because holders are reused.
            if (rewardsDataModel.getImageUrl() != null) {
                container.rewardImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Utils.loadRewardImage(context,rewardsDataModel.getImageUrl(), container.rewardImage ,R.drawable.default_reward_image );
            }
            else {
                container.rewardImage.setScaleType(ImageView.ScaleType.FIT_XY);
                container.rewardImage.setImageResource(R.drawable.default_reward_image);
            }
            container.rewardTitle.setText(rewardsDataModel.getDisplay_name());
            // The description's HTML is rendered and flattened to plain text before the expandable
            // view gets it, together with the shared array and position, so that view can restore
            // whether this position was collapsed. Description and kind are dereferenced directly,
            // so the model must carry both.
            container.expandableTextView.setText(Html.fromHtml(rewardsDataModel.getDescription().trim()).toString(), mCollapsedStatus, position, null);               Log.d(TAG," Reward type "+rewardsDataModel.getKind());
            // Stamping the position on the model and putting the model in the button's tag lets
            // code holding only the button recover which item and position it belongs to.
            rewardsDataModel.setPos(position);
            container.contributeRedeemText.setTag(rewardsDataModel);
            // Pooling items offer the contribute text and hide the points label. This check is
            // case-sensitive, while the give-back and reward checks below ignore case.
            if (rewardsDataModel.getKind().equals("pooling")) {
                container.contributeRedeemText.setText(Utils.getStringResource(R.string.rf_contribute_text));
                container.rewardPts.setVisibility(View.GONE);
            } else {
                container.contributeRedeemText.setText(Utils.getStringResource(R.string.rf_redeem_text));
                container.rewardPts.setVisibility(View.VISIBLE);
            }


            // The badge shows only when kind is give_back, the session feature is on, the item is
            // flagged as give-back and a bonus value exists; a bonus of 25 reads "+25 " followed
            // by the localized points word. Every other path hides it, so a recycled card never
            // keeps a stale badge.
            if(rewardsDataModel.getKind().equalsIgnoreCase("give_back")){

                    if(isGiveBackEnabled){
                        if(rewardsDataModel.isGive_back()){
                            Integer giveBackBonusPts = rewardsDataModel.getGive_back_bonus();
                            if(giveBackBonusPts !=null){
                                tvGiveBackPts.setText("+"+giveBackBonusPts + " " +context.getString(R.string.rwh_give_back_pts));
                                flGiveBackBonus.setVisibility(View.VISIBLE);
                            }
                            else {
                                flGiveBackBonus.setVisibility(View.GONE);
                            }

                        }
                        else {
                            flGiveBackBonus.setVisibility(View.GONE);
                        }

                    }
                    else {
                        flGiveBackBonus.setVisibility(View.GONE);
                    }
            }
            else {
                flGiveBackBonus.setVisibility(View.GONE);
            }

            String rewardPoints;

            // Any kind other than reward is shown as points earned, with a leading plus: 50 points
            // on a pooling item gives "+50" and the points word, while on a reward item it gives
            // "50" and the points word. The label is filled even when pooling has hidden it.
            if(!rewardsDataModel.getKind().equalsIgnoreCase("reward")){
                rewardPoints = "+" + rewardsDataModel.getPoints() +" "+ Utils.getStringResource(R.string.af_dashboard_pts_text);
            }else {
                rewardPoints = rewardsDataModel.getPoints() +" "+ Utils.getStringResource(R.string.af_dashboard_pts_text);
            }

            container.rewardPts.setText(rewardPoints);
        }
    }

    /**
     * Looks up each color by theme key at call time, so calling it again after a theme change
     * repaints the card; it changes colors only, never content.
     */
    public void setColorsForRewardItems( RewardsHolder holder) {
        holder.rewardCard.setCardBackgroundColor(Theming.getColor("settings_screen_bg"));
        TextView[] textViews = {holder.rewardTitle, holder.rewardPts};
        Utils.applyColorToTextViewsArray(textViews, Theming.getColor("active_text"));
        holder.rewardPts.setBackgroundColor(Theming.getColor("send_recognition_buttons_layout_bg"));
        holder.rewardDescription.setTextColor(Theming.getColor("message_text"));
        holder.contributeRedeemText.setBackgroundColor(Theming.getColor("button_active"));
        holder.contributeRedeemText.setTextColor(Theming.getColor("action_bar_text"));
        holder.separatorView.setBackgroundColor(Theming.getColor("rewards_separator"));
        holder.tvGiveBackPts.setTextColor(Theming.getColor("action_bar_text"));
        holder.tvCollapse.setTextColor(Theming.getColor("active_text"));


    }


    /**
     * Cuts any text longer than 200 characters to its first 197 and appends an ellipsis, so the
     * result is exactly 200; a 250-character description becomes 197 characters plus "...". Null
     * or shorter input is returned unchanged. Building from the original CharSequence keeps any
     * spans inside the kept range.
     */
    public CharSequence getTrimmedText(CharSequence description) {
        int REWARD_DESC_TRIM_LENGTH = 200;
        if (description != null && description.length() > REWARD_DESC_TRIM_LENGTH) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description, 0,
                    REWARD_DESC_TRIM_LENGTH - 3);
            spannableStringBuilder.append(Html.fromHtml("..."));
            description = spannableStringBuilder;

        }
        return description;
    }
}
