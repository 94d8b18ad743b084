package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "pagination" object of a reply's "meta". Kept with the reply; no screen reads it.
 */
public class PaginationInfo implements Serializable {

    @SerializedName("current_page")
    private Integer current_page;
    @SerializedName("per_page")
    private Integer per_page;
    @SerializedName("total_pages")
    private Integer total_pages;
    @SerializedName("total_count")
    private Integer total_count;
}
