/*
 * Pairs a skill name with a recognition form so that both serialize together, under the keys
 * skill_tag and recognition_form.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SendRecognitionWithSkillDataModel implements Serializable {

    /**
     * Serialized under skill_tag rather than the field name, so renaming the field in Java does
     * not change the JSON key.
     */
    @SerializedName("skill_tag")
    private String skillName;
    @SerializedName("recognition_form")
    private SendRecognitionDataModel sendRecognitionDataModel;

    public SendRecognitionDataModel getSendRecognitionDataModel() {
        return sendRecognitionDataModel;
    }

    public void setSendRecognitionDataModel(SendRecognitionDataModel sendRecognitionDataModel) {
        this.sendRecognitionDataModel = sendRecognitionDataModel;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }
}
