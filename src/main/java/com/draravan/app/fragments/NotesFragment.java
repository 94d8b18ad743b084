/*
 * Shows an activity feed item together with its flag notes in a RecyclerView, hosted by a
 * CommentsHighFivesActivity. The feed arrives as the "ACTIVITY_FEED" argument. View creation loads
 * the session user, finds and colours the views, and builds an adapter over a list whose first
 * entry is the feed itself, followed by its flags. A single onClick handles taps from the
 * fragment's own views, the adapter's rows and a contextual toolbar. Profile taps open a user
 * profile, the more icon opens the toolbar for that note, and most other taps hide the keyboard.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.draravan.app.adapters.NotesAdapter;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.FlagComment;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.CommentsListener;
import com.draravan.app.interfaces.UserSearchListener;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotesFragment extends BaseFeedsFragment implements View.OnClickListener {

    private FrameLayout flTopHeader;
    /**
     * Non-null while the contextual toolbar is shown. The more icon is ignored until
     * hideCustomActionBar clears this field.
     */
    private View customToolBarView;
    private RecyclerView rvComments;
    /**
     * Row layout of the note whose more icon was tapped, located two levels above that icon.
     */
    private LinearLayout parentCommentsLayout;
    /**
     * Set in onCreate and cast to CommentsHighFivesActivity on every toolbar change, so the host
     * must be that activity.
     */
    private Context context;
    private TextView tvCommentCount;
    private LinearLayout rlAddComment;
    private FrameLayout flMain;
    private ActivityFeedsData activityFeedsData;
    private CommentsListener commentsListener;
    private UserSearchListener userSearchListener;
    /**
     * The feed's flags. When null, neither the count text nor the adapter is set.
     */
    private ArrayList<FlagComment> commentsDataModelArrayList;
    private Handler handler = new Handler();

    /**
     * onCreateView calls getArguments() directly, so the fragment must be created here with this
     * bundle, or that call returns null and throws.
     */
    public static NotesFragment newInstance(ActivityFeedsData activityFeedsData) {
        NotesFragment notessFragment = new NotesFragment();
        Bundle bundleCommentsData = new Bundle();
        bundleCommentsData.putSerializable("ACTIVITY_FEED", activityFeedsData);
        notessFragment.setArguments(bundleCommentsData);
        return notessFragment;

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both CommentsListener and UserSearchListener or these casts
        // fail. Each listener is assigned only while still null and is kept across later
        // attachments.
        if (commentsListener == null)
            commentsListener = (CommentsListener) context;
        if (userSearchListener == null)
            userSearchListener = (UserSearchListener) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View commentView = inflater.inflate(R.layout.fragment_comments_layout, container, false);
        userDataModel = YeiSessionData.getUserData();
        activityFeedsData = (ActivityFeedsData) getArguments().getSerializable("ACTIVITY_FEED");
        initializeControls(commentView);
        setColorsToViews(commentView);
        setData();
        return commentView;
    }

    /**
     * this method is used to set colors to views
     */
    private void setColorsToViews(View commentView) {
        commentView.setBackgroundColor(Theming.getColor("screen_bg"));
        flTopHeader.setBackgroundColor(Theming.getColor("post_selected"));

    }

    private void initializeControls(View commentView) {
        flTopHeader = (FrameLayout) commentView.findViewById(R.id.fl_comments);
        tvCommentCount = (TextView) commentView.findViewById(R.id.tv_comments_count);
        rvComments = (RecyclerView) commentView.findViewById(R.id.rv_commented_users);
        RelativeLayout rlMain = (RelativeLayout) commentView.findViewById(R.id.rl_main);
        flMain = (FrameLayout) commentView.findViewById(R.id.fl_main);
        pgrBar = (ProgressBar) commentView.findViewById(R.id.pgr_bar);
        pgrBar.setVisibility(View.GONE);
        // Taps on the list and on the two background layouts reach onClick, where they only hide
        // the keyboard.
        rvComments.setOnClickListener(this);
        rlMain.setOnClickListener(this);
        flMain.setOnClickListener(this);
        rlAddComment = (LinearLayout) commentView.findViewById(R.id.rlAddComment);
        // The add-comment row starts hidden, and several click cases hide it again.
        rlAddComment.setVisibility(View.GONE);
    }

    private void setData() {
        if (activityFeedsData != null) {
            // The fragment registers itself with the base class as listener only when a feed was
            // supplied.
            super.setListener(this);
            commentsDataModelArrayList = activityFeedsData.getFlags();
            if (commentsDataModelArrayList != null) {
                // For example, three flags produce "3 " followed by the notes label.
                tvCommentCount.setText(commentsDataModelArrayList.size() + " " + getStringResource(R.string.af_notes_text));
                tvCommentCount.setTextColor(Theming.getColor("message_text"));
                // The adapter sees the feed at position 0, so flag i sits at adapter position i +
                // 1. The fragment is passed to the adapter as its listener.
                NotesAdapter notesAdapter = new NotesAdapter(getActivity(), getList(activityFeedsData));
                notesAdapter.setListener(this);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                rvComments.setLayoutManager(mLayoutManager);
                rvComments.setAdapter(notesAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids 1 and 2 and tv_cmt_user_name carry the value passed to redirectToUserProfile as the
        // plain tag. The recipient, sender and comment-user views store it as a keyed tag under
        // their own view id.
        switch (v.getId()) {
            // ids 1 and 2 are set in code on the user profile and user initials views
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
            case R.id.tv_feed_more_icon:
                // Does nothing while a toolbar is already shown. Otherwise the tapped note's
                // layout is located and recoloured before the toolbar appears.
                if (customToolBarView == null) {
                    getParentCommentLayout(v);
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
                super.hideKeyBoard(flMain);
                break;
            case R.id.back_icon:
                hideCustomActionBar();
                break;
            // Editing hides both the add-comment row and the toolbar. That also clears
            // customToolBarView, so the more icon works again.
            case R.id.tv_edit_cmnt_icon:
                rlAddComment.setVisibility(View.GONE);
                hideCustomActionBar();
                break;
            case R.id.rv_commented_users:
                super.hideKeyBoard(rvComments);
                break;
            case R.id.tvCommentIcon:
                break;
            // Any other id, such as the delete icon registered in showCustomActionBar or the two
            // layouts registered in initializeControls, only hides the keyboard.
            default:
                super.hideKeyBoard(flMain);
                break;
        }
    }


    /**
     * This method is used to show custom actionBar.
     */
    private void showCustomActionBar() {
        // Inflated without a parent because the activity places it. The view is handed to the
        // activity before its icons are looked up, and it is added to the toolbar only after their
        // colours and listeners are set.
        customToolBarView = inflater.inflate(R.layout.comments_more_custom_action_bar_layout, null, false);
        customToolBarView.setBackgroundColor(Theming.getColor("action_bar_inactive"));
        //Setting the custom view to the custom action bar
        ((CommentsHighFivesActivity) context).setCustomView(customToolBarView);

        TextView backIcon = (TextView) customToolBarView.findViewById(R.id.back_icon);
        TextView editIcon = (TextView) customToolBarView.findViewById(R.id.tv_edit_cmnt_icon);
        TextView deleteIcon = (TextView) customToolBarView.findViewById(R.id.tv_delete_cmnt_icon);
        TextView[] applyTextColors = {backIcon, editIcon, deleteIcon};

        Utils.applyColorToTextViewsArray(applyTextColors, Theming.getColor("action_bar_text"));
        // To perform click events
        editIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        //Setting custom view to the particular toolbar id.
        ((CommentsHighFivesActivity) context).addCustomViewToToolBar(customToolBarView);
    }

    //To hide the custom toolbar.
    private void hideCustomActionBar() {
        ((CommentsHighFivesActivity) context).removeCustomView(customToolBarView);
        // The view is removed while this field still holds it. Clearing the field afterwards and
        // passing null to setCustomView stops the activity from referencing it and lets the more
        // icon open the toolbar again.
        customToolBarView = null;
        ((CommentsHighFivesActivity) context).setCustomView(customToolBarView);
    }

    //To get the parent comment layout view.
    private void getParentCommentLayout(View view) {
        // The more icon's grandparent must be a LinearLayout or this cast throws. That layout
        // holds the note's initials and name views that getAllViewItems recolours.
        parentCommentsLayout = (LinearLayout) view.getParent().getParent();
        getAllViewItems();
    }

    /*
     Getting the view items from the parent view.
     */
    private void getAllViewItems() {
        // Both views must exist inside the located layout, otherwise setTextColor is called on
        // null and throws.
        TextView tvEditCmntUserInitials = (TextView) parentCommentsLayout.findViewById(R.id.tv_edit_cmt_userInitials);
        TextView tvEditCmntUserName = (TextView) parentCommentsLayout.findViewById(R.id.tv_edit_cmt_user_name);
        tvEditCmntUserInitials.setTextColor(Theming.getColor("user_name_initials"));
        tvEditCmntUserName.setTextColor(Theming.getColor("message_text"));
    }

    /**
     * Builds the list of the feed followed by its flags
     */
    private List<Object> getList(ActivityFeedsData activityFeed) {
        // Typed as Object because the adapter receives the feed and its FlagComment entries in one
        // list. For example, a feed with two flags gives [feed, flag0, flag1], and a feed without
        // flags gives just [feed].
        List<Object> list = new ArrayList<Object>();
        list.add(activityFeed);
        if (commentsDataModelArrayList != null && commentsDataModelArrayList.size() > 0) {
            list.addAll(commentsDataModelArrayList);
        }
        return list;
    }
}
