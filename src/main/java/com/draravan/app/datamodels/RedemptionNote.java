/*
 * Plain Serializable value holding a Date, a username and a note description. Each is read and
 * replaced through its own getter and setter with no checks.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;
import java.util.Date;

public class RedemptionNote implements Serializable{
	private Date date;
	private String username;
	private String noteDescription;
	
	public RedemptionNote(){
		
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNoteDescription() {
		return noteDescription;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setNoteDescription(String noteDescription) {
		this.noteDescription = noteDescription;
	}
	
}
