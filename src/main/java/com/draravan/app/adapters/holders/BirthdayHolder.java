/*
 * Binds a single feed row that sums up birthdays or anniversaries, showing an icon glyph in a
 * themed circle and a pluralised count. The constructor looks up the views and stores the click
 * listener. setBirthdayItemData fills the icon and text from a Birthday and makes the whole row
 * clickable, with the model as its tag. setColorsForBirthdayItem applies the theme colours apart
 * from the data.
 */
package com.draravan.app.adapters.holders;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.Birthday;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

public class BirthdayHolder extends BaseViewHolder {

    public static final String TAG = "BirthdayHolder";
    private TextView tv_birthday;
    private FrameLayout fl_birthday_icon;
    private View birthdayItemView;
    private View separatorView;
    private TextView birthdayDesc;
    private View.OnClickListener listener;

    public BirthdayHolder(View itemView, View.OnClickListener nListener) {
        super(itemView);
        separatorView = itemView.findViewById(R.id.notification_seperator);
        fl_birthday_icon = (FrameLayout) itemView.findViewById(R.id.fl_birthday_icon);
        tv_birthday = (TextView) itemView.findViewById(R.id.tv_birthday);
        birthdayDesc = (TextView) itemView.findViewById(R.id.bir_or_ann_desc);
        birthdayItemView = itemView;
        setListener(nListener);
    }

    public void setBirthdayItemData(Context context, Birthday birthdayDataModel, BirthdayHolder birthdayHolder) {
        fl_birthday_icon.setBackgroundResource(R.drawable.circular_image_sender);
        // getCurrent() yields the drawable actually shown when the background is a container,
        // otherwise the background itself; the cast needs the resource to be a shape drawable.
        GradientDrawable gd = (GradientDrawable) fl_birthday_icon.getBackground().getCurrent();
        gd.setColor(Theming.getColor("icon_active"));
        // Only the exact type "Birthdays" picks the birthday glyph and plural; every other type
        // falls to the anniversary branch.
        if (birthdayDataModel.getType().equals("Birthdays")) {
            tv_birthday.setText(Utils.getStringResource(R.string.feed_birthday_icon));
            // The count is passed twice, once to choose the plural form and once as the format
            // argument; e.g. count 3 selects the "other" form with 3 filled in.
            birthdayHolder.birthdayDesc.setText(context.getResources().getQuantityString(R.plurals.birthdays_count, birthdayDataModel.getCount(), birthdayDataModel.getCount()));
        } else {
            tv_birthday.setText(Utils.getStringResource(R.string.feed_anniversary_icon));
            birthdayHolder.birthdayDesc.setText(context.getResources().getQuantityString(R.plurals.anniversaries_count, birthdayDataModel.getCount(), birthdayDataModel.getCount()));
        }
        birthdayItemView.setOnClickListener(getListener());
        // The tag lets the shared listener read back which Birthday was tapped.
        birthdayItemView.setTag(birthdayDataModel);
    }

    public void setColorsForBirthdayItem() {
        separatorView.setBackgroundColor(Theming.getColor("notification_separator"));
        birthdayItemView.setBackgroundColor(Theming.getColor("post_default"));
        birthdayDesc.setTextColor(Theming.getColor("active_text"));
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
