/*
 * Checks the central's connection button on the main screen and the licence screen, against a
 * Central server opened fresh for each test. Each test launches the app, points the site at the
 * server, clicks or calls the connect handlers, then polls the static session fields until the
 * background reads settle. The icon and label helpers read what the button shows, and the server's
 * recorded writes show whether the session was closed.
 */
package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Connect/disconnect the central, licence screen.
@RunWith(RobolectricTestRunner.class)
public class ConnexionTest {

    /**
     * A new server for each test, closed after it, so writes from one test never leak into the
     * next.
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

    private static int connectIcon() {
        // The resource id of the icon on the connect button.
        return Host.drawableId(iDomV3tViewController._btConnexion);
    }

    private static String connectLabel() {
        return iDomV3tViewController._libConnexion.getText().toString();
    }

    // No licence server answers: the MAC is read, the licence refused, the session dropped.
    private static iDomV3tViewController connectInSimulation(Central central) throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.site(central);
        iDomV3tViewController._btConnexion.performClick();
        // Polls until the licence is refused and the button is enabled again, the end of the
        // connection attempt.
        assertTrue(Host.waitFor(() -> iDomV3tViewController.gActive == 0 && iDomV3tViewController._btConnexion.isEnabled(), 10000));
        return main;
    }

    @Test
    public void withoutLicenceTheAppFallsBackToSimulation() throws Exception {
        iDomV3tViewController main = connectInSimulation(central);
        assertEquals("00-11-22-33-44-55", iDomV3tViewController.gIDPasserelle);
        assertEquals(-1, iDomV3tViewController.idSession);
        // The simulation label is followed by a newline.
        assertEquals(main.getString(R.string.strSimulation) + "\n", connectLabel());
        assertEquals(R.drawable.on_red, connectIcon());
    }

    @Test
    public void behindTheLicenceNamesAreReadAndASecondClickDisconnects() throws Exception {
        // The value given for 6.9 is the site name shown in brackets after the default label.
        central.set("6.9", "Maison");
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        assertEquals(R.drawable.on_green, connectIcon());
        assertEquals(main.getString(R.string.strParDefaut) + " (Maison)", iDomV3tViewController._libNomSite.getText().toString());
        assertEquals("Licence test\n0123456789", connectLabel());

        iDomV3tViewController._btConnexion.performClick();
        assertTrue(Host.waitFor(() -> iDomV3tViewController.idSession == -1, 5000));
        assertEquals(R.drawable.on_red, connectIcon());
        // A second click closes the session, and the close shows up as the write "1.29=1".
        assertTrue(Host.waitFor(() -> central.writes().contains("1.29=1"), 5000));
    }

    // While the names of a new session are still read, a click closes it and asks for no retry.
    @Test
    public void aClickWhileTheDataAreReadClosesTheSession() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.site(central);
        Host.licence();
        iDomV3tViewController.gAdresseIP = iDomV3tViewController.gAdresseIPLocale;
        // Opens the session directly, as connectLicensed does, but starts no reads before the
        // click.
        iDomV3tViewController.idSession = new TrapSNMPViewController(main).initTrapSNMP(iDomV3tViewController.gAdresseIP, 161);
        main.onClicConnexion(iDomV3tViewController._btConnexion);
        assertTrue(Host.waitFor(() -> central.writes().contains("1.29=1"), 5000));
        assertEquals(0, iDomV3tViewController.gInitConnexion);
    }

    @Test
    public void anEmptyAddressOpensNoSession() throws Exception {
        Host.launch();
        iDomV3tViewController._btConnexion.performClick();
        // The result is ignored: this only runs the looper for 300 ms so any background attempt
        // gets its chance.
        Host.waitFor(() -> false, 300);
        assertEquals(-1, iDomV3tViewController.idSession);
        assertTrue(iDomV3tViewController._btConnexion.isEnabled());
        assertEquals(R.drawable.on_red, connectIcon());
        // The server saw no write, so nothing tried to connect with an empty address.
        assertTrue(central.writes().isEmpty());
    }

    @Test
    public void licenceScreenKeepsAShortCodeAndRefusesAnUnknownOne() throws Exception {
        iDomV3tViewController main = connectInSimulation(central);
        iDomV3tViewController.gActive = 1; // an evaluation licence still running
        main.onClicLicence(null);
        TestLicenceViewController screen = Host.startedScreen(main, TestLicenceViewController.class);
        Button label = screen.findViewById(R.id._btSimulation);
        EditText code = screen.findViewById(R.id._sCodeActivation);
        assertEquals(screen.getString(R.string.strEvaluation), label.getText().toString());

        // Nine digits: refused with focus back on the field, and the label still shows the
        // evaluation.
        code.setText("123456789");
        screen.clicOk(null);
        assertTrue(code.isFocused());
        assertEquals(screen.getString(R.string.strEvaluation), label.getText().toString());

        // Ten digits with no licence server answering: the label switches to simulation and
        // gActive drops to 0, but the screen stays open.
        code.setText("0123456789");
        screen.clicOk(null);
        assertEquals(screen.getString(R.string.strSimulation), label.getText().toString());
        assertFalse(screen.isFinishing());
        assertEquals(0, iDomV3tViewController.gActive);
    }
}
