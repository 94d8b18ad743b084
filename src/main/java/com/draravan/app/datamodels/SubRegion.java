package com.draravan.app.datamodels;

import java.io.Serializable;

/**
 * A state or province of a country (an element of "subregions"). Like CountryData, the field names
 * are the JSON keys.
 */
public class SubRegion implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
