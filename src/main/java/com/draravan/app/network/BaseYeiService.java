package com.draravan.app.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draravan.app.utils.JSONDateDeserializer;

import java.util.Date;

/**
 * Base of the service classes: holds the context their broadcasts go through and a Gson that
 * reads Date fields the same way as the web service replies.
 */
public class BaseYeiService {

    protected Context context;
    protected Gson gson;

    public BaseYeiService(Context context) {
        this.context = context;
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new JSONDateDeserializer()).create();
    }
}
