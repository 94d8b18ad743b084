/*
 * Backs a ListView of redemption notes. Each row shows a default picture, name initials, the user
 * name, expandable note text and a relative date. getView reuses rows through a view holder kept
 * as the row's tag and stores it in the holder field. setNotesItemData and setNotesItemTextColors
 * read that field, so they must run right after it is set for the same row. The expanded or
 * collapsed state of note text is kept per position in one shared SparseBooleanArray.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.custom.ExpandableTextView;
import com.draravan.app.datamodels.RedemptionNote;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;

import java.util.Date;
import java.util.List;

public class RedemptionNotesAdapter extends BaseAdapter {

    private Context context;
    private List<RedemptionNote> notesList;
    /**
     * Holder of the row currently being built or rebound in getView. It is overwritten on every
     * call.
     */
    private RedemptionNoteViewHolder holder;
    /**
     * Expanded state per list position, shared by all rows, so a reused row shows the state of the
     * position it now displays.
     */
    private SparseBooleanArray mCollapsedStatus;
    private View.OnClickListener listener;

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public RedemptionNotesAdapter(Context c, List<RedemptionNote> notesList) {
        this.context = c;
        this.notesList = notesList;
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        Log.d("TAG", " " + notesList.size());
        return notesList.size();
    }

    @Override
    public Object getItem(int position) {
        return notesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change when notes are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowItem = convertView;
        // A new row gets its holder filled by initNoteView and stored as the row's tag. A recycled
        // row gets its holder back from that tag.
        if (rowItem == null) {
            holder = new RedemptionNoteViewHolder();
            rowItem = initNoteView(parent);
            rowItem.setTag(holder);
        } else {
            holder = (RedemptionNoteViewHolder) rowItem.getTag();
        }

        setNotesItemData(notesList.get(position), position);
        setNotesItemTextColors();

        return rowItem;
    }

    private View initNoteView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.redemption_notes_item, parent, false);

        holder.notesUserPic = (ImageView) view.findViewById(R.id.notes_userpic);
        holder.notesProfileInitials = (TextView) view.findViewById(R.id.notes_userProfileInitials);
        holder.notesUsername = (TextView) view.findViewById(R.id.notes_username);
        holder.notesDate = (TextView) view.findViewById(R.id.notes_date);

        holder.expandableTextView = (ExpandableTextView) view.findViewById(R.id.expand_text_view);

        return view;
    }

    private void setNotesItemData(RedemptionNote item, int position) {


        // The picture is always reset to the default image, so a reused row never keeps another
        // note's picture.
        holder.notesUserPic.setImageResource(R.drawable.default_profilepic);
        holder.notesProfileInitials.setText(Utils.getNameInitials(item.getUsername()));
        holder.notesUsername.setText(item.getUsername());
        holder.expandableTextView.setText(item.getNoteDescription(), mCollapsedStatus, position, listener);
        // The note's date is copied into a new Date from its millisecond time, then turned into
        // relative text.
        holder.notesDate.setText(Utility.getDateDifference(new Date(item.getDate().getTime())));
    }

    private void setNotesItemTextColors() {
        holder.notesUsername.setTextColor(Theming.getColor("notification_time"));
        holder.notesDate.setTextColor(Theming.getColor("about_user"));
    }

    class RedemptionNoteViewHolder {
        public ExpandableTextView expandableTextView;
        TextView notesUsername, notesProfileInitials;
        TextView notesDescription, notesDate;
        ImageView notesUserPic;
    }
}
