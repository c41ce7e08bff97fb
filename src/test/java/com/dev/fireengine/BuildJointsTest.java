package com.dev.fireengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's joints: app and library R ids resolve, and a Material view takes the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class BuildJointsTest {
    @Test
    public void appAndLibraryResourcesResolve() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("消防车", app.getString(R.string.app_name));
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        TypedValue primary = new TypedValue();
        themed.getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, primary, true);
        assertEquals(0xFFD32F2F, primary.data);
        MaterialButton button = new MaterialButton(themed);
        assertNotEquals(0, button.getBackgroundTintList().getDefaultColor());
    }
}
