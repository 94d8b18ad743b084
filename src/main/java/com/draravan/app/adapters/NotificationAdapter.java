/*
 * Lists Birthday items and notifications in one RecyclerView, each kind with its own layout and
 * holder. getItemViewType tells the two apart by the class of the list object. onCreateViewHolder
 * builds the matching holder, and onBindViewHolder casts the item back by holder class, then fills
 * in its data and colours. The click listener is passed to holders when they are created, so it
 * should be set before the list is shown.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.adapters.holders.BaseViewHolder;
import com.draravan.app.adapters.holders.BirthdayHolder;
import com.draravan.app.adapters.holders.NotificationsHolder;
import com.draravan.app.datamodels.Birthday;
import com.draravan.app.datamodels.NotificationDataModel;

import java.util.List;

/**
 * RecyclerView adapter listing notifications together with birthday and anniversary items.
 */
public class NotificationAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type for Birthday items, which use the birthday_notification_item layout.
     */
    private static final int TYPE_BIR_OR_ANN = 0;


    public static final int TYPE_NOTIFICATION = 1;

    private List<Object> objectList;
    private Context context;
    private int type;

    private View.OnClickListener listener;


    public NotificationAdapter(List<Object> objectList, Context context) {
        this.objectList = objectList;
        this.context = context;
    }



    /**
     * Replaces only the list reference. The RecyclerView is not notified, so the caller must
     * trigger a refresh.
     */
    public void setObjectList(List<Object> objectList) {
        this.objectList = objectList;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }



    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder viewHolder = null;

        if (viewType == TYPE_BIR_OR_ANN)
        {
            View birthdayView = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_notification_item, parent, false);
            viewHolder = new BirthdayHolder(birthdayView, listener);
        }


        else if (viewType == TYPE_NOTIFICATION)
        {
            ViewGroup notificationView = (ViewGroup) inflater.inflate(R.layout.notification_item, parent, false);
            viewHolder = new NotificationsHolder(notificationView, listener);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {


        if (holder instanceof BirthdayHolder)
        {
            BirthdayHolder view = (BirthdayHolder) holder;
            Birthday birthdaymodel = (Birthday) objectList.get(position);

            // Data is bound before colours are applied, and both run on every bind, so a recycled
            // row takes the current item's data and colours.
            view.setBirthdayItemData(context, birthdaymodel, view);
            view.setColorsForBirthdayItem();
        }


        else if (holder instanceof NotificationsHolder)
        {
            NotificationsHolder view = (NotificationsHolder) holder;
            NotificationDataModel notificationdatamodel = (NotificationDataModel) objectList.get(position);
            // Same order as the birthday branch: data first, then the notification colours.
            view.setNotificationItemData(context, notificationdatamodel, view);
            view.setColorsForNotificationItem();
        }
    }


    @Override
    public int getItemCount() {
        return objectList.size();
    }


    @Override
    public int getItemViewType(int position) {

        if (objectList.get(position) instanceof Birthday) {
            type = TYPE_BIR_OR_ANN;
        }

        else if (objectList.get(position) instanceof NotificationDataModel) {
            type = TYPE_NOTIFICATION;
        }


        return type;
    }

    /**
     * Removes the item from the shared list and reports that single removal so the RecyclerView
     * can animate it. Later positions shift down by one, and a position outside the list throws
     * from List.remove.
     */
    public void remove(int position) {
        objectList.remove(position);
        notifyItemRemoved(position);
    }
}
