/*
 * Turns a list of redemption records into cards an admin reviews. Each card gets the requester's
 * photo or initials (or a multi-user icon for pooled rewards), the item text, an optional file or
 * link, a notes count, approve and deny buttons, a time and any self-reporting comment. All
 * tappable views share one click listener and the card layout gets one long-click listener; tags
 * (the record, a user id or a URL) let those listeners tell rows apart. Status, highlight flag,
 * selected ids and labels are plain fields that setters replace without notifying, so changes
 * appear only on the next bind.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.custom.ExpandableTextView;
import com.draravan.app.datamodels.AdminRedemptionExtraDataModel;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.Item;
import com.draravan.app.datamodels.RedemptionData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * AdminRedemptionAdapter class is used for getting list of redemption feed.
 */
public class AdminRedemptionAdapter extends RecyclerView.Adapter<AdminRedemptionAdapter.AdminRedemptionHolder> {

    /**
     * Replaced by the constructor's argument; the adapter keeps the caller's list reference rather
     * than copying it, so what the caller holds is what getItemCount and onBindViewHolder read.
     */
    private List<RedemptionData> redemptionsList = new ArrayList<>();
    /**
     * Compared with "pending" on every bind to decide whether the notes link shows, so it must not
     * be null.
     */
    private String redemptionItemStatus;
    /**
     * When true every card is drawn selected and its controls disabled, whatever selectedItemsList
     * holds.
     */
    private boolean highLightAllItem;
    /**
     * Ids of records picked by the admin; a non-empty list puts binding into selection mode, where
     * matching cards are highlighted and every card's controls are disabled. Must not be null,
     * since its size is read on each bind.
     */
    private ArrayList<String> selectedItemsList;
    private Context context;
    /**
     * Button labels: index 0 goes to deny and index 1 to approve, so a non-empty array needs at
     * least two entries; an empty array hides the whole bottom bar.
     */
    private String[] actions;
    /**
     * Decoded once in the constructor and reused for every pooled-reward row, rather than decoded
     * per bind.
     */
    private Bitmap multiuser_bitmap;
    /**
     * One map for the whole adapter, handed to every holder, so all holders read and write the
     * same collapse state.
     */
    private final SparseBooleanArray collapsedStatus = new SparseBooleanArray();

    public AdminRedemptionAdapter(List<RedemptionData> rList, Context context,
                                  String status, boolean highLightAllItem, ArrayList<String> selectedItemsList, String[] actions) {
        this.redemptionsList = rList;
        this.context = context;
        this.redemptionItemStatus = status;
        this.highLightAllItem = highLightAllItem;
        this.selectedItemsList = selectedItemsList;
        this.actions = actions;

        multiuser_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_multi_user);
    }

    /**
     * These setters only swap the stored value and none calls a notify method, so the caller has
     * to trigger a rebind for a change to appear.
     */
    public void setRedemptionsList(List<RedemptionData> redemptionsList) {
        this.redemptionsList = redemptionsList;
    }

    public void setRedemptionItemStatus(String redemptionItemStatus) {
        this.redemptionItemStatus = redemptionItemStatus;
    }

    public void setHighLightAllItem(boolean highLightAllItem) {
        this.highLightAllItem = highLightAllItem;
    }

    public void setSelectedItemsList(ArrayList<String> selectedItemsList) {
        this.selectedItemsList = selectedItemsList;
    }

    public void setActions(String[] actions) {
        this.actions = actions;
    }

    /**
     * Shared by the notes text, profile photo, file name, approve and deny layouts, the item text
     * of single-user rows and the expandable comment; a handler has to tell the source apart from
     * the view and its tag.
     */
    private View.OnClickListener listener;
    /**
     * Attached only to the card layout, whose tag is the record.
     */
    private View.OnLongClickListener longClickListener;

    private View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    // Holds the views of each redemption card.
    public class AdminRedemptionHolder extends RecyclerView.ViewHolder {

        CardView cv;
        ImageView userProfilePhoto;
        TextView profileInitials, redemptionItemInfo,
                viewFileName, addedFileName, notesText, denyText, approveText;
        View seperatorLine;
        TextView approveTickMarkText, denyCrossMarkText;
        LinearLayout approvelayout, denyLayout;
        TextView fileIconText;
        LinearLayout attachedFileDetailsLayout;
        RelativeLayout approve_deny_bottom_layout;
        LinearLayout cardLayout;
        TextView redemptionFeedTime;
        RelativeLayout user_profile_layout;

        // Expandable self reporting comment
        public ExpandableTextView expandableTextView;
        /**
         * The adapter's shared collapse-state map, keyed by position and passed to the expandable
         * view on each bind.
         */
        public final SparseBooleanArray mCollapsedStatus;

        /**
         * Looks up every child once so binds avoid repeated findViewById calls; all ids belong to
         * admin_redemption_card_layout.
         */
        AdminRedemptionHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.redemption_card_item);
            userProfilePhoto = (ImageView) itemView.findViewById(R.id.user_pic);
            profileInitials = (TextView) itemView.findViewById(R.id.userProfileInitials);
            redemptionItemInfo = (TextView) itemView.findViewById(R.id.redeemed_item_details);
            viewFileName = (TextView) itemView.findViewById(R.id.view_added_file_text);
            addedFileName = (TextView) itemView.findViewById(R.id.added_file_name);
            notesText = (TextView) itemView.findViewById(R.id.notes_text);
            denyText = (TextView) itemView.findViewById(R.id.deny_text);
            approveText = (TextView) itemView.findViewById(R.id.approve_text);
            seperatorLine = itemView.findViewById(R.id.card_seperatorline);

            approveTickMarkText = (TextView) itemView.findViewById(R.id.tickmark_text);
            denyCrossMarkText = (TextView) itemView.findViewById(R.id.crossmark_text);

            approvelayout = (LinearLayout) itemView.findViewById(R.id.approve_layout);
            denyLayout = (LinearLayout) itemView.findViewById(R.id.deny_layout);

            fileIconText = (TextView) itemView.findViewById(R.id.fileicon_text);

            attachedFileDetailsLayout = (LinearLayout) itemView.findViewById(R.id.redemeed_file_details);
            approve_deny_bottom_layout = (RelativeLayout) itemView.findViewById(R.id.card_bottom_layout);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.card_layout);
            redemptionFeedTime = (TextView) itemView.findViewById(R.id.tv_feed_time);
            expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            mCollapsedStatus = collapsedStatus;
            user_profile_layout = (RelativeLayout)itemView.findViewById(R.id.user_profile_layout);

        }
    }

    // Creates a view holder for each redemption card.
    @Override
    public AdminRedemptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the XML layout params apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.admin_redemption_card_layout, parent, false);
        return new AdminRedemptionHolder(v);
    }

    // Sets all the view(s) associated with each redemption list item.
    @Override
    public void onBindViewHolder(final AdminRedemptionHolder redemptionViewHolder, final int position) {
        // Every view below is set on each bind, reset branches included, because a recycled holder
        // still carries the previous row's text, visibility, tags and listeners.
        final RedemptionData redemptionItem = redemptionsList.get(position);
        final Item item = redemptionItem.getItem();
        UserDataModel userInfo = redemptionItem.getUserData();

        // Reset on every bind because the link branch further down overwrites this label; without
        // it a recycled card that showed a link would keep the link label for a file.
        String fileAddedTxt = Utils.getStringResource(R.string.af_view_file_added_text) + " : ";
        redemptionViewHolder.viewFileName.setText(fileAddedTxt);
        redemptionViewHolder.fileIconText.setText(Utils.getStringResource(R.string.redemption_added_file_name));

        // The match is exact and case-sensitive; any other status hides the notes link.
        if (redemptionItemStatus.equals("pending"))
            redemptionViewHolder.notesText.setVisibility(View.VISIBLE);
        else
            redemptionViewHolder.notesText.setVisibility(View.GONE);

        // The format gets the notes label and the record's notes count, and the record is tagged
        // so the listener knows which redemption's notes were tapped.
        redemptionViewHolder.notesText.setText(String.format(Utils.getStringResource(R.string.redemption_pending_notes_text),
                Utils.getStringResource(R.string.af_notes_text), redemptionItem.getNotes_count()));
        redemptionViewHolder.notesText.setTag(redemptionItem);

        //User profile color
        redemptionViewHolder.user_profile_layout.setBackgroundResource(R.drawable.circular_image);
        // getCurrent() gives the drawable's current state, cast to GradientDrawable so its fill
        // can take the icon_active theme colour; the cast relies on circular_image resolving to a
        // shape drawable.
        GradientDrawable gd = (GradientDrawable) redemptionViewHolder.user_profile_layout.getBackground().getCurrent();
        gd.setColor(Theming.getColor("icon_active"));

        // if pooling_givers_count is greater than 1 then show multi user icon, hide initials and remove the photo's onClickListener.
        if(item.getPooling_givers_count()!=null && item.getPooling_givers_count() > 1) {
            // Pooled rows build their text from the multiple-pool string with a null listener, so,
            // unlike single-user rows, no listener is handed to the item text here.
            redemptionViewHolder.redemptionItemInfo.setText(Utils.getSpannedRedemptionItemText(Utils.getCustomTypeFaceListForMultiplePoolingReward(context, redemptionsList.get(position), Utils.getStringResource(R.string.multiple_user_pool_reward), null)));
            Utils.applyMovementMethodToTextView(redemptionViewHolder.redemptionItemInfo);
            Log.d("TAG", "Item position " +position+" item name "+item.getName()+" count "+item.getPooling_givers_count()+" bitmap "+multiuser_bitmap);
            redemptionViewHolder.userProfilePhoto.setImageBitmap(multiuser_bitmap);
            // Clearing matters because a recycled holder may still carry the listener the
            // single-user branch attached.
            redemptionViewHolder.userProfilePhoto.setOnClickListener(null);
            redemptionViewHolder.profileInitials.setVisibility(View.GONE);
        }
        else{
            //added listener to rewarded user.
            redemptionViewHolder.redemptionItemInfo.setText(Utils.getSpannedRedemptionItemText(Utils.getCustomTypeFaceListForRedemtionItem(context, redemptionsList.get(position), getListener())));
            Utils.applyMovementMethodToTextView(redemptionViewHolder.redemptionItemInfo);
            Log.d("TAG", "Item position else" +position+" item name "+item.getName()+" count "+item.getPooling_givers_count()+" bitmap "+multiuser_bitmap);

            // Set user profile image and user profile initials.
            ImageData imgData = Utils.setImageData(Theming.getColor("shipping_address_separator"),
                    true,redemptionViewHolder.profileInitials,true,userInfo.getProfilePicUrl());
            Utils.loadImage(context, imgData, redemptionViewHolder.userProfilePhoto, false);
            redemptionViewHolder.profileInitials.setText(Utils.getProfileInitials(userInfo.getFirstName(),userInfo.getLastName()));
            redemptionViewHolder.profileInitials.setTextColor(Theming.getColor("user_name_initials"));

            // Initials show only when the URL is null; an empty but non-null URL still hides them.
            String profile_url =  userInfo.getProfilePicUrl();
            if(profile_url!=null){
                redemptionViewHolder.profileInitials.setVisibility(View.GONE);
            } else {
                redemptionViewHolder.profileInitials.setVisibility(View.VISIBLE);
            }

            // The user id is stored under the R.id.user_pic key rather than as the plain tag, and
            // the listener has to read it back with that same key.
            redemptionViewHolder.userProfilePhoto.setTag(R.id.user_pic, redemptionItem.getUserData().getId());
            redemptionViewHolder.userProfilePhoto.setOnClickListener(listener);
        }


        redemptionViewHolder.notesText.setOnClickListener(listener);
        final String imageUrl = redemptionItem.getDocumentation_url();

        // A URL with a file name shows the name plus the file icon; a URL without a name shows the
        // URL itself under the link label and hides the icon; no URL hides the whole block. In
        // both visible cases the URL becomes the file name view's tag.
        if (imageUrl != null) {
            String fileName = redemptionItem.getDocumentation_filename();
            if (fileName != null) {
                redemptionViewHolder.addedFileName.setText(fileName);
                redemptionViewHolder.fileIconText.setVisibility(View.VISIBLE);
            } else {
                redemptionViewHolder.addedFileName.setText(imageUrl);
                final String linkAdded = Utils.getStringResource(R.string.af_view_link_added_text) + " : ";
                redemptionViewHolder.viewFileName.setText(linkAdded);
                redemptionViewHolder.fileIconText.setVisibility(View.GONE);
            }
            redemptionViewHolder.addedFileName.setTag(imageUrl);
            redemptionViewHolder.attachedFileDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            redemptionViewHolder.attachedFileDetailsLayout.setVisibility(View.GONE);
        }

        redemptionViewHolder.addedFileName.setOnClickListener(listener);
        // Approve and deny both carry the whole record, so the shared listener has to distinguish
        // them by view.
        redemptionViewHolder.approvelayout.setTag(redemptionItem);
        redemptionViewHolder.denyLayout.setTag(redemptionItem);

        // Example: actions {"Deny", "Approve"} puts Deny on the deny button and Approve on the
        // approve button, while an empty array hides the bar.
        if (actions.length > 0) {

            redemptionViewHolder.approve_deny_bottom_layout.setVisibility(View.VISIBLE);
            redemptionViewHolder.denyText.setText(actions[0]);
            redemptionViewHolder.approveText.setText(actions[1]);
        } else {
            redemptionViewHolder.approve_deny_bottom_layout.setVisibility(View.GONE);
        }

        // Only the presence of the raw created date is checked; the text shown is the record's
        // converted date.
        if (redemptionItem.getCreatedDate() != null) {
            redemptionViewHolder.redemptionFeedTime.setText(redemptionItem.getConvertedDate());
            redemptionViewHolder.redemptionFeedTime.setTextColor(Theming.getColor("post_time_text"));
        } else {
            // Cleared so a recycled card does not show the previous row's time.
            redemptionViewHolder.redemptionFeedTime.setText("");
        }
        redemptionViewHolder.approveTickMarkText.setText(Utils.getStringResource(R.string.redemption_approve_tickmark_text));
        redemptionViewHolder.denyCrossMarkText.setText(Utils.getStringResource(R.string.redemption_deny_crossmark_text));

        redemptionViewHolder.approvelayout.setBackgroundColor(Theming.getColor("button_active"));
        redemptionViewHolder.denyLayout.setBackgroundColor(Theming.getColor("inactive_text"));
        redemptionViewHolder.approvelayout.setOnClickListener(listener);
        redemptionViewHolder.denyLayout.setOnClickListener(listener);


        redemptionViewHolder.notesText.setTextColor(Theming.getColor("comment_high5_text"));
        redemptionViewHolder.seperatorLine.setBackgroundColor(Theming.getColor("seperator_line"));

        // Applied after the notes colour set just above, so the notes text ends up in the
        // message_text colour.
        TextView txtviewWithRedemptionTextColor[] = {redemptionViewHolder.viewFileName, redemptionViewHolder.notesText};
        Utils.applyColorToTextViewsArray(txtviewWithRedemptionTextColor, Theming.getColor("message_text"));

        redemptionViewHolder.addedFileName.setTextColor(Theming.getColor("rewards_file_name"));

        TextView txtviewsWithWhiteTextColor[] = {redemptionViewHolder.approveText,redemptionViewHolder.denyText,
                redemptionViewHolder.approveTickMarkText, redemptionViewHolder.denyCrossMarkText};
        Utils.applyColorToTextViewsArray (txtviewsWithWhiteTextColor, Theming.getColor("action_bar_text"));

        // Three modes: highlight-all selects and disables every card; with any selected ids only
        // matching cards are highlighted but every card is disabled; otherwise cards get the
        // default colour and are enabled. Example: selected ["r1"] and row id "r2" gives the
        // default colour yet disabled controls.
        if (highLightAllItem) {
            setSelectedColorToRedemptionCardItem(redemptionViewHolder.cv);
            disableRedemptionCardItems(redemptionViewHolder);
        } else if (selectedItemsList.size() > 0) {
            if (selectedItemsList.contains(redemptionItem.getId())) {
                setSelectedColorToRedemptionCardItem(redemptionViewHolder.cv);
            } else {
                setDefaultColorToRedemptionCardItem(redemptionViewHolder.cv);
            }
            disableRedemptionCardItems(redemptionViewHolder);
        } else {
            setDefaultColorToRedemptionCardItem(redemptionViewHolder.cv);
            enableRedemptionCardItems(redemptionViewHolder);
        }

        // The card layout is never disabled by the modes above, so long-clicks still reach
        // longClickListener with the record as the view's tag.
        redemptionViewHolder.cardLayout.setOnLongClickListener(longClickListener);
        redemptionViewHolder.cardLayout.setTag(redemptionItem);

        // Show the self reporting comment in the expandable text view when there is one.
        AdminRedemptionExtraDataModel adminRedemptionExtraDataModel = redemptionItem.getAdminRedemptionExtraDatamodel();
        // Needs the extra data, a non-null spanned comment and a non-zero length; otherwise the
        // view is hidden so a recycled row does not keep an old comment.
        if(adminRedemptionExtraDataModel != null && adminRedemptionExtraDataModel.getSpannedSelfReportingComment() != null && adminRedemptionExtraDataModel.getSpannedSelfReportingComment().length() > 0){
            redemptionViewHolder.expandableTextView.setVisibility(View.VISIBLE);
            // Text is the first name, a space, the localised said string, a comma and the comment
            // in double quotes; the shared map and position let the view keep this row's expanded
            // or collapsed state.
            redemptionViewHolder.expandableTextView.setText(adminRedemptionExtraDataModel.getFirst_name()+" "+Utils.getStringResource(R.string.arad_said)+","+"\""+adminRedemptionExtraDataModel.getSpannedSelfReportingComment()+"\"",
                    redemptionViewHolder.mCollapsedStatus, position,listener);
        }else{
            redemptionViewHolder.expandableTextView.setVisibility(View.GONE);
        }
    }

    // Returns total number of items in redemption list.
    @Override
    public int getItemCount() {
        // Reads the current field, so it follows whichever list setRedemptionsList installed last.
        return redemptionsList.size();
    }

    /**
     * Disables file name, photo, approve, deny and notes, so the shared click listener does not
     * fire for them while in a selection mode.
     */
    private void disableRedemptionCardItems(AdminRedemptionHolder redemptionViewHolder) {
        redemptionViewHolder.addedFileName.setEnabled(false);
        redemptionViewHolder.userProfilePhoto.setEnabled(false);
        redemptionViewHolder.addedFileName.setEnabled(false);
        redemptionViewHolder.approvelayout.setEnabled(false);
        redemptionViewHolder.denyLayout.setEnabled(false);
        redemptionViewHolder.notesText.setEnabled(false);
    }

    /**
     * Re-enables the same views that disableRedemptionCardItems turns off; binding calls it only
     * in the idle mode.
     */
    private void enableRedemptionCardItems(AdminRedemptionHolder redemptionViewHolder) {
        redemptionViewHolder.addedFileName.setEnabled(true);
        redemptionViewHolder.userProfilePhoto.setEnabled(true);
        redemptionViewHolder.addedFileName.setEnabled(true);
        redemptionViewHolder.approvelayout.setEnabled(true);
        redemptionViewHolder.denyLayout.setEnabled(true);
        redemptionViewHolder.notesText.setEnabled(true);
    }

    /**
     * One of the two card colours is set in every branch of the bind, so a recycled card never
     * keeps a stale highlight.
     */
    private void setSelectedColorToRedemptionCardItem(CardView view) {
        view.setCardBackgroundColor(Theming.getColor("post_selected"));
    }

    private void setDefaultColorToRedemptionCardItem(CardView view) {
        view.setCardBackgroundColor(Theming.getColor("post_default"));
    }


}
