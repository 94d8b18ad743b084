/*
 * Runs the edit-post screen for an existing feed post. newInstance stores the feed data in the
 * fragment arguments, and onCreateView reads it back, rebuilds the post text with user-profile
 * links turned into mentions, and fills the recognition and theming views. While the user types a
 * mention, onQueryReceived asks the host context to search for users; the results come back
 * through updateAutoCompleteTextViewAdapterItems, which filters them and shows at most three
 * suggestion rows. Tapping a suggestion inserts a mention, and the send button hands the updated
 * mention text to the host through EditPostListener.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.UserSelectionAdapter2;
import com.draravan.app.adapters.holders.RecognitionsHolder;
import com.draravan.app.custom.mentions2.Mention;
import com.draravan.app.custom.mentions2.Mentions;
import com.draravan.app.custom.mentions2.QueryListener;
import com.draravan.app.custom.mentions2.SuggestionsListener;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.EditPostListener;
import com.draravan.app.interfaces.UserSearchListener;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;
import com.draravan.app.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class EditPostFragment extends BaseFeedsFragment implements View.OnClickListener, SuggestionsListener, QueryListener {
    private EditText edtFeedMsg;
    private AutoCompleteTextView autocomplete_users;

    /**
     * Filtered search results that back the suggestion list; resetSuggestionList empties it and
     * updateAutoCompleteTextViewAdapterItems refills it.
     */
    private ArrayList<UserDataModel> userDataList = new ArrayList<>();
    /**
     * Users in this list are left out of suggestions by isUserPresent; it is also the data for the
     * first adapter built in intiMentions.
     */
    private ArrayList<UserDataModel> selectedUsersList = new ArrayList<>();
    /**
     * Set by onQueryReceived: true while a non-empty mention query is active, which decides
     * whether arriving search results are shown.
     */
    private boolean isMentionStart;

    private RecyclerView rvMentions;
    private UserSelectionAdapter2 userSelectionAdapter;

    private EditPostListener editPostListener;
    private UserSearchListener userSearchListener;

    private UserDataModel currentLoggedInUser;
    private RecognitionsHolder recognitionsHolder;
    private ProgressBar mentionUsersPB;
    private Mentions mentions;
    private ActivityFeedsData activityFeedsData;
    /**
     * Collects the rebuilt post text in splitMentions; it starts empty so the first append needs
     * no null check.
     */
    private String feedMsg = "";
    private Context context;
    private TextView tvSendPostIcon, tvCancelPostIcon;
    private LinearLayout llFeedTags, llRecognition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is cast from the attaching context only when not already set, so a host
        // that does not implement both interfaces fails here with a ClassCastException.
        if (editPostListener == null) {
            editPostListener = (EditPostListener) context;
        }
        if (userSearchListener == null) {
            userSearchListener = (UserSearchListener) context;
        }

    }

    /**
     * The feed data goes in under "ACTIVITY_FEED", the same key onCreateView reads, so the
     * fragment must be created through this method.
     */
    public static EditPostFragment newInstance(ActivityFeedsData activityFeedsData) {
        EditPostFragment editPostFragment = new EditPostFragment();
        Bundle bundleCommentsData = new Bundle();
        bundleCommentsData.putSerializable("ACTIVITY_FEED", activityFeedsData);
        editPostFragment.setArguments(bundleCommentsData);

        return editPostFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so theming, adapter and holder setup can use it during view creation.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CharSequence mentionMessage = null;
        View editPostView = inflater.inflate(R.layout.fragment_edit_post, container, false);


        activityFeedsData = (ActivityFeedsData) getArguments().getSerializable("ACTIVITY_FEED");
        Utils.setRecognitionFeedRenderingData(context, activityFeedsData, this);

        // Must run before splitMentions, which writes into edtFeedMsg and the mentions object set
        // up here.
        initializeControls(editPostView);

        // An already parsed message is used as-is; otherwise the raw HTML message is converted so
        // its anchor tags become URLSpans that splitMentions can find.
        if (activityFeedsData.getParsed_message() != null) {
            mentionMessage = activityFeedsData.getParsed_message();
        } else {
            if (activityFeedsData.getMessage() != null) {
                Spanned message = Html.fromHtml(activityFeedsData.getMessage().trim());
                mentionMessage = new SpannableStringBuilder(message);
            }

        }

        splitMentions(mentionMessage);
        setColorsToViews(editPostView);
        setRecognitions(activityFeedsData);
        return editPostView;
    }

    private void splitMentions(CharSequence message) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(message);
        URLSpan[] urls = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);
        int lastEndIndex = 0;
        int end = 0;
        ArrayList<Mention> mentionsList = new ArrayList<>();

        for (URLSpan span : urls) {

            // Links that are not user profile links stay in the text as plain text.
            if (!span.getURL().contains("/users/")) {
                continue;
            }

            int start = strBuilder.getSpanStart(span);
            end = strBuilder.getSpanEnd(span);

            // The user id is the text after the first "/users/" in the link; only link spans
            // containing that segment reach this point.
            String userId = span.getURL().split("/users/")[1];

            // Read from message rather than strBuilder; both hold the same characters, so the span
            // offsets apply to either.
            CharSequence mentionTextToInsert = message.subSequence(start, end);
            Log.d("URL", "<>start " + start + " end " + end + " mention " + mentionTextToInsert);
            // With the mention at offset 0 there is no text before it, so only the mention is
            // appended.
            if (start == 0) {

                feedMsg += mentionTextToInsert;
                lastEndIndex = end;
            } else {

                // The text between the previous user mention and this one, which includes any
                // skipped non-user link text, is copied unchanged so the offsets stay valid.
                feedMsg += message.subSequence(lastEndIndex, start) + "" + mentionTextToInsert;
                lastEndIndex = end;
            }
            Mention mention = new Mention();

            mention.setMentionOffset(start);
            mention.setMentionLength(mentionTextToInsert.length());
            mention.setMention(mentionTextToInsert.toString(), userId);
            mentionsList.add(mention);

        }

        // end holds the end of the last user mention, or 0 if there was none, in which case the
        // whole message is appended.
        feedMsg += message.subSequence(end, message.length());
        edtFeedMsg.setText(feedMsg);
        if (mentionsList.size() != 0) {
            mentions.addMentions(mentionsList);
        }
    }

    private void setColorsToViews(View editPostView) {
        // Colors come from the Theming keys, so these views follow the app theme rather than fixed
        // resource colors.
        editPostView.setBackgroundColor(Theming.getColor("screen_bg"));
        llFeedTags.setBackgroundColor(Theming.getColor("filters_bg"));
        llRecognition.setBackgroundColor(Theming.getColor("screen_bg"));
        tvSendPostIcon.setTextColor(Theming.getColor("icon_active"));
        tvCancelPostIcon.setTextColor(Theming.getColor("unfollow_user"));
        edtFeedMsg.setBackground(context.getResources().getDrawable(R.drawable.recognition_border));

    }

    private void initializeControls(View editPostView) {

        FrameLayout flRootEditPost = (FrameLayout) editPostView.findViewById(R.id.fl_root_edit_post);
        rvMentions = (RecyclerView) editPostView.findViewById(R.id.rv_post_edit_mentions_comment);
        llFeedTags = (LinearLayout) editPostView.findViewById(R.id.ll_feed_tags);
        llRecognition = (LinearLayout) editPostView.findViewById(R.id.ll_recognition_root);
        edtFeedMsg = (EditText) editPostView.findViewById(R.id.edt_feed_desc);
        tvSendPostIcon = (TextView) editPostView.findViewById(R.id.tv_send);
        tvCancelPostIcon = (TextView) editPostView.findViewById(R.id.tv_cancel);
        // edtFeedMsg must already be found, because the Mentions builder binds to that field.
        intiMentions();

        // pgrBar comes from the base fragment; it stays hidden until a send, when it is passed to
        // the listener.
        pgrBar = (ProgressBar) editPostView.findViewById(R.id.pgr_bar);
        pgrBar.setVisibility(View.GONE);

        tvSendPostIcon.setOnClickListener(this);
        tvCancelPostIcon.setOnClickListener(this);
        flRootEditPost.setOnClickListener(this);
        // The holder receives this fragment along with the root view, and its colors are set
        // before setRecognitions fills it.
        recognitionsHolder = new RecognitionsHolder(context, editPostView, this);
        recognitionsHolder.setColorsForRecognitions(true);
        mentionUsersPB = (ProgressBar) editPostView.findViewById(R.id.pb_mention_users);

        edtFeedMsg.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }


    private void intiMentions() {

        // Mentions watches edtFeedMsg and reports query text to onQueryReceived and suggestion
        // toggles to displaySuggestions.
        mentions = new Mentions.Builder(getActivity(), edtFeedMsg).suggestionsListener(this).queryListener(this).build();
        userSelectionAdapter = new UserSelectionAdapter2(getActivity(), selectedUsersList);
        userSelectionAdapter.setListener(this);
    }


    private void setRecognitions(ActivityFeedsData activityFeedsData) {

        currentLoggedInUser = YeiSessionData.getUserData();
        // Only a source equal to "slack" shows the via-Slack row; a null or any other source hides
        // it.
        if (activityFeedsData.getSource() != null && activityFeedsData.getSource().equals("slack")) {
            recognitionsHolder.relViaSlack.setVisibility(View.VISIBLE);

        } else {
            recognitionsHolder.relViaSlack.setVisibility(View.GONE);

        }
        recognitionsHolder.setRecognitions(activityFeedsData, false, 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                super.hideKeyBoard(v);
                getActivity().finish();
                break;
            case R.id.tv_send:
                sendPostMessage();
                break;
            case R.id.fl_root_edit_post:
                super.hideKeyBoard(v);
                break;
            // Suggestion rows carry their UserDataModel as the view tag; the mention text is "@"
            // plus the name, linked to the user id. The list is cleared even when the tag is null.
            case R.id.fl_sel_usr:
                UserDataModel selectedCoworker = (UserDataModel) v.getTag();
                if (selectedCoworker != null) {
                    Mention mention = new Mention();
                    mention.setMention("@" + selectedCoworker.getName(), selectedCoworker.getId());
                    mentions.insertMention(mention);

                }
                resetSuggestionList();
                break;
            // Views with these ids keep the user id as their plain tag, which is cast to String.
            case 1:
            case 2:
                redirectToUserProfile((String) v.getTag());
                break;
            // These views store the user id under a tag keyed by their own id, so the keyed getTag
            // is used.
            case R.id.i_feed_sender:
            case R.id.i_feed_recipient:
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;
        }
    }

    private void sendPostMessage() {
        // This local shadows the feedMsg field; trimming means whitespace-only text is not sent.
        String feedMsg = edtFeedMsg.getText().toString().trim();
        String postId = activityFeedsData.getId();
        if (feedMsg.length() > 0) {
            // The listener receives the result of mentions.updateMentions() together with the
            // progress bar and post id.
            editPostListener.sendPostMessage(pgrBar, postId, mentions.updateMentions());
            super.hideKeyBoard(edtFeedMsg);

        }
    }

    public void hideKeyBoardOnEditFeedText() {
        if (edtFeedMsg != null) {
            super.hideKeyBoard(edtFeedMsg);
        }
    }

    public void updateAutoCompleteTextViewAdapterItems(ArrayList<UserDataModel> usersList) {
        // removeAll with the list itself empties it in place, so the userDataList reference stays
        // the same.
        userDataList.removeAll(userDataList);
        userDataList.addAll(getUpdatedSearchUsersList(usersList));

        // A new adapter is built on each result set, because resetSuggestionList sets the field to
        // null.
        userSelectionAdapter = new UserSelectionAdapter2(context, userDataList);
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        rvMentions.setLayoutManager(mLayoutManager);

        userSelectionAdapter.setListener(this);
        mentionUsersPB.setVisibility(View.GONE);

        if (isMentionStart) {
            rvMentions.setVisibility(View.VISIBLE);

            // Suggestion list shows at most three rows of 43dp each
            float density = Resources.getSystem().getDisplayMetrics().density;
            int height;
            if (userDataList.size() > 3) {
                height = (int) (43 * density) * 3;
            } else {
                height = userDataList.size() * (int) (43 * density);
            }

            RelativeLayout.LayoutParams rvMessageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            rvMessageParams.addRule(RelativeLayout.BELOW, R.id.edt_feed_desc);
            // These margins are raw pixels, not dp.
            rvMessageParams.setMargins(4, 4, 4, 4);
            rvMentions.setLayoutParams(rvMessageParams);
            rvMentions.setAdapter(userSelectionAdapter);

        } else {
            // When the query has ended, the adapter is still attached but the list stays hidden.
            rvMentions.setVisibility(View.GONE);
            rvMentions.setAdapter(userSelectionAdapter);
        }
    }

    /**
     * Drops the logged-in user and anyone already in selectedUsersList; currentLoggedInUser is set
     * in setRecognitions during onCreateView.
     */
    private ArrayList<UserDataModel> getUpdatedSearchUsersList(ArrayList<UserDataModel> usersList) {
        ArrayList<UserDataModel> searchedUsersList = new ArrayList<>();

        for (UserDataModel user : usersList) {
            if (!user.getId().equals(currentLoggedInUser.getId())) {
                if (!isUserPresent(user)) {
                    searchedUsersList.add(user);
                }
            }
        }
        return searchedUsersList;
    }

    private boolean isUserPresent(UserDataModel selectedUser) {
        boolean isPresent = false;
        for (UserDataModel user : selectedUsersList) {
            if (user.getId().equals(selectedUser.getId())) {
                isPresent = true;
                break;
            }
        }
        return isPresent;
    }

    /**
     * Empties the data, refreshes the old adapter, puts it on the RecyclerView, then sets the
     * field to null, so a later reset before new results attaches a null adapter.
     */
    private void resetSuggestionList() {

        userDataList.removeAll(userDataList);
        if (userSelectionAdapter != null) {
            userSelectionAdapter.notifyDataSetChanged();
        }
        rvMentions.setAdapter(userSelectionAdapter);

        userSelectionAdapter = null;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listeners are set to null so no reference to the host remains; onAttach casts them
        // again on the next attach.
        editPostListener = null;
        userSearchListener = null;
    }

    @Override
    public void displaySuggestions(boolean display) {
        // A display request clears stale rows instead of showing them; new rows appear only after
        // search results arrive.
        if (display) resetSuggestionList();
        else rvMentions.setVisibility(View.GONE);
    }

    @Override
    public void onQueryReceived(String query) {

        // A non-empty query shows the progress bar, clears old suggestions and starts a search
        // tagged "Edit Post". An empty query hides everything and, if set, clears and hides
        // autocomplete_users.
        if (query.length() > 0) {
            mentionUsersPB.setVisibility(View.VISIBLE);
            isMentionStart = true;
            resetSuggestionList();
            userSearchListener.sendSearchUserService(query, "Edit Post");
        } else {
            mentionUsersPB.setVisibility(View.GONE);
            isMentionStart = false;
            resetSuggestionList();
            if (autocomplete_users != null) {
                autocomplete_users.setText("");
                autocomplete_users.setVisibility(View.GONE);
            }
        }
    }
}
