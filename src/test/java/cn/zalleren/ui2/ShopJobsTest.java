/*
 * Checks the shop, bag, exchange and quick-buy flows from the hall against the test server's
 * ShopService. The checks cover what each payment path reports to the server, and what the client
 * shows and grants. Tests enter the hall through start() or through inHall() with server data
 * edited by Launch.withData, then open screens by tapping hall buttons. They find widgets by
 * walking Widget's private children list and read toast texts from the dispatcher's private toasts
 * list. Static switches on ShopService, UpaySms and DMOfferWall are set inside a test and put back
 * in its finally block, so the other tests run with them at their defaults.
 */
package cn.zalleren.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.pm.PackageInfo;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.dm.android.DMOfferWall;
import cn.dm.android.DMOfferWallActivity;
import cn.zalleren.App;
import cn.zalleren.Launch;
import cn.zalleren.model.GameContext;
import cn.zalleren.ui.ImageWidget;
import cn.zalleren.ui.Widget;
import com.upay.pay.upay_sms.UpaySms;
import gameserver.ShopService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopJobsTest {
    static HallApp hall() {
        return HallApp.getInstance();
    }

    static Launch start(String name) throws Exception {
        return inHall(new Launch(name));
    }

    static Launch inHall(Launch app) throws Exception {
        // Waits up to 30 s for App.instance, the hall page and the dispatcher showing it. Unlike
        // SettingsJobsTest.hall, this does not run on afterwards to check the hall stays.
        assertTrue(app.runUntil(() -> App.instance != null && hall().hallPage != null && App.dispatcher.getCurrentScreen() == hall().hallPage, 30000));
        return app;
    }

    static void openShop(Launch app) throws Exception {
        app.tap(hall().hallPage.shopButton);
        // The tap alone does not prove the shop opened, so the helper waits up to 5 s for a
        // ShopScreen.
        assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() instanceof ShopScreen, 5000));
    }

    @SuppressWarnings("unchecked")
    static List<Widget> find(Widget root, Predicate<Widget> match) throws ReflectiveOperationException {
        List<Widget> found = new ArrayList<>();
        if (match.test(root)) found.add(root);
        // children is private to Widget, so it is read by reflection on Widget itself for every
        // subclass.
        Field children = Widget.class.getDeclaredField("children");
        children.setAccessible(true);
        for (Widget child : (List<Widget>) children.get(root)) found.addAll(find(child, match));
        return found;
    }

    static String toasts() throws ReflectiveOperationException {
        Field toasts = App.dispatcher.getClass().getDeclaredField("toasts");
        toasts.setAccessible(true);
        List<String> texts = new ArrayList<>();
        // The texts of every queued toast are joined into one list's string form, so callers test
        // for a substring.
        for (Object toast : ((List<?>) toasts.get(App.dispatcher)).toArray()) texts.addAll(Launch.texts((Widget) toast));
        return texts.toString();
    }

    /**
     * Wraps the reflective checked exception so the call fits inside runUntil conditions.
     */
    static boolean toastShows(String text) {
        try {
            return toasts().contains(text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The goods row of the shop for a goods name.
    static Widget goodsRow(String name) throws ReflectiveOperationException {
        // Picks the first shop widget whose tag is the GoodsItem with that name.
        return find(hall().shopPage, w -> w.tag instanceof cn.zalleren.model.GoodsItem && ((cn.zalleren.model.GoodsItem) w.tag).name.equals(name)).get(0);
    }

    @Test
    public void shopShowsTheServersGoodsWithTheirRemoteIcons() throws Exception {
        try (Launch app = start("shopjobs-shoptest")) {
            openShop(app);
            List<String> texts = Launch.texts(hall().shopPage);
            assertTrue(texts + "", texts.containsAll(List.of("一万金币", "资费：2元", "五个喇叭", "资费：5元", "十朵鲜花", "十个鸡蛋")));
            List<Widget> rows = find(hall().shopPage, w -> w.tag instanceof cn.zalleren.model.GoodsItem);
            // Five goods rows, each with an icon URL on the local server.
            assertEquals(5, rows.size());
            for (Widget row : rows) assertTrue(((cn.zalleren.model.GoodsItem) row.tag).iconName.startsWith("http://127.0.0.1:"));
            // Each icon starts as the placeholder and turns into the 72x72 picture the server sent.
            assertTrue(app.runUntil(() -> rows.stream().allMatch(row -> {
                try {
                    return ((ImageWidget) find(row, w -> w instanceof ImageWidget && w != row).get(0)).getTexture().getBitmap().getWidth() == 72;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }), 10000));
            app.runUntil(() -> false, 200);
            app.save("11-shop");
        }
    }

    @Test
    public void everyBillingPathAnswersUnpaidAndOnlyAPaidReportGrants() throws Exception {
        try (Launch app = start("shopjobs-paytest")) {
            ShopService shop = app.server.shop;
            // The client's gold before any purchase, compared at the end to prove nothing unpaid
            // was granted.
            long gold = GameContext.gold;
            openShop(app);
            // SMS (goods 1, payment type 0): the phone has no service, so the sent report is a failure.
            app.tap(goodsRow("一万金币"));
            QuickBuyDialog dialog = (QuickBuyDialog) App.dispatcher.getCurrentScreen();
            app.tap(dialog.okButton);
            SmsManager sms = SmsManager.getDefault();
            assertTrue(app.runUntil(() -> shadowOf(sms).getLastSentTextMessageParams() != null, 5000));
            assertEquals("PAY1", shadowOf(sms).getLastSentTextMessageParams().getText());
            PendingIntent sent = shadowOf(sms).getLastSentTextMessageParams().getSentIntent();
            // The sent intent fired with RESULT_ERROR_NO_SERVICE makes the client report "failed"
            // as the first report.
            sent.send(App.context, SmsManager.RESULT_ERROR_NO_SERVICE, null);
            assertTrue(app.runUntil(() -> shop.reports.size() == 1, 5000));
            assertEquals("failed", shop.reports.get(0).notice);
            // Upay (goods 2, type 6): the stand-in answers code 102.
            app.tap(goodsRow("五个喇叭"));
            app.tap(((QuickBuyDialog) App.dispatcher.getCurrentScreen()).okButton);
            assertTrue(app.runUntil(() -> shop.reports.size() == 2, 5000));
            assertEquals("102:未获取有效计费通道", shop.reports.get(1).notice);
            // Gold (goods 3, type -2): the player's gold on the server no longer covers the price.
            app.server.clients.get(0).user.gold = 100;
            app.tap(goodsRow("十朵鲜花"));
            app.tap(((QuickBuyDialog) App.dispatcher.getCurrentScreen()).okButton);
            assertTrue(app.runUntil(() -> shop.reports.size() == 3, 5000));
            assertEquals(-2, shop.reports.get(2).layout);
            assertEquals(1000, shop.reports.get(2).maxLevel);
            // Unsupported (goods 4, type -1): only the message box.
            app.tap(goodsRow("十个鸡蛋"));
            app.tap(((QuickBuyDialog) App.dispatcher.getCurrentScreen()).okButton);
            // This goods item has no payment path, so confirming shows a message box and sends no
            // report.
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() instanceof Toast, 5000));
            assertTrue(Launch.texts(Toast.current).toString().contains("暂不支持平板电脑"));
            app.tap(Toast.confirmButton);
            // Alipay (installed; goods 1 at or under the SMS limit gives the two buttons): the stand-in answers 6002.
            PackageInfo alipay = new PackageInfo();
            alipay.packageName = "com.eg.android.AlipayGphone";
            shadowOf(App.context.getPackageManager()).installPackage(alipay);
            app.tap(goodsRow("一万金币"));
            app.tap(((QuickBuyDialog) App.dispatcher.getCurrentScreen()).alipayButton);
            assertTrue(app.runUntil(() -> shop.reports.size() == 4 && toastShows("网络连接出错"), 5000));
            assertEquals("网络连接出错", shop.reports.get(3).notice);
            app.save("11-unpaid");
            // Nothing was granted.
            app.runUntil(() -> false, 300);
            assertEquals(gold, GameContext.gold);
            assertEquals(Integer.valueOf(3), GameContext.cache.get(28));
            // A paid answer, set by this test only: the server grants the five horns.
            UpaySms.paidAnswer = true;
            app.tap(goodsRow("五个喇叭"));
            app.tap(((QuickBuyDialog) App.dispatcher.getCurrentScreen()).sessionFeeButton);
            // The paid answer adds the five horns to prop 28: 3 + 5 = 8. The grant message box
            // follows.
            assertTrue(app.runUntil(() -> Integer.valueOf(8).equals(GameContext.cache.get(28)), 5000));
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() instanceof Toast, 5000));
            assertTrue(Launch.texts(Toast.current).toString().contains("您已获得[喇叭]"));
        } finally {
            // Reset even when an assertion fails, so later tests see unpaid answers.
            UpaySms.paidAnswer = false;
        }
    }

    @Test
    public void firstRechargeAndQuickBuyPromptsLeadThroughTheOfferWallToTheTasks() throws Exception {
        // Makes the server's first-recharge offer name goods 1. A plain Launch is used because the
        // offer appears over the hall before start() could see the hall page.
        ShopService.firstRechargeGoods = 1;
        try (Launch app = new Launch("shopjobs-quickbuytest")) {
            // The cloud config's first-recharge offer comes after the hall opened.
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() instanceof FirstRechargeDialog, 30000));
            app.tap(FirstRechargeDialog.current.buyButton);
            // Buying from the offer closes it back to the hall and sends the payment SMS.
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == hall().hallPage, 5000));
            assertTrue(app.runUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 5000));
            // The hall's quick buy offers the goods of the first room; closing it goes on with the flow.
            app.tap(hall().hallPage.quickBuyButton);
            QuickBuyDialog dialog = (QuickBuyDialog) App.dispatcher.getCurrentScreen();
            assertEquals(1, dialog.goods.goodsId);
            // Closing quick buy moves the flow on to the offer wall activity. Pausing and
            // resuming, as on return from it, brings up the TaskDialog.
            app.tap(dialog.closeButton);
            assertEquals(DMOfferWallActivity.class.getName(),
                    shadowOf(app.activity.get()).getNextStartedActivity().getComponent().getClassName());
            app.activity.pause().resume();
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() instanceof TaskDialog, 5000));
        } finally {
            ShopService.firstRechargeGoods = 0;
        }
    }

    // Without the prop of its goods, a room's quick buy falls back to a message naming the room's minimum gold.
    @Test
    public void aRoomsQuickBuyFallbackNamesItsMinimumGold() throws Exception {
        try (Launch app = start("shopjobs-fallbacktest")) {
            // Adding 500 minus the current gold sets it to 500. For example, 1200 gold gets -700
            // added.
            app.server.profile.addGold(app.server.clients.get(0), 500 - GameContext.gold);
            assertTrue(app.runUntil(() -> GameContext.gold == 500, 5000));
            // With prop 1 removed, the room's quick buy cannot offer its goods and shows the
            // minimum-gold message instead.
            GameContext.propById.remove(1);
            app.tap(hall().hallPage.roomItems.get(0));
            assertTrue(Launch.texts(Toast.current).toString().contains("进入此房间至少需要1000金币"));
        }
    }

    @Test
    public void usingABagItemChangesItsCount() throws Exception {
        try (Launch app = start("shopjobs-bagtest")) {
            app.tap(hall().hallPage.packageButton);
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() instanceof BagScreen, 5000));
            BagScreen bag = (BagScreen) App.dispatcher.getCurrentScreen();
            // Prop 28 starts at a count of "3" in the bag.
            GoodsItem horn = (GoodsItem) find(bag, w -> w instanceof GoodsItem && ((GoodsItem) w).goods.propId == 28).get(0);
            assertEquals("3", horn.countLabel.getText());
            app.tap(horn.useButton);
            app.tap(Toast.confirmButton);
            // Using the item rebuilds the bag as a new BagScreen, so the wait is for a different
            // instance. The item is then found again in it, at a count of "2".
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() instanceof BagScreen && App.dispatcher.getCurrentScreen() != bag, 5000));
            GoodsItem used = (GoodsItem) find(App.dispatcher.getCurrentScreen(), w -> w instanceof GoodsItem && ((GoodsItem) w).goods.propId == 28).get(0);
            assertEquals("2", used.countLabel.getText());
            app.save("11-bag");
        }
    }

    @Test
    public void exchangeRefusesAnEmptyFieldThenSendsAndShowsTheTip() throws Exception {
        try (Launch app = start("shopjobs-exchangetest")) {
            openShop(app);
            app.tap(hall().shopPage.tabButton);
            // redeem.rows == 1 selects this exchange item. The same field picks items in the other
            // exchange tests.
            ShopItem phone = (ShopItem) find(hall().shopPage, w -> w instanceof ShopItem && ((ShopItem) w).redeem.rows == 1).get(0);
            app.tap(phone.exchangeButton);
            ExchangeDialog dialog = (ExchangeDialog) App.dispatcher.getCurrentScreen();
            // Confirming with the number field empty shows an error toast and keeps the dialog
            // open.
            app.tap(dialog.confirmButton);
            assertTrue(toastShows("您输入的信息有误"));
            assertTrue(App.dispatcher.getCurrentScreen() == dialog);
            app.tap(dialog.numberInput);
            // Typed into the field the tap opened (the last view added to the activity's content).
            ViewGroup content = app.activity.get().findViewById(android.R.id.content);
            ((EditText) content.getChildAt(content.getChildCount() - 1)).setText("13800000000");
            app.runUntil(() -> false, 100);
            app.save("11-exchange");
            app.tap(dialog.confirmButton);
            assertTrue(app.runUntil(() -> toastShows("兑换成功！"), 5000));
            // The server records the typed number as the exchange's name, and cache entry 30 reads
            // 10 afterwards.
            assertEquals("13800000000", app.server.shop.exchanges.get(0).name);
            assertEquals(Integer.valueOf(10), GameContext.cache.get(30));
        }
    }

    @Test
    public void offerWallWithTooFewPointsAnswersLackOfPoints() throws Exception {
        DMOfferWall wall = DMOfferWall.getInstance(null);
        // 200 earned points are shown in the item's cost label. Setting consumedPoints to 100
        // afterwards changes what the wall answers at exchange time.
        wall.earnedPoints = 200;
        try (Launch app = start("shopjobs-offerwalltest")) {
            openShop(app);
            app.tap(hall().shopPage.tabButton);
            ShopItem flowers = (ShopItem) find(hall().shopPage, w -> w instanceof ShopItem && ((ShopItem) w).redeem.rows == 3).get(0);
            assertTrue(flowers.costLabel.getText().endsWith("您的积分墙金币为:200"));
            // The points were spent on the wall meanwhile: the wall answers lack_point.
            wall.consumedPoints = 100;
            app.tap(flowers.exchangeButton);
            assertTrue(toastShows("很抱歉！您的积分墙金币不足！"));
            // loadCount ends at 100, equal to the 200 earned less the 100 consumed, and the server
            // receives no exchange.
            assertEquals(100, GameContext.loadCount);
            app.runUntil(() -> false, 300);
            assertTrue(app.server.shop.exchanges.isEmpty());
        } finally {
            // Both counters go back to 0 even on failure, since the wall instance is shared.
            wall.earnedPoints = wall.consumedPoints = 0;
        }
    }

    // Issue 25.30, 25.37: a prop the server sends without an icon shows without one in the bag and as an exchange
    // reward; an exchange whose first cost is short is refused though its last cost is met.
    @Test
    public void aPropWithoutAnIconShowsWithoutOneAndAShortFirstCostRefusesTheExchange() throws Exception {
        // The data edit empties prop 19's icon and appends an exchange row with rows=4 and the
        // footer costs shown. Its exchange button must then be refused.
        try (Launch app = inHall(Launch.withData("25-shopdata", data -> data
                .replace("propIcon=prop19.png", "propIcon=") + "exchange rows=4 cols=41 depth=1 headerLine=麻将抱枕 footerLine=30:50;19:5\n"))) {
            app.tap(hall().hallPage.packageButton);
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() instanceof BagScreen, 5000));
            BagScreen bag = (BagScreen) App.dispatcher.getCurrentScreen();
            // Prop 19's bag item has no icon, and neither has the rows=3 exchange item in the
            // shop.
            assertEquals(null, ((GoodsItem) find(bag, w -> w instanceof GoodsItem && ((GoodsItem) w).goods.propId == 19).get(0)).icon);
            app.tap(bag.quitButton);
            openShop(app);
            app.tap(hall().shopPage.tabButton);
            assertEquals(null, ((ShopItem) find(hall().shopPage, w -> w instanceof ShopItem && ((ShopItem) w).redeem.rows == 3).get(0)).iconImage);
            app.tap(((ShopItem) find(hall().shopPage, w -> w instanceof ShopItem && ((ShopItem) w).redeem.rows == 4).get(0)).exchangeButton);
            assertTrue(Launch.texts(Toast.current).toString().contains("对不起，您不符合兑换要求！"));
        }
    }

    // Issue 25.66: the offer wall as the last quick-buy step, closed from a room that doesn't allow it: the hall stays.
    @Test
    public void aRoomsQuickBuyClosedWhenItsLastStepIsAnOfferWallTheRoomRefusesLeavesTheHall() throws Exception {
        try (Launch app = inHall(Launch.withData("25-flowdata", data -> data
                .replace("config quickbuyflow:scorewall,task", "config quickbuyflow:scorewall")))) {
            // 500 gold is below the first room's minimum, so tapping the room opens quick buy.
            // Closing it must leave the hall in place and start no activity.
            app.server.profile.addGold(app.server.clients.get(0), 500 - GameContext.gold);
            assertTrue(app.runUntil(() -> GameContext.gold == 500, 5000));
            app.tap(hall().hallPage.roomItems.get(0));
            app.tap(((QuickBuyDialog) App.dispatcher.getCurrentScreen()).closeButton);
            assertTrue(App.dispatcher.getCurrentScreen() == hall().hallPage);
            assertEquals(null, shadowOf(app.activity.get()).getNextStartedActivity());
        }
    }

    // Issue 25.36: quick buy in a hall whose server lists no rooms to play in leaves the hall as it is.
    @Test
    public void quickBuyInAHallWithoutRoomsLeavesTheHall() throws Exception {
        try (Launch app = inHall(Launch.withData("25-noroomdata", data -> data
                .replaceAll("(?m)^room code=0x150101.*\n", "")))) {
            assertTrue(hall().hallPage.roomItems.isEmpty());
            app.tap(hall().hallPage.quickBuyButton);
            assertTrue(App.dispatcher.getCurrentScreen() == hall().hallPage);
        }
    }

    // Issue 25.38, 25.57: a Upay answer without its code, failed or paid, is still reported to the server, as unknown.
    @Test
    public void upayAnswersWithoutACodeAreStillReported() throws Exception {
        try (Launch app = start("25-upaytest")) {
            openShop(app);
            app.tap(goodsRow("五个喇叭"));
            app.tap(((QuickBuyDialog) App.dispatcher.getCurrentScreen()).okButton);
            // One real purchase first, so the two hand-made callbacks produce reports 2 and 3.
            assertTrue(app.runUntil(() -> app.server.shop.reports.size() == 1, 5000));
            // The JSON carries only payType and no code. Both the failure and the success are
            // still reported, each with the same unknown-error notice.
            new UpayPayCallback(null, new cn.zalleren.b.b.gamemsg.PaymentCommand()).onFail(new org.json.JSONObject().put("payType", "sms"));
            new UpayPayCallback(null, new cn.zalleren.b.b.gamemsg.PaymentCommand()).onSuccess(new org.json.JSONObject().put("payType", "sms"));
            assertTrue(app.runUntil(() -> app.server.shop.reports.size() == 3, 5000));
            assertEquals("未知错误", app.server.shop.reports.get(1).notice);
            assertEquals("未知错误", app.server.shop.reports.get(2).notice);
        }
    }
}
