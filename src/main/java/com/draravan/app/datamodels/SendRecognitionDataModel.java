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

    public void setPoints(String points) {
        this.points = points;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setToIds(String[] toIds) {
        this.toIds = toIds;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCompanyTagId(String companyTagId) {
        this.companyTagId = companyTagId;
    }

    public void setSkills(ArrayList<SkillIdOrName> skills) {
        this.skills = skills;
    }
}
