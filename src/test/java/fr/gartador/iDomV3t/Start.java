package fr.gartador.iDomV3t;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The start: mvn -q test -Dtest=Start. Launches the app at tablet size, follows the splash into
// the main screen and saves a screenshot of each screen under target/screens/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        IDomV3tActivity splash = Robolectric.buildActivity(IDomV3tActivity.class).setup().get();
        Host.screenshot(splash, "splash");
        iDomV3tViewController main = Robolectric.buildActivity(iDomV3tViewController.class,
                Host.nextStarted(splash, 5000)).setup().get();
        Host.waitFor(() -> false, 1500);
        Host.screenshot(main, "main");
    }
}
