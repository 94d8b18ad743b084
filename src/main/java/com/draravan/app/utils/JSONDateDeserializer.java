/*
 * Gson deserializer that turns a JSON string into a Date using the fixed UTC pattern from the
 * class comment. A new SimpleDateFormat is made on each call, so threads parsing at the same time
 * never share one.
 */
package com.draravan.app.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the dates the backend sends: UTC date-times as "yyyy-MM-dd'T'HH:mm:ss'Z'"
 * ("2018-03-01T10:15:30Z"), the form Utility.now() writes too. Empty text gives null.
 */
public class JSONDateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Surrounding spaces are trimmed first, so a blank string also yields null.
        String text = json.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The 'Z' in the pattern is matched as literal text and is not parsed as a zone, so this
        // UTC setting is what makes "10:15:30Z" mean 10:15:30 UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            // Wrapping the error in JsonParseException lets Gson report the bad value, with the
            // original ParseException as its cause.
            throw new JsonParseException("Unparseable date: " + text, e);
        }
    }
}
