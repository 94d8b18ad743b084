/*
 * Gson-decoded permission flags and creation time for a user, held in UserDataModel's permissions
 * field. It has only plain getters and setters, and both booleans stay false when their keys are
 * absent.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class UserPermissions implements Serializable {

    @SerializedName("created_at")
    private Date createdDate;

    @SerializedName("viewable")
    private boolean viewable;

    @SerializedName("giveable")
    private boolean giveable;

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isViewable() {
        return viewable;
    }

    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }

    public boolean isGiveable() {
        return giveable;
    }

    public void setGiveable(boolean giveable) {
        this.giveable = giveable;
    }
}
