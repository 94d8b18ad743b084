/*
 * Binds one notification row: the notifier's picture or initials inside a tinted circle, a styled
 * message, the time and the click targets. setNotificationItemData fills the row from a
 * NotificationDataModel. It builds the message by splitting it around the notifier's name and
 * turning each piece into a styled segment, which Utils.getSpannedText joins. The listener given
 * to the constructor is attached to the picture, to the row and to every message segment. These
 * differ in what they carry: a user id or the whole model. setColorsForNotificationItem sets only
 * the theme colours of the frame parts.
 */
package com.draravan.app.adapters.holders;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.NotificationDataModel;
import com.draravan.app.datamodels.TextViewCustomTypeFace;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsHolder extends BaseViewHolder {

    public static final String TAG = "RewardsHolder";
    private ImageView userImage;
    private TextView userInitials;
    private TextView notificationDesc;
    private TextView createdTime;
    private View separatorView;
    /**
     * Circle behind the picture; its fill is inactive-coloured when there is a notifier and
     * active-coloured when there is none.
     */
    private FrameLayout flBorder;
    private View notificationItemView;
    private View.OnClickListener listener;

    public NotificationsHolder(View itemView, View.OnClickListener nListener) {
        super(itemView);
        userImage = (ImageView) itemView.findViewById(R.id.user_pic);
        userInitials = (TextView) itemView.findViewById(R.id.user_initials);
        notificationDesc = (TextView) itemView.findViewById(R.id.notification_desc);
        createdTime = (TextView) itemView.findViewById(R.id.notification_time);
        separatorView = itemView.findViewById(R.id.notification_seperator);
        flBorder = (FrameLayout) itemView.findViewById(R.id.feed_fl_redeem);
        notificationItemView = itemView;
        setListener(nListener);
    }

    public void setNotificationItemData(Context context, NotificationDataModel notificationsDataModel, NotificationsHolder notificationsHolder) {
        UserDataModel notifiedUser = notificationsDataModel.getNotifiedBy();
        flBorder.setBackgroundResource(R.drawable.circular_image);
        // mutate() gives this view its own drawable state, so setting the colour does not tint
        // other views that use the same resource; getCurrent() reaches the shape inside a
        // container drawable.
        GradientDrawable gd = (GradientDrawable) flBorder.getBackground().mutate().getCurrent();
        // With a notifier, the picture becomes tappable and carries the user's id. Without one, a
        // multi-user icon is shown, the initials are hidden and the picture's listener is cleared,
        // because a recycled row may still hold the previous listener.
        if (notifiedUser != null) {
            gd.setColor(Theming.getColor("icon_inactive"));
            userImage.setTag(R.id.user_pic, notifiedUser.getId());
            notificationsHolder.userInitials.setText(Utils.getProfileInitials(notifiedUser.getFirstName(), notifiedUser.getLastName()));
            notificationsHolder.userInitials.setTextColor(Theming.getColor("user_name_initials"));
            // With a URL, the initials are hidden and the image is loaded through Utils, which is
            // also handed the initials view; without one, the default picture is shown with the
            // initials visible.
            if (notifiedUser.getProfilePicUrl() != null) {
                notificationsHolder.userInitials.setVisibility(View.GONE);
                ImageData imgData = Utils.setImageData(Theming.getColor("shipping_address_separator"), true,
                        notificationsHolder.userInitials, true, notifiedUser.getProfilePicUrl());
                Utils.loadImage(context, imgData, notificationsHolder.userImage, false);
            } else {
                notificationsHolder.userInitials.setVisibility(View.VISIBLE);
                notificationsHolder.userImage.setImageResource(R.drawable.default_profilepic);
            }
            userImage.setOnClickListener(listener);
        } else {
            gd.setColor(Theming.getColor("icon_active"));
            userImage.setOnClickListener(null);
            notificationsHolder.userImage.setImageResource(R.drawable.ic_multi_user);
            notificationsHolder.userInitials.setVisibility(View.GONE);
        }

        notificationsHolder.notificationDesc.setText(setNotificationMessage(context, notificationsDataModel));
        Utils.applyMovementMethodToTextView(notificationsHolder.notificationDesc);
        notificationsHolder.createdTime.setText(notificationsDataModel.getConvertedDate());
        // Only a notification tied to a post makes the whole row clickable, with the model as its
        // tag; any other clears the listener so that a recycled row does not stay clickable.
        if (notificationsDataModel.getPost_id() != null) {
            notificationItemView.setOnClickListener(getListener());
            notificationItemView.setTag(notificationsDataModel);
        } else {
            notificationItemView.setOnClickListener(null);
        }
    }

    /**
     * Touches only the separator, the time text and the row background; the message colours come
     * from the segments built at bind time.
     */
    public void setColorsForNotificationItem() {
        separatorView.setBackgroundColor(Theming.getColor("notification_separator"));
        createdTime.setTextColor(Theming.getColor("notification_time"));
        notificationItemView.setBackgroundColor(Theming.getColor("post_default"));
    }

    /**
     * Joins the styled segments into one Spannable through Utils.getSpannedText.
     */
    private Spannable setNotificationMessage(Context context, NotificationDataModel notificationsDataModel) {
        return Utils.getSpannedText(getCustomTypeFaceListForNotificationItem(context, notificationsDataModel, listener));
    }

    /**
     * Builds the styled segments of the message. The notifier's name is bold in the active colour
     * and carries the user id. Every other piece carries the whole model, which a tap opens.
     */
    private List<TextViewCustomTypeFace> getCustomTypeFaceListForNotificationItem(Context context, NotificationDataModel notificationItem, View.OnClickListener listener) {
        List<TextViewCustomTypeFace> customTypeFaceList = new ArrayList<>();
        UserDataModel userInfo = notificationItem.getNotifiedBy();
        String helveticaBoldFont = Utils.getStringResource(R.string.helveticabold_font);
        String helveticaFontFamily = Utils.getStringResource(R.string.helvetica_font_family);
        String notificationMessage = notificationItem.getMessage();
        String fromUserName = null;
        if (userInfo != null) {
            // The name is trimmed so that spaces at its edges cannot stop the contains match
            // below.
            fromUserName = Utils.getUserName(userInfo.getFirstName(), userInfo.getLastName()).trim();
        }
        if (fromUserName != null) {
            // The name is split out and styled only when the message contains it; otherwise, or
            // with no notifier, the whole message becomes one plain segment.
            if (notificationMessage.contains(fromUserName)) {
                List<String> itemsList = splitNotificationMessageBasedOnUserName(notificationMessage.trim(),
                        fromUserName.trim());

                for (String item : itemsList) {
                    TextViewCustomTypeFace notificationMsgTextTypeFace;
                    // Pieces are compared trimmed; e.g. "Ann Lee liked your post" yields "Ann Lee"
                    // in bold carrying the user id, and " liked your post" plain carrying the
                    // model.
                    if (item.trim().equals(fromUserName.trim())) {
                        TextViewCustomTypeFace userNameTypeFace = Utils.getCustomTypeFaceForItem(context,
                                item,
                                Theming.getColor("active_text"),
                                helveticaBoldFont,
                                helveticaFontFamily,
                                R.dimen.notifications_username_text_size,
                                "5",
                                userInfo.getId(),
                                true,
                                listener);
                        customTypeFaceList.add(userNameTypeFace);
                    } else {
                        notificationMsgTextTypeFace = Utils.getCustomTypeFaceForItem(context,
                                item,
                                Theming.getColor("about_user"),
                                helveticaBoldFont,
                                helveticaFontFamily,
                                R.dimen.notifications_descrption_text_size,
                                "1", notificationItem, true,
                                listener);

                        customTypeFaceList.add(notificationMsgTextTypeFace);
                    }

                }
            } else {
                TextViewCustomTypeFace notificationMsgTextTypeFace = Utils.getCustomTypeFaceForItem(context,
                        notificationMessage,
                        Theming.getColor("about_user"),
                        helveticaBoldFont,
                        helveticaFontFamily,
                        R.dimen.notifications_descrption_text_size,
                        "1", notificationItem, true,
                        listener);
                customTypeFaceList.add(notificationMsgTextTypeFace);
            }
        } else {
            TextViewCustomTypeFace notificationMsgTextTypeFace = Utils.getCustomTypeFaceForItem(context,
                    notificationMessage,
                    Theming.getColor("about_user"),
                    helveticaBoldFont,
                    helveticaFontFamily,
                    R.dimen.notifications_descrption_text_size,
                    "1", notificationItem, true,
                    listener);

            customTypeFaceList.add(notificationMsgTextTypeFace);
        }
        return customTypeFaceList;
    }

    /**
     * Splits at the first occurrence of userName. For "Hi Ann Lee, well done" with "Ann Lee",
     * index 3 gives "Hi ", "Ann Lee" and ", well done"; the third piece is added only when text
     * follows the name.
     */
    private List<String> splitNotificationMessageBasedOnUserName(String notificationMessage, String userName) {
        List<String> splitMessageStrings = new ArrayList<>();
        int userNameStartIndex = notificationMessage.indexOf(userName);
        if (userNameStartIndex > 0) {
            splitMessageStrings.add(getNotificationMessageSubString(notificationMessage, 0, userNameStartIndex));
            splitMessageStrings.add(getNotificationMessageSubString(notificationMessage, userNameStartIndex, userName.length() + userNameStartIndex));
            if (notificationMessage.length() > userName.length() + userNameStartIndex) {
                splitMessageStrings.add(getNotificationMessageSubString(notificationMessage, userName.length() + userNameStartIndex, notificationMessage.length()));

            }
        } else {
            // Reached with index 0, since the caller has checked that the name is present: this
            // gives the name and the remainder, which is an empty string when the message is
            // exactly the name.
            splitMessageStrings.add(getNotificationMessageSubString(notificationMessage, 0, userName.length()));
            splitMessageStrings.add(getNotificationMessageSubString(notificationMessage, userName.length(), notificationMessage.length()));
        }
        return splitMessageStrings;
    }

    /**
     * substring's end is exclusive, so adjacent pieces meet at the same index and together rebuild
     * the message.
     */
    private String getNotificationMessageSubString(String notificationMessage, int start, int end) {
        return notificationMessage.substring(start, end);
    }

    private View.OnClickListener getListener() {
        return listener;
    }

    /**
     * Private and called only from the constructor, so the listener stays fixed for the holder's
     * life.
     */
    private void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
