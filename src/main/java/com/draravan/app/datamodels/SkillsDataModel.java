/*
 * Wraps the skills array from a JSON response in a list of SkillItem, which is null when the key
 * is absent.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SkillsDataModel implements Serializable {

    @SerializedName("skills")
    private ArrayList<SkillItem> arrayList_skills;

    public ArrayList<SkillItem> getArrayList_skills() {
        return arrayList_skills;
    }

    public void setArrayList_skills(ArrayList<SkillItem> arrayList_skills) {
        this.arrayList_skills = arrayList_skills;
    }
}
