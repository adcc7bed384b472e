/*
 * Launches the app against GameServer and checks that within 30 seconds it shows the hall. The
 * hall's visible labels must include the first client's nickname, a text containing its gold, and
 * the name of every room under the first child of the room tree's first top-level node. Each
 * assertion passes the whole text list as its message, so a failure shows what the hall displayed.
 */
package cn.zalleren;

import static org.junit.Assert.assertTrue;

import cn.zalleren.model.AccountState;
import cn.zalleren.model.RecordNode;
import cn.zalleren.ui2.HallApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {
    @Test
    public void launchEndsInTheHallWithTheServersRoomsAndThePlayer() throws Exception {
        try (Launch app = new Launch("starttest")) {
            assertTrue(app.runUntil(StartApp::inHall, 30000));
            List<String> texts = Launch.texts(HallApp.getInstance().hallPage);
            AccountState player = app.server.clients.get(0).user;
            assertTrue(texts + "", texts.contains(player.nickname));
            // The gold only needs to appear inside some label, since the label may add text around
            // the number.
            assertTrue(texts + "", texts.stream().anyMatch(text -> text.contains(Long.toString(player.gold))));
            RecordNode rooms = (RecordNode) ((RecordNode) app.server.roomTree().children.get(0)).children.get(0);
            for (Object room : rooms.children) assertTrue(texts + "", texts.contains(((RecordNode) room).name));
        }
    }
}
