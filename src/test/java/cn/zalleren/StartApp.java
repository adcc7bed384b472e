/*
 * Runs one launch named start and waits up to 60 seconds of real time for the hall page to be the
 * current screen, then runs one more second of frames so that later screen changes are captured
 * too. The result of the first wait isn't asserted, so the run ends normally whether or not the
 * hall appears.
 */
package cn.zalleren;

import cn.zalleren.ui2.HallApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README's start command; run by name, not by the default test run): the stand-in game
 * server, the launcher activity under Robolectric, screenshots of each screen up to the hall under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        try (Launch app = new Launch("start")) {
            app.runUntil(StartApp::inHall, 60000);
            app.runUntil(() -> false, 1000);
        }
    }

    /**
     * True only when the hall page exists and is the dispatcher's current screen.
     */
    static boolean inHall() {
        HallApp hall = HallApp.getInstance();
        return hall.hallPage != null && App.dispatcher.getCurrentScreen() == hall.hallPage;
    }
}
