/*
 * Sends redemption processing, flag dismissal, post hiding and flagged-post counting requests
 * through the inherited Volley queue and headers. The approve, deny, complete and cancel methods
 * pick a bulk or a single-item URL template by how many ids are selected. They then share
 * processRedemption, which fills the template, adds a JSON body for bulk calls and posts.
 * Redemption answers are read into ApproveData and the flag count into FlaggedPostsCount before
 * broadcastResponse; every error goes to broadcastError.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.ApproveData;
import com.draravan.app.datamodels.FlaggedPostsCount;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveOrDenyRedemptionWsImpl extends BaseWsImpl {

    private static final String TAG = "ApproveOrDenyWsImpl";
    /**
     * This is null until a processRedemption call with more than one selected id builds it; calls
     * with one id or none leave it unchanged.
     */
    private JSONObject jsonObject=null;

    public ApproveOrDenyRedemptionWsImpl(int type, WebServiceResultListener webServiceResultListener) {
        super(type,webServiceResultListener);
    }

    /**
     * Example: selectedIds ["7","9"] picks the bulk path and sends both ids in the body; ["7"]
     * picks the item path, which processRedemption fills with 7.
     */
    public void approveRedemption(String redeemSuccessMessage, String approvedIds, ArrayList<String> selectedIds) {
        String url;
        // An empty list also takes the item template, whose [item_id] is then filled from the
        // approvedIds string.
        if(selectedIds.size()>1){
            url = WsUrlConstants.getUrl("/process_redemption/approve?message=MESSAGE");
        }else {
            url = WsUrlConstants.getUrl("/process_redemption/approve/[item_id]?message=MESSAGE");
        }

        processRedemption(redeemSuccessMessage,approvedIds,url,selectedIds);
    }

    /**
     * Same URL choice as approveRedemption on the deny path; denyMessage is URL-encoded into the
     * message query value.
     */
    public void denyRedemption(String denyMessage, String deniedIds, ArrayList<String> selectedIds) {
        String url;
        if(selectedIds.size()>1){
            url =WsUrlConstants.getUrl("/process_redemption/deny?message=MESSAGE");
        }else {
            url = WsUrlConstants.getUrl("/process_redemption/deny/[item_id]?message=MESSAGE");
        }
        processRedemption(denyMessage,deniedIds,url,selectedIds);
    }

    public void completeRedemption(String completeRedeemMessage, String completedIds, ArrayList<String> selectedIds) {
        String url;
        if(selectedIds.size()>1){
            url =WsUrlConstants.getUrl("/process_redemption/complete?message=MESSAGE");
        }else {
            url = WsUrlConstants.getUrl("/process_redemption/complete/[item_id]?message=MESSAGE");
        }
        processRedemption(completeRedeemMessage,completedIds,url,selectedIds);
    }

    public void cancelRedemption(String cancelledRedeemMessage, String cancelledIds, ArrayList<String> selectedIds) {
        String url;
        if(selectedIds.size()>1){
            url =WsUrlConstants.getUrl("/process_redemption/cancel?message=MESSAGE");
        }else {
            url = WsUrlConstants.getUrl("/process_redemption/cancel/[item_id]?message=MESSAGE");
        }
        processRedemption(cancelledRedeemMessage,cancelledIds,url,selectedIds);
    }

    public void dismissFlagRecognition(final ArrayList<String> recogIdList) {
        String URL = WsUrlConstants.getUrl("/posts/[post_id]/flags/dismiss");
        // Only the first id is used, and an empty list throws here before any request is built.
        String dismiss = URL.replace("[post_id]", recogIdList.get(0));

        // PATCH with no body; the response object goes unparsed to broadcastResponse.
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.PATCH,dismiss, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("user response", "user response" + response + "  " + response.toString());
                broadcastResponse(response);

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

        // Volley's DefaultRetryPolicy takes a 50000 ms initial timeout here, with its default
        // retry count and backoff multiplier.
        reqs.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(reqs);
    }

    public void hidePostRecognition(String hide, ArrayList<String> recogIdList) {
        String URL = WsUrlConstants.getUrl("/posts/");
        // The first id is appended to the posts path, and the body carries it as {"hidden": hide},
        // with hide sent as a string.
        String hidePost = URL+recogIdList.get(0);


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("hidden",hide);
        } catch (Exception e) {
            Log.e("TAG",e);
        }
        Log.d("HIDEPOST JSON","<>"+jsonObject.toString());

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.PATCH,hidePost, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("user response", "user response" + response + "  " + response.toString());
                broadcastResponse(response);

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

        reqs.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(reqs);

    }

    public void adminFlagsCount() {
        // The query asks for a count only, so the answer is read as FlaggedPostsCount instead of a
        // list of posts.
        String uRL = WsUrlConstants.getUrl("/posts?for_review=true&count_only=true&without_pagination=true&include_special_events=all&moderation_view=true");

        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.GET,uRL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("user response", "user response" + response + "  " + response.toString());
                parseFlagCountResponse(response.toString());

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

        reqs.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(reqs);
    }

    private void processRedemption(String message, String ids, String url, ArrayList<String> selectedIds) {

        String sendMessage="";
        try {
            // URLEncoder form-encodes the text, so spaces become +. UTF-8 is always available in
            // Java, so sendMessage stays empty only if this call throws.
            sendMessage = URLEncoder.encode(message,"UTF-8");
        }
        catch (UnsupportedEncodingException e){
            Log.e(TAG,"UnsupportedEncodingException ",e);
        }
        // Bulk calls send the ids as {"ids":[...]} in the body, and a single id goes into the path
        // instead.
        if(selectedIds.size()>1) {
            try {
                jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray(selectedIds);
                jsonObject.put("ids",jsonArray);
            } catch (Exception e) { Log.e("TAG",e);}
        }else if(selectedIds.size() == 1){
            url = url.replace("[item_id]",selectedIds.get(0));
        }
        // The first replace only has an effect when [item_id] is still present, which happens when
        // selectedIds is empty; bulk templates have none. Example: message "Well done" with
        // selectedIds ["42"] gives a path ending /approve/42?message=Well+done.
        url = url.replace("[item_id]", ids).replace("MESSAGE", sendMessage);

        // jsonObject is the bulk body built above, or null if no bulk call on this object has
        // built one.
        JsonObjectRequest reqs = new JsonObjectRequest(Request.Method.POST,url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",response.toString());
                parseResponse(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               broadcastError(error);
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
               return setHeaders();
            }
        };

        reqs.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets these requests be cancelled together through the queue's cancelAll.
        reqs.setTag("Approve_Redemption");

        queue.add(reqs);
    }

    @Override
    protected void parseResponse(Object response) {
        // From processRedemption this always receives a string, so the null branch only applies to
        // other callers.
        if (response != null) {

            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes())));
            Object result = gson.fromJson(reader,ApproveData.class);

            broadcastResponse(result);

        }
        else broadcastResponse(response);
    }

    private void parseFlagCountResponse(Object response) {
        if (response != null) {

            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.toString().getBytes())));
            Object result = gson.fromJson(reader,FlaggedPostsCount.class);

            // The count is stored in the session before the broadcast is sent.
            final FlaggedPostsCount flaggedPostsCount = (FlaggedPostsCount) result;
            int flagged_count = flaggedPostsCount.getCount();
            YeiSessionData.setAdminFlaggedCount(flagged_count);
            broadcastResponse(result);
        }
        else broadcastResponse(response);
    }
}
