/*
 * Lists one user's followers or followed people in a paged list and lets the viewer open profiles,
 * send a recognition or follow and unfollow from each row. The host activity is reached through
 * mListener: the scroll listener asks it for the next page, and the activity is expected to push
 * results back through updateFollowersList. A follow or unfollow tap stores the user id in a
 * static field and calls the activity. The activity is then expected to call
 * updateFollowUnfollowCoworkerStatus, which finds that id and removes the row. The count header
 * starts hidden and toggles open and shut on tap.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.FollowingOrFollowersActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.adapters.FollowersFollowingAdapter;
import com.draravan.app.datamodels.FollowUnfollowPagedData;
import com.draravan.app.datamodels.FollowingFollowersUserData;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.interfaces.UserProfileFollowersFollowingCommunicationListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FollowingOrFollowersFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Public and not read anywhere in this class.
     */
    public String followStatus;
    private Context context;
    /**
     * Each instance keeps its own type, and onCreate reloads it from this instance's arguments.
     */
    private String type;
    /**
     * Static, so it is shared by every instance of this fragment and holds only the last id tapped
     * in any of them. updateFollowUnfollowCoworkerStatus reads it, so it must have been set by a
     * follow or unfollow tap first.
     */
    private static String unFollowedUserId;
    private FollowersFollowingAdapter followersFollowingAdapter;
    /**
     * The same list object is handed to the adapter, and updateFollowersList swaps it for the
     * server's page-one list. The adapter field is reassigned each time so the two stay in step.
     */
    private List<FollowingFollowersUserData> followingFollowersList;
    private LinearLayout ffCountCollapseExpandLayout;
    private View ffCountSeperatorLine;
    /**
     * True while the count and label are shown, since onClick sets it to true just before calling
     * showFollowingFollowersDetails.
     */
    private boolean isCollapsed;
    private TextView expandCollapseArrowIcon;
    private TextView followingFollowersCount;
    private TextView followingFollowersType;

    private UserProfileFollowersFollowingCommunicationListener mListener;
    /**
     * Starts true so the first downward scroll only records the size of the first page instead of
     * requesting another one.
     */
    private boolean loading = true;
    private int pastVisibleItems;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * The page last requested or delivered. The scroll listener increments it, and
     * updateFollowersList overwrites it with the page the activity reports.
     */
    private int pageNumber = 1;
    /**
     * The item count seen when the last page landed. The scroll listener uses it to tell that new
     * rows have arrived before it allows another request.
     */
    private int previousTotal = 0;

    private LinearLayoutManager llm;

    public static FollowingOrFollowersFragment newInstance(String type) {
        FollowingOrFollowersFragment fragment = new FollowingOrFollowersFragment();
        // The type is also stored in the arguments so it survives the fragment being recreated,
        // because onCreate reads it back from there.
        fragment.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView so the adapter can be built around an existing, empty list.
        followingFollowersList = new ArrayList<>();
        this.context = this.getActivity();
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following_or_followers, container, false);
        initialiseControls(view);
        setColors(view);
        return view;
    }

    private void initialiseControls(View view) {
        RecyclerView ffRecyclerView = (RecyclerView) view.findViewById(R.id.following_followers_recyclerview);
        llm = new LinearLayoutManager(getActivity());
        ffRecyclerView.setLayoutManager(llm);
        ffCountCollapseExpandLayout = (LinearLayout) view.findViewById(R.id.followers_details);
        ffCountSeperatorLine = view.findViewById(R.id.ff_count_seperatorLine);
        expandCollapseArrowIcon = (TextView) view.findViewById(R.id.ff_collapse_expand_arrow_icon);
        followingFollowersCount = (TextView) view.findViewById(R.id.ff_count);
        followingFollowersType = (TextView) view.findViewById(R.id.following_followers_type);
        // The count and label start hidden, matching isCollapsed starting false.
        hideFollowingFollowersDetails();
        ffCountCollapseExpandLayout.setOnClickListener(this);
        followersFollowingAdapter = new FollowersFollowingAdapter(followingFollowersList, getActivity(), type);
        // Row taps from the adapter come back to onClick here, keyed by view id.
        followersFollowingAdapter.setListener(this);
        ffRecyclerView.setAdapter(followersFollowingAdapter);
        ffRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.v("on scroll",dx+" "+dy);
                // Only downward scrolls are checked, so scrolling up never triggers a page
                // request.
                if(dy>0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisibleItems = llm.findFirstVisibleItemPosition();
                    Log.v("v t p items count",visibleItemCount+" "+totalItemCount+" "+pastVisibleItems);
                    // Clears the loading flag once the item count has grown past the last recorded
                    // total. For example, loading is true and previousTotal is 0 when the first 10
                    // rows arrive, so the first downward scroll sees 10 > 0, clears loading and
                    // records 10.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // The end is reached when the first visible position plus the visible count
                    // equals the total. For example, position 4 plus 6 visible rows equals 10, so
                    // page 2 is requested and loading stays true until the total passes 10.
                    if (!loading && (totalItemCount == (pastVisibleItems + visibleItemCount))) {
                        // End has been reached, request the next page
                        Log.i("TAG", "No more items to scroll");
                        loading = true;
                        pageNumber = pageNumber + 1;
                        mListener.sendFollowersService(pageNumber, type);

                    }
                }
            }
        });
    }

    private void setDataToControls(int count, String type) {

        // Guarded because getStringResource needs an attached fragment, and this runs when the
        // activity delivers data.
        if (isAdded()) {
            followingFollowersCount.setText(String.valueOf(count));
            // Any type other than "followers" gets the following label.
            if (type.equals("followers")) {
                followingFollowersType.setText(getStringResource(R.string.fff_followed_people_text));
            } else {
                followingFollowersType.setText(getStringResource(R.string.fff_following_people_text));
            }
        }

    }

    private void setColors(View view) {
        ffCountCollapseExpandLayout.setBackgroundColor(Theming.getColor("post_selected"));
        ffCountSeperatorLine.setBackgroundColor(Theming.getColor("user_details_separator"));
        expandCollapseArrowIcon.setTextColor(Theming.getColor("expand_collapse_arrow"));
        TextView[] applyTextColors = {
                followingFollowersCount,
                followingFollowersType
        };
        Utils.applyColorToTextViewsArray(applyTextColors, Theming.getColor("message_text"));
        view.setBackgroundColor(Theming.getColor("screen_bg"));

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the communication interface. Otherwise attaching
            // fails with a ClassCastException that names the activity.
            mListener = (UserProfileFollowersFollowingCommunicationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not kept. The scroll listener and follow taps use
        // mListener without checking it.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ff_username:
                // The username view carries the id as its plain tag, while the picture stores it
                // under its own view id as key.
                String userId = (String) view.getTag();
                redirectToUserProfile(userId);
                break;
            case R.id.user_pic:
                userId = (String) view.getTag(view.getId());
                redirectToUserProfile(userId);
                break;
            case R.id.tv_send_recg_icon:
                // The send-recognition icon's tag holds the whole row object, which is converted
                // to a UserDataModel before launching.
                FollowingFollowersUserData user = (FollowingFollowersUserData) view.getTag();
                UserDataModel userDataModel = getUserDataModelFromFollowingFollowersDataModel(user);
                // The UserDataModel built from the row is passed through
                // Utils.updateCurrentUserData before it is sent to the recognition screen.
                userDataModel = Utils.updateCurrentUserData(userDataModel);
                // SEND_RECOGNITION_REQUEST_CODE_FROM_FOLLOWING_FOLLOWERS must match the check in onActivityResult.
                launchSendRecognitionActivityWithResult(getActivity(), userDataModel, null, AppConstants.SEND_RECOGNITION_REQUEST_CODE_FROM_FOLLOWING_FOLLOWERS);
                break;
            case R.id.tv_follow_unfollow_icon:
                // The id is stored before the request so the later status callback knows which row
                // to remove.
                unFollowedUserId = view.getTag().toString();
                mListener.sendFollowUnFollowService(unFollowedUserId);
                break;
            case R.id.followers_details:
                // Each tap flips between shown and hidden and swaps the arrow text to match.
                if (isCollapsed) {
                    isCollapsed = false;
                    hideFollowingFollowersDetails();
                } else {
                    isCollapsed = true;
                    showFollowingFollowersDetails();
                }
                break;
            default:
                break;

        }
    }

    private void hideFollowingFollowersDetails() {
        expandCollapseArrowIcon.setText(getStringResource(R.string.expand_uparrow_icon_text));
        followingFollowersCount.setVisibility(View.GONE);
        followingFollowersType.setVisibility(View.GONE);
    }

    private void showFollowingFollowersDetails() {
        expandCollapseArrowIcon.setText(getStringResource(R.string.collapse_uparrow_icon_text));
        followingFollowersCount.setVisibility(View.VISIBLE);
        followingFollowersType.setVisibility(View.VISIBLE);
    }

    /**
     * Page 1 replaces the list and resets previousTotal to 0 so scroll paging starts again. Any
     * other page is appended to the current list. type and pageNumber are also overwritten with
     * the values the activity passes in.
     */
    public void updateFollowersList(FollowUnfollowPagedData followUnfollowPagedData, String fragmentType,int pageNumber) {
        this.type = fragmentType;
        this.pageNumber = pageNumber;
        List<FollowingFollowersUserData> followersList = followUnfollowPagedData.getDataList();
        if (pageNumber == 1) {
            // Empties the old list object before it is replaced, so an adapter still holding it
            // sees no stale rows.
            followingFollowersList.clear();
            previousTotal = 0;
            this.followingFollowersList = followersList;
        } else {
            this.followingFollowersList.addAll(followersList);
        }
        followersFollowingAdapter.requestType = this.type;
        followersFollowingAdapter.followingFollowersList = followingFollowersList;
        followersFollowingAdapter.notifyDataSetChanged();
        // The header shows the server's total count, not the number of rows loaded so far.
        setDataToControls(followUnfollowPagedData.getCount(), fragmentType);
    }

    public void updateFollowUnfollowCoworkerStatus(String currentRequestType) {
        // Rows are removed only in the following list. On a followers list the adapter is just
        // refreshed so its row state can change.
        if (currentRequestType.equals("following")) {
            for (FollowingFollowersUserData user : followingFollowersList) {
                // Compared against the static id saved by the last follow or unfollow tap.
                if (unFollowedUserId.equals(user.getId())) {
                    followingFollowersList.remove(user);
                    // The header count is read back from its text and lowered by one. For example,
                    // "12" becomes "11".
                    int totalCount = Integer.parseInt(followingFollowersCount.getText().toString());
                    followingFollowersCount.setText(String.valueOf(totalCount - 1));
                    // Leaving the loop right after remove is needed, because continuing a for-each
                    // over a modified ArrayList would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        followersFollowingAdapter.requestType = this.type;
        followersFollowingAdapter.followingFollowersList = followingFollowersList;
        followersFollowingAdapter.notifyDataSetChanged();

    }

    /**
     * Copies only id, first and last name, status, picture URL and email into a new UserDataModel
     * for the recognition screen.
     */
    private UserDataModel getUserDataModelFromFollowingFollowersDataModel(FollowingFollowersUserData user) {
        UserDataModel userDataModel = new UserDataModel();
        userDataModel.setId(user.getId());
        userDataModel.setFirstName(user.getFirstName());
        userDataModel.setLastName(user.getLastName());
        userDataModel.setStatus(user.getStatus());
        userDataModel.setProfilePicUrl(user.getProfile_pic());
        userDataModel.setProfileEmail(user.getProfile_email());

        return userDataModel;
    }

    /**
     * Launches the send recognition screen for a result
     *
     * @param context       current activity
     * @param userDataModel coworkerdata model
     */
    private void launchSendRecognitionActivityWithResult(Context context, UserDataModel userDataModel, TagsDataModel tagsDataModel, int requestCode) {

        // Started through the fragment's startActivityForResult, so the result comes back to this
        // fragment's onActivityResult.
        final Intent sendRecognitionIntent = new Intent(context, SendRecognitionActivity.class);
        sendRecognitionIntent.putExtra("send recognition to user", userDataModel);
        sendRecognitionIntent.putExtra("redicectingFromScreen", "updatePostInFollowingAndFollowersScreen");
        sendRecognitionIntent.putExtra("isCurrentUSer", true);
        // onClick always passes null here, so the tag extra is added only by other callers.
        if (tagsDataModel != null) {
            sendRecognitionIntent.putExtra("sendrecgtouser_with_tag_selected", tagsDataModel);
        }
        startActivityForResult(sendRecognitionIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handled when the recognition screen returns OK for SEND_RECOGNITION_REQUEST_CODE_FROM_FOLLOWING_FOLLOWERS. The host activity
        // must be FollowingOrFollowersActivity for these casts.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.SEND_RECOGNITION_REQUEST_CODE_FROM_FOLLOWING_FOLLOWERS) {
            ((FollowingOrFollowersActivity) getActivity()).isPostSent = data.getBooleanExtra("isPostSent", false);
            // The action bar is shown only when the result says a post was sent.
            if(data.getBooleanExtra("isPostSent",false))
               ((FollowingOrFollowersActivity) getActivity()).showRecognitionSentActionBar();
        }
    }
}
