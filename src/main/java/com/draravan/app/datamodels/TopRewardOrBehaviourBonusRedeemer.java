/*
 * Pairs a User with that user's redemption count and point total. The fields are bound by their
 * snake_case names, while the accessors use camelCase.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;

public class TopRewardOrBehaviourBonusRedeemer implements Serializable {

    /**
     * The counts default to 0 and user to null when not set, and no method derives one value from
     * another.
     */
    private int total_redemptions;
    private User user;
    private int total_points;


    public int getTotalRedemptions() {
        return total_redemptions;
    }

    public void setTotalRedemptions(int total_redemptions) {
        this.total_redemptions = total_redemptions;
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
