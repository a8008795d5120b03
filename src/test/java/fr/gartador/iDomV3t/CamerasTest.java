/*
 * Drives the camera screens under Robolectric, against the app's SQLite database and local socket
 * servers. It covers the editor saving, validating, listing and deleting cameras, a page button
 * and the camera view fetching frames and sending PTZ requests, the fallback to a remote address,
 * and requests to a slow camera that must not block the screen. Each step clicks a labelled
 * button, then builds the activity that the click started with Host.startedScreen, and results go
 * back through receiveResult. Servers registered through device are closed after each test, and
 * cameras reads the Cameras table back to check what was saved.
 */
package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Cameras list/editor and URL list, camera view with PTZ and page thumbnails.
@RunWith(RobolectricTestRunner.class)
public class CamerasTest {

    /**
     * Servers opened by a test through device, closed in the order they were registered once it
     * ends.
     */
    private final List<AutoCloseable> devices = new ArrayList<>();

    @After
    public void stopDevices() throws Exception {
        // Runs after every test, failed ones too, so no port or listening thread outlives its
        // test.
        for (AutoCloseable d : devices)
            d.close();
    }

    @Test
    public void aCameraIsSavedWithAnImagePathFromTheUrlListReopenedFromTheListAndDeleted() throws Exception {
        // Robolectric does not hand a finished screen's result back by itself, so each chosen row
        // below is passed to the editor with receiveResult.
        WebServices.start();
        iDomV3tViewController main = Host.launch();
        main.clicEditCameras(null);
        EditCamerasViewController editor = Host.startedScreen(main, EditCamerasViewController.class);
        fill(editor, "Entrée", "192.168.1.20", "maison.example:8081", "", "admin", "secret");

        Host.clickButton(editor, "URL…");
        ListeURLViewController urls = Host.startedScreen(editor, ListeURLViewController.class);
        ListView rows = urls.findViewById(R.id._tabListeURL);
        // The URL list offers three entries; picking row 1 must put its image path into the
        // editor's field.
        assertEquals(3, rows.getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("D-Link DCS-930L", ((TextView) row.findViewById(R.id._libRow)).getText().toString());
        rows.performItemClick(row, 1, rows.getItemIdAtPosition(1));
        assertTrue(urls.isFinishing());
        shadowOf(editor).receiveResult(urls.getIntent(), shadowOf(urls).getResultCode(), shadowOf(urls).getResultIntent());
        assertEquals("image/jpeg.cgi", Host.text(editor, R.id._sURLimage));

        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
        // A successful save empties the form, which is how the test knows it went through.
        assertEquals("", Host.text(editor, R.id._sNom));
        assertEquals(List.of("Entrée;192.168.1.20;maison.example:8081;image/jpeg.cgi;admin;secret"), cameras());

        Host.clickButton(editor, "Liste");
        ListeCamerasViewController list = Host.startedScreen(editor, ListeCamerasViewController.class);
        rows = list.findViewById(R.id._tabListeCameras);
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Entrée", ((TextView) row.findViewById(R.id._libRow)).getText().toString());
        assertEquals("192.168.1.20", ((TextView) row.findViewById(R.id._libSubtitle)).getText().toString());
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));
        assertTrue(list.isFinishing());
        // The list's result is passed with no intent, yet the editor still fills all six fields
        // from the chosen camera.
        shadowOf(editor).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
        assertEquals("Entrée;192.168.1.20;maison.example:8081;image/jpeg.cgi;admin;secret", form(editor));
        assertEquals(View.VISIBLE, editor.findViewById(R.id._btSupprimer).getVisibility());

        editor.findViewById(R.id._btSupprimer).performClick();
        assertEquals(List.of(), cameras());
        // Six empty fields joined by form give five separators.
        assertEquals(";;;;;", form(editor));
    }

    @Test
    public void aCameraNeedsANameAnAddressAndAnImagePathAndARemoteAddressAloneDoes() throws Exception {
        iDomV3tViewController main = Host.launch();
        main.clicEditCameras(null);
        EditCamerasViewController editor = Host.startedScreen(main, EditCamerasViewController.class);
        // Each case leaves out one required field; in the third the image path is a single space,
        // so a blank value counts as missing.
        String[][] missing = {{"", "192.168.1.20", "", "image.jpg"}, {"Cour", "", "", "image.jpg"}, {"Cour", "192.168.1.20", "", " "}};
        int[] focused = {R.id._sNom, R.id._sAdresseIP, R.id._sURLimage};
        for (int i = 0; i < missing.length; i++) {
            fill(editor, missing[i][0], missing[i][1], missing[i][2], missing[i][3], "", "");
            // Focus is parked on the password first, so the later isFocused check proves the
            // failed save moved it to the missing field.
            editor.findViewById(R.id._sMotDePasse).requestFocus();
            Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
            assertTrue(editor.findViewById(focused[i]).isFocused());
        }
        assertEquals(List.of(), cameras());

        // No local address, only a remote one: this is accepted, and the list row then shows the
        // remote address as its subtitle.
        fill(editor, "Cour", "", "cour.example:8082", "image.jpg", "", "");
        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
        Host.clickButton(editor, "Liste");
        ListeCamerasViewController list = Host.startedScreen(editor, ListeCamerasViewController.class);
        ListView rows = list.findViewById(R.id._tabListeCameras);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("cour.example:8082", ((TextView) row.findViewById(R.id._libSubtitle)).getText().toString());

        // a new camera under a name already taken, saved by Tester, then again
        fill(editor, "Cour", "192.168.1.21", "", "image.jpg", "", "");
        Host.clickButton(editor, "Tester");
        ((EditText) editor.findViewById(R.id._sMotDePasse)).setText("secret");
        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
        // Only two rows exist: Tester saved the second Cour with no password, and the next save
        // updated that same row with the password instead of adding a third.
        assertEquals(List.of("Cour;;cour.example:8082;image.jpg;;", "Cour;192.168.1.21;;image.jpg;;secret"), cameras());
    }

    @Test
    public void aCameraButtonShowsFramesInTurnAndOpensTheViewWhosePtzControlsMoveIt() throws Exception {
        // Both servers are registered with device so they close when the test ends.
        Central central = device(new Central());
        Camera camera = device(new Camera("axis-cgi/jpg/image.cgi", "admin", "secret"));
        iDomV3tViewController main = Host.launch();
        Host.insert("INSERT INTO Cameras(IDSite,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse) VALUES(?,?,?,?,?,?,?)",
                0, "Jardin", camera.address(), "", "/axis-cgi/jpg/image.cgi", "admin", "secret");
        String idPage = String.valueOf(Host.insert("INSERT INTO Pages(IDSite,Nom) VALUES(?,?)", 0, "Extérieur"));
        Host.insert("INSERT INTO Boutons(IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurTexte,CouleurFond,Libelle)"
                + " SELECT 0,?,13,15,0,IDCamera,2,2,0,0,'' FROM Cameras WHERE Nom=?", idPage, "Jardin");
        IDomV3tActivity.dbManager.EcritParametre(null, 31, idPage); // the home page
        Host.connectLicensed(main, central);

        Host.clickButton(main, "Pages");
        View page = main.findViewById(R.id._viewPage);
        assertEquals("Jardin", ((TextView) page.findViewWithTag("313")).getText().toString());
        ImageView button = page.findViewWithTag("13");
        // Two frames in a row, each later than the last, show the button keeps refreshing rather
        // than showing one image.
        int first = nextFrame(button, 0);
        int second = nextFrame(button, first);

        button.performClick();
        CameraViewController view = Host.startedScreen(main, CameraViewController.class);
        assertEquals("Jardin", Host.text(view, R.id._barTitre));
        ImageView image = view.findViewById(R.id._imgCamera);
        // The view's frames must come after the button's, so the count carries on across both
        // screens.
        nextFrame(image, nextFrame(image, second));

        Host.clickButton(view, "PTZ");
        SeekBar pan = view.findViewById(R.id._potPTZPan);
        SeekBar tilt = view.findViewById(R.id._potPTZTilt);
        SeekBar zoom = view.findViewById(R.id._potPTZZoom);
        // Opening PTZ first asks the camera for its position, and the bars are set from the
        // answer.
        assertTrue(Host.waitFor(() -> tilt.getProgress() == 179 && zoom.getProgress() == 1, 5000)); // tilt 0, zoom 1
        Host.clickButton(view, ">");
        assertTrue(Host.waitFor(() -> pan.getProgress() == 190, 5000)); // pan 10
        // A touch at the right end sends an absolute pan, unlike the ">" button, which sends a
        // relative move.
        drag(pan, pan.getWidth(), pan.getHeight() / 2);      // right end
        assertTrue(Host.waitFor(() -> camera.ptz().size() == 3, 5000));
        drag(tilt, tilt.getWidth() / 2, 0);                  // top, by "Haut"
        assertTrue(Host.waitFor(() -> camera.ptz().size() == 4, 5000));
        drag(zoom, zoom.getWidth() / 2, 0);                  // top, by "-": never below 1
        assertTrue(Host.waitFor(() -> camera.ptz().size() == 5, 5000));
        // Requests in the order sent: the position query, the relative move with its query, then
        // one absolute value per bar.
        assertEquals(List.of("camera=1&query=position", "camera=1&move=right&query=position",
                "camera=1&pan=180", "camera=1&tilt=179", "camera=1&zoom=1"), camera.ptz());
    }

    @Test
    public void aDeadLocalAddressFallsBackToTheRemoteOneAndWithNoneTheCameraIsNotAccessible() throws Exception {
        Camera camera = device(new Camera("image.jpg", null, null));
        // Opened only to get a free port and closed at once, so nothing listens at deadAddress.
        Camera dead = new Camera("image.jpg", null, null);
        String deadAddress = dead.address();
        dead.close();
        iDomV3tViewController main = Host.launch();
        Host.licence();
        main.clicEditCameras(null);
        EditCamerasViewController editor = Host.startedScreen(main, EditCamerasViewController.class);

        fill(editor, "Garage", deadAddress, camera.address(), "image.jpg", "", "");
        Host.clickButton(editor, "Tester");
        CameraViewController view = Host.startedScreen(editor, CameraViewController.class);
        // A frame shows up even though the local address is dead, so the image came through the
        // remote one.
        nextFrame(view.findViewById(R.id._imgCamera), 0);
        Host.clickButton(view, "Retour");

        Host.clickButton(editor, editor.getString(R.string.strNouveau));
        fill(editor, "Cave", deadAddress, "", "image.jpg", "", "");
        Host.clickButton(editor, "Tester");
        view = Host.startedScreen(editor, CameraViewController.class);
        String message = view.getString(R.string.strCameraNonAccessible);
        // The alert appears once the request has failed, so the test polls for its message rather
        // than checking once.
        assertTrue(Host.waitFor(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cave", shadowOf(dialog).getTitle().toString());
        // Confirming the alert closes the camera view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraViewController shown = view;
        assertTrue(Host.waitFor(shown::isFinishing, 2000));
    }

    // A camera slow to answer holds up neither the screen while its image is awaited nor a PTZ
    // tap: the requests go off the main thread.
    @Test
    public void aSlowCameraDoesNotHoldUpTheScreen() throws Exception {
        // Port 0 takes any free port; only loopback is bound, with a backlog of 50.
        ServerSocket slow = device(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        List<Long> asked = new CopyOnWriteArrayList<>();
        Thread answering = new Thread(() -> {
            try {
                while (true) {
                    Socket s = slow.accept();
                    // The arrival time of each connection is recorded before any handling, so the
                    // test can check when each request reached the server.
                    asked.add(System.currentTimeMillis());
                    new Thread(() -> {
                        try (s) {
                            // Each connection gets its own thread, so the accept loop stays free
                            // for the next request while this one hangs for 3 s.
                            Thread.sleep(3000); // no answer, then the connection drops
                        } catch (Exception e) {
                            // closed
                        }
                    }).start();
                }
            } catch (IOException e) {
                // the test ended
            }
        });
        // Daemon, so the blocked accept cannot keep the JVM alive after the test.
        answering.setDaemon(true);
        answering.start();
        iDomV3tViewController main = Host.launch();
        Host.licence();
        main.clicEditCameras(null);
        EditCamerasViewController editor = Host.startedScreen(main, EditCamerasViewController.class);
        fill(editor, "Lente", "127.0.0.1:" + slow.getLocalPort(), "", "image.jpg", "", "");
        Host.clickButton(editor, "Tester");
        CameraViewController view = Host.startedScreen(editor, CameraViewController.class);

        assertTrue(Host.waitFor(() -> !asked.isEmpty(), 5000));
        // Had the image request run on the main thread, waitFor's looper pass would have blocked
        // for 3 s and this arrival would be older than 1 s.
        assertTrue(System.currentTimeMillis() - asked.get(0) < 1000);
        long tap = System.currentTimeMillis();
        Host.clickButton(view, "PTZ");
        // The PTZ tap must return within a second even though the camera never answers.
        assertTrue(System.currentTimeMillis() - tap < 1000);
        // A second connection proves the tap's request reached the server from another thread.
        assertTrue(Host.waitFor(() -> asked.size() >= 2, 5000));
    }

    /**
     * Returns its argument so that a server can be opened and registered in one expression.
     */
    private <T extends AutoCloseable> T device(T d) {
        devices.add(d);
        return d;
    }

    // Waits until image shows a frame of the camera stand-in later than after; returns its number.
    private static int nextFrame(ImageView image, int after) throws InterruptedException {
        // One-element array, because the lambda cannot assign a local variable; it holds the last
        // frame read.
        int[] shown = {-1};
        // Waits up to 10 s; the message names the frame it waited past.
        assertTrue("no frame after " + after, Host.waitFor(() -> (shown[0] = frame(image)) > after, 10000));
        return shown[0];
    }

    // The stand-in's frame n is filled with 0xNN8040 (NN = n mod 256); -1 for another picture.
    private static int frame(ImageView image) {
        Drawable d = image.getDrawable();
        if (!(d instanceof BitmapDrawable))
            return -1;
        // Pixel (1, 1) is read, inside the bitmap's edge.
        int pixel = ((BitmapDrawable) d).getBitmap().getPixel(1, 1);
        // The low 16 bits must be 0x8040, and the byte above them gives the frame; for frame 5 the
        // pixel is 0xFF058040, so (pixel >> 16) & 0xFF yields 5.
        return (pixel & 0xFFFF) == 0x8040 ? pixel >> 16 & 0xFF : -1;
    }

    // A finger put down and lifted at (x, y) of bar.
    private static void drag(SeekBar bar, float x, float y) {
        // Both events use the same down time; the up comes 100 ms later at the same point, so the
        // bar sees a tap there rather than a slide.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void fill(Activity editor, String... values) {
        // Field order matches the column order of cameras and form, so the same six values can be
        // compared directly; fewer than six values would throw.
        int[] fields = {R.id._sNom, R.id._sAdresseIP, R.id._sAdresseIPdistante, R.id._sURLimage, R.id._sUtilisateur, R.id._sMotDePasse};
        for (int i = 0; i < fields.length; i++)
            ((EditText) editor.findViewById(fields[i])).setText(values[i]);
    }

    private static String form(Activity editor) {
        // Joined in the same order as fill, so a form can be compared with a row from cameras.
        return String.join(";", Host.text(editor, R.id._sNom), Host.text(editor, R.id._sAdresseIP), Host.text(editor, R.id._sAdresseIPdistante),
                Host.text(editor, R.id._sURLimage), Host.text(editor, R.id._sUtilisateur), Host.text(editor, R.id._sMotDePasse));
    }

    // The current site's cameras, as "Nom;AdresseIP;AdresseIPdistante;URLimage;Utilisateur;MotDePasse".
    private static List<String> cameras() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
        // Only the current site's rows are read, ordered by IDCamera, which follows insertion
        // order.
        try (Cursor c = db.rawQuery("SELECT Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse FROM Cameras WHERE IDSite=? ORDER BY IDCamera",
                new String[] {String.valueOf(iDomV3tViewController.gIDSite)})) {
            while (c.moveToNext())
                rows.add(String.join(";", c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
        }
        // Closed after each read so the app's next use of the database starts fresh.
        db.close();
        return rows;
    }
}
