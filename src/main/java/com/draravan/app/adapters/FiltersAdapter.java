/*
 * Shows sort-by filter names in a spinner. Each call to getView or getDropDownView inflates a
 * fresh row from spinner_item and colours it from the theme. The drop-down rows also get a
 * background and a divider that is hidden under the last entry.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.utils.Theming;

/**
 * Adapter used to show sort by filters
 */

public class FiltersAdapter extends ArrayAdapter<String> implements SpinnerAdapter {
    private Context context;
    private String[] filtersList;
    private RelativeLayout linearLayout;
    private View divider;

    public FiltersAdapter(Context context, String[] filtersList) {
        super(context, android.R.layout.simple_spinner_item, filtersList);
        this.context = context;
        this.filtersList = filtersList;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and itemView is ignored. The linearLayout and
        // divider fields are simply overwritten by whichever row was built last.
        linearLayout = (RelativeLayout)inflater.inflate(R.layout.spinner_item, parent, false);
        TextView txtFilterName =(TextView) linearLayout.findViewById(R.id.txt_filter_name);
         divider =  linearLayout.findViewById(R.id.divider);

        txtFilterName.setTextColor(Theming.getColor("filters_title"));

        txtFilterName.setText( filtersList[position]);

        return linearLayout;
    }


    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fresh inflation here means a divider hidden on one row can never leak into another
        // through recycling.
        linearLayout = (RelativeLayout)inflater.inflate(R.layout.spinner_item, parent, false);
        TextView txtFilterName =(TextView) linearLayout.findViewById(R.id.txt_filter_name);
        divider =  linearLayout.findViewById(R.id.divider);

        txtFilterName.setBackgroundColor(Theming.getColor("filters_bg"));
        txtFilterName.setTextColor(Theming.getColor("filters_text"));

        txtFilterName.setText( filtersList[position]);

        // Hides the divider under the final option only. With three filters, only position 2 loses
        // its line.
        if(position == filtersList.length -1){
            divider.setVisibility(View.GONE);
        }

        return linearLayout;
    }
}
