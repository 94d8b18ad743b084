/*
 * Callbacks for a reward detail flow: redeem a reward, open its shipping address screens, search
 * users, load countries and states, and fetch a reward by id.
 */
package com.draravan.app.interfaces;

import com.draravan.app.datamodels.RewardsDataModel;

public interface RewardDetailsListener {
    void redeemReward(RewardsDataModel rewardsDataModel);
    void loadShippingAddressFragments(RewardsDataModel rewardsDataModel);
    void sendSearchUserService(String location);
    void sendCountriesAndStatesService();
    void getReward(String rewardId);
}
