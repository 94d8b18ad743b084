/*
 * Callbacks to search users by location and type, or skills by location.
 */
package com.draravan.app.interfaces;

public interface UserSearchListener {
    void sendSearchUserService(String location, String type);
    void searchSkills(String location);
}
