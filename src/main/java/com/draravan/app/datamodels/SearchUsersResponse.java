/*
 * Wraps a user search response: Gson reads the meta object into responseMetaData and the users
 * array into users. Both stay null when their key is absent.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchUsersResponse implements Serializable {

    /**
     * The field name differs from the JSON key meta, so the accessors are getResponseMetaData and
     * setResponseMetaData.
     */
    @SerializedName("meta")
    private ResponseMetaData responseMetaData;
    @SerializedName("users")
    private ArrayList<UserDataModel> users;

    public ArrayList<UserDataModel> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserDataModel> users) {
        this.users = users;
    }

    public ResponseMetaData getResponseMetaData() {
        return responseMetaData;
    }

    public void setResponseMetaData(ResponseMetaData responseMetaData) {
        this.responseMetaData = responseMetaData;
    }


}
