package com.draravan.app.datamodels;

import java.io.Serializable;

/**
 * A user as named in the admin stats (top senders and receivers, top tagged users, top
 * redeemers). Parsed with a plain Gson, so the field names are the JSON keys. image50 is the
 * small picture URL, null when the user has none.
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String first_name;
    private String last_name;
    private String image50;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getImage50() {
        return image50;
    }
}
