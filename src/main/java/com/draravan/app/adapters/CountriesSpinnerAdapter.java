/*
 * Spinner adapter for a list of CountriesAndStatesData. It shows each entry's country name in the
 * closed spinner and in its drop-down list, using a custom row layout for both. ArrayAdapter is
 * given the same list for counting and item lookup, while this class builds the row views itself.
 */
package com.draravan.app.adapters;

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
import com.draravan.app.data.CountriesAndStatesData;

import java.util.ArrayList;

/**
 * Both view methods read from countriesDataArrayList, which is the same list ArrayAdapter counts,
 * so positions line up.
 */
public class CountriesSpinnerAdapter  extends ArrayAdapter<CountriesAndStatesData> implements SpinnerAdapter {

    private Context context;
    private ArrayList<CountriesAndStatesData> countriesDataArrayList;

    public CountriesSpinnerAdapter(Context context, ArrayList<CountriesAndStatesData> countriesDataArrayList){
        // The standard layout passed here is not used for display, because getView and
        // getDropDownView build their own rows.
        super(context, android.R.layout.simple_spinner_item, countriesDataArrayList);
        this.context = context;
        this.countriesDataArrayList=countriesDataArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountriesAndStatesData countriesData = countriesDataArrayList.get(position);

        // convertView is ignored, so a new row is inflated on every call.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout spinnerItemLyt = (RelativeLayout)inflater.inflate(R.layout.spinner_item, parent, false);

        TextView text = (TextView) spinnerItemLyt.findViewById(R.id.txt_filter_name);
        // A null entry gives a row with no text instead of throwing.
        if (countriesData != null) {
            text.setText(countriesData.getCountryName());
        }

        return spinnerItemLyt;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        CountriesAndStatesData countriesData = countriesDataArrayList.get(position);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout spinnerItemLyt = (RelativeLayout)inflater.inflate(R.layout.spinner_item, parent, false);

        TextView text = (TextView) spinnerItemLyt.findViewById(R.id.txt_filter_name);
        // White background only in the open drop-down list; the closed spinner keeps the layout's
        // own background.
        text.setBackgroundColor(Color.WHITE);
        if (countriesData != null) {
            text.setText(countriesData.getCountryName());
        }
        return spinnerItemLyt;
    }
}
