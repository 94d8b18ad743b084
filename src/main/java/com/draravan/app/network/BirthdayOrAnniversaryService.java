package com.draravan.app.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.draravan.app.datamodels.BirthdayOrAnniversaryItem;
import com.draravan.app.datamodels.BirthdaysOrAnniversaries;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.webservices.BirthdayOrAnniversaryWsImpl;
import com.draravan.app.utils.CustomLog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * BirthdayOrAnniversaryService class is used to request birthdays and anniversaries and broadcast the result
 */

public class BirthdayOrAnniversaryService extends BaseYeiService implements WebServiceResultListener {

    //Intent broadcast with the service result
    private Intent broadcastIntent;

    /**
     * BirthdayOrAnniversaryService constructor initialize the data
     */
    public BirthdayOrAnniversaryService(Context context) {
        super(context);
        // The intent is created once and reused for every broadcast from this instance, so extras
        // put on it stay for later broadcasts.
        broadcastIntent = new Intent("BIRTHDAY_ANNIVERSARY");
    }

    /**
     * This method implements web service request to get birthdays and anniversaries
     */
    public void getBirthdayAnniversaries() {
        // Code 1 is the only code that onServiceCompleted handles.
        BirthdayOrAnniversaryWsImpl yeiWebService = new BirthdayOrAnniversaryWsImpl(1, this);
        yeiWebService.getBirthdayOrAnniversaries();
    }

    /**
     * This method invoke when response received from web service call
     *
     * @param response (response from api call)
     * @param error    (error response from api call)
     * @param status   (request type)
     */
    @Override
    public void onServiceCompleted(Object response, Object error, int status) {
        if (error == null) {
            // A successful reply with any other code is ignored, and nothing is broadcast.
            switch (status) {
                case 1:
                    parseBirthdayOrAnniversaryResponse(response);
                    break;
            }
        } else {
            sendError(((VolleyError) error).getMessage());
        }
    }

    /**
     * Method to parse the Birthday and Anniversary details
     *
     * @param birthdayOrAnniversaryResponse birthdays and anniversaries response
     */
    private void parseBirthdayOrAnniversaryResponse(Object birthdayOrAnniversaryResponse) {
        sendResponse(birthdayOrAnniversaryResponse);
    }

    /**
     * Service fail error message is sent to subscribers
     */
    private void sendError(final String errorMsg) {
        broadcastIntent.putExtra("SUCCESS", false);
        broadcastIntent.putExtra("ERROR", errorMsg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Today's birthdays and anniversaries are stored and subscribers are notified
     */
    private void sendResponse(final Object response) {
        ArrayList<BirthdayOrAnniversaryItem> listOfBirthdays = new ArrayList<>();
        ArrayList<BirthdayOrAnniversaryItem> listOfAnniversaries = new ArrayList<>();


        // Both formats use the device's default time zone, so "today" means the device's calendar
        // day. MM-dd writes ASCII digits, as the entries below are built with.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.US);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        // Today is formatted as MM-dd; month 3 day 7 gives "03-07". Entries match on month and day
        // only, so a 29 February entry matches only in leap years.
        String currentDate = sdf.format(new Date());

        BirthdaysOrAnniversaries parsedBirthdayOrAnniversaryResponse = (BirthdaysOrAnniversaries) response;
        for (int i = 0; i < parsedBirthdayOrAnniversaryResponse.getBirthdayItemArrayList().size(); i++) {
            String userBirthdate = "";
            BirthdayOrAnniversaryItem birthdayItem = parsedBirthdayOrAnniversaryResponse.getBirthdayItemArrayList().get(i);

            try {
                // Month and day are zero-padded to two digits to fit the MM-dd form. Month 3 and
                // day 7 become "03-07"; month 12 and day 25 become "12-25".
                String birth_month = birthdayItem.getBirth_month().toString();
                if (birth_month.length() == 1) {
                    userBirthdate = "0" + birth_month;
                } else {
                    userBirthdate = birth_month;
                }

                String birthday = birthdayItem.getBirthday().toString();
                if (birthday.length() == 1) {
                    userBirthdate = userBirthdate + "-0" + birthday;
                } else {
                    userBirthdate = userBirthdate + "-" + birthday;
                }

                Log.d("Birth DATE", "<>" + userBirthdate);
            } catch (Exception ex) {
                Log.e("TAG", ex);
            }
            //Check the current date equals to user birthdate
            if (userBirthdate.equals(currentDate)) {

                // Only today's entries are checked against the sent ids. A match marks the item
                // with setViewRecognition(true).
                if (parsedBirthdayOrAnniversaryResponse.getSent_birthdays() != null) {
                    List<String> sentBirthdaysList = Arrays.asList(parsedBirthdayOrAnniversaryResponse.getSent_birthdays());
                    if (sentBirthdaysList.contains(birthdayItem.getId())) {
                        birthdayItem.setViewRecognition(true);
                    }
                }

                listOfBirthdays.add(birthdayItem);
            }
        }
        for (int i = 0; i < parsedBirthdayOrAnniversaryResponse.getAnniversaryItemArrayList().size(); i++) {
            String anniversaryDate = "";
            BirthdayOrAnniversaryItem anniversaryItem = parsedBirthdayOrAnniversaryResponse.getAnniversaryItemArrayList().get(i);

            try {
                Date d = null;
                // parse reads only as much of start_date as the yyyy-MM-dd pattern needs. A value
                // that fails to parse leaves the entry unmatched.
                d = sdf1.parse(anniversaryItem.getStart_date());
                anniversaryDate = sdf.format(d);

                Log.d("Anniversary DATE", "<>" + anniversaryDate);
            } catch (Exception ex) {
                Log.e("TAG", ex);
            }
            //Check the current date equals to user anniversary date
            if (anniversaryDate.equals(currentDate)) {

                if (parsedBirthdayOrAnniversaryResponse.getSent_anniversaries() != null) {

                    List<String> sentAnniversariesList = Arrays.asList(parsedBirthdayOrAnniversaryResponse.getSent_anniversaries());
                    if (sentAnniversariesList.contains(anniversaryItem.getId())) {
                        anniversaryItem.setViewRecognition(true);
                    }
                }


                listOfAnniversaries.add(anniversaryItem);
            }

        }

        // Both lists are stored before the broadcast, so they are in place when receivers are
        // notified.
        YeiSessionData.setListOfBirthdays(listOfBirthdays);
        YeiSessionData.setListOfAnniversaries(listOfAnniversaries);

        broadcastIntent.putExtra("SUCCESS", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

}
