package com.draravan.app.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the dates the backend sends: ISO-8601 dates ("2018-03-01"), date-times with or without
 * seconds, fraction and zone ("2018-03-01T10:15:30.123Z", "2018-03-01 10:15:30+05:30"), epoch
 * milliseconds, and the text Gson itself writes for a Date (stored objects read back). A date
 * or date-time without a zone is taken in the device's zone. Empty text gives null.
 */
public class JSONDateDeserializer implements JsonDeserializer<Date> {

    private static final Pattern ISO = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return new Date(json.getAsLong());
        }
        String text = json.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        Date date = parseIso(text);
        if (date == null) {
            date = parseDefault(text);
        }
        if (date == null) {
            throw new JsonParseException("Unparseable date: " + text);
        }
        return date;
    }

    private static Date parseIso(String text) {
        Matcher m = ISO.matcher(text);
        if (!m.matches()) {
            return null;
        }
        String zone = m.group(8);
        TimeZone timeZone;
        if (zone == null) {
            timeZone = TimeZone.getDefault();
        } else if (zone.equals("Z")) {
            timeZone = TimeZone.getTimeZone("UTC");
        } else {
            String digits = zone.substring(1).replace(":", "");
            String hours = digits.substring(0, 2);
            String minutes = digits.length() > 2 ? digits.substring(2) : "00";
            timeZone = TimeZone.getTimeZone("GMT" + zone.charAt(0) + hours + ":" + minutes);
        }
        Calendar cal = Calendar.getInstance(timeZone);
        cal.clear();
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) != null ? Integer.parseInt(m.group(4)) : 0,
                m.group(5) != null ? Integer.parseInt(m.group(5)) : 0,
                m.group(6) != null ? Integer.parseInt(m.group(6)) : 0);
        if (m.group(7) != null) {
            // Only the first three fraction digits are milliseconds; "5" means 500 ms.
            String fraction = (m.group(7) + "00").substring(0, 3);
            cal.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
        }
        return cal.getTime();
    }

    private static Date parseDefault(String text) {
        DateFormat[] formats = {
                DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US),
                DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT)};
        for (DateFormat format : formats) {
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
