package gameserver;

import cn.zalleren.b.b.gamemsg.PropChangeCommand;
import cn.zalleren.b.b.gamemsg.ExchangeListCommand;
import cn.zalleren.b.b.gamemsg.NameInfo;
import cn.zalleren.b.b.gamemsg.GoodsListCommand;
import cn.zalleren.b.b.gamemsg.BagInfoCommand;
import cn.zalleren.b.b.gamemsg.PaymentCommand;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.b.b.gamemsg.PropUseMessage;
import cn.zalleren.b.b.gamemsg.CloudConfigCommand;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.ConfigEntry;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemBag;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.PropInfo;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Stands in for the game server's shop: the goods (icons served over HTTP on loopback under /shop/ from
 * stubs/gameserver/shop/), payment orders and the results the client reports, each player's bag, prop use and
 * the exchange. Billing is outside the server: an order is paid only when the client reports "success" for it,
 * or, paid with gold (payType -2), when the player's gold covers its price; only a paid order grants gold or
 * props (PropChangeCommand, then ShortIntMessage). Data: "goods", "payment" (id = the goods' prop id,
 * value = goods id, type = pay type), "exchange" (ConfigEntry) and "bag" (PropChangeCommand: propId = prop id, delta =
 * count) lines of data.txt.
 */
public class ShopService {
    /** A goods id the cloud config offers as first recharge after login (0: none); only tests set it. */
    public static int firstRechargeGoods;
    static final File ICONS = new File("stubs/gameserver/shop");

    final GameServer server;
    final AtomicInteger lastOrder = new AtomicInteger(1000);
    String signKey;
    /** Each player's bag. */
    public final Map<AccountState, ItemBag> bags = new ConcurrentHashMap<>();
    /** Open orders of each player by payment id. */
    final Map<AccountState, Map<Integer, PaymentCommand>> orders = new ConcurrentHashMap<>();
    /** Every payment report received (results, gold payments), paid or not. */
    public final List<PaymentCommand> reports = new CopyOnWriteArrayList<>();
    /** Every exchange request received. */
    public final List<NameInfo> exchanges = new CopyOnWriteArrayList<>();

    ShopService(GameServer server) {
        this.server = server;
        server.files.createContext("/shop/", this::serveIcon);
    }

    void serveIcon(HttpExchange exchange) throws IOException {
        File file = new File(ICONS, new File(exchange.getRequestURI().getPath()).getName());
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The goods for sale, their icons as URLs of this server. */
    List<GoodsItem> goods() {
        List<GoodsItem> goods = server.data.make("goods");
        for (GoodsItem item : goods) item.iconName = server.fileUrl("shop/" + item.iconName);
        return goods;
    }

    /** After the hall opened: the bag, the exchange list and, when set, the first-recharge offer. */
    void afterLogin(GameServer.Client client) {
        BagInfoCommand bag = new BagInfoCommand(bag(client.user));
        client.send(bag);
        ExchangeListCommand exchange = new ExchangeListCommand();
        exchange.records.addAll(server.data.<ConfigEntry>make("exchange", ConfigEntry.class));
        client.send(exchange);
        if (firstRechargeGoods != 0) {
            CloudConfigCommand config = new CloudConfigCommand();
            config.text = "shouchong:" + firstRechargeGoods;
            client.send(config);
        }
    }

    ItemBag bag(AccountState user) {
        return bags.computeIfAbsent(user, u -> {
            ItemBag bag = new ItemBag();
            for (PropChangeCommand item : server.data.<PropChangeCommand>make("bag", PropChangeCommand.class)) {
                bag.addCount(item.propId, item.delta);
            }
            return bag;
        });
    }

    /** Answers the shop's requests; false for any other request. */
    boolean handle(GameServer.Client client, Packet request) {
        if (request instanceof GoodsListCommand) {
            GoodsListCommand goods = new GoodsListCommand();
            goods.entries.addAll(goods());
            client.send(goods);
        } else if (request instanceof ShortIntMessage) onBuy(client, (ShortIntMessage) request);
        else if (request instanceof PaymentCommand) onPayment(client, (PaymentCommand) request);
        else if (request instanceof PropUseMessage) onUse(client, (PropUseMessage) request);
        else if (request instanceof NameInfo) onExchange(client, (NameInfo) request);
        else return false;
        return true;
    }

    // A buy request (goods id, prop id, count; top 0x7f asks for Alipay) is answered with an order.
    void onBuy(GameServer.Client client, ShortIntMessage request) {
        GoodsItem goods = find(goods(), g -> g.goodsId == request.index);
        ItemInfo payment = find(server.data.<ItemInfo>make("payment"), p -> p.value == request.index);
        if (goods == null || payment == null) return;
        PaymentCommand order = new PaymentCommand();
        order.roomId = (int) client.user.accountNo;
        order.tableId = payment.id;
        order.capacity = goods.goodsId;
        order.minLevel = request.size;
        order.maxLevel = goods.priceFen * request.size;
        order.layout = request.top == 0x7f ? 127 : payment.type;
        order.ownerName = payment.title;
        order.name = payment.content;
        order.tagA = order.extraC = "" + lastOrder.incrementAndGet();
        if (order.layout == 127) {
            order.extraA = "2088000000000000";
            order.extraB = "shop@127.0.0.1";
            order.extraE = server.fileUrl("shop/notify");
            order.extraD = signKey();
        }
        orders.computeIfAbsent(client.user, u -> new ConcurrentHashMap<>()).put(order.tableId, order);
        client.send(order);
    }

    synchronized String signKey() {
        try {
            if (signKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                signKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return signKey;
    }

    // A reported result (or a gold payment, payType -2) of an open order: recorded; paid grants the goods.
    void onPayment(GameServer.Client client, PaymentCommand report) {
        reports.add(report);
        Map<Integer, PaymentCommand> open = orders.getOrDefault(client.user, Map.of());
        PaymentCommand order = open.get(report.tableId);
        if (order == null) return;
        boolean gold = report.layout == -2 && order.layout == -2;
        if (gold ? client.user.gold < order.maxLevel : !"success".equals(report.notice)) return;
        open.remove(report.tableId);
        if (gold) addGold(client, -order.maxLevel);
        GoodsItem goods = find(goods(), g -> g.goodsId == order.capacity);
        PropInfo prop = find(server.data.<PropInfo>make("prop"), p -> p.propId == goods.typeId);
        if (prop.stock == 2) addProp(client, prop.propId, goods.amount * order.minLevel);
        else addGold(client, (goods.amount + prop.flags) * order.minLevel);
        client.send(new ShortIntMessage(prop.propId));
    }

    // Using a prop takes one from the bag.
    void onUse(GameServer.Client client, PropUseMessage request) {
        PacketBuffer body = new PacketBuffer();
        request.writeBody(body);
        body.setPosition(0);
        int propId = body.readInt();
        if (bag(client.user).counts.containsKey(propId)) addProp(client, propId, -1);
    }

    // An exchange (code = the exchange entry) is paid from its costs ("id:amount;...": -1 gold, -101 offer-wall
    // points, already taken by the wall, else props); a reward prop that stays in the game goes to the bag
    // (depth of them).
    void onExchange(GameServer.Client client, NameInfo request) {
        exchanges.add(request);
        ConfigEntry entry = find(server.data.<ConfigEntry>make("exchange", ConfigEntry.class), e -> e.rows == request.code);
        NameInfo result = new NameInfo();
        result.code = entry == null ? 1 : 0;
        List<int[]> costs = new ArrayList<>();
        for (String cost : entry == null ? new String[0] : entry.footerLine.split(";")) {
            int[] pair = {Integer.parseInt(cost.split(":")[0]), Integer.parseInt(cost.split(":")[1])};
            long have = pair[0] == -1 ? client.user.gold : pair[0] == -101 ? pair[1]
                    : bag(client.user).counts.containsKey(pair[0]) ? bag(client.user).getCount(pair[0]) : 0;
            if (have < pair[1]) result.code = 2;
            costs.add(pair);
        }
        PropInfo reward = entry == null ? null : find(server.data.<PropInfo>make("prop"), p -> p.propId == entry.cols);
        if (reward != null && reward.stock >= 4 && (request.name == null || request.name.isEmpty())) result.code = 3;
        if (result.code == 0) {
            for (int[] cost : costs) {
                if (cost[0] == -1) addGold(client, -cost[1]);
                else if (cost[0] != -101) addProp(client, cost[0], -cost[1]);
            }
            if (reward != null && reward.stock < 4) addProp(client, reward.propId, Math.max(1, entry.depth));
        }
        client.send(result);
    }

    void addGold(GameServer.Client client, int delta) {
        client.send(new ProfileService.Change(-1, delta, client.user.gold += delta));
    }

    void addProp(GameServer.Client client, int propId, int delta) {
        ItemBag bag = bag(client.user);
        bag.addCount(propId, delta);
        client.send(new ProfileService.Change(propId, delta, bag.counts.containsKey(propId) ? bag.getCount(propId) : 0));
    }

    static <T> T find(List<T> items, java.util.function.Predicate<T> match) {
        for (T item : items) if (match.test(item)) return item;
        return null;
    }
}
