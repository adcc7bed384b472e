package gameserver;

import cn.zalleren.b.b.gamemsg.ArrayDataMessage;
import cn.zalleren.b.b.gamemsg.IntMap;
import cn.zalleren.b.b.gamemsg.PointMessage;
import cn.zalleren.b.b.gamemsg.TableConfig;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.MatchInfo;
import cn.zalleren.model.MatchPlayer;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.ScheduledGoods;
import cn.zalleren.model.UserScore;
import cn.zalleren.model.protocol.command.LoginResultCommand;
import cn.zalleren.model.protocol.command.UserInfoCommand;
import cn.zalleren.model.protocol.match.MatchAwardCommand;
import cn.zalleren.model.protocol.match.MatchCancelCommand;
import cn.zalleren.model.protocol.match.MatchExitCommand;
import cn.zalleren.model.protocol.match.MatchGameStartCommand;
import cn.zalleren.model.protocol.match.MatchJoinCommand;
import cn.zalleren.model.protocol.match.MatchPlayerCountCommand;
import cn.zalleren.model.protocol.match.MatchRankListCommand;
import cn.zalleren.model.protocol.match.MatchReconnectCommand;
import cn.zalleren.model.protocol.match.MatchSignResultCommand;
import cn.zalleren.model.protocol.match.MatchStageCommand;
import cn.zalleren.model.protocol.match.MatchStartCommand;
import cn.zalleren.model.protocol.match.MatchWaitTableCommand;
import cn.zalleren.model.protocol.match.SignedMatchListCommand;
import cn.zalleren.net.protocol.roommsg.MatchWaitCommand;
import cn.zalleren.net.protocol.roommsg.ScoreCommand;
import cn.zalleren.net.protocol.roommsg.SeatIndexCommand;
import cn.zalleren.net.protocol.roommsg.TripleIntCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stands in for the game server's match service: the match rooms of the tree (state 4 starts when
 * full, 5 by its schedule), sign-ups and withdrawals, the start (when a state-4 match is full, or when
 * a test calls start), the games at four-seat tables (the user's with bots, played by TableService;
 * the bot-only tables finish when finishTables is called), the ranking by score and the awards.
 * Its clock (SignedMatchListCommand) is data.txt's "clock" line (yyyyMMddHHmmss) plus the time since
 * the server started: the tree's match dates are YYMMDDhhmm ints, which end in 2021.
 */
public class MatchService {
    final GameServer server;
    final long clockBase, started = System.currentTimeMillis();
    final Random random = new Random(7);
    public final Map<Integer, Match> matches = new ConcurrentHashMap<>();

    /** One match room and its run. */
    public class Match {
        public final ScheduledGoods room;
        public final List<AccountState> signed = new CopyOnWriteArrayList<>();
        /** The players of the running match (users and bots), empty before the start. */
        public final List<MatchPlayer> players = new CopyOnWriteArrayList<>();
        /** The tables of the current game, four players each by chair, and those still playing it. */
        final List<MatchPlayer[]> tables = new CopyOnWriteArrayList<>(), playing = new CopyOnWriteArrayList<>();
        final List<AccountState> answered = new CopyOnWriteArrayList<>();
        /** Users whose table's game is over, still at its settlement (they are told to wait on their next hands up). */
        final List<AccountState> settling = new CopyOnWriteArrayList<>();
        final Map<Long, Integer> best = new ConcurrentHashMap<>();
        final MatchInfo info = new MatchInfo();

        Match(ScheduledGoods room) {
            this.room = room;
        }

        int fee() {
            return Integer.parseInt(room.title.split(";")[0].split(":")[1]);
        }

        /** The prize of a place from the room's detail "place,-1:gold+...;...", "" when none. */
        String prize(int place) {
            for (String part : room.detail.split(";")) {
                String[] rank = part.split(",");
                if (Integer.parseInt(rank[0]) == place) return rank[1].split("\\+")[0].split(":")[1] + "金币";
            }
            return "";
        }

        MatchPlayer player(AccountState user) {
            for (MatchPlayer player : players) if (player.user == user) return player;
            return null;
        }

        MatchPlayer[] table(AccountState user) {
            for (MatchPlayer[] table : tables) for (MatchPlayer player : table) if (player.user == user) return table;
            return null;
        }

        void rank() {
            List<MatchPlayer> sorted = new ArrayList<>(players);
            sorted.sort(Comparator.comparingInt((MatchPlayer p) -> -p.score));
            for (int i = 0; i < sorted.size(); i++) {
                sorted.get(i).rank = i + 1;
                best.merge(sorted.get(i).user.accountNo, i + 1, Math::min);
            }
        }
    }

    MatchService(GameServer server) {
        this.server = server;
        List<String[]> clock = server.data.lines.get("clock");
        long base = started;
        try {
            base = new SimpleDateFormat("yyyyMMddHHmmss").parse(clock.get(0)[1]).getTime();
        } catch (Exception e) {
        }
        clockBase = base;
        for (Object group : ((RecordNode) server.roomTree().children.get(0)).children) {
            for (Object room : ((RecordNode) group).children) {
                if (((RecordNode) room).state == 4 || ((RecordNode) room).state == 5) matches.put(((RecordNode) room).code, new Match((ScheduledGoods) room));
            }
        }
    }

    long now() {
        return clockBase + System.currentTimeMillis() - started;
    }

    boolean handle(GameServer.Client client, Packet request) {
        if (request instanceof TripleIntCommand) signUp(client, (TripleIntCommand) request);
        else if (request instanceof ScoreCommand) withdraw(client, ((ScoreCommand) request).score);
        else if (request instanceof MatchJoinCommand) join(client, ((MatchJoinCommand) request).matchId, ((MatchJoinCommand) request).accept);
        else if (request instanceof PointMessage && ((PointMessage) request).y < 0) return exit(client);
        else if (request instanceof SeatIndexCommand) sendRanks(client);
        else if (request instanceof TableConfig) return settled(client);
        else return false;
        return true;
    }

    // Before the room tree: the server time and the user's sign-ups (the hall lists matches by this time).
    void beforeTree(GameServer.Client client) {
        SignedMatchListCommand list = new SignedMatchListCommand();
        list.packedTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(now()));
        for (Match match : matches.values()) if (match.signed.contains(client.user)) list.signed.put(match.room.code, 1L);
        client.send(list);
    }

    // After the tree: the sign-up counts, and a user of a running match is taken back into it: before its
    // tables (stage -2) to the waiting, between games to the table (waiting = false) with the tables left.
    void afterLogin(GameServer.Client client) {
        client.onOnlineCount();
        for (Match match : matches.values()) {
            MatchPlayer self = match.player(client.user);
            if (self == null) continue;
            MatchReconnectCommand reconnect = new MatchReconnectCommand();
            reconnect.roomId = match.room.code;
            reconnect.matchInfo = match.info;
            reconnect.selfPlayer = self;
            MatchPlayer[] table = match.table(client.user);
            if (table != null) {
                userInfos(client, table);
                for (MatchPlayer player : table) reconnect.players.add(player);
            }
            reconnect.waiting = match.playing.contains(table);
            reconnect.waitTime = (short) match.playing.size();
            match.settling.remove(client.user);
            client.send(reconnect);
            if (match.info.stage == -2) join(client, match.room.code, true);
        }
    }

    /** Adds each match's sign-up count to the online counts. */
    void counts(Map counts) {
        for (Match match : matches.values()) counts.put(match.room.code, match.signed.size());
    }

    void signUp(GameServer.Client client, TripleIntCommand request) {
        Match match = matches.get(request.first);
        boolean ok = match != null && match.players.isEmpty() && !match.signed.contains(client.user) && client.user.loginAt >= match.fee();
        if (ok) {
            client.user.loginAt -= match.fee();
            match.signed.add(client.user);
        }
        signResult(client, request.first, 0, ok);
        if (ok && match.room.state == 4 && match.signed.size() >= match.room.buyLimit) start(match.room.code);
    }

    void withdraw(GameServer.Client client, int code) {
        Match match = matches.get(code);
        boolean ok = match != null && match.players.isEmpty() && match.signed.remove(client.user);
        if (ok) client.user.loginAt += match.fee();
        signResult(client, code, 1, ok);
    }

    void signResult(GameServer.Client client, int code, int action, boolean ok) {
        MatchSignResultCommand result = new MatchSignResultCommand();
        result.matchId = code;
        result.action = (byte) action;
        result.success = ok;
        client.send(result);
        Match match = matches.get(code);
        if (ok && match.room.state == 5) for (GameServer.Client each : server.clients) each.onOnlineCount();
        if (ok && match.room.state == 4) {
            MatchPlayerCountCommand count = new MatchPlayerCountCommand();
            count.count = (short) match.signed.size();
            for (GameServer.Client each : clientsOf(match.signed)) each.send(count);
        }
    }

    List<GameServer.Client> clientsOf(List<AccountState> users) {
        List<GameServer.Client> found = new ArrayList<>();
        for (GameServer.Client client : server.clients) if (users.contains(client.user)) found.add(client);
        return found;
    }

    GameServer.Client clientOf(AccountState user) {
        for (GameServer.Client client : server.clients) if (client.user == user) return client;
        return null;
    }

    /** Starts a match: the signed users and bots (to whole tables of four) are told; the timed match's users join. */
    public void start(int code) {
        Match match = matches.get(code);
        for (AccountState user : match.signed) match.players.add(player(user));
        int total = Math.max(4 * match.signed.size(), (Math.max(8, match.room.buyLimit) + 3) / 4 * 4);
        for (int i = 0; match.players.size() < total; i++) match.players.add(player(bot(code, i)));
        MatchStartCommand start = new MatchStartCommand();
        start.matchId = code;
        start.session = match.info.session = now();
        start.players.addAll(match.players);
        match.info.stage = -2;
        match.info.playerCount = match.players.size();
        match.info.stageName = "决赛";
        for (GameServer.Client client : clientsOf(match.signed)) client.send(start);
        if (match.room.state == 4) match.answered.addAll(match.signed);
        begin(match);
    }

    /** Cancels a match before its start: the signed users get the notice and their fee back. */
    public void cancel(int code, String notice) {
        Match match = matches.get(code);
        MatchCancelCommand cancel = new MatchCancelCommand();
        cancel.matchId = code;
        cancel.message = notice;
        for (GameServer.Client client : clientsOf(match.signed)) client.send(cancel);
        for (AccountState user : match.signed) user.loginAt += match.fee();
        match.signed.clear();
    }

    // The join answer: a user who declines leaves the match; the games begin once every user answered.
    void join(GameServer.Client client, int code, boolean accept) {
        Match match = matches.get(code);
        if (match == null || match.player(client.user) == null) return;
        if (!accept) {
            match.players.remove(match.player(client.user));
            match.signed.remove(client.user);
        } else if (!match.answered.contains(client.user)) match.answered.add(client.user);
        begin(match);
    }

    // The first game, once every user answered the start (the test's thread and the users' may ask at once).
    void begin(Match match) {
        synchronized (match) {
            if (match.info.stage != -2 || !match.answered.containsAll(match.signed)) return;
            match.info.stage = 0;
        }
        nextGame(match);
    }

    // Leaving the table during a match (the table's leave request) ends the match for the user: MatchExitCommand.
    boolean exit(GameServer.Client client) {
        for (Match match : matches.values()) {
            MatchPlayer self = match.player(client.user);
            if (self == null) continue;
            match.signed.remove(client.user);
            client.send(new MatchExitCommand());
            TableService.Table table = server.tables.tables.remove(client.user.accountNo);
            if (table != null) synchronized (table) {
                table.setAuto(true);
            }
            return true;
        }
        return false;
    }

    MatchPlayer player(AccountState user) {
        MatchPlayer player = new MatchPlayer();
        player.user = user;
        return player;
    }

    AccountState bot(int code, int i) {
        LoginResultCommand made = server.data.<LoginResultCommand>make("login").get(0);
        made.userData.accountNo = 900000 + (code & 0xff) * 100 + i;
        made.userData.device = "选手" + (i + 1);
        made.userData.attributes.put(made.userInfo.roomNo, made.userInfo);
        return made.userData;
    }

    /** Seats the players for the next game: each user with three bots (by rank), the other bots by four; the users' tables start. */
    void nextGame(Match match) {
        match.info.stageType = 2;
        match.info.roundCount = 1;
        match.info.gameIndex = (short) (match.tables.isEmpty() ? 0 : match.info.gameIndex + 1);
        match.info.gameCount = 1;
        match.info.baseScore = match.room.defense;
        match.info.scoreLimit = -1000;
        List<MatchPlayer> bots = new ArrayList<>(match.players);
        bots.sort(Comparator.comparingInt((MatchPlayer p) -> p.rank));
        List<MatchPlayer> users = new ArrayList<>();
        for (MatchPlayer player : match.players) if (match.signed.contains(player.user)) users.add(player);
        bots.removeAll(users);
        match.tables.clear();
        match.playing.clear();
        for (MatchPlayer user : users) {
            GameServer.Client client = clientOf(user.user);
            MatchTable table = client == null ? null : new MatchTable(client, match);
            MatchPlayer[] chairs = new MatchPlayer[4];
            for (int c = 0; c < 4; c++) chairs[c] = c == (table == null ? 0 : table.me) ? user : bots.remove(0);
            if (table != null) table.chairs = chairs;
            match.tables.add(chairs);
            match.playing.add(chairs);
            if (table != null) startGame(match, client, table);
        }
        for (int t = 0; t + 4 <= bots.size(); t += 4) match.tables.add(bots.subList(t, t + 4).toArray(new MatchPlayer[4]));
        for (MatchPlayer[] chairs : match.tables) if (!match.playing.contains(chairs)) match.playing.add(chairs);
    }

    // The stage, the table players' infos and the game start, then the round at the user's TableService table.
    void startGame(Match match, GameServer.Client client, MatchTable table) {
        MatchStageCommand stage = new MatchStageCommand();
        stage.stageType = match.info.stageType;
        stage.stage = match.info.stage;
        stage.round = match.info.round;
        stage.roundCount = match.info.roundCount;
        stage.stageName = match.info.stageName;
        client.send(stage);
        userInfos(client, table.chairs);
        MatchGameStartCommand game = new MatchGameStartCommand();
        game.gameIndex = match.info.gameIndex;
        game.gameCount = match.info.gameCount;
        game.baseScore = match.info.baseScore;
        game.scoreLimit = match.info.scoreLimit;
        for (int c = 0; c < 4; c++) {
            game.players.add(table.chairs[c]);
            table.seats[c].user = table.chairs[c].user;
        }
        server.tables.tables.put(client.user.accountNo, table);
        client.send(game);
        synchronized (table) {
            table.startRound();
        }
    }

    /** The user's table of a match game: TableService's table with the match players; its end scores go to the match, not to gold. */
    class MatchTable extends TableService.Table {
        final Match match;
        MatchPlayer[] chairs;

        MatchTable(GameServer.Client client, Match match) {
            server.tables.super(client, match.room, ++server.tables.lastTableId);
            this.match = match;
        }

        @Override
        void send(Packet packet) {
            if (!(packet instanceof ArrayDataMessage)) {
                super.send(packet);
                return;
            }
            ArrayDataMessage over = (ArrayDataMessage) packet;
            for (int c = 0; c < 4; c++) seats[c].user.loginAt -= over.extras[c];
            over.extras = new int[4];
            super.send(over);
            server.tables.tables.remove(client.user.accountNo, this);
            gameOver(match, chairs, over.ids);
        }
    }

    void userInfos(GameServer.Client client, MatchPlayer[] table) {
        for (MatchPlayer player : table) {
            UserInfoCommand info = new UserInfoCommand();
            info.userData = player.user;
            info.userInfo = (GameResult) player.user.attributes.values().iterator().next();
            client.send(info);
        }
    }

    /** A table's game is over with these score changes by chair: its users see the settlement, the waiting ones the tables left. */
    synchronized void gameOver(Match match, MatchPlayer[] table, int[] changes) {
        for (int i = 0; i < 4; i++) table[i].score += changes[i];
        match.playing.remove(table);
        match.rank();
        for (MatchPlayer player : table) if (match.signed.contains(player.user)) match.settling.add(player.user);
        for (AccountState user : match.signed) {
            GameServer.Client client = clientOf(user);
            if (client != null && !match.settling.contains(user) && !match.playing.contains(match.table(user))) client.send(wait(match, user));
        }
        if (match.playing.isEmpty()) {
            if (match.info.gameIndex + 1 < match.info.gameCount) nextGame(match);
            else award(match);
        }
    }

    MatchWaitCommand wait(Match match, AccountState user) {
        MatchWaitCommand wait = new MatchWaitCommand();
        wait.rank = (short) match.player(user).rank;
        wait.totalUsers = (short) match.players.size();
        wait.remainingTables = (short) match.playing.size();
        return wait;
    }

    // The hands up after a match game's settlement: the table waits for the others (MatchWaitTableCommand, then the places).
    synchronized boolean settled(GameServer.Client client) {
        for (Match match : matches.values()) {
            if (!match.settling.remove(client.user)) continue;
            client.send(new MatchWaitTableCommand());
            client.send(wait(match, client.user));
            return true;
        }
        return false;
    }

    /** The tables without an online user finish their game (a random winner). */
    public synchronized void finishTables(int code) {
        Match match = matches.get(code);
        for (MatchPlayer[] table : match.playing) {
            boolean online = false;
            for (MatchPlayer player : table) online |= server.tables.tables.get(player.user.accountNo) instanceof MatchTable;
            if (online) continue;
            int[] changes = new int[4];
            int winner = random.nextInt(4);
            for (int i = 0; i < 4; i++) changes[i] = i == winner ? 3 * match.room.defense : -match.room.defense;
            gameOver(match, table, changes);
        }
    }

    // The last game is over: each user gets the place, the best place and the prize; the match ends.
    void award(Match match) {
        for (AccountState user : match.signed) {
            MatchPlayer player = match.player(user);
            if (player == null) continue;
            MatchAwardCommand award = new MatchAwardCommand();
            award.rank = (short) player.rank;
            award.reward = match.best.get(user.accountNo);
            award.text = match.prize(player.rank);
            if (!award.text.isEmpty()) user.loginAt += Integer.parseInt(award.text.replace("金币", ""));
            GameServer.Client client = clientOf(user);
            if (client != null) client.send(award);
        }
        match.players.clear();
        match.signed.clear();
        match.answered.clear();
        match.settling.clear();
        match.tables.clear();
        match.best.clear();
    }

    // The match ranking: place, name, score, best place, playing (1) or waiting.
    void sendRanks(GameServer.Client client) {
        for (Match match : matches.values()) {
            if (match.player(client.user) == null) continue;
            MatchRankListCommand ranks = new MatchRankListCommand();
            List<MatchPlayer> sorted = new ArrayList<>(match.players);
            sorted.sort(Comparator.comparingInt((MatchPlayer p) -> p.rank));
            for (MatchPlayer player : sorted) {
                UserScore score = new UserScore();
                score.draws = player.rank;
                score.name = player.user.device;
                score.wins = player.score;
                score.score = match.best.getOrDefault(player.user.accountNo, 99999);
                score.losses = match.playing.contains(match.table(player.user)) ? 1 : 0;
                ranks.ranks.add(score);
            }
            ranks.from = 1;
            ranks.to = ranks.ranks.size();
            client.send(ranks);
        }
    }
}
