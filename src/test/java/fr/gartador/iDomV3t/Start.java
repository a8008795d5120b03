package fr.gartador.iDomV3t;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The start: mvn -q test -Dtest=Start. Starts the stand-ins, launches the app at tablet size with
// site 0 on the central's stand-in, follows the splash into the main screen, lets it connect and
// saves a screenshot of each screen under target/screens/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Each screen's intent is built by hand, so the screenshots follow the order of the clicks
     * below.
     */
    @Test
    public void start() throws Exception {
        WebServices.start();
        try (Central central = new Central()) {
            central.set("6.9", "Maison");
            Host.newProcess();
            Host.wifi();
            IDomV3tActivity splash = Robolectric.buildActivity(IDomV3tActivity.class).setup().get();
            // Written once the splash is set up and before the main screen is built, so the main
            // screen connects to the central on this port.
            IDomV3tActivity.dbManager.EcritParametre(null, 21, "127.0.0.1:" + central.port());
            Host.screenshot(splash, "splash");
            iDomV3tViewController main = Robolectric.buildActivity(iDomV3tViewController.class,
                    Host.nextStarted(splash, 5000)).setup().get();
            // Waits until the session is up so the main screenshot shows the connected state.
            Host.waitFor(() -> iDomV3tViewController.gIDPasserelle.length() > 0 && iDomV3tViewController._btConnexion.isEnabled(), 10000);
            Host.screenshot(main, "main");
            main.onClicParametres(null);
            Host.screenshot(main, "parametres");
            main.clicConfigPages(null);
            screen(main, "pages");
            main.clicEditKNX(null);
            screen(main, "fonctionknx");
            main.clicEditX10(null);
            screen(main, "commandex10");
            main.clicEditCameras(null);
            screen(main, "camera");
            main.onClicLicence(null);
            screen(main, "licence");
            main.onClicPostIt(null);
            screen(main, "aide");
        }
    }

    // Builds the activity that main has just started, as the system would, and saves its screen.
    private static void screen(android.app.Activity main, String name) throws Exception {
        // Takes and consumes the intent main has just started, so each click before a call must
        // start exactly one screen.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        Host.screenshot(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), next).setup().get(), name);
    }
}
