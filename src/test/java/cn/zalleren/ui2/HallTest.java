/*
 * Builds a login result and a room tree by hand, passes each through roundTrip and into
 * HallApp.handleCommand, and checks that the hall page lists the two rooms under the first
 * category. Before the activity starts, a loopback server socket and a config file pointing at its
 * port give the app a peer to connect to. The test ends by closing that connection.
 */
package cn.zalleren.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static cn.zalleren.b.protocol.ProtocolMessagesTest.roundTrip;

import android.os.Environment;

import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.LoginResultCommand;
import cn.zalleren.b.b.gamemsg.RoomTreeCommand;
import cn.zalleren.mahjong.MahjongActivity;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;

import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

// The hall job: a login result and a room tree, as the server sends them, put the hall with those rooms on screen.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallTest {
    static RecordNode node(int code, byte state, String name, RecordNode parent) {
        // Nodes with state 3 are rooms and are built as RoomNode, while every other state gives a
        // plain RecordNode. A node is attached to its parent when one is given, so the tree
        // follows the order of the calls.
        RecordNode node = state == 3 ? new RoomNode() : new RecordNode();
        node.code = code;
        node.state = state;
        node.name = name;
        if (parent != null) {
            parent.addChild(node);
        }
        return node;
    }

    @Test
    public void loginAndRoomTreeShowTheHall() throws Exception {
        // Port 0 takes any free port, and a backlog of one is enough for the app's single
        // connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file gives the server's host and port as ip: and port: lines, and it is written into
        // the app's files directory before the activity starts.
        try (FileWriter config = new FileWriter(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "mobiip_sdmj.txt"))) {
            config.write("ip:127.0.0.1\nport:" + server.getLocalPort() + "\n");
        }
        Robolectric.buildActivity(MahjongActivity.class).setup();
        HallApp hall = HallApp.getInstance();

        LoginResultCommand login = new LoginResultCommand();
        login.table = new AccountState();
        login.table.accountNo = 1001;
        login.table.nickname = "测试玩家";
        login.table.gold = 5000;
        login.seatIndex = 0;
        login.cards = new short[0];
        login.seat = new GameResult();
        login.seat.playedOn = new Date(); // as a server sends it
        hall.handleCommand(roundTrip(login));

        RecordNode root = node(0x01000000, (byte) 0, "root", null);
        RecordNode top = node(0x01000001, (byte) 0, "mahjong", root);
        RecordNode rooms = node(0x01010000, (byte) 0, "娱乐场", top);
        node(0x01020000, (byte) 0, "比赛场", top);
        node(0x01030000, (byte) 0, "包厢", top);
        // Only the two rooms under 娱乐场 have state 3, and the hall must list exactly these, in this
        // order.
        node(0x01010100, (byte) 3, "新手场", rooms);
        node(0x01010200, (byte) 3, "高手场", rooms);
        RoomTreeCommand tree = new RoomTreeCommand();
        tree.root = root;
        hall.handleCommand(roundTrip(tree));

        assertTrue(App.dispatcher.getCurrentScreen() instanceof RoomTabPanel);
        assertSame(hall.hallPage, App.dispatcher.getCurrentScreen());
        assertEquals(2, hall.hallPage.roomItems.size());
        assertEquals("新手场", hall.hallPage.roomItems.get(0).getRoomInfo().name);
        assertEquals("高手场", hall.hallPage.roomItems.get(1).getRoomInfo().name);
        // The server ends the connection: the app's socket reader stops before the next test.
        try (Socket peer = server.accept()) {
            // Closing the output sends end of stream to the app. readAllBytes then returns only
            // once the app closes its side, so the test waits for that.
            peer.shutdownOutput();
            peer.getInputStream().readAllBytes();
        }
        server.close();
    }
}
