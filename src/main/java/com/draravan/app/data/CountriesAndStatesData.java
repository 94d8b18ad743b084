package com.draravan.app.data;

import com.draravan.app.datamodels.CountryData;

import java.io.Serializable;

/**
 * A country for the country spinner: its code, its name and its CountryData (with the
 * subregions). id is the row's position in the stored list, which is also its spinner position.
 */
public class CountriesAndStatesData implements Serializable {

    private int id;
    private String countryCode;
    private String countryName;
    private CountryData countryData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public CountryData getCountryData() {
        return countryData;
    }

    public void setCountryData(CountryData countryData) {
        this.countryData = countryData;
    }
}
