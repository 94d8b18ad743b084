/*
 * Fetches posts from the /posts endpoint and gives them to the listener in one of two parsed
 * shapes. Requests whose endpoint returns a JSON array (userPosts, searchPosts, getSingleTag) go
 * to parseResponse, which records feed API version 2 and parses a List of ActivityFeedsData.
 * Requests returning a JSON object (getPosts, getTagPosts, getuserPosts) go to parsePostsResponse,
 * which records version 3 and parses a PostsResponse. Each request method fills placeholders in a
 * getUrl template and queues a GET with the inherited headers. All but getPosts tag the request
 * Post_search, and searchPosts, getSingleTag and getTagPosts cancel that tag first, dropping any
 * pending Post_search request.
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
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.PostsResponse;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPostsWsImpl extends BaseWsImpl {


    public GetPostsWsImpl(int reqId, WebServiceResultListener listener) {
        super(reqId, listener);

    }

    /**
     * type picks one of four templates. postfilter_all asks for recognitions, point redemptions
     * and donation posts. postfilter_recognition asks only for recognitions.
     * postfilter_redemptions asks only for redemptions and donations, without
     * include_special_events. postfilter_following is the all template plus following_filter=true.
     */
    public void getPosts(String searchStr, String type, int pageNum) {
        String url = "";

        if (type.equals("postfilter_all")) {
            url = WsUrlConstants.getUrl("/posts?page=[page]&per_page=50&include_special_events=public&sort_by=created_at&search_text=[search_str]&post_type_filters[]=recognition&expand[]=from&expand[]=primary_recipient&expand[]=comments&expand[]=flags&post_type_filters[]=redeem_points&expand[]=from&post_type_filters[]=donors_choose_donation&expand[]=item&expand[]=item_order");
        } else if (type.equals("postfilter_recognition")) {
            url = WsUrlConstants.getUrl("/posts?page=[page]&per_page=50&include_special_events=public&sort_by=created_at&search_text=[search_str]&post_type_filters[]=recognition&expand[]=from&expand[]=primary_recipient&expand[]=comments&expand[]=flags");
        } else if (type.equals("postfilter_redemptions")) {
            url = WsUrlConstants.getUrl("/posts?page=[page]&per_page=50&sort_by=created_at&search_text=[search_str]&post_type_filters[]=redeem_points&expand[]=from&post_type_filters[]=donors_choose_donation&expand[]=item&expand[]=item_order");
        } else if (type.equals("postfilter_following")) {
            url = WsUrlConstants.getUrl("/posts?page=[page]&per_page=50&include_special_events=public&sort_by=created_at&search_text=[search_str]&post_type_filters[]=recognition&expand[]=from&expand[]=primary_recipient&expand[]=comments&expand[]=flags&post_type_filters[]=redeem_points&expand[]=from&post_type_filters[]=donors_choose_donation&expand[]=item&expand[]=item_order&following_filter=true");
        }
        // Example: pageNum 2 gives page=2, and every variant then gets without_pagination=true
        // appended.
        url = url.replace("[page]", "" + pageNum);
        url = url.concat("&without_pagination=true");
        // Only a non-blank search adds moderation_view=false and fills [search_str], passing the
        // text through Utils.encodeString before it goes in.
        if (searchStr != null && searchStr.trim().length() > 0) {
            url = url.concat("&moderation_view=false");
            url = url.replace("[search_str]", Utils.encodeString(searchStr));

        }

        Log.d("URL", url);
        // A null body makes this a plain GET, and its JSONObject response is parsed by
        // parsePostsResponse into a PostsResponse.
        JsonObjectRequest getAllPosts = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("response list of posts",response.length()+"  "+response.toString());
                parsePostsResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "error===>" + error.toString());
                broadcastError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }

            // This override only logs the message; the error it returns is whatever Volley's
            // default parsing produced, and that error then reaches the error listener.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                Log.d("TAG", " Volley Network error " + volleyError.getMessage());
                return super.parseNetworkError(volleyError);
            }
        };
        getAllPosts.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request is tagged Get_Posts, not Post_search, so the cancelAll calls elsewhere in
        // this class never drop it; getPosts itself cancels nothing before adding.
        getAllPosts.setTag("Get_Posts");
        queue.add(getAllPosts);

    }

    /**
     * Builds a profile post query whose shape depends on searchStr. Ordinary text becomes the
     * search value. The literal filters[] turns the search parameter into a type filter. The
     * literal filter chooses between that type-filter form and a user/filter endpoint, based on
     * searchPostType and filtertype. Parsing, errors and headers all go through getPostsWs, not
     * through this instance.
     */
    public void userPosts(GetPostsWsImpl getPostsWs, String searchStr, String searchPostType, String currentUID, int pageNum, String perPage, String filtertype) {
        String url = WsUrlConstants.getUrl("/posts?user_profile=[profile_id]&search_text=[search_str]&page=[page]&per_page=50");

        // The two keyword checks keep filters[] and filter from being sent as search text.
        if (searchStr != null && searchStr.trim().length() > 0 && !(searchStr.equalsIgnoreCase("filters[]")) && !(searchStr.equalsIgnoreCase("filter"))) {

            url = url.replace("[search_str]", searchStr);
            url = url.replace("[profile_id]", currentUID);

        }else if(searchStr.equalsIgnoreCase("filters[]")){
            url = url.replace("search_text", searchStr);
            url = url.replace("50", perPage);
            url = url.replace("[search_str]", searchPostType);
            url = url.replace("[profile_id]", currentUID);

        }else if(searchStr.equalsIgnoreCase("filter")){


            if(searchPostType.equals("postfilter_recognition")){

                // For recognition posts, sent and received switch to the
                // /posts?user=...&filter=... endpoint; any other filtertype, including ALL, uses
                // the filters[] form.
                if(filtertype.equalsIgnoreCase("sent") ||
                        filtertype.equalsIgnoreCase("received")) {
                    url = WsUrlConstants.getUrl("/posts?user=[profile_id]&filter=[filter]&page=[page]&per_page=50");
                    url = url.replace("50", perPage);
                    url = url.replace("[profile_id]", currentUID);
                    url = url.replace("[filter]",filtertype);
                }else{
                    url = url.replace("search_text", "filters[]");
                    url = url.replace("50", perPage);
                    url = url.replace("[search_str]", searchPostType);
                    url = url.replace("[profile_id]", currentUID);
                }


            }else{

                // For other post types the test is reversed: only ALL uses the filters[] form, and
                // any other filtertype, such as sent, becomes filter=sent on the user endpoint.
                if(filtertype.equalsIgnoreCase("ALL")){
                    url = url.replace("search_text", "filters[]");
                    url = url.replace("50", perPage);
                    url = url.replace("[search_str]", searchPostType);
                    url = url.replace("[profile_id]", currentUID);
                }else{
                    url = WsUrlConstants.getUrl("/posts?user=[profile_id]&filter=[filter]&page=[page]&per_page=50");
                    url = url.replace("50", perPage);
                    url = url.replace("[profile_id]", currentUID);
                    url = url.replace("[filter]",filtertype);
                }

            }

        }

        // [page] is filled last because every branch's template, including the swapped-in
        // user/filter template, carries that placeholder.
        url = url.replace("[page]", "" + pageNum);
        Log.d("TAG", "posts url " + url);
        JsonArrayRequest userPostsReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        getPostsWs.parseResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getPostsWs.broadcastError(error);
            }
        }

        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getPostsWs.setHeaders();
            }
        };

        // The initial timeout here is 50003 ms, the same as in getuserPosts, while the other
        // requests in this class use 50000 ms.
        userPostsReq.setRetryPolicy(new DefaultRetryPolicy(
                50003,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This request is tagged Post_search without a cancelAll first, so earlier requests stay
        // queued; a later searchPosts, getSingleTag or getTagPosts call cancels this one.
        userPostsReq.setTag("Post_search");
        queue.add(userPostsReq);
    }


    /**
     * searchType fills the filters[] parameter, and the search text goes in through searchString
     * only when it is non-blank.
     */
    public void searchPosts(String searchStr, int pageNum, String searchType) {
        String url = WsUrlConstants.getUrl("/posts?search_text=[search_str]&page=[page]&per_page=50&filters[]=[type]");
        Log.d("searchStr", "searchStr==" + searchStr);
        if (searchStr != null && searchStr.trim().length() > 0) {

            url = url.replace("[search_str]",searchString(searchStr));
        }
        url = url.replace("[type]", searchType);
        url = url.replace("[page]", "" + pageNum);
        // Spaces are escaped after all the substitutions, so a space coming from searchType or the
        // search text also becomes %20.
        url = url.replace(" ", "%20");
        // Cancelling Post_search first leaves only the newest request with that tag pending.
        queue.cancelAll("Post_search");
        JsonArrayRequest searchPostsReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.v("result response url","result response===>"+response.toString());
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                broadcastError(error);
            }
        }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }
        };
        searchPostsReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        searchPostsReq.setTag("Post_search");
        queue.add(searchPostsReq);
    }


    /**
     * Because this method is static, getPostsWs handles parsing, errors and headers. With
     * filter_type ALL (case ignored) the query is by user_profile and tag. Any other value queries
     * by user with filter set to filter_type; for example, received and tagId 5 give
     * user=...&filter=received&tag=5.
     */
    public static void getSingleTag(GetPostsWsImpl getPostsWs, String curentUID, String tagId,int pageNum,String filter_type) {
        String url;

        if (filter_type.equalsIgnoreCase("ALL")) {
            url = WsUrlConstants.getUrl("/posts?user_profile=[profile_id]&tag=[tag_id]&page=[page]&per_page=50").replace("[profile_id]", curentUID).replace("[tag_id]", tagId);
            url = url.replace("[page]", "" + pageNum);
        } else {
             url = WsUrlConstants.getUrl("/posts?user=[profile_id]&filter=[filter]&tag=[tag_id]&page=[page]&per_page=50").replace("[profile_id]", curentUID).replace("[tag_id]",tagId);
             url = url.replace("[page]", "" + pageNum).replace("[filter]", filter_type);
        }
        queue.cancelAll("Post_search");
        JsonArrayRequest singleTagReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        getPostsWs.parseResponse(response);
                        Log.d("response", response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                getPostsWs.broadcastError(error);
            }
        }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getPostsWs.setHeaders();
            }
        };


        singleTagReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        singleTagReq.setTag("Post_search");
        queue.add(singleTagReq);
    }

    /**
     * Queries one user's recognition posts, plus anniversary and birthday auto-awards, for one
     * tag, with all special events included. filter_type is compared exactly with ALL, and any
     * other value is appended as user_post_relation_filter. tagType PreferredTag sends the id as
     * core_value_filter; any other tagType sends it as skill_filter, so tagType Skill with tagId
     * 12 appends &skill_filter=12.
     */
    public void getTagPosts(String curentUID, int pageNum, String filter_type, String tagType, String tagId)
    {
        String url = WsUrlConstants.getUrl("/posts?user_id_filter=[user_profile_id]&post_type_filters[]=[type]&page=[page]&per_page=50&expand[]=from&expand[]=primary_recipient&expand[]=comments&sort_by=created_at&expand[]=flags&post_type_filters[]=auto_award_anniversary&post_type_filters[]=auto_award_birthday&include_special_events=all").replace("[user_profile_id]",curentUID);

        url = url.replace("[type]", "recognition");
        url = url.replace("[page]", "" + pageNum);
        if(!filter_type.equals("ALL")) {
            url = url.concat("&user_post_relation_filter="+filter_type);
        }
        if(tagType.equals("PreferredTag")) {
            url = url.concat("&core_value_filter="+ tagId);
        }else{
            url = url.concat("&skill_filter="+ tagId);
        }
        url = url.concat("&without_pagination=true");
        Log.d("TAG", "Tag posts url " + url);
        queue.cancelAll("Post_search");
        JsonObjectRequest tagsRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response list of tag posts",response.length()+"  "+response.toString());

                parsePostsResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("error", "error===>" + error.toString());
                broadcastError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return setHeaders();
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                Log.d("TAG", " Volley Network error " + volleyError.getMessage());
                return super.parseNetworkError(volleyError);
            }
        };
        tagsRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        tagsRequest.setTag("Post_search");
        queue.add(tagsRequest);


    }

    /**
     * Logs str in chunks of at most 4000 characters and recurses on the remainder; a
     * 9000-character string is logged as chunks of 4000, 4000 and 1000.
     */
    private void longInfo(String str) {
        if(str.length() > 4000) {
            Log.i("result response", str.substring(0, 4000));
            longInfo(str.substring(4000));
        } else
            Log.i("result response", str);
    }

    /**
     * Builds a profile feed query from searchPostType. recognition asks for those posts plus
     * anniversary and birthday auto-awards with all special events, and adds
     * user_post_relation_filter only for sent or received. redeem_points asks for redemptions,
     * narrowed to rewards by spend_point_redemptions or to behavior_bonus by
     * behavior_bonus_redemptions. Unlike userPosts, only the headers come from getPostsWs; parsing
     * and errors use this instance.
     */
    public void getuserPosts(GetPostsWsImpl getPostsWs, String searchStr, String searchPostType, String currentUID, int pageNum, String perPage, String filtertype)
    {

        // The try is required because URLEncoder.encode declares UnsupportedEncodingException. Any
        // exception thrown before queue.add is only logged, so nothing is queued or broadcast in
        // that case.
        try {

        String url = "";

            if (searchPostType.equals("recognition"))
            {

                url = WsUrlConstants.getUrl("/posts?user_id_filter=[user_profile_id]&post_type_filters[]=[type]&page=[page]&per_page=50&expand[]=from&expand[]=primary_recipient&expand[]=item&expand[]=item_order&expand[]=comments&sort_by=created_at&expand[]=flags&post_type_filters[]=auto_award_anniversary&post_type_filters[]=auto_award_birthday");

                if (filtertype.equalsIgnoreCase("sent") ||
                        filtertype.equalsIgnoreCase("received")) {

                    url = url.concat("&user_post_relation_filter=" + filtertype);
                }
                url = url.concat("&include_special_events=all");

            } else if (searchPostType.equals("redeem_points")) {

                url = WsUrlConstants.getUrl("/posts?user_id_filter=[user_profile_id]&post_type_filters[]=[type]&page=[page]&per_page=50&expand[]=item&expand[]=item_order&sort_by=created_at");

                if (filtertype.equalsIgnoreCase("spend_point_redemptions")) {

                    url = url.concat("&redemption_type_filters[]=rewards");

                } else if (filtertype.equalsIgnoreCase("behavior_bonus_redemptions")) {

                    url = url.concat("&redemption_type_filters[]=behavior_bonus");

                }
            }


        if (url.contains("search_text")) {
            url = url.replace("search_text",searchStr);

        }
        // Example: perPage 20, searchPostType redeem_points, currentUID 7 and pageNum 1 give
        // user_id_filter=7, post_type_filters[]=redeem_points, page=1 and per_page=20, followed by
        // without_pagination=true.
        url = url.replace("50", perPage);
        url = url.replace("[type]", searchPostType);
        url = url.replace("[user_profile_id]", currentUID);
        url = url.replace("[search_str]", searchPostType);

        url = url.replace("[page]", "" + pageNum);
        url = url.concat("&without_pagination=true");

        Log.d("TAG", " Post url " + url);
            JsonObjectRequest	postsRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("response list of posts",response.length()+"  "+response.toString());
                    parsePostsResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.v("error", "error===>" + error.toString());
                    broadcastError(error);
                }
            }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return getPostsWs.setHeaders();
                }

                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {
                    Log.d("TAG", " Volley Network error " + volleyError.getMessage());
                    return super.parseNetworkError(volleyError);
                }
            };

            URLEncoder.encode(url, "UTF-8");
            postsRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50003,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            postsRequest.setTag("Post_search");
            queue.add(postsRequest);




        } catch (Exception e) {
            Log.e("TAG", e);
        }
    }



    /**
     * Handles the array responses of userPosts, searchPosts and getSingleTag. It records feed API
     * version 2, turns the body into text and has Gson read it as a List of ActivityFeedsData. A
     * null response is broadcast as null.
     */
    @Override
    protected void parseResponse(Object response) {

        if (response != null) {
            YeiSessionData.setFeedApiVersion(2);
            JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes())));
            Type dataListType = new TypeToken<List<ActivityFeedsData>>() {
            }.getType();
            Object result = gson.fromJson(jsonReader, dataListType);
            broadcastResponse(result);

        } else {
            broadcastResponse(response);
        }
    }

    /**
     * Handles the object responses of getPosts, getTagPosts and getuserPosts, recording feed API
     * version 3 and parsing one PostsResponse. A parsing exception is only printed, so nothing is
     * broadcast for that response.
     */
    private void parsePostsResponse(Object response) {

        if (response != null) {

            try {
                YeiSessionData.setFeedApiVersion(3);

                JsonReader jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes())));
                Type dataListType = new TypeToken<PostsResponse>() {
                }.getType();
                Object result = gson.fromJson(jsonReader, dataListType);
                broadcastResponse(result);



            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            broadcastResponse(response);
        }
    }





}
