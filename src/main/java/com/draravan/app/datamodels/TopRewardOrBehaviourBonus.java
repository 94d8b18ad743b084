/*
 * Pairs a Reward with its redemption count and point total. The fields have no annotations, so a
 * reflection-based reader binds them by their snake_case field names.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;

public class TopRewardOrBehaviourBonus implements Serializable {

    /**
     * Holds a count of redemptions, while total_points holds a separate sum of points; neither is
     * derived from the other here.
     */
    private int total_redemptions;
    private Reward reward;
    private int total_points;


    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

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
}
