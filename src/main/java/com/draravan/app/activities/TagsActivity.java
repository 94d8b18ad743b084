/*
 * Opens the top-receivers list for one tag. It reads the TopCompanyOrSkillTag from the intent
 * bundle, themes the toolbar with the tag's name as title, shows the loading bar, and loads
 * TagsCountFragment into the container. Up closes the screen.
 */
package com.draravan.app.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.TopCompanyOrSkillTag;
import com.draravan.app.fragments.TagsCountFragment;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.Theming;

/**
 * Top receivers of one core value or skill from the admin dashboard. The tag comes in the
 * "taglist_data" bundle under "tags_object"; TagsCountFragment lists its users.
 */
public class TagsActivity extends BaseActivity {

    /**
     * Shown while the list is set up; TagsCountFragment hides it.
     */
    public static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_container);
        // The intent must carry the bundle and the tag; the tag's name is the title.
        TopCompanyOrSkillTag tag = (TopCompanyOrSkillTag) getIntent().getBundleExtra(AppConstants.TAGLIST_DATA)
                .getSerializable(AppConstants.TAGS_OBJECT);

        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
        customToolBar = (Toolbar) findViewById(R.id.toolbar_custom);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
        mTitle.setText(tag.getTag().getName());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Assigned before the fragment is loaded, so the fragment finds the static field already
        // set.
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        progressBar.setVisibility(View.VISIBLE);
        loadFragment(TagsCountFragment.newInstance(tag), R.id.container_body, "TagsCount");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This screen has no back-stack handling, so Up simply finishes it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
