package com.draravan.app.datamodels;

/**
 * One user of a followers/following page, filled by Marshaller from "id", "first_name",
 * "last_name", "profile_pic" and "profile_email". The list reply carries no status, so status
 * stays null.
 */
public class FollowingFollowersUserData {

    private String id;
    private String firstName;
    private String lastName;
    private String profile_pic;
    private String profile_email;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getProfile_email() {
        return profile_email;
    }

    public void setProfile_email(String profile_email) {
        this.profile_email = profile_email;
    }

    public String getStatus() {
        return status;
    }
}
