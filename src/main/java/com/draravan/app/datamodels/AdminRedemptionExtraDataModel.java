/*
 * Holds one admin-facing redemption record that Gson fills from JSON: a first and last name, a
 * point count, a store id, a cost, an item value, an item name and a self-reporting comment.
 * Beside these sits a styled form of the comment, which nothing in this class derives from the raw
 * text; it stays null until setSpannedSelfReportingComment is called.
 */
package com.draravan.app.datamodels;

import android.text.Spanned;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdminRedemptionExtraDataModel implements Serializable {
    @SerializedName("first_name")
    private String first_name;

    @SerializedName("last_name")
    private String last_name;

    /**
     * The three numeric values are primitive longs, so any key missing from the JSON leaves its
     * field at 0 rather than null.
     */
    @SerializedName("points")
    private long points;

    @SerializedName("store_id")
    private String store_id;

    @SerializedName("cost")
    private long cost;

    @SerializedName("item_value")
    private long item_value;

    @SerializedName("item_name")
    private String item_name;

    @SerializedName("self_reporting_comment")
    private String self_reporting_comment;

    /**
     * It is transient, so Gson and Java serialization both skip it; android.text.Spanned is not
     * Serializable. After any deserialized copy is made the field is null again and must be set
     * once more.
     */
    private transient Spanned spannedSelfReportingComment;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public long getItem_value() {
        return item_value;
    }

    public void setItem_value(long item_value) {
        this.item_value = item_value;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getSelf_reporting_comment() {
        return self_reporting_comment;
    }

    public void setSelf_reporting_comment(String self_reporting_comment) {
        this.self_reporting_comment = self_reporting_comment;
    }

    public Spanned getSpannedSelfReportingComment() {
        return spannedSelfReportingComment;
    }

    public void setSpannedSelfReportingComment(Spanned spannedSelfReportingComment) {
        this.spannedSelfReportingComment = spannedSelfReportingComment;
    }
}
