/*
 * Feeds a ListView one row per label. Each row view is inflated once and then reused, and every
 * bind sets its text and paints both the text and the background with the current theme colors.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.utils.Theming;

import java.util.List;

/**
 * Rows of the settings list: one label each. setItems swaps the labels, e.g. after a language
 * change; the caller then notifies.
 */
public class SettingsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items;

    public SettingsAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Only the reference is stored, not a copy, so later changes the caller makes to that list
     * show up on the next bind.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so a label's id changes whenever the list shifts or is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it comes, but the label and both colors are set again below
        // on every call, so it never keeps another row's text or an old theme color.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.settings_list_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_setting_name);
        name.setText(items.get(position));
        name.setTextColor(Theming.getColor("settings_text"));
        convertView.setBackgroundColor(Theming.getColor("settings_screen_bg"));
        return convertView;
    }
}
