/*
 * Holds a list of NotificationPopupDataModel objects under "notification_popups" and a "meta"
 * JSONObject. Calling setMeta logs the current page number read from the pagination data in meta.
 * Gson sets fields by reflection without calling setters, so that log appears only when setMeta is
 * called explicitly.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;
import com.draravan.app.utils.CustomLog.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyWideAlertDataModel implements Serializable {
    @SerializedName("notification_popups")
    private ArrayList<NotificationPopupDataModel> notificationPopupDataModelArrayList;

    public ArrayList<NotificationPopupDataModel> getNotificationPopupDataModelArrayList() {
        return notificationPopupDataModelArrayList;
    }

    public void setNotificationPopupDataModelArrayList(ArrayList<NotificationPopupDataModel> notificationPopupDataModelArrayList) {
        this.notificationPopupDataModelArrayList = notificationPopupDataModelArrayList;
    }

    @SerializedName("meta")
    private JSONObject meta;

    private void logCurrentPage() {
        try {
            // If "pagination" or "current_page" is missing, a JSONException is thrown, which is
            // logged and not rethrown. meta itself must be non-null here.
            JSONObject paginationObj = meta.getJSONObject("pagination");

            Log.d("current page", paginationObj.getString("current_page"));
        } catch (JSONException e) {
            Log.e("TAG", e);
        }
    }

    public void setMeta(JSONObject meta) {
        this.meta = meta;
        logCurrentPage();
    }
}
