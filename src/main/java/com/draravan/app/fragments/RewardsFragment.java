/*
 * Shows a paged, filterable list of rewards for one reward type, "SPEND_POINTS" or "EARN_POINTS",
 * taken from the fragment arguments. On view creation it reads categories from the local
 * YeiDataSource, or asks the host through RewardsListener to fetch them; updateCategories then
 * fills the spinner, and a spinner selection resets paging and loads rewards for that category.
 * Rewards come from the local database or from the host, which hands results back through
 * updateRewardsList, updateCategories and updateReward. Scrolling to the end requests the next
 * page, and pull-to-refresh reloads page one at most once per 30 minutes. The fields pageNumber,
 * loading, previousTotal, isLoading and isPullToRefresh hold the paging state, and resetFields
 * returns them to first-page values.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.draravan.app.R;
import com.draravan.app.activities.RewardDetailsActivity;
import com.draravan.app.activities.RewardsActivity;
import com.draravan.app.adapters.FiltersAdapter;
import com.draravan.app.adapters.RewardsAdapter;
import com.draravan.app.database.YeiDataSource;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.RewardsListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.SerializeDeserialize;
import com.draravan.app.utils.Theming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardsFragment extends BaseFragment
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private List<RewardsDataModel> rewardsList;

    private Spinner spinner;
    private RecyclerView rewardsRecyclerView;

    private SwipeRefreshLayout rewardSwipeRefreshLayout;
    /**
     * Scratch values written by the scroll listener on each downward scroll and compared there to
     * detect the end of the list.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount;
    private boolean isPullToRefresh = false;
    private String searchString = "";
    /**
     * "" means all spend categories, "BEHAVIOR_BONUS" means all earn categories, and any other
     * value is a category id from the category lists.
     */
    private String selectedCategory;


    private String rewardType = null;
    /**
     * previousTotal is the item count when the last page arrived; the scroll listener waits for
     * the count to grow past it before it allows another page request.
     */
    private int pageNumber = 1, previousTotal = 0;
    /**
     * loading blocks scroll-triggered requests until new items appear; isLoading makes
     * sendRewardsService ask the host instead of reusing local rows.
     */
    private boolean loading = true, isLoading = false;


    private YeiDataSource yeiDataSource;

    private ArrayList<TagsDataModel> spendPointCategoriesList;
    private ArrayList<TagsDataModel> earnPointCategoriesList;

    /**
     * Adapter position to scroll back to after a reload started from onActivityResult;
     * updateRewardsList consumes it and sets it back to 0.
     */
    private int index;

    private RewardsListener mListener;

    /**
     * Reward opened in the details screen, set in onClick; onActivityResult and updateReward use
     * it to find which reward changed.
     */
    private RewardsDataModel selectedReward;

    private LinearLayoutManager llm;

    private RewardsAdapter rewardsAdapter;

    private View spinnerSeparatorLine;
    private LinearLayout rewardsFragmentLayout;
    private RewardsActivity rewardsActivity;

    /**
     * The type is stored under "reward_type" and read back in onCreate, so the fragment keeps it
     * when the system recreates it from its arguments.
     */
    public static RewardsFragment newInstance(String reward_type) {

        RewardsFragment fragment = new RewardsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("reward_type", reward_type);

        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The host must implement RewardsListener because every network request goes through
     * mListener; any other host fails here with a ClassCastException.
     */
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mListener = (RewardsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardsList = new ArrayList<>();
        if (getArguments() != null) {
            rewardType = getArguments().getString("reward_type");
        }
        yeiDataSource = new YeiDataSource(getContext());
        // The cast means the host must also be a RewardsActivity, whose search text is read before
        // each page request.
        rewardsActivity = (RewardsActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rewardsView = inflater.inflate(R.layout.fragment_rewards, container, false);
        // Controls must exist before setDataToControls, which can reach updateCategories and set
        // the spinner adapter at once when categories are cached.
        initialiseControls(rewardsView);
        setDataToControls(rewardType);
        setColors();
        return rewardsView;
    }

    private void initialiseControls(View rewardsView) {

        rewardSwipeRefreshLayout = (SwipeRefreshLayout) rewardsView.findViewById(R.id.rewardSwipeRefreshLayout);
        spinner = (Spinner) rewardsView.findViewById(R.id.spn_filter);
        spinnerSeparatorLine = rewardsView.findViewById(R.id.spinner_seperatorLine);

        rewardsRecyclerView = (RecyclerView) rewardsView.findViewById(R.id.rewards_recyclerview);

        llm = new LinearLayoutManager(getActivity());
        rewardsRecyclerView.setLayoutManager(llm);
        rewardsFragmentLayout = (LinearLayout) rewardsView.findViewById(R.id.frg_rewards_lyt);
        spinner.setOnItemSelectedListener(this);


        initializeNoDataView(rewardsView);

        rewardsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end of the list, so upward scrolls and
                // layout passes with dy of 0 are ignored.
                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisibleItems = llm.findFirstVisibleItemPosition();

                    // While a page is pending, the request is treated as done once the item count
                    // grows past previousTotal, which becomes the new baseline.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    // The end is reached when first visible position plus visible count equals the
                    // total, e.g. 12 items with position 8 first and 4 visible gives 8 + 4 == 12,
                    // so page 2 is requested.
                    if (!loading && (totalItemCount == pastVisibleItems + visibleItemCount)) {
                        Log.i("TAG", "No more items to scroll");

                        loading = true;
                        pageNumber = pageNumber + 1;

                        if (rewardsActivity.getSearchText() != null) {
                            searchString = rewardsActivity.searchTextValue();
                        }

                        // With search text the next page comes from the search service; otherwise
                        // isLoading forces sendRewardsService to ask the host rather than return
                        // cached rows again.
                        if (searchString.length() > 0) {
                            sendSearchRewardsService(selectedCategory, searchString);
                        } else {
                            isLoading = true;
                            sendRewardsService(selectedCategory, false);
                        }
                    }
                }
            }
        });


        // Placing a check on to pull to refresh time
        rewardSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.green, R.color.blue, R.color.yellow);
        rewardSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The posted runnable re-reads the search text from the activity before deciding
                // whether a reload is allowed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardsActivity.getSearchText() != null) {
                            searchString = rewardsActivity.searchTextValue();
                        }

                        // USer doesn't have any seach string in the filter
                        if (searchString.length() <= 0) {
                            long rewardRefreshTime = rewardType.equals("SPEND_POINTS") ? YeiSessionData.retrieveSpendRewardRefreshTime() : YeiSessionData.retrieveRewardRefreshTime();
                            // Reload only if there was never a refresh (time 0) or more than
                            // 1800000 ms, 30 minutes, have passed; otherwise only the refresh
                            // indicator is stopped.
                            if (rewardRefreshTime == 0 || (System.currentTimeMillis() - rewardRefreshTime) > 1800000L) {
                                // Resetting all the fields
                                resetFields();
                                // Set after resetFields, which clears the flag, so
                                // sendRewardsService skips the local cache and the new adapter is
                                // built even for an empty result.
                                isPullToRefresh = true;
                                sendRewardsService(selectedCategory, true);

                            }
                        }
                        // Runs in every branch, so the indicator stops even when the refresh was
                        // skipped because of search text or the 30 minute limit.
                        rewardSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 0);

            }
        });
    }

    private void setColors() {
        rewardsFragmentLayout.setBackgroundColor(Theming.getColor("screen_bg"));
        spinnerSeparatorLine.setBackgroundColor(Theming.getColor("filters_separator"));

    }

    private void setDataToControls(String rewardType) {

        ArrayList<TagsDataModel> spendcategoriesList = new ArrayList<>();
        ArrayList<TagsDataModel> categoriesList = new ArrayList<>();

        // Based on the reward type categories are displayed to the user based on search
        String[] spinnerItems = null;

        // Cached categories fill the spinner at once; with none cached the host is asked to fetch
        // them, and the list stays empty until updateCategories receives them.
        switch (rewardType) {
            case "SPEND_POINTS":

                spinnerItems = new String[]{};
                spendcategoriesList = yeiDataSource.getSpendPointCategories();
                if (spendcategoriesList.size() == 0) {
                    mListener.sendGetAllSpendPointsCategories();
                } else {
                    updateCategories(rewardType, spendcategoriesList);
                }
                break;

            case "EARN_POINTS":

                spinnerItems = new String[]{};
                categoriesList = yeiDataSource.getAllCategories();
                if (categoriesList.size() == 0) {
                    mListener.sendGetAllEarnedPointsCategories();
                } else {
                    updateCategories(rewardType, categoriesList);
                }
                break;

            default:
                break;
        }

        if (spinnerItems.length > 0) {
            updateCategoriesFilter(rewardType, spinnerItems, new ArrayList<TagsDataModel>());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contribute_redeem_text:

                // The clicked view's tag must hold the RewardsDataModel of its row; keeping it in
                // selectedReward lets the later result handling find the same reward.
                selectedReward = (RewardsDataModel) v.getTag();

                int index = selectedReward.getPos();
                Log.d("selected reward index", index + "");
                redirectToRewardDetailsActivity(selectedReward);
                break;

            default:
                break;
        }

    }

    private void redirectToRewardDetailsActivity(RewardsDataModel rewardsDataModel) {
        Intent rewardDetailsActivity = new Intent(getActivity(), RewardDetailsActivity.class);
        // The reward travels as an extra, so RewardsDataModel must be Serializable or Parcelable;
        // the screen's result returns to onActivityResult with this request code.
        rewardDetailsActivity.putExtra("REWARD_OBJ", rewardsDataModel);
        startActivityForResult(rewardDetailsActivity, AppConstants.REWARD_DETAILS_REQUEST_CODE);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        hideKeyBoard(view);


        // A pull-to-refresh that is still in progress survives resetFields here, so an earn-points
        // reload keeps bypassing the local cache.
        if (isPullToRefresh) {

            resetFields();
            isPullToRefresh = true;
        } else {
            resetFields();

        }

        pageNumber = 1;

        Log.d("TAG", "Reward Type " + rewardType);
        // Position 0 is the "all" entry that updateCategories puts in front, so list indexes are
        // shifted by one: position 3 maps to category index 2.
        if (rewardType.equalsIgnoreCase("SPEND_POINTS")) {

            if (position == 0) {
                selectedCategory = "";
            } else {
                selectedCategory = spendPointCategoriesList.get(position - 1).getId();
            }

            // Spend points clear the flag here, so only earn points carry the pull-to-refresh
            // state into sendSearchRewardRequest.
            isPullToRefresh = false;
        } else {
            if (position == 0) {
                selectedCategory = "BEHAVIOR_BONUS";
            } else {
                selectedCategory = earnPointCategoriesList.get(position - 1).getId();
            }
        }

        sendSearchRewardRequest(rewardType);

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * A null list is ignored; page 1 replaces the current rows and any later page is appended to
     * them.
     */
    public void updateRewardsList(List<RewardsDataModel> rList) {
        if (rList != null) {
            Log.d("update Rewards ", pageNumber + "  list size " + rList.size());

            if (pageNumber == 1) {
                resetFields();
                isLoading = false;
                rewardsList.clear();
                rewardsList = new ArrayList<>();
            }

            rewardsList.addAll(rList);


            // An empty result shows the no-rewards message, worded for search when the activity
            // reports a search request.
            if (rewardsList.size() == 0) {

                if (getActivity() != null) {
                    showNoRewardsMsg(((RewardsActivity) getActivity()).isSearchRequest);
                }
            } else {
                hideNoRewardsMsg();
            }

            // Adapter work is skipped when the fragment is no longer attached, since getActivity
            // would then have no host to build the adapter with.
            if (isAdded()) {

                // A new adapter is made for a non-empty first page or a pull-to-refresh, and
                // previousTotal goes back to 0 so the scroll listener starts counting from the new
                // list.
                if ((pageNumber == 1 && rewardsList != null && rewardsList.size() > 0) || isPullToRefresh) {
                    previousTotal = 0;
                    rewardsAdapter = new RewardsAdapter(rewardsList, getActivity());
                    rewardsAdapter.setListener(this);
                    rewardsRecyclerView.setAdapter(rewardsAdapter);

                    // Restores the position after a reload from onActivityResult; pageNumber is
                    // recomputed from the rows loaded, e.g. 30 rows gives ceil(30 / 12) = 3.
                    if (index > 0) {
                        rewardsRecyclerView.getLayoutManager().scrollToPosition(index);
                        pageNumber = getPageNumber(rewardsList.size());
                        index = 0;
                    }

                    Log.d("page number", pageNumber + " " + rewardsList.size());
                } else if ((rewardsAdapter != null) && (rewardsList != null) && (rewardsList.size() > 0)) {
                    rewardsAdapter.notifyDataSetChanged();
                }
                isPullToRefresh = false;
            }
        }
    }


    /**
     * With isFirstPage the request starts again at page 1; a null category sends nothing at all.
     */
    private void sendRewardsService(String categoryId, boolean isFirstPage) {

        String selCategoryId = categoryId;

        if (isFirstPage) {
            this.pageNumber = 1;
        }
        if (categoryId != null) {

            // Maps the two "all" selections to the fixed keys used for local lookup; the host
            // still receives the unmapped categoryId.
            if (categoryId.length() == 0) {
                selCategoryId = "0000";
            }
            if (categoryId.equals("BEHAVIOR_BONUS")) {
                selCategoryId = "1111";
            }

            ArrayList<RewardsDataModel> rewardsDataModelArrayList = yeiDataSource.getAllRewardsByType(selCategoryId);
            int size = rewardsDataModelArrayList.size();


            // Cached rows are used only when some exist and no scroll page or refresh is pending;
            // isLoading is cleared before the host request so the next call can use the cache
            // again.
            if (size == 0 || isLoading || isPullToRefresh) {
                this.isLoading = false;
                mListener.sendAllRewards(categoryId, this.pageNumber, this.rewardType, isPullToRefresh);
            } else {
                updateRewardsList(rewardsDataModelArrayList);
                // Continues paging after the cached rows, e.g. 25 cached rows gives page 3, so the
                // next scroll asks for page 4.
                this.pageNumber = getPageNumber(size);
            }
        }

    }

    // Pages hold 12 rewards each
    private int getPageNumber(int size) {
        // Rounds up so a partial page counts: 12 rows give 1, 13 give 2, and 0 gives 0.
        return (int) Math.ceil(size / 12.0F);
    }

    private void updateCategoriesFilter(String rewardType, String[] spinnerItems, ArrayList<TagsDataModel> earnPointCategoriesList) {

        if (spinnerItems != null) {

            if (spinnerItems.length > 0) {

                spinner.setVisibility(View.VISIBLE);

                //updating the reference to filteradapter
                FiltersAdapter filtersAdapter = new FiltersAdapter(getActivity(), spinnerItems);

                //Setting the ArrayAdapter data on the Spinner
                spinner.setAdapter(filtersAdapter);

                // On a pull-to-refresh with a specific earn category chosen, that category is
                // selected again at index i + 1 because of the "all" entry; every other case
                // selects "all".
                if ((selectedCategory != null) && (!selectedCategory.equals("BEHAVIOR_BONUS")) && (rewardType.equals("EARN_POINTS")) && isPullToRefresh) {
                    boolean isCategoryMatch = false;


                    for (int i = 0; i < earnPointCategoriesList.size(); i++) {
                        TagsDataModel tagsDataModel = earnPointCategoriesList.get(i);
                        Log.d("category Id", tagsDataModel.getId() + " " + selectedCategory);
                        if (tagsDataModel.getId().equals(selectedCategory)) {
                            isCategoryMatch = true;
                            spinner.setSelection(i + 1);
                            break;
                        }
                    }


                    if (!isCategoryMatch) {
                        // Selecting an entry is what leads Android to call onItemSelected, which
                        // starts the reward load for that category.
                        spinner.setSelection(0);
                    }


                } else {
                    spinner.setSelection(0);
                }

            } else {
                // No category names means no spinner: it is hidden and the type's "all" category
                // is loaded directly.
                if (!rewardType.equals("SPEND_POINTS")) {
                    setBehaviorBonusCategories();
                } else {
                    setSpendPointCategories();
                }
            }
        } else {
            if (!rewardType.equals("SPEND_POINTS")) {
                setBehaviorBonusCategories();
            } else {
                setSpendPointCategories();
            }
        }

    }

    private void setBehaviorBonusCategories() {
        spinner.setVisibility(View.GONE);
        selectedCategory = "BEHAVIOR_BONUS";
        sendSearchRewardRequest("EARN_POINTS");
    }

    private void setSpendPointCategories() {

        spinner.setVisibility(View.GONE);
        selectedCategory = "";
        sendSearchRewardRequest("SPEND_POINTS");
    }

    public void updateCategories(String rewardType, ArrayList<TagsDataModel> categoriesList) {

        String[] spendPointsCategories;

        // Each branch builds the spinner labels with the "all" label at index 0 and the category
        // names after it; an empty list leaves the array null, which updateCategoriesFilter treats
        // as having no categories.
        if (rewardType.equals("SPEND_POINTS")) {
            if (spendPointCategoriesList != null) {
                spendPointCategoriesList.clear();
            }
            // Kept so onItemSelected can turn a spinner position back into a category id.
            spendPointCategoriesList = categoriesList;
            spendPointsCategories = null;
            if (categoriesList.size() > 0) {
                spendPointsCategories = new String[categoriesList.size() + 1];
                spendPointsCategories[0] = getStringResource(R.string.rf_ssi_all);
            }

            for (int i = 0; i < categoriesList.size(); i++) {
                spendPointsCategories[i + 1] = categoriesList.get(i).getName();

            }

            updateCategoriesFilter(rewardType, spendPointsCategories, categoriesList);

        } else if (rewardType.equals("EARN_POINTS")) {

            if (earnPointCategoriesList != null) {
                earnPointCategoriesList.clear();
            }
            earnPointCategoriesList = categoriesList;
            String[] earnedPointsCategories = null;
            if (categoriesList.size() > 0) {
                earnedPointsCategories = new String[categoriesList.size() + 1];
                earnedPointsCategories[0] = getStringResource(R.string.rf_ssi_all);
            }

            for (int i = 0; i < categoriesList.size(); i++) {
                earnedPointsCategories[i + 1] = categoriesList.get(i).getName();
            }

            updateCategoriesFilter(rewardType, earnedPointsCategories, categoriesList);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        EditText searchText;

        // The keyboard is hidden before any result handling, even when the details screen was
        // cancelled.
        searchText = ((RewardsActivity) getActivity()).getSearchText();
        if (searchText != null) {
            hideKeyBoard(searchText);
        }

        // REWARD_DETAILS_REQUEST_CODE is the request code used in
        // redirectToRewardDetailsActivity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConstants.REWARD_DETAILS_REQUEST_CODE) {

                boolean isNeededRefresh = data.getBooleanExtra("REFRESHREWARDS", false);

                if (isNeededRefresh) {


                    // With search text the search is repeated from the first page; otherwise only
                    // pooling and behavior bonus rewards trigger a reload.
                    if ((searchText != null) && (searchText.getText().length() > 0)) {
                        resetFields();
                        sendSearchRewardRequest(rewardType);

                    } else {
                        if ((selectedReward != null) && (selectedReward.getKind() != null)) {
                            if (selectedReward.getKind().equalsIgnoreCase("pooling") || selectedReward.getKind().equalsIgnoreCase("BEHAVIOR_BONUS")) {

                                index = selectedReward.getPos();

                                Log.d("selected reward index", index + " " + pageNumber);
                                // Requests every page loaded so far as one page, e.g. pageNumber 3
                                // asks for 36 rows, so the list can be rebuilt and scrolled back
                                // to index.
                                mListener.getSpecificPageRewards(selectedCategory, 1, rewardType, pageNumber * 12);
                                // Set to 1 so updateRewardsList treats the reply as a first page,
                                // rebuilds the adapter and recomputes pageNumber from the row
                                // count.
                                pageNumber = 1;
                            }

                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * selectedReward must be set; only the returned row with the same id is stored in the database
     * and swapped into the adapter's list at its position.
     */
    public void updateReward(List<RewardsDataModel> rList) {

        for (RewardsDataModel rewardsDataModel : rList) {
            if (selectedReward.getId().equals(rewardsDataModel.getId())) {
                yeiDataSource.updateRewardInDb(rewardsDataModel.getId(), SerializeDeserialize.serializeObject(rewardsDataModel));
                List<RewardsDataModel> rewardsDataModelList = rewardsAdapter.rewardsList;

                int i = 0;
                for (RewardsDataModel listedReward : rewardsDataModelList) {

                    if (listedReward.getId().equals(selectedReward.getId())) {
                        rewardsAdapter.rewardsList.set(i, rewardsDataModel);
                        break;
                    }
                    i++;
                }

                rewardsAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Cleared even when no returned row matched, so a later call needs a new onClick first.
        selectedReward = null;
    }

    public HashMap<String, String> getSearchRequestParams() {

        HashMap<String, String> searchDetails = new HashMap<>();
        searchDetails.put("categoryId", selectedCategory);
        // Search parameters always start at page 1, whatever page the list has reached.
        searchDetails.put("pageNumber", "1");
        searchDetails.put("reward_type", rewardType);

        return searchDetails;
    }

    /**
     * Uses the current pageNumber, which the scroll listener has already advanced to the next
     * page.
     */
    private void sendSearchRewardsService(String categoryId, String searchString) {

        ((RewardsActivity) getActivity()).registerSearchRewardsService(categoryId, pageNumber, rewardType, searchString);
    }


    /**
     * noDataMsg and noDataSearchIcon come from BaseFragment and exist only after
     * initializeNoDataView has run; the icon is hidden in both cases.
     */
    private void showNoRewardsMsg(boolean isSearingRewards) {
        noDataMsg.setVisibility(View.VISIBLE);
        if (isSearingRewards) {
            noDataMsg.setText(getStringResource(R.string.rf_no_search_rewards_text));
            noDataSearchIcon.setVisibility(View.GONE);
            noDataSearchIcon.setTextColor(Theming.getColor("icon_active"));
        } else {
            noDataSearchIcon.setVisibility(View.GONE);
            noDataMsg.setText(getStringResource(R.string.rf_no_rewards_text));
        }


    }

    public void resetFields() {
        // Removing the adapter empties the list on screen at once, and loading set to true makes
        // the scroll listener wait for the next page.
        rewardsRecyclerView.setAdapter(null);
        this.previousTotal = 0;
        this.loading = true;
        this.pageNumber = 1;
        this.isLoading = false;
        this.isPullToRefresh = false;
    }

    /**
     * Non-empty search text in the activity routes the request to the host search; otherwise, or
     * without a host or search field, rewards load by category from cache or host.
     */
    public void sendSearchRewardRequest(String rewardType) {

        RewardsActivity rewardsActivity = (RewardsActivity) getActivity();
        if ((rewardsActivity != null) && (rewardsActivity.getSearchText() != null)) {

            String searchString = rewardsActivity.searchTextValue();

            if (searchString.length() > 0) {
                mListener.searchRewards(selectedCategory, pageNumber, rewardType);
            } else {
                sendRewardsService(selectedCategory, false);
            }

        } else {
            sendRewardsService(selectedCategory, false);
        }
    }
}
