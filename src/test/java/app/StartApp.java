package app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.MinoLia.ApkUpdater.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import testutil.Android;

/**
 * Starts the app as its launcher would, from SplashActivity, under Robolectric (the README's start
 * command; not part of the test run). It prints the screen it lands on with its texts and draws
 * that screen to target/screen.png. -Daccepted=true starts as a user who accepted the terms before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("accepted")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                    .edit().putString("Privacy", "accept").commit();
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started: " + splash.getClass().getName() + "\n" + Android.texts(splash.getWindow().getDecorView()));
        Android.idleFor(3000);
        Activity landed = Android.open(Android.nextStarted(splash));
        Android.idleFor(100);
        View screen = landed.getWindow().getDecorView();
        System.out.println("landed on: " + landed.getClass().getName() + "\n" + Android.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn to target/screen.png");
    }
}
