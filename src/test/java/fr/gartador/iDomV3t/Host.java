package fr.gartador.iDomV3t;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

// The host's part for the start and the tests: launches the app as Android would, waits for its
// background threads, and saves screenshots.
final class Host {

    private Host() {
    }

    // Runs the main looper, its clock moving with real time, until cond holds (background threads
    // post to it), at most ms.
    static boolean waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
        return waitFor(cond, ms, 20);
    }

    // The same with the looper's clock moving step ms for each 20 ms of real time: ahead of real
    // time when step is larger, for screens that space many reads 10 ms apart on it while their
    // refresh timer, on real time, starts them over every 2 s.
    static boolean waitFor(java.util.function.BooleanSupplier cond, long ms, long step) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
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

    // The app's static fields as a new process has them, taken once per sandbox.
    private static Map<Field, Object> firstValues = null;

    // Each launch is a new process for the app: its session is closed and its static fields are
    // back to their first values (the app keeps its screens in static fields and quits with
    // System.exit, so one JVM running several launches must do this).
    static void newProcess() throws Exception {
        if (firstValues == null) {
            firstValues = new HashMap<>();
            for (String f : new File("target/classes/fr/gartador/iDomV3t").list())
                for (Field field : Class.forName("fr.gartador.iDomV3t." + f.replace(".class", "")).getDeclaredFields())
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        firstValues.put(field, field.get(null));
                    }
        }
        try {
            if (iDomV3tViewController.gTrapSNMPController != null)
                TrapSNMPViewController.closeTrapSNMP();
        } catch (java.io.IOException e) {
            // the central of the last launch is gone
        }
        // The last process's timers end with it: the static ones and those of the screens it keeps.
        for (Field field : firstValues.keySet()) {
            Object value = field.get(null);
            if (value instanceof Timer)
                ((Timer) value).cancel();
            else if (value instanceof Activity)
                for (Field own : value.getClass().getDeclaredFields())
                    if (own.getType() == Timer.class && !Modifier.isStatic(own.getModifiers())) {
                        own.setAccessible(true);
                        if (own.get(value) != null)
                            ((Timer) own.get(value)).cancel();
                    }
        }
        waitFor(() -> false, 300);
        for (Map.Entry<Field, Object> e : firstValues.entrySet())
            e.getKey().set(null, e.getValue());
    }

    // The device is on Wi-Fi (Robolectric's default network is a mobile one).
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    // Launches the splash and follows it into the main screen.
    static iDomV3tViewController launch() throws Exception {
        newProcess();
        wifi();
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

    // Points the current site's local address at the central's stand-in, as the parameters screen
    // saves it, and reads the site again.
    static void site(Central central) {
        IDomV3tActivity.dbManager.EcritParametre(null, 21, "127.0.0.1:" + central.port());
        iDomV3tViewController.testVersion();
    }

    // Begins behind the licence: the state that the licence server's "Valid" answer sets for a
    // Plus edition (IDomV3tActivity.initLicence).
    static void licence() {
        iDomV3tViewController.gActive = 1;
        iDomV3tViewController.gEvaluation = 0;
        iDomV3tViewController.gVersionPlus = 1;
        iDomV3tViewController.gNomLicence = "Licence test";
        iDomV3tViewController.gDossier = "0123456789";
    }

    // Behind the licence, the session that ConnexionMIB opens and what suiteLectureMIB calls once
    // the licence is accepted; waits until the names are read (6.9 comes last).
    static void connectLicensed(iDomV3tViewController main, Central central) throws Exception {
        site(central);
        licence();
        iDomV3tViewController.gAdresseIP = iDomV3tViewController.gAdresseIPLocale;
        iDomV3tViewController.idSession = new TrapSNMPViewController(main).initTrapSNMP(iDomV3tViewController.gAdresseIP, 161);
        iDomV3tViewController.LectureMIB();
        if (!waitFor(() -> iDomV3tViewController.gInitConnexion == 2, 10000))
            throw new AssertionError("the names were not read");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
