/*
 * Holds one comment as Gson maps it: id, message text, a date string and a created_at Date,
 * parent, sender id and sender SenderDataModel, and a hidden flag. Unmapped state sits beside
 * these: an API version number, highlight and editable flags, and a cached rendered message.
 * getParsed_message builds the rendered form from message on first use through setParsed_message
 * and returns the cache afterwards. apiVersionNumber must therefore be set before that first call
 * for emoji replacement to take effect.
 */
package com.draravan.app.datamodels;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;
import com.draravan.app.utils.Utils;

import java.io.Serializable;
import java.util.Date;

public class CommentsDataModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("message")
    private String message;

    @SerializedName("date")
    private String date;

    @SerializedName("created_at")
    private Date created_at;

    @SerializedName("parent")
    private String parent;

    @SerializedName("from_id")
    private String from_id;

    @SerializedName("hidden")
    private boolean hidden;

    @SerializedName("from")
    private SenderDataModel from;

    /**
     * These three fields carry no SerializedName and are not transient, so Gson fills them only if
     * the JSON has keys with exactly these names.
     */
    private int apiVersionNumber;
    private boolean isHighLight;
    private boolean isCommentEditable;
    /**
     * It is transient, so Gson and Java serialization skip it. In a deserialized copy it is null
     * and is rebuilt on the next getParsed_message.
     */
    private transient SpannableStringBuilder parsed_message;

    public int getApiVersionNumber() {
        return apiVersionNumber;
    }

    public void setApiVersionNumber(int apiVersionNumber) {
        this.apiVersionNumber = apiVersionNumber;
    }

    /**
     * The cache is never invalidated: a later setMessage or setApiVersionNumber does not change
     * what this returns unless setParsed_message is called again.
     */
    public SpannableStringBuilder getParsed_message() {
        if (parsed_message != null)
            return parsed_message;
        else {
            setParsed_message(message);
            return parsed_message;
        }
    }

    /**
     * Despite its name, it takes raw HTML text, which must be non-null. The text is trimmed,
     * turned into styled text by Html.fromHtml and wrapped in a mutable SpannableStringBuilder.
     * For example, "<b>Hi</b>  " becomes a bold "Hi".
     */
    public void setParsed_message(String parsed_message) {
        Spanned plain = Html.fromHtml(parsed_message.toString().trim());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(plain);
        // Only API version 3 messages carry emoji codes that need replacing
        if (apiVersionNumber == 3)
            this.parsed_message = Utils.replaceAllEmojisInText(strBuilder);
        else
            this.parsed_message = strBuilder;
    }

    public boolean isHighLight() {
        return isHighLight;
    }

    public void setIsHighLight(boolean isHighLight) {
        this.isHighLight = isHighLight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public SenderDataModel getFrom() {
        return from;
    }

    public void setFrom(SenderDataModel from) {
        this.from = from;
    }

    public boolean isCommentEditable() {
        return isCommentEditable;
    }

    public void setIsCommentEditable(boolean isCommentEditable) {
        this.isCommentEditable = isCommentEditable;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }
}
