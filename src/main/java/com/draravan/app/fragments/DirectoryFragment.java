/*
 * Shows a paged, sortable, searchable list of users in a RecyclerView with sticky headers, asking
 * the host activity (cast to DirectoryListener in onAttach) for each page and taking the results
 * back through updateUsersList. The spinner's sort choice, search text (debounced by 700 ms) and
 * scrolling to the last row each call sendDirectoryUserService with the current page, sort type
 * and order; page 1 rebuilds the adapter and later pages append sections. A bulk-selection mode,
 * entered with the floating button and left with cancel, shows checkboxes and a bottom bar whose
 * counter, error banner and Next button follow the count reported to usersList. Next and a row's
 * send action start SendRecognitionActivity for a result, View Selections opens
 * UsersSelectedFragment, and onActivityResult handles all three request codes.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.SwipeUtils.SwipeRevealLayout;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.PeopleDirectoryActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.adapters.DirectorySectionsAdapter;
import com.draravan.app.adapters.FiltersAdapter;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.DirectoryListener;
import com.draravan.app.interfaces.UserSelectionListener;
import com.draravan.app.stickyHeaders.StickyHeaderLayoutManager;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;

import java.util.ArrayList;
import java.util.List;

public class DirectoryFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, UserSelectionListener {

    private RelativeLayout relLoadingLayout, relHoldUp, relNext, relViewSelections, relCancel, relErrorMessage;
    private FrameLayout flNext, flUsers;
    private TextView tvUser, clearSearch, tvClose, noSearchItemsMsg;
    /**
     * The tag is taken from PeopleDirectoryActivity, so this fragment's log lines share that
     * activity's tag.
     */
    private static final String TAG = PeopleDirectoryActivity.class.getSimpleName();
    private DirectorySectionsAdapter directorySectionsAdapter;
    private RecyclerView rvUsersList;
    private FloatingActionButton fabBulkSelection;
    private LinearLayout llBottom;
    private TextView tvArrow;
    private StickyHeaderLayoutManager shLayoutManager = null;
    private EditText searchUserTextView;
    private DirectoryListener directoryListener;
    private UsersSelectedFragment usersSelectedFragment;
    private Context context;
    /**
     * Paging state: pageNumber is the last page requested, previousTotal is the adapter item count
     * recorded when a page last arrived, and loading is true while a request is outstanding.
     */
    private int pageNumber = 1;
    private int previousTotal = 0;
    private boolean loading = false;
    /**
     * Sent to the service with each request and also passed to every new adapter, which groups its
     * sections by it.
     */
    private String sortType = "first_name";
    private String sortOrder = "asc";
    private int pastVisibleItems, visibleItemCount, totalItemCount;
    /**
     * Copies of the adapter's selected ids and users, kept so that a page-1 rebuild in bulk mode
     * can hand the prior selection to the new adapter.
     */
    private ArrayList<String> listOfUserIds = new ArrayList<>();
    private ArrayList<UserDataModel> alUsersList = new ArrayList<>();
    private String previousSearchText;
    /**
     * Swiped row whose send action was last tapped; closed after a single-user send reports
     * success.
     */
    private SwipeRevealLayout slSendRecognition;
    /**
     * Milliseconds of typing pause before a search request goes out.
     */
    private static final long WAIT_FOR_TEXT_CHANGE = 700;

    public static DirectoryFragment newInstance() {
        return new DirectoryFragment();
    }

    /*
    * returns DirectorySectionsAdapter
    * */
    public DirectorySectionsAdapter getSectionsAdapter() {
        // When no adapter exists yet, a new empty one is returned but not stored, so callers never
        // get null, and each such call builds another instance.
        return (directorySectionsAdapter == null ?
                new DirectorySectionsAdapter(getActivity(), new ArrayList<UserDataModel>(), sortType, this, null) :
                directorySectionsAdapter);
    }

    /*
    * sets directorySectionsAdapter
    *
    * @param directorySectionsAdapter
    * */
    private void setDirectorySectionsAdapter(DirectorySectionsAdapter directorySectionsAdapter) {
        this.directorySectionsAdapter = directorySectionsAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_directory, container, false);
        // Kept for the BaseActivity cast in showRecognitionSentActionBar.
        context = getActivity();
        initializeControls(view);
        return view;
    }

    /*
    * set controls value and it's listeners
    *
    * @param view
    * */
    private void initializeControls(View view) {
        Spinner spinner = (Spinner) view.findViewById(R.id.spn_filter);
        // The listener is set before the adapter, so the spinner's selection of item 0 reaches
        // onItemSelected, which sends the page-1 request.
        spinner.setOnItemSelectedListener(this);
        FiltersAdapter filtersAdapter = new FiltersAdapter(getActivity(), getFilterItems());
        spinner.setAdapter(filtersAdapter);
        spinner.setSelection(0);

        rvUsersList = (RecyclerView) view.findViewById(R.id.directory_recyclerView);
        rvUsersList.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.separator_line_color));
        shLayoutManager = new StickyHeaderLayoutManager();
        rvUsersList.setLayoutManager(shLayoutManager);
        relLoadingLayout = (RelativeLayout) view.findViewById(R.id.lyt_gls_loading);
        searchUserTextView = (EditText) view.findViewById(R.id.autocomplete_search_people);
        fabBulkSelection = (FloatingActionButton) view.findViewById(R.id.float_bulk_selction);
        llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        flNext = (FrameLayout) view.findViewById(R.id.fl_next);
        tvArrow = (TextView) view.findViewById(R.id.tv_arrow);
        tvUser = (TextView) view.findViewById(R.id.tv_user);
        tvClose = (TextView) view.findViewById(R.id.tv_close);
        relCancel = (RelativeLayout) view.findViewById(R.id.rel_cancel);
        relViewSelections = (RelativeLayout) view.findViewById(R.id.rel_view_selections);
        relNext = (RelativeLayout) view.findViewById(R.id.rel_next);
        relErrorMessage = (RelativeLayout) view.findViewById(R.id.rel_error_message);
        flUsers = (FrameLayout) view.findViewById(R.id.fl_users);
        relHoldUp = (RelativeLayout) view.findViewById(R.id.rel_hold_up);

        // Initial bar state: selection bubble in the active theme colour, error banner in its
        // error colour, and Next clickable but dimmed to 0.3.
        fabBulkSelection.setBackgroundTintList(ColorStateList.valueOf(Theming.getColor("icon_active")));
        setColorToViewSelectionsLayout(true);
        setColorToErrorMesaageLayout();
        setColorToNextLayout(true, true);

        // Two-digit counter format, matching what setUsersCount writes.
        tvUser.setText("00");
        fabBulkSelection.setOnClickListener(this);
        relNext.setOnClickListener(this);
        relViewSelections.setOnClickListener(this);
        relCancel.setOnClickListener(this);
        tvClose.setOnClickListener(this);

        rvUsersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.v(TAG, "on scroll " + dx + " " + dy);
                // Upward and purely horizontal scrolls never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = shLayoutManager.getChildCount();
                    totalItemCount = shLayoutManager.getItemCount();
                    View firstVisibleItem = shLayoutManager.getTopmostChildView();
                    pastVisibleItems = shLayoutManager.getViewAdapterPosition(firstVisibleItem);
                    Log.v(TAG, visibleItemCount + " " + totalItemCount + " " + pastVisibleItems);

                    // A rise in item count above previousTotal means the requested page has
                    // arrived, so loading is cleared. For example, with previousTotal 0 and a
                    // first page of 40 items, loading becomes false and previousTotal becomes 40.
                    // An empty later page leaves the count unchanged, so loading stays true and no
                    // further pages are asked for.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // Requests the next page only when the last row is on screen. For example,
                    // with 40 items, the topmost item at position 30 and 10 children shown, 30 +
                    // 10 >= 40 and page 2 is fetched. The children include the sticky header, so
                    // the sum can pass the total by one.
                    if (!loading && (totalItemCount <= pastVisibleItems + visibleItemCount)) {
                        Log.i(TAG, "No more items to scroll");
                        loading = true;
                        relLoadingLayout.setVisibility(View.VISIBLE);
                        // The page is advanced before the request. The search text goes untrimmed
                        // here, whereas the debounced search trims it.
                        pageNumber++;
                        Log.d(TAG, " pagination in directory " + pageNumber);
                        String searchText = "";
                        if (searchUserTextView != null) {
                            searchText = searchUserTextView.getText().toString();
                        }
                        directoryListener.sendDirectoryUserService(searchText, pageNumber, sortType, sortOrder);
                    }
                }
            }
        });
        noSearchItemsMsg = (TextView) view.findViewById(R.id.no_search_items_msg);
        noSearchItemsMsg.setTextColor(ContextCompat.getColor(getActivity(), R.color.user_profile_grey_color));
        noSearchItemsMsg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.separator_line_color));
        clearSearch = (TextView) view.findViewById(R.id.clear_search);
        clearSearch.setTextColor(Theming.getColor("active_text"));
        clearSearch.setOnClickListener(this);
        searchUserTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Cancels any pending search, so only the last keystroke within 700 ms produces a
                // request.
                editSearchHandler.removeCallbacks(editSearchRunnable);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                System.out.println("on text changed");
                if (previousSearchText == null || !previousSearchText.equals(charSequence.toString().trim())) {
                    previousSearchText = charSequence.toString().trim();
                }
                // Every edit restarts paging at page 1, so the delayed search replaces the list
                // instead of appending to it.
                resetPageNumber();
                showOrHideClearText(charSequence.toString().trim().length());
                // Typing three letters at 0, 200 and 400 ms removes the first two runnables, and
                // one request goes out at 1100 ms.
                editSearchHandler.postDelayed(editSearchRunnable, WAIT_FOR_TEXT_CHANGE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Receives a fetched page. Page 1 replaces the adapter, carrying over any bulk selection, and
     * later pages are appended to the existing adapter.
     */
    public void updateUsersList(List<UserDataModel> usersList, int pageNumber, String searchString) {
        // Null and empty results are treated alike as an empty list.
        if (usersList == null || usersList.size() == 0) {
            usersList = new ArrayList<>();
        }
        // Saves the current selection before a possible rebuild; an empty selection leaves the
        // earlier saved copies in place.
        if (directorySectionsAdapter != null && directorySectionsAdapter.getListOfUserIds().size() > 0) {
            listOfUserIds = directorySectionsAdapter.getListOfUserIds();
            alUsersList = directorySectionsAdapter.getUserDataModelList();
        }
        // Later pages only hide the loading view and append. An empty page adds nothing, which
        // also keeps the scroll listener's loading flag set.
        if (pageNumber > 1) {
            relLoadingLayout.setVisibility(View.GONE);
            if (usersList.size() > 0) {
                directorySectionsAdapter.updateSections(usersList, sortType, searchString);
            }
        } else {
            // A search with no matches swaps the list for the no-results message. Any other page 1
            // restores the list if it was hidden.
            if (searchString != null && usersList.size() == 0) {
                noSearchItemsMsg.setVisibility(View.VISIBLE);
                rvUsersList.setVisibility(View.GONE);
            } else if (rvUsersList.getVisibility() == View.GONE) {
                noSearchItemsMsg.setVisibility(View.GONE);
                rvUsersList.setVisibility(View.VISIBLE);
            }
            directorySectionsAdapter = new DirectorySectionsAdapter(getActivity(), usersList, sortType, this, searchString);
            rvUsersList.setAdapter(directorySectionsAdapter);
            directorySectionsAdapter.setListener(this);
            // The bulk bar being visible marks bulk mode, so the fresh adapter gets checkboxes and
            // the saved selection, and the selection survives a change of sort or search.
            if (llBottom.getVisibility() == View.VISIBLE) {
                directorySectionsAdapter.setCheckBoxShowing(true);
                directorySectionsAdapter.setListOfUserIds(listOfUserIds);
                directorySectionsAdapter.setUserDataModelList(alUsersList);
            }
            setDirectorySectionsAdapter(directorySectionsAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (directoryListener == null) {
            // The host context must implement DirectoryListener, or this cast throws
            // ClassCastException.
            directoryListener = (DirectoryListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the debounced search checks for null before using it.
        directoryListener = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Setting loading before page 1 arrives keeps the scroll listener from requesting page 2
        // ahead of it.
        loading = true;
        pageNumber = 1;
        previousTotal = 0;
        // Items are matched by their displayed string. The fourth option, and anything unmatched,
        // falls through to start_date descending.
        if (parent.getItemAtPosition(position).equals(getStringResource(R.string.dir_spinner_firstname))) {
            sortType = "first_name";
            sortOrder = "asc";
        } else if (parent.getItemAtPosition(position).equals(getStringResource(R.string.dir_spinner_lastname))) {
            sortType = "last_name";
            sortOrder = "asc";
        } else if (parent.getItemAtPosition(position).equals(getStringResource(R.string.dir_spinner_start_date_asc))) {
            sortType = "start_date";
            sortOrder = "asc";
        } else {
            sortType = "start_date";
            sortOrder = "desc";
        }
        // Only sends the request while the fragment is attached, when directoryListener has been
        // set.
        if (isAdded()) {
            Log.d(TAG, " filters directory users call ");
            String searchText = "";
            if (searchUserTextView != null) {
                searchText = searchUserTextView.getText().toString();
            }
            directoryListener.sendDirectoryUserService(searchText, pageNumber, sortType, sortOrder);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /*
    * loads UsersSelectedFragment
    * */
    private void loadUsersSelected() {
        // Opens only when at least one user is selected.
        if (directorySectionsAdapter != null && directorySectionsAdapter.getUserDataModelList().size() > 0) {
            usersSelectedFragment = UsersSelectedFragment.newInstance();
            // TARGET_FRAGMENT_REQUEST_CODE routes the selected fragment's result to its case in onActivityResult.
            usersSelectedFragment.setTargetFragment(this, AppConstants.TARGET_FRAGMENT_REQUEST_CODE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_selected_list", directorySectionsAdapter.getUserDataModelList());
            bundle.putSerializable("user_selected_ids_list", directorySectionsAdapter.getListOfUserIds());
            usersSelectedFragment.setArguments(bundle);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Slides up on entry and down when popped from the back stack.
            transaction.setCustomAnimations(R.anim.slide_up, 0, 0, R.anim.slide_down);
            // The fragment is added rather than replaced, so this list stays underneath, and the
            // back-stack entry lets Back remove it.
            transaction.add(R.id.container_body, usersSelectedFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /*
    * based on boolean flag set visibility
    *
    * @param visibility
    * */
    private void checkBoxVisibility(boolean visibility) {
        // Assumes the RecyclerView's parent is a RelativeLayout, or the cast fails.
        RelativeLayout.LayoutParams rvUsersListLayoutParams = (RelativeLayout.LayoutParams) rvUsersList.getLayoutParams();
        if (visibility) {
            fabBulkSelection.setVisibility(View.GONE);
            // A bottom margin equal to the bar's height keeps the last rows from being hidden
            // behind the bar.
            rvUsersListLayoutParams.setMargins(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.ll_bottom_height));
            llBottom.setVisibility(View.VISIBLE);
            Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_layout);
            llBottom.setAnimation(slideUpAnimation);
            if (directorySectionsAdapter != null) {
                directorySectionsAdapter.setCheckBoxShowing(true);
                directorySectionsAdapter.notifyAllSectionsDataSetChanged();
            }
            if (rvUsersList.getChildCount() > 2)
                rvUsersList.scrollToPosition(shLayoutManager.firstViewAdapterPosition + 1);

        } else {
            llBottom.setVisibility(View.GONE);
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_layout);
            llBottom.setAnimation(slideDownAnimation);
            fabBulkSelection.setVisibility(View.VISIBLE);
            if (directorySectionsAdapter != null) {
                directorySectionsAdapter.setCheckBoxShowing(false);
                directorySectionsAdapter.notifyAllSectionsDataSetChanged();
            }
            // Resets only the counter text; removeViews clears the selection itself.
            tvUser.setText("00");
            rvUsersListLayoutParams.setMargins(0, 0, 0, 0);
            if (rvUsersList.getChildCount() > 2)
                rvUsersList.scrollToPosition(shLayoutManager.firstViewAdapterPosition + 0);
        }
    }

    /*
    * launches SendRecognitionActivity
    *
    * @param userDataModel
    * */
    private void launchSendRecognitionActivity(UserDataModel userDataModel) {
        Intent sendRecognitionIntent = new Intent(getActivity(), SendRecognitionActivity.class);
        sendRecognitionIntent.putExtra("redicectingFromScreen", "Directory Screen");
        sendRecognitionIntent.putExtra("send recognition to user", userDataModel);
        // SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_DIRECTORY marks a single recipient. onActivityResult uses it to close the swiped row.
        startActivityForResult(sendRecognitionIntent, AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_DIRECTORY);
    }

    /*
    * launches SendRecognitionActivity
    *
    * @param userDataModelList
    * */
    private void launchSendRecognitionActivity(ArrayList<UserDataModel> userDataModelList) {
        // An empty selection starts nothing. BULK_SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_DIRECTORY marks a bulk send.
        if (userDataModelList.size() > 0) {
            Intent sendRecognitionIntent = new Intent(getActivity(), SendRecognitionActivity.class);
            sendRecognitionIntent.putExtra("redicectingFromScreen", "Directory Screen");
            sendRecognitionIntent.putExtra("send recognition to user list", userDataModelList);
            startActivityForResult(sendRecognitionIntent, AppConstants.BULK_SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_DIRECTORY);
        }
    }

    /*
    * show error messages based on users count
    *
    * @param usersCount
    * */
    public void setUsersCount(int usersCount) {
        // Pads single digits, so 7 shows as "07" and 12 as "12".
        String users = "";
        if (usersCount < 10) {
            users = "0" + usersCount;
        } else {
            users = String.valueOf(usersCount);
        }
        tvUser.setText(users);
        // More than USER_SELECTION_MAX_COUNT selected shows the error banner and makes Next unclickable. Zero keeps Next
        // clickable but dimmed to 0.3, and 1 to USER_SELECTION_MAX_COUNT shows it at full alpha.
        if (usersCount > AppConstants.USER_SELECTION_MAX_COUNT) {
            relErrorMessage.setVisibility(View.VISIBLE);
            // With the limit exceeded, the View Selections bubble switches to the error colour.
            setColorToViewSelectionsLayout(false);
            setColorToNextLayout(false, false);
        } else {
            relErrorMessage.setVisibility(View.GONE);
            setColorToViewSelectionsLayout(true);
            if (usersCount == 0) {
                setColorToNextLayout(true, true);
            } else {
                setColorToNextLayout(true, false);
            }
        }
    }

    /*
    * Change color based on flag
    *
    * @param isViewSelection
    * */
    private void setColorToViewSelectionsLayout(boolean isViewSelection) {
        if (isViewSelection) {
            // The drawable's current state must be a GradientDrawable, or the cast throws; the
            // background is set again before each recolour.
            flUsers.setBackgroundResource(R.drawable.view_selections);
            GradientDrawable gd2 = (GradientDrawable) flUsers.getBackground().getCurrent();
            gd2.setColor(Theming.getColor("active_text"));
        } else {
            flUsers.setBackgroundResource(R.drawable.view_selections);
            GradientDrawable gd2 = (GradientDrawable) flUsers.getBackground().getCurrent();
            gd2.setColor(ContextCompat.getColor(getActivity(), R.color.bulk_sel_error_msg_color));
        }
    }

    private void setColorToErrorMesaageLayout() {
        relHoldUp.setBackgroundResource(R.drawable.view_selections);
        GradientDrawable gd3 = (GradientDrawable) relHoldUp.getBackground().getCurrent();
        gd3.setColor(ContextCompat.getColor(getActivity(), R.color.bulk_sel_error_msg_color));
    }

    /*
    * Change color based on flag
    *
    * @param isNext, isOpaque
    * */
    private void setColorToNextLayout(boolean isNext, boolean isOpaque) {
        // When isNext is false, Next only becomes unclickable and dimmed and its colours are left
        // as they were. When true, isOpaque selects alpha 0.3 over full alpha, and the button is
        // made clickable with a grey circle and the arrow text.
        if (isNext) {
            if (isOpaque) {
                relNext.setAlpha((float) 0.3);
            } else {
                relNext.setAlpha((float) 1);
            }
            relNext.setClickable(true);
            flNext.setBackgroundResource(R.drawable.circular_without_stokes);
            GradientDrawable gd1 = (GradientDrawable) flNext.getBackground().getCurrent();
            gd1.setColor(ContextCompat.getColor(getActivity(), R.color.user_profile_grey_color));
            tvArrow.setText(getStringResource(R.string.feed_arrow_icon_text));
        } else {
            relNext.setClickable(false);
            relNext.setAlpha((float) 0.3);
        }
    }

    @Override
    public void usersList(List<UserDataModel> usersList) {
        // The selection size from this callback drives the counter, the error banner and the state
        // of Next.
        setUsersCount(usersList.size());
    }

    @Override
    public void userIdsList(List<String> listOfUserIds) {

    }

    @Override
    public void redirectToProfile(String userId) {
        redirectToUserProfile(userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AppConstants.TARGET_FRAGMENT_REQUEST_CODE:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        // The returned lists replace the adapter's selection, so removals made in
                        // UsersSelectedFragment show in the list and the counter.
                        ArrayList<UserDataModel> userDataModelArrayList = (ArrayList<UserDataModel>) bundle.getSerializable("SEND_BACK_USER_SELECTED_LIST");
                        ArrayList<String> listOfUserIds = (ArrayList<String>) bundle.getSerializable("SEND_BACK_USER_SELECTED_IDS_LIST");
                        if (userDataModelArrayList != null) {
                            setUsersCount(userDataModelArrayList.size());
                            directorySectionsAdapter.setListOfUserIds(listOfUserIds);
                            directorySectionsAdapter.setUserDataModelList(userDataModelArrayList);
                            directorySectionsAdapter.notifyAllSectionsDataSetChanged();
                        }
                    }
                    break;
                case AppConstants.SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_DIRECTORY:
                    // Only a REFRESH_DIRECTORY flag set to true shows the sent banner and closes
                    // the swiped row with its animation.
                    if (data != null && data.getBooleanExtra("REFRESH_DIRECTORY", false)) {
                        showRecognitionSentActionBar();
                        if (slSendRecognition != null)
                            slSendRecognition.close(true);
                    }
                    break;
                case AppConstants.BULK_SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_DIRECTORY:
                    if (data != null && data.getBooleanExtra("REFRESH_DIRECTORY", false)) {
                        showRecognitionSentActionBar();
                        // After a bulk send succeeds, bulk mode is left and the selection is
                        // cleared.
                        removeViews();
                    }
                    break;
            }
        }
    }

    private void showRecognitionSentActionBar() {
        // The view is inflated with no parent and handed to the host, which must be a
        // BaseActivity, or the casts below throw.
        View customToolBarView = inflater.inflate(R.layout.custom_action_bar_recognition_sent, null, false);
        ((BaseActivity) context).setCustomView(customToolBarView);
        ((BaseActivity) context).addRecognitionSentViewToToolBar(customToolBarView);
    }

    /*
    * removes listOfUserIds, userDataModelList
    * */
    private void removeSelectionUsersList() {
        // Only acts when ids are selected. It clears both lists the adapter's getters return, then
        // refreshes the counter from the list's size.
        if (directorySectionsAdapter != null && directorySectionsAdapter.getListOfUserIds().size() > 0) {
            directorySectionsAdapter.getListOfUserIds().clear();
            directorySectionsAdapter.getUserDataModelList().clear();
            setUsersCount(directorySectionsAdapter.getUserDataModelList().size());
        }
    }

    /*
    * handles on click actions
    * @param view
    * */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_sendRecognition:
                // A tap on a row's send action expects a SwipeRevealLayout as the view's parent
                // and its UserDataModel as the view's tag.
                slSendRecognition = (SwipeRevealLayout) view.getParent();
                UserDataModel userDataModel = (UserDataModel) view.getTag();
                launchSendRecognitionActivity(userDataModel);
                break;
            case R.id.tv_close:
                relErrorMessage.setVisibility(View.GONE);
                break;
            case R.id.clear_search:
                // Emptying the field fires the text watcher, which schedules a search with empty
                // text from page 1.
                searchUserTextView.setText("");
                resetPageNumber();
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the window token of whichever view currently has focus.
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.float_bulk_selction:
                checkBoxVisibility(true);
                break;
            case R.id.rel_cancel:
                removeViews();
                break;
            case R.id.rel_view_selections:
                loadUsersSelected();
                break;
            case R.id.rel_next:
                // Whether Next is clickable is set by setColorToNextLayout; an empty selection
                // starts nothing.
                if (directorySectionsAdapter != null)
                    launchSendRecognitionActivity(directorySectionsAdapter.getUserDataModelList());
                break;
        }
    }

    /*
    * removes the views on cancel
    *   */
    private void removeViews() {
        // Leaves bulk mode, then clears the selection. The bubble colour and error banner are
        // reset even when nothing was selected, in which case removeSelectionUsersList changes
        // nothing.
        checkBoxVisibility(false);
        removeSelectionUsersList();
        setColorToViewSelectionsLayout(true);
        relErrorMessage.setVisibility(View.GONE);
    }

    /*
    * reset pageNumber
    * */
    private void resetPageNumber() {
        // Leaves loading unchanged; only the scroll listener clears it.
        pageNumber = 1;
        previousTotal = 0;
    }

    /*
    * show or hide the clear text based on length
    *
    * @param length
    * */
    private void showOrHideClearText(int length) {
        if (length > 0) {
            clearSearch.setVisibility(View.VISIBLE);
        } else {
            clearSearch.setVisibility(View.GONE);
        }
    }

    /*
    * returns filter items
    * */
    private String[] getFilterItems() {
        String[] filtersList;
        // When the session flag is true, the two start-date orders are offered as well; otherwise
        // only the name sorts are, and onItemSelected's start-date branches cannot be chosen.
        if (YeiSessionData.getCompanyUserInfo()) {
            filtersList = new String[]{getStringResource(R.string.dir_spinner_firstname),
                    getStringResource(R.string.dir_spinner_lastname),
                    getStringResource(R.string.dir_spinner_start_date_asc),
                    getStringResource(R.string.dir_spinner_start_date_desc)};
        } else {
            filtersList = new String[]{getStringResource(R.string.dir_spinner_firstname),
                    getStringResource(R.string.dir_spinner_lastname)};
        }
        return filtersList;
    }

    /**
     * The Handler is bound to the looper of the thread that creates the fragment, and the
     * debounced search runs there.
     */
    private final Handler editSearchHandler = new Handler();

    private final Runnable editSearchRunnable = new Runnable() {

        @Override
        public void run() {
            // Skipped once the fragment is detached. Otherwise unregisterReciver is called first,
            // then the trimmed search text is sent with the current page, which each edit has set
            // to 1.
            if (directoryListener != null) {
                directoryListener.unregisterReciver();
                directoryListener.sendDirectoryUserService(searchUserTextView.getText().toString().trim(), pageNumber, sortType, sortOrder);
            }
        }
    };
}
