/*
 * Supplies SubRegion entries to a Spinner, building both the closed view and the drop-down rows
 * from the spinner_item layout with the region name in its text view. The same list is handed to
 * ArrayAdapter, which takes the item count from it, and kept in a field that getView and
 * getDropDownView index directly, so both must stay the same list.
 */
package com.draravan.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.SubRegion;

import java.util.ArrayList;

public class StatesAdapter extends ArrayAdapter<SubRegion> implements SpinnerAdapter {

    private Context context;
    private ArrayList<SubRegion> subregionArrayList;

    public StatesAdapter(Context context, ArrayList<SubRegion> subregionArrayList) {
        super(context, android.R.layout.simple_spinner_item, subregionArrayList);
        this.context = context;
        this.subregionArrayList = subregionArrayList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SubRegion subregion = subregionArrayList.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; the recycled view passed in is not reused.
        RelativeLayout spinnerItemLyt = (RelativeLayout) inflater.inflate(
                R.layout.spinner_item, parent, false);
        TextView text = (TextView) spinnerItemLyt.findViewById(R.id.txt_filter_name);
        // A null entry leaves the text as the layout defines it instead of failing.
        if (subregion != null) {
            text.setText(subregion.getName());
        }
        return spinnerItemLyt;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SubRegion subregion = subregionArrayList.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        RelativeLayout spinnerItemLyt = (RelativeLayout) inflater.inflate(
                R.layout.spinner_item, parent, false);
        TextView text = (TextView) spinnerItemLyt.findViewById(R.id.txt_filter_name);
        // Only drop-down rows get a white background; the closed spinner view keeps the layout's
        // own background.
        text.setBackgroundColor(Color.WHITE);
        if (subregion != null) {
            text.setText(subregion.getName());
        }
        return spinnerItemLyt;
    }
}
