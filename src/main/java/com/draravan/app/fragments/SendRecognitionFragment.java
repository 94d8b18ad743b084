/*
 * Runs a screen for giving points to co-workers. The user picks recipients and skills from search
 * results, enters points per person and a message that can hold @mentions, and can also choose a
 * company tag and privacy before tapping Send. Searches go out through mListener, the host
 * activity's SendRecognitionCommunicationListener. Results come back through
 * updateAutoCompleteTextViewAdapterItems, updateSkills, updateUsersListInRecognitionMessage,
 * updateTags and setUserGivingBal. Text watchers, focus changes and clicks all feed into
 * errorValidation and updateTotalPoints, which recompute error labels, the total, the remaining
 * balance and whether Send is enabled. mListener is set in onAttach and used inside
 * initializeControls, so the fragment must be attached to an activity implementing that interface
 * before its view is built.
 */
package com.draravan.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.adapters.CompanyTagsAdapter;
import com.draravan.app.adapters.RecipientsAdapter;
import com.draravan.app.adapters.SkillsAdapter;
import com.draravan.app.adapters.UserSelectionAdapter2;
import com.draravan.app.custom.VerticalScrollview;
import com.draravan.app.custom.mentions2.Mention;
import com.draravan.app.custom.mentions2.Mentions;
import com.draravan.app.custom.mentions2.QueryListener;
import com.draravan.app.custom.mentions2.SuggestionsListener;
import com.draravan.app.datamodels.RedemptionTagsData;
import com.draravan.app.datamodels.SendRecognitionDataModel;
import com.draravan.app.datamodels.SkillIdOrName;
import com.draravan.app.datamodels.SkillItem;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.horizontalscroll.RecipientCompletionView;
import com.draravan.app.horizontalscroll.RecipientSkillView;
import com.draravan.app.horizontalscroll.TokenCompleteTextView;
import com.draravan.app.interfaces.SendRecognitionCommunicationListener;
import com.draravan.app.interfaces.TextWatcherInterface;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;
import com.draravan.app.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Send recognition is used to send points to co-workers
 * The UI contains  recipient list, displaying the selected co-workers
 * and points to give per person
 */
public class SendRecognitionFragment extends BaseFragment implements View.OnClickListener
        , View.OnFocusChangeListener, View.OnTouchListener, TokenCompleteTextView.TokenListener<Object>,
        TextWatcherInterface, SuggestionsListener, QueryListener {

    /**
     * Static, so the value is shared by every instance of this fragment. Tapping a skill result
     * sets it false before the token is inserted, and onTokenAdded sets it back to true. The text
     * change caused by inserting the token therefore does not start a new skill search.
     */
    private static boolean listenToSkillTextChange = true;
    /**
     * Same gate for the recipient field: a recipient result tap turns it off, and onTokenAdded
     * turns it back on once the token's completion text has been cleared.
     */
    private static boolean listenToRecipientTextChange = true;
    /**
     * True only while initializeControls turns preselected users into tokens, so the recipient
     * watcher does not send a search for each token added.
     */
    private static boolean isListAddedFromPeopleDirectory = false;
    private TextView tvRecipientCount, tvPointsTotalCount, tvPointsToGiveCount, tvSpnUpOrDownArrowText, tvCbPrivacy, tvSend, tvRecognitionMsg,
            tvErrorAddOneRecipient, tvErrorCommentNotEntered, tvErrorEnterAnAmount, tvErrorInsufficientBalance,
            tvSpinnnerCompanyTagName, tvSkillTagMaxCount;

    private LinearLayout llCheckboxPrivacy, llRootLayout, llSkillRootLayout;
    private FrameLayout flRecognitionMessage;
    private RelativeLayout relRecipientsList, relPointsPerPerson, relSkillTagsList, relCompanyTags,
            relSkillTags, relPointsTogive, relSpinnerTagname;
    private RecyclerView rvSpinnerCompanytags,rvMentionsComment;
    private RecipientCompletionView recipientCompletionView;
    private RecipientSkillView recipientSkillView;
    private RecipientsAdapter recipientsAdapter;
    private SkillsAdapter skillsAdapter;
    private RecyclerView rvRecipients, rvSkills;
    private ProgressBar pbRecipients,pbSkills,pbMentionUsers;

    private EditText etPointsPerPerson, etMentionsComment;
    private ImageView ivCompanyTags, ivSkillTags;
    private VerticalScrollview scrollViewRoot;

    private Context context;

    private AlertDialog adSendRecognitionConfirmation;

    //to store currently selected recipients
    private ArrayList<UserDataModel> alSelectedUsers = new ArrayList<>();

    //to store recipient and mention search results
    private ArrayList<UserDataModel> alUsers, alUsersInMessage;

    //to store skill search results and selected skills
    private ArrayList<SkillItem> alSkillItem, alSelectedSkills;

    /**
     * Host activity callback. It is assigned in onAttach and nulled in onDetach, and every search,
     * send and back navigation goes through it.
     */
    private SendRecognitionCommunicationListener mListener;
    /**
     * Set once the recipient field has gained focus. errorValidation shows the "add a recipient"
     * error only after this, after a Send click, while another field is focused, or after the tag
     * spinner was opened, so an untouched form is not marked red.
     */
    private boolean isRecipientFocusedAtleastOnce;
    /**
     * Same role for the comment field's "comment not entered" error.
     */
    private boolean isCommentFocusedAtleastOnce;
    /**
     * Set when the company tag header is tapped. errorValidation counts that tap as user
     * interaction when deciding whether to show the missing-recipient and missing-comment errors.
     */
    private boolean isCompanyTagsClicked;
    /**
     * Set on Send. Once set, updateTotalPoints runs the full sendRecognition check instead of
     * checking points alone, and errorValidation shows errors for fields never focused. The
     * dialog's positive action and resetFieldsData clear it.
     */
    private boolean isSendButtonClicked;
    /**
     * Read from the session in onCreateView. When false, enableOrDisableMultipleGiving disables
     * the recipient field as soon as exactly one recipient is selected.
     */
    private boolean isMultipleGivingEnabled;
    private boolean fromBirthdayList;
    /**
     * Comes from the "SEND_RECOGNITION" argument. It decides whether Cancel launches the user
     * profile or finishes the activity, and which tag the dialog's positive button gets.
     */
    private boolean checkSendRecogStatus;
    /**
     * Set by errorValidation when the recipient cap is exceeded on the directory flow. While true
     * it keeps Send disabled, and onTokenRemoved revalidates so the flag can clear.
     */
    private boolean isMaxUsersFromPeople;
    /**
     * When true, updateCoworkerTagCountAfterSendingPost skips reading the selected coworker from
     * the session.
     */
    private boolean isCurrentLoggedInUser;
    /**
     * The first points change after this is false is treated as not typed by the user and skips
     * errorValidation; that change also sets the flag. Later changes validate.
     */
    private boolean isPointsChangedByEntering;
    /**
     * Set just before the send request and passed to handleBackNavigation so the previous screen
     * can react to a new post.
     */
    private boolean isRecognitionPostSent;
    private UserSelectionAdapter2 userSelectionAdapter;
    /**
     * Total to spend, equal to points per person times the recipient count, as recomputed by
     * updateTotalPoints. It is compared against the giving balance, not the typed text.
     */
    private long pointsSent = 0;
    /**
     * Giving balance minus pointsSent. A negative value switches the screen to the
     * insufficient-balance state.
     */
    private long pointsLeftToGive = 0;
    /**
     * Screen name from the arguments. It selects the back-navigation key, the confirmation dialog
     * buttons, and whether the recipient cap applies.
     */
    private String redirectedScreenName;
    /**
     * Only the values "Birthdays" and "Anniversaries" have an effect, each mapping to an event
     * type in validation.
     */
    private String strFromSpecialEvents = "";
    /**
     * The single user passed in the arguments. It is used for the tag-count update and for the
     * birthday feed redirect.
     */
    private UserDataModel selectedUserDataModel;
    private ArrayList<UserDataModel> userDataModelArrayList;
    /**
     * Last raw text read from the points field; errorValidation and updateTotalPoints both
     * overwrite it.
     */
    private String points;
    /**
     * Preselected tag from the arguments. It is applied only when updateTags receives the tag
     * list.
     */
    private TagsDataModel currentSelectedTagDataModel;
    /**
     * Id of the chosen company tag. It is sent only when non-empty, and resetFieldsData sets it to
     * null.
     */
    private String companyTagId;
    private CompanyTagsAdapter companyTagsAdapter;
    /**
     * Loaded from the session in setDataToControls. setUserGivingBal updates its balances, and its
     * id is filtered out of every user search result.
     */
    private UserDataModel currentLoggedInUser;
    private String mentionText;
    private Mentions mentions;
    /**
     * True while an @ query is active in the comment. It changes how getUpdatedSearchUsersList
     * filters results and whether mention suggestions are shown.
     */
    private boolean isMentionStart;

    //Setters/Getters

    public void setRecipientFocusedAtleastOnce(boolean recipientFocusedAtleastOnce) {
        isRecipientFocusedAtleastOnce = recipientFocusedAtleastOnce;
    }

    public void setCommentFocusedAtleastOnce(boolean commentFocusedAtleastOnce) {
        isCommentFocusedAtleastOnce = commentFocusedAtleastOnce;
    }

    public void setAlSelectedUsers(ArrayList<UserDataModel> alSelectedUsers) {
        // Only swaps the list reference; recipient tokens and the count label are not refreshed
        // here.
        this.alSelectedUsers = alSelectedUsers;
    }

    public void setEtPointsPerPerson(EditText etPointsPerPerson) {
        // Only replaces the field. The watcher and focus listener attached in initializeControls
        // stay on whichever view was there at that time.
        this.etPointsPerPerson = etPointsPerPerson;
    }

    /**
     * The next updateTotalPoints call overwrites this value.
     */
    public void setPointsSent(long pointsSent) {
        this.pointsSent = pointsSent;
    }

    public TextView getTvSend() {
        return tvSend;
    }

    public TextView getTvErrorAddOneRecipient() {
        return tvErrorAddOneRecipient;
    }

    public TextView getTvErrorCommentNotEntered() {
        return tvErrorCommentNotEntered;
    }

    public TextView getTvErrorEnterAnAmount() {
        return tvErrorEnterAnAmount;
    }

    public TextView getTvErrorInsufficientBalance() {
        return tvErrorInsufficientBalance;
    }

    public static SendRecognitionFragment newInstance() {
        // Creates the fragment without arguments, so every argument-driven flag keeps its default.
        return new SendRecognitionFragment();
    }

    public TextView getSendPointsText() {
        return tvSend;
    }

    public void setSendPointsText(TextView sendPointsText) {
        this.tvSend = sendPointsText;
    }

    public RecipientCompletionView getRecipientCompletionView() {
        return recipientCompletionView;
    }

    public void setRecipientCompletionView(RecipientCompletionView recipientCompletionView) {
        this.recipientCompletionView = recipientCompletionView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads navigation arguments before the view exists, so initializeControls can already
        // rely on fromBirthdayList and the preselected users.
        super.onCreate(savedInstanceState);

        // These lists are created once and never reassigned. Adapters built later hold the same
        // list objects, and the update methods refill them in place.
        alUsers = new ArrayList<>();
        alUsersInMessage = new ArrayList<>();
        alSkillItem = new ArrayList<>();
        alSelectedSkills = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("FROM_BIRTHDAY_LIST")) {
                fromBirthdayList = bundle.getBoolean("FROM_BIRTHDAY_LIST");
            }
            // The single-user key is added first and the list key is appended after it. No
            // duplicate check is made between the two.
            if (bundle.containsKey("send recognition to user")) {
                selectedUserDataModel = (UserDataModel) bundle.getSerializable("send recognition to user");
                alSelectedUsers.add(selectedUserDataModel);
            }
            if (bundle.containsKey("sendrecgtouser_with_tag_selected")) {
                currentSelectedTagDataModel = (TagsDataModel) bundle.getSerializable("sendrecgtouser_with_tag_selected");
            }
            if (bundle.containsKey("redicectingFromScreen")) {
                redirectedScreenName = bundle.getString("redicectingFromScreen");
            }
            if (bundle.containsKey("isCurrentUSer")) {
                isCurrentLoggedInUser = bundle.getBoolean("isCurrentUSer", false);
            }
            if (bundle.containsKey("SEND_RECOGNITION")) {
                checkSendRecogStatus = bundle.getBoolean("SEND_RECOGNITION", false);
            }
            if (bundle.containsKey("WHICH_VIEWNOW")) {
                strFromSpecialEvents = bundle.getString("WHICH_VIEWNOW");
            }

            if (bundle.containsKey("send recognition to user list")) {
                // Unchecked cast of the serialized list; a value of any other type throws
                // ClassCastException.
                userDataModelArrayList = (ArrayList<UserDataModel>) bundle.getSerializable("send recognition to user list");
                alSelectedUsers.addAll(userDataModelArrayList);
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: initializeControls runs before context and isMultipleGivingEnabled
        // are set, so code inside it uses getActivity() and does not read that flag.
        View view = inflater.inflate(R.layout.fragment_send_recognition_new, container, false);
        initializeControls(view);

        isMultipleGivingEnabled = YeiSessionData.isMultipleGivingEnabled();

        context = getActivity();
        return view;
    }

    /**
     * Finds every view, wires watchers and listeners, turns preselected users into tokens, and
     * asks the host for tags and account info. It ends by loading the session user and theming.
     * Because it calls mListener, the fragment must already be attached.
     */
    private void initializeControls(View view) {

        //init views
        etMentionsComment = (EditText) view.findViewById(R.id.et_send_recognition_comment);
        rvMentionsComment = (RecyclerView) view.findViewById(R.id.rv_send_recogn_mentions_comment);
        rvMentionsComment.setLayoutManager(new LinearLayoutManager(getActivity()));
        llCheckboxPrivacy = (LinearLayout) view.findViewById(R.id.ll_cb_privacy);
        tvRecipientCount = (TextView) view.findViewById(R.id.tv_recipient_count);

        tvRecognitionMsg = (TextView) view.findViewById(R.id.tv_recognition_message);
        tvPointsTotalCount = (TextView) view.findViewById(R.id.tv_poins_total_count);
        tvPointsToGiveCount = (TextView) view.findViewById(R.id.tv_points_to_give_count);
        tvSpnUpOrDownArrowText = (TextView) view.findViewById(R.id.spinner_up_or_down_arrow_text);
        tvCbPrivacy = (TextView) view.findViewById(R.id.cb_privacy);
        tvSend = (TextView) view.findViewById(R.id.tv_send);

        //error text
        tvSkillTagMaxCount = (TextView) view.findViewById(R.id.tv_skill_tag_max_count);
        tvErrorAddOneRecipient = (TextView) view.findViewById(R.id.tv_error_add_one_recipient);
        tvErrorCommentNotEntered = (TextView) view.findViewById(R.id.tv_error_comment_not_entered);
        tvErrorEnterAnAmount = (TextView) view.findViewById(R.id.tv_error_enter_an_amount);
        tvErrorInsufficientBalance = (TextView) view.findViewById(R.id.tv_error_insufficient_balance);
        ivCompanyTags = (ImageView) view.findViewById(R.id.iv_companyTags);
        ivSkillTags = (ImageView) view.findViewById(R.id.iv_skillTags);

        etPointsPerPerson = (EditText) view.findViewById(R.id.et_points_per_person);

        relRecipientsList = (RelativeLayout) view.findViewById(R.id.rel_recipients_list);
        relPointsPerPerson = (RelativeLayout) view.findViewById(R.id.rel_points_per_person);
        relPointsTogive = (RelativeLayout) view.findViewById(R.id.rel_points_to_give);
        relCompanyTags = (RelativeLayout) view.findViewById(R.id.rel_company_tags);
        relSkillTagsList = (RelativeLayout) view.findViewById(R.id.rel_skill_tags_list);
        relSkillTags = (RelativeLayout) view.findViewById(R.id.rel_skill_tags);
        llSkillRootLayout = (LinearLayout) view.findViewById(R.id.ll_skills_rootlayout);
        llRootLayout = (LinearLayout) view.findViewById(R.id.ll_root_layout);
        flRecognitionMessage = (FrameLayout) view.findViewById(R.id.fl_recognition_message);

        recipientCompletionView = (RecipientCompletionView) view.findViewById(R.id.tokenautocomplete_coworkers);
        recipientSkillView = (RecipientSkillView) view.findViewById(R.id.tokenautocomplete_skills);

        pbMentionUsers = (ProgressBar) view.findViewById(R.id.pb_mention_users);
        pbRecipients = (ProgressBar) view.findViewById(R.id.pb_recipients);
        pbSkills = (ProgressBar) view.findViewById(R.id.pb_skills);

        scrollViewRoot = (VerticalScrollview) view.findViewById(R.id.scr_root);

        //mentions in recognition message initialization
        initMentionView();

        //company tags spinner initialization
        rvSpinnerCompanytags = (RecyclerView) view.findViewById(R.id.rv_spn_company_tags);
        relSpinnerTagname = (RelativeLayout) view.findViewById(R.id.rel_spn_tag_name);
        tvSpinnnerCompanyTagName = (TextView) view.findViewById(R.id.tv_spn_tag_name);

        //init list view
        rvRecipients = (RecyclerView) view.findViewById(R.id.rv_recipients);
        rvSkills = (RecyclerView) view.findViewById(R.id.rv_skills);


        //set click listeners
        relSpinnerTagname.setOnClickListener(this);
        llCheckboxPrivacy.setOnClickListener(this);

        //set unchecked state for privacy check box by default
        llCheckboxPrivacy.setTag("unchecked");

        //hide skill tags view if navigating from birthday or anniversary
        if (fromBirthdayList) {
            relSkillTagsList.setVisibility(View.GONE);
            relCompanyTags.setVisibility(View.GONE);
            relSkillTags.setVisibility(View.GONE);
            tvSkillTagMaxCount.setVisibility(View.GONE);
            recipientCompletionView.setFocusableInTouchMode(false);
        } else {
            relSkillTagsList.setVisibility(View.VISIBLE);
            relSkillTags.setVisibility(View.VISIBLE);
            tvSkillTagMaxCount.setVisibility(View.VISIBLE);
            relCompanyTags.setVisibility(View.VISIBLE);
            recipientCompletionView.setFocusableInTouchMode(true);
        }

        //coming from people directory
        if(alSelectedUsers.size()>0){

            isListAddedFromPeopleDirectory = true;
            for(UserDataModel userDataModel:alSelectedUsers){
                recipientCompletionView.addObject(userDataModel);
            }
            isListAddedFromPeopleDirectory = false;

        }

        // Shows how many users were preselected, or 0.
        setRecipientCount(alSelectedUsers.size());

        //recipients view initializations
        recipientCompletionView.allowCollapse(false);
        recipientCompletionView.setTokenListener(this);
        recipientCompletionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);

        //skill view initializations
        recipientSkillView.allowCollapse(false);
        recipientSkillView.setTokenListener(this);
        recipientSkillView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);


        // On each recipient text change with non-blank completion text, this shows the results
        // list and spinner and asks the host to search with kind "RECIPIENTS". Results return
        // through updateAutoCompleteTextViewAdapterItems. Blank text hides the list. Nothing runs
        // while either static flag blocks it.
        recipientCompletionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                System.out.println("on text changed");
                if (listenToRecipientTextChange && !isListAddedFromPeopleDirectory) {

                    String searchKey = recipientCompletionView.currentCompletionText();
                    if (searchKey != null && searchKey.trim().length() > 0) {
                        showRecipientResultDisplay();
                        mListener.sendSearchUserService(searchKey, "RECIPIENTS");
                    } else {
                        hideRecipientResultDisplay();
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        recipientCompletionView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The Done key closes the results list and keyboard, drops focus, and revalidates
                // the whole form.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    rvRecipients.setVisibility(View.GONE);

                    //hide keyboard
                    hideKeyBoard(recipientCompletionView);
                    //lose focus
                    recipientCompletionView.clearFocus();
                    errorValidation();

                    handled = true;
                }
                return handled;
            }
        });

        // Adds no-suggestions and multi-line flags on top of the view's existing input type rather
        // than replacing it.
        recipientCompletionView.setInputType(recipientCompletionView.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);


        recipientSkillView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Each skill text change revalidates, then searches with the trimmed text. Results
                // come back through updateSkills, and blank text hides the list.
                if (listenToSkillTextChange) {
                    errorValidation();

                    String searchKey = recipientSkillView.currentCompletionText();

                    if (searchKey != null && searchKey.trim().length() > 0) {
                        showSkillsResultDisplay();
                        mListener.searchSkills(searchKey.trim());

                    } else {
                        hideSkillsResultDisplay();
                    }


                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        recipientSkillView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The Done key hides the keyboard and the skill results list.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyBoard(recipientSkillView);
                    rvSkills.setVisibility(View.GONE);
                    hideKeyBoard(rvSkills);
                    rvSkills.clearFocus();
                    handled = true;
                }
                return handled;
            }
        });

        // Passes a limit of 3 to the skill token view.
        recipientSkillView.setTokenLimit(3);

        // onTouch handles only the root layout id, so touches on the skill view return false and
        // get normal handling.
        recipientSkillView.setOnTouchListener(this);
        setSendPointsText(tvSend);
        setRecipientCompletionView(recipientCompletionView);
        // Asks the host for company tags, which are delivered into updateTags, and for updated
        // account info.
        mListener.onFragmentInteraction("GET_REDEMPTION_TAGS");
        mListener.getUpdatedUserAccountInfo(false);

        //Click listeners
        tvSend.setOnClickListener(this);

        // Each of the four fields routes focus changes to onFocusChange, which redraws the
        // container border and revalidates.
        recipientCompletionView.setOnFocusChangeListener(this);
        etMentionsComment.setOnFocusChangeListener(this);
        etPointsPerPerson.setOnFocusChangeListener(this);
        recipientSkillView.setOnFocusChangeListener(this);


        etPointsPerPerson.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: on the dialog's "send more" path the flag is set false, then
                // resetFieldsData clears the field. That first change skips validation and flips
                // the flag, so setting the default points afterwards validates normally.
                if (isPointsChangedByEntering) {
                    errorValidation();
                } else {
                    isPointsChangedByEntering = true;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit, including programmatic setText calls, so the total and
                // remaining balance always follow the field.
                updateTotalPoints();
            }
        });

        // Tapping empty space on the root layout closes lists and the keyboard (see onTouch).
        llRootLayout.setOnTouchListener(this);

        // Loads currentLoggedInUser; balance checks in errorValidation and updateTotalPoints need
        // it to be non-null.
        setDataToControls();
        // Send starts in the active colour even before any validation runs.
        setColorForSend(true);

        setColors();

    }

    private void initMentionView() {
        // The mentions helper watches the comment field and calls back this fragment through
        // displaySuggestions and onQueryReceived.
        mentions = new Mentions.Builder(getActivity(), etMentionsComment)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
        // The initial adapter wraps the still-empty mention list;
        // updateUsersListInRecognitionMessage replaces it when results arrive.
        userSelectionAdapter = new UserSelectionAdapter2(getActivity(),alUsersInMessage);
        userSelectionAdapter.setListener(this);
    }

    private void hideRecipientResultDisplay() {
        rvRecipients.setVisibility(View.GONE);
        pbRecipients.setVisibility(View.GONE);
    }

    private void showRecipientResultDisplay() {
        rvRecipients.setVisibility(View.VISIBLE);
        pbRecipients.setVisibility(View.VISIBLE);
    }

    private void hideSkillsResultDisplay() {
        rvSkills.setVisibility(View.GONE);
        pbSkills.setVisibility(View.GONE);
    }

    private void showSkillsResultDisplay() {
        rvSkills.setVisibility(View.VISIBLE);
        pbSkills.setVisibility(View.VISIBLE);
        // Scrolls so the skill results just shown are on screen.
        scrollToBottomOfScreen();
    }

    private void setDataToControls() {
        currentLoggedInUser = YeiSessionData.getUserData();

        // Hides the whole skill section when the session has skill tags disabled.
        if (!YeiSessionData.isSkillTagEnabled()) {
            llSkillRootLayout.setVisibility(View.GONE);
        } else {
            llSkillRootLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setColors() {
        ivCompanyTags.setColorFilter(Theming.getColor("active_text"));
        ivSkillTags.setColorFilter(Theming.getColor("imageview_color"));
        etPointsPerPerson.setTextColor(Theming.getColor("active_text"));
    }

    /**
     * Recolours the Send button's background in place. The cast requires the background's current
     * drawable to be a GradientDrawable. True uses the theme's action bar colour, false a fixed
     * unselected colour.
     */
    private void setColorForSend(boolean flag) {
        if (flag) {
            GradientDrawable gd = (GradientDrawable) tvSend.getBackground().getCurrent();
            gd.setColor(Theming.getColor("action_bar_active"));

        } else {
            GradientDrawable gd = (GradientDrawable) tvSend.getBackground().getCurrent();
            gd.setColor(getActivity().getResources().getColor(R.color.send_recognition_field_unselected_send));
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:

                // Set before validation so errorValidation also shows errors for fields the user
                // never focused.
                isSendButtonClicked = true;

                //hide keyboard and lose focus
                hideKeyBoard(v);
                setClearFocusForFields();

                //validation
                boolean isValid = sendRecognition(alSelectedUsers, Utils.getText(etPointsPerPerson), Utils.getText(etMentionsComment));
                validation(isValid);


                break;
            // Cancel maps the stored screen name to handleBackNavigation. The directory case
            // always passes true as the sent flag, and an unknown name does nothing.
            case R.id.cancel_text:

                //Navigate based on screen name
                if (redirectedScreenName != null) {

                    switch (redirectedScreenName) {
                        case "refreshActivityFeedPosts": {
                            mListener.handleBackNavigation(isRecognitionPostSent, "refreshActivityFeedPosts");
                            break;
                        }
                        case "updatePostInProfileScreen": {
                            mListener.handleBackNavigation(isRecognitionPostSent, "updatePostInProfileScreen");
                            break;
                        }
                        case "updateTagCountInTagsScreen": {
                            mListener.handleBackNavigation(isRecognitionPostSent, "updateTagCountInTagsScreen");
                            break;
                        }
                        case "updatePostInFollowingAndFollowersScreen": {
                            mListener.handleBackNavigation(isRecognitionPostSent, "updatePostInFollowingAndFollowersScreen");
                            break;
                        }
                        case "FROM_BIRORANN": {
                            mListener.handleBackNavigation(isRecognitionPostSent, "FROM_BIRORANN");
                            break;
                        }
                        case "Directory Screen": {
                            mListener.handleBackNavigation(true, "Directory Screen");
                            break;
                        }
                        default:
                            break;

                    }

                } else {
                    // With no screen name, the host either opens the user profile or just
                    // finishes. The cast requires the host to be SendRecognitionActivity.
                    if(checkSendRecogStatus){
                        ((SendRecognitionActivity) getActivity()).launchUserProfile();

                    }else {
                        getActivity().finish();

                    }
                }

                break;

            // The positive dialog button's tag, set in showSendRecognitionConfirmationDialog,
            // picks the action. Flags are cleared first so the reset that follows does not show
            // errors.
            case R.id.tv_positive_action_text:

                cancelSendRecognitionConfirmationDialog();
                isPointsChangedByEntering = false;
                isSendButtonClicked = false;
                // "Send more" clears the form for another send and redisplays the giving balance.
                if (v.getTag().toString().equals(getStringResource(R.string.srdf_send_more_points_text))) {
                    //reset flags
                    resetFieldsData();
                    updateUserGivingBal(pointsSent);

                } else if (v.getTag().toString().equals(getStringResource(R.string.srdf_continue_text))) {
                    if (selectedUserDataModel != null) {
                        //update counts to UI as well as update in Session Data
                        updateCoworkerTagCountAfterSendingPost(companyTagId);
                    }
                    if (redirectedScreenName != null) {
                        if (redirectedScreenName.equals("Directory Screen")) {
                            mListener.handleBackNavigation(true, "Directory Screen");
                        } else {
                            mListener.handleBackNavigation(isRecognitionPostSent, "updatePostInProfileScreen");
                        }
                    }
                } else if (v.getTag().toString().equals(getStringResource(R.string.br_dg_say_hbd))) {
                    mListener.handleBackNavigation(isRecognitionPostSent, getResources().getString(R.string.br_dg_say_hbd));
                }

                break;
            case R.id.tv_negative_action_text:

                cancelSendRecognitionConfirmationDialog();
                // The "view in activity" tag refreshes the feed. Any other tag, set only on the
                // birthday flow, opens the passed-in user's feed when that user exists.
                if (v.getTag().toString().equals(getStringResource(R.string.srdf_view_in_activity_text))) {
                    mListener.handleBackNavigation(isRecognitionPostSent, "refreshActivityFeedPosts");

                } else {
                    if (selectedUserDataModel != null) {
                        redirectToActivityFeed(selectedUserDataModel.getId());
                    }
                }

                break;

            case R.id.rel_spn_tag_name:
                // Opening the tag list counts as interaction for error display; hideRecyclerViews
                // leaves this list alone because the tap is on its own header.
                isCompanyTagsClicked = true;
                setClearFocusForFields();
                //validation
                errorValidation();

                //hide other view(list or message)if showing
                hideRecyclerViews(v);
                setSpinnerVisibility();
                hideKeyBoard(v);
                break;
            case R.id.ll_cb_privacy:

                //hide list view if showing
                hideRecyclerViews(v);
                //Clear focus if any field focused
                setClearFocusForFields();
                //check or uncheck the check box
                checkOrUncheckCheckBox(v.getTag().toString());

                break;
            case R.id.rel_recipient_item:

                // Turns off recipient search before the token is added, so the token's text change
                // does not search; onTokenAdded turns it back on.
                listenToRecipientTextChange = false;

                rvRecipients.setVisibility(View.GONE);
                setRecipientItem(v);
                break;

            case R.id.rel_skill_item:
                // Skill result rows and company tag rows share this id, so the tag's type tells
                // them apart. A non-skill tag is treated as a company tag choice, and the tag list
                // then closes.
                if (v.getTag() instanceof SkillItem) {
                    rvSkills.setVisibility(View.GONE);
                    listenToSkillTextChange = false;
                    setSkillItem(v);
                } else {

                    setCompanyTagName(v);
                    setSpinnerVisibility();

                }
                break;
            case R.id.fl_sel_usr: {

                // selected user is mentioned in the message
                UserDataModel selectedCoworker = (UserDataModel) v.getTag();
                // Inserts "@name" carrying the user's id. validation later takes the message text
                // from mentions.updateMentions rather than from the raw field.
                if (selectedCoworker != null) {
                    Mention mention = new Mention();
                    mention.setMention("@" + selectedCoworker.getName(), selectedCoworker.getId());
                    mentions.insertMention(mention);
                }

                break;
            }

        }

    }


    private void setCompanyTagName(View v) {
        // A null tag leaves the previous tag name and id unchanged.
        RedemptionTagsData redemptionTagsData = (RedemptionTagsData) v.getTag();
        if (redemptionTagsData != null) {
            tvSpinnnerCompanyTagName.setText(redemptionTagsData.getName());
            companyTagId = redemptionTagsData.getId();
        }
    }

    /**
     * Company Tags Spinner Visibility
     * For setting and changing up and down arrow icon
     */
    private void setSpinnerVisibility() {
        // The arrow text follows the list's state each time it toggles.
        if (rvSpinnerCompanytags.getVisibility() == View.VISIBLE) {
            rvSpinnerCompanytags.setVisibility(View.GONE);
            showDownArrow();
        } else {
            rvSpinnerCompanytags.setVisibility(View.VISIBLE);
            showUpArrow();
        }
    }

    /**
     * lose focus for all fields
     */
    private void setClearFocusForFields() {

        // Clearing focus fires onFocusChange with false on whichever field had it, which resets
        // that border and revalidates.
        recipientCompletionView.clearFocus();
        etMentionsComment.clearFocus();
        etPointsPerPerson.clearFocus();
        recipientSkillView.clearFocus();
    }


    private void showUpArrow() {
        tvSpnUpOrDownArrowText.setText(getStringResource(R.string.expand_uparrow_icon_text));
    }

    /**
     * Collapse icon for spinner
     */
    private void showDownArrow() {
        tvSpnUpOrDownArrowText.setText(getStringResource(R.string.collapse_uparrow_icon_text));
    }

    /**
     * Point validations For sending user recognitions
     *
     * @param alSelectedUsers
     * @param points
     * @param comment
     * @return
     */
    public boolean sendRecognition(ArrayList<UserDataModel> alSelectedUsers, String points, String comment) {
        // Valid only when there is at least one recipient, the points text is non-empty, points
        // are above 0 unless zero is allowed, the comment is non-blank, and pointsSent is within
        // the giving balance. Example: 2 recipients at 50 each make pointsSent 100, and with a
        // balance of 80 the result is false.
        boolean isZeroPointsAllowed = YeiSessionData.isAllow_zero_point_recognition();
        Long pointsEntered = 0L;

        if (points != null && points.length() > 0) {
            // Long.parseLong throws NumberFormatException for text that is not a plain integer,
            // for example a value beyond Long.MAX_VALUE.
            pointsEntered = Long.parseLong(points);
        }

        // The balance check uses the stored pointsSent from the last updateTotalPoints, not the
        // points argument. comment must be non-null for trim().
        return (alSelectedUsers.size() > 0 && (points != null && points.length() > 0) && (isZeroPointsAllowed || (pointsEntered) > 0) && comment.trim().length() > 0
                && pointsSent <= currentLoggedInUser.getGivingBalance()
        );
    }

    private void setBorderColorForSelectedField(View view) {
        // Fields have three border states: selected, unselected and error, each a separate
        // background drawable.
        view.setBackgroundResource(R.drawable.sendrecognition_field_selected);
    }

    private void setBorderColorForUnselectedField(View view) {
        view.setBackgroundResource(R.drawable.sendrecognition_field_unselected);

    }

    private void setBorderColorForErrorField(View view) {
        view.setBackgroundResource(R.drawable.border_error);

    }


    /**
     * Builds the recognition data and sends it when valid, otherwise shows the errors
     *
     * @param isValid
     */
    private void validation(boolean isValid) {
        // Builds the request from the current field values, adding optional event type, company
        // tag and skills, and disables Send before handing it to the host.
        if (isValid) {
            SendRecognitionDataModel sendRecognitionDataModel = new SendRecognitionDataModel();
            sendRecognitionDataModel.setPoints(Utils.getText(etPointsPerPerson));
            sendRecognitionDataModel.setMessage(mentions.updateMentions());
            sendRecognitionDataModel.setSource("android");
            // Privacy comes from the tag string set by checkOrUncheckCheckBox.
            if (llCheckboxPrivacy.getTag().equals("checked")) {
                sendRecognitionDataModel.setPrivacy("private");
            } else {
                sendRecognitionDataModel.setPrivacy("public");
            }

            sendRecognitionDataModel.setToIds(setRecepientIdArr());

            if (strFromSpecialEvents != null) {
                // Any other special-event value leaves the event type unset.
                if (strFromSpecialEvents.equals("Birthdays")) {
                    sendRecognitionDataModel.setEventType("birthday");
                } else if (strFromSpecialEvents.equals("Anniversaries")) {
                    sendRecognitionDataModel.setEventType("anniversary");
                }
            }

            if (companyTagId != null && companyTagId.length() > 0) {
                sendRecognitionDataModel.setCompanyTagId(companyTagId);
            }

            sendRecognitionDataModel.setSkills(setSkillsArr());

            // Send stays disabled after a submit until resetFieldsData enables it again or a later
            // validation does.
            tvSend.setEnabled(false);

            //send data to the activity
            sendRecognitionService(sendRecognitionDataModel);
        } else {
            errorValidation();
        }
    }

    /**
     * Builds the array of selected recipient ids
     */
    public String[] setRecepientIdArr() {
        // Ids are in selection order, one per selected user.
        String[] recepientIdArr = new String[alSelectedUsers.size()];
        int i = 0;
        for (UserDataModel userData : alSelectedUsers) {
            recepientIdArr[i] = userData.getId();
            i++;
        }
        return recepientIdArr;
    }

    /**
     * Builds the list of selected skills, by id when known, otherwise by name
     */
    public ArrayList<SkillIdOrName> setSkillsArr() {
        ArrayList<SkillIdOrName> skillIdOrNameArrayList = new ArrayList<>();
        for (SkillItem skillItem : alSelectedSkills) {
            SkillIdOrName skillIdOrName = new SkillIdOrName();
            // Skills without an id, such as the typed-text row that updateSkills adds, are sent by
            // name.
            if (skillItem.getId() != null) {
                skillIdOrName.setId(skillItem.getId());

            } else {
                skillIdOrName.setName(skillItem.getName());

            }
            skillIdOrNameArrayList.add(skillIdOrName);
        }

        return skillIdOrNameArrayList;
    }

    /**
     * sending the Recognition Data to the server
     */
    private void sendRecognitionService(SendRecognitionDataModel sendRecognitionDataModel) {


        // The sent flag is recorded, and pushed to the host activity, before the request is made.
        // The cast requires the host to be SendRecognitionActivity.
        isRecognitionPostSent = true;
        ((SendRecognitionActivity) getActivity()).updateRecognitionPostSentValue(isRecognitionPostSent);

        mListener.sendRecognitionService(sendRecognitionDataModel);
    }

    /**
     * recognition data validation of point entering etc
     */
    public void errorValidation() {

        boolean isZeroPointsAllowed = YeiSessionData.isAllow_zero_point_recognition();
        Long pointsEntered = 0L;
        points = etPointsPerPerson.getText().toString();
        if (points.length() > 0) {
            pointsEntered = Long.parseLong(points);
        }

        boolean isValid = true;

        // The missing-recipient error appears only when the list is empty, the recipient field is
        // not focused, and one of the interaction conditions holds.
        if (alSelectedUsers.size() == 0 && !recipientCompletionView.hasFocus()) {

            if (isSendButtonClicked || isRecipientFocusedAtleastOnce || etPointsPerPerson.isFocused() || etMentionsComment.isFocused() || recipientSkillView.isFocused() || isCompanyTagsClicked) {
                setBorderColorForErrorField(relRecipientsList);
                tvErrorAddOneRecipient.setText(Utils.getStringResource(R.string.recognation_user_not_selected_msg));
                tvErrorAddOneRecipient.setVisibility(View.VISIBLE);
                isValid = false;
            }
        } else {
            tvErrorAddOneRecipient.setVisibility(View.INVISIBLE);
        }

        if (points != null && points.length() > 0) {

            // Example: "0" with zero points disallowed and the field unfocused shows the amount
            // error. While the field is focused, the label keeps whatever state it had.
            if (!isZeroPointsAllowed && (pointsEntered) <= 0 && !etPointsPerPerson.hasFocus()) {
                setBorderColorForErrorField(relPointsPerPerson);

                tvErrorEnterAnAmount.setVisibility(View.VISIBLE);
                isValid = false;
            } else {
                tvErrorEnterAnAmount.setVisibility(View.INVISIBLE);
            }

        } else {
            // An empty points field is flagged once it loses focus; while it is focused nothing
            // changes here.
            if (!etPointsPerPerson.hasFocus()) {
                setBorderColorForErrorField(relPointsPerPerson);
                tvErrorEnterAnAmount.setVisibility(View.VISIBLE);
                isValid = false;
            }


        }

        // A blank comment is flagged only when the comment field is unfocused and the user has
        // interacted.
        if (etMentionsComment.getText().toString().trim().length() == 0 && !etMentionsComment.hasFocus()) {

            if (isSendButtonClicked || isCommentFocusedAtleastOnce || etPointsPerPerson.isFocused() || recipientSkillView.isFocused() || isCompanyTagsClicked) {
                setBorderColorForErrorField(flRecognitionMessage);
                tvErrorCommentNotEntered.setVisibility(View.VISIBLE);
                isValid = false;
            }
        } else {
            tvErrorCommentNotEntered.setVisibility(View.INVISIBLE);
        }

        // The USER_SELECTION_MAX_COUNT recipient cap applies only when the screen was opened from "Directory Screen";
        // e.g. 51 recipients from there keeps Send disabled.
        if (alSelectedUsers.size() > AppConstants.USER_SELECTION_MAX_COUNT && "Directory Screen".equals(redirectedScreenName)) {
            // Reuses the recipient error label with different text, overwriting the
            // missing-recipient message when both apply.
            tvErrorAddOneRecipient.setText(Utils.getStringResource(R.string.srf_max_50_recipients));
            tvErrorAddOneRecipient.setVisibility(View.VISIBLE);
            setBorderColorForErrorField(relRecipientsList);
            isMaxUsersFromPeople = true;
        } else {
            isMaxUsersFromPeople = false;
            // Clears the recipient label only when someone is selected, so a missing-recipient
            // error set above survives.
            if (alSelectedUsers.size() > 0)
                tvErrorAddOneRecipient.setVisibility(View.INVISIBLE);
            if (recipientCompletionView.hasFocus()) {
                setBorderColorForSelectedField(relRecipientsList);
            }
        }


        // Suppressed checks leave isValid true, so Send can light up before the form is complete.
        // Tapping it then runs sendRecognition, which checks every field.
        if (isValid && pointsSent <= currentLoggedInUser.getGivingBalance() && !isMaxUsersFromPeople) {
            tvSend.setEnabled(true);
            setColorForSend(true);
        } else {
            tvSend.setEnabled(false);
            setColorForSend(false);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false in every case, so the touch still reaches the view's normal handling.
        switch (v.getId()) {
            // If user touches root view, close the keyboard.
            case R.id.ll_root_layout:
                hideRecyclerViews(v);
                hideKeyBoard(v);
                setClearFocusForFields();


                break;
        }
        return false;

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        //hide recipient list view if showing
        hideRecyclerViews(v);

        switch (v.getId()) {
            case R.id.tokenautocomplete_coworkers:
                // Walks three parents up from the token view. This depends on the layout nesting
                // HorizontalScrollView, RelativeLayout, RelativeLayout, and any other nesting
                // throws ClassCastException.
                HorizontalScrollView hsv = (HorizontalScrollView) v.getParent();
                RelativeLayout rel_hsv = (RelativeLayout) hsv.getParent();
                RelativeLayout relRecipientsList = (RelativeLayout) rel_hsv.getParent();

                setBorderColorsForParentViews(relRecipientsList, hasFocus);

                // Set after the border call, so the validation run on the first focus gain still
                // sees false. No error appears then anyway, because the field has focus.
                isRecipientFocusedAtleastOnce = true;
                break;
            case R.id.et_send_recognition_comment:

                //validation
                setBorderColorsForParentViews(flRecognitionMessage, hasFocus);

                // Same ordering as the recipient case: the comment error can show only from the
                // next validation on.
                isCommentFocusedAtleastOnce = true;
                break;
            case R.id.et_points_per_person:

                // The points field's direct parent is its bordered container.
                RelativeLayout relPointsPerPerson = (RelativeLayout) v.getParent();
                setBorderColorsForParentViews(relPointsPerPerson, hasFocus);

                break;

            case R.id.tokenautocomplete_skills:
                // Same three-level parent walk as the recipient field, applied to the skill token
                // view.
                HorizontalScrollView hsvSkills = (HorizontalScrollView) v.getParent();
                RelativeLayout rel_hsv_skills = (RelativeLayout) hsvSkills.getParent();
                RelativeLayout relSkillTags = (RelativeLayout) rel_hsv_skills.getParent();
                setBorderColorsForParentViews(relSkillTags, hasFocus);
                break;

            default:
        }

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, the exception is only logged and
            // mListener stays null, so the calls in initializeControls would throw
            // NullPointerException.
            mListener = (SendRecognitionCommunicationListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Border Color changes For Ui
     *
     * @param view
     * @param hasFocus
     */
    private void setBorderColorsForParentViews(View view, boolean hasFocus) {
        // Draws the border for the new focus state, then revalidates the whole form.
        if (hasFocus) {
            setBorderColorForSelectedField(view);
        } else {
            setBorderColorForUnselectedField(view);
        }
        errorValidation();
    }


    public void updateTags(List<RedemptionTagsData> redemptionTagsList) {

        // A tag passed in the arguments becomes the current selection when the list arrives.
        if (currentSelectedTagDataModel != null) {
            tvSpinnnerCompanyTagName.setText(currentSelectedTagDataModel.getName());
            companyTagId = currentSelectedTagDataModel.getId();
        }

        companyTagsAdapter = new CompanyTagsAdapter(redemptionTagsList);

        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        rvSpinnerCompanytags.setLayoutManager(mLayoutManager);
        ViewGroup.LayoutParams params = rvSpinnerCompanytags.getLayoutParams();
        // The list height is 40 dp per tag, capped at three. For example, at density 2.0 a tag
        // takes 80 px, so four or more tags give 240 px and two give 160 px. The cast to int
        // happens before the multiplication.
        if (redemptionTagsList.size() > 3) {
            params.height = ((int) (Resources.getSystem().getDisplayMetrics().density * 40)) * 3;
        } else {
            params.height = redemptionTagsList.size() * ((int) (Resources.getSystem().getDisplayMetrics().density * 40));
        }

        rvSpinnerCompanytags.setLayoutParams(params);
        // Row taps come back to onClick under the shared rel_skill_item id.
        companyTagsAdapter.setListener(this);
        rvSpinnerCompanytags.setAdapter(companyTagsAdapter);

    }

    public void setUserGivingBal(UserDataModel userDataModel, boolean isSentRecognition) {
        // Copies accounts and balances onto the session user held in currentLoggedInUser and shows
        // the new giving balance; currentLoggedInUser must already be loaded.
        if (userDataModel != null) {
            currentLoggedInUser.setGivingAccount(userDataModel.getGivingAccount());
            currentLoggedInUser.setRedemptionAccount(userDataModel.getRedemptionAccount());
            currentLoggedInUser.setGivingBalance(userDataModel.getGivingBalance());
            currentLoggedInUser.setRedemptionBalance(userDataModel.getRedemptionBalance());
            String strGivingBalance = Utils.getInstance().format(userDataModel.getGivingBalance());
            tvPointsToGiveCount.setText(strGivingBalance);
        }
        // Before a send, this also fills in the default points, which recomputes the totals.
        if (!isSentRecognition) {
            // To set default company points
            setDefaultCompanyPoints();
        }
    }

    /**
     * To update User Giving Balance after send a recognition successfully.
     *
     * @param totalSentPoints
     */
    private void updateUserGivingBal(long totalSentPoints) {

        // Redisplays the balance currentLoggedInUser already holds; only setUserGivingBal changes
        // that balance.
        String strGivingBalance = Utils.getInstance().format(currentLoggedInUser.getGivingBalance());
        tvPointsToGiveCount.setText(strGivingBalance);
    }


    private void setDefaultCompanyPoints() {

        // Fills the points field with the session default when the balance covers it, otherwise
        // with the whole balance. Example: a default of 100 with a balance of 60 puts "60" in the
        // field.
        String defaultPointsFromSession = String.valueOf(YeiSessionData.getDefault_points());
        long currentBalance = currentLoggedInUser.getGivingBalance();


        if (currentBalance >= Integer.parseInt(defaultPointsFromSession)) {
            etPointsPerPerson.setText(defaultPointsFromSession);
            setBorderColorForUnselectedField(relPointsPerPerson);
        } else {
            etPointsPerPerson.setText(String.valueOf(currentBalance));
        }

        // setText already fired the points watcher, which called updateTotalPoints, so this
        // repeats the calculation.
        updateTotalPoints();

    }

    /**
     * Points validation and updating Total number of Company points
     */
    public void updateTotalPoints() {
        // Computes the total as points per person times recipients, which is 0 with no recipients.
        // Example: 25 × 3 = 75 with a balance of 100 leaves 25 in grey. With a balance of 60, -15
        // shows in red with the insufficient-balance error, and Send is disabled.
        points = etPointsPerPerson.getText().toString().trim();
        Long pointsEntered = 0L;
        pointsSent = 0L;


        if (points.length() > 0) {
            pointsEntered = Long.parseLong(points);
            if (alSelectedUsers.size() > 0) {
                pointsSent = pointsEntered * alSelectedUsers.size();
            }

            tvPointsTotalCount.setText(Utils.getInstance().format(pointsSent));

            //For showing the balance points fill in red color
            pointsLeftToGive = currentLoggedInUser.getGivingBalance() - pointsSent;


            // The selected border is drawn only while the field is focused and the value is
            // acceptable.
            if (etPointsPerPerson.isFocused() && (YeiSessionData.isAllow_zero_point_recognition() || pointsEntered > 0)) {
                setBorderColorForSelectedField(relPointsPerPerson);
            }

            // Unlike errorValidation, the amount error here does not depend on focus.
            if (!YeiSessionData.isAllow_zero_point_recognition() && pointsEntered <= 0) {

                tvErrorEnterAnAmount.setVisibility(View.VISIBLE);

            } else {

                tvErrorEnterAnAmount.setVisibility(View.INVISIBLE);
            }

            if (pointsLeftToGive >= 0) {
                tvPointsToGiveCount.setText(Utils.getInstance().format(pointsLeftToGive));

                tvPointsToGiveCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.user_profile_grey_color));
                relPointsTogive.setBackgroundResource(0);
                tvErrorInsufficientBalance.setVisibility(View.INVISIBLE);

                // Before Send has been clicked only the points are checked, so Send can enable
                // with other fields empty. After that click, the full sendRecognition check
                // decides.
                boolean isValid = (YeiSessionData.isAllow_zero_point_recognition() || pointsEntered > 0);
                if (isSendButtonClicked) {
                    isValid = sendRecognition(alSelectedUsers, Utils.getText(etPointsPerPerson), Utils.getText(etMentionsComment));
                }

                if (isValid) {
                    tvSend.setEnabled(true);
                    setColorForSend(true);
                } else {
                    tvSend.setEnabled(false);
                    setColorForSend(false);
                }

            } else {
                tvPointsToGiveCount.setText(Utils.getInstance().format(pointsLeftToGive));
                tvPointsToGiveCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.bulk_sel_error_msg_color));
                relPointsTogive.setBackgroundResource(R.drawable.border_error_points_to_give);
                tvErrorInsufficientBalance.setVisibility(View.VISIBLE);
                tvSend.setEnabled(false);
                setColorForSend(false);
            }

        } else {
            // For an empty field the total shows the raw 0 rather than the formatted value, the
            // balance is treated as untouched, and Send is disabled.
            tvPointsTotalCount.setText(String.valueOf(pointsSent));

            //If Company Points is Empty
            pointsLeftToGive = currentLoggedInUser.getGivingBalance();
            setBorderColorForErrorField(relPointsPerPerson);
            tvErrorEnterAnAmount.setVisibility(View.VISIBLE);

            tvSend.setEnabled(false);
            setColorForSend(false);
        }


    }


    public long getBalance() {

        // Returns 0 until setDataToControls has loaded the user.
        return (currentLoggedInUser != null ? currentLoggedInUser.getGivingBalance() : 0);
    }


    private void enableOrDisableMultipleGiving() {

        // The field is disabled only when multiple giving is off and exactly one recipient is
        // selected. With two or more, for example a preselected list, it stays enabled.
        if (!isMultipleGivingEnabled && alSelectedUsers.size() == 1) {

            recipientCompletionView.setEnabled(false);

        } else {
            recipientCompletionView.setEnabled(true);
        }
    }


    public void updateAutoCompleteTextViewAdapterItems(ArrayList<UserDataModel> alSearchUsers) {


        // Refills alUsers in place with the search results minus the current user and, outside
        // mention mode, already selected recipients. The adapter is rebuilt each time, and an
        // empty result hides the list.
        pbRecipients.setVisibility(View.GONE);
        alUsers.removeAll(alUsers);
        alUsers.addAll(getUpdatedSearchUsersList(alSearchUsers));
        recipientsAdapter = new RecipientsAdapter(getActivity(), alUsers);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvRecipients.setLayoutManager(mLayoutManager);
        recipientsAdapter.setListener(this);
        rvRecipients.setAdapter(recipientsAdapter);


        if (alSearchUsers.size() < 1) {
            hideRecipientResultDisplay();
        }
    }

    /**
     * When a recipient selected from auto complete list
     */
    private void setRecipientItem(View v) {

        // No duplicate check happens here; duplicates are kept out because the shown results
        // already exclude selected users.
        UserDataModel selectedCoworker = (UserDataModel) v.getTag();

        if (selectedCoworker != null) {


            alSelectedUsers.add(selectedCoworker);
            recipientCompletionView.addObject(selectedCoworker);


        }

        //hide the list view
        rvRecipients.setVisibility(View.GONE);

        // The steps run in this order: count, clear results, recompute totals for the new
        // recipient count, adjust multiple giving, revalidate.
        setRecipientCount(alSelectedUsers.size());
        alUsers.clear();
        updateTotalPoints();
        enableOrDisableMultipleGiving();
        errorValidation();

    }

    /**
     * When a skill item selected from the search results
     */
    private void setSkillItem(View v) {
        // Adds the tapped skill to both the selected list and the token view.
        SkillItem selectedSkillItem = (SkillItem) v.getTag();


        if (selectedSkillItem != null) {

            alSelectedSkills.add(selectedSkillItem);
            recipientSkillView.addObject(selectedSkillItem);

        }

        //hide the list view
        rvSkills.setVisibility(View.GONE);

        // Sets the recipient count label to the unchanged recipient count; skill selection does
        // not alter it.
        setRecipientCount(alSelectedUsers.size());
        alSkillItem.clear();


    }

    /**
     * Showing recipients count
     *
     * @param size
     */
    public void setRecipientCount(int size) {
        tvRecipientCount.setText(String.valueOf(size));
    }

    /**
     * Skills Listing and Updating In UI
     *
     * @param alSkills
     */
    public void updateSkills(ArrayList<SkillItem> alSkills) {

        // The first row is the typed text as a new skill with no id, so setSkillsArr sends it by
        // name. It is dropped when it matches a selected skill ignoring case; for example, typing
        // "java" with "Java" selected removes it. Server results that are already selected follow
        // it out as well.
        pbSkills.setVisibility(View.GONE);
        alSkillItem.removeAll(alSkillItem);

        //setting first item as entered string
        SkillItem firstItem = new SkillItem();
        String enteredSkill = recipientSkillView.currentCompletionText().trim();
        firstItem.setName(enteredSkill);
        alSkillItem.add(0, firstItem);

        // checking skill name above added with skill list selected and removing from skill item list
        if (isSkillPresent(firstItem)) {
            alSkillItem.remove(0);
        }

        // updating remaining skill items
        alSkillItem.addAll(getUpdatedSkillList(alSkills));


        skillsAdapter = new SkillsAdapter(getActivity(), alSkillItem);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvSkills.setLayoutManager(mLayoutManager);

        skillsAdapter.setListener(this);
        rvSkills.setAdapter(skillsAdapter);


        // The list is empty only when the typed row was dropped and no new results remain.
        if (alSkillItem.size() < 1) {
            hideSkillsResultDisplay();
        }

    }

    /**
     * Scrolling Screen to bottom when skills are available in search results
     */
    private void scrollToBottomOfScreen() {

        // Posted so the scroll runs after layout, when getTop of the target has its measured
        // value.
        scrollViewRoot.post(new Runnable() {
            public void run() {
                scrollViewRoot.smoothScrollTo(0, llSkillRootLayout.getTop());
            }
        });
    }

    /**
     * Scrolling Screen to the recognition message when mention suggestions are shown
     */
    private void scrollToRecognitionMsg() {

        scrollViewRoot.post(new Runnable() {
            public void run() {
                // Scrolls to the message label so the mention suggestions below the comment are
                // visible.
                scrollViewRoot.smoothScrollTo(0, tvRecognitionMsg.getTop());
            }
        });
    }


    /**
     * TO GET THE UPDATED SKILL LIST WHILE SEARCHING
     *
     * @param alSearchSkill
     * @return updated skill list
     */
    private ArrayList<SkillItem> getUpdatedSkillList(ArrayList<SkillItem> alSearchSkill) {
        // Keeps the search results whose name matches no selected skill, ignoring case.
        ArrayList<SkillItem> alUpdatedSkillList = new ArrayList<>();

        for (SkillItem skillItem : alSearchSkill) {
            if (!isSkillPresent(skillItem)) {
                alUpdatedSkillList.add(skillItem);
            }
        }
        return alUpdatedSkillList;
    }


    /**
     * CHECK WHETHER SKILL ALREADY SELECTED
     *
     * @param searchSkillItem
     * @return
     */
    private boolean isSkillPresent(SkillItem searchSkillItem) {
        // Linear scan comparing names case-insensitively, not ids, so a new skill typed by name
        // matches a server skill of the same name.
        boolean isSkillPresent = false;
        for (SkillItem skillItem : alSelectedSkills) {
            if (skillItem.getName().equalsIgnoreCase(searchSkillItem.getName())) {
                isSkillPresent = true;
                break;
            }
        }


        return isSkillPresent;

    }

    /**
     * GETTING THE UPDATED LIST OF COWORKERS WHILE SEARCHING
     *
     * @param alSearchUser
     * @return
     */
    private ArrayList<UserDataModel> getUpdatedSearchUsersList(ArrayList<UserDataModel> alSearchUser) {
        // Shared by recipient search and mention search and keyed by isMentionStart. The current
        // user is always removed by id, while selected recipients are removed only outside mention
        // mode, so they can still be mentioned.
        ArrayList<UserDataModel> alUpdatedUserList = new ArrayList<>();

        for (UserDataModel coworkerDataModel : alSearchUser) {

            if (isMentionStart) {
                if (!coworkerDataModel.getId().equals(currentLoggedInUser.getId())) {
                    alUpdatedUserList.add(coworkerDataModel);
                }

            } else {
                if (!coworkerDataModel.getId().equals(currentLoggedInUser.getId()) && !isUserPresent(coworkerDataModel)) {
                    alUpdatedUserList.add(coworkerDataModel);
                }
            }


        }
        return alUpdatedUserList;
    }


    /**
     * Whether the Selected user present or not?
     *
     * @param selectedUser
     * @return
     */
    private boolean isUserPresent(UserDataModel selectedUser) {
        // Matches by id; getId must be non-null on every selected user.
        boolean isUserPresent = false;
        for (UserDataModel userData : alSelectedUsers) {
            if (userData.getId().equals(selectedUser.getId())) {
                isUserPresent = true;
                break;
            }
        }


        return isUserPresent;

    }

    public void resetSuggestionList() {
        // Empties the mention list, refreshes the old adapter, attaches it to the list, then drops
        // the reference. A later call attaches null, detaching any adapter until new results
        // arrive.
        alUsersInMessage.removeAll(alUsersInMessage);
        if (userSelectionAdapter != null) {
            //clear suggested list view
            userSelectionAdapter.notifyDataSetChanged();
        }
        rvMentionsComment.setAdapter(userSelectionAdapter);
        userSelectionAdapter = null;
    }
    /*
     * suggestion list for the users entered in the @ tags
     *
     * @param alUsersInMessagesList
     */
    public void updateUsersListInRecognitionMessage(ArrayList<UserDataModel> alUsersInMessagesList) {
        // Refills the mention list with filtered results and builds a fresh adapter, using the
        // context field set in onCreateView.
        alUsersInMessage.removeAll(alUsersInMessage);
        alUsersInMessage.addAll(getUpdatedSearchUsersList(alUsersInMessagesList));
        userSelectionAdapter = new UserSelectionAdapter2(context, alUsersInMessage);
        userSelectionAdapter.setListener(this);
        pbMentionUsers.setVisibility(View.GONE);
        if (isMentionStart) {
            rvMentionsComment.setVisibility(View.VISIBLE);
            scrollToRecognitionMsg();
            // The list sits below the comment, at 43 dp per user capped at three. For example, at
            // density 3.0 five users give 387 px and two give 258 px.
            if (alUsersInMessage.size() > 3) {
                RelativeLayout.LayoutParams rvSelectUserMesageParams = new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (((int) (Resources.getSystem().getDisplayMetrics().density * 43)) * 3));
                rvSelectUserMesageParams.addRule(RelativeLayout.BELOW, R.id.et_send_recognition_comment);
                rvSelectUserMesageParams.setMargins(4, 4, 4, 4);
                rvMentionsComment.setLayoutParams(rvSelectUserMesageParams);
            } else {
                RelativeLayout.LayoutParams rvSelectUserMesageParams = new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (alUsersInMessage.size()) * ((int) (Resources.getSystem().getDisplayMetrics().density * 43)));
                rvSelectUserMesageParams.addRule(RelativeLayout.BELOW, R.id.et_send_recognition_comment);
                rvSelectUserMesageParams.setMargins(4, 4, 4, 4);
                rvMentionsComment.setLayoutParams(rvSelectUserMesageParams);
            }
            rvMentionsComment.setAdapter(userSelectionAdapter);
            mentionText = "";
        } else {
            rvMentionsComment.setVisibility(View.GONE);
            rvMentionsComment.setAdapter(userSelectionAdapter);
        }
    }

    @Override
    public void onTokenAdded(Object object) {
        // Clears the typed search text and turns searching back on for the field whose result tap
        // turned it off.
        if (object instanceof UserDataModel) {
            recipientCompletionView.clearCompletionText();
            listenToRecipientTextChange = true;

        }
        else if (object instanceof SkillItem) {
            recipientSkillView.clearCompletionText();
            listenToSkillTextChange = true;
        }
    }

    @Override
    public void onTokenRemoved(Object object) {
        if (object instanceof UserDataModel) {
            // List.remove(Object) uses the model's equals. The count and totals are recomputed for
            // the smaller recipient list.
            alSelectedUsers.remove(object);
            setRecipientCount(alSelectedUsers.size());
            updateTotalPoints();

            // Revalidates only when the USER_SELECTION_MAX_COUNT recipient cap was exceeded, so removing a token can
            // clear that error.
            if (isMaxUsersFromPeople) {
                errorValidation();
            }
        } else if (object instanceof SkillItem) {
            // Removing a skill changes only the selected-skill list.
            alSelectedSkills.remove(object);
        }
    }


    /**
     * For checking or unchecking privacy check box with tick mark
     *
     * @param tag
     */
    private void checkOrUncheckCheckBox(String tag) {
        // Switches between a tick with the active icon colour and empty text, storing the new
        // state in the tag.
        if (tag.equals("unchecked")) {
            tvCbPrivacy.setText(getStringResource(R.string.redemption_approve_tickmark_text));
            tvCbPrivacy.setTextColor(Theming.getColor("icon_active"));
            llCheckboxPrivacy.setTag("checked");

        } else {
            tvCbPrivacy.setText("");
            llCheckboxPrivacy.setTag("unchecked");
        }
    }

    /**
     * confirmation Popup after successful sending user a recognition
     */
    public void showSendRecognitionConfirmationDialog() {
        // Builds the success dialog. Its button tags encode the action that onClick performs
        // later. The dialog cannot be cancelled, so the user has to pick a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View confirmationDialogView = inflater.inflate(R.layout.send_recognition_confirmation_dialog, null);
        builder.setView(confirmationDialogView);

        TextView confirmationMsg = (TextView) confirmationDialogView.findViewById(R.id.confirmation_text_msg);
        TextView messageIconText = (TextView) confirmationDialogView.findViewById(R.id.msg_icon_text);
        TextView sentUsersText = (TextView) confirmationDialogView.findViewById(R.id.msg_sent_text);
        TextView totalPontsSent = (TextView) confirmationDialogView.findViewById(R.id.total_points_sent_text);

        LinearLayout ConfirmationLayout = (LinearLayout) confirmationDialogView.findViewById(R.id.recg_confirmation_layout);
        LinearLayout buttonslayout = (LinearLayout) confirmationDialogView.findViewById(R.id.dialog_btns_layout);

        TextView sendMorePointsText = (TextView) buttonslayout.findViewById(R.id.tv_positive_action_text);
        TextView viewInActivityText = (TextView) buttonslayout.findViewById(R.id.tv_negative_action_text);
        //set click listener
        sendMorePointsText.setOnClickListener(this);
        viewInActivityText.setOnClickListener(this);

        //set text
        confirmationMsg.setText(getStringResource(R.string.srdf_confirmation_msg_text));

        //for at least one user selected
        if (alSelectedUsers.size() > 0) {

            UserDataModel selectedUser = alSelectedUsers.get(0);
            String selectedUserName = selectedUser.getName();
            // Example: three recipients with the first named A give the sent text, then A, "  & ",
            // and "2 more".
            if (alSelectedUsers.size() > 1) {
                getSpannedText(sentUsersText, getStringResource(R.string.srdf_sent_msg_text) + " " + selectedUserName);
            } else {
                sentUsersText.setText(getStringResource(R.string.srdf_sent_msg_text) + " " + selectedUserName);
            }
        } else {
            sentUsersText.setText(getStringResource(R.string.srdf_sent_msg_text));
        }

        totalPontsSent.setText(Utils.getInstance().format(pointsSent) + " " + getStringResource(R.string.srcf_pts));
        if (redirectedScreenName != null) {
            // The activity-feed flow offers "send more" and "view in activity". The birthday flow
            // shows "send more" text but carries the say-happy-birthday tag, and its view-post
            // button carries the user id. Any other screen offers only "continue".
            switch (redirectedScreenName) {
                case "refreshActivityFeedPosts": {

                    sendMorePointsText.setText(getStringResource(R.string.srdf_send_more_points_text));
                    sendMorePointsText.setTag(getStringResource(R.string.srdf_send_more_points_text));
                    viewInActivityText.setText(getStringResource(R.string.srdf_view_in_activity_text));
                    viewInActivityText.setTag(getStringResource(R.string.srdf_view_in_activity_text));

                    break;
                }
                case "FROM_BIRORANN": {

                    sendMorePointsText.setText(getStringResource(R.string.srdf_send_more_points_text));
                    sendMorePointsText.setTag(getStringResource(R.string.br_dg_say_hbd));
                    viewInActivityText.setText(getStringResource(R.string.br_dg_viewpost));
                    if (selectedUserDataModel != null)
                        viewInActivityText.setTag(selectedUserDataModel.getId());
                    break;
                }
                default:
                    viewInActivityText.setVisibility(View.GONE);
                    sendMorePointsText.setText(getStringResource(R.string.srdf_continue_text));
                    // The positive tag is "send more" when the screen was opened with
                    // SEND_RECOGNITION set, and "continue" otherwise.
                    if (!checkSendRecogStatus) {
                        sendMorePointsText.setTag(getStringResource(R.string.srdf_continue_text));
                    } else {
                        sendMorePointsText.setTag(getStringResource(R.string.srdf_send_more_points_text));
                    }
                    break;

            }
        } else {
            viewInActivityText.setVisibility(View.GONE);
            sendMorePointsText.setText(getStringResource(R.string.srdf_continue_text));
            if (!checkSendRecogStatus) {
                sendMorePointsText.setTag(getStringResource(R.string.srdf_continue_text));
            } else {
                sendMorePointsText.setTag(getStringResource(R.string.srdf_send_more_points_text));
            }

        }


        messageIconText.setTextColor(Theming.getColor("icon_active"));
        totalPontsSent.setTextColor(Theming.getColor("icon_active"));
        ConfirmationLayout.setBackgroundColor(Theming.getColor("post_comments_bg"));
        buttonslayout.setBackgroundColor(Theming.getColor("pop_up_buttons_bg"));
        TextView[] buttonTextView = new TextView[]{sendMorePointsText, viewInActivityText};

        Utils.applyColorToTextViewsArray(buttonTextView, Theming.getColor("action_bar_text"));

        sendMorePointsText.setBackgroundColor(Theming.getColor("button_inactive"));
        viewInActivityText.setBackgroundColor(Theming.getColor("button_active"));

        adSendRecognitionConfirmation = builder.create();
        adSendRecognitionConfirmation.setCancelable(false);
        adSendRecognitionConfirmation.setCanceledOnTouchOutside(false);
        adSendRecognitionConfirmation.show();
    }

    /**
     * cancel the Confirmation dialog
     */
    private void cancelSendRecognitionConfirmationDialog() {
        if (adSendRecognitionConfirmation != null) {
            adSendRecognitionConfirmation.cancel();
        }
    }

    /**
     * reusable method to append mult users(here sent user)
     *
     * @param sentUsersText
     * @param sentUserText
     */
    private void getSpannedText(TextView sentUsersText, String sentUserText) {

        // The first part is coloured as a whole; the "N more" part is a clickable span that does
        // nothing when tapped and is drawn in the active colour without underline.
        SpannableStringBuilder spannedText = new SpannableStringBuilder();

        SpannableString ss = new SpannableString(sentUserText + "  & ");
        ss.setSpan(new ForegroundColorSpan(Theming.getColor("send_recognition_confirmation_popup_sent_users_text")), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannedText.append(ss);
        spannedText.append(" ");

        ClickableSpan span1 = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                //empty method
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setColor(Theming.getColor("active_text"));
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };

        String moreText = (alSelectedUsers.size() - 1) + " " + getStringResource(R.string.srdf_more_text);
        SpannableString moreClickableText = new SpannableString(moreText);
        moreClickableText.setSpan(span1, 0, moreClickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannedText.append(moreClickableText);
        sentUsersText.setText(spannedText);
        // LinkMovementMethod is what lets the TextView deliver touches to the ClickableSpan.
        sentUsersText.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Reset the data for Send More Points
     */
    public void resetFieldsData() {
        // Flags are cleared first so the validation fired by clearing fields shows no errors.
        // Recipients are cleared before default points are set, so the recalculated total is 0.
        isRecipientFocusedAtleastOnce = false;
        isSendButtonClicked = false;
        isCommentFocusedAtleastOnce = false;
        isCompanyTagsClicked = false;

        //Reset Skills Arrays
        alSelectedSkills.clear();
        alSkillItem.clear();
        alUsers.clear();

        alSelectedUsers.clear();
        // Token lists are emptied and the text reset, so no recipient or skill tokens remain on
        // screen.
        if (recipientCompletionView.getObjects() != null) {
            recipientCompletionView.getObjects().clear();
        }
        recipientCompletionView.setText("");


        if (recipientSkillView.getObjects() != null) {
            recipientSkillView.getObjects().clear();
        }
        recipientSkillView.setText("");

        etMentionsComment.setText("");
        etPointsPerPerson.setText("");
        tvSpinnnerCompanyTagName.setText(getStringResource(R.string.sr_spn_hint));
        companyTagId = null;
        // Default points are set after the clear, so the field is not left blank for the next
        // send.
        setDefaultCompanyPoints();
        setClearFocusForFields();

        tvCbPrivacy.setText("");
        llCheckboxPrivacy.setTag("unchecked");

        enableOrDisableMultipleGiving();
        pointsSent = 0;
        //While more points sent tvSend enabled as false and needs to change as true.
        tvSend.setEnabled(true);
        setRecipientCount(0);
        updateTotalPoints();
        //to position screen top
        scrollViewRoot.smoothScrollTo(0, 0);
    }

    /**
     * update user tag count when
     * send recognition to co-worker
     */
    private void updateCoworkerTagCountAfterSendingPost(String strCompanyTagId) {

        if (strCompanyTagId != null) {
            // Runs only when a tag was chosen and the screen is not for the current user. The
            // coworker comes from the session.
            UserDataModel coworkerDataModel = null;
            //get coworker details
            if (!isCurrentLoggedInUser) {
                coworkerDataModel = YeiSessionData.getSessionDataInstance().getSelectedCoworkerData();
            }
            if (coworkerDataModel != null) {

                // With several recipients, the count rises only if the passed-in user is still
                // among them. With one recipient, its id must match the coworker. get(0) needs at
                // least one recipient, as the successful send required.
                if (alSelectedUsers.size() > 1) {
                    if (isUserPresent(selectedUserDataModel)) {
                        updateTagCount(coworkerDataModel, strCompanyTagId);

                    }

                } else {
                    UserDataModel selectedUser = alSelectedUsers.get(0);

                    if (selectedUser.getId().equals(coworkerDataModel.getId())) {
                        updateTagCount(coworkerDataModel, strCompanyTagId);
                    }
                }

            }
        }
    }

    /**
     * Updating the Tag count of coworker so update profile data after sending
     *
     * @param coworkerDataModel
     * @param strCompanyTagId
     */
    private void updateTagCount(UserDataModel coworkerDataModel, String strCompanyTagId) {
        // Increments the first tag whose trimmed id matches and writes the coworker back to the
        // session; with no match nothing changes.
        ArrayList<TagsDataModel> tagsDataModelArrayList = coworkerDataModel.getTagsData();
        for (TagsDataModel tagsDataModel : tagsDataModelArrayList) {
            if (tagsDataModel.getId().trim().equals(strCompanyTagId.trim())) {
                tagsDataModel.setCount(tagsDataModel.getCount() + 1);
                //update the sessionData
                YeiSessionData.getSessionDataInstance().setSelectedCoworkerData(coworkerDataModel);
                break;
            }
        }
    }

    /**
     * Opens the user's activity feed and closes this screen
     *
     * @param id
     */
    private void redirectToActivityFeed(String id) {
        // Opens the individual feed for the given user id with post type "BIRORANN" and finishes
        // the host activity.
        Intent feedsActivity = new Intent(getActivity(), UserProfileIndividualActivityFeeds.class);
        feedsActivity.putExtra("post_type", "BIRORANN");
        feedsActivity.putExtra("user_id", id);
        startActivity(feedsActivity);
        getActivity().finish();
    }

    @Override
    public void onTextChangeCallback() {
        // Callback from TextWatcherInterface; any change it reports triggers a full revalidation.
        errorValidation();
    }

    /**
     * when clicking any control other than rvRecipients/spinner/rvMentionsComment hide the rvRecipients/spinner/message selection
     * controls
     *
     * @param v
     */
    private void hideRecyclerViews(View v) {
        // Closes at most one list per call, in order: recipients, skills, tags, mentions. The tag
        // list is kept open when the tap is on its own header, so setSpinnerVisibility can toggle
        // it.
        if (rvRecipients.getVisibility() == View.VISIBLE) {
            rvRecipients.setVisibility(View.GONE);
        } else if(rvSkills.getVisibility() == View.VISIBLE) {
            rvSkills.setVisibility(View.GONE);
        }else if ((rvSpinnerCompanytags.getVisibility() == View.VISIBLE) && (v.getId() != R.id.rel_spn_tag_name)) {
            rvSpinnerCompanytags.setVisibility(View.GONE);
            showDownArrow();
        } else if ((rvMentionsComment.getVisibility() == View.VISIBLE)) {
            rvMentionsComment.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySuggestions(boolean display) {

        // Showing suggestions starts from an empty list that the next search fills; hiding only
        // hides the list.
        if (display) {

            resetSuggestionList();
        } else {
            rvMentionsComment.setVisibility(View.GONE);
        }

    }

    @Override
    public void onQueryReceived(String query) {

        // A non-blank query enters mention mode, shows the spinner and searches with kind
        // "USERSINRECOGNITIONMESSAGE". A blank or null query leaves mention mode and hides the
        // list.
        if(query!=null && query.trim().length()>0) {

            pbMentionUsers.setVisibility(View.VISIBLE);
            mentionText = query;
            isMentionStart = true;
            resetSuggestionList();
            mListener.sendSearchUserService(query.trim(), "USERSINRECOGNITIONMESSAGE");
        }else{
            pbMentionUsers.setVisibility(View.GONE);
            mentionText = null;
            isMentionStart=false;
            resetSuggestionList();
            rvMentionsComment.setVisibility(View.GONE);
        }

    }
}
