package com.lorlezo.monk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric, the app's host, creates the manifest's application and starts
 * its launcher activity as a phone does, pointed at the server replacement on 127.0.0.1. It starts
 * each activity that the app asks for until the app settles, then tells what the user sees and
 * saves a screenshot to target/start.png. Run by: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Object server = Class.forName("PrayerServer").getMethod("start", int.class).invoke(null, 0);
        System.setProperty("monk.server", "http://127.0.0.1:" + server.getClass().getMethod("port").invoke(server));

        Application app = RuntimeEnvironment.getApplication();
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long settled = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = launch(next);
                settled = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(20);
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getName());
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.getClass().getMethod("stop").invoke(server);
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
