package com.draravan.app.datamodels;

/**
 * Header row of the notifications list: the special-event type ("Birthdays" or "Anniversaries")
 * and how many users it holds. Built in code, never parsed.
 */
public class Birthday {

    private String type;
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
