/*
 * Holds a country name and its list of SubRegion entries. There are no SerializedName annotations,
 * so Gson matches JSON keys to the field names.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryData implements Serializable {
    
    private String name;
    private ArrayList<com.draravan.app.datamodels.SubRegion> subregions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<com.draravan.app.datamodels.SubRegion> getSubregions() {
        return subregions;
    }

    public void setSubregions(ArrayList<SubRegion> subregions) {
        this.subregions = subregions;
    }
}
