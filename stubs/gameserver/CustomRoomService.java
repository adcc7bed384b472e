package gameserver;

import cn.zalleren.b.b.gamemsg.EnterCustomRoomCommand;
import cn.zalleren.b.b.gamemsg.LoginNameMessage;
import cn.zalleren.b.b.gamemsg.RangeMessage;
import cn.zalleren.b.b.gamemsg.RoomConfigMessage;
import cn.zalleren.b.b.gamemsg.CustomRoomListCommand;
import cn.zalleren.b.b.gamemsg.UserGameInfoMessage;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.MemberInfo;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;
import cn.zalleren.model.protocol.command.CreateTableCommand;
import cn.zalleren.model.protocol.command.SitTableCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stands in for the game server's custom rooms (the hall's 包厢 tab). Keeps the rooms as the client lists them
 * (MemberInfo: rank = table id, nickName = name, vip = base bet, ranking = score = people in it, expireDate,
 * gold = rule bits, signature = options) with their key (password), owner and bought minutes: the "custom"
 * lines of data.txt (other players' rooms) and those the players create. Answers the list (RangeMessage), create
 * (RoomConfigMessage, paid from the cloud config's duration price), sit (SitTableCommand) and enter
 * (EnterCustomRoomCommand) from them and seats the player through TableService. A room whose time is up is renewed
 * from its owner's gold (LoginNameMessage: empty name), else closed with the reason (in name).
 */
public final class CustomRoomService {
    /** People that fill a room, as the hall's rows ("n/5") and its full-room filter count them. */
    static final int FULL = 5;
    final GameServer server;
    /** The room code of custom tables: the tree's custom group. */
    public final int roomId;
    public final List<MemberInfo> rooms = new CopyOnWriteArrayList<>();
    final Map<Integer, String> keys = new ConcurrentHashMap<>();
    final Map<Integer, AccountState> owners = new ConcurrentHashMap<>();
    final Map<Integer, Integer> minutes = new ConcurrentHashMap<>(), guests = new ConcurrentHashMap<>();
    final Map<Integer, Integer> prices = new ConcurrentHashMap<>(), minGolds = new ConcurrentHashMap<>();
    final Map<GameServer.Client, Integer> seated = new ConcurrentHashMap<>();
    int lastTableId = 100;

    CustomRoomService(GameServer server) {
        this.server = server;
        roomId = ((RecordNode) ((RecordNode) server.data.tree().children.get(0)).children.get(2)).code;
        for (String part : server.data.config) {
            String[] entry = part.split(":");
            for (String item : entry[1].split(",")) {
                String[] values = item.split("=");
                if (entry[0].equals("duration")) prices.put(Integer.valueOf(values[0]), Integer.valueOf(values[1]));
                if (entry[0].equals("rate")) minGolds.put(Integer.valueOf(values[0]), Integer.valueOf(values[1]));
            }
        }
        for (String[] parts : server.data.lines.getOrDefault("custom", List.of())) {
            MemberInfo room = new MemberInfo();
            String key = "";
            int left = 0;
            try {
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    if (parts[i].startsWith("key=")) key = parts[i].substring(eq + 1);
                    else if (parts[i].startsWith("minutes=")) left = Integer.parseInt(parts[i].substring(eq + 1));
                    else GameData.set(room, parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(String.join(" ", parts), e);
            }
            add(room, key, room.ranking, left);
        }
    }

    /** Adds a room made by another player (the "custom" lines, or a test standing for that player), open for some minutes. */
    public void add(MemberInfo room, String key, int people, int minutes) {
        room.joinDate = room.lastLogin = new Date(server.matches.now());
        room.expireDate = new Date(server.matches.now() + minutes * 60000L);
        keys.put(room.rank, key);
        guests.put(room.rank, people);
        rooms.add(room);
    }

    /** Client.handle's part: answers the custom room requests; first renews the rooms whose time is up. */
    synchronized boolean handle(GameServer.Client client, Packet request) {
        renewDue();
        if (request instanceof RangeMessage) client.send(list());
        else if (request instanceof RoomConfigMessage) create(client, (RoomConfigMessage) request);
        else if (request instanceof SitTableCommand) enter(client, ((SitTableCommand) request).tableId, ((SitTableCommand) request).key);
        else if (request instanceof EnterCustomRoomCommand) enter(client, ((EnterCustomRoomCommand) request).id, ((EnterCustomRoomCommand) request).name);
        else return false;
        return true;
    }

    CustomRoomListCommand list() {
        CustomRoomListCommand list = new CustomRoomListCommand();
        list.seats = new ArrayList<>();
        for (MemberInfo room : rooms) {
            room.ranking = room.score = people(room.rank);
            list.seats.add(room);
        }
        return list;
    }

    /** Other players' people in the room and the clients seated at it. */
    int people(int tableId) {
        int count = guests.getOrDefault(tableId, 0);
        for (GameServer.Client client : server.clients) {
            if (at(client, tableId)) count++;
        }
        return count;
    }

    boolean at(GameServer.Client client, int tableId) {
        return client.roomId == roomId && Integer.valueOf(tableId).equals(seated.get(client));
    }

    void create(GameServer.Client client, RoomConfigMessage request) {
        CreateTableCommand answer = new CreateTableCommand();
        Integer price = prices.get(request.maxPlayers);
        if (price == null || !minGolds.containsKey(request.minPlayers)) answer.message = "房间设置无效";
        else if (client.user.gold < price) answer.message = "金币不足，开房" + request.maxPlayers + "分钟需要" + price + "金币";
        else {
            MemberInfo room = new MemberInfo();
            room.rank = answer.tableId = ++lastTableId;
            room.nickName = request.title;
            room.vip = request.minPlayers;
            room.gold = request.timeout;
            room.signature = request.description;
            owners.put(room.rank, client.user);
            minutes.put(room.rank, request.maxPlayers);
            add(room, request.extra, 0, request.maxPlayers);
            charge(client.user, price);
            client.send(list());
        }
        client.send(answer);
    }

    void enter(GameServer.Client client, int tableId, String key) {
        MemberInfo room = rooms.stream().filter(r -> r.rank == tableId).findFirst().orElse(null);
        // The answer: the table ID and the refusal's reason, empty when the player is let in.
        EnterCustomRoomCommand answer = new EnterCustomRoomCommand();
        answer.id = tableId;
        answer.name = "";
        int minGold = room == null ? 0 : minGolds.getOrDefault(room.vip, 0);
        if (room == null) answer.name = "房间不存在或已到期";
        else if (!keys.get(tableId).equals(key)) answer.name = "房间密码错误";
        else if (people(tableId) >= FULL) answer.name = "房间人数已满";
        else if (client.user.gold < minGold) answer.name = "金币不足" + minGold + "，不能进入该房间";
        client.send(answer);
        if (answer.name.length() > 0) return;
        seated.put(client, tableId);
        client.roomId = roomId;
        // The player's own table of the room (TableService's, three bots on the other chairs): the bet is the score unit.
        RoomNode goods = (RoomNode) ((RecordNode) ((RecordNode) server.data.tree().children.get(0)).children.get(0)).children.get(0);
        goods.code = roomId;
        goods.name = room.nickName;
        goods.defense = room.vip;
        goods.attack = 0;
        goods.hp = minGold;
        TableService.Table table = server.tables.new Table(client, goods, tableId);
        server.tables.tables.put(client.user.accountNo, table);
        synchronized (table) {
            table.seat();
        }
    }

    /** Renews each room whose time is up by the minutes its owner bought, at the same price, or closes it. */
    void renewDue() {
        for (MemberInfo room : rooms) {
            if (room.expireDate.getTime() > server.matches.now()) continue;
            AccountState owner = owners.get(room.rank);
            int bought = minutes.getOrDefault(room.rank, 0), price = prices.getOrDefault(bought, 0);
            LoginNameMessage renew = new LoginNameMessage();
            renew.name = "";
            if (owner != null && bought > 0 && owner.gold >= price) {
                charge(owner, price);
                room.expireDate = new Date(room.expireDate.getTime() + bought * 60000L);
            } else {
                renew.name = owner == null ? "房间已到期" : "房主金币不足" + price + "，房间已到期关闭";
                rooms.remove(room);
            }
            for (GameServer.Client client : server.clients) {
                if (client.user == owner || at(client, room.rank)) client.send(renew);
            }
        }
    }

    /** Takes gold from a player and tells the player's clients the new amount. */
    void charge(AccountState user, int gold) {
        user.gold -= gold;
        UserGameInfoMessage info = new UserGameInfoMessage(user, (GameResult) user.attributes.values().iterator().next());
        for (GameServer.Client client : server.clients) {
            if (client.user == user) client.send(info);
        }
    }
}
