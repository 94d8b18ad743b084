/*
 * Serializable aggregate of four lists and a RedemptionsOverview. The reward and behavior bonus
 * lists share the TopRewardOrBehaviourBonus element type, and their redeemer lists share
 * TopRewardOrBehaviourBonusRedeemer. Nothing is annotated, so reflection-based mapping uses the
 * snake_case field names as keys.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class RedemptionsStatsSummaryData implements Serializable{
	private ArrayList<TopRewardOrBehaviourBonus> top_rewards;
	private ArrayList<TopRewardOrBehaviourBonusRedeemer> top_reward_redeemers;
	/**
	 * This list has the same element type as top_rewards, so only the field tells a behavior bonus
	 * entry apart from a reward entry.
	 */
	private ArrayList<TopRewardOrBehaviourBonus> top_behavior_bonuses;
	private ArrayList<TopRewardOrBehaviourBonusRedeemer> top_behavior_bonus_redeemers;
	private RedemptionsOverview redemptions_overview;
	
	/**
	 * Leaves all five fields null, so each getter returns null until its setter is called or a
	 * mapper fills the field.
	 */
	public RedemptionsStatsSummaryData(){
		
	}

	public ArrayList<TopRewardOrBehaviourBonus> getTopRewards() {
		return top_rewards;
	}

	public void setTopRewards(ArrayList<TopRewardOrBehaviourBonus> topRewards) {
		this.top_rewards = topRewards;
	}

	public ArrayList<TopRewardOrBehaviourBonusRedeemer> getTopRewardRedeemers() {
		return top_reward_redeemers;
	}

	public void setTopRewardRedeemers(
			ArrayList<TopRewardOrBehaviourBonusRedeemer> topRewardRedeemers) {
		this.top_reward_redeemers = topRewardRedeemers;
	}

	public ArrayList<TopRewardOrBehaviourBonus> getTopBehaviorBonuses() {
		return top_behavior_bonuses;
	}

	public void setTopBehaviorBonuses(
			ArrayList<TopRewardOrBehaviourBonus> topBehaviorBonuses) {
		this.top_behavior_bonuses = topBehaviorBonuses;
	}

	public ArrayList<TopRewardOrBehaviourBonusRedeemer> getTopBehaviorBonusRedeemers() {
		return top_behavior_bonus_redeemers;
	}

	public void setTopBehaviorBonusRedeemers(
			ArrayList<TopRewardOrBehaviourBonusRedeemer> topBehaviorBonusRedeemers) {
		this.top_behavior_bonus_redeemers = topBehaviorBonusRedeemers;
	}

	public RedemptionsOverview getRedemptionsOverview() {
		return redemptions_overview;
	}

	public void setRedemptionsOverview(RedemptionsOverview redemptionsOverview) {
		this.redemptions_overview = redemptionsOverview;
	}

}
