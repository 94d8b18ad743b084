/*
 * Bundles an image URL, tag name, two initials TextViews, a colour and rounding and
 * text-visibility flags.
 */
package com.draravan.app.datamodels;

import android.widget.TextView;

public class ImageData {
    public String url;
    public String tagname;
    public TextView profileInitials;
    public int color;
    public boolean isRounded = false;
    public boolean isTextShowing = false;
    public TextView user_initials;

}
