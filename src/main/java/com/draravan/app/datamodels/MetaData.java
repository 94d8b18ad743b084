/*
 * Gson maps the JSON key "pagination" onto a PaginationInfo here, and getPagination returns null
 * when that key is absent.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaData implements Serializable
{
    @SerializedName("pagination")
    private PaginationInfo pagination;

    public PaginationInfo getPagination ()
    {
        return pagination;
    }

    public void setPagination (PaginationInfo pagination)
    {
        this.pagination = pagination;
    }

}
