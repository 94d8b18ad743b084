/*
 * Lists the user's completed surveys page by page and opens a chosen survey's details.
 * initialiseControls wires the RecyclerView and, when no surveys are held yet, asks the host
 * SurveyV2Activity for page 1. The scroll listener asks for the next page once the list is
 * scrolled to its end. updateCompletedSurveys appends each delivered page to the list shared with
 * the adapter. Tapping a row's view-results control starts SurveyDetailActivity for that survey.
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
import com.draravan.app.adapters.SurveyCompletedAdapter;
import com.draravan.app.datamodels.SurveyV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays all the completed Surveys of the user in a recyclerview
 */
public class SurveyCompletedFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerViewCompleted;
    private SurveyCompletedAdapter surveyCompletedAdapter;
    private List<SurveyV2> surveyV2List = new ArrayList<>();
    private Context context;
    private LinearLayout llNoSurveys;
    /**
     * Page to request; starts at 1 and is incremented before each further request.
     */
    private int pageNumber = 1;
    /**
     * True while a page is awaited; it starts true because page 1 is requested as soon as the view
     * is built.
     */
    private boolean loading = true;
    /**
     * Item count when the last page arrived; loading is cleared only once the count grows past it.
     */
    private int previousTotal;
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    private LinearLayoutManager linearLayoutManager;

    public static SurveyCompletedFragment newInstance() {
        return new SurveyCompletedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_survey_completed, container, false);
        initialiseControls(rootView);
        return rootView;
    }

    private void initialiseControls(View rootView) {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        llNoSurveys = (LinearLayout) rootView.findViewById(R.id.no_survey);
        recyclerViewCompleted = (RecyclerView) rootView.findViewById(R.id.survey_completed_recyclerView);
        recyclerViewCompleted.setLayoutManager(linearLayoutManager);
        surveyCompletedAdapter = new SurveyCompletedAdapter(surveyV2List, getActivity());
        surveyCompletedAdapter.setListener(this);
        recyclerViewCompleted.setAdapter(surveyCompletedAdapter);
        recyclerViewCompleted.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items held, and 4 visible starting at position 16, 16 + 4 ==
                // 20, so page 2 is requested and loading blocks repeats until the count exceeds
                // 20.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();


                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if (!loading && (totalItemCount == (pastVisibleItems + visibleItemCount))) {
                        loading = true;
                        pageNumber = pageNumber + 1;
                        ((SurveyV2Activity) getActivity()).registerGetAllCompletedSurveys(pageNumber);
                    }
                }
            }
        });
        // The host must be a SurveyV2Activity; the fetch is skipped when surveys are already held,
        // such as after the view is recreated.
        if (surveyV2List.isEmpty()) {
            ((SurveyV2Activity) getActivity()).registerGetAllCompletedSurveys(pageNumber);
        }


    }

    /**
     * Pages are appended, not replaced. The empty state appears only if nothing has arrived at
     * all; a later empty page leaves the list as it is.
     */
    public void updateCompletedSurveys(List<SurveyV2> surveyV2List) {
        this.surveyV2List.addAll(surveyV2List);
        if (this.surveyV2List.size() > 0) {
            surveyCompletedAdapter.setSurveyV2List(this.surveyV2List);
            surveyCompletedAdapter.notifyDataSetChanged();
        } else {
            showNoSurveys();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_view_results:
                SurveyV2 currentSurvey = (SurveyV2) v.getTag();
                launchSurveysActivity(currentSurvey);
                break;
        }
    }

    /**
     * The null check covers the hint being set before onCreateView has built the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && recyclerViewCompleted != null) {
            recyclerViewCompleted.scrollToPosition(0);
        }
    }

    /**
     * The survey is serialized under "SURVEY_OBJECT" inside a bundle stored as "currentSurvey",
     * with FROM_INVITES false and FROM_MENU true.
     */
    private void launchSurveysActivity(SurveyV2 currentSurvey) {
        Intent surveyIntent = new Intent(getActivity(), SurveyDetailActivity.class);
        surveyIntent.putExtra("title", getStringResource(R.string.survey_title));
        Bundle surveyBundle = new Bundle();
        surveyBundle.putSerializable("SURVEY_OBJECT", currentSurvey);
        surveyIntent.putExtra("currentSurvey", surveyBundle);
        surveyBundle.putBoolean(SurveyDetailActivity.FROM_INVITES, false);
        surveyBundle.putBoolean("FROM_MENU", true);
        surveyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(surveyIntent);
    }

    /**
     * Hides the list and shows the no-surveys layout in its place.
     */
    public void showNoSurveys() {
        recyclerViewCompleted.setVisibility(View.GONE);
        llNoSurveys.setVisibility(View.VISIBLE);
    }
}
