package com.dev.fireengine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.amap.api.location.Device;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.fence.FenceService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.fence.FenceInitializer;
import backend.BackendServer;

/** The fireman's geofence at his station (station 1; the stand-in phone starts inside it). */
@RunWith(RobolectricTestRunner.class)
public class FenceTest {

    private BackendServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sets the fence up as Home does and returns the fence event that the receiver hands to FenceService. */
    private Intent fenceEvent() {
        new FenceInitializer(activity).initFence();
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void enteringTheFenceUploadsThePosition() {
        TestBackend.loginAs("xiaofang1");
        Intent event = fenceEvent();
        assertEquals("action_fence_status_change", event.getAction());
        assertEquals(1, event.getIntExtra("fence_status", -1));
        assertEquals("1", event.getStringExtra("fence_custom_id"));

        ServiceController<FenceService> service = Robolectric.buildService(FenceService.class, event).create().startCommand(0, 1);
        // the fix the backend stand-in recorded from the upload: the phone's position, in the fence
        TestBackend.waitFor(() -> server.rows("locations").size() == 1);
        JsonObject fix = server.rows("locations").get(0);
        assertEquals(31.2400, fix.get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.4900, fix.get("longitude").getAsDouble(), 1e-9);
        assertTrue(fix.get("isInFence").getAsBoolean());
        service.destroy();
    }

    @Test
    public void fenceRules() {
        // outside the fence: the event is "left", and leaving again later is reported as such
        Device.of(app).moveTo(31.2304, 121.4737, "人民广场");
        TestBackend.loginAs("xiaofang1");
        assertEquals(2, fenceEvent().getIntExtra("fence_status", -1));
        Device.of(app).moveTo(31.2400, 121.4900, "外滩");
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("fence_status", -1));

        // a station admin (role 7) gets no fence
        TestBackend.loginAs("zhanzhang");
        new FenceInitializer(activity).initFence();
        Device.of(app).moveTo(31.2304, 121.4737, "人民广场");
        TestBackend.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
