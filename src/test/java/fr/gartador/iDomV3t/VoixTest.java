package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

// Voice command (behind the licence, connected to the central).
@RunWith(RobolectricTestRunner.class)
public class VoixTest {

    private Central central;
    private WebServices web;

    @Before
    public void start() throws Exception {
        web = WebServices.start();
        central = new Central();
        central.set("6.3.1.1.3", "Lampe Salon"); // the name of output 3
    }

    // The session is closed before the central goes (a request left unanswered would make the
    // session's reader post a disconnection into the next test).
    @After
    public void stop() throws Exception {
        if (iDomV3tViewController.idSession != -1)
            iDomV3tViewController._btConnexion.performClick();
        central.close();
    }

    // Connected behind the licence, taps the micro button: the voice screen opens and asks the
    // recogniser for a phrase.
    private RVViewController open() throws Exception {
        iDomV3tViewController main = Host.launch();
        Host.connectLicensed(main, central);
        main.onClicMicro(iDomV3tViewController._btMicro);
        return Host.startedScreen(main, RVViewController.class);
    }

    // The recogniser hears phrase.
    private static void hear(RVViewController screen, String phrase) {
        // Each recognition is asked for with a fresh startActivityForResult, and this call
        // consumes that request, so a second phrase needs the micro tapped again first.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The recogniser answers with a list of candidates; only one is given here.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, heard);
    }

    private static String spoken() {
        // The speech is checked on the TextToSpeech created last.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    // The data the voice log received, decrypted with the app's key.
    private String logged() {
        // With no voice log received this gives "", so the contains checks fail instead of
        // throwing.
        return web.lastVoiceData() == null ? "" : IDomV3tActivity.DecrypteX(web.lastVoiceData(), "YOUR_KEY_HERE");
    }

    @Test
    public void allumerAnOutputSwitchesItOnAndSaysSo() throws Exception {
        RVViewController screen = open();
        hear(screen, "Allumer lampe salon");
        // The write reaches the central asynchronously, so it is polled for up to 5 s.
        assertTrue(Host.waitFor(() -> central.writes().contains("5.3.1.1.23=2"), 5000)); // output 3 on
        assertEquals("Lampe Salon " + screen.getString(R.string.strResultatAllume), spoken());
        // The phrase is logged URL-encoded, spaces as '+', between '&' separators.
        assertTrue(logged(), logged().contains("&phrase=Allumer+lampe+salon&"));
    }

    @Test
    public void aPhraseWithoutAKnownVerbIsNotUnderstood() throws Exception {
        RVViewController screen = open();
        hear(screen, "bonjour lampe salon");
        assertEquals(screen.getString(R.string.strPasComprisRV), spoken());
        assertEquals("bonjour lampe salon", ((TextView) screen.findViewById(R.id._libResultatRV)).getText().toString());
        // This always waits the full 300 ms, so a wrong write would have had time to arrive before
        // the checks below.
        Host.waitFor(() -> false, 300);
        // No output write under 5.3., like the one the allumer test expects.
        assertFalse(central.writes().toString(), central.writes().stream().anyMatch(w -> w.startsWith("5.3.")));
        assertFalse(logged().contains("bonjour"));
    }

    // The verb lists stored in Parametres 101-104 replace the built-in ones; a KNX function is
    // found by its name when no output has it.
    @Test
    public void storedVerbsReplaceTheBuiltInOnesAndAKnxFunctionIsFoundByName() throws Exception {
        RVViewController screen = open();
        // Parameter 102 holds the off verbs, comma-separated. Once it is stored, "éteindre" no
        // longer counts.
        IDomV3tActivity.dbManager.EcritParametre(null, 102, "stop,coupe");
        // A function of type 1 whose only address is AdresseGroupe2 is switched through group
        // 1/0/5.
        IDomV3tActivity.dbManager.getWritableDatabase().execSQL("INSERT INTO FonctionsKNX(IDSite,IDFonctionsKNX,Nom,Type,"
                + "AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5) VALUES(?,?,?,?,?,?,?,?,?)",
                new Object[] {iDomV3tViewController.gIDSite, 1, "Spots", 1, "", "1/0/5", "", "", ""});
        hear(screen, "stop spots");
        assertTrue(central.writes().toString(), Host.waitFor(() -> central.writes().contains("1.32=1"), 5000));
        assertEquals("Spots " + screen.getString(R.string.strResultatEteint), spoken());
        // 1/0/5 is 0x0805; one bit (E1), off (0x80 + 0)
        assertEquals(Arrays.asList("1.31.1.1.1=8", "1.31.1.1.2=5", "1.31.1.1.4=0", "1.31.1.1.3=225", "1.31.1.1.5=128", "1.32=1"),
                central.writes().subList(central.writes().indexOf("1.31.1.1.1=8"), central.writes().size()));

        screen.onClicMicro(null);
        hear(screen, "éteindre spots"); // a built-in verb of the list stored over
        assertEquals(screen.getString(R.string.strPasComprisRV), spoken());
    }

    // A stored verb of several words is written with underscores, as the help shows it, and is
    // heard with spaces; a percent after no number is no value: the function is just switched on.
    @Test
    public void aVerbOfSeveralWordsIsHeardAndAPercentAfterNoNumberIsNoValue() throws Exception {
        RVViewController screen = open();
        // Parameter 101 holds the on verbs, so "mets_en_marche" is heard as "mets en marche".
        IDomV3tActivity.dbManager.EcritParametre(null, 101, "allume,mets_en_marche");
        IDomV3tActivity.dbManager.getWritableDatabase().execSQL("INSERT INTO FonctionsKNX(IDSite,IDFonctionsKNX,Nom,Type,"
                + "AdresseGroupe1,AdresseGroupe2,AdresseGroupe3,AdresseGroupe4,AdresseGroupe5) VALUES(?,?,?,?,?,?,?,?,?)",
                new Object[] {iDomV3tViewController.gIDSite, 1, "Spots", 1, "", "1/0/5", "", "", ""});
        hear(screen, "mets en marche spots");
        // 129 is 0x80 + 1, a write of on.
        assertTrue(central.writes().toString(), Host.waitFor(() -> central.writes().contains("1.31.1.1.5=129"), 5000)); // on
        assertEquals("Spots " + screen.getString(R.string.strResultatAllume), spoken());

        screen.onClicMicro(null);
        // "pourcent" with no number before it.
        hear(screen, "allume spots à pourcent");
        assertEquals("Spots " + screen.getString(R.string.strResultatAllume), spoken());
    }
}
