/*
 * Lists the users behind a top company or skill tag. newInstance stores the tag object in the
 * arguments, and onCreateView reads it back and gives its top tagged users to a TagsCountAdapter.
 * Taps on a user's picture or name open that user's profile. One second after setup it hides the
 * static progress bar held by TagsActivity.
 */
package com.draravan.app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.activities.TagsActivity;
import com.draravan.app.adapters.TagsCountAdapter;
import com.draravan.app.datamodels.TopCompanyOrSkillTag;

public class TagsCountFragment extends BaseFragment implements View.OnClickListener {
    private TopCompanyOrSkillTag topCompanyOrSkillTag;
    private View tagsCountView;
    /**
     * Posts the delayed progress-bar hide from initializedControls.
     */
    private Handler handler = new Handler();

    public static TagsCountFragment newInstance(TopCompanyOrSkillTag topCompanyOrSkillTag) {
        TagsCountFragment tagsCountFragment = new TagsCountFragment();
        Bundle bundleUserData = new Bundle();
        bundleUserData.putSerializable("tags_object", topCompanyOrSkillTag);
        tagsCountFragment.setArguments(bundleUserData);
        return tagsCountFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        tagsCountView = inflater.inflate(R.layout.fragment_tags_count, container, false);
        // Read before initializedControls, which needs the tag object to build the adapter. The
        // arguments must exist, as newInstance ensures.
        topCompanyOrSkillTag = (TopCompanyOrSkillTag) getArguments().getSerializable("tags_object");
        initializedControls();
        return tagsCountView;
    }

    private void initializedControls() {
        RecyclerView tags_count_recycler_view = (RecyclerView) tagsCountView.findViewById(R.id.tags_count_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        tags_count_recycler_view.setLayoutManager(llm);

        TagsCountAdapter tagsCountAdapter = new TagsCountAdapter(topCompanyOrSkillTag.getTopTaggedUsers());
        tagsCountAdapter.setListener(this);
        tags_count_recycler_view.setAdapter(tagsCountAdapter);

        // Hide the activity's progress bar after one second
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Works through the static TagsActivity.progressBar, so that field must be set by
				// the time this runs.
				TagsActivity.progressBar.setVisibility(android.view.View.GONE);
			}
		}, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_pic:
                // The picture view's tag is read under its own id as key, while the name view uses
                // its plain tag. Both must hold a String, which is passed to
                // redirectToUserProfile.
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;
            case R.id.username:
                redirectToUserProfile((String) v.getTag());
                break;
        }
    }
}
