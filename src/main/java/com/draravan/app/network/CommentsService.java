package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.network.webservices.CreateCommentWsImpl;
import com.draravan.app.network.webservices.DeleteCommentWsImpl;
import com.draravan.app.network.webservices.RetrieveSinglePostWsImpl;
import com.draravan.app.network.webservices.UpdateCommentWsImpl;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.SerializeDeserialize;

/**
 * Service class for post comment related web services
 */
public class CommentsService extends BaseYeiService implements WebServiceResultListener {

    //Intent broadcast with the service result
    private Intent broadcastIntent;
    private ActivityFeedsData updatedPost;
    private boolean waitForSinglePost;
    private String postId;
    private YeiDataSource yeiDataSource;


    public CommentsService(Context context) {
        super(context);
        yeiDataSource = new YeiDataSource(context);

    }


    //Add a comment to a Post
    public void addCommentToPost(String hexPostId, String commentText) {
        broadcastIntent = new Intent("Create_Comment");
        CreateCommentWsImpl createComment = new CreateCommentWsImpl(AppConstants.CREATE_COMMENT, this);
        createComment.createComment(hexPostId, commentText);
    }

    //Update a comment of a Post
    public void updateCommentFromPost(String hexPostId, String commentId, String commentText) {
        // postId must be set for update and delete, because their callbacks reload that post.
        // addCommentToPost leaves it unchanged, since its reply is the post itself.
        this.postId = hexPostId;
        broadcastIntent = new Intent("Update_Comment");
        UpdateCommentWsImpl updateCommentWs = new UpdateCommentWsImpl(AppConstants.EDIT_COMMENT, this);
        updateCommentWs.updateComment(hexPostId, commentId, commentText);
    }

    //Delete Comment from a Post
    public void deleteCommentFromPost(String hexPostId, String commentId) {
        this.postId = hexPostId;
        broadcastIntent = new Intent("Delete_Comment");
        DeleteCommentWsImpl deleteCommentWs = new DeleteCommentWsImpl(AppConstants.DELETE_COMMENT, this);
        deleteCommentWs.deleteComment(hexPostId, commentId);
    }

    private void retrievePostByPostId(String HexPostId) {
        // The reload answers with GET_SINGLE_POST through this listener. broadcastIntent is not replaced,
        // so the result goes out under the delete or update action.
        RetrieveSinglePostWsImpl retrieveSinglePostWs = new RetrieveSinglePostWsImpl(AppConstants.GET_SINGLE_POST, this);
        retrieveSinglePostWs.retrieveDetailsForPostV2(HexPostId);
    }

    /**
     * This method invoke when response received from web service call
     *
     * @param response (response from api call)
     * @param error    (error response from api call)
     * @param status   (request type)
     */
    @Override
    public void onServiceCompleted(Object response, Object error, int status) {
        if (error == null) {
            broadcastIntent.putExtra("SUCCESS", true);
            // GET_SINGLE_POST is the single post reload
            if (status == AppConstants.CREATE_COMMENT) {
                // A created comment's reply is cast to the whole post, so no reload is needed.
                updatedPost = (ActivityFeedsData) response;
            } else if (status == AppConstants.DELETE_COMMENT) {
                Log.e("comment deleted","comment deleted");
                // Delete and update hold the broadcast until the reload (GET_SINGLE_POST) answers. The extras
                // put now are replaced then, because putExtra overwrites the same keys on the
                // shared intent.
                waitForSinglePost = true;
                retrievePostByPostId(postId);
            } else if (status == AppConstants.EDIT_COMMENT) {
                Log.e("comment updated","comment updated");
                waitForSinglePost = true;
                retrievePostByPostId(postId);
            } else if (status == AppConstants.GET_SINGLE_POST) {
                waitForSinglePost = false;
                updatedPost = (ActivityFeedsData) response;
            }
            broadcastIntent.putExtra("UPDATED_POST", updatedPost);
        } else {
            // Any failure, including a failed reload, clears the wait so the error is always
            // broadcast.
            waitForSinglePost = false;
            broadcastIntent.putExtra("SUCCESS", false);
            broadcastIntent.putExtra("ERROR", ((VolleyError) error).getMessage());
        }
        if (waitForSinglePost == false) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
    }

    private void replaceUpdatedPost(ActivityFeedsData feed) {
        Log.e("TAG","replaceUpdatedPost");
        yeiDataSource.updateFeedInDb(feed.getId(), SerializeDeserialize.serializeObject(feed));
    }
}
