/*
 * Callbacks to open a user's profile by id and to pass on selected users or their ids.
 */
package com.draravan.app.interfaces;

import com.draravan.app.datamodels.UserDataModel;

import java.util.List;

public interface UserSelectionListener {
    void redirectToProfile(String userId);
    void usersList(List<UserDataModel> users);
    void userIdsList(List<String> userIds);
}
