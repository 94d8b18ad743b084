/*
 * Pairs a User with how often that user was tagged, stored in tagged_count and read through
 * getTaggedCount.
 */
package com.draravan.app.datamodels;

import java.io.Serializable;

public class TopTaggedUser implements Serializable {

    private int tagged_count;
    private User user;

    public int getTaggedCount() {
        return tagged_count;
    }

    public void setTaggedCount(int tagged_count) {
        this.tagged_count = tagged_count;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
