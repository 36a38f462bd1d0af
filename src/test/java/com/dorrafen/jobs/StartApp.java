/*
 * Finds the launcher through the package manager instead of naming a class, so the test follows
 * whatever the manifest declares, then checks the three entry buttons and renders the resumed
 * window into a bitmap that it writes to disk.
 */
package com.dorrafen.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (the Android host here): launches the activity that the manifest names
 * as launcher, brings it to resumed and saves a PNG of its window as target/start/<activity>.png.
 * A fresh start stays on Welcome with Register, Login and Guest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which then fails on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, and passing launch makes it the intent
        // that getIntent() returns.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the messages posted during startup before the buttons are checked.
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[] {R.id.register, R.id.login, R.id.guest}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        View window = activity.getWindow().getDecorView();
        // The decor view has a size only after setup() has laid it out; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start/" + launcher.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; its window is in " + png.getAbsolutePath());
    }
}
