package cn.zalleren.model.protocol.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.zalleren.b.protocol.ProtocolMessagesTest.roundTrip;

import cn.zalleren.model.AccountState;
import cn.zalleren.model.MatchPlayer;
import cn.zalleren.model.UserScore;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchMessagesTest {
    private static MatchPlayer player(long userId, int score, int rank) {
        MatchPlayer player = new MatchPlayer();
        player.user = new AccountState();
        player.user.accountNo = userId;
        player.score = score;
        player.rank = rank;
        return player;
    }

    private static void assertPlayer(long userId, int score, int rank, Object read) {
        MatchPlayer player = (MatchPlayer) read;
        assertEquals(userId, player.user.accountNo);
        assertEquals(score, player.score);
        assertEquals(rank, player.rank);
    }

    @Test
    public void signedMapAndServerTime() {
        SignedMatchListCommand sent = new SignedMatchListCommand();
        sent.packedTime = 20240305142530L;
        sent.signed.put(7, 1L);
        sent.signed.put(12, 3L);
        SignedMatchListCommand read = (SignedMatchListCommand) roundTrip(sent);
        assertEquals(sent.signed, read.signed);
        assertEquals(new Date(124, 2, 5, 14, 25, 30), read.getServerTime());
    }

    @Test
    public void playerLists() {
        MatchStartCommand start = new MatchStartCommand();
        start.matchId = 31;
        start.session = 1L << 40;
        start.players.add(player(5, 100, 2));
        start.players.add(player(6, -40, 9));
        MatchStartCommand readStart = (MatchStartCommand) roundTrip(start);
        assertEquals(31, readStart.matchId);
        assertEquals(1L << 40, readStart.session);
        assertEquals(2, readStart.players.size());
        assertPlayer(6, -40, 9, readStart.players.get(1));

        MatchGameStartCommand game = new MatchGameStartCommand();
        game.gameIndex = 2;
        game.gameCount = 3;
        game.baseScore = 50;
        game.scoreLimit = 400;
        for (int chair = 0; chair < 4; chair++) {
            game.players.add(player(10 + chair, chair * 7, chair + 1));
        }
        MatchGameStartCommand readGame = (MatchGameStartCommand) roundTrip(game);
        assertEquals(2, readGame.gameIndex);
        assertEquals(3, readGame.gameCount);
        assertEquals(50, readGame.baseScore);
        assertEquals(400, readGame.scoreLimit);
        assertEquals(4, readGame.players.size());
        assertPlayer(13, 21, 4, readGame.players.get(3));
    }

    @Test
    public void reconnectWithNestedRecords() {
        MatchReconnectCommand sent = new MatchReconnectCommand();
        sent.roomId = 44;
        sent.matchInfo.session = 99L;
        sent.matchInfo.stageType = 2;
        sent.matchInfo.stage = -2;
        sent.matchInfo.round = 1;
        sent.matchInfo.gameIndex = 3;
        sent.matchInfo.scoreLimit = 800;
        sent.matchInfo.stageName = "决赛";
        sent.matchInfo.playerCount = 12;
        sent.selfPlayer = player(5, 120, 3);
        sent.waiting = true;
        sent.players.add(player(5, 120, 3));
        sent.players.add(player(8, 60, 7));
        sent.waitTime = 6;
        MatchReconnectCommand read = (MatchReconnectCommand) roundTrip(sent);
        assertEquals(44, read.roomId);
        assertEquals(99L, read.matchInfo.session);
        assertEquals(2, read.matchInfo.stageType);
        assertEquals(-2, read.matchInfo.stage);
        assertEquals(1, read.matchInfo.round);
        assertEquals(3, read.matchInfo.gameIndex);
        assertEquals(800, read.matchInfo.scoreLimit);
        assertEquals("决赛", read.matchInfo.stageName);
        assertEquals(12, read.matchInfo.playerCount);
        assertPlayer(5, 120, 3, read.selfPlayer);
        assertTrue(read.waiting);
        assertEquals(2, read.players.size());
        assertPlayer(8, 60, 7, read.players.get(1));
        assertEquals(6, read.waitTime);
    }

    @Test
    public void rankList() {
        MatchRankListCommand sent = new MatchRankListCommand();
        sent.from = 1;
        sent.to = 2;
        for (String name : new String[] {"东风", "west"}) {
            UserScore entry = new UserScore();
            entry.name = name;
            entry.draws = sent.ranks.size() + 1;
            entry.wins = 300 - name.length();
            entry.losses = 1;
            sent.ranks.add(entry);
        }
        MatchRankListCommand read = (MatchRankListCommand) roundTrip(sent);
        assertEquals(2, read.ranks.size());
        UserScore second = (UserScore) read.ranks.get(1);
        assertEquals("west", second.name);
        assertEquals(2, second.draws);
        assertEquals(296, second.wins);
        assertEquals(1, second.losses);
        assertEquals("东风", ((UserScore) read.ranks.get(0)).name);
    }
}
