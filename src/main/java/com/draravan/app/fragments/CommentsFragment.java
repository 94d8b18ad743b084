/*
 * Shows one feed post followed by its visible comments, and lets the user add, edit and delete
 * comments, with @-mention suggestions in both the add box and the edit dialog. onCreateView reads
 * the post from the arguments and builds the adapter list: the post first, then its unhidden
 * comments. Tapping a comment's more icon stores that comment in selectedCommentsDataModel,
 * highlights its row and shows a toolbar whose edit and delete actions act on it. Send, update and
 * delete are passed to the host's CommentsListener, which later calls updateView with the changed
 * post. Mention queries go to the host's UserSearchListener, whose results come back through
 * updateAutoCompleteTextViewAdapterItems. Each mention callback is routed to the edit dialog while
 * it is showing, and to the add-comment box otherwise.
 */
package com.draravan.app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draravan.app.R;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.draravan.app.adapters.CommentsAdapter;
import com.draravan.app.adapters.UserSelectionAdapter2;
import com.draravan.app.custom.CustomEditText;
import com.draravan.app.custom.mentions2.Mention;
import com.draravan.app.custom.mentions2.Mentions;
import com.draravan.app.custom.mentions2.QueryListener;
import com.draravan.app.custom.mentions2.SuggestionsListener;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.CommentsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.CommentsListener;
import com.draravan.app.interfaces.UserSearchListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.SerializeDeserialize;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;
import com.draravan.app.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment hosted by a CommentsHighFivesActivity, which it casts its context to when it swaps the
 * toolbar. It receives its own view clicks, IME key events from the adapter, and suggestion and
 * query callbacks from both Mentions instances.
 */
public class CommentsFragment extends BaseFeedsFragment implements View.OnClickListener, CustomEditText.KeyImeChange,SuggestionsListener,QueryListener {

    private FrameLayout flMain, flTopHeader;
    private RecyclerView rvComments, rvAddComment, rvEditComment;
    private TextView tvCommentCount, tvSendCommentIcon;
    private LinearLayout rlAddComment, parentCommentsLayout;
    private CommentsAdapter commentsAdapter;
    private Context context;
    private ActivityFeedsData activityFeedsData;
    private UserDataModel currentLoggedInUser,userDataModel;
    /**
     * Comment list of the current post, loaded from activityFeedsData and replaced in updateView;
     * highLightUnHighLightView reassigns it to the comments held by the adapter.
     */
    private ArrayList<CommentsDataModel> commentsDataModelArrayList;

    private View customToolBarView;
    private TextView tvEditCmntUserInitials, tvEditCmntUserName;
    private ImageView ivEditCmntUser;
    private EditText edtCommentMsg, etAddComment, etEditComment;
    /**
     * isShowKeyBoard asks for the keyboard on the add box when the screen opens;
     * isFromFlaggedPosts keeps the add box hidden throughout.
     */
    private boolean isShowKeyBoard,isFromFlaggedPosts;
    private String postId;
    private CommentsListener commentsListener;
    /**
     * Handler bound to the looper of the thread that creates the fragment; used for the 100 ms
     * delayed visibility changes of the add box.
     */
    private Handler handler = new Handler();
    private boolean  isMentionStart;

    private UserSearchListener userSearchListener;
    private UserSelectionAdapter2 userSelectionAdapter;
    /**
     * Backing list shared by each suggestion adapter built here; it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<UserDataModel> userDataList = new ArrayList<>();
    /**
     * Users that isUserPresent checks, so anyone listed here is left out of the suggestions.
     */
    private ArrayList<UserDataModel> selectedUsersList = new ArrayList<>();
    private ProgressBar mentionUsersPB, pbEditComment;
    /**
     * mentions serves the add-comment box; editCommentMentions is rebuilt for each edit dialog.
     */
    private Mentions mentions, editCommentMentions;
    /**
     * Comment the toolbar actions work on. It is set in getParentCommentLayout and cleared after
     * send, delete, back and updateView, so delete and update must run before it is cleared.
     */
    private CommentsDataModel selectedCommentsDataModel;
    /**
     * Whether this dialog is showing decides if mention clicks, queries and results target the
     * dialog or the add box.
     */
    private Dialog editCommentDialog;

    /**
     * The keys used here must match the ones read in onCreateView. The keyboard flag is stored as
     * a boxed Boolean through putSerializable, which getBoolean still reads back.
     */
    public static CommentsFragment newInstance(ActivityFeedsData activityFeedsData, boolean isShowKeyBoard, boolean isFromFlaggedPosts) {
        CommentsFragment commentsFragment = new CommentsFragment();
        Bundle bundleCommentsData = new Bundle();
        bundleCommentsData.putSerializable("ACTIVITY_FEED", activityFeedsData);
        bundleCommentsData.putSerializable("IS_SHOW_KEY_BOARD", isShowKeyBoard);
        bundleCommentsData.putBoolean("from flagged posts", isFromFlaggedPosts);
        commentsFragment.setArguments(bundleCommentsData);
        return commentsFragment;
    }

    /**
     * The host context must implement both CommentsListener and UserSearchListener, or the casts
     * throw ClassCastException. The null checks keep existing listeners, and onDetach clears them
     * so the next attach casts again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (commentsListener == null) {
            commentsListener = (CommentsListener) context;
        }
        if(userSearchListener == null) {
            userSearchListener = (UserSearchListener) context;
        }
    }

    /**
     * Caches the activity as context for toasts, theming and the toolbar casts in later methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * Order matters: the views must exist (initializeControls) before they are coloured, and
     * setCommentsData needs both the views and the flags read from the arguments. The post must be
     * present in the arguments, because getId is called on it directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View commentView = inflater.inflate(R.layout.fragment_comments_layout, container, false);
        userDataModel = YeiSessionData.getUserData();
        Bundle bundle = getArguments();
        activityFeedsData = (ActivityFeedsData) bundle.getSerializable("ACTIVITY_FEED");
        Utils.setRecognitionFeedRenderingData(context, activityFeedsData, this);
        postId = activityFeedsData.getId();
        isFromFlaggedPosts = bundle.getBoolean("from flagged posts");
        isShowKeyBoard = bundle.getBoolean("IS_SHOW_KEY_BOARD");
        initializeControls(commentView);
        setColorsToViews(commentView);
        setCommentsData();
        return commentView;
    }

    /**
     * Relies on initializeControls having already set flTopHeader, etAddComment and
     * tvSendCommentIcon.
     */
    private void setColorsToViews(View commentView) {
        commentView.setBackgroundColor(Theming.getColor("screen_bg"));
        flTopHeader.setBackgroundColor(Theming.getColor("post_selected"));
        etAddComment.setTextColor(Theming.getColor("message_text"));
        etAddComment.setHintTextColor(Theming.getColor("edit_view_text_hint"));
        tvSendCommentIcon.setTextColor(Theming.getColor("icon_active"));
    }

    /**
     * Initialize all the views and add click listeners
     */
    private void initializeControls(View commentView) {
        flTopHeader = (FrameLayout) commentView.findViewById(R.id.fl_comments);
        tvCommentCount = (TextView) commentView.findViewById(R.id.tv_comments_count);
        rvComments = (RecyclerView) commentView.findViewById(R.id.rv_commented_users);
        tvSendCommentIcon = (TextView) commentView.findViewById(R.id.tvCommentIcon);
        rlAddComment = (LinearLayout) commentView.findViewById(R.id.rlAddComment);
        RelativeLayout rlMain = (RelativeLayout) commentView.findViewById(R.id.rl_main);
        flMain = (FrameLayout) commentView.findViewById(R.id.fl_main);
        // pgrBar is not declared in this class; it is the progress bar handed to every
        // CommentsListener call.
        pgrBar = (ProgressBar) commentView.findViewById(R.id.pgr_bar);
        pgrBar.setVisibility(View.GONE);
        etAddComment = (EditText) commentView.findViewById(R.id.etAddComment);
        rvAddComment = (RecyclerView) commentView.findViewById(R.id.rv_add_comment);


        tvSendCommentIcon.setOnClickListener(this);
        rvComments.setOnClickListener(this);
        rlMain.setOnClickListener(this);
        flMain.setOnClickListener(this);
        // Needs etAddComment to be found first, because the Mentions builder attaches to it.
        initMentions();

        // Each touch on the list hides the keyboard and checks again whether the add box may show.
        // Returning false lets the RecyclerView still handle scrolling and item clicks.
        rvComments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyBoard(v);
                showCommentEditText();
                return false;
            }
        });
        mentionUsersPB = (ProgressBar)commentView.findViewById(R.id.pb_mention_users);
    }

    /**
     * The fragment registers itself as both listeners, so add-box queries arrive in
     * onQueryReceived and display changes arrive in displaySuggestions.
     */
    private void initMentions() {
        mentions = new Mentions.Builder(getActivity(),etAddComment)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }
    /**
     * Stores the dialog's views in fields so the shared mention callbacks can reach them. It runs
     * each time a dialog is built, replacing the previous references.
     */
    private void initEditCommentMentions(EditText etEditComment,RecyclerView rvEditComment,ProgressBar pbEditComment) {
        editCommentMentions = new Mentions.Builder(getActivity(),etEditComment)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
        this.rvEditComment = rvEditComment;
        this.pbEditComment = pbEditComment;
        this.etEditComment = etEditComment;
    }

    /**
     * This will check whether user in private recipients
     */
    private void showCommentEditText() {
        // setRecipients is called before getRecipientsIds so the id list is filled. For example,
        // on a private post where the user is neither sender nor recipient the box is hidden; on
        // any non-private post it is shown.
        String userId = userDataModel.getId();
        activityFeedsData.setRecipients();
        if (activityFeedsData.getPrivacy().equals("private") && !activityFeedsData.getSenderData().getId().equals(userId) && !activityFeedsData.getRecipientsIds().contains(userId)) {
            rlAddComment.setVisibility(View.GONE);
        } else {
            showAddCommentView();
        }
    }

    /**
     * this will set the comments data to the respective user
     */
    private void setCommentsData() {
        // The first load passes false to getList, which clears the editable flag on every comment;
        // later rebuilds pass true and leave the flags alone. If the post has no comment list, no
        // adapter is set.
        currentLoggedInUser = YeiSessionData.getUserData();
        if (activityFeedsData != null) {
            setListener(this);
            commentsDataModelArrayList = activityFeedsData.getComments();


            if (commentsDataModelArrayList != null) {
                for (CommentsDataModel commentsDataModel : commentsDataModelArrayList) {
                    // Every loaded comment is forced to API_VERSION3, and its parsed message is
                    // seeded from the raw message.
                    commentsDataModel.setApiVersionNumber(AppConstants.API_VERSION3);
                    commentsDataModel.setParsed_message(commentsDataModel.getMessage());
                }
                setCommentCount();
                tvCommentCount.setTextColor(Theming.getColor("message_text"));
                commentsAdapter = new CommentsAdapter(getActivity(), getList(activityFeedsData,false), isFromFlaggedPosts);
                commentsAdapter.setListener(this);
                commentsAdapter.setKeyImeListener(this);
                RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
                rvComments.setLayoutManager(mLayoutManager);
                rvComments.setAdapter(commentsAdapter);
            }

            if (!isFromFlaggedPosts) {
                showCommentEditText();
            } else {
                rlAddComment.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Showing add comment view
     */
    private void showAddCommentView() {
        // Visibility changes after a 100 ms delay, and the flagged-post flag is checked again when
        // the runnable runs. The keyboard request happens at once, without waiting for the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFromFlaggedPosts) {
                    rlAddComment.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
        if (isShowKeyBoard) {
            etAddComment.requestFocus();
            showKeyBoard(etAddComment);
        }
    }

    /**
     * This method will calculate the comments count
     */
    private void setCommentCount() {
        // Counts only unhidden comments. The plural label is used above one, so 0 and 1 both use
        // the singular string: 3 gives "3 " plus cf_comments, and 0 gives "0 " plus cf_comment.
        // The post's has-comments flag is only ever set to true here.
        int unHidedCommentsCount = Utils.getUnhidedCommentsListCount(commentsDataModelArrayList);
        if (unHidedCommentsCount > 0) {
            activityFeedsData.setHasCommentsCount(true);
        }
        if (unHidedCommentsCount > 1) {
            tvCommentCount.setText(unHidedCommentsCount + " " + getStringResource(R.string.cf_comments));
        } else {
            tvCommentCount.setText(unHidedCommentsCount + " " + getStringResource(R.string.cf_comment));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Profile links read the user id from getTag() for some views and
        // from getTag(id) for others, depending on how the tag was set.
        switch (v.getId()) {

            // views with ids assigned in code
            case 1:
                redirectToUserProfile((String) v.getTag());
                break;

            case 2:
                redirectToUserProfile((String) v.getTag());
                break;

            case R.id.i_feed_recipient:
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;

            case R.id.i_feed_sender:
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;

            case R.id.i_cmt_user:
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;

            // The null check keeps a second toolbar from opening while one is already shown.
            // getParentCommentLayout must run first, because highlighting reads the comment it
            // stores.
            case R.id.tv_feed_more_icon:
            if (customToolBarView == null) {
                getParentCommentLayout(v);
                hideEditCommentView();
                highLightUnHighLightView(true);
                showCustomActionBar();
            }
            break;

            case R.id.tv_cmt_user_name:
                redirectToUserProfile((String) v.getTag());
                break;

            case R.id.edt_cmt_desc:
                rlAddComment.setVisibility(View.GONE);
                break;

            case R.id.tv_cancel:
                showCommentEditText();
                super.hideKeyBoard(flMain);
                hideEditCommentView();
                break;

            // The send view's tag carries the edited text, which is passed on as the new message.
            case R.id.tv_send:
                showCommentEditText();
                super.hideKeyBoard(flMain);
                updateComment(v.getTag().toString());
                break;

            case R.id.back_icon:
                hideCustomActionBar();
                selectedCommentsDataModel = null;
                break;

            // The toolbar is hidden first, which clears the highlight, but the selected comment is
            // kept because the dialog's send button needs its id.
            case R.id.tv_edit_cmnt_icon:
                rlAddComment.setVisibility(View.GONE);
                hideCustomActionBar();
                showEditCommentView();
                break;

            // The comment is deleted before the selection is cleared, because deleteComment reads
            // its id.
            case R.id.tv_delete_cmnt_icon:
                hideCustomActionBar();
                deleteComment();
                selectedCommentsDataModel = null;
                break;

            case R.id.fl_main:
            case R.id.rl_main:
                super.hideKeyBoard(flMain);
                showCommentEditText();
                break;

            case R.id.rv_commented_users:
                super.hideKeyBoard(rvComments);
                break;

            case R.id.tvCommentIcon:
                sendComment();
                break;
            case R.id.fl_sel_usr:
                // The tag holds the chosen user. The mention text is "@" plus the name, e.g. "@Ann
                // Lee", stored with the user's id. The mention goes to the dialog's input while
                // the dialog is showing and to the add box otherwise, and the suggestion list is
                // then cleared.
                UserDataModel selectedCoworker = (UserDataModel) v.getTag();
                if(editCommentDialog != null && editCommentDialog.isShowing()){
                    if (selectedCoworker != null) {
                        Mention mention = new Mention();
                        mention.setMention("@"+selectedCoworker.getName(), selectedCoworker.getId());
                        editCommentMentions.insertMention(mention);
                    }
                }else {
                    if (selectedCoworker != null) {
                        Mention mention = new Mention();
                        mention.setMention("@"+selectedCoworker.getName(), selectedCoworker.getId());
                        mentions.insertMention(mention);
                    }
                }
                resetSuggestionList();
                break;
            default:
                super.hideKeyBoard(flMain);
                break;
        }
    }

    /**
     * this will send the comment through the comments listener
     */
    private void sendComment() {
        // Only the trimmed text is checked for emptiness, so whitespace alone shows the
        // blank-message toast. What is sent is the text from mentions.updateMentions(), not
        // commentMsg.
        String commentMsg = etAddComment.getText().toString().trim();
        if (commentMsg.length() > 0) {
            commentsListener.sendComment(pgrBar, postId,mentions.updateMentions());
            etAddComment.setText("");
            super.hideKeyBoard(etAddComment);
            hideCustomActionBar();
            selectedCommentsDataModel = null;
        } else {
            Toast.makeText(context, getStringResource(R.string.message_cant_blank), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * this will update the comment
     */
    private void updateComment(String commentMsg) {
        // A null or whitespace-only message shows the blank-message toast instead of calling the
        // listener.
        if (commentMsg != null && commentMsg.trim().length() > 0) {
            commentsListener.updateComment(pgrBar, postId, selectedCommentsDataModel.getId(), commentMsg);
            super.hideKeyBoard(edtCommentMsg);
        } else {
            Toast.makeText(context, getStringResource(R.string.message_cant_blank), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * this will delete the comment
     */
    private void deleteComment() {
        commentsListener.deleteComment(pgrBar, postId, selectedCommentsDataModel.getId());
    }

    private void resetMentionComment(){
        etAddComment.setText("");
    }
    /**
     * this will update post to db
     */
    private void replaceUpdatedPost(ActivityFeedsData updatedPost) {
        yeiDataSource.updateFeedInDb(updatedPost.getId(), SerializeDeserialize.serializeObject(updatedPost));
    }

    /**
     * After the comments of the post change, this method will update the view
     */
    public ActivityFeedsData updateView(ActivityFeedsData updatedPost, String action) {
        activityFeedsData.setComments(updatedPost.getComments());
        resetMentionComment();
        if (commentsDataModelArrayList != null) {
            commentsDataModelArrayList.removeAll(commentsDataModelArrayList);
        }
        commentsDataModelArrayList = updatedPost.getComments();
        setCommentCount();
        activityFeedsData = Utils.setAllFeedData(activityFeedsData);
        activityFeedsData.setConvertedDate(Utility.getDateDifference(new Date(activityFeedsData.getCreatedDate().getTime())));
        activityFeedsData.isPointsShow =activityFeedsData.getSenderData().getId().
                equalsIgnoreCase(userDataModel.getId()) || activityFeedsData.getRecipientsIds().contains(userDataModel.getId());
        replaceUpdatedPost(activityFeedsData);
        Utils.setRecognitionFeedRenderingData(context, activityFeedsData, this);
        commentsAdapter.setList(getList(activityFeedsData,true));
        commentsAdapter.notifyDataSetChanged();
        if (action.equals("Create_Comment")) {
            // The post is always row 0, so the count is at least 1 and the last index is never
            // negative.
            rvComments.smoothScrollToPosition(commentsAdapter.getItemCount() - 1);
        }
        selectedCommentsDataModel = null;
        return activityFeedsData;
    }

    /**
     * Loading / Showing Custom Action bar When user clicks the more icon of a comment
     */
    private void showCustomActionBar() {
        // inflater is not declared in this class. The view is set on the activity first and then
        // added to its toolbar; its three icons route back to onClick.
        customToolBarView = inflater.inflate(R.layout.comments_more_custom_action_bar_layout, null, false);
        customToolBarView.setBackgroundColor(Theming.getColor("action_bar_inactive"));
        ((CommentsHighFivesActivity) context).setCustomView(customToolBarView);
        TextView backIcon = (TextView) customToolBarView.findViewById(R.id.back_icon);
        TextView editIcon = (TextView) customToolBarView.findViewById(R.id.tv_edit_cmnt_icon);
        TextView deleteIcon = (TextView) customToolBarView.findViewById(R.id.tv_delete_cmnt_icon);

        TextView[] applyTextColors = {backIcon, editIcon, deleteIcon};
        Utils.applyColorToTextViewsArray(applyTextColors, Theming.getColor("action_bar_text"));

        editIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        ((CommentsHighFivesActivity) context).addCustomViewToToolBar(customToolBarView);
    }

    /**
     * Unloading / Hiding Custom Action bar When user
     * Click on Back icon or Edit or Delete the comments
     */
    public void hideCustomActionBar() {
        // Clears the highlight, then removes the view and passes null to setCustomView. Nulling
        // customToolBarView also re-enables the more-icon case in onClick.
        highLightUnHighLightView(false);
        ((CommentsHighFivesActivity) context).removeCustomView(customToolBarView);
        customToolBarView = null;
        ((CommentsHighFivesActivity) context).setCustomView(customToolBarView);
    }

    /**
     * This method finds out the selected row parent's layout
     */
    private void getParentCommentLayout(View view) {
        // The more icon's tag must be the row's CommentsDataModel, and its grandparent must be the
        // row's LinearLayout, or the casts fail.
        selectedCommentsDataModel = (CommentsDataModel) view.getTag();
        parentCommentsLayout = (LinearLayout) (view.getParent()).getParent();
        getAllViewItems();
    }

    /**
     * This method gets all the views from parent layout which we selected
     */
    private void getAllViewItems() {
        // Reads views from the selected row only and applies theme colours to them; nothing here
        // is bound to comment data.
        tvEditCmntUserInitials = (TextView) parentCommentsLayout.findViewById(R.id.tv_edit_cmt_userInitials);
        tvEditCmntUserName = (TextView) parentCommentsLayout.findViewById(R.id.tv_edit_cmt_user_name);
        TextView tvEditCmntSend = (TextView) parentCommentsLayout.findViewById(R.id.tv_send);
        TextView tvEditCmntCancel = (TextView) parentCommentsLayout.findViewById(R.id.tv_cancel);
        ivEditCmntUser = (ImageView) parentCommentsLayout.findViewById(R.id.i_edit_cmt_user);
        edtCommentMsg = (EditText) parentCommentsLayout.findViewById(R.id.edt_cmt_desc);
        tvEditCmntUserInitials.setTextColor(Theming.getColor("user_name_initials"));
        tvEditCmntUserName.setTextColor(Theming.getColor("message_text"));
        edtCommentMsg.setTextColor(Theming.getColor("message_text"));
        tvEditCmntSend.setTextColor(Theming.getColor("icon_active"));
        tvEditCmntCancel.setTextColor(Theming.getColor("unfollow_user"));

    }

    /**
     * Setting comments data to the edit comment view
     */
    private void setCommentDataToSelectedComment() {
        // The avatar is loaded whether or not a picture URL exists. With no picture, the initials
        // view shows the first and last initials; otherwise it is hidden. The message goes through
        // Html.fromHtml, so its markup is rendered rather than shown as tags.
        SenderDataModel commentFrom = selectedCommentsDataModel.getFrom();
        if (commentFrom != null) {
            String commentUserPic = commentFrom.getUser_pic_small();
            Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"), true, tvEditCmntUserInitials, true, commentUserPic), ivEditCmntUser, false);
            if (commentUserPic == null) {
                tvEditCmntUserInitials.setText(Utils.getProfileInitials(commentFrom.getFirst_name(), commentFrom.getLast_name()));
                tvEditCmntUserInitials.setTextColor(Theming.getColor("user_name_initials"));
                tvEditCmntUserInitials.setVisibility(View.VISIBLE);
            } else {
                tvEditCmntUserInitials.setVisibility(View.GONE);
            }
            tvEditCmntUserName.setText(Utils.getUserName(commentFrom.getFirst_name(), commentFrom.getLast_name()));
            Spanned plain = Html.fromHtml(selectedCommentsDataModel.getMessage().trim());
            edtCommentMsg.setText(plain);

        }
    }

    /**
     * Showing Edit view
     */

    private void showEditCommentView() {
        // Clears and disables the add box and its send icon while editing; hideEditCommentView
        // turns them back on.
        resetMentionComment();
        etAddComment.clearFocus();
        etAddComment.setEnabled(false);
        tvSendCommentIcon.setEnabled(false);
        updateCommentView(true);
    }

    /**
     * Hiding Edit view
     */

    public void hideEditCommentView() {
        etAddComment.requestFocus();
        etAddComment.setEnabled(true);
        tvSendCommentIcon.setEnabled(true);
        updateCommentView(false);
    }

    /**
     * This method sets the highlight state of the selected row
     */
    private void highLightUnHighLightView(boolean isHighLight) {
        // Searches only the comment rows, matched by id, and sets the flag on that shared object,
        // so the adapter's item changes too. Afterwards the field holds only the comments
        // currently in the adapter, and the list is rebuilt. With no selection, only a refresh
        // happens.
        if (selectedCommentsDataModel != null) {
            int i = 0;
            for (CommentsDataModel commentsDataModel : (ArrayList<CommentsDataModel>) getCommentsList(commentsAdapter.getList())) {
                if (commentsDataModel.getId().equals(selectedCommentsDataModel.getId())) {
                    ((ArrayList<CommentsDataModel>) getCommentsList(commentsAdapter.getList())).get(i).setIsHighLight(isHighLight);
                    break;
                }
                i++;
            }
            commentsDataModelArrayList = (ArrayList<CommentsDataModel>) getCommentsList(commentsAdapter.getList());
            commentsAdapter.setList(getList(activityFeedsData,true));
        }
        commentsAdapter.notifyDataSetChanged();
    }

    /**
     * This builds the adapter list: the feed followed by its unhided comments
     */
    private List<Object> getList(ActivityFeedsData activityFeed,boolean isCommentEditable) {
        // Index 0 is always the post. For example, three comments with the second hidden give
        // [post, first, third].
        List<Object> list = new ArrayList<Object>();
        list.add(activityFeed);
        if(commentsDataModelArrayList != null && commentsDataModelArrayList.size() > 0) {
           list.addAll(getUnhidedCommentsList(commentsDataModelArrayList,isCommentEditable));
        }
        return list;
    }

    /**
     * this will return the comments list from main object list
     */
    private List<CommentsDataModel> getCommentsList(List<Object> list) {
        // Keeps only CommentsDataModel items, so the post at index 0 is dropped and the list
        // indexes match comment order.
        List<CommentsDataModel> commentsList = new ArrayList<CommentsDataModel>();
        for (Object listItem : list) {
            if (listItem instanceof CommentsDataModel) {
                commentsList.add((CommentsDataModel) listItem);
            }
        }
        return commentsList;
    }

    /**
     * Below method is to show alert dialog with edit comment view
     */
    private void showEditCommentDialog() {
        // Any exception while building the dialog is logged, and the dialog is not shown.
        try {
            editCommentDialog = new Dialog(getActivity(), 0);
            editCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editCommentDialog.setContentView(R.layout.dialog_edit_comment);
            editCommentDialog.setCancelable(false);
            editCommentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            int width = Utils.getWindowDimen(getActivity().getWindowManager())[0];
            // Dialog width is the window width minus 30 dp converted by Utils.dpToPx; height wraps
            // its content.
            editCommentDialog.getWindow().setLayout(width - Utils.dpToPx(30), ViewGroup.LayoutParams.WRAP_CONTENT);

            EditText edtComment = (EditText) editCommentDialog.findViewById(R.id.edt_comment);
            RecyclerView rvEditComment = (RecyclerView)editCommentDialog.findViewById(R.id.rv_edit_comment);
            ProgressBar pbEditComment = (ProgressBar) editCommentDialog.findViewById(R.id.pb_edit_comment);
            TextView  tvSend = (TextView) editCommentDialog.findViewById(R.id.tvSend);
            TextView tvCancel = (TextView) editCommentDialog.findViewById(R.id.tvCancel);

            edtComment.setTextColor(Theming.getColor("message_text"));
            tvSend.setTextColor(Theming.getColor("icon_active"));
            tvCancel.setTextColor(Theming.getColor("unfollow_user"));

            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentEditText();
                    editCommentDialog.dismiss();
                    getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Sends the dialog text as rebuilt by editCommentMentions together with the
                    // selected comment's id.
                    commentsListener.updateComment(pgrBar, postId, selectedCommentsDataModel.getId(), editCommentMentions.updateMentions());
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentEditText();
                    // Cancel re-enables the add box through hideEditCommentView before closing the
                    // dialog.
                    hideEditCommentView();
                    editCommentDialog.dismiss();
                    getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                }
            });

            SpannableStringBuilder message = null;
            // Prefers the parsed message, which the first load seeded for every comment, and falls
            // back to the HTML-parsed raw message.
            if (selectedCommentsDataModel.getParsed_message() != null) {
                message = selectedCommentsDataModel.getParsed_message();
            } else if (selectedCommentsDataModel.getMessage() != null) {
                Spanned plain = Html.fromHtml(selectedCommentsDataModel.getMessage().trim());
                message = new SpannableStringBuilder(plain);
            }
            // The edit Mentions instance must exist before splitMentions, which adds the mentions
            // it finds to it.
            initEditCommentMentions(edtComment,rvEditComment,pbEditComment);
            splitMentions(message, edtComment);
            editCommentDialog.show();
        }catch(Exception e){
            Log.d("TAG",e);
        }
    }

    /**
     * Rebuilds the comment as plain text and turns each user-profile link into a Mention kept at
     * the same offset. Example: in "Hi Ann!", "Ann" at 3..6 links to a URL containing /users/42.
     * Then feedMsg becomes "Hi " + "Ann", lastEndIndex is 6, and a mention is recorded with offset
     * 3, length 3 and id "42". The tail "!" is added after the loop, giving "Hi Ann!". Offsets
     * stay valid because the text keeps its original characters in order.
     */
    private void splitMentions(CharSequence message, EditText edtCommentMsg) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(message);
        URLSpan[] urlSpans = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);
        String feedMsg = "";
        int start, end = 0, lastEndIndex = 0;
        String userId;
        ArrayList<Mention>  mentionsList = new ArrayList<>();
        for (URLSpan span : urlSpans) {
            // Links that are not user profile links stay in the text as plain text.
            if (!span.getURL().contains("/users/")) {
                continue;
            }
            start = strBuilder.getSpanStart(span);
            end = strBuilder.getSpanEnd(span);
            String[] urlParts = span.getURL().split("/users/"); //The user id follows "/users/" in the mention url
            // Takes the segment after the first "/users/" as the user id.
            userId = urlParts[1];
            CharSequence mentionTextToInsert = message.subSequence(start, end);
            if(start == 0){
                feedMsg = feedMsg + mentionTextToInsert;
                lastEndIndex = end;
            }else {
                feedMsg = feedMsg + message.subSequence(lastEndIndex, start) + mentionTextToInsert;
                lastEndIndex = end;
            }
            Mention mention = new Mention();
            mention.setMentionOffset(start);
            mention.setMentionLength(mentionTextToInsert.length());
            mention.setMention(mentionTextToInsert.toString(), userId);
            mentionsList.add(mention);
        }
        // With no user links, end stays 0 and the whole message is appended here.
        feedMsg = feedMsg + message.subSequence(end, message.length());
        edtCommentMsg.setText(feedMsg);
        edtCommentMsg.setSelection(feedMsg.length());
        if(mentionsList.size() != 0) {
            editCommentMentions.addMentions(mentionsList);
        }
        // The keyboard is requested for the dialog after its text and cursor are set.
        editCommentDialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * This will show the edit comment dialog when the comment is editable
     */
    private void updateCommentView(boolean isEditable) {
        // Only true opens the dialog; false does nothing.
        if (isEditable) {
            showEditCommentDialog();
        }
    }

    /**
     * This hide the keyboard on add comment edit text when we click phone back button
     */
    public void hideKeyBoardOnAddCommentText() {
        // The null check covers calls made before onCreateView has found the view.
        if (etAddComment != null) {
            super.hideKeyBoard(etAddComment);
        }
    }

    /**
     * This methos returns un hided comments list
     * 1. Removes hided  comments
     * 2. This will make all the comments not editable when isCommentEditable is false
     */
    private List<CommentsDataModel> getUnhidedCommentsList(List<CommentsDataModel> commentsList,boolean isCommentEditable) {
        // With false, the editable flag is cleared on every comment, hidden ones included, before
        // the hidden ones are filtered out.
        List<CommentsDataModel> unHidedCommentsList = new ArrayList<CommentsDataModel>();
        for (CommentsDataModel comment : commentsList) {
            if(!isCommentEditable) {
                    comment.setIsCommentEditable(false);
            }
            if (!comment.isHidden()) {
                unHidedCommentsList.add(comment);
            }
        }
        return unHidedCommentsList;
    }

    /**
     * This override method shows the add comment view again when user releases the device back button
     */
    @Override
    public void onKeyIme(int keyCode, KeyEvent event) {
        // Only the key release counts, and the add box is shown again after 100 ms unless the post
        // is flagged.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rlAddComment.getVisibility() == View.GONE && !isFromFlaggedPosts) {
                        rlAddComment.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        }
    }

    /**
     * This is using when compose textview entered '@' below the entered of '@'
     * it will update the adapter items with the searched users
     */

    public void updateAutoCompleteTextViewAdapterItems(ArrayList<UserDataModel> usersList) {
        // The shared list is refilled in place and a new adapter is built on it each call. The
        // height allows 43 dp per row, capped at three rows: at density 2.0 each row is 86 px, so
        // five users give 258 px, two give 172 px, and none gives 0. System density is used, not
        // the activity's.
        userDataList.removeAll(userDataList);
        userDataList.addAll(getUpdatedSearchUsersList(usersList));
        userSelectionAdapter = new UserSelectionAdapter2(context,userDataList);
        userSelectionAdapter.setListener(this);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        int height = 0;
        if (userDataList.size() > 3) {
            height = (int) (43 * Resources.getSystem().getDisplayMetrics().density);
            height = height * 3;
        } else {
            height = (int) (43 * Resources.getSystem().getDisplayMetrics().density);
            height = height * userDataList.size();
        }
            if(editCommentDialog != null && editCommentDialog.isShowing()){
                rvEditComment.setLayoutManager(mLayoutManager);
                pbEditComment.setVisibility(View.GONE);
                rvEditComment.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rvMessageParams =  new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, height);
                rvMessageParams.addRule(RelativeLayout.BELOW, R.id.ll_send_or_cancel);
                rvMessageParams.setMargins(4,4,4,4);
                rvEditComment.setLayoutParams(rvMessageParams);
                rvEditComment.setAdapter(userSelectionAdapter);
            }else {
                rvAddComment.setLayoutManager(mLayoutManager);
                mentionUsersPB.setVisibility(View.GONE);
                rvAddComment.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams llMessageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                llMessageParams.setMargins(4, 4, 4, 4);
                rvAddComment.setLayoutParams(llMessageParams);
                rvAddComment.setAdapter(userSelectionAdapter);
            }
    }

    private ArrayList<UserDataModel> getUpdatedSearchUsersList(ArrayList<UserDataModel> usersList){
        // Leaves out the logged-in user and anyone already in selectedUsersList. It uses
        // currentLoggedInUser, which setCommentsData sets.
        ArrayList<UserDataModel> searchedUsersList = new ArrayList<>();
        for(UserDataModel user : usersList){
            if(!user.getId().equals(currentLoggedInUser.getId())&& !isUserPresent(user)){
                searchedUsersList.add(user);
            }
        }
        return searchedUsersList;
    }


    private boolean isUserPresent(UserDataModel selectedUser){
        for(UserDataModel user: selectedUsersList){
            if(user.getId().equals(selectedUser.getId())){
                return true;
            }
        }
        return false;
    }

    /**
     * This method will reset the suggestion list adapter
     */
    private void resetSuggestionList(){
        // Empties the shared list, refreshes the old adapter, then reattaches it to the active
        // list before dropping the reference. If no adapter exists, null is set, which removes the
        // list's adapter.
        userDataList.removeAll(userDataList);
        if(userSelectionAdapter != null) {
            userSelectionAdapter.notifyDataSetChanged();

        }
        if(editCommentDialog != null && editCommentDialog.isShowing()) {
            rvEditComment.setAdapter(userSelectionAdapter);
        }else {
            rvAddComment.setAdapter(userSelectionAdapter);
        }
       userSelectionAdapter = null;
    }

    @Override
    public void onDetach() {
        // Clearing the listeners lets onAttach cast the new host's context on the next attach.
        super.onDetach();
        userSearchListener = null;
        commentsListener = null;
    }
    /**
     * This method will be used to perform search filter on user names
     */
    @Override
    public void onQueryReceived(String query) {
        // A non-empty query shows the spinner, clears old suggestions and asks the host to search
        // with the tag "Comments"; results arrive in updateAutoCompleteTextViewAdapterItems. An
        // empty query only hides the spinner and clears the list.
        if(editCommentDialog != null && editCommentDialog.isShowing()) {
            if (query.length() > 0) {
                pbEditComment.setVisibility(View.VISIBLE);
                resetSuggestionList();
                userSearchListener.sendSearchUserService(query, "Comments");
            } else {
                pbEditComment.setVisibility(View.GONE);
                resetSuggestionList();
            }
        }
        else{
            if (query.length() > 0) {
                mentionUsersPB.setVisibility(View.VISIBLE);
                isMentionStart = true;
                resetSuggestionList();
                userSearchListener.sendSearchUserService(query, "Comments");
            } else {
                mentionUsersPB.setVisibility(View.GONE);
                isMentionStart = false;
                resetSuggestionList();
            }
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
        // true clears stale entries while new results are on their way; false hides the suggestion
        // list of whichever input is active.
        if(editCommentDialog != null && editCommentDialog.isShowing()) {
            if(display){
                resetSuggestionList();
            }else {
                rvEditComment.setVisibility(View.GONE);
            }
        }else {
            if(display){
                resetSuggestionList();
            }else {
                rvAddComment.setVisibility(View.GONE);
            }
        }
    }
}
