/*
 * Callbacks that send profile edits as maps of string values or of boolean values, each tagged
 * with the current tag.
 */
package com.draravan.app.interfaces;

import java.util.HashMap;

public interface EditProfileListener {
    void sendEditProfileDataRequest(HashMap<String, String> profileData, String currentTag);
    void sendEditProfileDateDataRequest(HashMap<String, Boolean> profileData, String currentTag);
}
