/*
 * Holds one reward as read from JSON by Gson, where each annotated field takes the value of the
 * key named in its @SerializedName. It also holds extra per-item values that have no JSON key and
 * are set through their setters. Every method is a plain getter or setter with no checks or side
 * effects, so values, including null, are stored and returned exactly as given. Because the class
 * is Serializable, a whole instance, along with the selected File and the address model, can
 * travel through Java serialization, provided the referenced model types are serializable too.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization of this object needs every non-transient field type to be serializable.
 * String, File, Date and the primitives already are, so only the category and address model types
 * add a requirement.
 */
public class RewardsDataModel implements Serializable {
    /**
     * None of the annotated fields has an initializer, so a key missing from the JSON leaves its
     * field at the Java default: null for objects, 0 for numbers and false for booleans.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * The three image sizes are stored separately and none falls back to another, so getImageUrl
     * returns null even when only the medium or small URL arrived.
     */
    @SerializedName("image_medium_url")
    private String imageMediumUrl;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("image_small_url")
    private String imageSmallUrl;
    @SerializedName("web_link")
    private String web_link;
    @SerializedName("display_name")
    private String display_name;
    /**
     * The getter returns this same array reference, so a caller that edits its elements changes
     * the model. When the key is absent this is null, not an empty array.
     */
    @SerializedName("categories")
    private RewardCategoryDataModel[] categories;
    /**
     * Stored as a long, but setPoints takes an int. Values above Integer.MAX_VALUE can therefore
     * only come from JSON; for example, setPoints(500) stores 500L.
     */
    @SerializedName("points")
    private long points;
    @SerializedName("kind")
    private String kind;
    @SerializedName("documentation_required")
    private boolean documentation_required;
    @SerializedName("required_proof")
    private String required_proof;
    @SerializedName("times_redeemed")
    private int times_redeemed;
    @SerializedName("redemption_time_frame")
    private String redemption_time_frame;
    @SerializedName("documentation_label")
    private String documentation_label;
    @SerializedName("days_to_go")
    private int days_to_go;
    /**
     * Has the same split as points: the field is a long, while setPoints_to_go accepts only an int
     * and widens it without any range check.
     */
    @SerializedName("points_to_go")
    private long points_to_go;

    /**
     * The pooling values are kept exactly as the server sends them. The end time and completion
     * fields are raw strings, not parsed dates, so any time comparison has to parse them first.
     */
    @SerializedName("pooling_minimum_contribution")
    private int pooling_minimum_contribution;
    @SerializedName("pooling_end_time")
    private String pooling_end_time;
    @SerializedName("pooling_completed")
    private String pooling_completed;
    @SerializedName("pooling_givers_count")
    private int pooling_givers_count;
    @SerializedName("pooling_points_cum")
    private int pooling_points_cum;
    @SerializedName("can_be_redeemed")
    private boolean can_be_redeemed;
    @SerializedName("default_privacy")
    private String default_privacy;
    @SerializedName("reached_self_reporting_redemption_limit")
    private boolean reached_self_reporting_redemption_limit;
    /**
     * The only Date field. Gson converts the JSON value with the date handling of whatever Gson
     * instance reads it, and a value it cannot parse makes the whole deserialization fail.
     */
    @SerializedName("beginning_of_next_time_frame")
    private Date beginning_of_next_time_frame;
    @SerializedName("shipping_required")
    private boolean shipping_required;
    @SerializedName("give_back")
    private boolean give_back;
    @SerializedName("give_back_bonus")
    private int give_back_bonus;
    @SerializedName("pooling")
    private boolean pooling;
    @SerializedName("self_reporting")
    private boolean self_reporting;
    private String amount;
    private String comment;
    /**
     * The File is held by reference; Java serialization of File carries only its path, not the
     * file contents.
     */
    private File selectedFile;
    private int pos;
    private CompanyAddressDataModel companyAddressData;
    private String privacy;
    private boolean isDescShown = false;
    /**
     * Starts at -1 instead of the int default 0, so an item nobody has touched can be told apart
     * from one a caller set to state 0.
     */
    private int privacyState = -1;
    private boolean save_address;
    /**
     * Starts null, so the type reads as unset until setAddress_type is called.
     */
    private String address_type = null;

    public boolean isCan_be_redeemed() {
        return can_be_redeemed;
    }

    public void setCan_be_redeemed(boolean can_be_redeemed) {
        this.can_be_redeemed = can_be_redeemed;
    }

    public String getAddress_type() {
        return address_type;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageMediumUrl() {
        return imageMediumUrl;
    }

    public void setImageMediumUrl(String imageMediumUrl) {
        this.imageMediumUrl = imageMediumUrl;
    }

    public String getImageSmallUrl() {
        return imageSmallUrl;
    }

    public void setImageSmallUrl(String imageSmallUrl) {
        this.imageSmallUrl = imageSmallUrl;
    }

    public RewardCategoryDataModel[] getCategories() {
        return categories;
    }

    public void setCategories(RewardCategoryDataModel[] categories) {
        this.categories = categories;
    }

    /**
     * Returns the long field, so a caller that stores the result in an int has to cast it, and
     * values above Integer.MAX_VALUE would be truncated.
     */
    public long getPoints() {
        return points;
    }

    /**
     * Widens the int into the long field with no range check; for example, setPoints(-5) is stored
     * as -5L.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public boolean isDocumentation_required() {
        return documentation_required;
    }

    public void setDocumentation_required(boolean documentation_required) {
        this.documentation_required = documentation_required;
    }

    public String getRequired_proof() {
        return required_proof;
    }

    public void setRequired_proof(String required_proof) {
        this.required_proof = required_proof;
    }

    public int getTimes_redeemed() {
        return times_redeemed;
    }

    public void setTimes_redeemed(int times_redeemed) {
        this.times_redeemed = times_redeemed;
    }

    public String getRedemption_time_frame() {
        return redemption_time_frame;
    }

    public void setRedemption_time_frame(String redemption_time_frame) {
        this.redemption_time_frame = redemption_time_frame;
    }

    public String getDocumentation_label() {
        return documentation_label;
    }

    public void setDocumentation_label(String documentation_label) {
        this.documentation_label = documentation_label;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPooling_end_time() {
        return pooling_end_time;
    }

    public void setPooling_end_time(String pooling_end_time) {
        this.pooling_end_time = pooling_end_time;
    }

    public int getPooling_points_cum() {
        return pooling_points_cum;
    }

    public void setPooling_points_cum(int pooling_points_cum) {
        this.pooling_points_cum = pooling_points_cum;
    }

    public int getPooling_minimum_contribution() {
        return pooling_minimum_contribution;
    }

    public void setPooling_minimum_contribution(int pooling_minimum_contribution) {
        this.pooling_minimum_contribution = pooling_minimum_contribution;
    }

    public int getDays_to_go() {
        return days_to_go;
    }

    public void setDays_to_go(int days_to_go) {
        this.days_to_go = days_to_go;
    }

    public long getPoints_to_go() {
        return points_to_go;
    }

    public void setPoints_to_go(int points_to_go) {
        this.points_to_go = points_to_go;
    }

    public int getPooling_givers_count() {
        return pooling_givers_count;
    }

    public void setPooling_givers_count(int pooling_givers_count) {
        this.pooling_givers_count = pooling_givers_count;
    }

    public String getDefault_privacy() {
        return default_privacy;
    }

    public void setDefault_privacy(String default_privacy) {
        this.default_privacy = default_privacy;
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(File selectedFile) {
        this.selectedFile = selectedFile;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Returns the same address object that was stored, so changes made through it show up in this
     * model.
     */
    public CompanyAddressDataModel getCompanyAddressData() {
        return companyAddressData;
    }

    public void setCompanyAddressData(CompanyAddressDataModel companyAddressData) {
        this.companyAddressData = companyAddressData;
    }

    public boolean isReached_self_reporting_redemption_limit() {
        return reached_self_reporting_redemption_limit;
    }

    public void setReached_self_reporting_redemption_limit(boolean reached_self_reporting_redemption_limit) {
        this.reached_self_reporting_redemption_limit = reached_self_reporting_redemption_limit;
    }

    public Date getBeginning_of_next_time_frame() {
        return beginning_of_next_time_frame;
    }

    public void setBeginning_of_next_time_frame(Date beginning_of_next_time_frame) {
        this.beginning_of_next_time_frame = beginning_of_next_time_frame;
    }

    public boolean isShipping_required() {
        return shipping_required;
    }

    public void setShipping_required(boolean shipping_required) {
        this.shipping_required = shipping_required;
    }

    public boolean isGive_back() {
        return give_back;
    }

    public void setGive_back(boolean give_back) {
        this.give_back = give_back;
    }

    public int getGive_back_bonus() {
        return give_back_bonus;
    }

    public void setGive_back_bonus(int give_back_bonus) {
        this.give_back_bonus = give_back_bonus;
    }

    public boolean isDescShown() {
        return isDescShown;
    }

    /**
     * The setter is named setIsDescShown while the getter is isDescShown, so code that looks up
     * bean-style pairs by name will not match them.
     */
    public void setIsDescShown(boolean descShown) {
        isDescShown = descShown;
    }

    public int getPrivacyState() {
        return privacyState;
    }

    public void setPrivacyState(int privacyState) {
        this.privacyState = privacyState;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public boolean isSave_address() {
        return save_address;
    }

    public void setSave_address(boolean save_address) {
        this.save_address = save_address;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public boolean isPooling() {
        return pooling;
    }

    public void setPooling(boolean pooling) {
        this.pooling = pooling;
    }

    public boolean isSelf_reporting() {
        return self_reporting;
    }

    public void setSelf_reporting(boolean self_reporting) {
        this.self_reporting = self_reporting;
    }
}
