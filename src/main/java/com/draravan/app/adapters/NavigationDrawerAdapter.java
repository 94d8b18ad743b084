/*
 * Builds the navigation drawer rows from a list of NavigationItem, each row showing a name, an
 * icon and a separator in theme colors. Two rows are singled out by comparing their display name:
 * the one equal to the notification string shows a badge with the session's pending count, and the
 * one equal to the survey string resource shows an indicator when the session flag is set. Every
 * other row hides both. delete removes an item and tells the RecyclerView which position went
 * away.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.NavigationItem;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder>
{

    private Context              context;
    private LayoutInflater       inflater;
    /**
     * The empty default is replaced by the list passed to the constructor.
     */
    private List<NavigationItem> data = Collections.emptyList();
    /**
     * The name of the single row that carries the notification badge, matched against each item
     * name with equals.
     */
    private String notification;

    public NavigationDrawerAdapter(Context context, List<NavigationItem> data, String notification)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.notification = notification;
    }

    /**
     * Removing from the list before notifyItemRemoved keeps getItemCount in step with the removal;
     * a position outside the list makes remove throw IndexOutOfBoundsException.
     */
    public void delete(int position)
    {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Uses the inflater created once from the constructor context rather than making a new one
        // per row.
        View         view   = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        NavigationItem current = data.get(position);
        holder.title.setText(current.getName());
        holder.title.setTextColor(Theming.getColor("action_bar_text"));
        holder.image.setImageResource(current.getIcon());
        holder.seperatorLine.setBackgroundColor(Theming.getColor("menu_view_separator"));

        // Badge rule, for example: a pending count of 12 shows "9+", 3 shows "3", and 0 or no
        // pending notifications hides the badge.
        if (current.getName().equals(notification))
        {
            holder.notificationLyt.setVisibility(View.VISIBLE);
            holder.notification_bg_icon.setTextColor(Theming.getColor("icon_active"));
            holder.notificationCount.setTextColor(Theming.getColor("action_bar_text"));

            // The badge stays visible only when the session reports pending notifications and the
            // count is above zero; every other path sets it to GONE.
            if(YeiSessionData.isPendingNotificationAvilable())
            {
                int notificationCount = YeiSessionData.getPendingNotificationCount();
                Log.d("TAG", " reference "+holder.notificationCount);
                if(notificationCount >0)
                {
                    if (notificationCount > 9)
                    {
                        holder.notificationCount.setText("9+");
                    }
                    else
                    {
                        holder.notificationCount.setText(String.valueOf(notificationCount));
                    }
                    holder.notificationLyt.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.notificationLyt.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.notificationLyt.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.notificationLyt.setVisibility(View.GONE);
        }

        // The indicator is colored red on every row, even on rows where it is then hidden.
        holder.surveyActiveIcon.setTextColor(ContextCompat.getColor(context, R.color.red));
        // The survey row is identified by its display text matching the survey string resource, so
        // renaming either side breaks the match.
        if(current.getName().equals(Utils.getStringResource(R.string.smf_survey)))
        {
            if(YeiSessionData.isShowIndicator())
            {
                holder.surveyActiveIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.surveyActiveIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.surveyActiveIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView     title;
        TextView notification_bg_icon;
        TextView surveyActiveIcon;
        ImageView    image;
        FrameLayout   notificationLyt;
        TextView     notificationCount;
        View seperatorLine;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.nav_item_txt);
            image = (ImageView) itemView.findViewById(R.id.nav_item_img);
            notificationLyt = (FrameLayout) itemView.findViewById(R.id.fl_notifications);
            notification_bg_icon = (TextView) itemView.findViewById(R.id.notification_bg);
            notificationCount = (TextView) itemView.findViewById(R.id.notification_count);
            seperatorLine = itemView.findViewById(R.id.draweritem_seperator);
            surveyActiveIcon = (TextView) itemView.findViewById(R.id.survey_active_icon);
        }
    }
}
