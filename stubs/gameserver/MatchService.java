package gameserver;

import cn.zalleren.b.b.gamemsg.MatchPlayerCountCommand;
import cn.zalleren.b.b.gamemsg.LoginResultCommand;
import cn.zalleren.b.b.gamemsg.UserGameInfoMessage;
import cn.zalleren.b.b.gamemsg.LongList;
import cn.zalleren.b.b.gamemsg.MatchStageCommand;
import cn.zalleren.b.b.gamemsg.GameOverCommand;
import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.b.b.gamemsg.HandsUpCommand;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomInfo;
import cn.zalleren.model.ScheduleInfo;
import cn.zalleren.model.RoomNode;
import cn.zalleren.model.TableState;
import cn.zalleren.model.UserScore;
import cn.zalleren.net.protocol.roommsg.MatchExitCommand;
import cn.zalleren.net.protocol.roommsg.MatchSignResultCommand;
import cn.zalleren.net.protocol.roommsg.MatchWaitCommand;
import cn.zalleren.net.protocol.roommsg.MatchCancelCommand;
import cn.zalleren.net.protocol.roommsg.MatchRankListCommand;
import cn.zalleren.net.protocol.roommsg.ReadyStatusCommand;
import cn.zalleren.net.protocol.roommsg.MatchStartCommand;
import cn.zalleren.net.protocol.roommsg.ScoreCommand;
import cn.zalleren.net.protocol.roommsg.SeatIndexCommand;
import cn.zalleren.net.protocol.roommsg.MatchGameStartCommand;
import cn.zalleren.net.protocol.roommsg.MatchReconnectCommand;
import cn.zalleren.net.protocol.roommsg.SignedMatchListCommand;
import cn.zalleren.net.protocol.roommsg.TripleIntCommand;
import cn.zalleren.net.protocol.roommsg.MatchAwardCommand;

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
        public final RoomNode room;
        public final List<AccountState> signed = new CopyOnWriteArrayList<>();
        /** The players of the running match (users and bots), empty before the start. */
        public final List<TableState> players = new CopyOnWriteArrayList<>();
        /** The tables of the current game, four players each by chair, and those still playing it. */
        final List<TableState[]> tables = new CopyOnWriteArrayList<>(), playing = new CopyOnWriteArrayList<>();
        final List<AccountState> answered = new CopyOnWriteArrayList<>();
        /** Users whose table's game is over, still at its settlement (they are told to wait on their next hands up). */
        final List<AccountState> settling = new CopyOnWriteArrayList<>();
        final Map<Long, Integer> best = new ConcurrentHashMap<>();
        final RoomInfo info = new RoomInfo();

        Match(RoomNode room) {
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

        TableState player(AccountState user) {
            for (TableState player : players) if (player.player == user) return player;
            return null;
        }

        TableState[] table(AccountState user) {
            for (TableState[] table : tables) for (TableState player : table) if (player.player == user) return table;
            return null;
        }

        void rank() {
            List<TableState> sorted = new ArrayList<>(players);
            sorted.sort(Comparator.comparingInt((TableState p) -> -p.score));
            for (int i = 0; i < sorted.size(); i++) {
                sorted.get(i).money = i + 1;
                best.merge(sorted.get(i).player.accountNo, i + 1, Math::min);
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
                if (((RecordNode) room).state == 4 || ((RecordNode) room).state == 5) matches.put(((RecordNode) room).code, new Match((RoomNode) room));
            }
        }
    }

    long now() {
        return clockBase + System.currentTimeMillis() - started;
    }

    boolean handle(GameServer.Client client, Packet request) {
        if (request instanceof TripleIntCommand) signUp(client, (TripleIntCommand) request);
        else if (request instanceof ScoreCommand) withdraw(client, ((ScoreCommand) request).score);
        else if (request instanceof ReadyStatusCommand) join(client, ((ReadyStatusCommand) request).seatIndex, ((ReadyStatusCommand) request).ready);
        else if (request instanceof EnterRoomCommand && ((EnterRoomCommand) request).y < 0) return exit(client);
        else if (request instanceof SeatIndexCommand) sendRanks(client);
        else if (request instanceof HandsUpCommand) return settled(client);
        else return false;
        return true;
    }

    // Before the room tree: the server time and the user's sign-ups to matches not started yet (the hall lists matches by this time).
    void beforeTree(GameServer.Client client) {
        SignedMatchListCommand list = new SignedMatchListCommand();
        list.packedTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(now()));
        for (Match match : matches.values()) if (match.signed.contains(client.user) && match.players.isEmpty()) list.values.put(match.room.code, 1L);
        client.send(list);
    }

    // After the tree: the sign-up counts, and a user of a running match is taken back into it: before its
    // tables (stage -2) to the waiting, between games to the table (ready = false) with the tables left.
    void afterLogin(GameServer.Client client) {
        client.onOnlineCount();
        for (Match match : matches.values()) {
            TableState self = match.player(client.user);
            if (self == null) continue;
            MatchReconnectCommand reconnect = new MatchReconnectCommand();
            reconnect.tableId = match.room.code;
            reconnect.tableInfo = match.info;
            reconnect.selfPlayer = self;
            TableState[] table = match.table(client.user);
            if (table != null) {
                userInfos(client, table);
                for (TableState player : table) reconnect.seats.add(player);
            }
            reconnect.ready = match.playing.contains(table);
            reconnect.remainingTables = (short) match.playing.size();
            match.settling.remove(client.user);
            client.send(reconnect);
            if (match.info.level == -2) join(client, match.room.code, true);
        }
    }

    /** Adds each match's sign-up count to the online counts. */
    void counts(Map counts) {
        for (Match match : matches.values()) counts.put(match.room.code, match.signed.size());
    }

    void signUp(GameServer.Client client, TripleIntCommand request) {
        Match match = matches.get(request.first);
        boolean ok = match != null && match.players.isEmpty() && !match.signed.contains(client.user) && client.user.gold >= match.fee();
        if (ok) {
            server.customRooms.charge(client.user, match.fee());
            match.signed.add(client.user);
        }
        signResult(client, request.first, 0, ok);
        if (ok && match.room.state == 4 && match.signed.size() >= match.room.weight) start(match.room.code);
    }

    void withdraw(GameServer.Client client, int code) {
        Match match = matches.get(code);
        boolean ok = match != null && match.players.isEmpty() && match.signed.remove(client.user);
        if (ok) server.customRooms.charge(client.user, -match.fee());
        signResult(client, code, 1, ok);
    }

    void signResult(GameServer.Client client, int code, int action, boolean ok) {
        MatchSignResultCommand result = new MatchSignResultCommand();
        result.matchId = code;
        result.kind = (byte) action;
        result.enabled = ok;
        client.send(result);
        Match match = matches.get(code);
        if (ok && match.room.state == 5) for (GameServer.Client each : server.clients) each.onOnlineCount();
        if (ok && match.room.state == 4) {
            MatchPlayerCountCommand signedCount = new MatchPlayerCountCommand();
            signedCount.count = (byte) match.signed.size();
            for (GameServer.Client each : clientsOf(match.signed)) each.send(signedCount);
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
        int total = Math.max(4 * match.signed.size(), (Math.max(8, match.room.weight) + 3) / 4 * 4);
        for (int i = 0; match.players.size() < total; i++) match.players.add(player(bot(code, i)));
        MatchStartCommand start = new MatchStartCommand();
        start.page = code;
        start.timestamp = match.info.roomNumber = now();
        start.rooms = new ArrayList(match.players);
        match.info.level = -2;
        match.info.reserved = match.players.size();
        match.info.roomName = "决赛";
        for (GameServer.Client client : clientsOf(match.signed)) client.send(start);
        if (match.room.state == 4) match.answered.addAll(match.signed);
        begin(match);
    }

    /** Cancels a match before its start: the signed users get the notice and their fee back. */
    public void cancel(int code, String notice) {
        Match match = matches.get(code);
        MatchCancelCommand cancel = new MatchCancelCommand();
        cancel.matchId = code;
        cancel.label = notice;
        for (GameServer.Client client : clientsOf(match.signed)) client.send(cancel);
        for (AccountState user : match.signed) server.customRooms.charge(user, -match.fee());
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
            if (match.info.level != -2 || !match.answered.containsAll(match.signed)) return;
            match.info.level = 0;
        }
        nextGame(match);
    }

    // Leaving the table during a match (the table's leave request) ends the match for the user: MatchExitCommand.
    boolean exit(GameServer.Client client) {
        for (Match match : matches.values()) {
            TableState self = match.player(client.user);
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

    TableState player(AccountState user) {
        TableState player = new TableState();
        player.player = user;
        player.gameState = (GameResult) user.attributes.values().iterator().next();
        return player;
    }

    AccountState bot(int code, int i) {
        LoginResultCommand made = server.data.<LoginResultCommand>make("login").get(0);
        made.table.accountNo = 900000 + (code & 0xff) * 100 + i;
        made.table.nickname = "选手" + (i + 1);
        made.table.attributes.put(made.seat.roomNo, made.seat);
        return made.table;
    }

    /** Seats the players for the next game: each user with three bots (by rank), the other bots by four; the users' tables start. */
    void nextGame(Match match) {
        match.info.flags = 2;
        match.info.minPlayers = (short) (match.tables.isEmpty() ? 0 : match.info.minPlayers + 1);
        match.info.maxPlayers = 1;
        match.info.createTime = match.room.defense;
        List<TableState> bots = new ArrayList<>(match.players);
        bots.sort(Comparator.comparingInt((TableState p) -> p.money));
        List<TableState> users = new ArrayList<>();
        for (TableState player : match.players) if (match.signed.contains(player.player)) users.add(player);
        bots.removeAll(users);
        match.tables.clear();
        match.playing.clear();
        for (TableState user : users) {
            GameServer.Client client = clientOf(user.player);
            MatchTable table = client == null ? null : new MatchTable(client, match);
            TableState[] chairs = new TableState[4];
            for (int c = 0; c < 4; c++) chairs[c] = c == (table == null ? 0 : table.me) ? user : bots.remove(0);
            if (table != null) table.chairs = chairs;
            match.tables.add(chairs);
            match.playing.add(chairs);
            if (table != null) startGame(match, client, table);
        }
        for (int t = 0; t + 4 <= bots.size(); t += 4) match.tables.add(bots.subList(t, t + 4).toArray(new TableState[4]));
        for (TableState[] chairs : match.tables) if (!match.playing.contains(chairs)) match.playing.add(chairs);
    }

    // The stage, the table players' infos and the game start, then the round at the user's TableService table.
    void startGame(Match match, GameServer.Client client, MatchTable table) {
        MatchStageCommand stage = new MatchStageCommand(match.info.flags);
        ScheduleInfo entry = new ScheduleInfo();
        entry.slot = match.info.level;
        entry.title = match.info.roomName;
        stage.entries.add(entry);
        client.send(stage);
        userInfos(client, table.chairs);
        MatchGameStartCommand game = new MatchGameStartCommand();
        game.gameIndex = match.info.minPlayers;
        game.gameCount = match.info.maxPlayers;
        game.baseScore = (int) match.info.createTime;
        for (int c = 0; c < 4; c++) {
            game.seats.add(table.chairs[c]);
            table.seats[c].user = table.chairs[c].player;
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
        TableState[] chairs;

        MatchTable(GameServer.Client client, Match match) {
            server.tables.super(client, match.room, ++server.tables.lastTableId);
            this.match = match;
        }

        @Override
        void send(Packet packet) {
            if (!(packet instanceof GameOverCommand)) {
                super.send(packet);
                return;
            }
            GameOverCommand over = (GameOverCommand) packet;
            for (int c = 0; c < 4; c++) seats[c].user.gold -= over.extras[c];
            over.extras = new int[4];
            super.send(over);
            server.tables.tables.remove(client.user.accountNo, this);
            gameOver(match, chairs, over.ids);
        }
    }

    void userInfos(GameServer.Client client, TableState[] table) {
        for (TableState player : table) {
            UserGameInfoMessage info = new UserGameInfoMessage(player.player, (GameResult) player.player.attributes.values().iterator().next());
            client.send(info);
        }
    }

    /** A table's game is over with these score changes by chair: its users see the settlement, the waiting ones the tables left. */
    synchronized void gameOver(Match match, TableState[] table, int[] changes) {
        for (int i = 0; i < 4; i++) table[i].score += changes[i];
        match.playing.remove(table);
        match.rank();
        for (TableState player : table) if (match.signed.contains(player.player)) match.settling.add(player.player);
        for (AccountState user : match.signed) {
            GameServer.Client client = clientOf(user);
            if (client != null && !match.settling.contains(user) && !match.playing.contains(match.table(user))) client.send(wait(match, user));
        }
        if (match.playing.isEmpty()) {
            if (match.info.minPlayers + 1 < match.info.maxPlayers) nextGame(match);
            else award(match);
        }
    }

    MatchWaitCommand wait(Match match, AccountState user) {
        MatchWaitCommand wait = new MatchWaitCommand();
        wait.rank = (short) match.player(user).money;
        wait.totalUsers = (short) match.players.size();
        wait.remainingTables = (short) match.playing.size();
        return wait;
    }

    // The hands up after a match game's settlement: the table waits for the others (LongList, then the places).
    synchronized boolean settled(GameServer.Client client) {
        for (Match match : matches.values()) {
            if (!match.settling.remove(client.user)) continue;
            client.send(new LongList());
            client.send(wait(match, client.user));
            return true;
        }
        return false;
    }

    /** The tables without an online user finish their game (a random winner). */
    public synchronized void finishTables(int code) {
        Match match = matches.get(code);
        for (TableState[] table : match.playing) {
            boolean online = false;
            for (TableState player : table) online |= server.tables.tables.get(player.player.accountNo) instanceof MatchTable;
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
            TableState player = match.player(user);
            if (player == null) continue;
            MatchAwardCommand award = new MatchAwardCommand();
            award.status = (short) player.money;
            award.score = match.best.get(user.accountNo);
            award.name = match.prize(player.money);
            if (!award.name.isEmpty()) server.customRooms.charge(user, -Integer.parseInt(award.name.replace("金币", "")));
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
            List<TableState> sorted = new ArrayList<>(match.players);
            sorted.sort(Comparator.comparingInt((TableState p) -> p.money));
            for (TableState player : sorted) {
                UserScore score = new UserScore();
                score.draws = player.money;
                score.name = player.player.nickname;
                score.wins = player.score;
                score.score = match.best.getOrDefault(player.player.accountNo, 99999);
                score.losses = match.playing.contains(match.table(player.player)) ? 1 : 0;
                ranks.items.add(score);
            }
            ranks.from = 1;
            ranks.to = ranks.items.size();
            client.send(ranks);
        }
    }
}
