/*
 * Response model whose "msg" key holds a list of string arrays.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApproveData extends BaseYeiData {
    @SerializedName("msg")
    public ArrayList<String[]> msg;

}
