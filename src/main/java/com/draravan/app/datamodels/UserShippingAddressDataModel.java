/*
 * Wraps a single shipping_address object so that a JSON body of that shape decodes through Gson
 * into a ShippingAddressDataModel; it has no logic beyond its getter and setter.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserShippingAddressDataModel implements Serializable {


    @SerializedName("shipping_address")
    private ShippingAddressDataModel shippingAddressDataModel;

    public ShippingAddressDataModel getShippingAddressDataModel() {
        return shippingAddressDataModel;
    }

    public void setShippingAddressDataModel(ShippingAddressDataModel shippingAddressDataModel) {
        this.shippingAddressDataModel = shippingAddressDataModel;
    }
}
