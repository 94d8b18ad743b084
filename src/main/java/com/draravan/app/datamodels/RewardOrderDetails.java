package com.draravan.app.datamodels;

import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An order's fulfilment details ("order_details" of an item order). The parsed keys are read once
 * by ActivityFeedsData.setPrepareDataForOrderDetails, which fills the shown values (order number,
 * card number, pin, link, e-gift-card text) from whichever parts are present. The e-gift-card
 * details are kept as HTML text, so the post can still be Java-serialized, and turned into styled
 * text when read.
 */
public class RewardOrderDetails implements Serializable {

    @SerializedName("order_number")
    private String order_number;
    @SerializedName("order_id")
    private String order_id;
    @SerializedName("egc")
    private RewardEgcDetails egc;
    @SerializedName("reward")
    private RewardItemOrderDetails reward;
    @SerializedName("shipper")
    private String shipper;
    @SerializedName("tracking")
    private String tracking;

    private String orderNumber;
    private String cardNumber;
    private String pinNumber;
    private String redemptionUrl;
    private String egcDetailsHtml;

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_id() {
        return order_id;
    }

    public RewardEgcDetails getEgc() {
        return egc;
    }

    public RewardItemOrderDetails getReward() {
        return reward;
    }

    public String getShipper() {
        return shipper;
    }

    public String getTracking() {
        return tracking;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(String pinNumber) {
        this.pinNumber = pinNumber;
    }

    public String getRedemptionUrl() {
        return redemptionUrl;
    }

    public void setRedemptionUrl(String redemptionUrl) {
        this.redemptionUrl = redemptionUrl;
    }

    /**
     * The e-gift-card details as styled text; null when none were set.
     */
    public CharSequence getSpanEgcDetails() {
        return egcDetailsHtml == null ? null : Html.fromHtml(egcDetailsHtml);
    }

    public void setSpanEgcDetails(String egcDetailsHtml) {
        this.egcDetailsHtml = egcDetailsHtml;
    }
}
