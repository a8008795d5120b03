package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// X10 commands list and editor.
@RunWith(RobolectricTestRunner.class)
public class X10Test {

    /**
     * A new central per test, so writes() holds only that test's sets.
     */
    private Central central;

    @Before
    public void startCentral() throws Exception {
        central = new Central();
    }

    @After
    public void stopCentral() {
        central.close();
    }

    @Test
    public void commandsAreSavedListedEditedTestedAndDeleted() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        // A command of site 1; the list count of 1 and commands() both show it is kept apart from
        // the current site's commands.
        Host.insert("INSERT INTO CommandesX10(IDSite,Nom,CodeMaison,CodeUnite,Variation,Commande) VALUES(?,?,?,?,?,?)",
                1, "Autre site", 0, 0, 0, 1);

        main.clicEditX10(null);
        EditCommandesX10ViewController editor = Host.startedScreen(main, EditCommandesX10ViewController.class);
        fill(editor, "Lampe salon", 2, 4, 7, 4); // C-5, 7/15, OFF + Variation
        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
        // Saving empties the name field, ready for the next command.
        assertEquals("", Host.text(editor, R.id._sNom));
        assertEquals(List.of("0;Lampe salon;2;4;7;4"), commands());

        main.clicListeX10(null);
        ListeCommandesX10ViewController list = Host.startedScreen(main, ListeCommandesX10ViewController.class);
        ListView rows = list.findViewById(R.id._tabListeX10);
        assertEquals(1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Lampe salon", ((TextView) row.findViewById(R.id._libRow)).getText().toString());
        // Dim 7 of 15 is shown as 46%, the unit index 4 as "C-5".
        assertEquals("OFF sur [C-5] + Variation de 46%", ((TextView) row.findViewById(R.id._libSubtitle)).getText().toString());
        // Choosing a row finishes the list and opens the editor on that command.
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));
        assertTrue(list.isFinishing());

        editor = Host.startedScreen(list, EditCommandesX10ViewController.class);
        assertEquals("Lampe salon", Host.text(editor, R.id._sNom));
        assertEquals(2, ((SeekBar) editor.findViewById(R.id._CodeMaison)).getProgress());
        assertEquals(4, ((SeekBar) editor.findViewById(R.id._CodeUnite)).getProgress());
        assertEquals(7, ((SeekBar) editor.findViewById(R.id._Variation)).getProgress());
        assertEquals(4, ((Spinner) editor.findViewById(R.id._tabCommandes)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, editor.findViewById(R.id._btSupprimer).getVisibility());

        ((EditText) editor.findViewById(R.id._sNom)).setText("Lampe cuisine");
        ((Spinner) editor.findViewById(R.id._tabCommandes)).setSelection(1); // ON
        // Tester saves before sending: the edited command replaces its row instead of adding one.
        Host.clickButton(editor, "Tester");
        assertEquals(List.of("0;Lampe cuisine;2;4;7;1"), commands());
        // ON is action 2, dim 7; house C and unit 5 are 2 and 1 in X10's coding.
        assertTrue(Host.waitFor(() -> central.writes().contains("1.27=" + ((2 * 16 + 7) * 256 + 0x21)), 5000));

        // Deleting removes the row and hides the delete button, as no command is loaded any more.
        editor.findViewById(R.id._btSupprimer).performClick();
        assertEquals(List.of(), commands());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id._btSupprimer).getVisibility());
    }

    @Test
    public void eachCommandSendsItsOwnActionCodeAndTesterKeepsOneRow() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        main.clicEditX10(null);
        EditCommandesX10ViewController editor = Host.startedScreen(main, EditCommandesX10ViewController.class);
        // The first Tester saves a new row; each later one overwrites it, so one row is left at
        // the end, holding the last command (6).
        for (int command = 0; command < 7; command++) {
            fill(editor, "Volet", 15, 15, 15, command); // P-16, full dim
            Host.clickButton(editor, "Tester");
        }
        List<String> expected = new ArrayList<>();
        // OFF, ON, All Units OFF, All Lights ON, OFF + Variation, All Units OFF + Variation, BRIGHT;
        // house P and unit 16 are both 12 in X10's coding.
        for (int action : new int[] {4, 2, 12, 10, 6, 8, 14})
            expected.add("1.27=" + ((action * 16 + 15) * 256 + 0xCC));
        // Frames reach the central over a socket, so the test waits until all seven are in before
        // comparing their order.
        assertTrue(Host.waitFor(() -> frames().size() == 7, 5000));
        assertEquals(expected, frames());
        assertEquals(List.of("0;Volet;15;15;15;6"), commands());
    }

    @Test
    public void anEmptyNameIsNeitherSavedNorSent() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        main.clicEditX10(null);
        EditCommandesX10ViewController editor = Host.startedScreen(main, EditCommandesX10ViewController.class);
        // A name of spaces only counts as empty.
        fill(editor, "   ", 1, 1, 0, 1);
        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
        Host.clickButton(editor, "Tester");
        // A plain 300 ms pause, giving a frame that was wrongly sent the time to arrive before
        // asserting there is none.
        Host.waitFor(() -> false, 300);
        assertEquals(List.of(), commands());
        assertEquals(List.of(), frames());
    }

    @Test
    public void theEditorsListLoadsTheChosenCommandAndBackClearsTheForm() throws Exception {
        // Not connected: saving and listing go through the local database only.
        iDomV3tViewController main = Host.launch();
        main.clicEditX10(null);
        EditCommandesX10ViewController editor = Host.startedScreen(main, EditCommandesX10ViewController.class);
        fill(editor, "Portail", 3, 0, 0, 1);
        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
        fill(editor, "Arrosage", 5, 8, 0, 0);
        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));

        Host.clickButton(editor, "Liste");
        ListeCommandesX10ViewController list = Host.startedScreen(editor, ListeCommandesX10ViewController.class);
        ListView rows = list.findViewById(R.id._tabListeX10);
        // The list is sorted by name, so position 1 is Portail, the first command saved.
        View row = rows.getAdapter().getView(1, null, rows); // by name: Arrosage, Portail
        rows.performItemClick(row, 1, rows.getItemIdAtPosition(1));
        assertTrue(list.isFinishing());
        // The list's result is handed back to the editor by hand, as the test runner does not
        // deliver it.
        shadowOf(editor).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
        assertEquals("Portail", Host.text(editor, R.id._sNom));
        assertEquals(3, ((SeekBar) editor.findViewById(R.id._CodeMaison)).getProgress());
        assertEquals(View.VISIBLE, editor.findViewById(R.id._btSupprimer).getVisibility());

        Host.clickButton(editor, "Liste");
        Intent intent = Host.startedIntent(editor, ListeCommandesX10ViewController.class);
        // A cancelled list empties the form and drops the loaded command.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("", Host.text(editor, R.id._sNom));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id._btSupprimer).getVisibility());
        fill(editor, "Portail", 3, 0, 0, 0);
        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
        // With nothing loaded, saving adds a third row instead of overwriting Portail.
        assertEquals(3, commands().size()); // a new command, not the one shown before

        // a new command under a name already taken, saved by Tester, then again
        fill(editor, "Arrosage", 6, 9, 0, 1);
        // Tester adds a row for this new command although the name is already used; the save that
        // follows updates that same row with unit 10.
        Host.clickButton(editor, "Tester");
        ((SeekBar) editor.findViewById(R.id._CodeUnite)).setProgress(10);
        Host.clickButton(editor, editor.getString(R.string.strEnregistrer));
        assertEquals(List.of("0;Portail;3;0;0;1", "0;Arrosage;5;8;0;0", "0;Portail;3;0;0;0", "0;Arrosage;6;10;0;1"), commands());
    }

    /**
     * Fills the editor's fields; house, unit and dim are SeekBar positions and command is the
     * spinner index.
     */
    private static void fill(Activity editor, String name, int house, int unit, int dim, int command) {
        ((EditText) editor.findViewById(R.id._sNom)).setText(name);
        ((SeekBar) editor.findViewById(R.id._CodeMaison)).setProgress(house);
        ((SeekBar) editor.findViewById(R.id._CodeUnite)).setProgress(unit);
        ((SeekBar) editor.findViewById(R.id._Variation)).setProgress(dim);
        ((Spinner) editor.findViewById(R.id._tabCommandes)).setSelection(command);
    }

    // The stored commands, as "IDSite;Nom;CodeMaison;CodeUnite;Variation;Commande".
    private static List<String> commands() {
        // Rows are ordered by their id, which is insertion order, and only those of the current
        // site are read.
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT IDSite,Nom,CodeMaison,CodeUnite,Variation,Commande FROM CommandesX10 WHERE IDSite=? ORDER BY IDCommandesX10",
                new String[] {String.valueOf(iDomV3tViewController.gIDSite)})) {
            while (c.moveToNext())
                rows.add(c.getString(0) + ";" + c.getString(1) + ";" + c.getInt(2) + ";" + c.getInt(3) + ";" + c.getInt(4) + ";" + c.getInt(5));
        }
        // The database is closed after each read.
        db.close();
        return rows;
    }

    // The X10 frames the central received.
    private List<String> frames() {
        // Only 1.27 sets are kept, in the order the central received them.
        List<String> sent = new ArrayList<>();
        for (String w : central.writes())
            if (w.startsWith("1.27="))
                sent.add(w);
        return sent;
    }
}
