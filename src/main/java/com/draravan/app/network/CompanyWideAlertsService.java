/*
 * Fetches or updates company-wide alerts and reports each outcome through a local broadcast. Each
 * request method creates the intent whose action names its operation. onServiceCompleted fills
 * that same intent with SUCCESS or ERROR, stores fetched alerts in the session, and sends it.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.CompanyWideAlertDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.CompanyWideAlertsWsImpl;
import com.draravan.app.utils.AppConstants;

/**
 * Service class to Perform Company Wide Alerts Web Service
 */
public class CompanyWideAlertsService extends BaseYeiService implements
        WebServiceResultListener {

    /**
     * Set by the latest request method and read by onServiceCompleted. A completion before any
     * request finds it null. If a second request starts before the first completes, both results
     * go out under the second action.
     */
    private Intent broadcastIntent;

    /**
     * Constructor
     *
     * @param context context
     */
    public CompanyWideAlertsService(Context context) {
        super(context);
    }

    /**
     * Method To fetch Company Wide Alerts
     */
    public void getCompanyWideAlerts() {
        // Created on each call so a fetch result never carries extras left from an earlier call on
        // this instance.
        broadcastIntent = new Intent("Get_Company_Alerts");
        CompanyWideAlertsWsImpl companyWideAlertsWsImpl = new CompanyWideAlertsWsImpl(
                AppConstants.GET_COMPANY_ALERT_REQ_ID, this);
        companyWideAlertsWsImpl.getAllCompanyWideAlerts();
    }

    /**
     * Method To update Company Wide Alerts
     *
     * @param notificationId Alert Notification Id
     */
    public void updateCompanyWideAlert(String notificationId) {

        broadcastIntent = new Intent("Update_Company_Alerts");
        CompanyWideAlertsWsImpl companyWideAlertsWsImpl = new CompanyWideAlertsWsImpl(
                AppConstants.UPDATE_COMPANY_ALERT_REQ_ID, this);
        companyWideAlertsWsImpl.updateCompanyWideAlert(notificationId);
    }

    @Override
    public void onServiceCompleted(Object response, Object error,
                                   int requestType) {
        if (null == error) {
            broadcastIntent.putExtra("SUCCESS", true);
            switch (requestType) {
                // Only the fetch result (GET_COMPANY_ALERT_REQ_ID) is stored; the update only reports success.
                case AppConstants.GET_COMPANY_ALERT_REQ_ID: {
                    YeiSessionData
                            .getSessionDataInstance()
                            .setCompanyWideAlertDataModel(
                                    (CompanyWideAlertDataModel) response);
                    break;
                }
                default:
                    break;
            }
        } else {
            // Failure sends SUCCESS false plus the error message; error is cast, so it must be a
            // VolleyError.
            broadcastIntent.putExtra("SUCCESS", false);
            broadcastIntent.putExtra("ERROR", ((VolleyError) error)
                    .getMessage());
        }
        // Sent for both outcomes and for both request ids.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                broadcastIntent);
    }

}
