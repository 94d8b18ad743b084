package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * One push registration of the user (an element of "mobile_registrations").
 */
public class MobileRegistrationModel {

    @SerializedName("id")
    private String id;
    @SerializedName("registration_type")
    private String registration_type;

    public String getId() {
        return id;
    }

    public String getRegistration_type() {
        return registration_type;
    }
}
