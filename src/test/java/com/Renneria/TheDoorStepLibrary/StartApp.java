/*
 * Follows the launch screens in order. SplashScreen runs until it starts the next screen,
 * GetStarted is built from that intent, and MainActivity is built from the intent GetStarted's
 * next button starts. Once the catalogue list has more than two rows, the window's texts are
 * printed and its pixels are written to a PNG.
 */
package com.Renneria.TheDoorStepLibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the manifest's Application and the launcher SplashScreen, against the backend
 * replacement, through GetStarted to the home screen; prints what it shows and saves
 * target/home.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 1600 ms of main-looper time is run before reading the started intent, so work the splash
        // posts with a delay up to then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        GetStarted getStarted = start(GetStarted.class, next);
        getStarted.findViewById(R.id.next_button_rl).performClick();

        MainActivity main = start(MainActivity.class, shadowOf(getStarted).getNextStartedActivity());
        RecyclerView rows = main.findViewById(R.id.recycler_view_library_fragment);
        waitFor("the catalogue", () -> rows.getAdapter() != null && rows.getChildCount() > 2);
        // Two more seconds of looper time run before the capture, so delayed UI work due by then
        // is included in the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = main.getWindow().getDecorView();
        System.out.println("Home screen shows: " + texts(screen));
        // The bitmap takes the decor view's laid-out size. Under the NATIVE graphics mode set on
        // the class, draw() renders real pixels rather than a blank image.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and a missing target folder makes
        // FileOutputStream throw. PNG is lossless, so the quality value 100 is ignored.
        try (FileOutputStream png = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
