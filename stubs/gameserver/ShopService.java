package gameserver;

import cn.zalleren.b.b.gamemsg.NameInfo;
import cn.zalleren.b.b.gamemsg.ShortIntMessage;
import cn.zalleren.b.b.gamemsg.StatusInfo;
import cn.zalleren.b.b.gamemsg.TextMessage;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.ConfigEntry;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.ItemBag;
import cn.zalleren.model.ItemInfo;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.protocol.command.BagInfoCommand;
import cn.zalleren.model.protocol.command.ExchangeListCommand;
import cn.zalleren.model.protocol.command.ExchangeResultCommand;
import cn.zalleren.model.protocol.command.GoodsListCommand;
import cn.zalleren.model.protocol.command.PaymentCommand;
import cn.zalleren.model.protocol.command.PropChangeCommand;
import cn.zalleren.model.protocol.command.PropSoldCommand;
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
 * props (PropChangeCommand, then PropSoldCommand). Data: "goods", "payment" (id = the goods' prop id,
 * value = goods id, type = pay type), "exchange" (ConfigEntry) and "bag" (propId, delta) lines of data.txt.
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
        BagInfoCommand bag = new BagInfoCommand();
        bag.bag = bag(client.user);
        client.send(bag);
        ExchangeListCommand exchange = new ExchangeListCommand();
        exchange.goods.addAll(server.data.<ConfigEntry>make("exchange", ConfigEntry.class));
        client.send(exchange);
        if (firstRechargeGoods != 0) {
            TextMessage config = new TextMessage();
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
            goods.goods.addAll(goods());
            client.send(goods);
        } else if (request instanceof ShortIntMessage) onBuy(client, (ShortIntMessage) request);
        else if (request instanceof PaymentCommand) onPayment(client, (PaymentCommand) request);
        else if (request instanceof StatusInfo) onUse(client, (StatusInfo) request);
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
        order.userId = (int) client.user.accountNo;
        order.paymentId = payment.id;
        order.goodsId = goods.goodsId;
        order.count = request.size;
        order.price = goods.priceFen * request.size;
        order.payType = request.top == 0x7f ? 127 : payment.type;
        order.smsNumber = payment.title;
        order.smsContent = payment.content;
        order.extraInfo = order.outTradeNo = "" + lastOrder.incrementAndGet();
        if (order.payType == 127) {
            order.partner = "2088000000000000";
            order.sellerId = "shop@127.0.0.1";
            order.notifyUrl = server.fileUrl("shop/notify");
            order.signKey = signKey();
        }
        orders.computeIfAbsent(client.user, u -> new ConcurrentHashMap<>()).put(order.paymentId, order);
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
        PaymentCommand order = open.get(report.paymentId);
        if (order == null) return;
        boolean gold = report.payType == -2 && order.payType == -2;
        if (gold ? client.user.loginAt < order.price : !"success".equals(report.result)) return;
        open.remove(report.paymentId);
        if (gold) addGold(client, -order.price);
        GoodsItem goods = find(goods(), g -> g.goodsId == order.goodsId);
        PropInfo prop = find(server.data.<PropInfo>make("prop"), p -> p.propId == goods.typeId);
        if (prop.stock == 2) addProp(client, prop.propId, goods.amount * order.count);
        else addGold(client, (goods.amount + prop.flags) * order.count);
        PropSoldCommand sold = new PropSoldCommand();
        sold.propId = prop.propId;
        client.send(sold);
    }

    // Using a prop takes one from the bag.
    void onUse(GameServer.Client client, StatusInfo request) {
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
        ExchangeResultCommand result = new ExchangeResultCommand();
        result.result = entry == null ? 1 : 0;
        List<int[]> costs = new ArrayList<>();
        for (String cost : entry == null ? new String[0] : entry.footerLine.split(";")) {
            int[] pair = {Integer.parseInt(cost.split(":")[0]), Integer.parseInt(cost.split(":")[1])};
            long have = pair[0] == -1 ? client.user.loginAt : pair[0] == -101 ? pair[1]
                    : bag(client.user).counts.containsKey(pair[0]) ? bag(client.user).getCount(pair[0]) : 0;
            if (have < pair[1]) result.result = 2;
            costs.add(pair);
        }
        PropInfo reward = entry == null ? null : find(server.data.<PropInfo>make("prop"), p -> p.propId == entry.cols);
        if (reward != null && reward.stock >= 4 && (request.name == null || request.name.isEmpty())) result.result = 3;
        if (result.result == 0) {
            for (int[] cost : costs) {
                if (cost[0] == -1) addGold(client, -cost[1]);
                else if (cost[0] != -101) addProp(client, cost[0], -cost[1]);
            }
            if (reward != null && reward.stock < 4) addProp(client, reward.propId, Math.max(1, entry.depth));
        }
        client.send(result);
    }

    void addGold(GameServer.Client client, int delta) {
        PropChangeCommand change = new PropChangeCommand();
        change.propId = -1;
        change.delta = delta;
        change.value = (int) (client.user.loginAt += delta);
        client.send(change);
    }

    void addProp(GameServer.Client client, int propId, int delta) {
        ItemBag bag = bag(client.user);
        bag.addCount(propId, delta);
        PropChangeCommand change = new PropChangeCommand();
        change.propId = propId;
        change.delta = delta;
        change.value = bag.counts.containsKey(propId) ? bag.getCount(propId) : 0;
        client.send(change);
    }

    static <T> T find(List<T> items, java.util.function.Predicate<T> match) {
        for (T item : items) if (match.test(item)) return item;
        return null;
    }
}
