package com.dev.fireengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dev.fireengine.module.HomeActivity;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in and the app the way a launcher would, under Robolectric, outside the
 * test suite (its name matches none of Surefire's test patterns):
 *   mvn -q test -Dtest=StartApp [-Dstart.seconds=5] [-Dstart.user=xiaofang1]
 * With start.user it then agrees to the terms, logs in with that seed user's password (123456) as a
 * user types it and follows the login to Home.
 * Prints the screen's view tree and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        if (info == null) {
            throw new AssertionError("the manifest names no launcher activity yet: LoginActivity is not in the build");
        }
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        launch.setClassName(pkg, cls.getName());
        System.out.println("application " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", launcher " + cls.getName());

        backend.BackendServer server = TestBackend.start();
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        String user = System.getProperty("start.user");
        if (user != null) {
            activity = logIn(activity, user);
        }
        long seconds = Long.getLong("start.seconds", 1);
        for (long t = 0; t < seconds * 10; t++) {       // let the main looper run, 100 ms at a time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);                           // replies come on the network threads
        }
        dump(activity.getWindow().getDecorView(), "");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            dump(dialog.getWindow().getDecorView(), "");
        }
        File png = screenshot(activity, new File("target/screenshots/start.png"));
        System.out.println("screenshot " + png.getAbsolutePath()
                + " after " + SystemClock.uptimeMillis() + " ms of app time");
        server.stop();
    }

    /** Agrees to the terms if asked, logs in with the password and opens the screen the login starts. */
    private static Activity logIn(Activity login, String user) {
        android.app.Dialog terms = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            terms.findViewById(R.id.tv_dialog_confirm).performClick();
        }
        shadowOf(login.getApplication()).grantPermissions(constant.PermissionGroup.REQUIRED);   // the user allows them
        login.findViewById(R.id.tv_login_pass).performClick();
        ((TextView) login.findViewById(R.id.edit_phone)).setText(user);
        ((TextView) login.findViewById(R.id.edit_code)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        for (int t = 0; t < 100 && !login.isFinishing() && refusal() == null; t++) {   // up to 10 s for the login
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Intent next;
        do {
            next = shadowOf(login).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(HomeActivity.class.getName()));
        if (next == null) {
            System.out.println("login did not reach Home: " + (refusal() != null ? refusal()
                    : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            return login;
        }
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** The text of the refusal tip the login shows (a disabled user, a web-only role), or null. */
    private static CharSequence refusal() {
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View text = tip == null ? null : tip.findViewById(R.id.tv_tip_message);
        return text == null ? null : ((TextView) text).getText();
    }

    /** Draws the activity's window into a PNG file and returns it. */
    static File screenshot(Activity activity, File png) throws java.io.IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
