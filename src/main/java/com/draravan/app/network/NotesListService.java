/*
 * Starts note requests for an item and reports each outcome to the app as a local broadcast. Each
 * call first creates the broadcast intent, then a NotesListWsImpl with this service as listener,
 * whose request id tells onServiceCompleted which case it is handling.
 */
package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.NotesListWsImpl;
import com.draravan.app.utils.AppConstants;

public class NotesListService extends BaseYeiService implements WebServiceResultListener {

    /**
     * Shared by both calls, so each completion is broadcast on the intent the most recent call
     * stored, with action get_noteslist or Create_Note.
     */
    private Intent broadcastIntent;

    public NotesListService(Context context) {
        super(context);
    }

    public void getNotesList(String itemid) {

        broadcastIntent = new Intent("get_noteslist");

        NotesListWsImpl mNotesListWsImpl = new NotesListWsImpl(
                AppConstants.GET_NOTELIST, this);
        mNotesListWsImpl.getList(itemid);
    }

    public void sendNote(String itemid, String message) {

        broadcastIntent = new Intent("Create_Note");

        NotesListWsImpl mNotesListWsImpl = new NotesListWsImpl(
                AppConstants.ADD_NOTES, this);
        mNotesListWsImpl.sendNote(itemid, message);
    }

    /**
     * Only GET_NOTELIST stores its raw response in the session; ADD_NOTES just reports success. A non-null
     * error must be a VolleyError, or the cast fails.
     */
    @Override
    public void onServiceCompleted(Object response, Object error, int reqId) {
        if (error == null) {

            broadcastIntent.putExtra("SUCCESS", true);
            if (reqId == AppConstants.GET_NOTELIST) {
                YeiSessionData.notesListResponse = response.toString();
            }

        } else {
            broadcastIntent.putExtra("SUCCESS", false);
            broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
        }
        // The broadcast goes out whether or not the request succeeded, so receivers of either
        // action must check SUCCESS.
        LocalBroadcastManager.getInstance(context).
                sendBroadcast(broadcastIntent);
    }
}
