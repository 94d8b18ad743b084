/*
 * Loads statistics from one of three /stats endpoints, chosen by the request id given to the
 * constructor, and passes the response to the listener as a JSON string. getMostRecognitions
 * builds the URL and cancels any request still pending under the Get_MostRecognitions tag. It then
 * queues a GET with the inherited headers and a 50-second initial timeout. On success the
 * JSONObject is turned into a string and broadcast; on failure the Volley error is broadcast as it
 * is.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utility;

import java.util.Map;

import org.json.JSONObject;

public class GetMostRecognitionWsImpl extends BaseWsImpl {


    public GetMostRecognitionWsImpl(int reqId, WebServiceResultListener listener) {
        super(reqId, listener);

    }


    /**
     * sortedDays is the day offset handed to Utility.getSortedDate for the start of the range,
     * while the end always comes from getSortedDate(0); both date-ranged URLs fix per_page at 30.
     */
    public void getMostRecognitions(int sortedDays) {
        String url = "";
        // The request id picks the endpoint: SORT_RECOGNITIONS_SERVICE_REQUEST_ID asks for recognition stats and SORT_REDEMPTIONS_STATS_SERVICE_REQUEST_ID for
        // redemption stats, both from getSortedDate(sortedDays) to getSortedDate(0). Any other id
        // calls /stats and ignores sortedDays.
        if(getReqId() == AppConstants.SORT_RECOGNITIONS_SERVICE_REQUEST_ID){
            String startDate = Utility.getSortedDate(sortedDays);
            String endDate = Utility.getSortedDate(0);
            Log.v("url startDate& endDate ","url startDate & endDate ===>"+url+"  "+getReqId()+"   "+startDate+"  "+endDate);

            // The placeholders are replaced after getUrl returns, so [FROM_DATE] and [TO_DATE]
            // each receive exactly the string getSortedDate produced, inserted as plain text.
            url = WsUrlConstants.getUrl("/stats/recognitions?date_range_form[from_date]=[FROM_DATE]&date_range_form[to_date]=[TO_DATE]&per_page=30").replace("[FROM_DATE]", startDate).replace("[TO_DATE]", endDate);

        }else if(getReqId() == AppConstants.SORT_REDEMPTIONS_STATS_SERVICE_REQUEST_ID){
            String startDate = Utility.getSortedDate(sortedDays);
            String endDate = Utility.getSortedDate(0);

            Log.v("url startDate& endDate ","url startDate & endDate ===>"+url+"  "+getReqId()+"   "+startDate+"  "+endDate);

            url = WsUrlConstants.getUrl("/stats/redemptions?date_range_form[from_date]=[FROM_DATE]&date_range_form[to_date]=[TO_DATE]&per_page=30").replace("[FROM_DATE]", startDate).replace("[TO_DATE]", endDate);
        }else{
            url = WsUrlConstants.getUrl("/stats");
        }
        // A space anywhere in the URL, such as one inside a returned date string, becomes %20 so
        // the request line carries no raw spaces.
        if(url.contains(" "))
            url = url.replace(" ", "%20");
        // Cancelling the previous tagged request first means that picking a new range quickly
        // delivers only the newest result.
        queue.cancelAll("Get_MostRecognitions");
        // A non-null empty JSONObject is passed as the request body for this GET.
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                broadcastError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }
        };
        reqs.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        reqs.setTag("Get_MostRecognitions");
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {

        // A non-null response is logged before being broadcast; null is broadcast unchanged.
        if (response != null) {

            Log.v("url result","url result===>"+response);
            broadcastResponse(response);

        } else {
            broadcastResponse(response);
        }
    }

}
