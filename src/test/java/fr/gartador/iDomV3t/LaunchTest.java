/*
 * Checks the first launch: the main screen opens with its version label and parameter 0 holds the
 * default-name string, while a screen below the minimum size shows the resolution message and
 * starts nothing.
 */
package fr.gartador.iDomV3t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// Launch.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunCreatesSiteZeroAndOpensTheMainScreen() throws Exception {
        iDomV3tViewController main = Host.launch();
        assertEquals(main.getString(R.string.strParDefaut), IDomV3tActivity.dbManager.LitParametre(0));
        assertEquals("v3.70", ((TextView) main.findViewById(R.id._libVersion)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp-land-mdpi")
    public void smallScreenShowsTheResolutionMessage() throws Exception {
        IDomV3tActivity splash = Robolectric.buildActivity(IDomV3tActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(String.format(splash.getString(R.string.strResolutionMini), 800, 600),
                shadowOf(dialog).getMessage().toString());
        // No screen is started within 2 s of the dialog, so the launch stops there.
        assertNull(Host.nextStarted(splash, 2000));
    }
}
