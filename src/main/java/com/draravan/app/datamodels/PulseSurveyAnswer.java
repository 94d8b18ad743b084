package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One result row of a survey question ("answers"): the answer text (a score, an option, "other"
 * or a pulse key) and its share of responses in percent, kept as sent (e.g. 40 or 33.3). Also
 * used for "answered_for_current_user", where only text is read. The natural order is by
 * descending percent, with rows that have no percent last.
 */
public class PulseSurveyAnswer implements Serializable, Comparable<PulseSurveyAnswer> {

    @SerializedName("text")
    private String text;
    @SerializedName("percent")
    private Number percent;

    public String getText() {
        return text;
    }

    public Number getPercent() {
        return percent;
    }

    @Override
    public int compareTo(PulseSurveyAnswer other) {
        if (percent == null || other.percent == null) {
            return percent == null ? (other.percent == null ? 0 : 1) : -1;
        }
        return Double.compare(other.percent.doubleValue(), percent.doubleValue());
    }
}
