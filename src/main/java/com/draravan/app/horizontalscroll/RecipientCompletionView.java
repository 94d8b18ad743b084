/*
 * Shows each selected object in the token field as a chip inflated from recipient_view and filled
 * from a UserDataModel. The chip holds the user's name, initials built from the first and last
 * name, and the getImage30 picture loaded into the image view. The initials view is visible only
 * when getImage30 returns null and is hidden otherwise. defaultObject ignores the typed text and
 * returns an empty string.
 */
package com.draravan.app.horizontalscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

public class RecipientCompletionView extends TokenCompleteTextView<Object> {


    public RecipientCompletionView(Context context) {
        super(context);
    }

    public RecipientCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipientCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Object object) {

        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the parent with attachToRoot false lets the inflater apply its layout params
        // while leaving the chip unattached for the caller.
        RelativeLayout mainLayout = (RelativeLayout) l.inflate(R.layout.recipient_view, (ViewGroup) getParent(), false);

        TextView tvUsername = (TextView) mainLayout.findViewById(R.id.tv_username);
        TextView tvUserInitials = (TextView) mainLayout.findViewById(R.id.tv_userInitials);
        ImageView ivUserPic = (ImageView) mainLayout.findViewById(R.id.user_pic);

        // Objects reaching this method must be UserDataModel instances, or the cast throws
        // ClassCastException.
        UserDataModel userData = (UserDataModel) object;
        tvUsername.setText(userData.getName());
        tvUserInitials.setText(Utils.getProfileInitials(userData.getFirstName(), userData.getLastName()));
        tvUserInitials.setTextColor(Theming.getColor("user_name_initials"));
        // setImageData receives the initials view and a theme color along with the picture, and
        // the result is loaded into ivUserPic.
        Utils.loadImage(getContext(),
                Utils.setImageData(
                        Theming.getColor("shipping_address_separator"),
                        true,
                        tvUserInitials,
                        true,
                        userData.getImage30()),
                ivUserPic, false);

        if (userData.getImage30() == null) {
            tvUserInitials.setVisibility(VISIBLE);
        } else {
            tvUserInitials.setVisibility(GONE);
        }

        return mainLayout;
    }

    @Override
    protected Object defaultObject(String completionText) {
        return "";
    }
}
