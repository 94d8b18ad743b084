/*
 * Settings callbacks: language and password changes sent as string maps tagged with the selected
 * tag, shipping address updates, country and state loading, user lookup, and notification toggles.
 */
package com.draravan.app.interfaces;

import com.draravan.app.datamodels.CompanyAddressDataModel;

import java.util.HashMap;

public interface SettingsInterface {
    void changeLanguage(HashMap<String, String> languageSetting, String currentSelectedTag);
    void sendUpdatePwdRequest(HashMap<String, String> passwordData, String currentSelectedTag);
    void sendCountriesAndStatesService();
    void updateShippingAddress(CompanyAddressDataModel companyAddressDataModel);
    void getUserById();
    /**
     * Turns one notification setting, named by an identifier and an account setting id, on or off.
     */
    void updateUserNotificationSettings(String identifier, String accountSettingId, boolean isEnabled);
}
