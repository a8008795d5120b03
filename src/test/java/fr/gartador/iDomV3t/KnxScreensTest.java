/*
 * Drives the four KNX control screens (thermostat, ventilation, weather station, air conditioner)
 * from end to end under Robolectric. Each test presets group values in the central, creates a
 * function through the KNX editor, presses Tester and then the test screen's button, and checks
 * what the opened screen shows once its reads are answered. Writes are then checked by polling the
 * central's copy of a group with waitKnx. The central, the main screen and the licensed connection
 * are rebuilt before every test and the central is closed after it, so no group value carries over
 * from one test to the next.
 */
package fr.gartador.iDomV3t;

import static fr.gartador.iDomV3t.KnxTest.waitKnx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// KNX thermostat, ventilation, weather station, air conditioner: each opened from
// the test screen of a new function, behind the licence, its groups held by the central.
@RunWith(RobolectricTestRunner.class)
public class KnxScreensTest {

    /**
     * Fresh for each test; values set with knx(group, value) before a screen opens are what that
     * screen's reads get back.
     */
    private Central central;
    private iDomV3tViewController main;

    /**
     * Connecting, licensed, before any screen opens lets a screen's reads reach the central from
     * its first start.
     */
    @Before
    public void connect() throws Exception {
        central = new Central();
        main = Host.launch();
        Host.connectLicensed(main, central);
    }

    @After
    public void disconnect() throws Exception {
        central.close();
    }

    // A new function of the type with these groups, Tester, then its button: the function's screen.
    private <T extends Activity> T open(Class<T> screen, int type, String... groups) throws Exception {
        TestKNXViewController test = KnxTest.tester(main, type, groups);
        test.findViewById(R.id._btBouton).performClick();
        return Host.startedScreen(test, screen);
    }

    /**
     * Builds n numbered groups under one prefix: groups("2/0/", 3) gives 2/0/1, 2/0/2, 2/0/3, so
     * group i of the function lands in editor row i.
     */
    private static String[] groups(String prefix, int n) {
        String[] g = new String[n];
        for (int i = 0; i < n; i++)
            g[i] = prefix + (i + 1);
        return g;
    }

    @Test
    public void thermostatShowsItsGroupsAndWritesModeAndSetPoint() throws Exception {
        central.knx("2/0/1", 0x0C33); // 21.5 °C
        central.knx("2/0/2", 2); // présence
        central.knx("2/0/4", 0x0BE8); // 20 °C
        central.knx("2/0/7", 40); // valve
        // Type 5 with seven groups; here 2/0/3 takes the mode command and 2/0/5 the set point.
        RegulateurKNXViewController reg = open(RegulateurKNXViewController.class, 5, groups("2/0/", 7));
        String valve = String.format(reg.getString(R.string.strVanneOuverteA), 40);
        // One combined wait, because the three labels fill in as separate answers arrive; checking
        // one alone could pass before the others are shown.
        assertTrue(Host.waitFor(() -> Host.text(reg, R.id._libTemperature).equals("21.5°C") && Host.text(reg, R.id._libConsigne).equals("20°C")
                && Host.text(reg, R.id._libVanne).equals(valve), 20000));
        // The mode read as 2 on 2/0/2 selects the presence picture.
        assertEquals(R.drawable.presenceknx, Host.drawableId(reg.findViewById(R.id._imgMode)));

        reg.findViewById(R.id._btConfort).performClick();
        waitKnx(central, "2/0/3", 1);
        reg.findViewById(R.id._btPlus).performClick(); // 21 °C shown, 22 sent as the mode read is présence
        waitKnx(central, "2/0/5", iDomV3tViewController.TemperatureVersKNX(22));
        assertEquals("21°C", Host.text(reg, R.id._libConsigne));
        // The minus step keeps the same one-degree gap as plus: 21 is written while 20 is shown.
        reg.findViewById(R.id._btMoins).performClick();
        waitKnx(central, "2/0/5", iDomV3tViewController.TemperatureVersKNX(21));
        assertEquals("20°C", Host.text(reg, R.id._libConsigne));
    }

    @Test
    public void ventilationWritesOnOffAndSpeedAndShowsFilterThenFault() throws Exception {
        central.knx("3/0/1", 1);
        central.knx("3/0/2", 1);
        central.knx("3/0/3", 128); // speed 4 of 8
        central.knx("3/0/5", 1); // filter to change
        VmcKNXViewController vmc = open(VmcKNXViewController.class, 6, groups("3/0/", 6));
        String filter = vmc.getString(R.string.strMaintenanceFiltre);
        // all ten reads answered (the test screen's four, then this screen's six): 1.30.1.1.1 pushed ten times
        assertTrue(Host.waitFor(() -> central.getInt("1.30.1.1.1") == 10, 20000));
        // Speed 4 comes from 128 on an eight-step scale: 128 × 8 / 255 ≈ 4.0.
        assertTrue(Host.waitFor(() -> Host.text(vmc, R.id._libVitesse).equals("4") && Host.text(vmc, R.id._libInfo).equals(filter), 20000));

        vmc.findViewById(R.id._btOFF).performClick();
        // OFF writes 0 on group 2, the group preset to 1 above.
        waitKnx(central, "3/0/2", 0);
        Host.clickButton(vmc, "+");
        waitKnx(central, "3/0/4", 159); // speed 5: 5 * 255 / 8
        assertEquals("5", Host.text(vmc, R.id._libVitesse));

        // Set after this screen has read its groups, so it keeps the filter message; only a new
        // open reads the fault.
        central.knx("3/0/6", 7); // a fault takes the place of the filter
        // Retour goes back to the test screen, reached here through the static gTestKNXController,
        // whose button opens a second ventilation screen that reads all six groups again.
        Host.clickButton(vmc, "Retour");
        TestKNXViewController test = iDomV3tViewController.gTestKNXController;
        test.findViewById(R.id._btBouton).performClick();
        VmcKNXViewController again = Host.startedScreen(test, VmcKNXViewController.class);
        // Both screens share the same resources, so the string can be taken from the first one.
        String fault = vmc.getString(R.string.strDefautCapteurAirExterieur);
        assertTrue(Host.waitFor(() -> Host.text(again, R.id._libInfo).equals(fault), 20000));
    }

    @Test
    public void weatherStationShowsItsSixValues() throws Exception {
        central.knx("4/0/1", 0x860C); // -5 °C
        central.knx("4/0/2", 0x2BE8); // 320 lux
        central.knx("4/0/3", 1200); // 12 km/h
        central.knx("4/0/4", 1); // rain
        central.knx("4/0/5", 128); // 50 %
        central.knx("4/0/6", 0x34E2); // 800 ppm
        StationMeteoKNXViewController meteo = open(StationMeteoKNXViewController.class, 7, groups("4/0/", 6));
        // The CO2 label is the gate: once it shows, the other five values are asserted directly
        // without waiting.
        assertTrue(Host.waitFor(() -> Host.text(meteo, R.id._libCO2).equals("800"), 20000));
        assertEquals("-5.0°C", Host.text(meteo, R.id._libTemperature));
        assertEquals("320 Lux", Host.text(meteo, R.id._libLuminosite));
        assertEquals("12 km/h", Host.text(meteo, R.id._libVent));
        assertEquals("50 %Hg", Host.text(meteo, R.id._libHg));
        // 4/0/4 at 1 makes the rain picture visible.
        assertEquals(View.VISIBLE, meteo.findViewById(R.id._imgPluie).getVisibility());
    }

    @Test
    public void airConditionerShowsItsStatusGroupsAndWritesItsCommands() throws Exception {
        central.knx("5/0/1", 1); // on
        central.knx("5/0/2", 1);
        central.knx("5/0/3", 3); // cool
        central.knx("5/0/5", iDomV3tViewController.TemperatureVersKNX(22));
        central.knx("5/0/7", 2); // fan speed
        central.knx("5/0/9", 1); // swing left-right
        // Ten groups: status values are preset on the odd ones and commands are awaited on the
        // even ones, 5/0/2 being both preset and written.
        ClimatiseurKNXViewController clim = open(ClimatiseurKNXViewController.class, 9, groups("5/0/", 10));
        ImageView swing = clim.findViewById(R.id._btSwingGD);
        // Speed and swing come from the last status groups, 5/0/7 and 5/0/9, so waiting on them
        // covers the set-point and mode checks that follow.
        assertTrue(Host.waitFor(() -> Host.text(clim, R.id._libVitesse).equals("2") && Host.drawableId(swing) == R.drawable.clim_gauchedroite, 20000));
        assertEquals("22 °C", Host.text(clim, R.id._libConsigne));
        assertEquals(R.drawable.clim_cool_blanc, Host.drawableId(clim.findViewById(R.id._imgCool)));
        assertEquals(R.drawable.clim_marche_blanc, Host.drawableId(clim.findViewById(R.id._imgArret)));

        clim.findViewById(R.id._btHeat).performClick();
        waitKnx(central, "5/0/4", 1);
        // Called directly with a null view; the set point goes from the 22 read to 23.
        clim.clicConsignePlus(null);
        waitKnx(central, "5/0/6", iDomV3tViewController.TemperatureVersKNX(23));
        // The fan speed read as 2 goes up one step to 3.
        clim.clicVitessePlus(null);
        waitKnx(central, "5/0/8", 3);
        clim.findViewById(R.id._btSwingHB).performClick();
        waitKnx(central, "5/0/10", 2);
        clim.findViewById(R.id._btArret).performClick();
        waitKnx(central, "5/0/2", 0);
    }

    @Test
    public void anAirConditionerThatIsOffStaysGrayedWhenItsOtherGroupsAnswer() throws Exception {
        // Nothing is preset on 7/0/1, so the unit reads as off while its mode and set point still
        // answer.
        central.knx("7/0/3", 3); // cool, the unit being off
        central.knx("7/0/5", iDomV3tViewController.TemperatureVersKNX(22));
        ClimatiseurKNXViewController clim = open(ClimatiseurKNXViewController.class, 9, groups("7/0/", 10));
        // The central's keys are encoded addresses: 7/0/9 is 7 × 2048 + 0 × 256 + 9 = 14345.
        String swing = String.valueOf(7 << 11 | 9); // the last group read
        assertTrue(Host.waitFor(() -> iDomV3tViewController.gKNXVaruna3.get(swing) != null, 20000));
        // The condition never holds, so this only lets 300 ms pass, giving any late answer time to
        // change the display before the checks.
        Host.waitFor(() -> false, 300);
        // Off keeps the cool picture gray and blanks the set point and speed, even though 3 and 22
        // were answered.
        assertEquals(R.drawable.clim_cool_gris, Host.drawableId(clim.findViewById(R.id._imgCool)));
        assertEquals("--- °C", Host.text(clim, R.id._libConsigne));
        assertEquals("---", Host.text(clim, R.id._libVitesse));
    }
}
