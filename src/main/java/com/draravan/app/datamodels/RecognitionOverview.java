/*
 * Plain Serializable holder for recognition totals plus a list of ByDate entries. It has no
 * @SerializedName annotations, so reflection-based Gson mapping uses the snake_case field names as
 * keys, not the camelCase accessor names.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class RecognitionOverview implements Serializable{
	/**
	 * This is a primitive int, so an unset count reads as 0, while the Long totals read as null.
	 */
	private int recognitions_sent;
	private Long points_sent;
	private Long points_available_to_send;
	private ArrayList<ByDate> by_date;
	
	public RecognitionOverview(){
		
	}

	public int getRecognitionsSent() {
		return recognitions_sent;
	}

	public void setRecognitionsSent(int recognitions_sent) {
		this.recognitions_sent = recognitions_sent;
	}

	public Long getPointsSent() {
		return points_sent;
	}

	public void setPointsSent(Long points_sent) {
		this.points_sent = points_sent;
	}

	public ArrayList<ByDate> getByDate() {
		return by_date;
	}

	public void setByDate(ArrayList<ByDate> by_date) {
		this.by_date = by_date;
	}

	public Long getPointsAvailableToSend() {
		return points_available_to_send;
	}

	public void setPointsAvailableToSend(Long points_available_to_send) {
		this.points_available_to_send = points_available_to_send;
	}
	
	
}
