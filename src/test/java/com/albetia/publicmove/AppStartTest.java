/*
 * Opens the launcher activity, then advances app time in 100 ms steps of the main looper and opens
 * each activity the app asks to start. After every step it polls the application's
 * started-activity queue, so every screen is built in order. Screens are written through a counter
 * shared by all calls, and the launcher's screen is file 1. The test passes when that first
 * picture is non-empty and its text contains 《.
 */
package com.albetia.publicmove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: with the server stand-in running, does Android's part for the app in Robolectric. The
 * application comes from the manifest, the launcher activity starts, and so does each activity that
 * the app asks for. Each screen's texts and picture go to target/start/. The run lasts
 * -Dstart.seconds (default 6) of app time.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {
    /**
     * Counts screens written so far, and names each pair of files, such as 1.png and 1.txt for the
     * launcher.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = launch(intent);
        long seconds = Long.getLong("start.seconds", 6);
        // seconds times ten steps of 100 ms; the default of 6 gives 60 steps.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Intents without a component are ignored, and the last activity launched stays the
            // one written at the end.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            }
        }
        // The final activity is written again after the loop so its state at the end of the run is
        // kept too.
        write(activity);
        assertTrue(new File("target/start/1.png").length() > 0);
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File("target/start/1.txt").toPath()), StandardCharsets.UTF_8).contains("《"));
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // windowFocusChanged(true) after setup gives the window focus, as a shown activity has on
        // a device.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        write(activity);
        return activity;
    }

    /** Writes the texts and a picture of the activity and the dialog over it. */
    private void write(Activity activity) throws IOException {
        File dir = new File("target/start");
        dir.mkdirs();
        screens++;
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(activity.getClass().getName()).append('\n');
        // Each side is at least 1 because createBitmap rejects a zero width or height, which a
        // view not yet laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Half-transparent black dims the activity, then the dialog is drawn centred over it.
            canvas.drawColor(0x80000000);
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            collect(top, texts.append("-- dialog --\n"));
        }
        try (FileOutputStream png = new FileOutputStream(new File(dir, screens + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        java.nio.file.Files.write(new File(dir, screens + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        // The texts are printed as well, so they show in the run's console.
        System.out.print(texts);
    }

    /**
     * An invisible or gone view is skipped with all its children. Texts come out depth first in
     * child order, one per line.
     */
    private void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
