/*
 * Acts as the phone: it resolves the manifest's launcher activity, builds it with Robolectric,
 * then waits for the splash to start its next screen. It follows the chain of started activities
 * and, on the last one, prints every visible text and draws the window into a PNG file. It fails
 * when no launcher activity exists or when the splash opens nothing within StubTest.waitFor's
 * limit.
 */
package com.renneren.gotiananmen;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动命令（README）：起桩服务器，按清单的 MAIN/LAUNCHER 启动应用，走过闪屏，打印到达的界面并存 PNG。
 * 宿主（手机）的部分由这里扮演；它同时是“应用能启动”的测试。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchTest {

    @Test
    public void launcherReachesAScreen() throws Exception {
        // The stub must be running before any activity is created, so that Variable already sends
        // the app's requests to it.
        StubTest.server();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // resolveActivity returns null when nothing matches, which fails here with a message
        // instead of a NullPointerException further on.
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", info);
        // Making the intent explicit matters because start() reads the class name from
        // getComponent().
        launch.setClassName(pkg, info.activityInfo.name);
        Activity splash = start(launch);
        // 闪屏的计时器在 RxJava 的计算线程上按真实时间走：一边跑主线程一边等它打开下一屏，再跟着走
        Intent[] next = new Intent[1];
        StubTest.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Activity screen = splash;
        // Follows at most three more screens, and stops early when a screen started nothing or an
        // intent without a component, which start() could not load; splash→A→B→C→D ends on C.
        for (int i = 0; i < 3 && next[0] != null && next[0].getComponent() != null; i++) {
            screen = start(next[0]);
            next[0] = shadowOf(screen).getNextStartedActivity();
        }
        // A condition that is already true still idles the main looper once, so work the last
        // screen posted runs before it is read.
        StubTest.waitFor(() -> true);
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen reached: " + screen.getClass().getName() + "\nTexts:" + texts);
        View root = screen.getWindow().getDecorView();
        // Math.max with 1 keeps createBitmap from rejecting a zero width or height when the window
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot.dir", "target"), "screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so it is drawn
        // like a shown screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden texts
        // are never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
