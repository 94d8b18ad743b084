package com.draravan.app.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of the admin stats' top_company_tags or top_company_skills: the tag, how often it was
 * given, and the users who received it most. The field names are the JSON keys under Gson's
 * default naming.
 */
public class TopCompanyOrSkillTag implements Serializable {

    private Tag tag;
    private int count;
    private ArrayList<TopTaggedUser> top_tagged_users;

    public Tag getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<TopTaggedUser> getTopTaggedUsers() {
        return top_tagged_users;
    }
}
