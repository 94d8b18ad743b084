/*
 * Gson maps the JSON key "pagination" onto a PaginationV2, and @Expose keeps the field included
 * even when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaV2 implements Serializable
{
    @Expose
    @SerializedName("pagination")
    private PaginationV2 pagination;

    public PaginationV2 getPagination ()
    {
        return pagination;
    }

    public void setPagination (PaginationV2 pagination)
    {
        this.pagination = pagination;
    }

}
