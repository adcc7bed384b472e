package gameserver;

import cn.zalleren.b.b.gamemsg.GameOverCommand;
import cn.zalleren.b.b.gamemsg.PingMessage;
import cn.zalleren.b.b.gamemsg.UserGameInfoMessage;
import cn.zalleren.b.b.gamemsg.EnterRoomCommand;
import cn.zalleren.b.b.gamemsg.JoinGameCommand;
import cn.zalleren.b.b.gamemsg.HandsUpCommand;
import cn.zalleren.b.b.sysmsg.GameStartCommand;
import cn.zalleren.b.b.sysmsg.GameReconnectCommand;
import cn.zalleren.b.b.sysmsg.TableReconnectCommand;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.game.mahjong.data.FanType;
import cn.zalleren.mahjong.HandAnalyzer;
import cn.zalleren.mahjong.HandPattern;
import cn.zalleren.mahjong.HuChecker;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;
import cn.zalleren.net.message.DicePacket;
import cn.zalleren.net.message.ActionOfferPacket;
import cn.zalleren.net.message.GameRecordPacket;
import cn.zalleren.net.message.FlowerPacket;
import cn.zalleren.net.message.RoundStartPacket;
import cn.zalleren.net.message.PlayerActionPacket;
import cn.zalleren.net.message.ReadyStatePacket;
import cn.zalleren.net.message.RoundEndPacket;
import cn.zalleren.net.message.TurnPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stands in for the game server's mahjong rooms and tables: entering a room (its minimum gold checked),
 * a four-seat table with the player and three bots (data.txt "bot" lines), hands up, the dice and the
 * deal from a shuffled wall (with flowers), then the turns: draws, discards, and chow, pung, kong, ting
 * or win offered only when the player's hand allows it, a claimed win checked with the project's own
 * rules (HuChecker, HandPattern, HandAnalyzer). Bots draw, discard, pung and win by themselves; auto play
 * plays the player's turns. A win or an empty wall ends the round with each seat's score; a player who
 * logs in again while seated gets the table back (GameReconnectCommand + the game record).
 */
public class TableService {
    static final int TURN_SECONDS = 15;
    /** The experience a round gives the player. */
    static final int ROUND_EXPERIENCE = 20;
    static final int IDLE = 0, MY_TURN = 1, MY_CLAIM = 2;
    final GameServer server;
    /** The wall's shuffle seed for the next rounds (a test sets it to replay one wall); null shuffles freely. */
    public Long seed;
    /** The tables by the seated player's user ID. */
    public final Map<Long, Table> tables = new ConcurrentHashMap<>();
    int lastTableId;
    long lastBotId = 90000;

    TableService(GameServer server) {
        this.server = server;
    }

    /** Handles the room and table requests; false when the request is none of them. */
    boolean handle(GameServer.Client client, Packet request) {
        Table table = client.user == null ? null : tables.get(client.user.accountNo);
        if (request instanceof EnterRoomCommand) enterRoom(client, (EnterRoomCommand) request);
        else if (request instanceof JoinGameCommand || request instanceof PingMessage) join(client);
        else if (table == null) return request instanceof HandsUpCommand || request instanceof PlayerActionPacket || request instanceof ReadyStatePacket;
        else synchronized (table) {
            if (request instanceof HandsUpCommand) table.handsUp();
            else if (request instanceof PlayerActionPacket) table.act((PlayerActionPacket) request);
            else if (request instanceof ReadyStatePacket) table.setAuto(((ReadyStatePacket) request).ready);
            else return false;
        }
        return true;
    }

    // Enter (y = room code) or leave (y < 0), x = user ID; a room the player's gold doesn't reach answers x = -1.
    void enterRoom(GameServer.Client client, EnterRoomCommand request) {
        EnterRoomCommand answer = new EnterRoomCommand((int) client.user.accountNo, request.y);
        if (request.y < 0) {
            tables.remove(client.user.accountNo);
            client.roomId = 0;
        } else {
            RoomNode room = room(request.y);
            if (room == null || client.user.gold < room.hp) answer.x = -1;
            else client.roomId = room.code;
        }
        client.send(answer);
    }

    RoomNode room(int code) {
        for (Object group : ((RecordNode) server.roomTree().children.get(0)).children) {
            for (Object node : ((RecordNode) group).children) {
                if (node instanceof RoomNode && ((RoomNode) node).code == code) return (RoomNode) node;
            }
        }
        return null;
    }

    // A new table (also on "change table"): the player on a chair, three bots on the others, the bots' hands up.
    void join(GameServer.Client client) {
        RoomNode room = room(client.roomId);
        if (room == null) return;
        Table table = new Table(client, room, ++lastTableId);
        tables.put(client.user.accountNo, table);
        synchronized (table) {
            table.seat();
        }
    }

    /** After a login: a player seated at a table gets it back. */
    void reconnect(GameServer.Client client) {
        Table table = tables.get(client.user.accountNo);
        if (table == null) return;
        synchronized (table) {
            table.client = client;
            client.roomId = table.room.code;
            table.resume();
        }
    }

    static boolean wins(List<Integer> tiles) {
        int[] wan = new int[9], tong = new int[9], tiao = new int[9], word = new int[7];
        for (int t : tiles) {
            int face = t % 16 - 1;
            switch (t / 16) {
                case 0 -> wan[face]++;
                case 1 -> tiao[face]++;
                case 2 -> tong[face]++;
                case 3 -> word[face]++;
                default -> word[face + 4]++;
            }
        }
        return new HuChecker().isWinningHand(wan, tong, tiao, word) || tiles.size() == 14 && HandPattern.isPairsOnly(bytes(tiles));
    }

    static byte[] bytes(List<Integer> tiles) {
        return HandPattern.sortTiles(raw(tiles));
    }

    static byte[] raw(List<Integer> values) {
        byte[] b = new byte[values.size()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (int) values.get(i);
        return b;
    }

    static int count(List<Integer> tiles, int tile) {
        return Collections.frequency(tiles, tile);
    }

    static List<Integer> plus(List<Integer> tiles, int tile) {
        List<Integer> more = new ArrayList<>(tiles);
        more.add(tile);
        return more;
    }

    /** One seat's tiles: concealed hand, melds (pungs and exposed kongs with the chair they came from), discards. */
    static class Seat {
        AccountState user;
        final List<Integer> hand = new ArrayList<>(), discards = new ArrayList<>(), pungs = new ArrayList<>(), pungFrom = new ArrayList<>(),
                chows = new ArrayList<>(), chowClaimed = new ArrayList<>(), kongs = new ArrayList<>(), kongFrom = new ArrayList<>(), hiddenKongs = new ArrayList<>();
        int flowers;
        boolean ting, ready;

        // All tiles of the hand, melds laid out, for the fan patterns.
        List<Integer> all() {
            List<Integer> all = new ArrayList<>(hand);
            for (int t : pungs) Collections.addAll(all, t, t, t);
            for (int t : chows) Collections.addAll(all, t, t + 1, t + 2);
            for (int t : kongs) Collections.addAll(all, t, t, t);
            for (int t : hiddenKongs) Collections.addAll(all, t, t, t);
            return all;
        }
    }

    public class Table {
        GameServer.Client client;
        final RoomNode room;
        final int id, me;
        final Seat[] seats = new Seat[4];
        final List<Integer> wall = new ArrayList<>();
        final Random random;
        int dealer = -1, round, state = IDLE, claimTile, claimFrom, lastDrawn;
        boolean playing, auto, kongDraw;
        ActionOfferPacket lastOffer;

        Table(GameServer.Client client, RoomNode room, int id) {
            this.client = client;
            this.room = room;
            this.id = id;
            random = seed == null ? new Random() : new Random(seed);
            me = random.nextInt(4);
            List<UserGameInfoMessage> bots = botUsers();
            for (int c = 0, b = 0; c < 4; c++) {
                seats[c] = new Seat();
                seats[c].user = c == me ? client.user : bots.get(b++).user;
                seats[c].ready = c != me;
            }
        }

        List<UserGameInfoMessage> botUsers() {
            List<UserGameInfoMessage> bots = new ArrayList<>();
            for (String[] parts : server.data.lines.get("bot")) {
                UserGameInfoMessage bot = new UserGameInfoMessage();
                try {
                    for (int i = 1; i < parts.length; i++) GameData.set(bot, parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(String.join(" ", parts), e);
                }
                bot.user.accountNo = ++lastBotId;
                bot.user.attributes.put(bot.game.roomNo, bot.game);
                bots.add(bot);
            }
            Collections.shuffle(bots, random);
            return bots;
        }

        void send(Packet packet) {
            client.send(packet);
        }

        boolean bot(int chair) {
            return chair != me || auto;
        }

        // The seats: each bot's user info, the player's own seat first (it sets the table), then the bots' and their hands up.
        void seat() {
            for (int c = 0; c < 4; c++) {
                if (c == me) continue;
                UserGameInfoMessage info = new UserGameInfoMessage(seats[c].user, (cn.zalleren.model.GameResult) seats[c].user.attributes.get((int) room.kind));
                send(info);
            }
            for (int i = 0; i < 4; i++) {
                int c = (me + i) % 4;
                // The join answer: user ID, room code, table ID, chair.
                JoinGameCommand join = new JoinGameCommand((int) seats[c].user.accountNo, room.code);
                join.seat = (short) id;
                join.status = (short) c;
                send(join);
            }
            for (int c = 0; c < 4; c++) if (seats[c].ready) handsUp(c);
        }

        void handsUp(int chair) {
            HandsUpCommand up = new HandsUpCommand();
            up.pingTime = (int) seats[chair].user.accountNo;
            up.roomId = room.code;
            up.taskId = (short) id;
            up.msgId = (short) chair;
            send(up);
        }

        // The player's hands up (ready, or "again" after a round); the bots are ready again too.
        void handsUp() {
            if (playing) return;
            if (!seats[me].ready) for (int c = 0; c < 4; c++) if (c != me && round > 0) handsUp(c);
            seats[me].ready = true;
            handsUp(me);
            startRound();
        }

        void startRound() {
            playing = true;
            round++;
            wall.clear();
            for (int suit = 0; suit < 5; suit++) {
                for (int face = 1; face <= (suit < 3 ? 9 : suit == 3 ? 4 : 3); face++) for (int k = 0; k < 4; k++) wall.add(suit * 16 + face);
            }
            for (int f = 1; f <= 8; f++) wall.add(0x50 + f);
            Collections.shuffle(wall, random);
            int d1 = 1 + random.nextInt(6), d2 = 1 + random.nextInt(6);
            dealer = dealer < 0 ? (d1 + d2 - 1) % 4 : dealer;
            for (int c = 0; c < 4; c++) {
                Seat old = seats[c];
                seats[c] = new Seat();
                seats[c].user = old.user;
                for (int k = 0; k < 13; k++) seats[c].hand.add(take(c, false, false));
            }
            // The start: the room code and the table ID's byte.
            GameStartCommand start = new GameStartCommand();
            start.data = new byte[5];
            ByteUtil.writeInt(start.data, 0, room.code);
            start.data[4] = (byte) id;
            send(start);
            DicePacket dice = new DicePacket();
            dice.actionType = (byte) d1;
            dice.result = (byte) d2;
            send(dice);
            RoundStartPacket deal = new RoundStartPacket();
            deal.version = (short) dealer;
            deal.account = new byte[4];
            for (int c = 0; c < 4; c++) deal.account[c] = (byte) seats[c].flowers;
            deal.password = new byte[0];
            deal.deviceId = bytes(seats[me].hand);
            deal.token = new byte[0];
            send(deal);
            draw(dealer, false);
        }

        // A tile from the wall's front (or its back after a kong or a flower); a flower is set aside and replaced.
        int take(int chair, boolean told, boolean back) {
            while (true) {
                int tile = wall.remove(back ? wall.size() - 1 : 0);
                if (tile < 0x50) return tile;
                seats[chair].flowers++;
                back = true;
                if (told) {
                    FlowerPacket flower = new FlowerPacket();
                    flower.itemId = (short) chair;
                    flower.count = 1;
                    flower.slot = (byte) seats[chair].flowers;
                    send(flower);
                }
            }
        }

        int left() {
            int n = 0;
            for (int t : wall) if (t < 0x50) n++;
            return n;
        }

        PlayerActionPacket stats(int chair, int action, int tile) {
            PlayerActionPacket p = new PlayerActionPacket();
            p.score = (short) chair;
            p.action = action;
            p.tile = (byte) tile;
            p.wins = left();
            p.round = round;
            return p;
        }

        void turn(int chair) {
            TurnPacket turn = new TurnPacket();
            turn.pointCount = (short) chair;
            turn.total = TURN_SECONDS;
            send(turn);
        }

        void draw(int chair, boolean fromBack) {
            if (left() == 0) {
                settle(-1, -1, 0);
                return;
            }
            kongDraw = fromBack;
            int tile = take(chair, true, fromBack);
            seats[chair].hand.add(tile);
            lastDrawn = tile;
            send(stats(chair, 10, chair == me ? tile : 0));
            turn(chair);
            myTurnOrBot(chair);
        }

        // The player's turn waits for a discard (offering win, kong, ting when the hand allows); a bot plays at once.
        void myTurnOrBot(int chair) {
            Seat s = seats[chair];
            if (!bot(chair)) {
                state = MY_TURN;
                lastOffer = null;
                List<Integer> kongs = new ArrayList<>();
                for (int t : new ArrayList<>(new java.util.TreeSet<>(s.hand))) if (count(s.hand, t) == 4 || s.pungs.contains(t)) kongs.add(t);
                List<Integer> codes = new ArrayList<>();
                if (wins(s.hand)) codes.add(2);
                if (!kongs.isEmpty() && !s.ting) codes.add(1);
                if (!s.ting && s.hand.size() == 14 && !new HandAnalyzer(bytes(s.hand)).results.isEmpty()) codes.add(4);
                if (!codes.isEmpty()) offer(codes, List.of(), kongs);
                return;
            }
            if (wins(s.hand)) {
                settle(chair, -1, lastDrawn);
                return;
            }
            discard(chair, pick(s), true, 0);
        }

        // Bots keep pairs, sets and neighbours and throw the loneliest tile (honours first).
        int pick(Seat s) {
            if (s.ting && s.hand.contains(lastDrawn)) return lastDrawn;
            int best = s.hand.get(0), bestScore = Integer.MAX_VALUE;
            for (int t : s.hand) {
                int score = (count(s.hand, t) - 1) * 4;
                if (t < 0x30) score += 2 * (count(s.hand, t - 1) + count(s.hand, t + 1)) + count(s.hand, t - 2) + count(s.hand, t + 2) + 1;
                if (score < bestScore || score == bestScore && t > best) {
                    best = t;
                    bestScore = score;
                }
            }
            return best;
        }

        void offer(List<Integer> codes, List<Integer> chows, List<Integer> kongs) {
            ActionOfferPacket offer = new ActionOfferPacket();
            offer.text = bytes(chows);
            offer.extraPayload = bytes(kongs);
            offer.sender = new byte[codes.size() + 1];
            for (int i = 0; i < codes.size(); i++) offer.sender[i] = (byte) (int) codes.get(i);
            offer.sender[codes.size()] = 3;
            offer.timestamp = round;
            send(lastOffer = offer);
        }

        void discard(int chair, int tile, boolean drawn, int ting) {
            Seat s = seats[chair];
            s.hand.remove((Integer) tile);
            s.discards.add(tile);
            PlayerActionPacket p = stats(chair, 9, tile);
            p.drawn = drawn;
            send(p);
            if (ting != 0) {
                s.ting = true;
                send(stats(chair, ting, 0));
            }
            state = IDLE;
            lastOffer = null;
            claims(chair, tile);
        }

        // After a discard: a bot's win, else the player's chow/pung/kong/win offer, else a bot's pung, else the next draw.
        void claims(int from, int tile) {
            for (int i = 1; i < 4; i++) {
                int c = (from + i) % 4;
                if (bot(c) && wins(plus(seats[c].hand, tile))) {
                    settle(c, from, tile);
                    return;
                }
            }
            Seat s = seats[me];
            if (from != me && !bot(me)) {
                List<Integer> codes = new ArrayList<>(), chows = new ArrayList<>(), kongs = new ArrayList<>();
                if (wins(plus(s.hand, tile))) codes.add(2);
                if (!s.ting && count(s.hand, tile) == 3) {
                    codes.add(1);
                    kongs.add(tile);
                }
                if (!s.ting && count(s.hand, tile) >= 2) codes.add(6);
                if (!s.ting && from == (me + 3) % 4 && tile < 0x30) {
                    for (int first = tile - 2; first <= tile; first++) {
                        if (first % 16 >= 1 && first % 16 <= 7 && (first == tile || s.hand.contains(first)) && (first + 1 == tile || s.hand.contains(first + 1))
                                && (first + 2 == tile || s.hand.contains(first + 2))) chows.add(first);
                    }
                    if (!chows.isEmpty()) codes.add(5);
                }
                if (!codes.isEmpty()) {
                    state = MY_CLAIM;
                    claimTile = tile;
                    claimFrom = from;
                    turn(me);
                    offer(codes, chows, kongs);
                    return;
                }
            }
            afterClaims(from, tile);
        }

        void afterClaims(int from, int tile) {
            for (int i = 1; i < 4; i++) {
                int c = (from + i) % 4;
                if (c != me && !seats[c].ting && count(seats[c].hand, tile) >= 2) {
                    pung(c, from, tile);
                    return;
                }
            }
            draw((from + 1) % 4, false);
        }

        void pung(int chair, int from, int tile) {
            Seat s = seats[chair];
            s.hand.remove((Integer) tile);
            s.hand.remove((Integer) tile);
            s.pungs.add(tile);
            s.pungFrom.add(from);
            seats[from].discards.remove(seats[from].discards.size() - 1);
            PlayerActionPacket p = stats(chair, 6, tile);
            p.rank = (short) from;
            send(p);
            lastDrawn = -1;
            turn(chair);
            myTurnOrBot(chair);
        }

        // The player's requests during a round (PlayerActionPacket: action, tile).
        void act(PlayerActionPacket p) {
            Seat s = seats[me];
            int tile = p.tile;
            if (state == MY_TURN) {
                if ((p.action == 9 || p.action == 7 || p.action == 8) && tile != 0 && s.hand.contains(tile)) {
                    discard(me, tile, p.drawn, p.action == 9 ? 0 : p.action);
                } else if (p.action == 2 && wins(s.hand)) {
                    settle(me, -1, lastDrawn);
                } else if (p.action == 1 && !s.ting && (count(s.hand, tile) == 4 || s.pungs.contains(tile) && s.hand.contains(tile))) {
                    boolean hidden = count(s.hand, tile) == 4;
                    for (int k = hidden ? 4 : 1; k > 0; k--) s.hand.remove((Integer) tile);
                    if (hidden) s.hiddenKongs.add(tile);
                    else {
                        s.kongs.add(tile);
                        s.kongFrom.add(s.pungFrom.remove(s.pungs.indexOf(tile)));
                        s.pungs.remove((Integer) tile);
                    }
                    PlayerActionPacket k = stats(me, 1, tile);
                    k.vipLevel = (byte) (hidden ? 3 : 1);
                    k.rank = (short) me;
                    send(k);
                    state = IDLE;
                    draw(me, true);
                }
            } else if (state == MY_CLAIM) {
                if (p.action == 3) {
                    state = IDLE;
                    afterClaims(claimFrom, claimTile);
                } else if (p.action == 2 && wins(plus(s.hand, claimTile))) {
                    settle(me, claimFrom, claimTile);
                } else if (p.action == 6 && count(s.hand, claimTile) >= 2) {
                    state = IDLE;
                    pung(me, claimFrom, claimTile);
                } else if (p.action == 1 && count(s.hand, claimTile) == 3) {
                    for (int k = 0; k < 3; k++) s.hand.remove((Integer) claimTile);
                    s.kongs.add(claimTile);
                    s.kongFrom.add(claimFrom);
                    seats[claimFrom].discards.remove(seats[claimFrom].discards.size() - 1);
                    PlayerActionPacket k = stats(me, 1, claimTile);
                    k.vipLevel = 2;
                    k.rank = (short) claimFrom;
                    send(k);
                    state = IDLE;
                    draw(me, true);
                } else if (p.action == 5 && tile <= claimTile && tile + 2 >= claimTile) {
                    for (int t = tile; t < tile + 3; t++) {
                        if (t != claimTile && !s.hand.remove((Integer) t)) return;
                    }
                    s.chows.add(tile);
                    s.chowClaimed.add(claimTile);
                    seats[claimFrom].discards.remove(seats[claimFrom].discards.size() - 1);
                    PlayerActionPacket c = stats(me, 5, claimTile);
                    c.vipLevel = (byte) (claimTile - tile + 1);
                    c.rank = (short) claimFrom;
                    send(c);
                    state = MY_TURN;
                    lastDrawn = -1;
                    turn(me);
                }
            }
        }

        // Auto play on (the timer ran out, or the menu) or off (the auto button); on, the bot plays the waiting turn.
        void setAuto(boolean on) {
            auto = on;
            ReadyStatePacket r = new ReadyStatePacket();
            r.seatIndex = (byte) me;
            r.ready = on;
            send(r);
            if (!on || !playing) return;
            if (state == MY_TURN) {
                state = IDLE;
                myTurnOrBot(me);
            } else if (state == MY_CLAIM) {
                state = IDLE;
                if (wins(plus(seats[me].hand, claimTile))) settle(me, claimFrom, claimTile);
                else afterClaims(claimFrom, claimTile);
            }
        }

        // The round's end: every hand shown with the winner's sets and fans (RoundEndPacket), then each seat's score and gold (GameOverCommand),
        // then the player's score and experience changes (PropChangeCommand -11, -12).
        void settle(int winner, int from, int tile) {
            playing = auto = false;
            state = IDLE;
            RoundEndPacket end = new RoundEndPacket();
            end.roomId = (short) winner;
            end.seed = winner < 0 ? 2 : from < 0 ? 0 : 1;
            end.timestamp = room.minLevel - 1;
            for (int c = 0; c < 4; c++) end.playerHands[c] = bytes(seats[c].hand);
            int[] scores = new int[4];
            if (winner >= 0) {
                Seat w = seats[winner];
                if (from >= 0) w.hand.add(tile);
                List<Integer> rest = new ArrayList<>(w.hand);
                rest.remove((Integer) tile);
                end.status = (byte) tile;
                end.mode = (byte) w.flowers;
                end.handA = bytes(rest);
                end.handB = bytes(w.pungs);
                end.handC = bytes(w.chows);
                end.handD = bytes(w.kongs);
                end.handE = bytes(w.hiddenKongs);
                byte[] all = bytes(w.all());
                List<Integer> fans = new ArrayList<>(List.of(FanType.TDH.ordinal()));
                if (kongDraw && from < 0) fans.add(FanType.GSKH.ordinal());
                if (HandPattern.isMixedSuitHonor(all.clone())) fans.add(FanType.HYS.ordinal());
                if (HandPattern.hasPureStraight(all.clone())) fans.add(FanType.YTL.ordinal());
                if (HandPattern.isConsecutiveRun(all.clone())) fans.add(FanType.PPH.ordinal());
                if (HandPattern.isPairsOnly(all.clone())) fans.add(FanType.QD.ordinal());
                if (HandPattern.isSameSuit(all.clone())) fans.add(FanType.QYS.ordinal());
                if (HandPattern.isTerminalSimpleMix(all.clone())) fans.add(FanType.JYS.ordinal());
                end.board = bytes(fans);
                int fan = 0;
                for (int f : fans) fan += FanType.values()[f].points;
                end.pot = fan;
                for (int c = 0; c < 4; c++) {
                    if (c == winner || from >= 0 && c != from) continue;
                    scores[c] -= fan * room.defense;
                    scores[winner] += fan * room.defense;
                }
            }
            send(end);
            GameOverCommand over = new GameOverCommand();
            over.ids = scores;
            over.weights = new int[] {0, 1, 2, 3};
            over.extras = new int[4];
            for (int c = 0; c < 4; c++) {
                over.extras[c] = scores[c] - room.attack;
                seats[c].user.gold += over.extras[c];
                seats[c].ready = c != me;
            }
            send(over);
            cn.zalleren.model.GameResult stats = ProfileService.result(seats[me].user);
            send(new ProfileService.Change(-11, scores[me], stats.startTicks += scores[me]));
            send(new ProfileService.Change(-12, ROUND_EXPERIENCE, stats.duration += ROUND_EXPERIENCE));
            dealer = winner < 0 ? (dealer + 1) % 4 : winner;
        }

        // Back after a new login: in a round, the game record (hands, melds, discards) and the waiting offer; between rounds, the seats.
        void resume() {
            if (!playing) {
                TableReconnectCommand back = new TableReconnectCommand();
                back.version = room.code;
                send(back);
                seat();
                return;
            }
            // The room code in the first block.
            GameReconnectCommand again = new GameReconnectCommand();
            again.blocks = new byte[][] {new byte[4], new byte[0], new byte[0], new byte[0], new byte[0]};
            ByteUtil.writeInt(again.blocks[0], 0, room.code);
            send(again);
            for (int c = 0; c < 4; c++) {
                if (c == me) continue;
                UserGameInfoMessage info = new UserGameInfoMessage(seats[c].user, (cn.zalleren.model.GameResult) seats[c].user.attributes.get((int) room.kind));
                send(info);
            }
            GameRecordPacket r = new GameRecordPacket();
            r.duration = TURN_SECONDS;
            r.startTime = room.code;
            r.title = new byte[0];
            r.version = (short) dealer;
            r.maxRounds = (short) id;
            r.gameType = (short) me;
            r.playerCount = (short) (state == IDLE ? (me + 1) % 4 : me);
            r.seatTypes = new byte[4];
            for (int c = 0; c < 4; c++) {
                Seat s = seats[c];
                r.seatTypes[c] = (byte) s.flowers;
                r.scores[c] = s.user.accountNo;
                r.holeCards[c] = raw(s.discards);
                r.boardCards[c] = raw(s.pungs);
                r.discardPile[c] = raw(s.pungFrom);
                r.handRanks[c] = raw(s.chows);
                r.kickers[c] = raw(s.chowClaimed);
                r.showdownHands[c] = raw(s.kongs);
                r.muckedHands[c] = raw(s.kongFrom);
                r.sidePots[c] = bytes(s.hiddenKongs);
                r.actionLog[c] = c == me ? bytes(s.hand) : new byte[0];
                r.allIn[c] = s.ting;
            }
            r.finalScore = round;
            send(r);
            if (state != IDLE && lastOffer != null) send(lastOffer);
        }
    }
}
