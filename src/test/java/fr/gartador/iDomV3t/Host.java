package fr.gartador.iDomV3t;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;

// The host's part for the start and the tests: launches the app as Android would, waits for its
// background threads, and saves screenshots.
final class Host {

    private Host() {
    }

    // Runs the main looper until cond holds (background threads post to it), at most ms.
    static boolean waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(20);
        }
    }

    // Waits for the activity that a starts, as the system would hand it on.
    static Intent nextStarted(Activity a, long ms) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null, ms);
        return found[0];
    }

    // Launches the splash and follows it into the main screen.
    static iDomV3tViewController launch() throws InterruptedException {
        IDomV3tActivity splash = Robolectric.buildActivity(IDomV3tActivity.class).setup().get();
        Intent next = nextStarted(splash, 5000);
        iDomV3tViewController main = Robolectric.buildActivity(iDomV3tViewController.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    // Draws the window of a on a bitmap and saves it as target/screens/<name>.png.
    static File screenshot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
