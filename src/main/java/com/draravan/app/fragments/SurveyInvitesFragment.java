/*
 * Shows live surveys as a paged list. initialiseControls wires the RecyclerView, and when no
 * surveys are held yet it asks the host, which must be a SurveyV2Activity, for the current page. A
 * scroll listener requests the next page once the last item is visible. Pages come back through
 * updateLiveSurveys, which appends them and refreshes the adapter and the session indicator, or
 * shows the empty view. Tapping give-feedback on an item opens SurveyDetailActivity with that
 * survey and finishes the host.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draravan.app.R;
import com.draravan.app.activities.SurveyDetailActivity;
import com.draravan.app.activities.SurveyV2Activity;
import com.draravan.app.adapters.SurveyInvitesAdapter;
import com.draravan.app.datamodels.SurveyV2;
import com.draravan.app.datamodels.YeiSessionData;

import java.util.ArrayList;
import java.util.List;

public class SurveyInvitesFragment extends BaseFragment implements View.OnClickListener {

    private List<SurveyV2> surveyV2List = new ArrayList<SurveyV2>();
    private RecyclerView recyclerViewInvites;
    private SurveyInvitesAdapter surveyInvitesAdapter;
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    /**
     * Item count recorded when the last page arrived. A larger count later means the pending load
     * has finished.
     */
    private int previousTotal;
    /**
     * True while a page request is pending. It starts true because initialiseControls makes the
     * first request.
     */
    private boolean loading;
    /**
     * pageNumber starts at 1 and is incremented just before each further page request.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems, pageNumber = 1;
    private LinearLayout llNoSurveys;

    public SurveyInvitesFragment() {
        loading = true;
    }

    public static SurveyInvitesFragment newInstance() {
        return new SurveyInvitesFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_invites, container, false);
        initialiseControls(rootView);
        return rootView;
    }

    private void initialiseControls(View rootView) {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewInvites = (RecyclerView) rootView.findViewById(R.id.survey_invites_recyclerView);
        llNoSurveys = (LinearLayout) rootView.findViewById(R.id.no_survey);
        surveyInvitesAdapter = new SurveyInvitesAdapter(surveyV2List, getActivity());
        recyclerViewInvites.setLayoutManager(linearLayoutManager);
        recyclerViewInvites.setAdapter(surveyInvitesAdapter);
        surveyInvitesAdapter.setListener(this);
        recyclerViewInvites.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can trigger paging.
                if (dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // A load counts as finished once the adapter holds more items than before.
                        // For example, previousTotal 0 and 10 items now clears loading and records
                        // 10.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    // The end is reached when the first visible position plus the visible child
                    // count equals the total. With 10 items, first visible 6 and 4 visible, 6 + 4
                    // = 10, so page 2 is requested and loading blocks repeats until the count
                    // grows.
                    if (!loading && (totalItemCount == (pastVisibleItems + visibleItemCount))) {
                        // End has been reached
                        loading = true;
                        pageNumber++;
                        ((SurveyV2Activity)getActivity()).registerGetAllLiveSurveys(pageNumber);
                    }
                }
            }
        });
        // Skipped when surveys are already held, so building the view again does not request the
        // current page a second time.
        if (surveyV2List.isEmpty()) {
            ((SurveyV2Activity)getActivity()).registerGetAllLiveSurveys(pageNumber);
        }
    }

    public void updateLiveSurveys(List<SurveyV2> surveyV2List) {
        // Appends, so each page adds to the surveys already held.
        this.surveyV2List.addAll(surveyV2List);
        // The check is on the accumulated list, so an empty later page keeps the list shown. The
        // empty view appears only when nothing has been received at all.
        if(this.surveyV2List.size() > 0){
            surveyInvitesAdapter.setSurveyV2List(this.surveyV2List);
            surveyInvitesAdapter.notifyDataSetChanged();
            YeiSessionData.setShowIndicator(true);
        } else {
            YeiSessionData.setShowIndicator(false);
            showNoSurveys();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_give_feedback:
                // The clicked view's tag must hold the survey to open.
                SurveyV2 currentSurvey = (SurveyV2) v.getTag();
                launchSurveysActivity(currentSurvey);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers visibility changes that come before onCreateView. Once the list is
        // shown it jumps back to the top.
        if(isVisibleToUser && recyclerViewInvites != null) {
            recyclerViewInvites.scrollToPosition(0);
        }
    }

    private void launchSurveysActivity(SurveyV2 currentSurvey) {
        Intent surveyIntent = new Intent(getActivity(), SurveyDetailActivity.class);
        surveyIntent.putExtra("title", getStringResource(R.string.survey_title));
        Bundle surveyBundle = new Bundle();
        // These keys are the ones SurveyEnpsFragment.loadData reads: the "currentSurvey" bundle
        // holding "SURVEY_OBJECT".
        surveyBundle.putBoolean(SurveyDetailActivity.FROM_INVITES, true);
        surveyBundle.putBoolean("FROM_MENU", true);
        surveyBundle.putSerializable("SURVEY_OBJECT", currentSurvey);
        surveyIntent.putExtra("currentSurvey", surveyBundle);
        surveyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(surveyIntent);
        // The host activity is finished once the detail screen has been started.
        getActivity().finish();
    }

    public void showNoSurveys() {
        recyclerViewInvites.setVisibility(View.GONE);
        llNoSurveys.setVisibility(View.VISIBLE);
    }
}
