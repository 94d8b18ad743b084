/*
 * Shows one redemption item, received as a serializable intent extra, together with its notes, and
 * lets the user add a note. Loading and sending both go through NotesListService. Each call first
 * registers a one-shot LocalBroadcastManager receiver for its action ("get_noteslist" or
 * "Create_Note"); that receiver hides the progress bar, handles the result and unregisters itself.
 * Notes are parsed from the JSON in YeiSessionData.notesListResponse, and a successful send
 * schedules a reload three seconds later. Leaving by back or up returns the item id, whether a
 * note was added and the note count to the caller.
 */
package com.draravan.app.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draravan.app.R;
import com.draravan.app.adapters.RedemptionNotesAdapter;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.RedemptionData;
import com.draravan.app.datamodels.RedemptionNote;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.NotesListService;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class RedemptionNotesActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private RelativeLayout redemptionNotesLayout;
    private ProgressBar pgrBar;
    private View notesCountSeperatorView;
    private ListView notesListView;
    private LinearLayout addNoteLayout;
    private EditText addNote;
    private TextView sendNoteIcon;
    private RedemptionItemHolder redemptionItemHolder;

    /**
     * Item whose notes are shown. It is read from the "redemption notes" extra and dereferenced
     * without a null check by getNoteList, setRedemptionItemData and sendNotesCountBack, so the
     * extra is required.
     */
    private RedemptionData redemptionItem;
    private NotesListResultReceiver notesListResultReceiver;
    private AddNoteResultReceiver addNoteResultReceiver;
    /**
     * Carries the delayed reload posted after a note is added; its callbacks are removed in
     * onDestroy.
     */
    private final Handler reloadHandler = new Handler();
    private TextView notesCountText;
    private RelativeLayout webViewLayout;
    private WebView doc_webView;
    private TextView close_btn;
    /**
     * Becomes true once any note has been sent successfully and is reported back to the caller;
     * nothing resets it.
     */
    private boolean isNotesCountUpdated;

    /**
     * Shared between the list receiver, which clears and refills it, and sendNotesCountBack, which
     * reports its size.
     */
    private List<RedemptionNote> notesList = new ArrayList<RedemptionNote>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Admin Redemptions Notes Screen");
        // The layout must be set before initializecontrols looks up views.
        setContentView(R.layout.activity_redemption_notes);
        Intent intent = getIntent();
        if (intent.hasExtra("redemption notes")) {
            redemptionItem = (RedemptionData) intent.getSerializableExtra("redemption notes");
        }
        initializecontrols();
    }

    private void initializecontrols() {
        pgrBar = (ProgressBar) findViewById(R.id.progress_bar);
        redemptionNotesLayout = (RelativeLayout) findViewById(R.id.redemption_notes_layout);
        RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        mTitle = (TextView) toolBarLayout.findViewById(R.id.toolbar_title);
        // setSupportActionBar must run first so that the following getSupportActionBar calls
        // configure this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notesListView = (ListView) findViewById(R.id.notes_listView);
        addNoteLayout = (LinearLayout) findViewById(R.id.addnote_layout);
        addNote = (EditText) findViewById(R.id.addnote_text);
        sendNoteIcon = (TextView) findViewById(R.id.sendnote_icon_text);
        notesCountText = (TextView) findViewById(R.id.notes_header_title);
        notesCountSeperatorView = findViewById(R.id.notescount_seperator);
        webViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);
        doc_webView = (WebView) findViewById(R.id.redemption_doc_webView);
        close_btn = (TextView) findViewById(R.id.close_btn);
        close_btn.setOnClickListener(this);
        // Starts the asynchronous notes request; its result arrives later through
        // NotesListResultReceiver.
        getNoteList();
        sendNoteIcon.setOnClickListener(this);

        //setting data to controls
        setNotesFeeds();
        setNotesColors();
        // The holder must exist, and initRedemptionView must fill it, before the item data and
        // colors are applied to its views.
        redemptionItemHolder = new RedemptionItemHolder();
        initRedemptionView();
        setRedemptionItemData(redemptionItem);
        setRedeemedItemTextColors();
    }

    private void setNotesFeeds() {
        mTitle.setText(getStringResource(R.string.af_notes_text));
        sendNoteIcon.setText(getStringResource(R.string.send_note_icon_text));
    }

    private void setNotesColors() {
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
        addNoteLayout.setBackgroundColor(Theming.getColor("settings_screen_bg"));
        redemptionNotesLayout.setBackgroundColor(Theming.getColor("post_comments_bg"));
        addNote.setTextColor(Theming.getColor("message_text"));
        addNote.setHintTextColor(Theming.getColor("edit_view_text_hint"));
        ColorDrawable dividerColor = new ColorDrawable(Theming.getColor("rewards_separator"));
        notesListView.setDivider(dividerColor);
        // A divider of LIST_DIVIDER_HEIGHT pixels between note rows.
        notesListView.setDividerHeight(AppConstants.LIST_DIVIDER_HEIGHT);

        notesCountSeperatorView.setBackgroundColor(Theming.getColor("rewards_separator"));
        notesCountText.setTextColor(Theming.getColor("admin_redemption_notes_header_text"));
        sendNoteIcon.setTextColor(Theming.getColor("icon_active"));
        addNote.setBackgroundColor(Theming.getColor("settings_screen_bg"));
        close_btn.setTextColor(Theming.getColor("active_text"));
    }

    private void getNoteList() {
        // The progress bar stays visible until NotesListResultReceiver hides it.
        pgrBar.setVisibility(View.VISIBLE);
        registerNotesListServiceResultReceiver("get_noteslist");
        NotesListService notesListService = new NotesListService(this);
        notesListService.getNotesList(redemptionItem.getId());
    }

    /**
     * register */
    private void registerNotesListServiceResultReceiver(String action) {
        // Removing the previous receiver keeps at most one list listener, so a repeated load
        // replaces it instead of adding a second one.
        unRegisteredNotesListsServiceResultReceiver();
        notesListResultReceiver = new NotesListResultReceiver();
        IntentFilter addcmtintentFilter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(this).registerReceiver(notesListResultReceiver, addcmtintentFilter);
    }

    /**
     * Unregister */
    private void unRegisteredNotesListsServiceResultReceiver() {
        if (notesListResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notesListResultReceiver);
            notesListResultReceiver = null;
        }

    }

    /**
     * update notes */
    private void updateNotesList(List<RedemptionNote> notesList) {
        // A new adapter is built on each refresh from the given list. The header count is then
        // formatted with the list size and the notes label through redemption_notes_count_text.
        RedemptionNotesAdapter notesAdapter = new RedemptionNotesAdapter(this, notesList);
        notesAdapter.setListener(this);
        notesListView.setAdapter(notesAdapter);
        notesCountText.setText(String.format(getStringResource(R.string.redemption_notes_count_text), notesList.size(), getStringResource(R.string.af_notes_text)));
    }

    /**
     * Added Action performed here */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Profile picture views carry the user id as their tag; for the item header this tag
            // is set in setRedemptionItemData.
            case R.id.user_pic:
                redirectToUserProfile((String) v.getTag());
                break;
            case R.id.user_pic_admin:
                redirectToUserProfile((String) v.getTag());
                break;
            case R.id.sendnote_icon_text:
                sendNote();
                break;
            case R.id.close_btn:
                webViewLayout.setVisibility(View.GONE);
                break;
            case R.id.added_file_name:
                // The tag of the file-name view holds the documentation URL stored in
                // setRedemptionItemData. The URL is loaded into the embedded web view layout, and
                // close_btn hides that layout again.
                String url = v.getTag().toString();
                if (url != null) {
                    webViewLayout.setVisibility(View.VISIBLE);
                    loadWebView(url, doc_webView, close_btn, true);
                }
                break;

            default:
                break;
        }

    }

    /**
     * send Note */
    private void sendNote() {
        // Surrounding whitespace is trimmed, so a note made only of spaces counts as blank and
        // shows the toast instead of sending a request.
        String noteMsg = addNote.getText().toString().trim();
        if (noteMsg != null && noteMsg.length() > 0) {
            // The input is cleared and the keyboard hidden before the request is made, so the text
            // is not kept if sending fails.
            addNote.setText("");
            hideKeyBoard(addNote);
            sendNoteData(noteMsg);
        } else {
            Toast.makeText(this, getStringResource(R.string.message_cant_blank), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendNoteData(String noteMsg) {
        // The progress bar stays visible until AddNoteResultReceiver hides it.
        pgrBar.setVisibility(View.VISIBLE);
        registerAddNoteServiceResultReceiver("Create_Note");
        NotesListService notesListService = new NotesListService(this);
        notesListService.sendNote(redemptionItem.getId(), noteMsg);
    }

    /**
     * register */
    private void registerAddNoteServiceResultReceiver(String action) {
        // Applies the same single-listener rule as the list receiver, here for the add-note
        // action.
        unRegisteredNoteDataServiceResultReceiver();
        addNoteResultReceiver = new AddNoteResultReceiver();
        IntentFilter addcmtintentFilter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(this).registerReceiver(addNoteResultReceiver, addcmtintentFilter);
    }

    /**
     * Unregister */
    private void unRegisteredNoteDataServiceResultReceiver() {
        if (addNoteResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addNoteResultReceiver);
            addNoteResultReceiver = null;
        }

    }

    /**
     * receiver class for notes API */
    public class NotesListResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                pgrBar.setVisibility(View.GONE);
                // The list is cleared before the success check, so a failed load leaves it empty
                // and sendNotesCountBack then omits the notes count.
                notesList.clear();
                boolean success = intent.getBooleanExtra("SUCCESS", false);
                if (success) {
                    String notesListResponse = YeiSessionData.notesListResponse;
                    // Note dates use English month names and a 12-hour clock with an AM/PM marker,
                    // and they are read as UTC.
                    SimpleDateFormat df = new SimpleDateFormat("MMMM dd yyyy hh:mm a", Locale.ENGLISH);
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        JSONObject jdata = new JSONObject(notesListResponse);
                        JSONArray jarray, items;
                        // The response holds an "item_orders" array. Each element carries its own
                        // inner "item_orders" array with the date, note text and user name at
                        // indexes 0, 1 and 2.
                        jarray = jdata.getJSONArray("item_orders");
                        for (int j = 0; j < jarray.length(); j++) {
                            items = jarray.getJSONObject(j).getJSONArray("item_orders");
                            Date localTime = df.parse(items.getString(0));
                            RedemptionNote note = new RedemptionNote();
                            note.setDate(localTime);
                            note.setNoteDescription(items.getString(1));
                            note.setUsername(items.getString(2));
                            notesList.add(note);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e);
                    }
                    updateNotesList(notesList);
                } else {
                    String error = intent.getStringExtra("ERROR");
                    handleError(error);
                }
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            // This sits outside both try blocks, so the receiver is removed after one result
            // whatever happens inside them.
            unRegisteredNotesListsServiceResultReceiver();
        }
    }

    /**
     * receiver class for add note API */
    public class AddNoteResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                pgrBar.setVisibility(View.GONE);
                boolean success = intent.getBooleanExtra("SUCCESS", false);
                if (success) {
                    // The bar is shown again at once because a reload follows; getNoteList keeps
                    // it visible until the refreshed list arrives.
                    pgrBar.setVisibility(View.VISIBLE);
                    isNotesCountUpdated = true;
                    // The whole list is fetched again after 3000 ms instead of adding the new note
                    // locally; the delayed call goes through reloadHandler, so onDestroy can
                    // cancel it.
                    reloadHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getNoteList();
                        }
                    }, 3000);
                } else {
                    String error = intent.getStringExtra("ERROR");
                    handleError(error);
                }
            } catch (Exception e) {
                Log.e(TAG, e);
            }
            unRegisteredNoteDataServiceResultReceiver();
        }
    }

    /**
     * find the views of the redemption item
     */
    private void initRedemptionView() {
        // Every holder view is looked up inside the redemption item layout, so ids such as
        // user_pic and added_file_name resolve to the header's own views.
        redemptionItemHolder.redeptionView = (RelativeLayout) findViewById(R.id.redemption_item_layout);
        redemptionItemHolder.redemptionUserPic = (ImageView) redemptionItemHolder.redeptionView.findViewById(R.id.user_pic);
        redemptionItemHolder.redemptionProfileInitials = (TextView) redemptionItemHolder.redeptionView.findViewById(R.id.userProfileInitials);
        redemptionItemHolder.redemptionItemInfo = (TextView) redemptionItemHolder.redeptionView.findViewById(R.id.redeemed_item_details);
        redemptionItemHolder.redemptionAddedFile = (TextView) redemptionItemHolder.redeptionView.findViewById(R.id.view_added_file_text);
        redemptionItemHolder.redemptionFileicon = (TextView) redemptionItemHolder.redeptionView.findViewById(R.id.fileicon_text);
        redemptionItemHolder.redemptionuploadedFileName = (TextView) redemptionItemHolder.redeptionView.findViewById(R.id.added_file_name);
        redemptionItemHolder.redemptionItemSeperator = redemptionItemHolder.redeptionView.findViewById(R.id.redemption_item_seperator);
        redemptionItemHolder.attachedFileDetailsLayout = (LinearLayout) redemptionItemHolder.redeptionView.findViewById(R.id.redemeed_file_details);

    }

    private void setRedemptionItemData(RedemptionData redemptionItem) {
        // Both redemptionItem and its user data must be non-null here.
        UserDataModel userData = redemptionItem.getUserData();

        // Initials are shown only when there is no small picture URL, while the image loader below
        // is given the full picture URL.
        if (userData.getProfilePicSmallUrl() != null) {
            redemptionItemHolder.redemptionProfileInitials.setVisibility(View.INVISIBLE);
        } else {
            redemptionItemHolder.redemptionProfileInitials.setVisibility(View.VISIBLE);
            redemptionItemHolder.redemptionProfileInitials.setText(Utils.getProfileInitials(userData.getFirstName(), userData.getLastName()));
        }

        ImageData imgData = Utils.setImageData(Theming.getColor("shipping_address_separator"), true, redemptionItemHolder.redemptionProfileInitials, true, userData.getProfilePicUrl());
        Utils.loadImage(this, imgData, redemptionItemHolder.redemptionUserPic, false);
        redemptionItemHolder.redemptionItemInfo.setText(Utils.getSpannedRedemptionItemText(Utils.getCustomTypeFaceListForRedemtionItem(this, redemptionItem, this)));
        Utils.applyMovementMethodToTextView(redemptionItemHolder.redemptionItemInfo);
        redemptionItemHolder.redemptionAddedFile.setText(getStringResource(R.string.af_view_file_added_text));
        redemptionItemHolder.redemptionFileicon.setText(getStringResource(R.string.redemption_added_file_name));
        redemptionItemHolder.redemptionUserPic.setTag(redemptionItem.getUserData().getId());
        redemptionItemHolder.redemptionUserPic.setOnClickListener(this);

        // With a documentation URL, the file details are shown. A file name, when present, is
        // displayed with the file icon; otherwise the URL itself is shown after the link label and
        // the icon is hidden. Without a URL, the whole details layout is hidden.
        String imageUrl = redemptionItem.getDocumentation_url();
        if (imageUrl != null) {
            String fileName = redemptionItem.getDocumentation_filename();
            if (fileName != null) {
                redemptionItemHolder.redemptionuploadedFileName.setText(fileName);
                redemptionItemHolder.redemptionFileicon.setVisibility(View.VISIBLE);
            } else {
                redemptionItemHolder.redemptionuploadedFileName.setText(imageUrl);
                String linkAdded = getStringResource(R.string.af_view_link_added_text) + " : ";
                redemptionItemHolder.redemptionAddedFile.setText(linkAdded);
                redemptionItemHolder.redemptionFileicon.setVisibility(View.GONE);

            }
            // The URL is kept as the tag so that onClick can open it in the web view.
            redemptionItemHolder.redemptionuploadedFileName.setTag(imageUrl);
            redemptionItemHolder.attachedFileDetailsLayout.setVisibility(View.VISIBLE);
        } else {
            redemptionItemHolder.attachedFileDetailsLayout.setVisibility(View.GONE);
        }
        redemptionItemHolder.redemptionuploadedFileName.setOnClickListener(this);
    }

    private void setRedeemedItemTextColors() {
        // Theme colors are applied after the data is set, to the same holder views.
        redemptionItemHolder.redeptionView.setBackgroundColor(Theming.getColor("post_default"));
        TextView[] textViewsWithRedemptionTextColor = {redemptionItemHolder.redemptionAddedFile};
        Utils.applyColorToTextViewsArray(textViewsWithRedemptionTextColor, Theming.getColor("message_text"));
        TextView[] uploadedFileTextViews = {redemptionItemHolder.redemptionuploadedFileName, redemptionItemHolder.redemptionFileicon};
        Utils.applyColorToTextViewsArray(uploadedFileTextViews, Theming.getColor("rewards_file_name"));
        redemptionItemHolder.redemptionItemSeperator.setBackgroundColor(Theming.getColor("rewards_separator"));
    }

    /**
     * Redemption Views Holder for ViewHolder Pattern */
    class RedemptionItemHolder {
        RelativeLayout redeptionView;
        ImageView redemptionUserPic;
        TextView redemptionProfileInitials;
        TextView redemptionItemInfo;
        TextView redemptionAddedFile;
        TextView redemptionuploadedFileName;
        TextView redemptionFileicon;
        LinearLayout attachedFileDetailsLayout;
        View redemptionItemSeperator;

    }

    @Override
    protected void onDestroy() {
        // Removes the pending reload so getNoteList cannot run after the activity is destroyed,
        // then drops both receivers.
        reloadHandler.removeCallbacksAndMessages(null);
        unRegisteredNotesListsServiceResultReceiver();
        unRegisteredNoteDataServiceResultReceiver();
        super.onDestroy();
    }

    /**
     * action bar icon */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button returns the same result as back. sendNotesCountBack finishes the
            // activity, and the call still falls through to the base handler afterward.
            sendNotesCountBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * back button click */
    @Override
    public void onBackPressed() {
        // super is not called; sendNotesCountBack sets the result and finishes the activity
        // itself.
        sendNotesCountBack();
    }

    /**
     * send correct notes count to previous screen */
    private void sendNotesCountBack() {
        Intent intent = new Intent();
        intent.putExtra("redemptionId", redemptionItem.getId());
        intent.putExtra("isNotesCountUpdated", isNotesCountUpdated);
        // notesCount is added only when the list has entries, so zero notes or a failed load leave
        // the extra absent; the result is RESULT_OK in every case.
        if (notesList != null && notesList.size() > 0) {
            intent.putExtra("notesCount", notesList.size());
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
