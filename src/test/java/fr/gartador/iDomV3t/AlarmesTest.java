package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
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

// Alarms and events from the system supervision screen (Plus edition), behind the licence,
// on the central's stand-in; in simulation the alarms button says so.
@RunWith(RobolectricTestRunner.class)
public class AlarmesTest {

    private Central central;

    @Before
    public void startCentral() throws Exception {
        central = new Central();
    }

    @After
    public void stopCentral() {
        central.close();
    }

    // The screens space their reads 10 ms apart on the looper's clock: it runs ahead here.
    private static boolean until(BooleanSupplier cond, long ms) throws InterruptedException {
        // Waits up to ms for cond and returns whether it came true.
        return Host.waitFor(cond, ms, 100);
    }

    // The tablet reads 14/03/2025 09:26 (the central dates its alarms and events without a year);
    // behind the licence with the names read, the home page, Supervision, then the system tab.
    private iDomV3tViewController system() throws Exception {
        // With the clock at 14/03/2025, a 31/12 stamp is expected in 2024 and a 01/01 stamp in
        // 2025.
        SystemClock.setCurrentTimeMillis(LocalDateTime.of(2025, 3, 14, 9, 26).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        iDomV3tViewController main = Host.launch();
        Host.insert("INSERT INTO Pages(IDSite,IDPages,Nom) VALUES(?,?,?)", iDomV3tViewController.gIDSite, 1, "Accueil");
        // Parameter 31 names the home page: here page 1, just inserted.
        IDomV3tActivity.dbManager.EcritParametre(null, 31, "1");
        Host.connectLicensed(main, central);
        Host.clickButton(main, "Pages");
        main.findViewById(R.id._btSupervision).performClick();
        Host.clickButton(page(main), main.getString(R.string.strSysteme));
        return main;
    }

    private static View page(Activity main) {
        return main.findViewById(R.id._viewPage);
    }

    // "date|label" of each laid-out row of a list.
    private static List<String> rows(ListView list) {
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = ((TextView) list.getChildAt(i).findViewById(R.id._libDateHeure)).getText() + "|"
                    + ((TextView) list.getChildAt(i).findViewById(R.id._libAlarme)).getText();
        return List.of(rows);
    }

    private List<String> writes(String suffix) {
        return central.writes().stream().filter(w -> w.startsWith(suffix + "=")).collect(Collectors.toList());
    }

    // The alarm list reads the central's alarms and shows them dated, oldest first; Acquitter
    // acknowledges (7.2 = 2); with the box ticked it clears them (7.2 = 1), once confirmed.
    @Test
    public void alarmListShowsDatedAlarmsAcknowledgesAndClearsAfterConfirmation() throws Exception {
        // 7.1 is the alarm count that the system tab shows.
        central.set("7.1", 2);
        String[] mainsFailure = {"1", "1", "14", "30", "2", "1", "15", "45"}; // 01/01 14:30, last 02/01 15:45
        // Each byte also carries high bits. Only the low bits must show for the row to read 31/12
        // 23:59.
        String[] input2 = {"" + (0x20 | 31), "" + (0x10 | 12), "" + (0x20 | 23), "" + (0x40 | 59), "0", "0", "0", "0"}; // 31/12 23:59
        for (int z = 1; z <= 8; z++) {
            central.set("7.4.1." + z + ".61", mainsFailure[z - 1]);
            central.set("7.4.1." + z + ".2", input2[z - 1]);
        }
        iDomV3tViewController main = system();
        assertTrue(until(() -> "2 alarmes enregistrées".equals(((TextView) page(main).findViewById(R.id._libAlarmes)).getText().toString()), 5000));

        Host.clickButton(main, "Alarmes et évènements");
        AlarmesViewController alarms = Host.startedScreen(main, AlarmesViewController.class);
        ListView list = alarms.findViewById(R.id._tabAlarmes);
        assertTrue(until(() -> list.getChildCount() == 2, 20000));
        // Oldest first: 31/12/2024 comes before 01/01/2025. Bytes 5 to 8 add the "last seen"
        // lines.
        assertEquals(List.of("31/12/2024\n23:59|Alarme technique 2",
                "01/01/2025\n14:30|Alarme manque secteur\nDernière apparition le\n02/01/2025 à\u00a0 15:45"), rows(list));
        Host.clickButton(alarms, "Acquitter");
        // Without the box ticked, acknowledging needs no confirmation and closes the screen.
        assertTrue(alarms.isFinishing());

        Host.clickButton(main, "Alarmes et évènements");
        AlarmesViewController again = Host.startedScreen(main, AlarmesViewController.class);
        assertTrue(until(() -> ((ListView) again.findViewById(R.id._tabAlarmes)).getChildCount() == 2, 20000));
        ((CheckBox) again.findViewById(R.id._intEffacer)).performClick();
        Host.clickButton(again, "Acquitter");
        // Cancelling keeps the screen open and writes nothing more.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Leaves time for a write that should not come.
        until(() -> false, 300);
        assertFalse(again.isFinishing());
        // Only the acknowledgement from the first screen has been written so far.
        assertTrue(writes("7.2").size() == 1);
        Host.clickButton(again, "Acquitter");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(again::isFinishing, 5000));
        assertTrue(until(() -> writes("7.2").size() == 2, 5000));
        // The acknowledgement comes before the clearing, each written once.
        assertEquals(List.of("7.2=2", "7.2=1"), writes("7.2"));
    }

    // From the alarms, the event log reads the central's events and shows them dated and named;
    // it clears them (7.3 = 1) once confirmed.
    @Test
    public void eventLogShowsNamedEventsAndClearsAfterConfirmation() throws Exception {
        // Names read by the log: 6.7 users, 6.5 groups, 6.8 scenarios. Group 2 has none and shows
        // as "Groupe 2".
        central.set("6.7.1.1.1", "Paul");
        central.set("6.5.1.1.1", "Entrée");
        central.set("6.8.1.1.3", "Soirée");
        // bytes .1 to .4: type << 5 | day, number (bits 3-6) << 4 | month, number (bits 0-2) << 5 | hour, flags | minute
        int[][] events = {
            {0 << 5 | 10, 2, 8, 15},                        // 10/02 08:15 access code of user 1
            {1 << 5 | 11, 2, 1 << 5 | 9, 0x80 | 0x40 | 30}, // 11/02 09:30 groups 1 and 2 under watch
            {7 << 5 | 12, 2, 2 << 5 | 20, 0},               // 12/02 20:00 scenario 3
        };
        // Keys are 7.5.1.<byte>.<event>, both counted from 1. The event number inside counts from
        // 0, so number 2 is scenario 3.
        for (int e = 0; e < events.length; e++)
            for (int b = 0; b < 4; b++)
                central.set("7.5.1." + (b + 1) + "." + (e + 1), events[e][b]);
        iDomV3tViewController main = system();
        Host.clickButton(main, "Alarmes et évènements");
        ActivityController<AlarmesViewController> shown = Host.started(main, AlarmesViewController.class);
        AlarmesViewController alarms = shown.get();
        // A disabled Acquitter means the alarms were read and none came.
        assertTrue(until(() -> !alarms.findViewById(R.id._btAcquitter).isEnabled(), 20000)); // no alarm

        Host.clickButton(alarms, "Évènements");
        ActivityController<EvenementsViewController> replaced = Host.started(alarms, EvenementsViewController.class);
        // The screen number is checked after the alarms are destroyed, so their teardown must
        // leave it to the log.
        shown.pause().stop().destroy(); // the alarms close after the log took their place
        assertEquals(91, iDomV3tViewController.noViewActuelle);
        EvenementsViewController log = replaced.get();
        ListView list = log.findViewById(R.id._tabEvenements);
        assertTrue(until(() -> list.getChildCount() == 3, 30000));
        assertEquals(List.of("10/02/2025\n08:15|Frappe du code d'accès de l'utilisateur Paul",
                "11/02/2025\n09:30|Mise en surveillance (Entrée,Groupe 2)",
                "12/02/2025\n20:00|Traitement du scénario Soirée"), rows(list));
        Host.clickButton(log, "Effacer les évènements");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(log::isFinishing, 5000));
        assertTrue(until(() -> central.writes().contains("7.3=1"), 5000));

        replaced.pause().stop().destroy();
        central.set("7.1", 3); // the system screen below goes on updating
        // Shows that the system tab still polls once both screens above it are gone.
        assertTrue(until(() -> "3 alarmes enregistrées".equals(((TextView) page(main).findViewById(R.id._libAlarmes)).getText().toString()), 5000));
    }

    // The session is dropped and opened again, and this time the licence check (no server, no
    // stored licence) leaves the app in simulation: the alarms button says so and opens nothing.
    @Test
    public void inSimulationTheAlarmsButtonSaysSo() throws Exception {
        iDomV3tViewController main = system();
        iDomV3tViewController._btConnexion.performClick();
        // The button is clicked again only once the disconnection has finished and re-enabled it.
        assertTrue(until(() -> iDomV3tViewController.idSession == -1 && iDomV3tViewController._btConnexion.isEnabled(), 5000));
        iDomV3tViewController._btConnexion.performClick();
        assertTrue(until(() -> iDomV3tViewController.gActive == 0 && iDomV3tViewController._btConnexion.isEnabled(), 10000));

        Host.clickButton(main, "Alarmes et évènements");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Simulation", shadowOf(dialog).getTitle().toString());
        assertEquals("Alarmes et événements non fonctionnels.", shadowOf(dialog).getMessage().toString());
        // Only the message shows; no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
