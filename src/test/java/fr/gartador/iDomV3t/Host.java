package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

// The host's part for the start and the tests: launches the app as Android would, waits for its
// background threads, and saves screenshots; and what the tests share to use its screens and fill
// its database.
final class Host {

    private Host() {
    }

    // Runs the main looper, its clock moving with real time, until cond holds (background threads
    // post to it), at most ms.
    static boolean waitFor(java.util.function.BooleanSupplier cond, long ms) throws InterruptedException {
        // A step of 20 ms matches the 20 ms sleep, so the looper's clock keeps pace with real
        // time.
        return waitFor(cond, ms, 20);
    }

    // The same with the looper's clock moving step ms for each 20 ms of real time: ahead of real
    // time when step is larger, for screens that space many reads 10 ms apart on it while their
    // refresh timer, on real time, starts them over every 2 s.
    static boolean waitFor(java.util.function.BooleanSupplier cond, long ms, long step) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // The looper is run before each check, so even a condition that already holds gets one
            // pass of queued messages. The wait returns false only after at least one check past
            // the deadline.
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

    // The intent of the activity that from has just started; it must start screen.
    static Intent startedIntent(Activity from, Class<?> screen) throws InterruptedException {
        Intent intent = nextStarted(from, 5000);
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // That screen built as the system would, the messages of its start run.
    static <T extends Activity> T startedScreen(Activity from, Class<T> screen) throws InterruptedException {
        return started(from, screen).get();
    }

    // The same, its controller kept so that the test can close it as the system would once it finishes.
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) throws InterruptedException {
        // setup() takes the screen through create, start and resume; idle() then runs what those
        // posted.
        ActivityController<T> started = Robolectric.buildActivity(screen, startedIntent(from, screen)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    // The app's static fields as a new process has them, taken once per sandbox.
    private static Map<Field, Object> firstValues = null;

    // Each launch is a new process for the app: its session is closed and its static fields are
    // back to their first values (the app keeps its screens in static fields and quits with
    // System.exit, so one JVM running several launches must do this).
    static void newProcess() throws Exception {
        if (firstValues == null) {
            firstValues = new HashMap<>();
            // This needs the compiled classes under target/classes, seen from the working
            // directory; nested classes ($ in the file name) are listed too. Class.forName also
            // runs each class's static initializer.
            for (String f : new File("target/classes/fr/gartador/iDomV3t").list())
                for (Field field : Class.forName("fr.gartador.iDomV3t." + f.replace(".class", "")).getDeclaredFields())
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        firstValues.put(field, field.get(null));
                    }
        }
        try {
            // The session is closed while the old statics still hold it, before anything is reset.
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
        // This lets threads of the last launch post their last messages before the values are
        // restored under them.
        waitFor(() -> false, 300);
        // The values are restored only after the timers are cancelled, because the loop above
        // needs the current values to find them.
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
        // The statics are reset before the splash is built, so that it starts from a new process's
        // state.
        newProcess();
        wifi();
        IDomV3tActivity splash = Robolectric.buildActivity(IDomV3tActivity.class).setup().get();
        Intent next = nextStarted(splash, 5000);
        // The main screen is built from the intent the splash started, so it gets the extras the
        // splash gives it.
        iDomV3tViewController main = Robolectric.buildActivity(iDomV3tViewController.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    // Draws the window of a on a bitmap and saves it as target/screens/<name>.png.
    static File screenshot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        // Before the first layout the window may be 0 × 0, and createBitmap refuses a zero width
        // or height.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    // The views under root, root first, that accepted takes.
    static List<View> findViews(View root, Predicate<View> accepted) {
        List<View> found = new ArrayList<>();
        // The search goes depth first with the parent before its children, so the order follows
        // the view tree.
        if (accepted.test(root))
            found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(findViews(((ViewGroup) root).getChildAt(i), accepted));
        return found;
    }

    // The shown button under root that reads text; there must be one, and only one.
    static Button shownButton(View root, String text) {
        List<View> found = findViews(root, v -> v instanceof Button && v.isShown() && text.equals(((Button) v).getText().toString()));
        // The text is the failure message, so a missing or repeated button names itself.
        assertEquals(text, 1, found.size());
        return (Button) found.get(0);
    }

    // Clicks the shown button under root that reads text, as the user does; the main looper then
    // runs what the click posted.
    static void clickButton(View root, String text) {
        // performClick returns false when no click listener is set, and the assertion fails in
        // that case.
        assertTrue(text, shownButton(root, text).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The same in the whole window of screen.
    static void clickButton(Activity screen, String text) {
        clickButton(screen.getWindow().getDecorView(), text);
    }

    // The text that the TextView id of screen shows.
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // The text that the TextView tagged tag under root shows (a page's grid tags the labels of its
    // cells 100 + cell and 300 + cell).
    static String textTagged(View root, int tag) {
        return ((TextView) root.findViewWithTag(String.valueOf(tag))).getText().toString();
    }

    // The drawable resource that the ImageView image shows, 0 while it shows none.
    static int drawableId(View image) {
        Drawable shown = ((ImageView) image).getDrawable();
        return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
    }

    // The drawable resource that the ImageView tagged tag under root shows (a page's grid tags its
    // cells' pictures with their numbers).
    static int drawableIdTagged(View root, int tag) {
        return drawableId(root.findViewWithTag(String.valueOf(tag)));
    }

    // Runs an INSERT with its values on the app's database; the id of the new row.
    static int insert(String sql, Object... values) {
        SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
        db.execSQL(sql, values);
        int id;
        // last_insert_rowid() belongs to the connection, so it must be read on db before db is
        // closed.
        try (Cursor c = db.rawQuery("SELECT last_insert_rowid()", null)) {
            c.moveToFirst();
            id = c.getInt(0);
        }
        db.close();
        return id;
    }

    // A page of the current site; its id.
    static int addPage(String name) {
        return insert("INSERT INTO Pages(IDSite,Nom) VALUES(?,?)", iDomV3tViewController.gIDSite, name);
    }

    // An X10 command of the current site; its id.
    static int addX10Command(String name, int house, int unit, int dim, int command) {
        return insert("INSERT INTO CommandesX10(IDSite,Nom,CodeMaison,CodeUnite,Variation,Commande) VALUES(?,?,?,?,?,?)",
                iDomV3tViewController.gIDSite, name, house, unit, dim, command);
    }

    // A camera of the current site with no address; its id.
    static int addCamera(String name) {
        return insert("INSERT INTO Cameras(IDSite,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse) VALUES(?,?,'','','/image.jpg','','')",
                iDomV3tViewController.gIDSite, name);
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
        // 161 is the standard SNMP port.
        iDomV3tViewController.idSession = new TrapSNMPViewController(main).initTrapSNMP(iDomV3tViewController.gAdresseIP, 161);
        iDomV3tViewController.LectureMIB();
        if (!waitFor(() -> iDomV3tViewController.gInitConnexion == 2, 10000))
            throw new AssertionError("the names were not read");
        // This runs what the reading posted to the main thread once gInitConnexion reached 2.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
