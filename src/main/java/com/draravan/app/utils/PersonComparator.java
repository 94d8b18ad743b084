/*
 * Orders users by first name, ignoring case, and breaks ties by last name, so "ann Lee" comes
 * before "Ann Moore". A null name on either side throws.
 */
package com.draravan.app.utils;

import com.draravan.app.datamodels.UserDataModel;

import java.util.Comparator;

public class PersonComparator implements Comparator<UserDataModel> {
    @Override
    public int compare(UserDataModel o1, UserDataModel o2) {
        int firstNameCompare = o1.getFirstName().compareToIgnoreCase(o2.getFirstName());
        if (firstNameCompare == 0) {
            return o1.getLastName().compareToIgnoreCase(o2.getLastName());
        }
        return firstNameCompare;
    }

}
