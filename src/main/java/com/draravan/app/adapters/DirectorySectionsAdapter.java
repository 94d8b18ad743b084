/*
 * Groups a list of users into sections with headers for a sticky-header list and binds each user
 * row and header. The constructor runs getSectionsList and appends each result to the sections
 * list. That list is the single store read by getNumberOfSections, getNumberOfItemsInSection and
 * the bind methods. updateSections merges later pages into it and sends range notifications. Row
 * clicks either toggle a user in the shared selection lists (alUsersList and listOfUserIds), which
 * are passed to the UserSelectionListener, or ask the listener to open a profile. setListener
 * should be called before rows bind, because bind attaches that listener to the send-recognition
 * button.
 */
package com.draravan.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.SwipeUtils.SwipeRevealLayout;
import com.draravan.app.SwipeUtils.ViewBinderHelper;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.interfaces.UserSelectionListener;
import com.draravan.app.stickyHeaders.SectioningAdapter;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter used in the directory fragment for sticky headers
 */

public class DirectorySectionsAdapter extends SectioningAdapter {


    /**
     * Row swipe states are tracked per user id rather than per recycled view, so a swiped row
     * stays consistent while scrolling.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * Backing store for every count and bind call. A section with a null or empty header holds
     * users that get no header row.
     */
    private ArrayList<Section> sections = new ArrayList<>();
    private Context context;
    /**
     * Select mode. While true, rows show checkboxes, swiping is locked, and a click toggles
     * selection instead of opening a profile.
     */
    private boolean isCheckBoxShowing;
    /**
     * Selected users, kept in step with listOfUserIds by the click handler. Both lists are handed
     * to the listener as these same instances.
     */
    private ArrayList<UserDataModel> alUsersList = new ArrayList<>();
    /**
     * Ids of selected users. bind reads it to restore checkbox state on recycled rows.
     */
    private ArrayList<String> listOfUserIds = new ArrayList<>();
    private UserSelectionListener userSelectionListener;
    private View.OnClickListener onClickListener;

    /**
     * Builds the sections once from the first list. Later pages must go through updateSections,
     * which also notifies the view.
     */
    public DirectorySectionsAdapter(Context context, List<UserDataModel> usersList, String sortType, UserSelectionListener userSelectionListener, String strQuery) {
        this.context = context;
        viewBinderHelper.setOpenOnlyOne(true);
        this.userSelectionListener = userSelectionListener;
        ArrayList<Section> sectionsList = getSectionsList(usersList, sortType, strQuery);
        for (Section section : sectionsList) {
            appendSection(section);
        }

    }


    /* Getter and setter methods */

    public ArrayList<UserDataModel> getUserDataModelList() {
        return alUsersList;
    }

    public void setUserDataModelList(ArrayList<UserDataModel> alUsersList) {
        this.alUsersList = alUsersList;
    }

    public ArrayList<String> getListOfUserIds() {
        return listOfUserIds;
    }

    public void setListOfUserIds(ArrayList<String> listOfUserIds) {
        this.listOfUserIds = listOfUserIds;
    }

    public boolean isCheckBoxShowing() {
        return isCheckBoxShowing;
    }

    public void setCheckBoxShowing(boolean checkBoxShowing) {
        isCheckBoxShowing = checkBoxShowing;
    }

    public View.OnClickListener getListener() {
        return onClickListener;
    }

    public void setListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * Divides users into Sections
     *
     * @param users    List<UserDataModel>
     * @param sortType String
     * @param strQuery String
     * @return ArrayList<Section>
     * */

    public ArrayList<Section> getSectionsList(List<UserDataModel> users, String sortType, String strQuery) {
        // Walks the users in order and starts a new section only when a non-empty header differs
        // from the last one seen. The input must therefore already be ordered by the sort key, or
        // a header will repeat across sections. For example, sorting by first_name over Ann, Amy
        // and Bob gives A:{Ann, Amy} and B:{Bob}. With a search query every header is empty, so
        // all users fall into one header-less section.
        ArrayList<Section> sectionsList = new ArrayList<>();
        String sectionHeaderTitle = "";
        Section currentSection = null;
        for (UserDataModel user : users) {
            String alpha = getSectionHeader(sortType, user, strQuery);
            // A user whose header is empty never starts a section. That user joins whichever
            // section is current.
            if (!TextUtils.isEmpty(alpha) && (TextUtils.isEmpty(sectionHeaderTitle) || !alpha.equals(sectionHeaderTitle))) {
                sectionHeaderTitle = alpha;
                if (currentSection != null) {
                    sectionsList.add(currentSection);
                }
                currentSection = new Section();
                currentSection.setHeader(alpha);
            }
            // Covers a leading user with an empty header: a header-less section is opened for
            // them.
            if (currentSection == null) currentSection = new Section();

            currentSection.usersList.add(user);
            currentSection.setUsersList(currentSection.usersList);
        }
        // The last open section is only added here, after the loop. Without this step the final
        // group would be dropped.
        if (currentSection != null) {
            sectionsList.add(currentSection);
        }
        return sectionsList;

    }

    /**
     * Returns an empty header whenever a search query is set. Otherwise it returns the upper-cased
     * first letter of the first or last name. For start_date, only users with no start date get a
     * header, the resource string. Users who have a date get "" and so stay in the current
     * section.
     */
    private String getSectionHeader(String sortType, UserDataModel user, String strQuery) {
        String alpha = "";
        // if sorting list
        // if no search is applied
        if (TextUtils.isEmpty(strQuery))
            if ((sortType.equals("first_name"))) {
                alpha = String.valueOf(user.getFirstName().charAt(0)).toUpperCase();
            } else if ((sortType.equals("last_name"))) {
                alpha = String.valueOf(user.getLastName().charAt(0)).toUpperCase();
            } else if ((sortType.equals("start_date") || sortType.equals("start_date"))) {
                if (user.getStartDate() == null) {
                    alpha = context.getResources().getString(R.string.dir_people_with_unavailable_start_dates);
                }
            }
        return alpha;
    }

    /**
     * Adds new users to the directory in paging case
     *
     * @param usersList List<UserDataModel>
     * @param sortType  String
     * @param strQuery  String
     */

    public void updateSections(List<UserDataModel> usersList, String sortType, String strQuery) {
        // Incoming users are sectioned on their own first. Each group is then merged with the
        // existing section that has the same header, added as a new section, or added to the first
        // section when it has no header.
        ArrayList<Section> sectionsList = getSectionsList(usersList, sortType, strQuery);
        for (Section section : sectionsList) {
            if (section != null) {
                if (isSectionPresent(section)) {
                    // The index and old count are read before the addAll below. That keeps
                    // UsersCount as the size before the merge, which is the start of the inserted
                    // range.
                    HashMap<String, Integer> params = getSectionIndexAndItemsCount(section);
                    // Relies on the "SectionIndex" key that getSectionIndexAndItemsCount always
                    // sets when isSectionPresent returned true.
                    Section listedSection = sections.get(params.get("SectionIndex"));
                    ArrayList<UserDataModel> allUsersList = listedSection.usersList;
                    allUsersList.addAll(section.usersList);
                    listedSection.usersList = allUsersList;
                    // With 5 existing users and 3 new ones, this passes (index, 5, 3).
                    int oldSize = params.get("UsersCount");
                    int newSize = section.usersList.size();
                    notifySectionItemRangeInserted(params.get("SectionIndex"), oldSize, newSize);
                } else {
                    if (section.getHeader() != null && section.getHeader().length() > 0) {
                        // A new header becomes the last section, and the whole list is refreshed
                        // instead of notifying a range.
                        appendSection(section);
                        notifyAllSectionsDataSetChanged();
                    } else {
                        // Header-less users (search results, or undated users in start_date order)
                        // are added to the end of the first section.
                        Section listedSection = sections.get(0);
                        ArrayList<UserDataModel> listOfUsers = listedSection.getUsersList();
                        int rangeStart = listOfUsers.size();
                        listOfUsers.addAll(section.usersList);
                        // The last argument is the number of users added. With 5 existing users and
                        // 3 added, this passes (0, 5, 3).
                        notifySectionItemRangeInserted(0, rangeStart, section.usersList.size());
                    }
                }
            }
        }
    }

    /**
     * Matches on header text only. Sections with a null header never match, so they always take
     * the else branch in updateSections.
     */
    private boolean isSectionPresent(Section newSection) {
        for (Section section : sections) {
            if (newSection.getHeader() != null && section.getHeader() != null) {
                if (newSection.getHeader().equals(section.getHeader())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns the "SectionIndex" and "UsersCount" keys for the matching section. The loop does not
     * stop at a match, so if two sections share a header the later one wins. The map stays empty
     * when nothing matches.
     */
    private HashMap<String, Integer> getSectionIndexAndItemsCount(Section newSection) {
        HashMap<String, Integer> indexAndCountMap = new HashMap<>();
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            if (newSection.getHeader().equals(section.getHeader())) {
                indexAndCountMap.put("SectionIndex", i);
                indexAndCountMap.put("UsersCount", section.usersList.size());
            }
        }
        return indexAndCountMap;
    }

    private void appendSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return sections.get(sectionIndex).usersList.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Header-less sections, such as search results, show no sticky header.
        return !TextUtils.isEmpty(sections.get(sectionIndex).getHeader());
    }

    @Override
    public DirectorySectionsAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.directory_user_item, parent, false);
        return new DirectorySectionsAdapter.ItemViewHolder(v);
    }

    @Override
    public DirectorySectionsAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.directorty_header_item, parent, false);
        return new DirectorySectionsAdapter.HeaderViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, final int sectionIndex, final int itemIndex, int itemType) {
        // The cast is valid because onCreateItemViewHolder only creates this adapter's
        // ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        setItemColors(itemViewHolder);
        final Section section = sections.get(sectionIndex);
        UserDataModel user = section.usersList.get(itemIndex);
        //bind swipe layout
        viewBinderHelper.bind(itemViewHolder.slSendRecognition, user.getId());
        itemViewHolder.bind(sectionIndex, itemIndex);
    }

    /**
     *
     * Sets item colors according to the theme
     *
     * @param itemViewHolder  ItemViewHolder
     */

    private void setItemColors(ItemViewHolder itemViewHolder) {

        // Colours are reapplied on every bind so recycled rows pick up the current theme values.
        itemViewHolder.tvUserName.setTextColor(Theming.getColor("message_text"));
        itemViewHolder.tvUserRole.setTextColor(Theming.getColor("message_text"));
        itemViewHolder.viewItemSeperatorLine.setBackgroundColor(ContextCompat.getColor(context, R.color.separator_line_color));
        itemViewHolder.viewItemLyt.setBackgroundColor(Theming.getColor("post_default"));
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        // Activation mirrors the base class's section selection state, so headers highlight
        // together with their section.
        Section section = sections.get(sectionIndex);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
        if (section != null) {
            headerViewHolder.tvHeaderTitle.setText(section.getHeader());
            headerViewHolder.headerDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.separator_line_color));
            headerViewHolder.tvHeaderTitle.setTextColor(ContextCompat.getColor(context, R.color.user_profile_grey_color));
        } else {
            // Only reached for a null section. The title is hidden rather than left showing text
            // from a recycled header.
            headerViewHolder.tvHeaderTitle.setVisibility(View.GONE);
        }
        headerViewHolder.itemView.setActivated(isSectionSelected(sectionIndex));

    }

    /**
     * Holds one user row: a swipe layout that reveals a send-recognition button, plus a selection
     * checkbox.
     */
    public class ItemViewHolder extends SectioningAdapter.ItemViewHolder {
        TextView tvUserInitials;
        TextView tvUserName;
        TextView tvUserRole;
        ImageView ivUserProfilePic;
        View viewItemSeperatorLine;
        View viewItemLyt;
        SwipeRevealLayout slSendRecognition;
        RelativeLayout relSendRecognition;
        FrameLayout flSendRecognitionIcon;
        AppCompatCheckBox cbUserSelection;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvUserInitials = (TextView) itemView.findViewById(R.id.userInitials);
            tvUserName = (TextView) itemView.findViewById(R.id.username);
            tvUserRole = (TextView) itemView.findViewById(R.id.user_role);
            ivUserProfilePic = (ImageView) itemView.findViewById(R.id.user_pic);
            viewItemSeperatorLine = itemView.findViewById(R.id.item_seperatorLine);
            viewItemLyt = itemView.findViewById(R.id.item_root_lyt);
            slSendRecognition = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);
            relSendRecognition = (RelativeLayout) itemView.findViewById(R.id.rel_sendRecognition);
            flSendRecognitionIcon = (FrameLayout) itemView.findViewById(R.id.fl_send_recognition_icon);
            cbUserSelection = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_user_selection);
        }

        /**
         * @param sectionIndex : index
         * @param itemIndex    : position
         *                     <p>
         *                     Binds data to item view
         */

        public void bind(final int sectionIndex, final int itemIndex) {
            // Reads the user from the shared sections list at bind time, so the click handler's
            // index refers to this section's list.
            final Section section = sections.get(sectionIndex);
            final ArrayList<UserDataModel> userDataModelArrayList = section.usersList;
            UserDataModel user = section.usersList.get(itemIndex);
            String userPicUrl = user.getProfilePicUrl();
            // Initials are shown only when there is no picture URL, so the image replaces them
            // when one exists.
            if (userPicUrl != null) {
                tvUserInitials.setVisibility(View.GONE);
            } else {
                tvUserInitials.setVisibility(View.VISIBLE);
            }
            tvUserInitials.setText(user.getInitials());
            Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"),
                    true, tvUserInitials, true, userPicUrl), ivUserProfilePic, false);
            tvUserName.setText(user.getName());
            //set job title
            String jobTitle = user.getJobTitle();
            if (jobTitle != null && jobTitle.length() > 0) {
                tvUserRole.setText(jobTitle);
            } else {
                // Cleared explicitly so a recycled row never keeps the job title of another user.
                tvUserRole.setText("");
            }

            itemView.setActivated(isSectionItemSelected(sectionIndex, itemIndex));

            //set send recognition button
            relSendRecognition.setBackgroundColor(ContextCompat.getColor(context, R.color.btn_accept_color));
            // The cast below assumes the drawable resource's current state is a GradientDrawable.
            // Setting the resource first makes each row recolour its own shape.
            flSendRecognitionIcon.setBackgroundResource(R.drawable.circular_without_stokes);
            GradientDrawable gd = (GradientDrawable) flSendRecognitionIcon.getBackground().getCurrent();
            gd.setColor(Theming.getColor("active_text"));
            // The shared click listener can read the clicked user from this tag.
            relSendRecognition.setTag(user);
            relSendRecognition.setOnClickListener(getListener());

            //if list is in select mode
            if (isCheckBoxShowing()) {
                // In select mode only users with giveable permission get a visible checkbox.
                // INVISIBLE keeps the row layout aligned for the others. The swipe is closed and
                // locked so it cannot hide the checkbox.
                if (userDataModelArrayList.get(itemIndex).getPermissions().isGiveable())
                    cbUserSelection.setVisibility(View.VISIBLE);
                else
                    cbUserSelection.setVisibility(View.INVISIBLE);
                slSendRecognition.close(true);
                slSendRecognition.setLockDrag(true);
            } else {
                // Outside select mode, swiping to send recognition is only unlocked for giveable
                // users. The checkbox is removed from the layout.
                if (userDataModelArrayList.get(itemIndex).getPermissions().isGiveable())
                    slSendRecognition.setLockDrag(false);
                else
                    slSendRecognition.setLockDrag(true);
                cbUserSelection.setVisibility(View.GONE);
            }
            //set selected items
            if (listOfUserIds.contains(user.getId())) {
                cbUserSelection.setChecked(true);
            } else {
                cbUserSelection.setChecked(false);
            }

            viewItemLyt.setOnClickListener(new View.OnClickListener() { // Item view click listener
                @Override
                public void onClick(View v) {
                    if (isCheckBoxShowing()) {
                        if (userDataModelArrayList.get(itemIndex).getPermissions().isGiveable()) {
                            // Assumes the clicked root is a RelativeLayout whose first child is
                            // the selection checkbox.
                            RelativeLayout rel = (RelativeLayout) v;
                            AppCompatCheckBox cb = (AppCompatCheckBox) rel.getChildAt(0);
                            // Toggling keeps the checkbox, the user list and the id list in step.
                            // Clicks on non-giveable users in select mode do nothing.
                            if (cb.isChecked()) {
                                cb.setChecked(false);
                                alUsersList.remove(userDataModelArrayList.get(itemIndex));
                                listOfUserIds.remove(userDataModelArrayList.get(itemIndex).getId());
                            } else {
                                cb.setChecked(true);
                                alUsersList.add(userDataModelArrayList.get(itemIndex));
                                listOfUserIds.add(userDataModelArrayList.get(itemIndex).getId());
                            }
                            // The listener receives the same list instances the adapter keeps. The
                            // setters below store those same references again.
                            userSelectionListener.usersList(alUsersList);
                            userSelectionListener.userIdsList(listOfUserIds);
                            setUserDataModelList(alUsersList);
                            setListOfUserIds(listOfUserIds);
                        }
                    } else {
                        // Outside select mode a row click opens the user's profile by id.
                        userSelectionListener.redirectToProfile(userDataModelArrayList.get(itemIndex).getId());
                    }
                }
            });
        }
    }

    public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
        TextView tvHeaderTitle;
        View headerDivider;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderTitle = (TextView) itemView.findViewById(R.id.section_title);
            headerDivider = itemView.findViewById(R.id.header_divider);

        }
    }

    /**
     * One group of users under one header. strHeader stays null for a header-less section.
     */
    public class Section {
        private String strHeader;
        private ArrayList<UserDataModel> usersList = new ArrayList<>();

        public Section() {

        }

        public String getHeader() {
            return strHeader;
        }

        public void setHeader(String strHeader) {
            this.strHeader = strHeader;
        }

        public ArrayList<UserDataModel> getUsersList() {
            return usersList;
        }

        public void setUsersList(ArrayList<UserDataModel> usersList) {
            this.usersList = usersList;
        }
    }

    /**
     * Gets the sum of all items in the list
     *
     * @param users    List<UserDataModel>
     * @param sortType String
     * @param strQuery String
     * @return int
     * */

    public int getAllSectionsItemsCount(List<UserDataModel> users, String sortType, String strQuery) {
        // Builds sections only to count them. Every user lands in exactly one section, so the
        // result equals the number of users passed in.
        ArrayList<Section> sectionsList = getSectionsList(users, sortType, strQuery);
        int itemsCount = 0;
        for (Section section : sectionsList) {
            if (section != null && section.usersList != null) {
                itemsCount = itemsCount + section.usersList.size();
            }
        }
        return itemsCount;
    }

    public ArrayList<Section> getSections() {
        // Returns the live list, so changes made through it alter what the adapter shows without
        // any notification.
        return sections;
    }

}
