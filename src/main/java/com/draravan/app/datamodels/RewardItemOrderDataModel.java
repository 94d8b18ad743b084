/*
 * Gson-mapped record of a reward order: attachment name and URL, id, creation Date, status and
 * message, a note count, the item as a RewardsDataModel, the user, extra details, structured order
 * details and a raw order response string. Several Java names differ from their JSON keys, so the
 * annotations, not the field names, decide which keys are read.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RewardItemOrderDataModel implements Serializable{
    /**
     * This field is filled from "documentation_filename"; the shorter name exists only on the Java
     * side.
     */
    @SerializedName("documentation_filename")
    private String doc_filename;
    @SerializedName("documentation_url")
    private String doc_url;
    @SerializedName("id")
    private String id;
    /**
     * Parsed into a Date with Gson's configured format. Text it cannot read aborts the whole
     * parse.
     */
    @SerializedName("created_at")
    private Date createdDate;
    @SerializedName("status")
    private String status;
    @SerializedName("status_message")
    private String status_msg;
    /**
     * This is an int, so a missing key reads as 0, and a non-numeric string in the JSON makes the
     * parse fail.
     */
    @SerializedName("notes_count")
    private int notes_count;
    /**
     * The JSON key is "item", but the object is built as a RewardsDataModel, so its shape must
     * match that type.
     */
    @SerializedName("item")
    private RewardsDataModel rewardsDataModel;
    @SerializedName("user_profile")
    private UserDataModel userDataModel;
    @SerializedName("extra")
    private RewardItemExtraDetails  rewardItemExtraDetails;
    @SerializedName("order_details")
    private RewardOrderDetails order_details;
    /**
     * Kept as plain text. If the JSON sends an object or array here, Gson fails with a type error
     * instead of storing it.
     */
    @SerializedName("order_response")
    private String order_response;

	public String getDoc_filename() {
		return doc_filename;
	}
	public RewardItemExtraDetails getRewardItemExtraDetails() {
		return rewardItemExtraDetails;
	}
	public void setRewardItemExtraDetails(RewardItemExtraDetails rewardItemExtraDetails) {
		this.rewardItemExtraDetails = rewardItemExtraDetails;
	}
	public void setDoc_filename(String doc_filename) {
		this.doc_filename = doc_filename;
	}
	public String getDoc_url() {
		return doc_url;
	}
	public void setDoc_url(String doc_url) {
		this.doc_url = doc_url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus_msg() {
		return status_msg;
	}
	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}
	public int getNotes_count() {
		return notes_count;
	}
	public void setNotes_count(int notes_count) {
		this.notes_count = notes_count;
	}
	public UserDataModel getUserDataModel() {
		return userDataModel;
	}
	public void setUserDataModel(UserDataModel userDataModel) {
		this.userDataModel = userDataModel;
	}
	public RewardsDataModel getRewardsDataModel() {
		return rewardsDataModel;
	}
	public void setRewardsDataModel(RewardsDataModel rewardsDataModel) {
		this.rewardsDataModel = rewardsDataModel;
	}

    public String getOrder_response() {
        return order_response;
    }

    public void setOrder_response(String order_response) {
        this.order_response = order_response;
    }

	public RewardOrderDetails getOrder_details() {
		return order_details;
	}
	public void setOrder_details(RewardOrderDetails order_details) {
		this.order_details = order_details;
	}

}
