/*
 * Shows one page of an admin dashboard slider, and its page index picks which labels the page
 * displays. create() stores the index in the arguments bundle under "selectedPage", and onCreate
 * reads it back. onCreateView inflates the layout and caches three text views in a
 * SliderViewHolder. Code outside this class then calls updateSliderData with a StatsData. That
 * call does nothing until the view has been created, because the holder is still null before then.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.StatsData;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

public class AdminDBScreenSlidePageFragment extends BaseFragment {

    private Context context;
    private SliderViewHolder sliderViewHolder;
    private int pageNumber;

    public AdminDBScreenSlidePageFragment() {

    }

    /**
     * The page number goes into the arguments bundle rather than a field, so it is restored when
     * the system recreates the fragment.
     */
    public static AdminDBScreenSlidePageFragment create(int pageNumber) {
        AdminDBScreenSlidePageFragment fragment = new AdminDBScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("selectedPage", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be built through create()
        // and not the bare constructor.
        pageNumber = getArguments().getInt("selectedPage");
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.admin_dashboard_slider_layout, container, false);
        initialiseControls(rootView);
        return rootView;
    }

    private void initialiseControls(View rootView) {
        sliderViewHolder = new SliderViewHolder();
        sliderViewHolder.totalUserText = (TextView) rootView.findViewById(R.id.totoal_users);
        sliderViewHolder.totalPointsText = (TextView) rootView.findViewById(R.id.total_points);
        sliderViewHolder.postTypeText = (TextView) rootView.findViewById(R.id.post_type);

        rootView.setBackgroundColor(Theming.getColor("admin_slide_bg"));

    }

    /**
     * The null guard skips updates that arrive before onCreateView has built the holder.
     */
    private void setdataToSliderControls(StatsData statData) {

        if (sliderViewHolder != null) {
            long totalPoint = 0;
            int count = 0;


            // Null total or count values fall back to 0 instead of being unboxed. For example, a
            // null total displays the formatted value of 0.
            if (statData.getTotal() != null) {
                totalPoint = statData.getTotal();
            }

            sliderViewHolder.totalPointsText.setText(Utils.getInstance().format(totalPoint));


            if(statData.getCount() != null){
                count = statData.getCount();
            }


            // Pages 0 and 1 set the users line to the formatted count plus a post-type label, and
            // also set the post-type text. Pages 2 and 3 set only the post-type text and leave
            // totalUserText as it was. Any other page number changes neither of those views.
            switch (pageNumber) {

                case 0:
                    sliderViewHolder.totalUserText.setText(getFormattedText(getStringResource(R.string.total_recognition_posts_text),count,getStringResource(R.string.af_dashboard_slider_recognition_posts_text)));
                    sliderViewHolder.postTypeText.setText(getStringResource(R.string.af_dashboard_slider_points_sent_text));
                    break;

                case 1:
                    sliderViewHolder.totalUserText.setText(getFormattedText(getStringResource(R.string.total_recognition_posts_text),count,getStringResource(R.string.af_dashboard_slider_redemption_posts_text)));
                    sliderViewHolder.postTypeText.setText(getStringResource(R.string.af_dashboard_slider_points_redeemed_text));
                    break;

                case 2:
                    sliderViewHolder.postTypeText.setText(getStringResource(R.string.af_dashboard_slider_points_to_give_text));
                    break;

                case 3:
                    sliderViewHolder.postTypeText.setText(getStringResource(R.string.af_dashboard_slider_points_to_redeem_text));
                    break;
            }

            // Text color is reapplied to all three views on every update, so a changed
            // "active_text" theme color takes effect on the next data refresh.
            TextView[] slidetTexts = {sliderViewHolder.totalUserText,sliderViewHolder.postTypeText,sliderViewHolder.totalPointsText};
            for(TextView textView : slidetTexts){
                textView.setTextColor(Theming.getColor("active_text"));
            }
        }
    }

    public void updateSliderData(StatsData statData){
        setdataToSliderControls(statData);
    }
    /**
     * textToformat is used as a String.format pattern that receives the count first and the label
     * second. For example, the pattern "%d %s" with 5 and "posts" yields "5 posts".
     */
    private String getFormattedText(String textToformat,int count,String label){
      return  String.format(textToformat,count,label);
    }

    /**
     * The holder keeps the three looked-up views so that each data update reuses them instead of
     * searching the layout again.
     */
    class SliderViewHolder{
        private TextView totalUserText;
        private TextView totalPointsText;
        private TextView postTypeText;
    }
}
