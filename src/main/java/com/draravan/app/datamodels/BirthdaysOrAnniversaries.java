/*
 * Groups the people lists for one birthday-and-anniversary response, as mapped by Gson: a list of
 * BirthdayOrAnniversaryItem under "birthdays", another under "anniversaries", and two string
 * arrays under "sent_birthdays" and "sent_anniversaries". Any key absent from the JSON leaves its
 * field null, so callers must check for null before iterating.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BirthdaysOrAnniversaries implements Serializable {
    @SerializedName("birthdays")
    private ArrayList<BirthdayOrAnniversaryItem> birthdayItemArrayList;

    @SerializedName("anniversaries")
    private ArrayList<BirthdayOrAnniversaryItem> anniversaryItemArrayList;

    /**
     * These arrays are held and returned by reference; their contents are not interpreted anywhere
     * in this class.
     */
    @SerializedName("sent_birthdays")
    private String[] sent_birthdays;

    @SerializedName("sent_anniversaries")
    private String[] sent_anniversaries;

    public ArrayList<BirthdayOrAnniversaryItem> getBirthdayItemArrayList() {
        return birthdayItemArrayList;
    }

    public void setBirthdayItemArrayList(ArrayList<BirthdayOrAnniversaryItem> birthdayItemArrayList) {
        this.birthdayItemArrayList = birthdayItemArrayList;
    }

    public ArrayList<BirthdayOrAnniversaryItem> getAnniversaryItemArrayList() {
        return anniversaryItemArrayList;
    }

    public void setAnniversaryItemArrayList(ArrayList<BirthdayOrAnniversaryItem> anniversaryItemArrayList) {
        this.anniversaryItemArrayList = anniversaryItemArrayList;
    }

    public String[] getSent_birthdays() {
        return sent_birthdays;
    }

    public void setSent_birthdays(String[] sent_birthdays) {
        this.sent_birthdays = sent_birthdays;
    }

    public String[] getSent_anniversaries() {
        return sent_anniversaries;
    }

    public void setSent_anniversaries(String[] sent_anniversaries) {
        this.sent_anniversaries = sent_anniversaries;
    }
}
