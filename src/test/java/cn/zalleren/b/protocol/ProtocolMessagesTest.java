/*
 * Round-trips each message type through one buffer. roundTrip writes header and body, puts the
 * total length as an int at offset 0, rewinds, and lets CommandFactory pick and fill a new object
 * from the header alone. Each test builds a message with nested records, lists, maps or arrays and
 * compares selected fields of the copy with the original. Some reads and writes touch shared
 * state: the room tree registers its nodes in GameContext.roomById, and the rank list needs
 * App.context set while it is written.
 */
package cn.zalleren.b.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import cn.zalleren.App;
import cn.zalleren.b.b.gamemsg.ExchangeListCommand;
import cn.zalleren.b.b.gamemsg.GameOverCommand;
import cn.zalleren.b.b.gamemsg.OnlineCountCommand;
import cn.zalleren.b.b.gamemsg.TaskListCommand;
import cn.zalleren.b.b.gamemsg.MailListCommand;
import cn.zalleren.b.b.gamemsg.RegionInfo;
import cn.zalleren.b.b.gamemsg.LoginResultCommand;
import cn.zalleren.b.b.gamemsg.ItemList;
import cn.zalleren.b.b.gamemsg.GoodsListCommand;
import cn.zalleren.b.b.gamemsg.BagInfoCommand;
import cn.zalleren.b.b.gamemsg.PaymentCommand;
import cn.zalleren.b.b.gamemsg.RoomTreeCommand;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.ConfigEntry;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameRecord;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.GoodsItem;
import cn.zalleren.model.MessageRecord;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.model.PropInfo;
import cn.zalleren.model.RecordNode;
import cn.zalleren.model.RoomNode;
import cn.zalleren.model.ShopItem;
import cn.zalleren.model.TaskEntry;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each message shape with lists or nested records, written as sendCommand does and read back by CommandFactory. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolMessagesTest {
    /**
     * Returns the decoded copy after asserting that it has the sent class and that decoding
     * consumed exactly the written length; the length overwrites the first bytes of the header
     * written just before.
     */
    public static Packet roundTrip(Packet sent) {
        PacketBuffer buffer = new PacketBuffer();
        sent.header.write(buffer);
        sent.write(buffer);
        int length = buffer.getPosition();
        buffer.setPosition(0);
        buffer.writeInt(length);
        buffer.setPosition(0);
        Packet read = CommandFactory.create(buffer);
        assertSame(sent.getClass(), read.getClass());
        assertEquals(length, buffer.getPosition());
        return read;
    }

    @Test
    public void loginResultCarriesUserGameRecordAndRewards() {
        LoginResultCommand sent = new LoginResultCommand();
        sent.table = new AccountState();
        sent.table.accountNo = 90001;
        sent.table.nickname = "老王";
        sent.table.gold = 12345;
        sent.table.province = 15;
        sent.table.city = 3;
        sent.seat = new GameResult();
        sent.seat.roomNo = 7;
        sent.seat.playedOn = new Date(124, 2, 5, 14, 25, 30);
        // The extra-info text is the only source of the score: the test never sets seat.score yet
        // expects 120 on the copy, so reading derives it from this text.
        sent.seat.extraInfo = "Score:120;Lvl:3";
        sent.seat.timestamp = 3600;
        sent.seat.charm = 9;
        sent.seat.maxMoney = 50000;
        sent.seatIndex = 2;
        // Card values go out as shorts and must come back as an equal array.
        sent.cards = new short[] {5, 28};
        // A nickname with a line break checks that embedded newlines survive the string encoding.
        sent.nickname = "第一行\n第二行";
        LoginResultCommand read = (LoginResultCommand) roundTrip(sent);
        assertEquals(90001, read.table.accountNo);
        assertEquals("老王", read.table.nickname);
        assertEquals(12345, read.table.gold);
        assertEquals(3, read.table.city);
        assertEquals(sent.seat.playedOn, read.seat.playedOn);
        assertEquals(120, read.seat.score);
        assertEquals(3600, read.seat.timestamp);
        assertEquals(50000, read.seat.maxMoney);
        // Reading files the game record in the account's attributes under its room number, 7;
        // assertSame demands the same object, not an equal copy.
        assertSame(read.seat, read.table.attributes.get(7));
        assertArrayEquals(new short[] {5, 28}, read.cards);
        assertEquals("第一行\n第二行", read.nickname);
    }

    @Test
    public void mailListKeepsRecordsAndDates() {
        MailListCommand sent = new MailListCommand();
        MessageRecord mail = new MessageRecord();
        mail.timestamp = 77;
        mail.title = "升级提示";
        mail.content = "恭喜";
        mail.sender = "s";
        mail.date = new Date(124, 11, 31, 9, 5, 0);
        sent.mails.add(mail);
        // count is set to match the single record in the list.
        sent.count = 1;
        MessageRecord read = (MessageRecord) ((MailListCommand) roundTrip(sent)).mails.get(0);
        assertEquals(77, read.timestamp);
        assertEquals("恭喜", read.content);
        assertEquals(mail.date, read.date);
        // dateText is built from date on reading: month and day, then the hour without padding and
        // the minutes as two digits.
        assertEquals("12月31日 9:05", read.dateText);
    }

    @Test
    public void taskListKeepsNestedConfig() {
        TaskListCommand sent = new TaskListCommand();
        TaskEntry task = new TaskEntry();
        task.type = 4;
        task.count = 1;
        task.startTime = new Date(124, 0, 1, 0, 0, 0);
        task.endTime = new Date(124, 5, 30, 23, 59, 0);
        // The task's config is a ShopItem nested in the record and written and read as part of it.
        task.config = new ShopItem();
        task.config.name = "分享";
        task.config.progress = 50;
        task.config.action = "share";
        task.config.target = "cn.example.game;1";
        sent.items.add(task);
        TaskEntry read = (TaskEntry) ((TaskListCommand) roundTrip(sent)).items.get(0);
        assertEquals(4, read.type);
        assertEquals(task.endTime, read.endTime);
        assertEquals("分享", read.config.name);
        assertEquals(50, read.config.progress);
        assertEquals("share", read.config.action);
        assertEquals("cn.example.game;1", read.config.target);
    }

    @Test
    public void propListKeepsEveryRecord() {
        // ItemList here is the message class from the gamemsg package, not the UI list.
        ItemList sent = new ItemList();
        for (int id : new int[] {19, 28}) {
            PropInfo prop = new PropInfo();
            prop.propId = id;
            prop.propName = "道具" + id;
            // Each price is its id times 10, so the second record's 280 shows that the records
            // kept their order.
            prop.price = id * 10;
            prop.extraData = "x";
            sent.items.add(prop);
        }
        ItemList read = (ItemList) roundTrip(sent);
        assertEquals(2, read.items.size());
        PropInfo second = (PropInfo) read.items.get(1);
        assertEquals(28, second.propId);
        assertEquals("道具28", second.propName);
        assertEquals(280, second.price);
        assertEquals("x", second.extraData);
    }

    @Test
    public void lengthPrefixedRecordsRoundTrip() {
        GoodsListCommand goods = new GoodsListCommand();
        GoodsItem item = new GoodsItem();
        item.goodsId = 3;
        item.priceFen = 200;
        item.name = "金币";
        item.description = "一万金币";
        item.iconName = "gold";
        goods.entries.add(item);
        GoodsItem readItem = ((GoodsListCommand) roundTrip(goods)).entries.get(0);
        assertEquals(3, readItem.goodsId);
        assertEquals("一万金币", readItem.description);
        assertEquals("gold", readItem.iconName);

        ExchangeListCommand exchange = new ExchangeListCommand();
        ConfigEntry entry = new ConfigEntry();
        entry.rows = 8;
        entry.headerLine = "话费";
        entry.trailer = "t";
        exchange.records.add(entry);
        // A second, default-constructed entry checks that empty fields still round-trip and that
        // the list keeps both records.
        exchange.records.add(new ConfigEntry());
        ExchangeListCommand readExchange = (ExchangeListCommand) roundTrip(exchange);
        assertEquals(2, readExchange.records.size());
        assertEquals(8, readExchange.records.get(0).rows);
        assertEquals("话费", readExchange.records.get(0).headerLine);
    }

    @Test
    public void mapsRoundTrip() {
        BagInfoCommand bag = new BagInfoCommand();
        // The second prop's count is written too, though only the first is checked.
        bag.items.addCount(28, 3);
        bag.items.addCount(30, 1);
        assertEquals(3, ((BagInfoCommand) roundTrip(bag)).items.getCount(28));

        OnlineCountCommand counts = new OnlineCountCommand();
        counts.map.put(101, 40);
        // A zero count must survive, since equality compares the whole map.
        counts.map.put(102, 0);
        assertEquals(counts.map, ((OnlineCountCommand) roundTrip(counts)).map);
    }

    @Test
    public void gameOverKeepsPerChairArrays() {
        GameOverCommand sent = new GameOverCommand();
        // Negative entries check that signed values survive in all three per-chair arrays.
        sent.ids = new int[] {6, -2, -2, -2};
        sent.weights = new int[] {0, 1, 2, 3};
        sent.extras = new int[] {600, -200, -200, -200};
        GameOverCommand read = (GameOverCommand) roundTrip(sent);
        assertArrayEquals(sent.ids, read.ids);
        assertArrayEquals(sent.weights, read.weights);
        assertArrayEquals(sent.extras, read.extras);
    }

    @Test
    public void paymentCarriesAlipayFieldsOnlyForType127() {
        // With layout 0 the extra fields are not carried, so extraA comes back null although it
        // was set.
        PaymentCommand sms = new PaymentCommand();
        sms.layout = 0;
        sms.tableId = 5;
        sms.ownerName = "10086";
        sms.extraA = "unused";
        PaymentCommand readSms = (PaymentCommand) roundTrip(sms);
        assertEquals("10086", readSms.ownerName);
        assertEquals(null, readSms.extraA);

        PaymentCommand alipay = new PaymentCommand();
        // With layout 127, maxLevel and the extra fields are carried and come back.
        alipay.layout = 127;
        alipay.maxLevel = 600;
        alipay.extraA = "p";
        alipay.extraC = "order-1";
        alipay.extraD = "k";
        PaymentCommand readAlipay = (PaymentCommand) roundTrip(alipay);
        assertEquals(600, readAlipay.maxLevel);
        assertEquals("order-1", readAlipay.extraC);
        assertEquals("k", readAlipay.extraD);
    }

    @Test
    public void roomTreeIsRebuilt() {
        // Codes grow by a byte per level: the top node is 0x01000000, the groups are 0x01010000,
        // 0x01010100 and 0x01010200 (i shifted left by 8), and the match under the second group is
        // 0x01010101.
        RecordNode root = node(new RecordNode(), 0, (byte) 1);
        RecordNode top = node(new RecordNode(), 0x01000000, (byte) 1);
        root.addChild(top);
        RecordNode[] groups = new RecordNode[3];
        for (int i = 0; i < 3; i++) {
            groups[i] = node(new RecordNode(), 0x01010000 + (i << 8), (byte) 2);
            top.addChild(groups[i]);
        }
        // RoomNode carries goods ids and a remark on top of the plain RecordNode fields.
        RoomNode match = (RoomNode) node(new RoomNode(), 0x01010101, (byte) 4);
        match.goodsIds = new int[] {3, 4};
        match.remark = "1,500:1";
        groups[1].addChild(match);
        RoomTreeCommand sent = new RoomTreeCommand();
        sent.root = root;
        RoomTreeCommand read = (RoomTreeCommand) roundTrip(sent);
        RecordNode readTop = (RecordNode) read.root.children.get(0);
        RecordNode readGroup = (RecordNode) readTop.children.get(1);
        RoomNode readMatch = (RoomNode) readGroup.children.get(0);
        assertEquals(3, readTop.children.size());
        assertEquals(0x01010101, readMatch.code);
        assertEquals(4, readMatch.state);
        assertArrayEquals(new int[] {3, 4}, readMatch.goodsIds);
        assertEquals("1,500:1", readMatch.remark);
        // Reading registers the room in GameContext.roomById under its code.
        assertSame(readMatch, GameContext.roomById.get(0x01010101));
    }

    @Test
    public void rankListKeepsRecords() {
        // The list's writeBody reads the saved province from the activity's preferences.
        App.context = Robolectric.buildActivity(Activity.class).get();
        // The constructor's first argument becomes id, which is checked as 4 after the round trip.
        RegionInfo sent = new RegionInfo(4, (short) 1, (short) 2);
        for (int i = 0; i < 2; i++) {
            GameRecord record = new GameRecord();
            record.serial = 500 + i;
            record.rank = (short) (i + 1);
            record.tag = "p" + i;
            record.amount = 1000 - i;
            sent.records.add(record);
        }
        RegionInfo read = (RegionInfo) roundTrip(sent);
        assertEquals(4, read.id);
        assertEquals(2, read.records.size());
        assertEquals("p1", read.records.get(1).tag);
        assertEquals(999, read.records.get(1).amount);
        // Clears the context again so later tests don't see this activity.
        App.context = null;
    }

    /**
     * Sets code and state and names the node n followed by its code in hex, for example n1010101
     * for 0x01010101.
     */
    private static RecordNode node(RecordNode node, int code, byte state) {
        node.code = code;
        node.state = state;
        node.name = "n" + Integer.toHexString(code);
        return node;
    }
}
