/*
 * Gson-mapped details of a reward fulfillment: a code, PIN, URL, id and expiry, plus a number, a
 * state, the last response text and an update time. Each @SerializedName matches its field name,
 * so a field can be renamed only while its annotation keeps the key. The accessors are plain reads
 * and writes with no checks.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RewardFulfillmentDetails implements Serializable {

	@SerializedName("fulfillment_code")
	private String fulfillment_code;
	/**
	 * The expiry stays as raw text and, unlike updated_at, is never turned into a Date, so it must
	 * be parsed before any date comparison.
	 */
	@SerializedName("fulfillment_exp")
	private String fulfillment_exp;
	@SerializedName("fulfillment_id")
	private String fulfillment_id;
	@SerializedName("fulfillment_pin")
	private String fulfillment_pin;
	@SerializedName("fulfillment_url")
	private String fulfillment_url;
	@SerializedName("last_response")
	private String last_response;
	@SerializedName("number")
	private String number;
	@SerializedName("state")
	private String state;
	/**
	 * Gson converts this value to a Date through its configured format. Text it cannot read makes
	 * the whole parse fail instead of leaving only this field null.
	 */
	@SerializedName("updated_at")
	private Date updated_at;

	public Date getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(Date updated_at) {
		this.updated_at = updated_at;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getFulfillment_code() {
		return fulfillment_code;
	}
	public void setFulfillment_code(String fulfillment_code) {
		this.fulfillment_code = fulfillment_code;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getFulfillment_exp() {
		return fulfillment_exp;
	}
	public void setFulfillment_exp(String fulfillment_exp) {
		this.fulfillment_exp = fulfillment_exp;
	}
	public String getFulfillment_id() {
		return fulfillment_id;
	}
	public void setFulfillment_id(String fulfillment_id) {
		this.fulfillment_id = fulfillment_id;
	}
	public String getFulfillment_pin() {
		return fulfillment_pin;
	}
	public void setFulfillment_pin(String fulfillment_pin) {
		this.fulfillment_pin = fulfillment_pin;
	}
	public String getFulfillment_url() {
		return fulfillment_url;
	}
	public void setFulfillment_url(String fulfillment_url) {
		this.fulfillment_url = fulfillment_url;
	}
	public String getLast_response() {
		return last_response;
	}
	public void setLast_response(String last_response) {
		this.last_response = last_response;
	}

}
