/*
 * Gson-mapped record of one redemption: attachment file details, a note count, an id, status text,
 * the Item, the user's UserDataModel, an AdminRedemptionExtraDataModel and a creation Date. Each
 * accessor simply reads or replaces one field. convertedDate is the one field without a
 * @SerializedName.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RedemptionData implements Serializable{
	
    @SerializedName("documentation_filename")
    private String documentation_filename;
    @SerializedName("documentation_url")
    private String documentation_url;
    /**
     * Kept as a String, so a numeric JSON value arrives as its text and must be parsed before it
     * is compared or added.
     */
    @SerializedName("notes_count")
    private String notes_count;
    @SerializedName("id")
    private String id;
    @SerializedName("status")
    private String status;
    @SerializedName("status_message")
    private String statusMessage;
    @SerializedName("item")
    private Item item;
    @SerializedName("user_profile")
    private UserDataModel userData;
    @SerializedName("extra")
    private AdminRedemptionExtraDataModel adminRedemptionExtraDatamodel;
    /**
     * Gson turns the text into a Date using its configured date format. A string that format
     * cannot read makes the whole parse fail with a JsonSyntaxException.
     */
    @SerializedName("created_at")
    private Date createdDate;
    
    /**
     * Without an annotation, Gson matches this field only to a key spelled convertedDate.
     * Otherwise it stays null until setConvertedDate is called.
     */
    private String convertedDate;
    
    /**
     * With an explicit no-argument constructor, Gson builds instances through this constructor
     * instead of allocating them without one.
     */
    public RedemptionData() {
    	
    }

	public String getDocumentation_filename() {
		return documentation_filename;
	}

	public void setDocumentation_filename(String documentationFilename) {
		this.documentation_filename = documentationFilename;
	}

	public String getDocumentation_url() {
		return documentation_url;
	}

	public void setDocumentation_url(String documentation_url) {
		this.documentation_url = documentation_url;
	}

	public String getNotes_count() {
		return notes_count;
	}

	public void setNotes_count(String notesCount) {
		this.notes_count = notesCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public UserDataModel getUserData() {
		return userData;
	}

	public void setUserData(UserDataModel userData) {
		this.userData = userData;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;

	}

	public String getConvertedDate() {
		return convertedDate;
	}

	public void setConvertedDate(String convertedDate) {
		this.convertedDate = convertedDate;
	}

	public AdminRedemptionExtraDataModel getAdminRedemptionExtraDatamodel() {
		return adminRedemptionExtraDatamodel;
	}

	public void setAdminRedemptionExtraDatamodel(AdminRedemptionExtraDataModel adminRedemptionExtraDatamodel) {
		this.adminRedemptionExtraDatamodel = adminRedemptionExtraDatamodel;
	}
}
