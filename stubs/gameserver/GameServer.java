package gameserver;

import cn.zalleren.b.b.gamemsg.ArrayListMessage;
import cn.zalleren.b.b.gamemsg.GoodsPaymentListCommand;
import cn.zalleren.b.b.gamemsg.OnlineCountCommand;
import cn.zalleren.b.b.gamemsg.TaskListCommand;
import cn.zalleren.b.b.gamemsg.ItemList;
import cn.zalleren.b.b.gamemsg.LastLoginMessage;
import cn.zalleren.b.b.gamemsg.LoginNameMessage;
import cn.zalleren.b.b.gamemsg.GoodsListCommand;
import cn.zalleren.b.b.gamemsg.MailListCommand;
import cn.zalleren.b.b.gamemsg.RangeMessage;
import cn.zalleren.b.b.gamemsg.RoomConfigMessage;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.b.b.gamemsg.LoginResultCommand;
import cn.zalleren.b.b.gamemsg.CloudConfigCommand;
import cn.zalleren.b.b.gamemsg.RoomTreeCommand;
import cn.zalleren.b.protocol.CommandCodes;
import cn.zalleren.b.protocol.CommandFactory;
import cn.zalleren.b.protocol.HeartbeatPacket;
import cn.zalleren.b.protocol.LogoutCommand;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.b.protocol.PacketHeader;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.LoginInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.protocol.command.CidCommand;
import cn.zalleren.model.protocol.command.SitTableCommand;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/*
 * Stands in for the game server: listens on 127.0.0.1, frames packets as SocketConnection does (4-byte
 * little-endian length, 4-byte ID, body through PacketBuffer), reads each request with the project's
 * own message classes and answers from what it was sent, built with those classes. Rooms, goods, props
 * and the rest come from data.txt beside it (GameData). It also serves a folder's files over HTTP on
 * 127.0.0.1 (downloads, remote images), and the recommended games' icons and downloads from games/ beside
 * it. One thread per client; each request goes to a handler method.
 */
public class GameServer implements Closeable {
    public static final File DATA = new File("stubs/gameserver/data.txt");
    /** The recommended games' icons and downloads, served under /games/. */
    static final File GAMES = new File("stubs/gameserver/games");
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    // Requests the factory doesn't build, or builds as the server's message of that ID: the client's, by header ID.
    static final Map<Integer, Supplier<Packet>> REQUESTS = new java.util.HashMap<>(Map.of(
            CommandCodes.COMMAND_259, LastLoginMessage::new, CommandCodes.COMMAND_771, CidCommand::new,
            CommandCodes.COMMAND_521, cn.zalleren.b.b.gamemsg.ChangeInfoMessage::new,
            CommandCodes.COMMAND_1809, RangeMessage::new, CommandCodes.COMMAND_1811, RoomConfigMessage::new,
            CommandCodes.COMMAND_1538, SitTableCommand::new));
    static {
        REQUESTS.put(CommandCodes.COMMAND_1560, cn.zalleren.net.protocol.roommsg.ReadyStatusCommand::new);
    }

    final GameData data;
    final ServerSocket listener;
    final HttpServer files;
    final File fileRoot;
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    /** The players by login name, kept across connections. */
    public final Map<String, AccountState> players = new ConcurrentHashMap<>();
    final AtomicLong lastUserId = new AtomicLong(10000);
    public final TableService tables = new TableService(this);
    public final ProfileService profile = new ProfileService(this);
    public final ShopService shop;
    public final CustomRoomService customRooms;
    public final MatchService matches;

    public GameServer(int port, File dataFile, File fileRoot) throws IOException {
        data = new GameData(dataFile);
        this.fileRoot = fileRoot.getCanonicalFile();
        listener = new ServerSocket(port, 50, LOOPBACK);
        files = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        files.createContext("/", exchange -> serveFile(exchange, this.fileRoot));
        files.createContext("/games/", exchange -> serveFile(exchange, GAMES.getParentFile().getCanonicalFile()));
        files.start();
        shop = new ShopService(this);
        matches = new MatchService(this);
        customRooms = new CustomRoomService(this);
    }

    /** Starts answering; until then connections wait in the listener's queue. */
    public GameServer start() {
        Thread accepter = new Thread(this::accept, "gameserver");
        accepter.setDaemon(true);
        accepter.start();
        return this;
    }

    public int port() {
        return listener.getLocalPort();
    }

    public String fileUrl(String path) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/" + path;
    }

    /** The games the hall recommends (more games), their icons and downloads as URLs of this server. */
    public List<LoginInfo> games() {
        List<LoginInfo> games = data.make("game");
        for (LoginInfo game : games) {
            game.avatarUrl = fileUrl("games/" + game.avatarUrl);
            game.password = fileUrl("games/" + game.password);
        }
        return games;
    }

    /** The room tree this server sends (a fresh copy). */
    public RecordNode roomTree() {
        return data.tree();
    }

    @Override
    public void close() throws IOException {
        files.stop(0);
        listener.close();
        for (Client client : clients) client.close();
    }

    void accept() {
        try {
            while (true) {
                Client client = new Client(listener.accept());
                clients.add(client);
                Thread thread = new Thread(client, "gameserver-client");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
        }
    }

    void serveFile(HttpExchange exchange, File root) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.toPath().startsWith(root.toPath());
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One connected client and its state. */
    public class Client implements Runnable {
        final Socket socket;
        final OutputStream out;
        public AccountState user;
        public String cid;
        /** The room the user is in (its code), 0 in the hall. */
        public int roomId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    PacketBuffer buffer = new PacketBuffer();
                    byte[] bytes = buffer.getBuffer();
                    in.readFully(bytes, 0, PacketHeader.SIZE);
                    in.readFully(bytes, PacketHeader.SIZE, ByteUtil.readInt(bytes, 0) - PacketHeader.SIZE);
                    Packet request = read(buffer);
                    if (request != null) handle(request);
                }
            } catch (IOException closed) {
            } finally {
                close();
            }
        }

        Packet read(PacketBuffer buffer) {
            Packet request = CommandFactory.create(buffer);
            buffer.setPosition(4);
            Supplier<Packet> make = REQUESTS.getOrDefault(ByteUtil.readInt(buffer.getBuffer(), 4), ProfileService.REQUESTS.get(buffer.readInt()));
            if (make != null) {
                request = make.get();
                request.read(buffer);
            }
            return request;
        }

        /** Framed as SocketConnection.sendCommand frames it. */
        public synchronized void send(Packet packet) {
            PacketBuffer buffer = new PacketBuffer();
            packet.header.write(buffer);
            packet.write(buffer);
            int length = buffer.getPosition();
            buffer.setPosition(0);
            buffer.writeShort((short) length);
            try {
                out.write(buffer.getBuffer(), 0, length);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        void handle(Packet request) {
            if (!SettingsService.receive(this, request) || shop.handle(this, request) || profile.handle(this, request)) return;
            if (customRooms.handle(this, request)) return;
            if (matches.handle(this, request)) return;
            if (request instanceof LoginNameMessage) onGuestLogin((LoginNameMessage) request);
            else if (request instanceof LastLoginMessage) onAccountLogin((LastLoginMessage) request);
            else if (request instanceof CidCommand) cid = ((CidCommand) request).cid;
            else if (request instanceof HeartbeatPacket) send(new HeartbeatPacket());
            else if (request instanceof OnlineCountCommand) onOnlineCount();
            else if (request instanceof LogoutCommand) close();
            else tables.handle(this, request);
        }

        // A guest is named from the device string the client sends.
        void onGuestLogin(LoginNameMessage request) {
            login("游客" + Math.floorMod(request.name.hashCode(), 100000), "");
        }

        void onAccountLogin(LastLoginMessage request) {
            login(request.lastLoginId, request.lastLoginId);
        }

        // The login result, then the lists the hall reads, then the room tree that opens the hall.
        void login(String name, String account) {
            LoginResultCommand result = data.<LoginResultCommand>make("login").get(0);
            user = players.computeIfAbsent(name, n -> {
                result.table.accountNo = lastUserId.incrementAndGet();
                result.table.nickname = n;
                result.table.account = account;
                result.table.attributes.put(result.seat.roomNo, result.seat);
                return result.table;
            });
            result.table = user;
            result.seat = (GameResult) user.attributes.values().iterator().next();
            profile.onLogin(result);
            send(result);
            send(new ItemList(new java.util.ArrayList<>(data.make("prop"))));
            GoodsListCommand goods = new GoodsListCommand();
            goods.entries.addAll(shop.goods());
            send(goods);
            GoodsPaymentListCommand payments = new GoodsPaymentListCommand();
            payments.items.addAll(data.make("payment"));
            send(payments);
            CloudConfigCommand config = new CloudConfigCommand();
            config.text = String.join(";", data.config);
            send(config);
            for (ChatCommand notice : data.<ChatCommand>make("notice")) send(notice);
            TaskListCommand tasks = new TaskListCommand();
            tasks.items.addAll(profile.tasks(user));
            send(tasks);
            MailListCommand mailList = new MailListCommand();
            mailList.mails.addAll(profile.mails(user));
            mailList.count = mailList.mails.size();
            send(mailList);
            ArrayListMessage games = new ArrayListMessage();
            games.entries.addAll(games());
            games.count = games.entries.size();
            send(games);
            matches.beforeTree(this);
            RoomTreeCommand tree = new RoomTreeCommand();
            tree.root = data.tree();
            send(tree);
            tables.reconnect(this);
            matches.afterLogin(this);
            shop.afterLogin(this);
        }

        // Players in each room and match: the clients whose user sits in it.
        void onOnlineCount() {
            OnlineCountCommand counts = new OnlineCountCommand();
            RecordNode top = (RecordNode) data.tree().children.get(0);
            for (Object group : top.children) {
                for (Object room : ((RecordNode) group).children) counts.map.put(((RecordNode) room).code, 0);
            }
            for (Client client : clients) {
                if (client.user != null) counts.map.computeIfPresent(client.roomId, (k, v) -> (Integer) v + 1);
            }
            matches.counts(counts.map);
            send(counts);
        }
    }
}
