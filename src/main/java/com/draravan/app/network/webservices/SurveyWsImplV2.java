/*
 * Sends survey requests through the inherited Volley queue: two paged list fetches, a fetch of one
 * survey, and two answer submissions that both POST to the same answers endpoint with different
 * body shapes. Each method fills a path template, cancels any earlier request carrying its own
 * tag, and queues a JsonObjectRequest whose headers come from setHeaders. Successful replies go to
 * parseResponse and failures go to broadcastError. parseResponse picks the Gson model from the
 * request id given to the constructor, so an instance should only make the kind of call that
 * matches its id.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.datamodels.SurveysListV2;
import com.draravan.app.network.WebServiceResultListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyWsImplV2 extends BaseWsImpl {

    /**
     * Volley tags, one per kind of call. Each method cancels requests with its own tag before
     * queueing, so only the newest request of that kind delivers a result. Tags of different kinds
     * never cancel each other.
     */
    private static final String GET_ALL_LIVE_SURVEYS_TAG = "GET_ALL_LIVE_SURVEYS_TAG";
    private static final String GET_ALL_COMPLETED_SURVEYS_TAG = "GET_ALL_COMPLETED_SURVEYS_TAG";
    private static final String GET_SINGLE_SURVEY_TAG = "GET_SINGLE_SURVEY_TAG";
    private static final String POST_CUSTOM_ANSWER_SURVEY_TAG = "POST_CUSTOM_ANSWER_SURVEY_TAG";
    private static final String POST_COMPANY_PULSE_ANSWER_SURVEY_TAG = "POST_COMPANY_PULSE_ANSWER_SURVEY_TAG";


    /**
     * Copy of the id that is also passed to the base class, kept so parseResponse can choose the
     * model type.
     */
    private int requestId;

    public SurveyWsImplV2(int requestId, WebServiceResultListener listener) {
        super(requestId, listener);
        this.requestId = requestId;
    }


    /**
     * Fetches one page of surveys for a status string. The template is resolved by
     * WsUrlConstants.getUrl before the placeholders are replaced. For example, status "live" and
     * page 2 end in /surveys?status=live&page=2, with the status inserted without encoding.
     */
    public void getAllLiveSurvyes(int page, String surveyType) {
        String url = WsUrlConstants.getUrl("/surveys?status=[status]&page=[page]");
        url = url.replace("[status]", surveyType);
        url = url.replace("[page]", page + "");
        Log.e("service url", "service url==>" + url);
        // Drops any live-list request still pending, so an older page cannot arrive after a newer
        // one.
        queue.cancelAll(GET_ALL_LIVE_SURVEYS_TAG);

        JsonObjectRequest liveSurveysReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The JSONObject is handed on as is. parseResponse turns it back into text before
                // Gson reads it.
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
                // Headers are built fresh for every attempt by the base class's setHeaders.
                return setHeaders();
            }

        };

        // Initial timeout of 50000 ms, with Volley's default retry count and backoff multiplier.
        liveSurveysReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        liveSurveysReq.setTag(GET_ALL_LIVE_SURVEYS_TAG);
        queue.add(liveSurveysReq);

    }

    /**
     * Uses the same template as getAllLiveSurvyes and differs only in the status passed in, its
     * tag and the request id parseResponse expects. Because the tags differ, a live fetch and a
     * completed fetch can run at the same time.
     */
    public void getAllCompletedSurvyes(int page, String surveyType) {

        String url = WsUrlConstants.getUrl("/surveys?status=[status]&page=[page]");
        url = url.replace("[status]", surveyType);
        url = url.replace("[page]", page + "");


        Log.e("service url", "service url==>" + url);
        queue.cancelAll(GET_ALL_COMPLETED_SURVEYS_TAG);

        JsonObjectRequest completedSurveysReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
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

        completedSurveysReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        completedSurveysReq.setTag(GET_ALL_COMPLETED_SURVEYS_TAG);
        queue.add(completedSurveysReq);

    }


    /**
     * Posts one answer for one question. withOtherText chooses the key: true stores the answer
     * under other_text and false stores it under text. For example, question "q1" with answer
     * "Yes" and false gives {"answers":[{"question_id":"q1","text":"Yes"}]}.
     */
    public void postCustomAnswerSurvey(String surveyID, String questionID, String answer, boolean withOtherText) {


        String url = WsUrlConstants.getUrl("/surveys/[survey_id]/answers").replace("[survey_id]", surveyID);
        Log.e("service url", "service url==>" + url);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject answerObject = new JSONObject();

            answerObject.put("question_id", questionID);

            if(withOtherText){
                answerObject.put("other_text", answer);
            }else{
                answerObject.put("text", answer);
            }


            jsonArray.put(answerObject);
            jsonObject.put("answers", jsonArray);
            Log.e("jsonobject", "<>" + jsonObject.toString());
        } catch (Exception e) {
            // If building the body throws, the error is only logged and the request is still sent
            // with whatever jsonObject already holds.
            Log.d("TAG", e);
        }


        // Only the newest custom-answer post stays queued. An earlier one still pending is
        // dropped.
        queue.cancelAll(POST_CUSTOM_ANSWER_SURVEY_TAG);

        JsonObjectRequest customAnswerReq = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", "<>" + response.toString());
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

        customAnswerReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        customAnswerReq.setTag(POST_CUSTOM_ANSWER_SURVEY_TAG);
        queue.add(customAnswerReq);
    }

    /**
     * Posts answers to several questions in one request. Each map entry becomes one {question_id,
     * text} object in answers, in HashMap iteration order, which is unspecified. An empty map
     * sends an empty answers array. The comment key is written only when optComment is non-null,
     * so a null comment leaves the key out.
     */
    public void postCompanyPulseAnswerSurvey(String surveyID, HashMap<String, String> questionsAnswersMap, String optComment) {
        String url = WsUrlConstants.getUrl("/surveys/[survey_id]/answers").replace("[survey_id]", surveyID);
        Log.e("service url", "service url==>" + url);
        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray jsonArray = new JSONArray();

            for(String key : questionsAnswersMap.keySet()){

                JSONObject answerObject = new JSONObject();

                answerObject.put("question_id", key);

                answerObject.put("text", questionsAnswersMap.get(key));

                jsonArray.put(answerObject);
            }
            jsonObject.put("answers", jsonArray);

            if(optComment != null) {
                jsonObject.put("comment", optComment);
            }

            Log.d("jsonobject", jsonObject.toString());

        }catch (Exception e) {
            // A failure here is only logged, and the request below still goes out with the body
            // built so far.
            Log.d("TAG", e);
        }

        // Only the newest pulse-answer post stays queued. It does not cancel custom-answer posts,
        // even though both use the same endpoint.
        queue.cancelAll(POST_COMPANY_PULSE_ANSWER_SURVEY_TAG);

        JsonObjectRequest pulseAnswerReq = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", "<>" + response.toString());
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

        pulseAnswerReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        pulseAnswerReq.setTag(POST_COMPANY_PULSE_ANSWER_SURVEY_TAG);
        queue.add(pulseAnswerReq);
    }

    /**
     * Fetches one survey by id, which replaces [survey_id] without encoding.
     */
    public void getSingleSurveyDetails(String surveyID) {

        String url = WsUrlConstants.getUrl("/surveys/[survey_id]").replace("[survey_id]",surveyID);
        Log.e("service url", "service url==>" + url);
        queue.cancelAll(GET_SINGLE_SURVEY_TAG);

        JsonObjectRequest singleSurveyReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",response.toString());
                // The reply reaches the listener only after parsing into SurveyV2, and only when
                // this instance holds the single-survey request id.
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

        singleSurveyReq.setRetryPolicy(new DefaultRetryPolicy(
                50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        singleSurveyReq.setTag(GET_SINGLE_SURVEY_TAG);
        queue.add(singleSurveyReq);
    }

    /**
     * Turns the reply back into JSON text, wraps its bytes in a JsonReader, and lets the inherited
     * Gson instance read it into the type chosen below.
     */
    @Override
    protected void parseResponse(Object response) {

        if (response != null) {
            JsonReader jsonReader = new JsonReader(new InputStreamReader(
                    new ByteArrayInputStream(response.toString()
                            .getBytes())));
            // The model type depends on the request id this instance was created with
            Type dataListType = null;
            // The two list requests read a SurveysListV2, and the other three read a SurveyV2. Any other id
            // leaves the type null.
            if (requestId == AppConstants.GET_ALL_LIVE_SURVEYS_REQ_ID) {
                dataListType = new TypeToken<SurveysListV2>() {
                }.getType();
            } else if (requestId == AppConstants.GET_ALL_COMPLETED_SURVEYS_REQ_ID) {
                dataListType = new TypeToken<SurveysListV2>() {
                }.getType();
            } else if (requestId == AppConstants.POST_CUSTOM_ANSWER_SURVEY_REQ_ID) {
                dataListType = new TypeToken<SurveyV2>() {
                }.getType();
            } else if (requestId == AppConstants.POST_COMPANY_PULSE_ANSWER_SURVEY_REQ_ID) {
                dataListType = new TypeToken<SurveyV2>() {
                }.getType();
            } else if (requestId == AppConstants.GET_SINGLE_SURVEY_DETAILS_REQ_ID) {
                dataListType = new TypeToken<SurveyV2>() {
                }.getType();
            }
            // The listener receives the parsed model, whose class depends only on requestId and
            // not on which method issued the call.
            broadcastResponse(gson.fromJson(jsonReader, dataListType));
        } else {
            // Reached only with a null response, which is passed on as null without parsing.
            broadcastResponse(response);
        }
    }
}
