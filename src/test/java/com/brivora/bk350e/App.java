package com.brivora.bk350e;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The host's part in the tests: starts the app's screens as Android would and runs its clock. */
final class App {

    private App() {
    }

    static GlobalVariable gv() {
        return (GlobalVariable) RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names. */
    static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (MainActivity) build(launch);
    }

    /** Presses a button that starts another screen, and builds that screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int button) {
        from.findViewById(button).performClick();
        return (T) build(shadowOf(from).getNextStartedActivity());
    }

    private static Activity build(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the screen's window visible, as Android does on screen, so its chronometer ticks. */
    static void show(Activity screen) {
        screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Draws the screen once, as Android does on screen; the chart works out its sizes and scales then. */
    static void draw(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void write(String file, String text) throws IOException {
        try (FileOutputStream out = gv().openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        }
    }

    static String read(String file) throws IOException {
        try (FileInputStream in = gv().openFileInput(file)) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    /** Runs the screen's chronometer for the given number of ticks, one second each. */
    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What a new process starts with: every shared value back to its default. The files stay. */
    static void newProcess() throws IllegalAccessException {
        GlobalVariable fresh = new GlobalVariable();
        for (Field field : GlobalVariable.class.getDeclaredFields()) {
            field.set(gv(), field.get(fresh));
        }
    }
}
