/*
 * Robolectric tests drive the main screen's parameters flow and check its effects on the database
 * parameters and the shared static fields of the controller classes. They cover the optional
 * access code, site fields saved when they lose focus, creating, choosing and deleting sites, the
 * post-it message and the help notice. Each test starts from Host.launch(); the site tests first
 * go through Host.licence(). Other screens are reached through the activity each action starts and
 * are answered by handing their result back with receiveResult.
 */
package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Parameters screen and access code, edit a site, pick/switch site, delete a site, post-it,
// help.
@RunWith(RobolectricTestRunner.class)
public class ParametresTest {

    /**
     * Tables whose rows carry an IDSite column; the deletion test seeds and checks each of them
     * with one row per site.
     */
    private static final String[] TABLES = {"Pages", "Boutons", "FonctionsKNX", "CommandesX10", "Cameras"};

    /**
     * The site-name field is the marker: it counts only when it exists and is actually shown.
     */
    private static boolean parametersShown(iDomV3tViewController main) {
        View name = main.findViewById(R.id.sNomSite);
        return name != null && name.isShown();
    }

    private static void tapSite(iDomV3tViewController main, int position) {
        ListView sites = main.findViewById(R.id._tabSites);
        // A null view is passed, and the same number serves as position and row id.
        sites.performItemClick(null, position, position);
    }

    /**
     * Focus is moved away after the text is set because the field is saved when it loses focus, as
     * siteFieldsAreSavedWhenTheyLoseFocusAndShownAgain checks.
     */
    private static void type(EditText field, String text, View next) {
        field.requestFocus();
        field.setText(text);
        next.requestFocus();
    }

    // Behind the licence (several sites need the Plus edition): a second site made from the list.
    private static iDomV3tViewController twoSites() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.licence();
        main.onClicParametres(null);
        // Row 1 of the site list is one past the only site, so tapping it creates a second site,
        // which the count of 2 confirms.
        tapSite(main, 1);
        assertEquals(2, IDomV3tActivity.nbSites);
        return main;
    }

    @Test
    public void parametersOpenStraightWithoutAccessCode() throws Exception {
        iDomV3tViewController main = Host.launch();
        main.onClicParametres(null);
        assertTrue(parametersShown(main));
        // With no code stored under parameter 98, no other screen (such as SecuriteViewController)
        // is started before the parameters.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void accessCodeRefusesAWrongCodeAndOpensOnTheRightOne() throws Exception {
        iDomV3tViewController main = Host.launch();
        // Storing a code under parameter 98 makes the parameters screen wait behind the code
        // screen.
        IDomV3tActivity.dbManager.EcritParametre(null, 98, "4321");
        main.onClicParametres(null);
        assertFalse(parametersShown(main));
        SecuriteViewController code = Host.startedScreen(main, SecuriteViewController.class);
        EditText field = code.findViewById(R.id._sCodeSecurite);
        field.setText("1234");
        code.clicOk(null);
        // A wrong code leaves the code screen open and the parameters hidden; only the matching
        // "4321" finishes it.
        assertFalse(code.isFinishing());
        assertFalse(parametersShown(main));
        field.setText("4321");
        code.clicOk(null);
        assertTrue(code.isFinishing());
        assertTrue(parametersShown(main));
    }

    @Test
    public void siteFieldsAreSavedWhenTheyLoseFocusAndShownAgain() throws Exception {
        iDomV3tViewController main = Host.launch();
        main.onClicParametres(null);
        EditText name = main.findViewById(R.id.sNomSite);
        EditText local = main.findViewById(R.id._sAdresseIPlocale);
        EditText remote = main.findViewById(R.id._sAdresseIPDistant);
        EditText read = main.findViewById(R.id._sCommunauteR);
        EditText write = main.findViewById(R.id._sCommunauteW);
        EditText port = main.findViewById(R.id._sPortAuthentification);
        EditText code = main.findViewById(R.id._sCodeSecurite);
        // Each call hands focus to the next field, so each field loses focus and is saved in turn;
        // the name is typed last and gives focus back to the local address.
        type(local, "192.0.2.10", remote);
        type(remote, "maison.example:1161", read);
        type(read, "lecture", write);
        type(write, "ecriture", port);
        type(port, "8080", code);
        type(code, "2468", name);
        CheckBox authentication = main.findViewById(R.id._intAuthentification);
        authentication.performClick();
        type(name, "Chalet", local);

        String[] expected = {"Chalet", "192.0.2.10", "maison.example:1161", "lecture", "ecriture", "1", "8080", "2468"};
        // Parameter numbers match the expected values by index, e.g. i = 5 reads parameter 26,
        // which holds "1" after the authentication box was ticked.
        int[] params = {0, 21, 22, 23, 24, 26, 27, 98};
        for (int i = 0; i < params.length; i++)
            assertEquals(expected[i], IDomV3tActivity.dbManager.LitParametre(params[i]));

        iDomV3tViewController.testVersion();
        // Reopening the parameters must fill the fields from what was stored, not keep typed text.
        main.onClicParametres(null);
        assertEquals("Chalet", name.getText().toString());
        assertEquals("lecture", read.getText().toString());
        assertEquals("ecriture", write.getText().toString());
        assertEquals("8080", port.getText().toString());
        assertTrue(authentication.isChecked());
    }

    @Test
    public void withTwoSitesTheStartAsksForOneAndTheListSwitches() throws Exception {
        twoSites();
        // A second launch with two sites starts the site picker instead of opening a site
        // directly.
        iDomV3tViewController main = Host.launch();
        ListeSitesViewController sites = Host.startedScreen(main, ListeSitesViewController.class);
        ListView rows = sites.findViewById(R.id._tabListeSites);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        assertTrue(sites.isFinishing());
        // The picker's result code carries the tapped row, here 1, which selects site index 1 and
        // its name "Site #2".
        shadowOf(main).receiveResult(sites.getIntent(), 1, null);
        assertEquals(1, iDomV3tViewController.gIDSite);
        assertEquals("Site #2", iDomV3tViewController._libNomSite.getText().toString());

        main.onClicParametres(null);
        // Tapping row 0 in the parameters list switches back to the first site, whose name is the
        // default string.
        tapSite(main, 0);
        assertEquals(0, iDomV3tViewController.gIDSite);
        assertEquals(main.getString(R.string.strParDefaut), ((EditText) main.findViewById(R.id.sNomSite)).getText().toString());
    }

    @Test
    public void deletingASiteRemovesItsRowsAndMovesTheNextOneDown() throws Exception {
        iDomV3tViewController main = twoSites();
        SQLiteDatabase db = IDomV3tActivity.dbManager.getWritableDatabase();
        // One row per site (0 and 1) in each table, so the deletion must drop some rows and
        // renumber others.
        for (String table : TABLES)
            for (int site = 0; site < 2; site++)
                db.execSQL("INSERT INTO " + table + " (IDSite) VALUES (?)", new Object[] {site});
        db.close();
        tapSite(main, 0);
        // Selecting a site in the list is what makes its delete button visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id._btDelSite).getVisibility());
        main.clicDelSite(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the confirmation complete before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, IDomV3tActivity.nbSites);
        db = IDomV3tActivity.dbManager.getReadableDatabase();
        // Each table keeps one row and it has IDSite 0: site 0's rows are gone and site 1's rows
        // moved down to 0.
        for (String table : TABLES) {
            Cursor rows = db.rawQuery("SELECT IDSite FROM " + table, null);
            assertEquals(table, 1, rows.getCount());
            rows.moveToFirst();
            assertEquals(table, 0, rows.getInt(0));
            rows.close();
        }
        db.close();
        // Parameter 0 now reads the former second site's name, since that site took index 0.
        assertEquals("Site #2", IDomV3tActivity.dbManager.LitParametre(0));
    }

    @Test
    public void postItKeepsAMessageAndAnEmptyOneClearsIt() throws Exception {
        iDomV3tViewController main = Host.launch();
        // The second message is only whitespace, which must count as empty and clear the message
        // saved by the first pass.
        for (String message : new String[] {"Rentrer le linge", " \n "}) {
            main.onClicPostIt(null);
            PostItViewController postIt = Host.startedScreen(main, PostItViewController.class);
            ((EditText) postIt.findViewById(R.id._sMessage)).setText(message);
            postIt.onClicFermer(null);
            assertTrue(postIt.isFinishing());
            // Handing the result back lets the main screen refresh its post-it button.
            shadowOf(main).receiveResult(postIt.getIntent(), 0, null);
        }
        assertEquals("", IDomV3tActivity.dbManager.LitParametre(99));
        // With no message, the post-it button has no label.
        assertEquals("", iDomV3tViewController._btPostit.getText().toString());

        IDomV3tActivity.dbManager.EcritParametre(null, 99, "Rentrer le linge");
        main.onClicPostIt(null);
        // Returning from the post-it screen without editing still relabels the button from the
        // stored parameter 99.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 0, null);
        assertEquals(main.getString(R.string.strMessage), iDomV3tViewController._btPostit.getText().toString());
    }

    @Test
    public void onTheParametersScreenTheBarButtonOpensTheNotice() throws Exception {
        iDomV3tViewController main = Host.launch();
        main.onClicParametres(null);
        // On the parameters screen the post-it button is relabelled as help.
        assertEquals(main.getString(R.string.strAide), iDomV3tViewController._btPostit.getText().toString());
        iDomV3tViewController._btPostit.performClick();
        WebViewController help = Host.startedScreen(main, WebViewController.class);
        // The help screen loads the notice whose address ends with the strUrlPDF string.
        assertTrue(shadowOf(WebViewController._web).getLastLoadedUrl().endsWith(help.getString(R.string.strUrlPDF)));
    }
}
