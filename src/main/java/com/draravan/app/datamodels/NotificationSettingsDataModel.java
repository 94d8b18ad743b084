/*
 * Gson-mapped holder for a creation timestamp and two profile display flags, all kept as raw
 * strings, plus a notifications value of unfixed type. The getters and setters only read or
 * replace the references, and nothing is parsed or checked here.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationSettingsDataModel implements Serializable
{
    @SerializedName("created_at")
    private String created_at;

    @SerializedName("display_dob_in_profile")
    private String display_dob_in_profile;

    @SerializedName("display_start_date_in_profile")
    private String display_start_date_in_profile;

    /**
     * Typed as Object, so Gson stores whatever it builds for the JSON value, such as a map for an
     * object, a list for an array or a Double for a number. Callers must check the runtime type
     * before casting.
     */
    @SerializedName("notifications")
    private Object notifications;

    public String getCreated_at ()
    {
        return created_at;
    }

    public void setCreated_at (String created_at)
    {
        this.created_at = created_at;
    }

    public String getDisplay_dob_in_profile ()
    {
        return display_dob_in_profile;
    }

    public void setDisplay_dob_in_profile (String display_dob_in_profile)
    {
        this.display_dob_in_profile = display_dob_in_profile;
    }

    public String getDisplay_start_date_in_profile ()
    {
        return display_start_date_in_profile;
    }

    public void setDisplay_start_date_in_profile (String display_start_date_in_profile)
    {
        this.display_start_date_in_profile = display_start_date_in_profile;
    }

    public Object getNotifications ()
    {
        return notifications;
    }

    public void setNotifications (Object notifications)
    {
        this.notifications = notifications;
    }

}
