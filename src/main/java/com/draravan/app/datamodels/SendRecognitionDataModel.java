package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recognition to send, built by the send-recognition screen. points is per recipient, as
 * typed. event_type ("birthday" / "anniversary") and company_tag_id are set only when they apply,
 * and stay null otherwise.
 */
public class SendRecognitionDataModel implements Serializable {

    @SerializedName("points")
    private String points;
    @SerializedName("message")
    private String message;
    @SerializedName("source")
    private String source;
    @SerializedName("privacy")
    private String privacy;
    @SerializedName("to_ids")
    private String[] toIds;
    @SerializedName("event_type")
    private String eventType;
    @SerializedName("company_tag_id")
    private String companyTagId;
    @SerializedName("skills")
    private ArrayList<SkillIdOrName> skills;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String[] getToIds() {
        return toIds;
    }

    public void setToIds(String[] toIds) {
        this.toIds = toIds;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getCompanyTagId() {
        return companyTagId;
    }

    public void setCompanyTagId(String companyTagId) {
        this.companyTagId = companyTagId;
    }

    public ArrayList<SkillIdOrName> getSkills() {
        return skills;
    }

    public void setSkills(ArrayList<SkillIdOrName> skills) {
        this.skills = skills;
    }
}
