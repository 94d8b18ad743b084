/*
 * Runs user and skill searches and a paged user listing, turning each JSON reply into a Gson
 * model. Array replies become a List of UserDataModel, searchUsers replies become
 * SearchUsersResponse, and searchSkills replies become SkillsDataModel. Each search method stores
 * its page number in pageNum before building the URL, because both getUrl overloads read the page
 * from that field. findCoworkers and searchUsers share the User_Search tag, so either one cancels
 * a pending request from the other.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.SearchUsersResponse;
import com.draravan.app.datamodels.SkillsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSearchWsImpl extends BaseWsImpl {

    /**
     * Page used by the next search URL. Values below 1 leave the page parameter off. Set by each
     * search call and by setPageNum, it keeps its value between calls.
     */
    private int pageNum;
    public UserSearchWsImpl(int requestId,WebServiceResultListener listener) {
        super(requestId, listener);
    }

    /**
     * Builds the same URL as searchUsers, but reads the reply as a JSON array that parseResponse
     * turns into a List of UserDataModel. The text passes through searchString before it is placed
     * in the URL.
     */
    public void findCoworkers(String userText, int pageNum, boolean isGlobalSearch){

        this.pageNum = pageNum;
        queue.cancelAll("User_Search");

        getUrl(searchString(userText), isGlobalSearch).replace("50","50");

        // A JsonArrayRequest given only a URL issues a GET.
        JsonArrayRequest userSearchReq = new JsonArrayRequest(getUrl(searchString(userText), isGlobalSearch),
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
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

        userSearchReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        userSearchReq.setTag("User_Search");
        queue.add(userSearchReq);

    }

    /**
     * Same search as findCoworkers, but expects a JSON object reply, which parseUsersResponse
     * reads into SearchUsersResponse.
     */
    public void searchUsers(String userText, int pageNum, boolean isGlobalSearch){
        this.pageNum = pageNum;
        queue.cancelAll("User_Search");

        String userSearchUrl = getUrl(searchString(userText), isGlobalSearch);
        userSearchUrl = userSearchUrl.replace("50","50");

        JsonObjectRequest userSearchReq = new JsonObjectRequest(Request.Method.GET, userSearchUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseUsersResponse(response);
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

        userSearchReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        userSearchReq.setTag("User_Search");
        queue.add(userSearchReq);

    }

    /**
     * Searches skills under its own tag, so it neither cancels the user searches nor is cancelled
     * by them.
     */
    public void searchSkills(String userText, int pageNum){
        this.pageNum = pageNum;
        queue.cancelAll("SKILL_SEARCH_TAG");
        Log.e("TAG","searchSkills url==>"+getUrl(searchString(userText)));
        JsonObjectRequest userSearchReq = new JsonObjectRequest(Request.Method.GET, getUrl(searchString(userText)),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("user response","user response" + response + "  " + response.toString());
                parseSkillResponse(response);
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

        userSearchReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        userSearchReq.setTag("SKILL_SEARCH_TAG");
        queue.add(userSearchReq);

    }

    /**
     * Lists user profiles for the given page, which goes straight into the URL. pageNum is neither
     * read nor changed here.
     */
    public void getAllUsers(int page){
        queue.cancelAll("GEt_All_Users");

        String url = WsUrlConstants.getUrl("/user_profiles?page=[page]");
        url = url.replace("[page]",page+"");

        JsonArrayRequest userSearchReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing into the UserDataModel list and broadcasting happen before the
                        // log line, so the listener is notified first.
                        parseResponse(response);
                        Log.e("service response","service response==>"+response);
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

        userSearchReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        userSearchReq.setTag("GEt_All_Users");
        queue.add(userSearchReq);
    }


    /**
     * Reads the reply the same way as parseResponse, but into SkillsDataModel. A null response is
     * passed on unchanged.
     */
    private void parseSkillResponse(Object response) {
        if (response != null) {
            JsonReader jsonReader = new JsonReader(new InputStreamReader(
                    new ByteArrayInputStream(response.toString()
                            .getBytes())));
            Type dataListType = new TypeToken<SkillsDataModel>() {
            }.getType();
            broadcastResponse(gson.fromJson(jsonReader, dataListType));
        } else {
            broadcastResponse(response);
        }
    }

    /**
     * Global searches go to /users/search with a fixed per_page of 50, and others go to
     * /user_profiles/search. Only spaces are encoded, as %20. The page is appended when pageNum is
     * at least 1. For example, "ann lee" with pageNum 3 and a global search ends in
     * /users/search?term=ann%20lee&per_page=50&page=3.
     */
    private String getUrl(String userText, boolean isGlobalUserSearch) {
        String url;
        if(isGlobalUserSearch){
            url = WsUrlConstants.getUrl("/users/search?term=[search_str]&per_page=50").replace("[search_str]", userText);
        }else {
            url = WsUrlConstants.getUrl("/user_profiles/search?term=[search_str]").replace("[search_str]", userText);
        }
        url = url.replace(" ", "%20");
        if (pageNum >= 1)
            url = url + "&page=" + pageNum;

        return url;
    }

    /**
     * Builds the skill search URL the same way. For example, "java ee" with pageNum 0 ends in
     * /skills?search=java%20ee, and pageNum 2 adds &page=2.
     */
    private String getUrl(String userText) {

        String url = WsUrlConstants.getUrl("/skills?search=[search_str]").replace("[search_str]", userText);
        url = url.replace(" ", "%20");
        if (pageNum >= 1)
            url = url + "&page=" + pageNum;
        return url;
    }


    /**
     * Handles the array replies of findCoworkers and getAllUsers. Gson reads the JSONArray's text
     * as a List of UserDataModel.
     */
    @Override
    protected void parseResponse(Object response) {
        if (response != null) {
            JsonReader jsonReader = new JsonReader(new InputStreamReader(
                    new ByteArrayInputStream(response.toString()
                            .getBytes())));
            Type dataListType = new TypeToken<List<UserDataModel>>() {
            }.getType();
            broadcastResponse(gson.fromJson(jsonReader, dataListType));
        } else {
            broadcastResponse(response);
        }
    }

    /**
     * Any exception thrown while parsing or broadcasting is caught and only logged. In that case
     * the listener receives nothing for this reply.
     */
    private void parseUsersResponse(Object response) {
        try {
            if (response != null) {
                JsonReader jsonReader = new JsonReader(new InputStreamReader(
                        new ByteArrayInputStream(response.toString()
                                .getBytes())));
                Type dataListType = new TypeToken<SearchUsersResponse>() {
                }.getType();
                broadcastResponse(gson.fromJson(jsonReader, dataListType));
            } else {
                broadcastResponse(response);
            }
        }catch (Exception e){
            Log.e("TAG",e);
        }
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }


    /**
     * Cancels pending requests from findCoworkers and searchUsers, which share this tag. Skill
     * searches and getAllUsers are left running.
     */
    public void cancelAllUserSearchRequests() {
        queue.cancelAll("User_Search");
    }



}
