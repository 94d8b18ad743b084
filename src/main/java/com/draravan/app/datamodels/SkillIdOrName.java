package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A skill attached to a recognition: a known skill by id, or a new one by name. Only one of the
 * two is set.
 */
public class SkillIdOrName implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
