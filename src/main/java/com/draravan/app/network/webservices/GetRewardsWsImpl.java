/*
 * Loads rewards with two kinds of GET. getAllRewards picks one of three endpoints, fills the URL
 * placeholders and adds optional filter and page-size parameters. It expects a JSON array, which
 * parseResponse turns into RewardsDataModel objects. getSingleReward expects an object with the
 * reward under "item" and wraps the parsed model in a map under the same key before broadcasting.
 * Both use setHeaders, a 50 s timeout and separate tags, and send errors to broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reward lists (a JSON array read as a List of RewardsDataModel) and a single reward
 * ({"item": {...}}, passed on as a map holding the RewardsDataModel under "item").
 */
public class GetRewardsWsImpl extends BaseWsImpl {
    private static final String GET_REWARDS_REQ = "Get_Rewards";
    private static final String GET_SINGLE_REWARD_REQ = "Get_Single_Reward";

    public GetRewardsWsImpl(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
    }

    /**
     * With search text the search endpoint is used; without it, "BEHAVIOR_BONUS" asks for every
     * behaviour bonus and any other category ("" = all) for that category's rewards. Earn-points
     * requests are filtered to behaviour bonuses. perPage 0 keeps the server's page size.
     */
    public void getAllRewards(String categoryId, int pageNumber, String searchStr, String rewardType, int perPage) {
        String endPoint;
        // A non-null searchStr wins over the category, even when it is empty. Only a null value
        // falls through to the category checks.
        if (searchStr != null) {
            endPoint = WsUrlConstants.EP_REWARDS_SEARCH;
        } else if (categoryId.equals("BEHAVIOR_BONUS")) {
            endPoint = WsUrlConstants.EP_GET_ALL_BEHAVIOR_BONUS;
        } else {
            endPoint = WsUrlConstants.EP_GET_ALL_REWARDS;
        }
        String url = WsUrlConstants.getUrl(endPoint);
        if (searchStr != null) {
            // The search text goes through searchString before it is put into the URL, while the
            // other placeholders are filled as given.
            url = url.replace(WsUrlConstants.SEARCH_STR, searchString(searchStr));
        }
        // categoryId must be non-null on every path, because equals above or String.replace here
        // throws on null. This holds even for a search, where the template may lack the
        // placeholder.
        url = url.replace(WsUrlConstants.CATEGORY_ID, categoryId);
        url = url.replace(WsUrlConstants.PAGE, "" + pageNumber);
        // Example: rewardType "EARN_POINTS" with category "5" and no search hits the general
        // rewards endpoint and gains the api_filter. With category "BEHAVIOR_BONUS" the
        // behaviour-bonus endpoint is used and nothing is added.
        if ("EARN_POINTS".equals(rewardType) && !endPoint.equals(WsUrlConstants.EP_GET_ALL_BEHAVIOR_BONUS)) {
            url = url + "&api_filter=" + WsUrlConstants.BEHAVIOUR_BONOUS_REDEMPTION_TYPE;
        }
        // Example: perPage 20 appends "&" + PER_PAGE_KEY + "=20", while 0 or any negative value
        // appends nothing.
        if (perPage > 0) {
            url = url + "&" + WsUrlConstants.PER_PAGE_KEY + "=" + perPage;
        }

        JsonArrayRequest reqs = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("rewards", response.toString());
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

        reqs.setTag(GET_REWARDS_REQ);
        queue.add(reqs);
    }

    public void getSingleReward(String rewardId) {
        String url = WsUrlConstants.getUrl(WsUrlConstants.EP_GET_SINGLE_REWARD);
        url = url.replace(WsUrlConstants.REWARD_ID, rewardId);

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("reward", response.toString());
                        parseSingleReward(response.toString());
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

        reqs.setTag(GET_SINGLE_REWARD_REQ);
        queue.add(reqs);
    }

    private void parseSingleReward(String response) {
        JsonElement element = new JsonParser().parse(response);
        // A reply without "item" gives a null element, which Gson turns into null, so the map then
        // holds null under "item".
        RewardsDataModel reward = gson.fromJson(element.getAsJsonObject().get("item"), RewardsDataModel.class);
        HashMap<String, Object> rewardDetailMap = new HashMap<>();
        rewardDetailMap.put("item", reward);
        broadcastResponse(rewardDetailMap);
    }

    @Override
    protected void parseResponse(Object response) {
        Type listType = new TypeToken<ArrayList<RewardsDataModel>>() {
        }.getType();
        // The array text is read into an ArrayList through the TypeToken type, and "[]" yields an
        // empty list.
        ArrayList<RewardsDataModel> rewards = gson.fromJson(response.toString(), listType);
        broadcastResponse(rewards);
    }
}
