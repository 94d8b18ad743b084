package com.draravan.app.datamodels;

import java.io.Serializable;

/**
 * The tag or skill of an admin stats entry ("tag" of top_company_tags / top_company_skills).
 * Parsed with a plain Gson, so the field name is the JSON key.
 */
public class Tag implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
