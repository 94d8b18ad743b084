/*
 * Fetches the default tags, stores them in session data on success, and broadcasts the outcome as
 * a "GET_REDEMPTION_TAGS" intent with SUCCESS and, on failure, ERROR extras.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.GetAllRecognitionTags;
import com.draravan.app.utils.AppConstants;

import java.util.List;

public class RedemptionTagsService extends BaseYeiService implements WebServiceResultListener
{

	public RedemptionTagsService(Context context)
	{
		super(context);
	}

	private Intent	broadcastIntent;

	public void getAllDefaultTags()
	{
		// onServiceCompleted fills and sends this intent, so this call must come before the
		// response arrives.
		broadcastIntent = new Intent("GET_REDEMPTION_TAGS");
		GetAllRecognitionTags redemptionOptionsWS = new GetAllRecognitionTags(AppConstants.GET_ALL_TAGS_REQ, this);
		redemptionOptionsWS.getAllTags();
	}

	@Override
	public void onServiceCompleted(Object serviceResponse, Object errorResponse, int requestId)
	{
		if (errorResponse == null)
		{
			// Only the success path replaces the stored tags, so a failed request leaves earlier
			// tags in place.
			YeiSessionData.setDefaultTags((List) serviceResponse);
			broadcastIntent.putExtra("SUCCESS", true);
		}
		else
		{
			broadcastIntent.putExtra("SUCCESS", false);
			broadcastIntent.putExtra("ERROR", ((VolleyError) errorResponse).getMessage());
		}
		// The broadcast is sent for both outcomes, so receivers should check SUCCESS before
		// reading ERROR.
		LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
	}

}
