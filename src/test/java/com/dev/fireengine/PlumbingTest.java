package com.dev.fireengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.utils.RoleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The request layer and session on the backend stand-in. */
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
    public void loginKeepsSessionAndLogoutClearsIt() {
        UserBean user = TestBackend.loginAs("xiaofang1");
        assertEquals("6", user.getRole().getId());
        assertTrue(App.getInstance().isLoggedIn());
        assertEquals(RoleUtils.RoleType.FIREMAN, App.getInstance().getRoleType());
        App.getInstance().logout();
        assertFalse(App.getInstance().isLoggedIn());
    }
}
