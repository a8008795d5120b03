/*
 * Tests that a licensed site can be backed up to the test server and restored from it, and that a
 * missing or broken backup changes nothing. They fill every configuration table for the current
 * site, dump the tables to a text snapshot and compare snapshots before and after each transfer.
 * Each transfer goes through confirm(), which opens the parameters screen, presses a bar button,
 * accepts its confirmation, runs the main looper under a watchdog and returns the result dialog.
 * The expected outcome is read from that dialog's message.
 */
package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Backup to the server and restore from it (parameters screen, behind the licence).
@RunWith(RobolectricTestRunner.class)
public class SauvegardeTest {

    /**
     * Every query has an ORDER BY so that two dumps of the same data compare equal whatever order
     * the restore inserts rows in.
     */
    private static final String[] TABLES = {
        "SELECT * FROM Parametres ORDER BY IDSite,IDParametres",
        "SELECT * FROM Pages ORDER BY IDPages",
        "SELECT * FROM Boutons ORDER BY IDPages,NoBouton",
        "SELECT * FROM FonctionsKNX ORDER BY IDFonctionsKNX",
        "SELECT * FROM CommandesX10 ORDER BY IDCommandesX10",
        "SELECT * FROM Cameras ORDER BY IDCamera",
    };

    // The site's configuration as the tables hold it.
    private static String tables() {
        // Each row becomes its column values separated by '|' and closed by a newline, table after
        // table, so any changed, added or missing value changes the string.
        StringBuilder s = new StringBuilder();
        SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
        for (String sql : TABLES)
            try (Cursor c = db.rawQuery(sql, null)) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++)
                        s.append(c.getString(i)).append('|');
                    s.append('\n');
                }
            }
        return s.toString();
    }

    private static void sql(String sql, Object... args) {
        // Arguments are bound as statement parameters, in order.
        IDomV3tActivity.dbManager.getWritableDatabase().execSQL(sql, args);
    }

    // A site with a page, a button, a KNX function, an X10 command and a camera.
    private static void site() {
        // Every row is attached to the current site and uses id 1; the button sits on page 1.
        int s = iDomV3tViewController.gIDSite;
        sql("INSERT INTO Pages(IDSite,IDPages,Nom) VALUES(?,?,?)", s, 1, "Salon");
        sql("INSERT INTO Boutons(IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurFond,Libelle)"
                + " VALUES(?,?,?,?,?,?,?,?,?,?)", s, 1, 5, 2, 0, 3, 1, 1, 4, "Lampe entree");
        sql("INSERT INTO FonctionsKNX(IDSite,IDFonctionsKNX,Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,"
                + "AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,AdresseGroupe9,AdresseGroupe10,Indice1,Indice2,"
                + "Indice3,Indice4,Indice5,Indice6,Indice7,Indice8,Indice9,Indice10) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                s, 1, "Spots", 1, "1/0/4", "1/0/5", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        sql("INSERT INTO CommandesX10(IDSite,IDCommandesX10,Nom,CodeMaison,CodeUnite,Variation,Commande) VALUES(?,?,?,?,?,?,?)",
                s, 1, "Portail", 2, 7, 0, 1);
        sql("INSERT INTO Cameras(IDSite,IDCamera,Nom,AdresseIP,AdresseIPdistante,URLimage,Utilisateur,MotDePasse)"
                + " VALUES(?,?,?,?,?,?,?,?)", s, 1, "Jardin", "192.168.1.20", "", "image.jpg", "admin", "secret");
    }

    // Opens the parameters screen and answers the confirmation of the given bar button (Continuer).
    private static AlertDialog confirm(iDomV3tViewController main, int button) {
        main.onClicParametres(null);
        Button b = main.findViewById(button);
        // The button must be visible, which on this screen needs the licence.
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
        // Accepting the confirmation starts the transfer; the main looper is run below so it can
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The UI thread wait()s for the transfer: should it never be woken, the watchdog ends that
        // wait and the test fails instead of hanging.
        Thread ui = Thread.currentThread();
        AtomicBoolean hung = new AtomicBoolean();
        Thread watchdog = new Thread(() -> {
            try {
                // Sixty seconds (60000 ms) is the longest the transfer may keep the UI thread
                // waiting.
                Thread.sleep(60000);
                hung.set(true);
                ui.interrupt();
            } catch (InterruptedException e) {
                // the transfer ended
            }
        });
        watchdog.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Stops the watchdog once the looper is idle, so it cannot interrupt a later test.
        watchdog.interrupt();
        assertFalse("the UI thread was never woken", hung.get());
        // After the transfer, the newest dialog is the one reporting its outcome.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    // Connected: the session's reading must not hold up the transfer the UI thread waits for.
    @Test
    public void restoreBringsBackTheConfigurationSaved() throws Exception {
        WebServices web = WebServices.start();
        Central central = new Central();
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        site();
        String saved = tables();

        // A successful backup must also leave a file for this site's folder on the server.
        assertEquals(main.getString(R.string.strSauvegardeSucces), message(confirm(main, R.id._btSauvegarde)));
        assertNotNull(web.backup(iDomV3tViewController.gDossier));

        // Every table and the site name (parameter 0) are changed so that the restore has
        // something to undo in each.
        sql("UPDATE Pages SET Nom=?", "Cuisine");
        sql("UPDATE Boutons SET Libelle=?, NoSortie=?", "Autre", 9);
        sql("UPDATE FonctionsKNX SET AdresseGroupe2=?", "2/2/2");
        sql("DELETE FROM CommandesX10");
        sql("UPDATE Cameras SET MotDePasse=?", "change");
        IDomV3tActivity.dbManager.EcritParametre(null, 0, "Autre site");
        assertNotEquals(saved, tables());

        assertEquals(main.getString(R.string.strVotreConfigurationRestaurationSucces),
                message(confirm(main, R.id._btRestaure)));
        // The restore brings back every table, parameters included, exactly as saved.
        assertEquals(saved, tables());
        central.close();
    }

    @Test
    public void withoutABackupOnTheServerNothingIsReplaced() throws Exception {
        WebServices web = WebServices.start();
        iDomV3tViewController main = Host.launch();
        Host.licence();
        // Points the site at a folder the server holds no backup for, as the null check confirms.
        iDomV3tViewController.gDossier = "9876543210";
        assertNull(web.backup(iDomV3tViewController.gDossier));
        site();
        String before = tables();

        assertEquals(main.getString(R.string.strPasDeSauvegardeDisponible), message(confirm(main, R.id._btRestaure)));
        // The local tables are left as they were when no backup is found.
        assertEquals(before, tables());
    }

    // A backup whose restore fails part way (a page twice) leaves the configuration as it was.
    @Test
    public void aRestoreThatFailsLeavesTheConfigurationAsItWas() throws Exception {
        WebServices web = WebServices.start();
        iDomV3tViewController main = Host.launch();
        Host.licence();
        site();
        String before = tables();
        // The backup holds the same page id twice, so its restore cannot complete.
        web.backup(iDomV3tViewController.gDossier, "VERSION;1\nPAGE;0;1;Salon\nPAGE;0;1;Cuisine\n".getBytes());

        // A failed restore reports the same message as a missing backup and keeps the previous
        // tables.
        assertEquals(main.getString(R.string.strPasDeSauvegardeDisponible), message(confirm(main, R.id._btRestaure)));
        assertEquals(before, tables());
    }
}
