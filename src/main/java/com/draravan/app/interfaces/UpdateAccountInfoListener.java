/*
 * A single callback with no arguments that signals the account info was updated.
 */
package com.draravan.app.interfaces;

public interface UpdateAccountInfoListener {
    void updatedUserAccountInfo();
}
