/*
 * Gson target for a lookup response: the "geonames" array becomes a list of
 * CountriesAndStatesData, and "status" is kept as an untyped JsonObject.
 */
package com.draravan.app.datamodels;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.draravan.app.data.CountriesAndStatesData;

import java.io.Serializable;
import java.util.ArrayList;

public class RestResponseData implements Serializable {
    /** Gson's own tree type, which it fills with the object's keys. */
    @SerializedName("status")
    private JsonObject status;
    /**
     * Stays null when the response has no "geonames" key, so check it before iterating.
     */
    @SerializedName("geonames")
    private ArrayList<CountriesAndStatesData> countriesDataArrayList;


    public ArrayList<CountriesAndStatesData> getCountriesDataArrayList() {
        return countriesDataArrayList;
    }

    public void setCountriesDataArrayList(ArrayList<CountriesAndStatesData> countriesDataArrayList) {
        this.countriesDataArrayList = countriesDataArrayList;
    }

    public JsonObject getStatus() {
        return status;
    }

    public void setStatus(JsonObject status) {
        this.status = status;
    }
}
