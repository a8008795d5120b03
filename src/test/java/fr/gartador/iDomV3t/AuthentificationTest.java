package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Site authentication code. The app binds the port it sends its request to, so the central's
// responder (stubs/CentralAuthentification) runs in a network namespace of its own, reached over a
// veth pair that the test makes and removes.
@RunWith(RobolectricTestRunner.class)
public class AuthentificationTest {

    private static final String HOST = "10.200.0.1";
    private static final String CENTRAL = "10.200.0.2";
    private static final String CODE = "12345";
    private static final String NO_ROUTE = "10.200.0.3"; // on the test's own link, made unreachable by the test

    /**
     * The pid keeps the names apart between concurrent runs. The veth name plus "n" stays within
     * Linux's 15-character interface name limit.
     */
    private final String ns = "idomauth" + ProcessHandle.current().pid();
    private final String veth = "iah" + ProcessHandle.current().pid();
    private Process responder;
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private int port;

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read before waiting, so a talkative command cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0)
            throw new IOException(String.join(" ", cmd) + ": " + out);
    }

    @Before
    public void startResponder() throws Exception {
        // Binding port 0 finds a free UDP port. It is released at once so the app and the
        // responder can use it.
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        run("ip", "netns", "add", ns);
        // The peer end is created straight inside the namespace. Only that side holds the
        // central's address.
        run("ip", "link", "add", veth, "type", "veth", "peer", "name", veth + "n", "netns", ns);
        run("ip", "addr", "add", HOST + "/24", "dev", veth);
        run("ip", "link", "set", veth, "up");
        run("ip", "netns", "exec", ns, "ip", "addr", "add", CENTRAL + "/24", "dev", veth + "n");
        run("ip", "netns", "exec", ns, "ip", "link", "set", veth + "n", "up");
        // Same JVM and test classes, run inside the namespace. Its arguments are the port and the
        // expected code.
        responder = new ProcessBuilder("ip", "netns", "exec", ns,
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", new File("target/test-classes").getAbsolutePath(),
                CentralAuthentification.class.getName(), String.valueOf(port), CODE).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(responder.getInputStream()))) {
                for (String line; (line = r.readLine()) != null;)
                    heard.add(line);
            } catch (IOException e) {
                // the responder ended
            }
        });
        // Daemon, so a read blocked on a stuck responder cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        long end = System.currentTimeMillis() + 30000;
        // Stops early if the responder dies, so a failed start shows its output in the assertion
        // below.
        while (!heard.contains("ready") && responder.isAlive() && System.currentTimeMillis() < end)
            Thread.sleep(50);
        // Exactly one line: any error printed at start fails the setup here.
        assertEquals(List.of("ready"), heard);
    }

    // The session ends before its address goes; the namespace goes even when the test failed.
    @After
    public void stopResponder() throws Exception {
        try {
            if (iDomV3tViewController.gTrapSNMPController != null)
                TrapSNMPViewController.closeTrapSNMP();
        } catch (IOException e) {
            // nothing answers SNMP there: the goodbye finds the port unreachable
        } finally {
            if (responder != null) {
                responder.destroy();
                // The responder must end before its namespace is deleted.
                responder.waitFor(10, TimeUnit.SECONDS);
            }
            // Deleting one veth end removes its peer too. Either command fails harmlessly when the
            // setup stopped early.
            for (String[] cmd : new String[][] {{"ip", "link", "del", veth}, {"ip", "netns", "del", ns}})
                try {
                    run(cmd);
                } catch (IOException e) {
                    // not made
                }
        }
    }

    // A protected site (Parametres 26 = 1, port in 27) at address: the connect button opens the
    // keypad, where typed is keyed in and confirmed.
    private void connectWithCode(String typed, String address) throws Exception {
        iDomV3tViewController main = Host.launch();
        IDomV3tActivity.dbManager.EcritParametre(null, 21, address);
        IDomV3tActivity.dbManager.EcritParametre(null, 26, "1");
        IDomV3tActivity.dbManager.EcritParametre(null, 27, String.valueOf(port));
        iDomV3tViewController.testVersion();
        iDomV3tViewController._btConnexion.performClick();
        ClavierViewController clavier = Host.startedScreen(main, ClavierViewController.class);
        assertEquals(1, clavier.getIntent().getIntExtra("_modeRetour", 0));
        View keys = clavier.getWindow().getDecorView();
        for (char c : typed.toCharArray())
            keys.findViewWithTag(String.valueOf(c)).performClick();
        // Robolectric does not deliver results between activities: the keypad's result is passed
        // to the main screen by hand.
        clavier.clicOk(null);
        shadowOf(main).receiveResult(clavier.getIntent(), shadowOf(clavier).getResultCode(), null);
    }

    // The connection gives up: "Connexion impossible", the connect button usable again.
    private static void givenUp() throws Exception {
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && iDomV3tViewController.gConnexionEncours == 0 && iDomV3tViewController._btConnexion.isEnabled(), 15000));
        assertEquals("Connexion impossible", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(-1, iDomV3tViewController.idSession);
        // A null gListeMIB proves the session never reached the gateway request.
        assertNull("the gateway was asked for", iDomV3tViewController.gListeMIB);
    }

    @Test
    public void theRightCodeOpensTheSession() throws Exception {
        connectWithCode(CODE, CENTRAL);
        // accepted, the connection goes on: the session opens and asks the gateway's MAC address
        assertTrue(Host.waitFor(() -> iDomV3tViewController.gListeMIB != null, 15000));
        // resultAuth 1 is what the app holds after an accepted code.
        assertEquals(1, AuthentificationViewController.resultAuth);
        assertEquals("1.34.1.1.1", iDomV3tViewController.gListeMIB[0]);
        // the responder's line comes through its pipe, maybe after the app has gone on
        Host.waitFor(() -> heard.size() > 1, 5000);
        // The wait above only gives time; this assertion reports the whole list if the line is
        // late or wrong.
        assertEquals(Arrays.asList("ready", "accepted " + CODE), heard);
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        connectWithCode("54321", CENTRAL);
        givenUp();
        assertEquals(Arrays.asList("ready", "refused 54321"), heard);
    }

    @Test
    public void aFourDigitCodeIsNotSent() throws Exception {
        connectWithCode("1234", CENTRAL);
        givenUp();
        // The responder heard nothing after "ready": the short code failed before any request went
        // out.
        assertEquals(List.of("ready"), heard);
    }

    // The request cannot be sent (no route to the central): the code is refused and the port the
    // app bound is freed for the next attempt.
    @Test
    public void anUnreachableCentralIsGivenUpAndFreesThePort() throws Exception {
        // An unreachable route makes the send fail at once instead of waiting on a timeout.
        run("ip", "route", "add", "unreachable", NO_ROUTE);
        try {
            connectWithCode(CODE, NO_ROUTE);
            givenUp();
            assertTrue("the port stays bound", Host.waitFor(() -> {
                // Binding the same port works only after the app has released it. This is retried
                // for up to 3 s.
                try (DatagramSocket s = new DatagramSocket(port)) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }, 3000));
        } finally {
            // The route goes even on failure, so later tests keep their link.
            run("ip", "route", "del", "unreachable", NO_ROUTE);
        }
    }
}
