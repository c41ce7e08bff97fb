/*
 * Checks under Robolectric, against a local backend server, that the login request reports
 * failures through onFailed. A server is started before each test and stopped after it. The test
 * first sends a login with a wrong password and expects a non-zero code and a non-empty message.
 * It then stops the server and expects code -1 for the network error.
 */
package com.dev.fireengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import callback.ApiCallback;

/** The request layer on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void envelopeRuleSendsRefusalsAndNetworkErrorsToOnFailed() {
        // Slot 0 holds the code or the marker "success", and slot 1 holds the message; an array
        // lets the anonymous callback write results that the test thread then reads.
        String[] failure = new String[2];
        ApiCallback<LoginResponse> callback = new ApiCallback<LoginResponse>() {
            @Override
            public void onStart(int reqCode) {
            }

            @Override
            public void onSuccess(int reqCode, LoginResponse data) {
                failure[0] = "success";
            }

            @Override
            public void onFailed(int reqCode, String code, String msg) {
                failure[0] = code;
                failure[1] = msg;
            }
        };
        ApiCall.login("xiaofang1", "wrong", callback);
        TestBackend.waitFor(() -> failure[0] != null);
        assertNotEquals("0", failure[0]);
        assertNotEquals("success", failure[0]);
        assertFalse(failure[1].isEmpty());

        server.stop();
        failure[0] = null;
        ApiCall.login("xiaofang1", "wrong", callback);
        TestBackend.waitFor(() -> failure[0] != null);
        assertEquals("-1", failure[0]);
        // Restarting the server means tearDown's stop call still finds a running server.
        server = TestBackend.start();
    }
}
