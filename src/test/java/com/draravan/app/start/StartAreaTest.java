package com.draravan.app.start;

import com.draravan.app.AppTest;
import com.draravan.app.datamodels.YeiSessionData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;

/** The sign-in area's tests: each starts as a new process would, without the last test's session in memory. */
public abstract class StartAreaTest extends AppTest {

    @Before
    public void freshProcess() {
        YeiSessionData.getSessionDataInstance().setCompanyWideAlertDataModel(null);
    }

    /** A seeded user as the backend now holds it. */
    protected static JsonObject user(String email) {
        for (JsonElement u : backend.state().getAsJsonArray("users")) {
            if (email.equals(u.getAsJsonObject().get("email").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(email);
    }
}
