/*
 * Fetches one of two category lists with a GET and converts the named array in the reply into
 * TagsDataModel objects. Each public method first stores the key its reply uses in listKey, then
 * calls the shared getCategories. When the reply arrives, parseResponse reads that field to pick
 * the array out of the reply. Because the key lives on the instance, it has to be set before the
 * request is queued, as both callers do.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reward categories: {"behavior_bonus_categories": [...]} for earning points and
 * {"categories": [...]} for spending them, each list passed on as ArrayList of TagsDataModel.
 */
public class GetAllEarnPointsCategoriesWsImpl extends BaseWsImpl {
    private static final String CATEGORIES_REQ = "Get_Reward_Categories";

    /**
     * The key of the list in the reply, set by the request.
     */
    private String listKey;

    public GetAllEarnPointsCategoriesWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    public void getAllEarnPointsCategories() {
        listKey = AppConstants.BEHAVIOR_BONUS_CATEGORIES;
        getCategories(WsUrlConstants.getUrl(WsUrlConstants.EP_EARN_POINTS_CATEGORIES_V3));
    }

    public void getAllSpendPointsCategories() {
        listKey = AppConstants.CATEGORIES;
        getCategories(WsUrlConstants.getUrl(WsUrlConstants.EP_SPEND_POINTS_CATEGORIES));
    }

    private void getCategories(String url) {
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("categories", response.toString());
                        // The JSONObject itself is passed on, and parseResponse re-reads its
                        // toString text with Gson's parser.
                        parseResponse(response);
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
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        reqs.setTag(CATEGORIES_REQ);
        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<TagsDataModel> type, which
        // Gson needs to build elements of that class instead of plain maps.
        Type listType = new TypeToken<ArrayList<TagsDataModel>>() {
        }.getType();
        // If the key is missing, get returns null and Gson's fromJson on a null element returns
        // null, so a null list is broadcast. A reply that is not a JSON object makes
        // getAsJsonObject throw.
        JsonElement categories = new JsonParser().parse(response.toString()).getAsJsonObject().get(listKey);
        ArrayList<TagsDataModel> categoriesList = gson.fromJson(categories, listType);
        broadcastResponse(categoriesList);
    }
}
