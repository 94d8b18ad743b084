/*
 * Gson maps each snake_case JSON key to the field of the same name. Plain getters and setters let
 * code fill in or edit an address field by field. Because it is Serializable, the whole object can
 * be put into a Bundle or an Intent extra.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A postal address: the user's "shipping_address", the company's address, or a custom address
 * typed while redeeming. state and country hold codes (subregion code, country code).
 */
public class CompanyAddressDataModel implements Serializable {

    /**
     * Any key missing from the JSON leaves its field null, not an empty string.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("street_1")
    private String street_1;
    @SerializedName("street_2")
    private String street_2;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    /**
     * Stored as a String, so postal codes with letters or leading zeros are kept exactly as given.
     */
    @SerializedName("zip")
    private String zip;
    @SerializedName("country")
    private String country;
    /**
     * Stored as a String, so a leading plus sign, spaces and leading zeros are kept.
     */
    @SerializedName("phone_number")
    private String phone_number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet_1() {
        return street_1;
    }

    public void setStreet_1(String street_1) {
        this.street_1 = street_1;
    }

    public String getStreet_2() {
        return street_2;
    }

    public void setStreet_2(String street_2) {
        this.street_2 = street_2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone_number() {
        return phone_number;
    }

    /**
     * None of these setters validate or format anything; each one stores the string it gets, null
     * included.
     */
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
