package com.draravan.app.start;

import android.content.Intent;

import com.draravan.app.AppTest;
import com.draravan.app.activities.FeedsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SignInTest extends AppTest {

    @Test
    public void signingInRunsTheStartUpChainAndOpensTheFeed() throws Exception {
        Intent home = signIn(USER);
        assertEquals(FeedsActivity.class.getName(), home.getComponent().getClassName());
    }
}
