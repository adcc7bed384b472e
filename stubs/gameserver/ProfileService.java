package gameserver;

import cn.zalleren.b.b.gamemsg.LikeCommand;
import cn.zalleren.b.b.gamemsg.ChangeInfoMessage;
import cn.zalleren.b.b.gamemsg.PropChangeCommand;
import cn.zalleren.b.b.gamemsg.IntPairMessage;
import cn.zalleren.b.b.gamemsg.TaskListCommand;
import cn.zalleren.b.b.gamemsg.LongList;
import cn.zalleren.b.b.gamemsg.RegionInfo;
import cn.zalleren.b.b.gamemsg.GivePropCommand;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.b.b.gamemsg.NicknameCommand;
import cn.zalleren.b.b.gamemsg.LoginResultCommand;
import cn.zalleren.b.b.gamemsg.UserGameInfoMessage;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameRecord;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.ItemBag;
import cn.zalleren.model.MessageRecord;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.TaskEntry;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

/*
 * Stands in for the game server's player services: the profile (a new nickname, the region), the rank
 * lists built from its players, tasks and the rewards of reported ones, mails and their rewards, the
 * reward of consecutive login days, the trumpet broadcast sent back to every connected player, chat
 * passed to the players of a room, praise, and gifts that change the charm of the player given to.
 */
public final class ProfileService {
    /** Requests it reads whose IDs the factory builds as server messages, or doesn't build. */
    static final Map<Integer, Supplier<Packet>> REQUESTS = Map.of(275, IntPairMessage::new, 516, RankRequest::new);
    /** Gold of login days 1 to 5 and later (LoginResultCommand.cards). */
    public static final short[] DAY_REWARDS = {1000, 2000, 3000, 4000, 5000};

    /** What the server keeps of one player beyond its account. */
    public static final class Profile {
        public final Set<Integer> doneTasks = new HashSet<>();
        public final Set<Long> readMails = new HashSet<>();
        /** The day of the last login and the consecutive days up to it (0 for a new player). */
        public LocalDate lastLogin;
        public int days;
    }

    final GameServer server;
    public final Map<AccountState, Profile> profiles = new ConcurrentHashMap<>();

    ProfileService(GameServer server) {
        this.server = server;
    }

    public Profile profile(AccountState user) {
        return profiles.computeIfAbsent(user, u -> new Profile());
    }

    static GameResult result(AccountState user) {
        return (GameResult) user.attributes.values().iterator().next();
    }

    /** Login days: a new player 0, again the same day -1, a next day one more (a gap starts again at 1), with that day's gold. */
    void onLogin(LoginResultCommand result) {
        Profile p = profile(result.table);
        LocalDate today = LocalDate.now();
        if (p.lastLogin == null) result.seatIndex = 0;
        else if (p.lastLogin.equals(today)) result.seatIndex = -1;
        else result.seatIndex = p.days = p.lastLogin.plusDays(1).equals(today) ? p.days + 1 : 1;
        p.lastLogin = today;
        result.cards = DAY_REWARDS;
        if (result.seatIndex > 0) result.table.gold += DAY_REWARDS[Math.min(result.seatIndex, 5) - 1];
    }

    /** The data's tasks the player hasn't done. */
    public List<TaskEntry> tasks(AccountState user) {
        Set<Integer> done = profile(user).doneTasks;
        return server.data.<TaskEntry>make("task").stream().filter(t -> !done.contains(t.type)).collect(Collectors.toList());
    }

    /** The data's mails the player hasn't read or claimed. */
    public List<MessageRecord> mails(AccountState user) {
        Set<Long> read = profile(user).readMails;
        return server.data.<MessageRecord>make("mail").stream().filter(m -> !read.contains(m.timestamp)).collect(Collectors.toList());
    }

    /** Answers the requests of this service; false for the others. */
    boolean handle(GameServer.Client client, Packet request) {
        AccountState user = client.user;
        if (user == null) return false;
        if (request instanceof NicknameCommand) {
            user.nickname = ((NicknameCommand) request).text;
            client.send(request);
        } else if (request instanceof IntPairMessage) {
            user.province = ((IntPairMessage) request).first;
            user.city = ((IntPairMessage) request).second;
            client.send(new UserGameInfoMessage(user, result(user)));
        } else if (request instanceof RankRequest) {
            client.send(ranks(user, (RankRequest) request));
        } else if (request instanceof LikeCommand) {
            Praise like = new Praise();
            like.playerId = ((LikeCommand) request).amount;
            like.betType = ((LikeCommand) request).betType;
            client.send(like);
        } else if (request instanceof ChangeInfoMessage) {
            onTaskReport(client, (ChangeInfoMessage) request);
        } else if (request instanceof LongList) {
            for (Object id : ((LongList) request).values) onMailRead(client, (Long) id);
        } else if (request instanceof ChatCommand) {
            onChat(client, (ChatCommand) request);
        } else if (request instanceof GivePropCommand) {
            onGift(client, (GivePropCommand) request);
        } else {
            return false;
        }
        return true;
    }

    // Kinds 1-3 the requester's city, 4-6 the country, 7-9 its province; by gold, score, charm.
    RegionInfo ranks(AccountState user, RankRequest request) {
        int kind = request.id, by = (kind - 1) % 3;
        ToLongFunction<AccountState> value = by == 0 ? a -> a.gold : by == 1 ? a -> result(a).score : a -> result(a).charm;
        List<AccountState> players = server.players.values().stream()
                .filter(a -> kind >= 4 && kind <= 6 || a.province == request.provinceCode && (kind > 6 || a.city == request.cityCode))
                .sorted(Comparator.comparingLong(value).reversed()).limit(Math.max(1, request.count)).collect(Collectors.toList());
        RegionInfo answer = new RegionInfo(kind, request.zone, (short) players.size());
        answer.type = request.type;
        for (AccountState player : players) {
            GameRecord record = new GameRecord();
            record.serial = value.applyAsLong(player);
            record.rank = (short) answer.records.size();
            record.flagCode = result(player).duration;
            record.amount = (int) player.accountNo;
            record.tag = player.nickname;
            answer.records.add(record);
            if (player == user) answer.startValue = record.rank + 1;
        }
        return answer;
    }

    // A task done once: its reward in gold, the task taken off the list (a negative ID), and a notice.
    void onTaskReport(GameServer.Client client, ChangeInfoMessage report) {
        for (TaskEntry task : tasks(client.user)) {
            if (task.type != report.count || !task.config.action.equals(report.label)) continue;
            profile(client.user).doneTasks.add(task.type);
            addGold(client, task.count);
            TaskListCommand removed = new TaskListCommand();
            task.type = -task.type;
            removed.items.add(task);
            client.send(removed);
            client.send(new ChatCommand(5, "完成任务【" + task.config.name + "】，获得" + task.count + "金币"));
        }
    }

    // A mail read or claimed: its rewards ("id:count;...", id -1 gold) go to the player once.
    void onMailRead(GameServer.Client client, long id) {
        for (MessageRecord mail : mails(client.user)) {
            if (mail.timestamp != id) continue;
            profile(client.user).readMails.add(id);
            for (String reward : mail.sender.length() > 1 ? mail.sender.split(";") : new String[0]) {
                int prop = Integer.parseInt(reward.split(":")[0]), count = Integer.parseInt(reward.split(":")[1]);
                if (prop == -1) addGold(client, count);
                else addProp(client, prop, count);
            }
        }
    }

    // Type 3 is the trumpet: one from the bag, else bought with gold; the text goes to every connected
    // player. Table chat (0, 1, 2, 6) goes to the players of the sender's room.
    void onChat(GameServer.Client client, ChatCommand chat) {
        AccountState user = client.user;
        if (chat.type != 3) {
            chat.fromUserId = (int) user.accountNo;
            for (GameServer.Client other : server.clients) if (other.user != null && other.roomId == client.roomId) other.send(chat);
            return;
        }
        if (server.shop.bag(user).counts.containsKey(28)) {
            addProp(client, 28, -1);
        } else {
            PropInfo trumpet = server.data.<PropInfo>make("prop").stream().filter(p -> p.propId == 28).findFirst().orElse(new PropInfo());
            if (user.gold < trumpet.sortOrder) {
                client.send(new ChatCommand(5, "金币不够支付，购买失败！"));
                return;
            }
            addGold(client, -trumpet.sortOrder);
        }
        ChatCommand broadcast = new ChatCommand(3, user.nickname + "：" + chat.text);
        broadcast.fromUserId = (int) user.accountNo;
        for (GameServer.Client other : server.clients) if (other.user != null) other.send(broadcast);
    }

    // A flower (19) adds 2 charm to the player given to, an egg (20) takes 1; the room sees the gift. The
    // gift is one from the giver's bag, else bought with gold at its price (sortOrder).
    void onGift(GameServer.Client client, GivePropCommand gift) {
        if (server.shop.bag(client.user).counts.containsKey(gift.propId)) addProp(client, gift.propId, -1);
        else addGold(client, -server.data.<PropInfo>make("prop").stream().filter(p -> p.propId == gift.propId).findFirst().orElse(new PropInfo()).sortOrder);
        Gift given = new Gift();
        given.fromUserId = (int) client.user.accountNo;
        given.toUserId = gift.toUserId;
        given.propId = gift.propId;
        given.multiplier = gift.multiplier;
        List<AccountState> players = new ArrayList<>(server.players.values());
        TableService.Table table = server.tables.tables.get(client.user.accountNo);
        if (table != null) for (TableService.Seat seat : table.seats) players.add(seat.user);
        for (AccountState player : players) {
            if (player.accountNo == gift.toUserId) result(player).charm += gift.propId == 19 ? 2 : gift.propId == 20 ? -1 : 0;
        }
        for (GameServer.Client other : server.clients) if (other.user != null && other.roomId == client.roomId) other.send(given);
    }

    public void addGold(GameServer.Client client, long gold) {
        client.user.gold += gold;
        client.send(new Change(-1, (int) gold, client.user.gold));
    }

    public void addProp(GameServer.Client client, int prop, int count) {
        ItemBag bag = server.shop.bag(client.user);
        bag.addCount(prop, count);
        client.send(new Change(prop, count, (Integer) bag.counts.getOrDefault(prop, 0)));
    }

    /** A change as the client reads it (PropChangeCommand): a prop (id above 0) or a player value (-1 gold, -11 score, -12 experience), the change, the new value. */
    static final class Change extends PropChangeCommand {
        Change(int id, int delta, long value) {
            propId = id;
            this.delta = delta;
            this.value = value;
        }

        @Override
        public void writeBody(PacketBuffer buf) {
            buf.writeInt(propId);
            buf.writeInt(delta);
            buf.writeLong(value);
        }
    }

    /** A gift as the client reads it (GivePropCommand): the giver, the player given to, the prop, the count. */
    static final class Gift extends GivePropCommand {
        @Override
        public void writeBody(PacketBuffer buf) {
            buf.writeInt(fromUserId);
            buf.writeInt(toUserId);
            buf.writeInt(propId);
            buf.writeShort(multiplier);
        }
    }

    /** A praise answer as the client reads it (LikeCommand): the praised player and the rank page's kind. */
    static final class Praise extends LikeCommand {
        @Override
        public void writeBody(PacketBuffer buf) {
            buf.writeInt(playerId);
            buf.writeInt(amount);
            buf.writeByte(chipIndex);
            buf.writeByte(betType);
        }
    }

    /** The rank request: RegionInfo's head, the wanted count, no records, then the requester's province and city. */
    static final class RankRequest extends RegionInfo {
        @Override
        public void readBody(PacketBuffer buf) {
            id = buf.readInt();
            type = buf.readShort();
            zone = buf.readShort();
            count = buf.readShort();
            state = buf.readShort();
            startValue = buf.readInt();
            endValue = buf.readInt();
            provinceCode = buf.readInt();
            cityCode = buf.readInt();
        }
    }
}
