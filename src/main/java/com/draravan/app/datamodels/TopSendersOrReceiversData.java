/*
 * Pairs a User with the number of recognitions and total points. The same type serves both the top
 * senders and the top receivers lists.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;

public class TopSendersOrReceiversData implements Serializable {
    /**
     * The field names are snake_case, while the accessors such as getTotalRecognitions use
     * camelCase, so a reflection-based reader binds by the field names.
     */
    private int total_recognitions;
    private User user;
    private int total_points;


    public int getTotalRecognitions() {
        return total_recognitions;
    }

    public void setTotalRecognitions(int total_recognitions) {
        this.total_recognitions = total_recognitions;
    }

    public int getTotalPoints() {
        return total_points;
    }

    public void setTotalPoints(int total_points) {
        this.total_points = total_points;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
