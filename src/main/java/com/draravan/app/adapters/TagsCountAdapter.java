/*
 * Shows TopTaggedUser entries in a RecyclerView, one row per user with photo, name and tagged
 * count. The photo is loaded through Utils using the user's image50 URL, the initials text view
 * and the name, with the application context. Both the photo and the name are clickable and carry
 * the user's id, but under different tag keys, so the shared listener from setListener must read
 * the tag according to which view was clicked. Colors come from Theming and are applied before the
 * data on every bind.
 */
package com.draravan.app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.TopTaggedUser;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

public class TagsCountAdapter extends RecyclerView.Adapter<TagsCountAdapter.TagsCountHolder> {

    private ArrayList<TopTaggedUser> topTaggedUserArrayList;
    private View.OnClickListener listener;

    private View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * No Context is kept; image loading uses the application context from YEIApplication instead.
     */
    public TagsCountAdapter(ArrayList<TopTaggedUser> topTaggedUserArrayList) {
        this.topTaggedUserArrayList = topTaggedUserArrayList;
    }

    @Override
    public TagsCountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_count_item, parent, false);
        return new TagsCountHolder(v);
    }

    @Override
    public void onBindViewHolder(TagsCountHolder tagsCountHolder, int position) {
        TopTaggedUser topTaggedUser = topTaggedUserArrayList.get(position);
        setColors(tagsCountHolder);
        setData(tagsCountHolder, topTaggedUser);
    }

    @Override
    public int getItemCount() {
        return topTaggedUserArrayList.size();
    }

    private void setData(TagsCountHolder tagsCountHolder, TopTaggedUser topTaggedUser) {
        // getUser() must return non-null here and in the calls below, because name, image and id
        // are all read from it.
        final ImageData imgData = Utils.setImageData(Theming.getColor("shipping_address_separator"),
                true, true, topTaggedUser.getUser().getImage50(), tagsCountHolder.tag_userinitials,
                topTaggedUser.getUser().getName());
        Utils.loadImage(YEIApplication.getAppContext(), imgData, tagsCountHolder.userProfilePhoto, false);
        tagsCountHolder.tv_username.setText(topTaggedUser.getUser().getName());
        int tagsCount = topTaggedUser.getTaggedCount();
        // Utils.getTagCount turns the raw count into the text shown in the row.
        tagsCountHolder.tags_count.setText(Utils.getTagCount(tagsCount));
        final String userId = topTaggedUser.getUser().getId();
        // The photo's id is stored under the R.id.user_pic key, while the name below stores it as
        // the plain tag, so the listener needs getTag(R.id.user_pic) for the photo and getTag()
        // for the name.
        tagsCountHolder.userProfilePhoto.setTag(R.id.user_pic, userId);
        tagsCountHolder.tv_username.setTag(userId);
        tagsCountHolder.userProfilePhoto.setOnClickListener(getListener());
        tagsCountHolder.tv_username.setOnClickListener(getListener());
    }

    /**
     * Theme colors are reapplied on every bind so recycled holders always match the current
     * Theming values.
     */
    private void setColors(TagsCountHolder tagsCountHolder) {
        tagsCountHolder.tv_username.setTextColor(Theming.getColor("message_text"));
        tagsCountHolder.tags_count.setTextColor(Theming.getColor("title_text"));
        tagsCountHolder.tag_count_bg.setTextColor(Theming.getColor("icon_active"));
        tagsCountHolder.itemSeperatorLine.setBackgroundColor(Theming.getColor("user_details_separator"));
    }

    public class TagsCountHolder extends RecyclerView.ViewHolder {
        ImageView userProfilePhoto;
        TextView tv_username, tags_count, tag_count_bg, tag_userinitials;
        View itemSeperatorLine;

        TagsCountHolder(View itemView) {
            super(itemView);
            userProfilePhoto = (ImageView) itemView.findViewById(R.id.user_pic);
            tv_username = (TextView) itemView.findViewById(R.id.username);
            tags_count = (TextView) itemView.findViewById(R.id.tag_count);
            tag_count_bg = (TextView) itemView.findViewById(R.id.floating_circle);
            tag_userinitials = (TextView) itemView.findViewById(R.id.tag_userInitials);
            itemSeperatorLine = itemView.findViewById(R.id.ff_item_seperatorLine);
        }
    }
}
