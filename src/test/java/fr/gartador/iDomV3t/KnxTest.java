/*
 * Tests the KNX function list and editor, the entry panel for group addresses and indices, and the
 * generic test screen of each function type. The static helpers editor, tester and waitKnx are
 * shared with KnxScreensTest: tester goes from the main screen through the editor, fills in name,
 * type and addresses, presses Tester and returns the test screen. Database state is checked with
 * raw SQL through rows, and writes on the bus by polling the central. Each test gets its own
 * central, but only the tests that call Host.connectLicensed connect the app to it.
 */
package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// KNX functions list/editor, test a KNX function (the helpers serve KnxScreensTest too).
@RunWith(RobolectricTestRunner.class)
public class KnxTest {

    /**
     * Row i of the editor holds group i + 1; helpers index these arrays by zero-based row, so a
     * row past 9 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ADDRESS = {R.id._btAdrGroupe1, R.id._btAdrGroupe2, R.id._btAdrGroupe3, R.id._btAdrGroupe4,
            R.id._btAdrGroupe5, R.id._btAdrGroupe6, R.id._btAdrGroupe7, R.id._btAdrGroupe8, R.id._btAdrGroupe9,
            R.id._btAdrGroupe10};
    /**
     * Index buttons sit beside the address buttons of the same row; type 8 stores a typed value
     * here and type 10 a flag set by one click.
     */
    private static final int[] INDEX = {R.id._btIndices1, R.id._btIndices2, R.id._btIndices3, R.id._btIndices4,
            R.id._btIndices5, R.id._btIndices6, R.id._btIndices7, R.id._btIndices8, R.id._btIndices9,
            R.id._btIndices10};

    private Central central;

    @Before
    public void startCentral() throws Exception {
        central = new Central();
    }

    @After
    public void stopCentral() {
        central.close();
    }

    // The parameters screen's "Nouveau" under KNX functions: the editor on a new function.
    private static EditFonctionsKNXViewController editor(iDomV3tViewController main) throws Exception {
        // Opens the editor on a blank function; Host.startedScreen picks up the activity the click
        // started.
        main.clicEditKNX(null);
        return Host.startedScreen(main, EditFonctionsKNXViewController.class);
    }

    private static void describe(EditFonctionsKNXViewController ed, String name, int type) {
        ((EditText) ed.findViewById(R.id._sNom)).setText(name);
        ((Spinner) ed.findViewById(R.id._tabTypesKNX)).setSelection(type - 1);
        // Idling the main looper lets the spinner's selection callback run, which shows or hides
        // the address rows for the type before the caller touches them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Types a row's group address in the entry panel: "a/b/c", or "a/b" in two levels.
    private static void address(EditFonctionsKNXViewController ed, int row, String group) {
        ed.findViewById(ADDRESS[row]).performClick();
        // A two-level address has two parts, so only the first two fields are set and the third is
        // not touched.
        String[] parts = group.split("/");
        int[] fields = {R.id._sP, R.id._sM, R.id._sS};
        for (int i = 0; i < parts.length; i++)
            ((EditText) ed.findViewById(fields[i])).setText(parts[i]);
        // OK closes the panel and writes the address on the row's button, shown as "1 / 2 / 3".
        Host.clickButton(ed, "OK");
    }

    private static void index(EditFonctionsKNXViewController ed, int row, int value) {
        ed.findViewById(INDEX[row]).performClick();
        ((EditText) ed.findViewById(R.id._sM)).setText(String.valueOf(value));
        Host.clickButton(ed, "OK");
    }

    // A new function of the type with these group addresses (null = none), then Tester.
    static TestKNXViewController tester(iDomV3tViewController main, int type, String... groups) throws Exception {
        EditFonctionsKNXViewController ed = editor(main);
        describe(ed, "Essai", type);
        // A null entry skips its row but still counts, so later groups stay on their own rows:
        // (null, null, "1/2/3") fills row 3 only.
        for (int i = 0; i < groups.length; i++)
            if (groups[i] != null)
                address(ed, i, groups[i]);
        // Tester saves the function before starting the test screen, as
        // testerTwiceOnANewFunctionSavesItOnce shows.
        Host.clickButton(ed, "Tester");
        return Host.startedScreen(ed, TestKNXViewController.class);
    }

    private static List<String> rows(String sql, String... args) {
        SQLiteDatabase db = IDomV3tActivity.dbManager.getReadableDatabase();
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++)
                    row.append(i > 0 ? ";" : "").append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    static void waitKnx(Central central, String group, int value) throws InterruptedException {
        // The message names the group and value expected; the wait allows 20 s for the screen's
        // write to reach the central.
        assertTrue(group + "=" + value, Host.waitFor(() -> central.knx(group) == value, 20000));
    }

    @Test
    public void listShowsTheSiteFunctionsAndARowOpensItForDeletion() throws Exception {
        iDomV3tViewController main = Host.launch();
        // Every address and index column is given, with unused addresses as 0/0/0, the form the
        // editor saves.
        String sql = "INSERT INTO FonctionsKNX(IDSite,Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,"
                + "AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,AdresseGroupe9,AdresseGroupe10,Indice1,Indice2,"
                + "Indice3,Indice4,Indice5,Indice6,Indice7,Indice8,Indice9,Indice10) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,0,0,0,0,0,0,0,0,0,0)";
        String none = "0/0/0";
        Host.insert(sql, 0, "Salon", 1, "1/2/3", "1/2/4", none, none, none, none, none, none, none, none);
        Host.insert(sql, 0, "Bureau", 9, "2/0/1", "2/0/2", none, none, none, none, none, none, none, none);
        // Site 1, so the list of site 0 must leave it out: two rows, not three.
        Host.insert(sql, 1, "Garage", 2, "3/0/1", "3/0/2", none, none, none, none, none, none, none, none);

        main.clicListeKNX(null);
        ListeFonctionsKNXViewController list = Host.startedScreen(main, ListeFonctionsKNXViewController.class);
        ListView table = list.findViewById(R.id._tabListeKNX);
        assertEquals(2, table.getAdapter().getCount());
        // Row 0 is Bureau although it was inserted after Salon, so the list is ordered by name;
        // its type 9 gives the air-conditioner subtitle.
        View row = table.getAdapter().getView(0, null, table);
        assertEquals("Bureau", ((TextView) row.findViewById(R.id._libRow)).getText().toString());
        assertEquals(list.getString(R.string.strClimatiseur), ((TextView) row.findViewById(R.id._libSubtitle)).getText().toString());

        // Opening a row hands the function to the editor and finishes the list.
        table.performItemClick(table.getAdapter().getView(1, null, table), 1, 1);
        EditFonctionsKNXViewController ed = Host.startedScreen(list, EditFonctionsKNXViewController.class);
        assertTrue(list.isFinishing());
        assertEquals("Salon", Host.text(ed, R.id._sNom));
        // The stored "1/2/3" comes back on the button spaced as "1 / 2 / 3".
        assertEquals("1 / 2 / 3", Host.text(ed, ADDRESS[0]));
        assertEquals("1 / 2 / 4", Host.text(ed, ADDRESS[1]));

        // Deleting removes Salon from the table and clears the form; Garage, on the other site, is
        // left as it was.
        ed.findViewById(R.id._btSupprimer).performClick();
        assertEquals(List.of("Bureau", "Garage"), rows("SELECT Nom FROM FonctionsKNX ORDER BY Nom"));
        assertEquals("", Host.text(ed, R.id._sNom));
    }

    @Test
    public void editorSavesAFunctionOfEachTypeWithItsAddressesAndIndices() throws Exception {
        // Number of address rows each type shows, from type 1 to 10; rows beyond are INVISIBLE and
        // saved as 0/0/0.
        int[] shownRows = {2, 2, 5, 3, 7, 6, 6, 10, 10, 10};
        EditFonctionsKNXViewController ed = editor(Host.launch());
        for (int type = 1; type <= 10; type++) {
            describe(ed, "F" + type, type);
            for (int i = 0; i < 10; i++) {
                assertEquals(i < shownRows[type - 1] ? View.VISIBLE : View.INVISIBLE, ed.findViewById(ADDRESS[i]).getVisibility());
                if (i < shownRows[type - 1])
                    address(ed, i, type + "/1/" + (i + 1));
            }
            if (type == 8)
                index(ed, 2, 42); // an ambiance value
            if (type == 10)
                ed.findViewById(INDEX[2]).performClick(); // a scene row turned ON
            // Saving clears the name, so the same editor is reused for the next type.
            Host.clickButton(ed, "Enregistrer");
            assertEquals("", Host.text(ed, R.id._sNom));
        }

        // Indice3 is kept to check the two index cases; ordered by ID, rows come back in the order
        // saved.
        List<String> saved = rows("SELECT Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5,"
                + "AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,AdresseGroupe9,AdresseGroupe10,Indice3 FROM FonctionsKNX"
                + " WHERE IDSite=? ORDER BY IDFonctionsKNX", "0");
        assertEquals(10, saved.size());
        for (int type = 1; type <= 10; type++) {
            StringBuilder row = new StringBuilder("F" + type + ";" + type);
            for (int i = 0; i < 10; i++)
                row.append(";").append(i < shownRows[type - 1] ? type + "/1/" + (i + 1) : "0/0/0");
            // Expected Indice3: the typed 42 for the ambiance, 1 for the scene row clicked once, 0
            // otherwise.
            row.append(";").append(type == 8 ? 42 : type == 10 ? 1 : 0);
            assertEquals(row.toString(), saved.get(type - 1));
        }
    }

    @Test
    public void entryPanelRefusesOutOfRangePartsAndTwoLevelAddressesComeBack() throws Exception {
        EditFonctionsKNXViewController ed = editor(Host.launch());
        describe(ed, "Entrée", 1);
        ed.findViewById(ADDRESS[0]).performClick();
        EditText p = ed.findViewById(R.id._sP), m = ed.findViewById(R.id._sM), s = ed.findViewById(R.id._sS);
        // Each part past its limit is refused and the field resets to "0": the first part stops at
        // 15, the middle at 7 and the last at 255, the bounds of a 5/3/8-bit three-level address.
        p.setText("16");
        m.setText("8");
        s.setText("256");
        assertEquals("0", p.getText().toString());
        assertEquals("0", m.getText().toString());
        assertEquals("0", s.getText().toString());
        Host.clickButton(ed, "OK");
        // All parts at zero show as an empty address.
        assertEquals("- - -", Host.text(ed, ADDRESS[0]));
        describe(ed, "Entrée", 8); // an ambiance's group address keeps its middle part to 3 bits too
        ed.findViewById(ADDRESS[0]).performClick();
        m.setText("8");
        assertEquals("0", m.getText().toString());
        Host.clickButton(ed, "OK");

        // A site whose addresses have two levels: the second part goes up to 2047.
        iDomV3tViewController.gNbAdrKNX = 2;
        // gNbAdrKNX is a static global; 2 switches the panel to two parts, the second holding
        // middle and last together.
        describe(ed, "Entrée", 2);
        address(ed, 0, "1/1000");
        assertEquals("1 / 1000", Host.text(ed, ADDRESS[0]));
        ed.findViewById(ADDRESS[1]).performClick();
        m.setText("2048");
        assertEquals("0", m.getText().toString());
        Host.clickButton(ed, "OK");
        Host.clickButton(ed, "Enregistrer");
        // 1/1000 is stored in three-level form: 1000 = 3 × 256 + 232 gives 1/3/232, and the
        // refused second row stays 0/0/0.
        assertEquals(List.of("1/3/232;0/0/0"), rows("SELECT AdresseGroupe1,AdresseGroupe2 FROM FonctionsKNX"));

        Host.clickButton(ed, "Liste");
        ListeFonctionsKNXViewController list = Host.startedScreen(ed, ListeFonctionsKNXViewController.class);
        ListView table = list.findViewById(R.id._tabListeKNX);
        table.performItemClick(table.getAdapter().getView(0, null, table), 0, 0);
        // The list finishes with a result; handing it back through the shadow makes the editor
        // load the chosen function, as a real return would.
        shadowOf(ed).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
        assertEquals("Entrée", Host.text(ed, R.id._sNom));
        assertEquals("1 / 1000", Host.text(ed, ADDRESS[0]));
    }

    @Test
    public void testerTwiceOnANewFunctionSavesItOnce() throws Exception {
        EditFonctionsKNXViewController ed = editor(Host.launch());
        describe(ed, "Lampe", 1);
        address(ed, 1, "1/0/2");
        // The first Tester saves the new function; the second must update that row, so one row
        // remains, holding the later address.
        Host.clickButton(ed, "Tester");
        address(ed, 1, "1/0/3");
        Host.clickButton(ed, "Tester");
        assertEquals(List.of("Lampe;1/0/3"), rows("SELECT Nom,AdresseGroupe2 FROM FonctionsKNX"));
    }

    @Test
    public void testerOpensTheTestScreenAndASwitchTogglesItsGroup() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        central.knx("1/0/1", 1); // the lamp's state: on
        central.knx("1/0/2", 1);
        // Row 1 is the state read (preset to 1) and row 2 is the command group written.
        TestKNXViewController test = tester(main, 1, "1/0/1", "1/0/2");
        assertEquals("Essai", Host.text(test, R.id._libNom));
        assertEquals(test.getString(R.string.strLumiere), Host.text(test, R.id._libType));
        ImageView lamp = test.findViewById(R.id._btBouton);
        assertTrue(Host.waitFor(() -> Host.drawableId(lamp) == R.drawable.ampouleon, 20000)); // its state read through the central

        lamp.performClick();
        // A click on the lit lamp writes 0, and the picture is already off once the write is seen.
        waitKnx(central, "1/0/2", 0);
        assertEquals(R.drawable.ampouleoff, Host.drawableId(lamp));
    }

    @Test
    public void anAirConditionerThatIsOffKeepsItsStoppedIconWhenItsModeAndSetPointAnswer() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        central.knx("7/1/3", 3); // cool, the unit being off
        central.knx("7/1/5", iDomV3tViewController.TemperatureVersKNX(22));
        // Groups 1 and 2 are left unset, so the unit reads as off.
        TestKNXViewController test = tester(main, 9, "7/1/1", "7/1/2", "7/1/3", "7/1/4", "7/1/5", "7/1/6");
        // The key of 7/1/5 as the central keys it: 7 × 2048 + 1 × 256 + 5 = 14597.
        String setPoint = String.valueOf(7 << 11 | 1 << 8 | 5); // the last group read
        assertTrue(Host.waitFor(() -> iDomV3tViewController.gKNXVaruna3.get(setPoint) != null, 20000));
        // A condition that never holds: this only lets 300 ms pass, so a late answer could still
        // change the icon before the checks.
        Host.waitFor(() -> false, 300);
        assertEquals(R.drawable.clim_arret_blanc, Host.drawableId(test.findViewById(R.id._btBouton)));
        assertEquals("---", Host.text(test, R.id._libInfo));
    }

    @Test
    public void dimmerShutterAndBlindWriteTheirGroups() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        // The dimmer's button opens a choice of levels; 70 % of 255 is 178.5, written as 179 on
        // group 2.
        TestKNXViewController dimmer = tester(main, 2, "1/1/1", "1/1/2");
        dimmer.findViewById(R.id._btBouton).performClick();
        Host.clickButton(dimmer, "70%");
        waitKnx(central, "1/1/2", 179);

        // Only rows 3 and 5 are given: Descendre and Monter write 1 and 0 on group 5, and Stop
        // writes 1 on group 3.
        TestKNXViewController shutter = tester(main, 3, null, null, "1/2/3", null, "1/2/5");
        shutter.findViewById(R.id._btBouton).performClick();
        Host.clickButton(shutter, "Descendre");
        waitKnx(central, "1/2/5", 1);
        Host.clickButton(shutter, "Stop");
        waitKnx(central, "1/2/3", 1);
        Host.clickButton(shutter, "Monter");
        waitKnx(central, "1/2/5", 0);

        TestKNXViewController blind = tester(main, 4, "1/3/1", "1/3/2", "1/3/3");
        blind.findViewById(R.id._btBouton).performClick();
        ImageView dial = blind.findViewById(R.id._imgPotStore);
        // The dial has no size until it is laid out, and the touch position is taken from its
        // width.
        assertTrue(Host.waitFor(() -> dial.getWidth() > 0, 2000));
        // Released a quarter of the way across: 25 % of 255 is 63.75, written as 64.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, dial.getWidth() / 4f, 10, 0));
        waitKnx(central, "1/3/2", 64); // a quarter of the dial: 25 %
        assertEquals("25%", Host.text(blind, R.id._libInfo));
    }

    @Test
    public void ambianceWritesItsTenValuesInOrder() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        EditFonctionsKNXViewController ed = editor(main);
        describe(ed, "Soirée", 8);
        // Row i gets group 5/1/(i+1) and value 10 × (i + 1), so each write can be matched to its
        // row.
        for (int i = 0; i < 10; i++) {
            address(ed, i, "5/1/" + (i + 1));
            index(ed, i, 10 * (i + 1));
        }
        Host.clickButton(ed, "Tester");
        TestKNXViewController test = Host.startedScreen(ed, TestKNXViewController.class);

        test.findViewById(R.id._btBouton).performClick();
        // the first value goes at once, the next ones 200 ms apart on the screen's clock
        BooleanSupplier first = () -> central.knx("5/1/1") == 10;
        // Polled with plain sleeps instead of waitKnx so the next two checks run as soon as the
        // first value arrives; the second group must still be 0 at that point.
        for (long end = System.currentTimeMillis() + 20000; !first.getAsBoolean() && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        assertEquals(10, central.knx("5/1/1"));
        assertEquals(0, central.knx("5/1/2"));
        // The other nine values then arrive in row order.
        for (int i = 1; i < 10; i++)
            waitKnx(central, "5/1/" + (i + 1), 10 * (i + 1));
    }

    @Test
    public void controllerTypesOpenTheirScreens() throws Exception {
        // No central connection here: only the starting intents are checked.
        iDomV3tViewController main = Host.launch();
        int[] types = {5, 6, 7, 9};
        Class<?>[] screens = {RegulateurKNXViewController.class, VmcKNXViewController.class,
                StationMeteoKNXViewController.class, ClimatiseurKNXViewController.class};
        for (int k = 0; k < types.length; k++) {
            // One address is enough, since the screens are only started, never used.
            TestKNXViewController test = tester(main, types[k], "6/0/1");
            test.findViewById(R.id._btBouton).performClick();
            Intent screen = Host.startedIntent(test, screens[k]);
            // Group addresses travel as one int: 6/0/1 is 6 × 2048 + 1 = 12289.
            assertEquals(6 << 11 | 1, screen.getIntExtra("_adrGroupe1", 0));
            // The flag is set on each of the four intents started from the test screen.
            assertTrue(screen.getBooleanExtra("_refererTest", false));
        }
    }
}
