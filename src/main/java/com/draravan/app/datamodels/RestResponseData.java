package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;
import com.draravan.app.data.CountriesAndStatesData;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RestResponseData implements Serializable {
    @SerializedName("status")
    private JSONObject status;
    /**
     * The list arrives under the key "geonames", not under the field name. It stays null when the
     * key is absent.
     */
    @SerializedName("geonames")
    private ArrayList<CountriesAndStatesData> countriesDataArrayList;


    public ArrayList<CountriesAndStatesData> getCountriesDataArrayList() {
        return countriesDataArrayList;
    }

    public void setCountriesDataArrayList(ArrayList<CountriesAndStatesData> countriesDataArrayList) {
        this.countriesDataArrayList = countriesDataArrayList;
    }

    public JSONObject getStatus() {
        return status;
    }

    public void setStatus(JSONObject status) {
        this.status = status;
    }
}
