/*
 * Holds one page of surveys with its meta block, read by Gson from the keys meta and surveys.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveysListV2 {

    @SerializedName("meta")
    @Expose
    private MetaV2 meta;
    @SerializedName("surveys")
    @Expose
    private List<SurveyV2> surveys = null;

    public List<SurveyV2> getSurveys() {
        return surveys;
    }

    public void setSurveys(List<SurveyV2> surveys) {
        this.surveys = surveys;
    }

    public MetaV2 getMeta() {
        return meta;
    }

    public void setMeta(MetaV2 meta) {
        this.meta = meta;
    }
}
