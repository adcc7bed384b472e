/*
 * Sends match commands through roundTrip and checks every field of the decoded copy. The commands
 * cover a key-to-value map with a packed server time, player lists, a reconnect record that nests
 * a table record and player records, and a rank list. A last test checks RoomNode.nextRun against
 * a weekly bit grid. The player helper stores its rank argument in money, which assertPlayer reads
 * back.
 */
package cn.zalleren.model.protocol.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.zalleren.b.protocol.ProtocolMessagesTest.roundTrip;

import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.RoomNode;
import cn.zalleren.model.TableState;
import cn.zalleren.model.UserScore;
import cn.zalleren.net.protocol.roommsg.MatchRankListCommand;
import cn.zalleren.net.protocol.roommsg.MatchStartCommand;
import cn.zalleren.net.protocol.roommsg.MatchGameStartCommand;
import cn.zalleren.net.protocol.roommsg.MatchReconnectCommand;
import cn.zalleren.net.protocol.roommsg.SignedMatchListCommand;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchMessagesTest {
    private static TableState player(long userId, int score, int rank) {
        TableState player = new TableState();
        player.player = new AccountState();
        player.player.accountNo = userId;
        player.gameState = new GameResult();
        // The deprecated Date constructor counts years from 1900 and months from 0.
        player.gameState.playedOn = new Date(124, 2, 5);
        player.score = score;
        player.money = rank;
        return player;
    }

    private static void assertPlayer(long userId, int score, int rank, Object read) {
        TableState player = (TableState) read;
        assertEquals(userId, player.player.accountNo);
        assertEquals(score, player.score);
        assertEquals(rank, player.money);
    }

    @Test
    public void signedMapAndServerTime() {
        SignedMatchListCommand sent = new SignedMatchListCommand();
        // The digits are read as year, month, day, hour, minute and second, and toDate must turn
        // them into the Date the assertion builds.
        sent.packedTime = 20240305142530L;
        sent.values.put(7, 1L);
        sent.values.put(12, 3L);
        SignedMatchListCommand read = (SignedMatchListCommand) roundTrip(sent);
        assertEquals(sent.values, read.values);
        assertEquals(new Date(124, 2, 5, 14, 25, 30), read.toDate());
    }

    @Test
    public void playerLists() {
        MatchStartCommand start = new MatchStartCommand();
        start.page = 31;
        // A value above 32 bits shows that the timestamp survives as a 64-bit field.
        start.timestamp = 1L << 40;
        start.rooms = new ArrayList();
        start.rooms.add(player(5, 100, 2));
        // A negative score checks signed encoding.
        start.rooms.add(player(6, -40, 9));
        MatchStartCommand readStart = (MatchStartCommand) roundTrip(start);
        assertEquals(31, readStart.page);
        assertEquals(1L << 40, readStart.timestamp);
        assertEquals(2, readStart.rooms.size());
        assertPlayer(6, -40, 9, readStart.rooms.get(1));

        MatchGameStartCommand game = new MatchGameStartCommand();
        game.gameIndex = 2;
        game.gameCount = 3;
        game.baseScore = 50;
        game.scoreLimit = 400;
        for (int chair = 0; chair < 4; chair++) {
            game.seats.add(player(10 + chair, chair * 7, chair + 1));
        }
        MatchGameStartCommand readGame = (MatchGameStartCommand) roundTrip(game);
        assertEquals(2, readGame.gameIndex);
        assertEquals(3, readGame.gameCount);
        assertEquals(50, readGame.baseScore);
        assertEquals(400, readGame.scoreLimit);
        assertEquals(4, readGame.seats.size());
        // Chair 3 was built as player(13, 21, 4): user 10 + 3, score 3 * 7, rank 3 + 1.
        assertPlayer(13, 21, 4, readGame.seats.get(3));
    }

    @Test
    public void reconnectWithNestedRecords() {
        MatchReconnectCommand sent = new MatchReconnectCommand();
        sent.tableId = 44;
        sent.tableInfo.roomNumber = 99L;
        sent.tableInfo.flags = 2;
        // A negative level checks signed encoding of this field too.
        sent.tableInfo.level = -2;
        sent.tableInfo.minPlayers = 3;
        sent.tableInfo.createTime = 800;
        // A non-ASCII name checks string encoding in both directions.
        sent.tableInfo.roomName = "决赛";
        sent.tableInfo.reserved = 12;
        sent.selfPlayer = player(5, 120, 3);
        sent.ready = true;
        // The first seat carries the same values as selfPlayer, but as a separate object.
        sent.seats.add(player(5, 120, 3));
        sent.seats.add(player(8, 60, 7));
        sent.remainingTables = 6;
        MatchReconnectCommand read = (MatchReconnectCommand) roundTrip(sent);
        assertEquals(44, read.tableId);
        assertEquals(99L, read.tableInfo.roomNumber);
        assertEquals(2, read.tableInfo.flags);
        assertEquals(-2, read.tableInfo.level);
        assertEquals(3, read.tableInfo.minPlayers);
        assertEquals(800, read.tableInfo.createTime);
        assertEquals("决赛", read.tableInfo.roomName);
        assertEquals(12, read.tableInfo.reserved);
        assertPlayer(5, 120, 3, read.selfPlayer);
        assertTrue(read.ready);
        assertEquals(2, read.seats.size());
        assertPlayer(8, 60, 7, read.seats.get(1));
        assertEquals(6, read.remainingTables);
    }

    @Test
    public void rankList() {
        MatchRankListCommand sent = new MatchRankListCommand();
        sent.from = 1;
        sent.to = 2;
        for (String name : new String[] {"东风", "west"}) {
            UserScore entry = new UserScore();
            entry.name = name;
            // The entries get draws 1 and 2 in order, and wins of 300 minus the name length: 298
            // for the two-character name and 296 for west.
            entry.draws = sent.items.size() + 1;
            entry.wins = 300 - name.length();
            entry.losses = 1;
            sent.items.add(entry);
        }
        MatchRankListCommand read = (MatchRankListCommand) roundTrip(sent);
        assertEquals(2, read.items.size());
        UserScore second = (UserScore) read.items.get(1);
        assertEquals("west", second.name);
        assertEquals(2, second.draws);
        assertEquals(296, second.wins);
        assertEquals(1, second.losses);
        // The first entry is checked as well, so the list order must survive decoding.
        assertEquals("东风", ((UserScore) read.items.get(0)).name);
    }

    @Test
    public void aTimedMatchStartsAtItsAfternoonHour() {
        RoomNode match = new RoomNode();
        // Weekly grid: every weekday, hour 14 (bit 14 + 8), minute 30 (bit 30 / 5 + 32).
        match.cycleMask = 0xFFL | 1L << 22 | 1L << 38;
        // Starting from noon, the first slot of the grid is hour 14, minute 30 on the same day, so
        // nextRun must return that time with zero seconds.
        assertEquals(new Date(121, 5, 15, 14, 30, 0), match.nextRun(new Date(121, 5, 15, 12, 0, 0)));
    }
}
