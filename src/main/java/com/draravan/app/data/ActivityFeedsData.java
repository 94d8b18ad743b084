/*
 * Holds one activity feed entry read from JSON by Gson field names, plus display values derived
 * from it. Callers set the API version with setApiVersionNumber first, because most derived
 * setters take no argument and branch on whether that version equals 3, reading different raw
 * fields in each branch. Some derived setters read another's output: getRecipient, and through it
 * recipient initials and id (and for other versions the recipient ids), uses the list
 * setRecipients rebuilds, so setRecipients runs before them. Parsed text and spans sit in
 * transient fields that Java serialization and Gson skip, so they are rebuilt or set again after
 * either.
 */
package com.draravan.app.data;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;
import com.draravan.app.datamodels.CommentsDataModel;
import com.draravan.app.datamodels.FlagComment;
import com.draravan.app.datamodels.PostProperties;
import com.draravan.app.datamodels.RewardEgcDetails;
import com.draravan.app.datamodels.RewardItemOrderDataModel;
import com.draravan.app.datamodels.RewardItemOrderDetails;
import com.draravan.app.datamodels.RewardOrderDetails;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityFeedsData implements Serializable {

    /**
     * Has no SerializedName, so under Gson's default naming it is matched by the field name
     * itself.
     */
    private String[] actions;
    @SerializedName("hidden")
    private boolean hidden;
    @SerializedName("high_fives")
    private List<SenderDataModel> high_fives = new ArrayList<>();
    @SerializedName("id")
    private String id;
    @SerializedName("points")
    private Integer points;
    @SerializedName("privacy")
    private String privacy;
    @SerializedName("flagged")
    private boolean flagged;
    @SerializedName("created_at")
    private Date createdDate;
    @SerializedName("type")
    private String type;
    private String convertedDate;
    @SerializedName("tags")
    private List<TagsDataModel> tags = new ArrayList<>();
    @SerializedName("skills")
    private List<TagsDataModel> skills=new ArrayList<>();
    @SerializedName("high_five_ids")
    private List<String> high_five_ids=new ArrayList<>();
    @SerializedName("to_ids")
    private List<String> to_ids=new ArrayList<>();
    @SerializedName("item")
    private RewardsDataModel item;
    @SerializedName("item_order")
    private RewardItemOrderDataModel rewardItemOrderDataModel;
    @SerializedName("comments")
    private ArrayList<CommentsDataModel> comments;
    @SerializedName("from")
    private SenderDataModel senderData;
    @SerializedName("to")
    private ArrayList<SenderDataModel> recipients;
    /**
     * Public flags read and written directly, with no accessors.
     */
    public boolean isPointsShow = false;
    public boolean isDescShow = false;
    /**
     * Transient: Java serialization and Gson both skip these display values, so after either they
     * are null until set again.
     */
    private transient String highFiCountText;
    private transient String commentsCountText;
    private transient Spanned spannedFeedDescriptionMsg;
    private transient Spannable spannedNamesText;
    private transient Spannable redeptionText;
    public boolean hasHighFisCount;
    public boolean hasCommentsCount;
    public boolean isFeedHighFied;
    /**
     * Not annotated; kept apart from high_fived, which holds the server's value.
     */
    private boolean tempHighFive;
    @SerializedName("high_fived")
    private boolean high_fived;
    @SerializedName("private")
    private boolean private_flag;
    @SerializedName("source")
    private String source;
    @SerializedName("self_reporting_comment")
    private String self_reporting_comment;
    @SerializedName("self_reporting_comment_truncated")
    private String self_reporting_comment_truncated;
    /**
     * Derived value chosen by setCompanyTag and returned by getCompanyTag, distinct from the raw
     * company_tag key below.
     */
    public TagsDataModel companyTagModel;
    @SerializedName("company_tag")
    private TagsDataModel company_tag;
    /**
     * Derived by setFlagOrNot.
     */
    private boolean flagOrNot;
    @SerializedName("properties")
    private PostProperties properties;
    private transient Spanned spannedSelfReportingComment;
    @SerializedName("is_behavior_bonus")
    private boolean is_behavior_bonus;
    @SerializedName("needs_review")
    private boolean needs_review;
    @SerializedName("flags")
    private ArrayList<FlagComment> flags;
    /**
     * Built by setPrepareDataForOrderDetails; null when the entry has no item order or no order
     * details.
     */
    private RewardOrderDetails prepareDataForOrderDetails;
    /**
     * Defaults to 0, which every version check in this class treats as not version 3 until
     * setApiVersionNumber is called.
     */
    private int apiVersionNumber;
    /**
     * These caches are filled by the no-argument setters of the same names.
     */
    private String senderInitials;
    private String recipientInitials;
    private String recipientProfilePic;
    private String redemptionImage;
    private String senderProfilePic;
    private String recipientId;
    private int recipientsSize;
    private List<String>skillTagNames;
    @SerializedName("primary_recipient")
    private SenderDataModel primary_recipient;
    public boolean isMoreVisibility = false;
    @SerializedName("special_event")
    private String specialEvent;

    @SerializedName("message")
    private String message;

    /**
     * Transient, since a SpannableStringBuilder is not Serializable; keeping it out of the
     * serialized form lets the object serialize with a parse cached.
     */
    private transient SpannableStringBuilder parsed_message;
    private transient SpannableStringBuilder parsed_self_reporting_comment;

    public boolean isFlagOrNot() {
        return flagOrNot;
    }

    public void setFlagOrNot() {
        // For version 3, a flag whose user id equals the session user's id sets true and returns
        // at once; each non-matching flag sets false, so false remains when none match. Example:
        // flags by u2 then u1 with session user u1 give false, then true. A null or empty flag
        // list leaves the previous value.
        if(getApiVersionNumber()==3) {
            if (getFlags() != null && getFlags().size() > 0) {
                for (int i = 0; i < getFlags().size(); i++) {
                    if (getFlags().get(i).getUser_id().equals(YeiSessionData.getSessionDataInstance().getUserData().getId())) {
                        this.flagOrNot = true;
                        return;
                    } else
                        this.flagOrNot = false;
                }
            }
        }
        else{
            // Other versions copy the server's flagged value.
            this.flagOrNot=isFlagged();
        }

    }

    public String[] getActions() {
        return actions;
    }

    public void setActions(String[] actions) {
        this.actions = actions;
    }

    /**
     * Highlight state set by callers.
     */
    private boolean isHighLight = false;

    public boolean isHighLight() {
        return isHighLight;
    }

    public void setIsHighLight(boolean isHighLight) {
        this.isHighLight = isHighLight;
    }

    public String getConvertedDate() {
        return convertedDate;
    }

    public void setConvertedDate(String formatedDateString) {
        this.convertedDate = formatedDateString;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isTempHighFive() {
        return tempHighFive;
    }

    public void setTempHighFive(boolean tempHighFive) {
        this.tempHighFive = tempHighFive;
    }

    public boolean isHigh_fived() {
        return high_fived;
    }

    public void setHigh_fived(boolean high_fived) {
        this.high_fived = high_fived;
    }

    public List<SenderDataModel> getHigh_fives() {
        return high_fives;
    }

    public void setHigh_fives(List<SenderDataModel> high_fives) {
        this.high_fives = high_fives;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPrivate_flag() {
        return private_flag;
    }

    public void setPrivate_flag(boolean private_flag) {
        this.private_flag = private_flag;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public SenderDataModel getSenderData() {
        return senderData;
    }

    public void setSenderData(SenderDataModel sender) {
        this.senderData = sender;
    }

    /**
     * Get recipients.
     */
    public ArrayList<SenderDataModel> getRecipients() {
        return recipients;
    }

    /**
     * For API v3 the primary recipient is placed first, followed by the other recipient users.
     */
    public void setRecipients() {
        // Builds a fresh list and replaces the field, so repeat calls never append twice and
        // getRecipients is never null afterwards. Version 3 needs a non-null primary recipient and
        // reads recipientUserslist, which callers set beforehand.
        ArrayList<SenderDataModel> recipients = new ArrayList<>();
        if(getApiVersionNumber()==3) {
            SenderDataModel recipient=getPrimary_recipient();
            // setName is called on the primary recipient before it is listed first.
            recipient.setName();
            recipients.add(recipient);
            List<SenderDataModel> userRecipientsList = getRecipientUserslist();
            if (userRecipientsList != null && userRecipientsList.size() > 0) {
                for (SenderDataModel obj : userRecipientsList) {
                    // Skips null entries and any entry sharing the primary recipient's id, so the
                    // primary appears once. Example: primary a with users [a, b, null, c] gives
                    // [a, b, c].
                    if(obj!=null)
                    if (!obj.getId().equals(recipient.getId()))
                        recipients.add(obj);
                }
            }
        }
        else{
            // Other versions copy whatever the "to" key produced; a null list becomes an empty
            // one.
            if (getRecipients() != null)
            recipients.addAll(getRecipients());
        }
        this.recipients = recipients;
    }
    public ArrayList<CommentsDataModel> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentsDataModel> comments) {
        this.comments = comments;
    }

    /**
     * Returns the first recipient, which for version 3 is the primary recipient once setRecipients
     * has run; null when the list is null or empty.
     */
    public SenderDataModel getRecipient() {
        if (getRecipients() != null && getRecipients().size() > 0)
            return getRecipients().get(0);
        else
            return null;
    }
    /**
     * Package-private; rebuilt by setRecipientsIds.
     */
    ArrayList<String> recipientsIds=new ArrayList<>();

    public void setRecipientsIds(){
        // Replaced rather than cleared, so repeat calls don't accumulate ids.
        recipientsIds=new ArrayList<>();
        if(getApiVersionNumber()==3){
          // Version 3 takes ids straight from to_ids, which must be non-null here.
          List<String> to_ids=getTo_ids();
            if(to_ids.size()>0)
            recipientsIds.addAll(to_ids);
        }
        else {
            // Other versions collect the id of each entry in recipients, so setRecipients should
            // run first.
            if (getRecipients() != null && getRecipients().size() > 0) {
                for (SenderDataModel obj : getRecipients()) {
                    recipientsIds.add(obj.getId());
                }
            }
        }
        // recipientsSize mirrors the id count; example: to_ids [x, y] gives a size of 2.
        setRecipientsSize(recipientsIds.size());
    }
    public List<String> getRecipientsIds(){
        // Callers always receive a list, never null.
        if(recipientsIds==null)
            recipientsIds=new ArrayList<>();
        return recipientsIds;
    }
    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public List<TagsDataModel> getTags() {
        return tags;
    }

    public void setTags(List<TagsDataModel> tags) {
        this.tags = tags;
    }

    public RewardsDataModel getItem() {
        return item;
    }

    public void setItem(RewardsDataModel item) {
        this.item = item;
    }

    public Spanned getSpannedFeedDescriptionMsg() {
        return spannedFeedDescriptionMsg;
    }

    public void setSpannedFeedDescriptionMsg(Spanned spannedFeedDescriptionMsg) {
        this.spannedFeedDescriptionMsg = spannedFeedDescriptionMsg;
    }

    public Spannable getSpannedNamesText() {
        return spannedNamesText;
    }

    public void setSpannedNamesText(Spannable spannedNamesText) {
        this.spannedNamesText = spannedNamesText;
    }

    public boolean isHasCommentsCount() {
        return hasCommentsCount;
    }

    public void setHasCommentsCount(boolean hasCommentsCount) {
        this.hasCommentsCount = hasCommentsCount;
    }

    public boolean isHasHighFisCount() {
        return hasHighFisCount;
    }

    public void setHasHighFisCount(boolean hasHighFisCount) {
        this.hasHighFisCount = hasHighFisCount;
    }

    public String getHighFiCountText() {
        return highFiCountText;
    }

    public void setHighFiCountText(String highFiCountText) {
        this.highFiCountText = highFiCountText;
    }

    public String getCommentsCountText() {
        return commentsCountText;
    }

    public void setCommentsCountText(String commentsCountText) {
        this.commentsCountText = commentsCountText;
    }

    public Spannable getRedeptionText() {
        return redeptionText;
    }

    public void setRedeptionText(Spannable redeptionText) {
        this.redeptionText = redeptionText;
    }

    public String getSelf_reporting_comment() {
        return self_reporting_comment;
    }


    public void setSelf_reporting_comment(String self_reporting_comment) {
        this.self_reporting_comment = self_reporting_comment;
    }

    public Spanned getSpannedSelfReportingComment() {
        return spannedSelfReportingComment;
    }

    public void setSpannedSelfReportingComment(Spanned spannedSelfReportingComment) {
        this.spannedSelfReportingComment = spannedSelfReportingComment;
    }

    public RewardItemOrderDataModel getRewardItemOrderDataModel() {
        return rewardItemOrderDataModel;
    }

    public void setRewardItemOrderDataModel(RewardItemOrderDataModel rewardItemOrderDataModel) {
        this.rewardItemOrderDataModel = rewardItemOrderDataModel;
    }

    public List<String> getHigh_five_ids() {
        return high_five_ids;
    }

    public void setHigh_five_ids(List<String> high_five_ids) {
        this.high_five_ids = high_five_ids;
    }

    public List<String> getTo_ids() {
        return to_ids;
    }

    public void setTo_ids(List<String> to_ids) {
        this.to_ids = to_ids;
    }

    public TagsDataModel getCompany_tag() {
        return company_tag;
    }

    public void setCompany_tag(TagsDataModel company_tag) {
        this.company_tag = company_tag;
    }

    public List<TagsDataModel> getSkills() {
        return skills;
    }

    public void setSkills(List<TagsDataModel> skills) {
        this.skills = skills;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSelf_reporting_comment_truncated() {
        return self_reporting_comment_truncated;
    }

    public void setSelf_reporting_comment_truncated(String self_reporting_comment_truncated) {
        this.self_reporting_comment_truncated = self_reporting_comment_truncated;
    }

    public PostProperties getProperties() {
        return properties;
    }

    public void setProperties(PostProperties properties) {
        this.properties = properties;
    }

    public boolean is_behavior_bonus() {
        return is_behavior_bonus;
    }

    public void setIs_behavior_bonus(boolean is_behavior_bonus) {
        this.is_behavior_bonus = is_behavior_bonus;
    }

    public boolean isNeeds_review() {
        return needs_review;
    }

    public void setNeeds_review(boolean needs_review) {
        this.needs_review = needs_review;
    }

    public SenderDataModel getPrimary_recipient() {
        return primary_recipient;
    }

    public void setPrimary_recipient(SenderDataModel primary_recipient) {
        this.primary_recipient = primary_recipient;
    }

    public String getSpecialEvent() {
        return specialEvent;
    }

    public void setSpecialEvent(String specialEvent) {
        this.specialEvent = specialEvent;
    }

    public int getApiVersionNumber() {
        return apiVersionNumber;
    }

    public void setApiVersionNumber(int apiVersionNumber) {
        this.apiVersionNumber = apiVersionNumber;
    }

    public void setSenderInitials() {
        // Needs senderData non-null; the same holds for setSenderProfilePic.
        this.senderInitials = getSenderData().getSenderInitials();
    }

    public String getSenderInitials() {
        return this.senderInitials;
    }

    public void setSenderProfilePic() {
        this.senderProfilePic = getSenderData().getProfile_pic_small();
    }

    public String getSenderProfilePic() {
        return this.senderProfilePic;
    }
    public void setRecipientInitials() {
        // This null check guards the whole if-else below, so without a first recipient the
        // initials keep their previous value. Version 3 takes initials from the recipient model;
        // others build them from first and last name through Utils.
        if(getRecipient()!=null)
        if(getApiVersionNumber()==3){
            this.recipientInitials = getRecipient().getSenderInitials();
        }
        else{
            this.recipientInitials = Utils.getProfileInitials(getRecipient().getFirst_name(),getRecipient().getLast_name());
        }
    }

    public String getRecipientInitials() {
        return this.recipientInitials;
    }

    public void setRecipientProfilePic() {
        // Uses the first recipient's small picture; unchanged when there are no recipients.
        if (getRecipients() != null && getRecipients().size() > 0)
            this.recipientProfilePic=getRecipients().get(0).getProfile_pic_small();
    }

    public String getRecipientProfilePic() {
        return this.recipientProfilePic;
    }

    public int getRecipientsSize() {
        return recipientsSize;
    }

    public void setRecipientsSize(int recipientsSize) {
        this.recipientsSize = recipientsSize;
    }

    public String getRecipientId() {
        return recipientId;
    }
    public void setRecipientId() {
        // Version 3 reads the primary recipient directly, so it must be non-null; other versions
        // use the first recipient, and with none the id keeps its previous value.
        if(getApiVersionNumber()==3){
            this.recipientId=getPrimary_recipient().getId();
        }
        else if(getRecipient()!=null)
            this.recipientId = getRecipient().getId();
        else if (getRecipients() != null && getRecipients().size() > 0)
            this.recipientId = getRecipients().get(0).getId();
    }
    public TagsDataModel getCompanyTag(){
        return companyTagModel;
    }

    public void setCompanyTag(){
        // Version 3 uses the company_tag key when present; otherwise the previous choice stays.
        if(getApiVersionNumber()==3){
            if(getCompany_tag()!=null)
            this.companyTagModel=getCompany_tag();
        }
        else{
            // Other versions scan every tag; each tag with a description, or without one but typed
            // "PreferredTag", overwrites the choice, so the last such tag wins. Example: tags [A
            // with a description, B typed PreferredTag, C plain] give B. If none qualify the
            // choice is unchanged.
            List<TagsDataModel>tagsModel=getTags();
            if (tagsModel != null && tagsModel.size() > 0) {

                for (int j = 0; j < tagsModel.size(); j++) {
                    if(tagsModel.get(j).getDescription()!=null){
                        this.companyTagModel=tagsModel.get(j);
                    }
                    else if(tagsModel.get(j).getType()!=null&&tagsModel.get(j).getType().equals("PreferredTag")){
                        this.companyTagModel=tagsModel.get(j);
                    }
                }
            }
        }

    }

    public List<String> getSkillTag() {
        return skillTagNames;
    }
    public void setSkillTag(){
        if(getApiVersionNumber()==3){
            // Each branch starts a new list, so names from an earlier call never remain.
            skillTagNames=new ArrayList<>();
            // Version 3 lists every skill name in order.
            if(getSkills()!=null&&getSkills().size()>0) {
                for (int i = 0; i < getSkills().size(); i++) {
                    skillTagNames.add(getSkills().get(i).getName());
                }
            }
        }
        else{
            skillTagNames=new ArrayList<>();
            List<TagsDataModel>tagsModel=getTags();
            if (tagsModel != null && tagsModel.size() > 0) {
                for (int j = 0; j < tagsModel.size(); j++) {
                    // Other versions keep exactly the tags setCompanyTag would not choose: no
                    // description and a type that is null or not "PreferredTag". Example: with
                    // tags A, B and C above only C's name is listed.
                    if(tagsModel.get(j).getDescription()==null&&((tagsModel.get(j).getType()==null)||(tagsModel.get(j).getType()!=null&&!tagsModel.get(j).getType().equals("PreferredTag")))){
                        skillTagNames.add(tagsModel.get(j).getName());
                    }
                }
            }
        }
    }

    public List<SenderDataModel> getRecipientUserslist() {
        return recipientUserslist;
    }

    public void setRecipientUserslist(List<SenderDataModel> recipientUserslist) {
        this.recipientUserslist = recipientUserslist;
    }
    /**
     * Version 3 raw recipient users, set by callers and read by setRecipients; starts empty.
     */
    List<SenderDataModel> recipientUserslist= new ArrayList<>();

    public ArrayList<FlagComment> getFlags() {
        return flags;
    }

    public void setFlags(ArrayList<FlagComment> flags) {
        this.flags = flags;
    }

    public boolean isFeedHighFied() {
        return isFeedHighFied;
    }

    public void setFeedHighFied() {

        if(getApiVersionNumber()==3) {
            // Session user read through the static accessor; its id is compared below, so a user
            // must be present.
            UserDataModel userData = YeiSessionData.getUserData();

                // When both to_ids and high_five_ids are empty, the flag keeps its previous value.
                if (getTo_ids().size() > 0 || getHigh_five_ids().size() > 0) {
                    // First pass: true only when there is exactly one recipient id and it is the
                    // current user's.
                    if (getTo_ids().size() > 1 || getTo_ids().isEmpty())
                        this.isFeedHighFied = false;
                    else {

                        String to_id = getTo_ids().get(0);
                        if (to_id.equals(userData.getId())) {
                            this.isFeedHighFied = true;
                        } else {
                            this.isFeedHighFied = false;

                        }
                    }
                    // Second pass: any high five id equal to the user's id forces true. Example:
                    // to_ids [u, v] with high_five_ids [u] first sets false, then true here.
                    for (String highFive_id : getHigh_five_ids()) {
                        if (userData.getId().equals(highFive_id)) {
                            this.isFeedHighFied = true;
                            return;
                        }
                    }
                }
        }
        else {
            // Other versions copy the server's high_fived value.
            this.isFeedHighFied=isHigh_fived();
        }
    }
    public RewardOrderDetails getPrepareDataForOrderDetails() {
        return prepareDataForOrderDetails;
    }

    public void setPrepareDataForOrderDetails() {
        // Stays null when there is no item order or no details, and that null is stored below.
        RewardOrderDetails orderDentails=null;
        if(getRewardItemOrderDataModel()!=null) {
             // The details object is edited in place, so the instance held by the item order sees
             // the same changes.
             orderDentails=getRewardItemOrderDataModel().getOrder_details();
            if (orderDentails != null) {
                // order_number is written first and order_id after, so when both exist the id
                // wins. Example: number N1 and id I7 leave I7.
                String order_number=orderDentails.getOrder_number();
                if(order_number!=null)
                    orderDentails.setOrderNumber(order_number);
                String order_id=orderDentails.getOrder_id();
                if(order_id!=null)
                    orderDentails.setOrderNumber(order_id);
                // Card, pin and URL come from egc first; a reward block, read next, overwrites all
                // three, null values included.
                RewardEgcDetails egc = orderDentails.getEgc();
                if (egc != null) {
                    orderDentails.setCardNumber(egc.getNumber());
                    orderDentails.setPinNumber(egc.getAccess_code());
                    orderDentails.setRedemptionUrl(egc.getUrl());
                    if(egc.getDetails()!=null)
                        orderDentails.setSpanEgcDetails(egc.getDetails());
                }
                RewardItemOrderDetails reward = orderDentails.getReward();
                if (reward != null) {
                    orderDentails.setCardNumber(reward.getNumber());
                    orderDentails.setPinNumber(reward.getPin());
                    orderDentails.setRedemptionUrl(reward.getRedemption_url());
                }
            }
        }
        prepareDataForOrderDetails= orderDentails;
    }

    public String getRedemptionImage() {
        return redemptionImage;
    }

    public void setRedemptionImage() {
        if(getApiVersionNumber()==3){
            // Needs a non-null item; version 3 uses the medium image URL, other versions the base
            // image URL.
            this.redemptionImage=getItem().getImageMediumUrl();
        }
        else
        this.redemptionImage = getItem().getImageUrl();
    }

    public SpannableStringBuilder getParsed_message() {
        SpannableStringBuilder parsedMessage;
        // Returns the cached parse, or on first call builds it from message and caches it; after
        // deserialization the transient cache is empty, so it is rebuilt here, which needs a
        // non-null message.
        if(this.parsed_message!=null)
            parsedMessage= this.parsed_message;
        else{
            setParsed_message(message);
            parsedMessage= this.parsed_message;
        }
        return parsedMessage;
    }

    public void setParsed_message(String rawMessage) {
        // rawMessage must be non-null because it is trimmed; Html.fromHtml turns its markup into
        // styled spans, which the builder then holds as editable text.
        Spanned spannedMsg = Html.fromHtml(rawMessage.trim());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spannedMsg);
        // Only version 3 runs Utils.replaceAllEmojisInText; the builder it returns replaces the
        // local one before caching.
        if (getApiVersionNumber() == 3) {
            strBuilder=Utils.replaceAllEmojisInText(strBuilder);
        }
        this.parsed_message = strBuilder;
    }

    public SpannableStringBuilder getParsed_self_reporting_comment() {
        // Unlike getParsed_message there is no lazy build: null until
        // setParsed_self_reporting_comment runs with a non-null string.
        return parsed_self_reporting_comment;
    }

    public void setParsed_self_reporting_comment(String self_reporting_comment) {
        // Null input leaves any earlier parse in place.
        if(self_reporting_comment!=null){
            Spanned spannedMsg = Html.fromHtml(self_reporting_comment.trim());
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(spannedMsg);
            // Both branches store the builder; version 3 only adds the emoji pass first.
            if (getApiVersionNumber() == 3) {
                strBuilder=Utils.replaceAllEmojisInText(strBuilder);
                this.parsed_self_reporting_comment = strBuilder;
            }
            else
                this.parsed_self_reporting_comment = strBuilder;
        }

    }
}
