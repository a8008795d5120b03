package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

// The supervision screens (Plus edition), behind the licence, on the central's stand-in.
@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {

    /**
     * Opened before and closed after each test, so writes() holds only the sets made by the
     * current test.
     */
    private Central central;

    @Before
    public void startCentral() throws Exception {
        central = new Central();
    }

    @After
    public void stopCentral() {
        // @After runs even when an assertion has failed, so the central is closed after every
        // test.
        central.close();
    }

    // Behind the licence with the names read, the user's home page shown (Pages button): page 1,
    // with a button of the given type and output on cell 1 when type is not 0.
    private iDomV3tViewController home(int type, int noSortie) throws Exception {
        iDomV3tViewController main = Host.launch();
        // The Pages and Boutons rows are keyed on gIDSite as it stands after Host.launch, so the
        // launch must come before these inserts.
        Host.insert("INSERT INTO Pages(IDSite,IDPages,Nom) VALUES(?,?,?)", iDomV3tViewController.gIDSite, 1, "Accueil");
        // With type 0 no button is inserted and page 1 stays empty, which is how supervision uses
        // it. home(8, 2), for example, puts one 1x1 button of type 8 on output 2 in cell 1, which
        // the zone test finds under tag "1".
        if (type != 0)
            Host.insert("INSERT INTO Boutons(IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurFond,Libelle) VALUES(?,?,?,?,?,?,?,?,?,?)",
                    iDomV3tViewController.gIDSite, 1, 1, type, 0, noSortie, 1, 1, 0, "");
        IDomV3tActivity.dbManager.EcritParametre(null, 31, "1");
        // The licence and the connection must be in place before Pages is pressed; if either
        // fails, the assert below fails here rather than inside the test body.
        Host.connectLicensed(main, central);
        Host.clickButton(main, "Pages");
        // View number 10 is the state the callers rely on: the home page shown under _viewPage.
        assertEquals(10, iDomV3tViewController.noViewActuelle);
        return main;
    }

    // The Supervision bar button from the home page, then the tab named by the string tab.
    private iDomV3tViewController supervision(int tab) throws Exception {
        // Supervision always starts from an empty home page, so the Supervision bar button is the
        // only way in.
        iDomV3tViewController main = home(0, 0);
        main.findViewById(R.id._btSupervision).performClick();
        // The universal outputs tab is taken as the one shown on opening, so no click is made for
        // it; any other tab is found by its label text on the page.
        if (tab != R.string.strSortiesUniverselles)
            Host.clickButton(page(main), main.getString(tab));
        return main;
    }

    // The screens space their reads 10 ms apart on the looper's clock: it runs ahead here.
    private static boolean until(BooleanSupplier cond, long ms) throws InterruptedException {
        // Returns Host.waitFor's result unchanged, so a timeout does not fail on its own. Callers
        // wrap it in assertTrue, check again as row does, or use it as a plain pause, as until(()
        // -> false, 300) does.
        return Host.waitFor(cond, ms, 100);
    }

    private static View page(Activity main) {
        return main.findViewById(R.id._viewPage);
    }

    private static String text(View v) {
        // The cast throws ClassCastException if a tag or id lands on a view that is not a
        // TextView, so a wrong lookup fails loudly.
        return ((TextView) v).getText().toString();
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static View tag(View root, String tag) {
        // Returns null when no view carries the tag. The heating screen's tags join a field number
        // to a zone number: as the test marks them, "52" is Confort for zone 2 and "123" is the
        // derogation of zone 3.
        return root.findViewWithTag(tag);
    }

    private static int background(View v) {
        // Robolectric's shadow records the resource id a drawable was inflated from, so a
        // background can be compared with an R.drawable id; a view without a background throws
        // NullPointerException.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    // The laid-out row of one of the screen's lists whose subtitle reads subtitle, or null.
    private static View rowNow(View root, String subtitle) {
        // Only rows whose direct parent is a ListView count, so only laid-out rows are found; a
        // row scrolled out of the list has no view yet. When several rows match, the first one in
        // Host.findViews order is returned.
        List<View> rows = Host.findViews(root, v -> v.getParent() instanceof ListView && v.findViewById(R.id._libSubtitle) != null
                && subtitle.equals(text(v, R.id._libSubtitle)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static View row(View root, String subtitle) throws InterruptedException {
        // The wait's result is ignored; assertNotNull then fails with the missing subtitle as its
        // message.
        until(() -> rowNow(root, subtitle) != null, 5000);
        View found = rowNow(root, subtitle);
        assertNotNull(subtitle, found);
        return found;
    }

    // The image of the row whose subtitle reads subtitle, 0 while it is not laid out.
    private static int imageOf(View root, String subtitle) {
        View r = rowNow(root, subtitle);
        // 0 stands for a row that is not laid out yet, so until loops that compare imageOf with an
        // R.drawable id go on polling instead of failing while the list fills.
        return r == null ? 0 : Host.drawableId(r.findViewById(R.id._imgRow));
    }

    // The laid-out row at position pos of a list.
    private static View row(ListView list, int pos) throws InterruptedException {
        // Child indexes count from the first visible position: with pos 4 and first visible 0, it
        // waits for at least five children and returns child 4. If the wait times out, getChildAt
        // is out of range and returns null.
        until(() -> list.getChildCount() > pos - list.getFirstVisiblePosition(), 5000);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private static void tap(View row) {
        ListView list = (ListView) row.getParent();
        // Position and id come from the list itself, so performItemClick reaches the list's
        // item-click listener as a user tap would; a row that is not a direct ListView child fails
        // the cast above.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    // The sets the app made on OIDs whose suffix matches regex, in order.
    private List<String> writes(String regex) {
        // Each recorded write reads "oid=value", and only the part before the first "=" must match
        // the whole regex. "2\\.3\\d" keeps "2.32=4" but drops "2.3=…" and "2.320=…". The
        // central's order is kept.
        return central.writes().stream().filter(w -> w.split("=")[0].matches(regex)).collect(Collectors.toList());
    }

    // Outputs show their names and states; a tap toggles one; a long press opens the force
    // screen whose four modes write their codes.
    @Test
    public void outputsShowTheCentralsStatesATapTogglesALongPressForces() throws Exception {
        central.set("6.3.1.1.1", "Salon");
        central.set("6.3.1.1.4", "Portail");
        // Two bits per output, lowest pair for output 1: 01 yellow, 00 off, 11 green, 10 red, as
        // the assertions below expect.
        central.set("5.1.1.1.12", 0b10_11_00_01); // outputs 4, 3, 2, 1: red, green, off, yellow
        iDomV3tViewController main = supervision(R.string.strSortiesUniverselles);
        View page = page(main);
        // The first until absorbs the delay before the screen's read arrives; the following
        // asserts read the rows directly.
        assertTrue(until(() -> imageOf(page, "Sortie universelle 4") == R.drawable.ledrougeon24, 5000));
        assertEquals("Salon", text(row(page, "Sortie universelle 1"), R.id._libRow));
        assertEquals(R.drawable.ledjauneon24, imageOf(page, "Sortie universelle 1"));
        assertEquals(R.drawable.ledoff24, imageOf(page, "Sortie universelle 2"));
        assertEquals(R.drawable.ledverton24, imageOf(page, "Sortie universelle 3"));

        // Output 1 shows yellow before the tap; the tap makes the first write of the list at the
        // end, "5.3.1.1.24=1".
        tap(row(page, "Sortie universelle 1"));
        assertTrue(until(() -> imageOf(page, "Sortie universelle 1") == R.drawable.ledoff24, 5000));

        String[] modes = {"Marche", "Arrêt", "Marche forcée", "Arrêt forcé"};
        int[] leds = {R.drawable.ledjauneon24, R.drawable.ledoff24, R.drawable.ledverton24, R.drawable.ledrougeon24};
        // Each mode needs its own long press, because the force screen finishes after one choice,
        // as isFinishing confirms.
        for (int m = 0; m < 4; m++) {
            row(page, "Sortie universelle 4").performLongClick();
            ActionSortieViewController force = Host.startedScreen(main, ActionSortieViewController.class);
            assertEquals("Portail", text(force.findViewById(R.id._libTitre)));
            assertEquals("Sortie universelle 4", text(force.findViewById(R.id._libSousTitre)));
            Host.clickButton(force, modes[m]);
            assertTrue(force.isFinishing());
            // m changes with the loop, so the lambda cannot capture it; the LED id is copied into
            // a local that the lambda can capture.
            int led = leds[m];
            assertTrue(modes[m], until(() -> imageOf(page, "Sortie universelle 4") == led, 5000));
        }
        assertTrue(until(() -> writes("5\\.3\\..*").size() == 5, 5000));
        // After the tap, the four modes in order write 32 for Marche, 16 for Arrêt, 64 for Marche
        // forcée and 48 for Arrêt forcé to 5.3.1.1.23 for output 4.
        assertEquals(List.of("5.3.1.1.24=1", "5.3.1.1.23=32", "5.3.1.1.23=16", "5.3.1.1.23=64", "5.3.1.1.23=48"), writes("5\\.3\\..*"));
    }

    // Technical inputs show the central's values by type, and the inputs over their
    // threshold on red.
    @Test
    public void technicalInputsShowValuesTypesAndThresholds() throws Exception {
        central.set("6.2.1.1.1", "Extérieur");
        central.set("3.66.1.1.4", 0b0111); // inputs 1 to 3 are present
        central.set("3.65.1.1.4", 0b0001); // input 1 is over its threshold
        central.set("3.2", 3);             // input 1: temperature
        central.set("3.1", 569);
        central.set("3.4", 1);             // input 2: percentage of 1023
        central.set("3.3", 1023);
        central.set("3.69.1.1.3", 4 << 3 | 4); // input 3: counter of 0.01 kWh
        // At 0.01 kWh a unit, 123456 is 1234.56 kWh, shown rounded as "1235 kWh" below.
        central.set("3.68.1.1.3", 123456);
        central.set("3.8", 3);             // input 4: not present
        central.set("3.7", 600);
        iDomV3tViewController main = supervision(R.string.strEntreesTechniques);
        View page = page(main);
        View in1 = row(page, "Entrée technique 1");
        int red = main.getColor(R.color.COULEUR_ROUGE);
        // The red background is the last sign the reads have arrived; the value, name and type
        // checks then read the row directly.
        assertTrue(until(() -> ((ColorDrawable) in1.findViewById(R.id._imgRow).getBackground()).getColor() == red, 5000));
        assertEquals("Extérieur", text(in1, R.id._libRow));
        // The expected text is formatted with the default locale, so its decimal separator follows
        // the test JVM's locale: 569 is expected as 21.5 °C.
        assertEquals(String.format("%3.1f °C", 21.5), text(in1, R.id._valRow));
        assertEquals(R.drawable.typetemperature, Host.drawableId(in1.findViewById(R.id._imgRow)));
        View in2 = row(page, "Entrée technique 2");
        assertEquals("100%", text(in2, R.id._valRow));
        assertEquals(R.drawable.typepourcent, Host.drawableId(in2.findViewById(R.id._imgRow)));
        assertEquals(main.getColor(R.color.COULEUR_FOND), ((ColorDrawable) in2.findViewById(R.id._imgRow).getBackground()).getColor());
        assertEquals("1235 kWh", text(row(page, "Entrée technique 3"), R.id._valRow));
        assertEquals(R.drawable.typecompteur, imageOf(page, "Entrée technique 3"));
        View in4 = row(page, "Entrée technique 4");
        // Input 4 is outside the presence mask 0b0111, so it shows an empty value and no image
        // even though 3.8 and 3.7 hold values.
        assertEquals("", text(in4, R.id._valRow));
        assertNull(((ImageView) in4.findViewById(R.id._imgRow)).getDrawable());
    }

    // The heating zones show modes, temperatures and valves; Confort, Présence and Absence
    // write 2.(30+zone); the derogation screen writes its choice.
    @Test
    public void heatingZonesShowTheirStateAndWriteTheUsersChoice() throws Exception {
        central.set("6.4.1.1.1", "Salon");
        central.set("2.1", 1);                  // winter
        central.set("2.3", 0x30 | 0x08 | 0x02); // zone 1: confort, threshold 1, valve open
        central.set("2.4", 569);                // 21.5 °C
        central.set("2.19", 1);                 // programme
        central.set("2.5", 0x10);               // zone 2: absence
        central.set("2.20", 13);                // daily cycle 2
        iDomV3tViewController main = supervision(R.string.strChauffage);
        View page = page(main);
        // Zone 2's derogation text under tag "122" is the last value waited for; the other tags
        // are read directly.
        assertTrue(until(() -> "Cycle journalier 2".equals(text(tag(page, "122"))), 5000));
        assertEquals("Salon", text(tag(page, "1")));
        assertEquals(R.drawable.confortknx, Host.drawableId(tag(page, "41")));
        assertEquals(R.drawable.btarrondinoironbig, background(tag(page, "51")));
        assertEquals(R.drawable.btarrondinoiroffbig, background(tag(page, "81")));
        assertEquals(R.drawable.ledrougeon24, Host.drawableId(tag(page, "11")));
        assertEquals("Chauffage", text(tag(page, "21")));
        assertEquals(View.VISIBLE, tag(page, "21").getVisibility());
        assertEquals(R.drawable.ledrougeon24, Host.drawableId(tag(page, "91")));
        assertEquals(R.drawable.ledoff24, Host.drawableId(tag(page, "111")));
        assertEquals(String.format("%3.1f°C", 21.5), text(tag(page, "101")));
        assertEquals("Programme", text(tag(page, "121")));
        assertEquals(R.drawable.absenceknx, Host.drawableId(tag(page, "42")));
        assertEquals(View.INVISIBLE, tag(page, "22").getVisibility());

        // These clicks change the display at once, so the asserts after them do not wait.
        tag(page, "52").performClick(); // Confort, zone 2
        tag(page, "63").performClick(); // Présence, zone 3
        tag(page, "71").performClick(); // Absence, zone 1
        assertEquals(R.drawable.confortknx, Host.drawableId(tag(page, "42")));
        assertEquals("Confort", text(tag(page, "122")));
        assertEquals(R.drawable.presenceknx, Host.drawableId(tag(page, "43")));
        assertEquals(R.drawable.absenceknx, Host.drawableId(tag(page, "41")));
        assertEquals(R.drawable.btarrondinoironbig, background(tag(page, "71")));

        tag(page, "123").performClick(); // derogation, zone 3
        DerogationZoneViewController derogation = Host.startedScreen(main, DerogationZoneViewController.class);
        assertEquals("Zone de chauffage 3", text(derogation.findViewById(R.id._libNoZone)));
        // Position 4 of the derogation list is Cycle journalier 1, which writes 5 for zone 3.
        tap(row((ListView) derogation.findViewById(R.id._tabDerogation), 4)); // Cycle journalier 1
        assertTrue(derogation.isFinishing());
        assertEquals("Cycle journalier 1", text(tag(page, "123")));
        assertTrue(until(() -> writes("2\\.3\\d").size() == 4, 5000));
        // Each write goes to 2.(30+zone): Confort writes 4, Présence 3 and Absence 2. Zone 2's
        // Confort gives "2.32=4", zone 3's Présence "2.33=3", zone 1's Absence "2.31=2", then the
        // derogation "2.33=5".
        assertEquals(List.of("2.32=4", "2.33=3", "2.31=2", "2.33=5"), writes("2\\.3\\d"));
    }

    // The zone screen opened from a page button shows its zone and writes the user's choice,
    // the derogation screen too.
    @Test
    public void theZoneScreenFromAPageShowsItsZoneAndWritesTheUsersChoice() throws Exception {
        central.set("6.4.1.1.2", "Chambre");
        central.set("2.1", 2);           // summer
        central.set("2.5", 0x20 | 0x02); // zone 2: présence, valve open
        central.set("2.6", 554);         // 20.0 °C
        central.set("2.20", 2);          // absence
        iDomV3tViewController main = home(8, 2);
        // Tag "1" is the single button that home(8, 2) put on page 1.
        tag(page(main), "1").performClick();
        // The controller is kept so that the zone screen can be paused, stopped and destroyed
        // below as the system would after Retour.
        ActivityController<ZoneViewController> shown = Host.started(main, ZoneViewController.class);
        ZoneViewController zone = shown.get();
        assertTrue(until(() -> "Absence".equals(text(zone.findViewById(R.id._btDerogation))), 5000));
        assertEquals("Climatisation", text(zone.findViewById(R.id._libVanne)));
        assertEquals(View.VISIBLE, zone.findViewById(R.id._libVanne).getVisibility());
        assertEquals("Zone 2", text(zone.findViewById(R.id._libNoZone)));
        assertEquals("Chambre", text(zone.findViewById(R.id._libNomZone)));
        assertEquals(R.drawable.presenceknx, Host.drawableId(zone.findViewById(R.id._imgMode)));
        assertEquals(R.drawable.btarrondinoironbig, background(zone.findViewById(R.id._btPresence)));
        assertEquals(String.format("%3.1f°C", 20.0), text(zone.findViewById(R.id._libTemperature)));

        zone.findViewById(R.id._btConfort).performClick();
        assertEquals(R.drawable.confortknx, Host.drawableId(zone.findViewById(R.id._imgMode)));
        assertEquals("Confort", text(zone.findViewById(R.id._btDerogation)));
        zone.findViewById(R.id._btPresence).performClick();
        zone.findViewById(R.id._btAbsence).performClick();
        assertEquals(R.drawable.absenceknx, Host.drawableId(zone.findViewById(R.id._imgMode)));

        zone.findViewById(R.id._btDerogation).performClick();
        DerogationZoneViewController derogation = Host.startedScreen(zone, DerogationZoneViewController.class);
        assertEquals("Chambre", text(derogation.findViewById(R.id._libNomZone)));
        tap(row((ListView) derogation.findViewById(R.id._tabDerogation), 0)); // Programme
        assertEquals("Programme", text(zone.findViewById(R.id._btDerogation)));
        assertTrue(until(() -> writes("2\\.3\\d").size() == 4, 5000));
        // All four writes go to 2.32 because the screen shows zone 2: Confort 4, Présence 3,
        // Absence 2 and Programme 1, matching the codes in the heating test.
        assertEquals(List.of("2.32=4", "2.32=3", "2.32=2", "2.32=1"), writes("2\\.3\\d"));

        Host.clickButton(zone, "Retour");
        shown.pause().stop().destroy();
        central.set("2.6", 574); // the page below goes on showing the zone: 22.0 °C
        // Once the zone screen is destroyed, the page under it must still read the central: 574
        // must show as 22.0 °C on tag "101".
        assertTrue(until(() -> String.format("%3.1f°C", 22.0).equals(text(tag(page(main), "101"))), 5000));
    }

    // Groups and strikes from the central; a strike tap writes its bit to 4.17; the keypad
    // sends a six-digit code for the chosen strike to 4.19 and refuses a shorter one.
    @Test
    public void groupsAndStrikesShowTheirStatesAndTheKeypadSendsASixDigitCode() throws Exception {
        central.set("6.5.1.1.1", "Entrée");
        central.set("4.13", 0b101); // groups 1 and 3 on
        central.set("4.14", 0b10);  // strike 2 active
        iDomV3tViewController main = supervision(R.string.strGroupesGaches);
        View page = page(main);
        // Tags 1 to 3 are the strikes, 11 to 13 the groups and 21 onward their names; "22" keeps
        // the default "Groupe 2  " because no name was set for it.
        assertTrue(until(() -> Host.drawableId(tag(page, "2")) == R.drawable.btgacheon2
                && Host.drawableId(tag(page, "13")) == R.drawable.btgroupeon, 5000));
        assertEquals("Entrée", text(tag(page, "21")));
        assertEquals("Groupe 2  ", text(tag(page, "22")));
        assertEquals(R.drawable.btgroupeon, Host.drawableId(tag(page, "11")));
        assertEquals(R.drawable.btgroupeoff, Host.drawableId(tag(page, "12")));
        assertEquals(R.drawable.btgacheoff2, Host.drawableId(tag(page, "1")));
        assertEquals(R.drawable.btgacheoff2, Host.drawableId(tag(page, "3")));

        // Tapping strike 3 writes bit 2 of 4.17, so the first write below is "4.17=4".
        tag(page, "3").performClick();
        assertEquals(R.drawable.btgacheon2, Host.drawableId(tag(page, "3")));

        SeekBar strike = page.findViewById(R.id._selClavier);
        strike.setProgress(1);
        // The label shows the seek bar's progress plus one: progress 1 reads "Clavier indice 2".
        assertEquals("Clavier indice 2", text(page.findViewById(R.id._libClavier)));
        // The keypad closes for both codes, but only the six-digit one writes: a single 4.19 write
        // is expected.
        for (String code : new String[] {"12345", "123456"}) {
            Host.clickButton(page, main.getString(R.string.strClavier));
            ClavierViewController keypad = Host.startedScreen(main, ClavierViewController.class);
            View keys = keypad.getWindow().getDecorView();
            for (char c : code.toCharArray())
                tag(keys, String.valueOf(c)).performClick();
            // One asterisk is shown for each digit typed.
            assertEquals("******".substring(0, code.length()), text(keypad.findViewById(R.id._libCode)));
            Host.clickButton(keys, main.getString(R.string.strOk));
            assertTrue(keypad.isFinishing());
        }
        assertTrue(until(() -> writes("4\\.1[79]").size() == 2, 5000));
        // The digits typed are the literal's low six hex digits, 123456, with 01 above them while
        // the seek bar is at progress 1.
        assertEquals(List.of("4.17=4", "4.19=" + 0x01123456), writes("4\\.1[79]"));
    }

    // Loops show their names, states and faults, and the central's indicators.
    @Test
    public void loopsShowStatesAndFaults() throws Exception {
        central.set("6.1.1.1.1", "Garage");
        central.set("4.12", 1);           // tamper: red
        central.set("4.11", 0b100);       // indicator 3: red
        central.set("4.5.1.1.4", 0b0001); // loop 1 triggered
        central.set("4.8.1.1.4", 0b0010); // loop 2 tamper fault
        central.set("4.6.1.1.4", 0b0100); // loop 3 ejected
        central.set("4.9.1.1.3", 0b0100_0000); // loop 15 short circuit
        iDomV3tViewController main = supervision(R.string.strBouclesSurveillance);
        View page = page(main);
        // Loop 15's row lies further down the list, so the wait covers both its laid-out row and
        // its fault text.
        assertTrue(until(() -> imageOf(page, "Boucle de surveillance 1") == R.drawable.ledrougeon24 && rowNow(page, "Boucle de surveillance 15") != null
                && "Court circuit\n".equals(text(rowNow(page, "Boucle de surveillance 15"), R.id._libAlarme)), 5000));
        View loop1 = row(page, "Boucle de surveillance 1");
        assertEquals("Garage", text(loop1, R.id._libRow));
        assertEquals(R.drawable.ledrougeon24, Host.drawableId(loop1.findViewById(R.id._imgRow)));
        // A triggered loop shows red with no fault text, while each fault line below ends with a
        // newline.
        assertEquals("", text(loop1, R.id._libAlarme));
        assertEquals(R.drawable.ledverton24, imageOf(page, "Boucle de surveillance 2"));
        assertEquals("AP défaut\n", text(row(page, "Boucle de surveillance 2"), R.id._libAlarme));
        assertEquals("Ejection\n", text(row(page, "Boucle de surveillance 3"), R.id._libAlarme));
        // Tag "100" follows the tamper flag 4.12; tags 101 and 103 follow bits 0 and 2 of 4.11, so
        // 0b100 gives green for "101" and red for "103".
        assertEquals(R.drawable.ledrougeon24, Host.drawableId(tag(page, "100")));
        assertEquals(R.drawable.ledverton24, Host.drawableId(tag(page, "101")));
        assertEquals(R.drawable.ledrougeon24, Host.drawableId(tag(page, "103")));
    }

    // Scenarios show their names; a tap writes the scenario's number to 4.18.
    @Test
    public void scenariosShowTheirNamesAndATapStartsOne() throws Exception {
        central.set("6.8.1.1.2", "Soirée");
        iDomV3tViewController main = supervision(R.string.strScenarios);
        View scenario = row(page(main), "Scénario 2");
        assertEquals("Soirée", text(scenario, R.id._libRow));
        tap(scenario);
        // This only checks that the write is among those recorded, not that it is the only one.
        assertTrue(until(() -> central.writes().contains("4.18=2"), 5000));
    }

    // A command given once the session is closed writes nothing and tells the user the central
    // is not connected.
    @Test
    public void aCommandWithoutASessionSaysTheCentralIsNotConnected() throws Exception {
        iDomV3tViewController main = supervision(R.string.strScenarios);
        View scenario = row(page(main), "Scénario 2");
        // The connection button closes the session; the wait covers both idSession falling to -1
        // and the central's "1.29=1" write.
        iDomV3tViewController._btConnexion.performClick();
        assertTrue(until(() -> iDomV3tViewController.idSession == -1 && central.writes().contains("1.29=1"), 5000));
        tap(scenario);
        // The refusal comes as an alert dialog right after the tap, with no wait.
        assertEquals(main.getString(R.string.strCentraleNonConnectee), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A plain 300 ms pause gives any late write time to reach the central before the exact
        // comparison below.
        until(() -> false, 300);
        assertEquals(List.of("1.29=1"), central.writes());
    }

    // The universal X10 commands write their number to 1.25, the site's X10 commands send
    // their frame to 1.27, and so does the X10 remote.
    @Test
    public void x10CommandsAndTheRemoteSendTheirFrames() throws Exception {
        iDomV3tViewController main = home(0, 0);
        Host.addX10Command("Lampe", 2, 4, 0, 1); // ON on C-5
        main.findViewById(R.id._btSupervision).performClick();
        Host.clickButton(page(main), main.getString(R.string.strCommandesX10));
        ListView universal = page(main).findViewById(R.id._tabX10h);
        // Position 4 of the universal list is Commande 5, which writes "1.25=5".
        View command5 = row(universal, 4);
        assertEquals("Commande 5", text(command5, R.id._libRow));
        tap(command5);
        View lamp = row(page(main), "ON sur [C-5]");
        assertEquals("Lampe", text(lamp, R.id._libRow));
        tap(lamp);

        Host.clickButton(page(main), "Télécommande X10");
        X10ViewController remote = Host.startedScreen(main, X10ViewController.class);
        ((SeekBar) remote.findViewById(R.id._CodeMaison)).setProgress(1); // B
        ((SeekBar) remote.findViewById(R.id._CodeUnite)).setProgress(2);  // 3
        ((SeekBar) remote.findViewById(R.id._Variation)).setProgress(7);
        Host.clickButton(remote, "BRIGHT");
        // frame: (command * 16 + dim) * 256 + house code * 16 + unit code, with the X10 codes
        // C = 2, 5 = 1, B = 14, 3 = 2, and the central's codes ON = 2, BRIGHT = 14
        assertTrue(until(() -> writes("1\\.2[57]").size() == 3, 5000));
        // For ON on C-5: (2 * 16 + 0) * 256 + 2 * 16 + 1 = 8225. For BRIGHT on B-3 at 7: (14 * 16
        // + 7) * 256 + 14 * 16 + 2 = 231 * 256 + 226 = 59362.
        assertEquals(List.of("1.25=5", "1.27=" + ((2 * 16) * 256 + 2 * 16 + 1), "1.27=" + ((14 * 16 + 7) * 256 + 14 * 16 + 2)),
                writes("1\\.2[57]"));
    }

    // The system screen shows the weather station and power values; the season button
    // cycles 2.2; the clock sync writes the tablet's date and time to 1.18-1.22.
    @Test
    public void systemShowsStationAndPowerValuesCyclesTheSeasonAndSetsTheClock() throws Exception {
        // Each pair is a suffix under 1. and the value set for it, written by the loop below.
        int[][] values = {{1, 24}, {2, 6}, {3, 15}, {4, 8}, {5, 5}, {12, 51}, {13, 2}, {7, 0}, {6, 216}, {11, 574},
                {8, 23}, {10, 1}, {14, 7}, {15, 125}, {16, 100}};
        for (int[] v : values)
            central.set("1." + v[0], v[1]);
        central.set("2.1", 1);
        central.set("7.1", 1);
        // The clock is set on Robolectric's SystemClock, which is where the clock sync reads the
        // tablet's time.
        SystemClock.setCurrentTimeMillis(LocalDateTime.of(2025, 3, 14, 9, 26).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        iDomV3tViewController main = supervision(R.string.strSysteme);
        View page = page(main);
        // The wind direction is the value waited for; the rest of the screen is read directly
        // after it.
        assertTrue(until(() -> "200° S".equals(text(page.findViewById(R.id._libDirectionVent))), 5000));
        assertEquals("15/06/2024", text(page.findViewById(R.id._libDate)));
        assertEquals("08:05", text(page.findViewById(R.id._libHeure)));
        assertEquals("Hiver", text(page.findViewById(R.id._libMode)));
        assertEquals("80%", text(page.findViewById(R.id._libLux)));
        assertEquals(R.drawable.ledrougeon24, Host.drawableId(page.findViewById(R.id._imgLuxSeuil1)));
        assertEquals(R.drawable.ledoff24, Host.drawableId(page.findViewById(R.id._imgLuxSeuil2)));
        assertEquals(R.drawable.batterie, Host.drawableId(page.findViewById(R.id._imgSecteur)));
        assertEquals(String.format("%4.2fV", 12.8f), text(page.findViewById(R.id._libTension)));
        assertEquals(String.format("%3.1f°C", 22.0), text(page.findViewById(R.id._libTemperature)));
        assertEquals(String.format("%2.1f A", 11.5), text(page.findViewById(R.id._libConso)));
        assertEquals(R.drawable.ledoff24, Host.drawableId(page.findViewById(R.id._imgEDF1)));
        assertEquals(R.drawable.ledrougeon24, Host.drawableId(page.findViewById(R.id._imgEDF2)));
        assertEquals("7", text(page.findViewById(R.id._libUV)));
        assertEquals("45 km/h", text(page.findViewById(R.id._libVitesseVent)));
        assertEquals("1 alarme enregistrée", text(page.findViewById(R.id._libAlarmes)));

        // Starting from Hiver (2.1 = 1), each press moves one season on and writes 2.2: Eté 2,
        // Hors-gel 3, Hiver 1.
        for (String season : new String[] {"Eté", "Hors-gel", "Hiver"}) {
            Host.clickButton(page, "Changer de saison");
            assertEquals(season, text(page.findViewById(R.id._libMode)));
        }

        Host.clickButton(page, "Synchroniser l'heure"); // the tablet reads 14/03/2025 09:26
        assertEquals("14/03/2025", text(page.findViewById(R.id._libDate)));
        assertEquals("09:26", text(page.findViewById(R.id._libHeure)));
        assertTrue(until(() -> writes("2\\.2|1\\.(18|19|2[012])").size() == 8, 5000));
        // The sync writes the year as its last two digits to 1.18, then month, day, hour and
        // minute to 1.19 through 1.22; "2\\.2" matches only 2.2 itself, never 2.20.
        assertEquals(List.of("2.2=2", "2.2=3", "2.2=1", "1.18=25", "1.19=3", "1.20=14", "1.21=9", "1.22=26"),
                writes("2\\.2|1\\.(18|19|2[012])"));
    }
}
