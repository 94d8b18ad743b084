/*
 * Decodes a user list response with Gson: the users array becomes SenderDataModel entries and the
 * meta object becomes ResponseMetaData. Each stays null when its key is absent, and nothing here
 * checks or combines them.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UsersResponse implements Serializable {

    @SerializedName("users")
    private ArrayList<SenderDataModel> users;

    public ArrayList<SenderDataModel> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<SenderDataModel> users) {
        this.users = users;
    }

    @SerializedName("meta")
    private ResponseMetaData responseMetaData;

    public ResponseMetaData getResponseMetaData() {
        return responseMetaData;
    }

    public void setResponseMetaData(ResponseMetaData responseMetaData) {
        this.responseMetaData = responseMetaData;
    }
}
