/*
 * Shows SkillItem entries in a RecyclerView, inflating one row per item that displays the skill's
 * name. Each bound row stores its SkillItem as the tag of its clickable layout. One shared click
 * listener, set through setListener, can then read which skill was tapped from the clicked view's
 * tag.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.SkillItem;

import java.util.ArrayList;

public class SkillsAdapter extends RecyclerView.Adapter<SkillsAdapter.SkillsHolder> {
    /**
     * Kept by reference, not copied: the item count and each row come straight from this list, so
     * a caller that changes it must notify the adapter.
     */
    private ArrayList<SkillItem> skillItemArrayList;
    private View.OnClickListener listener;
    private Context context;


    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public SkillsAdapter(Context context, ArrayList<SkillItem> skillItemArrayList) {
        this.skillItemArrayList = skillItemArrayList;
        this.context = context;
    }

    @Override
    public SkillsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.skill_views_list, parent, false);
        return new SkillsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SkillsHolder skillsHolder, int position) {
        SkillItem skillItem = skillItemArrayList.get(position);
        skillsHolder.tvSkillName.setText(skillItem.getName());
        skillsHolder.relSkillSelecetedItem.setTag(skillItem);
        // The listener is read at bind time, so setListener should be called before rows are
        // bound; rows bound earlier keep whatever listener was current then.
        skillsHolder.relSkillSelecetedItem.setOnClickListener(getListener());
    }

    @Override
    public int getItemCount() {
        return skillItemArrayList.size();
    }

    public class SkillsHolder extends RecyclerView.ViewHolder {

        private TextView tvSkillName;
        private RelativeLayout relSkillSelecetedItem;

        public SkillsHolder(View itemView) {
            super(itemView);
            tvSkillName = (TextView) itemView.findViewById(R.id.tv_skillname);
            relSkillSelecetedItem = (RelativeLayout) itemView.findViewById(R.id.rel_skill_item);
        }
    }
}
