/*
 * Holds per-date totals of high fives sent, points and recognitions, with the date as a raw
 * string. No field has a SerializedName, so Gson, where it reads this class, matches the
 * snake_case JSON keys to the field names. The getters and setters use camelCase names instead.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;

public class ByDate implements Serializable {

    private String date;
    private int total_high_fives_sent;
    private int total_points;
    private int total_recognitions;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalHighFivesSent() {
        return total_high_fives_sent;
    }

    public void setTotalHighFivesSent(int total_high_fives_sent) {
        this.total_high_fives_sent = total_high_fives_sent;
    }

    public int getTotalPoints() {
        return total_points;
    }

    public void setTotalPoints(int total_points) {
        this.total_points = total_points;
    }

    public int getTotalRecognitions() {
        return total_recognitions;
    }

    public void setTotalRecognitions(int total_recognitions) {
        this.total_recognitions = total_recognitions;
    }
}
