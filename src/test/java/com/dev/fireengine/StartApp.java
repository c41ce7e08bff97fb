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
 * Starts the app the way a launcher would, under Robolectric, outside the test suite
 * (its name matches none of Surefire's test patterns):
 *   mvn -q test -Dtest=StartApp [-Dstart.seconds=5]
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

        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        long seconds = Long.getLong("start.seconds", 1);
        for (long t = 0; t < seconds * 10; t++) {       // let the main looper run, 100 ms at a time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        dump(activity.getWindow().getDecorView(), "");
        File png = screenshot(activity, new File("target/screenshots/start.png"));
        System.out.println("screenshot " + png.getAbsolutePath()
                + " after " + SystemClock.uptimeMillis() + " ms of app time");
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
