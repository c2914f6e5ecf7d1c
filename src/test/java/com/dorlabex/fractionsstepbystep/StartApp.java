/*
 * Boots the launcher activity named by the package manager and advances the main looper in long
 * fake-time steps, drawing between them. It then prints the problem, the current step and the
 * three choice labels, and saves the final drawing. The static text helper is also how the
 * activity tests read every displayed value.
 */
package com.dorlabex.fractionsstepbystep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in its host, Robolectric, as Android does: the launcher activity from the
 * manifest, after the application class. Prints the first screen and writes a PNG of it.
 * Not a test: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's MediaPlayer needs media info for each data source or setting the source
        // fails. This reports a 400 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launcher entry, so changing the launcher
        // activity needs no change here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Application: " + app.getClass().getSimpleName() + ", launcher: " + launcher.getSimpleName());

        View root = activity.getWindow().getDecorView();
        // The size is taken from the decor view after setup has laid it out; before layout it
        // would be zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Each pass lets the animations (choice labels, growing bars) move on before the last draw.
        for (int pass = 0; pass < 3; pass++) {
            // Each pass moves the clock 13 seconds, 39 seconds over the three passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
            root.draw(new Canvas(bitmap));
        }
        System.out.println("Problem: " + text(activity.findViewById(R.id.maintextview)));
        System.out.println("Step: " + text(activity.findViewById(R.id.messageView)));
        for (int id : new int[]{R.id.btnOption1, R.id.btnOption2, R.id.btnOption3})
            System.out.println("Choice: " + text(activity.findViewById(id)));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /** The text a view shows, its children's joined by spaces. */
    static String text(View view) {
        // Any TextView, Button included, is a leaf: its text is returned and nothing below it is
        // visited.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
        // Empty children leave doubled spaces, which are collapsed. For example, pieces "1", ""
        // and "2" give "1  2 ", which becomes "1 2".
        return sb.toString().trim().replaceAll(" +", " ");
    }
}
