/*
 * Shows SkillItem names as rows with one text view each, reusing rows through a view holder kept
 * as the row's tag. getView, getCount and getItem all read the list passed to the constructor,
 * which is also handed to ArrayAdapter.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.SkillItem;
import com.draravan.app.utils.Theming;

import java.util.ArrayList;

public class SkillSearchAdapter extends ArrayAdapter<SkillItem> {

    private Context context;
    private ArrayList<SkillItem> skillItemArrayList;

    public SkillSearchAdapter(Context c, int resourceID, ArrayList<SkillItem> list) {
        super(c, resourceID, list);
        this.context = c;
        this.skillItemArrayList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SkillItem ud = skillItemArrayList.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;
        // A new row is inflated and its text view cached in a holder stored as the tag. A reused
        // row takes its holder from that tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.search_skill_item, parent, false);

            holder.skillName = (TextView) convertView.findViewById(R.id.skill_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the row's previous text and colour in place, since only non-null
        // items set them.
        if (ud != null) {
            holder.skillName.setText(ud.getName());
            holder.skillName.setTextColor(Theming.getColor("message_text"));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return skillItemArrayList.size();
    }

    @Override
    public SkillItem getItem(int position) {
        return skillItemArrayList.get(position);
    }

    private class ViewHolder {
        private TextView skillName;
    }
}
