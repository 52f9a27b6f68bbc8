/*
 * The app's start on this machine, where Robolectric is its host: starts the stand-in server
 * (stubs/server), launches MainActivity as the launcher does (MAIN/LAUNCHER, no extras), lets the
 * first answers arrive, then writes a screenshot of the window to target/start.png and prints the
 * texts on screen. It is the host's part, not the app's. Run it with the README's start command.
 */
package com.garnelor.mds.appbrvm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Launch.main();
        // The image loader hands pictures over in batches, 100 ms after they arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Launch.settle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        for (String text : Launch.texts(root)) {
            System.out.println(text);
        }
    }
}
