/*
 * Gson maps each snake_case key onto a differently named field, e.g. street_1 to street1 and
 * phone_number to phone. Each getter returns the parsed value, or null when its key was absent.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's saved shipping address as returned after it is updated ("shipping_address" of the
 * reply). state and country hold codes.
 */
public class ShippingAddressDataModel implements Serializable {

    @SerializedName("street_1")
    private String street1;
    @SerializedName("street_2")
    private String street2;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zip")
    private String zip;
    @SerializedName("country")
    private String country;
    @SerializedName("phone_number")
    private String phone;

    public String getStreet1() {
        return street1;
    }

    /**
     * The second street line is optional and reads null when not sent.
     */
    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the code as sent, so a screen that wants a readable name must map it itself.
     */
    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone() {
        return phone;
    }
}
