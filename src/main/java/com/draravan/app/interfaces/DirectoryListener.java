/*
 * Callbacks to request a paged, sorted user directory and to call unregisterReciver.
 */
package com.draravan.app.interfaces;

public interface DirectoryListener {
    void sendDirectoryUserService(String userId, int pageNumber, String pageSize, String sort);
    void unregisterReciver();
}
