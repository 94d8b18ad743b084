/*
 * Requests survey lists, survey details and survey answers, and broadcasts each result locally.
 * Each request method creates the broadcast Intent with its action before starting the call, and
 * onServiceCompleted later fills that same Intent. On success it casts the response by request id,
 * stores any lists or details in YeiSessionData, and marks SUCCESS. On error every request follows
 * one path: the server's message, or a default network-error string, is sent as ERROR.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.draravan.app.R;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.datamodels.SurveysListV2;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.SurveyWsImplV2;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.Utils;

import java.util.HashMap;
import java.util.List;

public	class SurveyServiceV2 extends BaseYeiService implements
WebServiceResultListener {
		/**
		 * Shared by every request. A call made before an earlier response arrives replaces the
		 * Intent, so that response is broadcast under the newer action.
		 */
		private Intent broadcastIntent;
		public SurveyServiceV2(Context context) {
			super(context);
		}
		
		/**
		 * The Intent is created here, before the call, because onServiceCompleted only adds extras
		 * to it.
		 */
		public void getAllLiveSurvyes(int pageNumber, String lastPage){
			broadcastIntent = new Intent("GET_ALL_LIVE_SURVEYS");
			SurveyWsImplV2 surveyWsImplV2 = new SurveyWsImplV2(AppConstants.GET_ALL_LIVE_SURVEYS_REQ_ID, this);
			surveyWsImplV2.getAllLiveSurvyes(pageNumber,lastPage);
		}
		
		public void getAllCompletedSurvyes(int pageNumber, String lastPage){
			broadcastIntent = new Intent("GET_ALL_COMPLETED_SURVEYS");
			SurveyWsImplV2 surveyWsImplV2 = new SurveyWsImplV2(AppConstants.GET_ALL_COMPLETED_SURVEYS_REQ_ID, this);
			surveyWsImplV2.getAllCompletedSurvyes(pageNumber, lastPage);
		}
		
		public void postCustomAnswerSurvey(String surveyID, String questionID, String resultVal, boolean withOthertext){
			broadcastIntent = new Intent("POST_CUSTOM_ANSWER_SURVEY");
			SurveyWsImplV2 surveyWsImplV2 = new SurveyWsImplV2(AppConstants.POST_CUSTOM_ANSWER_SURVEY_REQ_ID, this);
			surveyWsImplV2.postCustomAnswerSurvey(surveyID, questionID, resultVal,withOthertext);
		}
		
		public void postCompanyPulseAnswerSurvey(String surveyID, HashMap<String, String> yesNoMap,String result){
			broadcastIntent = new Intent("POST_COMPANY_PULSE_ANSWER_SURVEY");
			SurveyWsImplV2 surveyWsImplV2 = new SurveyWsImplV2(AppConstants.POST_COMPANY_PULSE_ANSWER_SURVEY_REQ_ID, this);
			surveyWsImplV2.postCompanyPulseAnswerSurvey(surveyID, yesNoMap, result);
		}
		
		public void getSingleSurvey(String survey_ID){
			broadcastIntent = new Intent("GET_SINGLE_SURVEY_DETAILS");
			SurveyWsImplV2 surveyWsImplV2 = new SurveyWsImplV2(AppConstants.GET_SINGLE_SURVEY_DETAILS_REQ_ID, this);
			surveyWsImplV2.getSingleSurveyDetails(survey_ID);
		}

	
		
		@Override
		public void onServiceCompleted(Object response, Object error, int reqId) {
			// The error path does not check reqId, so any failed request is reported the same way
			// on whatever Intent is current.
			if (error != null) {
				
				String netError = Utils.getStringResource(R.string.net_error);

				// On failure the response, when present, is taken as the server's error text.
				// Without it, the generic net_error resource is used.
				String errorMsg = (String)response;
				if(errorMsg!=null){
					sendError(errorMsg);
				}else{
					sendError(netError);
				}
			}else {
				
				if (reqId == AppConstants.GET_ALL_LIVE_SURVEYS_REQ_ID) {
							
							 broadcastIntent.putExtra("SUCCESS", true);
							 SurveysListV2 surveysListV2 = (SurveysListV2) response;
							 List<SurveyV2> list = surveysListV2.getSurveys();
							
						  YeiSessionData.setLiveSurveyV2List(list);
						  // The indicator is read back from the session after the list is stored.
						  // A non-empty live list turns it on, and an empty list turns it off.
						  if(YeiSessionData.getLiveSurveyV2List().size()>0){
							  YeiSessionData.setShowIndicator(true);
						  }else{
							  YeiSessionData.setShowIndicator(false);
						  } 
							
				} else if (reqId == AppConstants.GET_ALL_COMPLETED_SURVEYS_REQ_ID) {
					
					broadcastIntent.putExtra("SUCCESS", true);
					SurveysListV2 surveysListV2 = (SurveysListV2) response;
					List<SurveyV2> list = surveysListV2.getSurveys();
					YeiSessionData.setCompletedSurveyV2List(list);
					
				}else if (reqId == AppConstants.POST_CUSTOM_ANSWER_SURVEY_REQ_ID) {
					
					 // Posting an answer yields only a SUCCESS flag. The response body is not
					 // read.
					 broadcastIntent.putExtra("SUCCESS", true);
				}
				else if (reqId == AppConstants.POST_COMPANY_PULSE_ANSWER_SURVEY_REQ_ID) {
					
					 broadcastIntent.putExtra("SUCCESS", true);
				}
				else if (reqId == AppConstants.GET_SINGLE_SURVEY_DETAILS_REQ_ID) {
					// The detail is kept in the session rather than in the Intent, so receivers
					// read it from YeiSessionData.
					SurveyV2 surveysDataModel = (SurveyV2) response;
					 YeiSessionData.setSurveyV2Result(surveysDataModel);
					 broadcastIntent.putExtra("SUCCESS", true);
				}
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
		}
		
		/**
		 * Marks the current Intent as failed with the given text and sends it at once, separately
		 * from the success send.
		 */
		private void sendError(String response){
			 broadcastIntent.putExtra("SUCCESS", false);
			 broadcastIntent.putExtra("ERROR", response);
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);	
		}
	}
