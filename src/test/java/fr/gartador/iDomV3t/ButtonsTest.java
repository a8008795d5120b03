/*
 * Drives the home page's button grid against a Central that records what it is sent. Each test
 * adds pages, buttons and KNX functions to the database through Host, makes one page the home
 * page, shows it with the Pages button and taps cells by their numeric tag. The checks then read
 * the icons and labels of tagged views, the screens that were started, and the sets the central
 * received, in order, through assertWrote. A Central is opened before each test and closed after
 * it, and any session still open is disconnected first.
 */
package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Operate a page, KNX overlays, weather tile.
@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {

    private Central central;

    @Before
    public void startCentral() throws Exception {
        central = new Central();
    }

    // The user disconnects before the central goes (the app would take the central's silence for a
    // lost connection).
    @After
    public void stopCentral() throws Exception {
        // An idSession of -1 means no session is open. Otherwise the click toggles the connection
        // off, and the wait lets the disconnection finish while the central still answers.
        if (iDomV3tViewController.idSession != -1) {
            iDomV3tViewController._btConnexion.performClick();
            Host.waitFor(() -> iDomV3tViewController.idSession == -1, 5000);
        }
        central.close();
    }

    @Test
    public void inSimulationALinkChangesPageAndAnOutputTogglesLocally() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon"), cuisine = Host.addPage("Cuisine");
        // Type 1 links cell 1 to the Cuisine page, whose id goes in NoSortie.
        bouton(salon, 1, 1, cuisine, "");
        bouton(salon, 2, 2, 5, "");                       // output 5, a light
        bouton(salon, 3, 15, Host.addCamera("Entrée"), "");
        home(salon);
        Host.site(central); // no licence server answers: the connection falls back to simulation
        iDomV3tViewController._btConnexion.performClick();
        // A gActive of 0 marks simulation. The button being enabled again shows that the
        // connection attempt is over.
        assertTrue(Host.waitFor(() -> iDomV3tViewController.gActive == 0 && iDomV3tViewController._btConnexion.isEnabled(), 10000));
        // Writes so far are counted, so the check after the camera tap shows that nothing was sent
        // to the central in simulation.
        int sent = central.writes().size();
        View grid = showPage(main);
        android.app.AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Salon", nomPage());
        // A cell's icon is tagged with its number, its label with 300 plus the number and its
        // value with 100 plus the number, so 301 is cell 1's label.
        assertEquals("Cuisine", Host.textTagged(grid, 301));
        assertEquals(R.drawable.pages, Host.drawableIdTagged(grid, 1));
        assertEquals("Sortie 5", Host.textTagged(grid, 302));
        assertEquals(R.drawable.ampouleoff, Host.drawableIdTagged(grid, 2));

        // In simulation the toggle changes the icon and the app's gMIBVaruna3 value only.
        tapCell(grid, 2);
        assertEquals(R.drawable.ampouleon, Host.drawableIdTagged(grid, 2));
        assertEquals(1, iDomV3tViewController.EtatSortieUniverselleMIB(5));
        assertEquals("1", iDomV3tViewController.gMIBVaruna3.get("5.1.1.1.11")); // output 5: bits 0-1 of byte 11
        tapCell(grid, 2);
        assertEquals(R.drawable.ampouleoff, Host.drawableIdTagged(grid, 2));
        assertEquals("0", iDomV3tViewController.gMIBVaruna3.get("5.1.1.1.11"));
        tapCell(grid, 3); // a camera opens only behind the licence
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(message, ShadowAlertDialog.getLatestAlertDialog()); // no "central not connected"
        assertEquals(sent, central.writes().size());

        tapCell(grid, 1);
        assertEquals("Cuisine", nomPage());
        assertEquals(cuisine, iDomV3tViewController._idPageActuelle);
        // Cuisine has no buttons, so cell 2's label is empty there.
        assertEquals("", Host.textTagged(grid, 302));
    }

    @Test
    public void behindTheLicenceButtonsShowTheCentralsStateAndWriteTheirCommands() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon");
        bouton(salon, 1, 2, 1, "");   // output 1, a light
        bouton(salon, 2, 3, 2, "");   // input 2
        bouton(salon, 3, 4, 3, "");   // scenario 3
        bouton(salon, 4, 5, 2, "");   // group 2
        bouton(salon, 5, 6, 1, "");   // loop 1
        bouton(salon, 6, 7, 3, "");   // strike 3
        bouton(salon, 7, 9, 2, "");   // hot water 2
        bouton(salon, 8, 10, 1, "");  // outdoor light
        bouton(salon, 9, 13, 7, "");  // custom command 7
        bouton(salon, 10, 14, Host.addX10Command("Portail", 0, 1, 0, 0), ""); // X10 A2 on
        bouton(salon, 11, 12, knx("Lampe", 1, "", "1/1/1"), "");
        // The central's values are set before the connection, so its reads find them.
        central.set("5.1.1.1.12", 1);    // output 1: bits 0-1 of byte 12
        central.set("3.4", 4);           // input 2: a humidity
        central.set("3.3", 55);
        central.set("4.13", 2);          // group 2 on
        central.set("4.5.1.1.4", 1);     // loop 1 (bit 0 of the fourth byte) open
        central.set("2.28", 0x10);       // hot water 2 on (bits 5-4)
        central.set("1.12", 51);         // light 80 %
        home(salon);
        View grid = showPage(main);
        Host.connectLicensed(main, central);

        // The grid follows the central's reads asynchronously, so all of these states are awaited
        // together before the one-shot checks below.
        assertTrue(Host.waitFor(() -> Host.drawableIdTagged(grid, 1) == R.drawable.ampouleon && "55%".equals(Host.textTagged(grid, 102))
                && Host.drawableIdTagged(grid, 4) == R.drawable.btgroupeonbt && Host.drawableIdTagged(grid, 5) == R.drawable.ledrougeon24bt
                && Host.drawableIdTagged(grid, 7) == R.drawable.ecs_on && "80%".equals(Host.textTagged(grid, 108)), 10000));
        assertEquals(R.drawable.typepourcentbt, Host.drawableIdTagged(grid, 2));
        assertEquals(R.drawable.btgacheoff2bt, Host.drawableIdTagged(grid, 6));
        assertEquals("Luminosité ext.", Host.textTagged(grid, 308));

        tapCell(grid, 1);
        assertEquals(R.drawable.ampouleoff, Host.drawableIdTagged(grid, 1));
        assertWrote("5.3.1.1.24=1");     // outputs 1-2 are written at 24, 1 = output 1 off
        tapCell(grid, 3);
        assertWrote("4.18=3");
        tapCell(grid, 6);
        assertEquals(R.drawable.btgacheon2bt, Host.drawableIdTagged(grid, 6));
        assertWrote("4.17=4");
        tapCell(grid, 7);
        assertEquals(R.drawable.ecs_off, Host.drawableIdTagged(grid, 7));
        assertWrote("2.30=32");          // off commands are bits 4-7
        tapCell(grid, 9);
        assertWrote("1.25=7");
        tapCell(grid, 10);
        assertWrote("1.27=" + ((4 * 16) * 256 + 6 * 16 + 14)); // "on" code 4, house A = 6, unit 2 = 14
        tapCell(grid, 11);
        assertEquals(R.drawable.ampouleon, Host.drawableIdTagged(grid, 11));
        assertWrote("1.31.1.1.1=9", "1.31.1.1.2=1", "1.31.1.1.4=0", "1.31.1.1.3=225", "1.31.1.1.5=129", "1.32=1");
    }

    @Test
    public void zoneKeypadKnxScreensAndCameraOpenTheirScreen() throws Exception {
        iDomV3tViewController main = Host.launch();
        // The licence alone, with no connection, is enough for these cells to start their screens.
        Host.licence();
        int salon = Host.addPage("Salon");
        bouton(salon, 1, 8, 2, "");   // zone 2
        bouton(salon, 2, 11, 3, "");  // keypad 3
        bouton(salon, 3, 12, knx("Séjour", 5, "1/2/3", "1/2/4"), "");
        bouton(salon, 4, 12, knx("VMC", 6, "1/3/1"), "");
        bouton(salon, 5, 12, knx("Station", 7, "1/4/1"), "");
        bouton(salon, 6, 12, knx("Clim", 9, "1/5/1"), "");
        int jardin = Host.addCamera("Jardin");
        bouton(salon, 7, 15, jardin, "");
        home(salon);
        View grid = showPage(main);
        assertEquals("Séjour", Host.textTagged(grid, 303));

        tapCell(grid, 1);
        Intent zone = Host.startedIntent(main, ZoneViewController.class);
        assertEquals(2, zone.getIntExtra("_noSortie", 0));
        tapCell(grid, 2);
        assertEquals(3, Host.startedIntent(main, ClavierViewController.class).getIntExtra("_noGache", 0));
        tapCell(grid, 3);
        Intent regulateur = Host.startedIntent(main, RegulateurKNXViewController.class);
        // Group addresses reach the screens as main << 11 | middle << 8 | sub, so 1/2/3 is 2048 +
        // 512 + 3 = 2563.
        assertEquals(2048 + 2 * 256 + 3, regulateur.getIntExtra("_adrGroupe1", 0));
        assertEquals(2048 + 2 * 256 + 4, regulateur.getIntExtra("_adrGroupe2", 0));
        assertEquals("Séjour", regulateur.getStringExtra("_nom"));
        tapCell(grid, 4);
        assertEquals(2048 + 3 * 256 + 1, Host.startedIntent(main, VmcKNXViewController.class).getIntExtra("_adrGroupe1", 0));
        tapCell(grid, 5);
        assertEquals("Station", Host.startedIntent(main, StationMeteoKNXViewController.class).getStringExtra("_nom"));
        tapCell(grid, 6);
        assertEquals(2048 + 5 * 256 + 1, Host.startedIntent(main, ClimatiseurKNXViewController.class).getIntExtra("_adrGroupe1", 0));
        tapCell(grid, 7);
        assertEquals(jardin, Host.startedIntent(main, CameraViewController.class).getIntExtra("_idCamera", 0));
    }

    @Test
    public void aDimmerShowsTheSliderAndItsButtonsAndBarWriteTheGroup() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon");
        bouton(salon, 1, 12, knx("Lustre", 2, "", "1/0/1"), ""); // writes to 1/0/1 = 8.1
        bouton(salon, 3, 2, 1, "");
        home(salon);
        View grid = showPage(main);
        Host.connectLicensed(main, central);
        View slider = main.findViewById(R.id._viewSlider);

        tapCell(grid, 1);
        assertTrue(slider.isShown());
        Host.clickButton(slider, "30%");
        // 30 % of 255 is 76.5, written as 77 in the level field .6, and the bar shows 77 again at
        // the next tap. The address 1/0/1 gives 8 and 1.
        assertWrote("1.31.1.1.1=8", "1.31.1.1.2=1", "1.31.1.1.4=0", "1.31.1.1.3=226", "1.31.1.1.5=128", "1.31.1.1.6=77", "1.32=1");
        assertTrue(!slider.isShown());
        assertEquals("30%", Host.textTagged(grid, 101));
        assertEquals(R.drawable.ampouleon3, Host.drawableIdTagged(grid, 1));

        tapCell(grid, 1);
        SeekBar barre = main.findViewById(R.id._potSlider);
        assertEquals(77, barre.getProgress());
        // The plain horizontal bar is touched at 80 % of its width, so only a range around 204 is
        // required below.
        touch(barre, MotionEvent.ACTION_DOWN, barre.getWidth() * 0.8f, barre.getHeight() / 2f);
        touch(barre, MotionEvent.ACTION_UP, barre.getWidth() * 0.8f, barre.getHeight() / 2f);
        int valeur = barre.getProgress(); // about 80 % of 255
        assertTrue(String.valueOf(valeur), valeur > 180 && valeur < 230);
        assertWrote("1.31.1.1.1=8", "1.31.1.1.2=1", "1.31.1.1.4=0", "1.31.1.1.3=226", "1.31.1.1.5=128", "1.31.1.1.6=" + valeur, "1.32=1");
        // The label shows the level back in percent, so 204 would show 80%.
        assertEquals(Math.round(valeur * 100 / 255.0) + "%", Host.textTagged(grid, 101));
        Host.clickButton(slider, "100%");
        // Only the tail of the telegram is checked, because its head is the same as above.
        assertWrote("1.31.1.1.5=128", "1.31.1.1.6=255", "1.32=1");
        tapCell(grid, 1);
        Host.clickButton(slider, "0%");
        assertWrote("1.31.1.1.5=128", "1.31.1.1.6=0", "1.32=1");
        assertEquals(R.drawable.ampouleoff, Host.drawableIdTagged(grid, 1));

        tapCell(grid, 1);
        // The tap on cell 1 opens the slider, and the count shows that the tap on cell 3, which
        // closes it, sends nothing.
        int sent = central.writes().size();
        tapCell(grid, 3); // a tap elsewhere only hides the slider
        assertTrue(!slider.isShown());
        assertEquals(R.drawable.ampouleoff, Host.drawableIdTagged(grid, 3));
        // The wait always runs its full 300 ms, giving a late write time to arrive before the
        // count is compared.
        Host.waitFor(() -> false, 300);
        assertEquals(sent, central.writes().size());
    }

    @Test
    public void aShutterShowsTheVerticalBarAndABlindTheArc() throws Exception {
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon");
        bouton(salon, 1, 12, knx("Volet", 3, "", "1/0/2", "1/0/3"), "");
        bouton(salon, 2, 12, knx("Store", 4, "", "1/0/4"), "");
        home(salon);
        View grid = showPage(main);
        Host.connectLicensed(main, central);
        View volet = main.findViewById(R.id._viewVolet), store = main.findViewById(R.id._viewStore);

        tapCell(grid, 1);
        assertTrue(volet.isShown());
        SeekBarVertical barre = main.findViewById(R.id._potVolet);
        for (float y : new float[] {0.2f, 0.8f}) { // 0 at the top, by "Monter": near it mostly open, near the bottom mostly closed
            touch(barre, MotionEvent.ACTION_DOWN, barre.getWidth() / 2f, barre.getHeight() * y);
            touch(barre, MotionEvent.ACTION_UP, barre.getWidth() / 2f, barre.getHeight() * y);
            // SeekBarVertical gives 255 × y, so 0.2 gives 51 and 0.8 gives 204, within one.
            assertEquals(255 * y, barre.getProgress(), 1);
            assertWrote("1.31.1.1.1=8", "1.31.1.1.2=2", "1.31.1.1.4=0", "1.31.1.1.3=226", "1.31.1.1.5=128", "1.31.1.1.6=" + barre.getProgress(), "1.32=1");
        }
        Host.clickButton(volet, "Descendre");
        assertWrote("1.31.1.1.1=8", "1.31.1.1.2=2", "1.31.1.1.4=0", "1.31.1.1.3=226", "1.31.1.1.5=128", "1.31.1.1.6=255", "1.32=1");
        assertEquals(R.drawable.voletoff, Host.drawableIdTagged(grid, 1));
        Host.clickButton(volet, main.getString(R.string.strStop));
        // Stop goes to the third address, 1/0/3, hence .2=3. It carries the same .3 and .5 values
        // as the light toggle and no level field.
        assertWrote("1.31.1.1.1=8", "1.31.1.1.2=3", "1.31.1.1.4=0", "1.31.1.1.3=225", "1.31.1.1.5=129", "1.32=1");

        tapCell(grid, 2); // hides the bar
        assertTrue(!volet.isShown() && !store.isShown());
        tapCell(grid, 2);
        assertTrue(store.isShown());
        ImageView arc = main.findViewById(R.id._imgPotStore);
        touch(arc, MotionEvent.ACTION_UP, arc.getWidth() * 0.75f, arc.getHeight() / 2f);
        // The touch three quarters across the arc gives 75 %, written as 191 because 75 % of 255
        // is 191.25.
        assertWrote("1.31.1.1.1=8", "1.31.1.1.2=4", "1.31.1.1.4=0", "1.31.1.1.3=226", "1.31.1.1.5=128", "1.31.1.1.6=191", "1.32=1");
        assertEquals("75%", Host.textTagged(grid, 102));
    }

    @Test
    public void aWeatherTileShowsTheCitysWeatherFromTheWebServices() throws Exception {
        WebServices.start();
        iDomV3tViewController main = Host.launch();
        int salon = Host.addPage("Salon"), cuisine = Host.addPage("Cuisine");
        // Type 16 is a weather tile built from the NoSortie value and the city label; bouton makes
        // it span 3 x 3 cells.
        bouton(salon, 1, 16, 75056, "Paris");
        bouton(salon, 5, 1, cuisine, "");
        home(salon);
        View grid = showPage(main);
        assertEquals("Paris", Host.text(main, R.id._libVille));
        assertEquals("14°", Host.text(main, R.id._libCurrentTemp));
        assertEquals("min 9° / max 17°", Host.text(main, R.id._libMinMax));
        assertEquals("9°", Host.text(main, R.id._libJour1TempMin));
        assertEquals("17°", Host.text(main, R.id._libJour1TempMax));
        assertEquals("10°", Host.text(main, R.id._libJour2TempMin));
        assertEquals("19°", Host.text(main, R.id._libJour2TempMax));
        assertEquals(drawable(main, "y28s"), Host.drawableId(main.findViewById(R.id._imgJour1)));
        assertEquals(drawable(main, "y30s"), Host.drawableId(main.findViewById(R.id._imgJour2)));
        int maintenant = Host.drawableId(main.findViewById(R.id._imgCurrent)); // by day or by night
        assertTrue(maintenant == drawable(main, "y28d") || maintenant == drawable(main, "y28n"));
        for (int tag : new int[] {2, 3, 12, 13, 14, 23, 24, 25}) // the cells under the 3 x 3 tile
            assertEquals(View.INVISIBLE, grid.findViewWithTag(String.valueOf(tag)).getVisibility());

        // A reply with neither night nor icon code still shows its temperature.
        HttpServer server = (HttpServer) ((Map<?, ?>) System.getProperties().get(WebServices.class.getName())).get("server");
        // The server is found through a map stored in the system properties under WebServices'
        // class name. This path answers only the one ChargeMeteo call, and the finally block
        // removes the handler even if that call throws.
        server.createContext("/Services_iDom/meteoVille.php", ex -> {
            byte[] reply = "<meteo><temp>5</temp></meteo>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        try {
            iDomV3tViewController.ChargeMeteo();
        } finally {
            server.removeContext("/Services_iDom/meteoVille.php");
        }
        assertEquals("5°", Host.text(main, R.id._libCurrentTemp));

        tapCell(grid, 5); // another page: the tile goes
        // The tile's views leave the layout with the page, so the city label can no longer be
        // found.
        assertNull(main.findViewById(R.id._libVille));
    }

    // --- helpers ---

    private static String nomPage() {
        return ((TextView) iDomV3tViewController.gIdomV3Controller.findViewById(R.id._libNomPage)).getText().toString();
    }

    // The home page shown by the Pages button of the bar; its grid.
    private static View showPage(iDomV3tViewController main) {
        Host.clickButton(main, "Pages");
        View grid = main.findViewById(R.id._RootLayerPage);
        assertNotNull(grid);
        return grid;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        // The down and up times are both now. Draining the main looper after dispatch lets the
        // work the touch posted run before the next check.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapCell(View grid, int cell) {
        // performClick returns true only when a click listener ran, so the assert also proves that
        // the cell reacts.
        assertTrue(grid.findViewWithTag(String.valueOf(cell)).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int drawable(iDomV3tViewController main, String nom) {
        // An unknown name gives 0, which matches no real drawable id.
        return main.getResources().getIdentifier(nom, "drawable", main.getPackageName());
    }

    private static void home(int page) {
        // Parameter 31 names the home page that the Pages button shows.
        IDomV3tActivity.dbManager.EcritParametre(null, 31, String.valueOf(page));
        iDomV3tViewController.testVersion();
    }

    // A button of one cell (a weather tile: 3 x 3).
    private static void bouton(int page, int no, int type, int sortie, String libelle) {
        // A weather tile (type 16) spans 3 x 3 cells and every other type spans one. SousType 0
        // and background colour 1 are fixed.
        Host.insert("INSERT INTO Boutons(IDSite,IDPages,NoBouton,Type,SousType,NoSortie,NbBoutonsX,NbBoutonsY,CouleurFond,Libelle) VALUES(?,?,?,?,0,?,?,?,1,?)",
                iDomV3tViewController.gIDSite, page, no, type, sortie, type == 16 ? 3 : 1, type == 16 ? 3 : 1, libelle);
    }

    // A KNX function of a type with its group addresses (1 to 7).
    private static int knx(String nom, int type, String... adresses) {
        // Unused addresses stay blank, and columns 8 to 10 are always blank, so at most seven
        // addresses fit. More would make arraycopy throw.
        String[] a = new String[7];
        java.util.Arrays.fill(a, "");
        System.arraycopy(adresses, 0, a, 0, adresses.length);
        // Host.insert's result is taken as the new function's id, which bouton then stores as
        // NoSortie.
        return Host.insert("INSERT INTO FonctionsKNX(IDSite,Nom,Type,AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5,AdresseGroupe6,AdresseGroupe7,AdresseGroupe8,AdresseGroupe9,AdresseGroupe10) VALUES(?,?,?,?,?,?,?,?,?,?,'','','')",
                iDomV3tViewController.gIDSite, nom, type, a[0], a[1], a[2], a[3], a[4], a[5], a[6]);
    }

    // Waits until the central received these sets, in this order, one after the other.
    private void assertWrote(String... sets) throws InterruptedException {
        // indexOfSubList needs the sets as one unbroken run anywhere in the log, so earlier writes
        // don't matter but any write in between fails the wait of up to 5 s.
        List<String> attendus = List.of(sets);
        assertTrue(central.writes() + " lacks " + attendus,
                Host.waitFor(() -> Collections.indexOfSubList(central.writes(), attendus) >= 0, 5000));
    }
}
