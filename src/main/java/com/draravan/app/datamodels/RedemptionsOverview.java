/*
 * Serializable holder for redemption totals and a ByDate list. The accessors use camelCase, but
 * the fields stay snake_case, so reflection-based JSON mapping sees the snake_case names.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class RedemptionsOverview implements Serializable{
	/**
	 * An unset int reads as 0, while the Long totals and the list read as null, so check them
	 * before unboxing.
	 */
	private int rewards_redeemed;
	private Long points_redeemed;
	private Long points_available;
	private ArrayList<ByDate> by_date;
	public RedemptionsOverview(){
		
	}
	public int getRewardsRedeemed() {
		return rewards_redeemed;
	}
	public void setRewardsRedeemed(int rewardsRedeemed) {
		this.rewards_redeemed = rewardsRedeemed;
	}
	public Long getPointsRedeemed() {
		return points_redeemed;
	}
	public void setPointsRedeemed(Long pointsRedeemed) {
		this.points_redeemed = pointsRedeemed;
	}
	public Long getPointsAvailable() {
		return points_available;
	}
	public void setPointsAvailable(Long pointsAvailable) {
		this.points_available = pointsAvailable;
	}
	public ArrayList<ByDate> getByDate() {
		return by_date;
	}
	public void setByDate(ArrayList<ByDate> byDate) {
		this.by_date = byDate;
	}
	
}
