package com.draravan.app.utils;

import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.utils.CustomLog.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each call creates its own SimpleDateFormat, because that class is not thread-safe.
 */
public class Utility
{
    /**
     * @brief Function is used to get the start date for the given day range
     * @param days
     * @return
     */
    public static String  getSortedDate(int days)
    {
        Date result;
        // 0 and SORT_BY_DAY both give today. SORT_BY_WEEK gives six days back, so the range including today covers
        // seven days. Any other value gives one month back, with Calendar handling the month
        // lengths.
        switch (days)
        {
            case AppConstants.SORT_BY_DAY:
                result= new Date(System.currentTimeMillis());
                break;
            case AppConstants.SORT_BY_WEEK:

                // The product is computed in int: 1000*60*60*24*6 = 518,400,000 fits. A factor of
                // 25 days (2,160,000,000) would overflow.
                result = new Date(System.currentTimeMillis()- (1000 * 60 * 60 * 24 * 6));
                break;
            case 0:
                result = new Date(System.currentTimeMillis());
                break;
            default:
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, -1);
                result = cal.getTime();

                break;

        }

        // Formatting uses the device's default time zone, so "today" follows the local day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        return simpleDateFormat.format(result);
    }


    /**
     * @brief Function is used to get date different
     * @param oldDate
     * @return
     */
    public static String getDateDifference(Date oldDate)
    {
        Date date = new Date();
        // Getting date difference in milli seconds
        long diff = date.getTime() - oldDate.getTime();
        String diffDate = "";

        // From milli seconds to seconds
        long dateDiff = diff / 1000;
        YEIApplication.getAppContext();
        if (dateDiff < 60)
        {
            // A zero or negative difference, meaning the same second or a future date, shows
            // few_seconds_ago.
            if (dateDiff > 0)
            {

                diffDate = getRemainingDateTime(dateDiff,"Seconds");
            }
            else
            {
                diffDate = Utils.getStringResource(R.string.few_seconds_ago);

            }

        }
        else if (dateDiff < 60 * 60)
            diffDate = getRemainingDateTime(dateDiff,"Minutes");
        else if (dateDiff < 60 * 60 * 24)
            diffDate = getRemainingDateTime(dateDiff,"Hours");
        else if (dateDiff <= 60 * 60 * 24 * 7)
            diffDate =  getRemainingDateTime(dateDiff,"Week");
        else
        {
            // Dates older than seven days show as a date in the default locale, e.g.
            // "05/Mar/2020".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MMM/yyyy");
            diffDate = simpleDateFormat.format(oldDate);
        }
        return diffDate;
    }

    /**
     * @brief Function is used to get date difference
     * @param oldDate
     * @return
     */
    public static String getDateDifferenceForReward(Date oldDate)
    {
        Date date = new Date();
        date = getDateOnly(date);
        // Getting date difference in milli seconds
        long diff = getDateOnly(oldDate).getTime()- date.getTime();

        // From milli seconds to seconds
        long dateDiff = diff / 1000;

        // Difference in days as a double.
        double returned_value = dateDiff / 86400.0;

        YEIApplication.getAppContext();
        // Rounding absorbs 23- or 25-hour days around clock changes. For example, 82,800 s /
        // 86,400 = 0.958 rounds to 1.
        int remainingDate = (int)Math.round(returned_value);
        // Values of 1, 0 or negative all return the bare day_txt string, with no number.
        return  (remainingDate>1) ? (remainingDate + " "+ Utils.getStringResource(R.string.days_txt)) : Utils.getStringResource(R.string.day_txt);

    }

    /**
     * @brief Function is used to get current date
     * @return
     */
    public static String now() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The formatter is set to UTC, so the literal 'Z' suffix matches the output.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    /**
     * @brief Function is used to get time different between two dates.
     * @param dateDiff
     * @param type
     * @return
     */
    private static String getRemainingDateTime(long dateDiff,String type)
    {
        int value = 0;
        int sigularId =0,pluralId=0;

        switch (type)
        {
            case "Seconds":
                value = 1;
                sigularId = R.string.second_ago;
                pluralId =R.string.seconds_ago;
                break;
            case "Minutes":

                value = 60;
                sigularId = R.string.minute_ago;
                pluralId =R.string.minutes_ago;
                break;
            case "Hours":

                value = 60 * 60;
                sigularId = R.string.hour_ago;
                pluralId =R.string.hours_ago;
                break;
            case "Week":

                value = 60 * 60 * 24;
                sigularId = R.string.day_ago;
                pluralId =R.string.days_ago;
                break;
        }
        YEIApplication.getAppContext();
        // Integer division truncates: 119 s gives "1 minute", and 172,799 s gives "1 day".
        int remaingTime = (int) (dateDiff / (value));
        return (remaingTime==1) ? (remaingTime+" "+Utils.getStringResource(sigularId)) : (remaingTime+" "+Utils.getStringResource(pluralId));

    }

    /**
     * Returns midnight of the same local day by formatting and then parsing. Returns null if
     * parsing fails.
     */
    private static Date getDateOnly(Date date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String stringDate = null;
        Date parseddate = null;
        try {
            stringDate = dateFormat.format(date);
            parseddate = dateFormat.parse(stringDate);
        } catch (ParseException e) {
            Log.e("TAG", e);
        }

        return parseddate;


    }
}
