/*
 * Drives the profile, account, rank, task, mail, daily reward, trumpet, share and table chat flows
 * against the server in app.server, polling runUntil after each tap. type writes into the last
 * child of the activity's content view, where a tapped edit field's text box sits, and then fires
 * the done action. pickRegion walks the region dialogs and returns to the profile screen. Peer
 * opens a second socket client to the same server, so that ranks, praise and broadcasts have
 * another player. The reflection helpers get and find reach private fields and the widget tree.
 * Restart tests destroy the activity and start a new Launch on the same server; server state and
 * PrefsHelper values carry across the restart.
 */
package cn.zalleren.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.zalleren.App;
import cn.zalleren.Launch;
import cn.zalleren.b.b.gamemsg.IntPairMessage;
import cn.zalleren.b.b.gamemsg.LoginNameMessage;
import cn.zalleren.b.b.gamemsg.ChatCommand;
import cn.zalleren.b.b.gamemsg.NicknameCommand;
import cn.zalleren.b.prefs.PrefsHelper;
import cn.zalleren.mahjong.GiftShopDialog;
import cn.zalleren.mahjong.MahjongTablePage;
import cn.zalleren.mahjong.PlayerInfoDialog;
import cn.zalleren.mahjong.SeatView;
import cn.zalleren.b.protocol.CommandFactory;
import cn.zalleren.b.protocol.Packet;
import cn.zalleren.media.ByteUtil;
import cn.zalleren.model.AccountState;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.GameResult;
import cn.zalleren.model.PacketBuffer;
import cn.zalleren.ui.TextLabel;
import cn.zalleren.ui.Widget;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ProfileJobsTest {
    static HallApp hall() {
        return HallApp.getInstance();
    }

    static Launch start(String name) throws Exception {
        Launch app = new Launch(name);
        assertTrue(app.runUntil(ProfileJobsTest::inHall, 30000));
        return app;
    }

    static boolean inHall() {
        // App.instance is checked first because hall() depends on the running app and is read
        // before any app exists.
        return App.instance != null && hall().hallPage != null && App.dispatcher.getCurrentScreen() == hall().hallPage;
    }

    static boolean shows(Class<?> screen) {
        // A class check rather than an identity check, so it holds for any instance; it is false
        // while no screen is current.
        return screen.isInstance(App.dispatcher.getCurrentScreen());
    }

    // Typing into the hidden edit text that a tapped EditField opened, then the keyboard's done key.
    static void type(Launch app, String text) {
        ViewGroup content = app.activity.get().findViewById(android.R.id.content);
        // Precondition: a field was tapped just before, so its edit text is the newest child of
        // the content view. The text is set first and then the done action is sent, and the tests
        // rely on that action to submit it.
        TextView edit = (TextView) content.getChildAt(content.getChildCount() - 1);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static boolean toastShows(String text) {
        try {
            // Unlike MatchJobsTest.shows, this needs a toast equal to the whole text, not one that
            // merely contains it.
            return Launch.toasts().contains(text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static AccountState user(Launch app) {
        // The app's connection is assumed to be at index 0, since Peers connect only after start
        // has reached the hall.
        return app.server.clients.get(0).user;
    }

    // Profile screen > region list > the province's cities > a city, then the region list closed.
    static void pickRegion(Launch app, int province, int city) throws Exception {
        // province and city are indices into the dialogs' label arrays; the tests pick 3 and 1 and
        // then expect the server to store exactly 3 and 1.
        app.tap(hall().infoPage.locationButton);
        assertTrue(app.runUntil(() -> shows(LocationDialog.class), 5000));
        app.tap(LocationDialog.instance.itemLabels[province]);
        assertTrue(app.runUntil(() -> shows(LocationPicker.class), 5000));
        app.tap(LocationPicker.current.optionLabels[city]);
        assertTrue(app.runUntil(() -> shows(LocationDialog.class), 5000));
        app.tap(LocationDialog.instance.closeButton);
        assertTrue(app.runUntil(() -> shows(UserInfoScreen.class), 5000));
    }

    @Test
    public void profileShowsThePlayerAndChangesNicknameAndRegion() throws Exception {
        try (Launch app = start("12-profiletest")) {
            app.tap(hall().hallPage.headImage);
            assertTrue(app.runUntil(() -> shows(UserInfoScreen.class), 5000));
            List<String> texts = Launch.texts(hall().infoPage);
            // Concatenating texts into the message makes a failing assertion print every text
            // found on the screen.
            assertTrue(texts + "", texts.contains("金币：" + user(app).gold) && texts.contains("未设置") && texts.contains("积分：0"));
            assertEquals(user(app).nickname, hall().infoPage.nameField.getText());
            long start = GameContext.gold;
            app.tap(hall().infoPage.nameField);
            type(app, "麻将高手");
            app.tap(hall().infoPage.renameButton);
            // The new name comes back from the server and its task is reported and paid.
            assertTrue(app.runUntil(() -> "麻将高手".equals(GameContext.nickname) && GameContext.gold == start + 300, 5000));
            assertEquals("麻将高手", user(app).nickname);
            long gold = user(app).gold;
            pickRegion(app, 3, 1);
            texts = Launch.texts(hall().infoPage);
            assertTrue(texts + "", texts.contains("河北") && texts.contains("石家庄"));
            // The region task is reported: the server keeps the region and pays the task.
            assertTrue(app.runUntil(() -> GameContext.gold == gold + 500, 5000));
            assertEquals(3, user(app).province);
            assertEquals(1, user(app).city);
            // A runUntil that never succeeds just lets the app run for 300 ms so that the saved
            // image shows the settled screen; its false result is ignored.
            app.runUntil(() -> false, 300);
            app.save("12-profile");
            app.tap(hall().infoPage.quitButton);
            assertTrue(app.runUntil(ProfileJobsTest::inHall, 5000));
            assertTrue(Launch.texts(hall().hallPage).contains("麻将高手"));
            // At a table, the player's info shows the hometown set in the profile.
            app.tap(hall().hallPage.roomItems.get(0));
            // seats[0] is the player's own seat, so the info dialog shown is the player's and
            // carries the region set above.
            assertTrue(app.runUntil(() -> shows(MahjongTablePage.class) && MahjongTablePage.players.seats[0].player != null, 10000));
            app.tap(MahjongTablePage.players.seats[0].head);
            assertTrue(Launch.texts(PlayerInfoDialog.getInstance()).contains("河北 石家庄"));
        }
    }

    @Test
    public void switchAccountRefusesAnEmptyPasswordAndLogsInWithTheAccountOnTheNextConnect() throws Exception {
        Launch app = start("12-accounttest");
        app.tap(hall().hallPage.switchAccountButton);
        assertTrue(app.runUntil(() -> shows(LoginDialog.class), 5000));
        app.tap(LoginDialog.instance.accountField);
        type(app, "zhangsan");
        app.tap(LoginDialog.instance.okButton);
        // With the password still empty the app refuses at once and stays on the login dialog; no
        // server round trip is awaited.
        assertTrue(Launch.toasts() + "", Launch.toasts().contains("账号和密码不能为空！") && shows(LoginDialog.class));
        app.tap(LoginDialog.instance.passwordField);
        type(app, "secret");
        app.tap(LoginDialog.instance.okButton);
        assertTrue(app.runUntil(ProfileJobsTest::inHall, 5000));
        // The typed account and password are stored under these keys and used by the next connect
        // after the restart below.
        assertEquals("zhangsan", PrefsHelper.getString("lastloginid"));
        assertEquals("secret", PrefsHelper.getString("lastlogintoken"));
        // Destroying the activity and launching again on the same server makes the new connection
        // log in with the saved account.
        app.activity.pause().stop().destroy();
        try (Launch again = new Launch("12-accounttest2", app.server)) {
            assertTrue(again.runUntil(ProfileJobsTest::inHall, 30000));
            assertEquals("zhangsan", user(again).account);
            assertTrue(Launch.texts(hall().hallPage).contains("zhangsan"));
            // QQ: the sign-in page asks the QQ client; its answer logs in and restarts the app.
            again.tap(hall().hallPage.switchAccountButton);
            again.tap(LoginDialog.instance.qqButton);
            assertTrue(again.runUntil(() -> shows(AccountDialog.class), 5000));
            // sessionButton is private on AccountDialog and is read from the hall's account dialog
            // instance.
            Field session = AccountDialog.class.getDeclaredField("sessionButton");
            session.setAccessible(true);
            again.tap((Widget) session.get(hall().accountDialog));
            ShadowActivity activity = shadowOf(again.activity.get());
            // The intent the app sent for a result is taken from the shadow activity and answered
            // with 10101 as the request code and a JSON response in the extras.
            Intent asked = activity.getNextStartedActivityForResult().intent;
            assertEquals(Tencent.ACTION_LOGIN, asked.getAction());
            activity.receiveResult(asked, 10101, new Intent().putExtra(Tencent.KEY_RESPONSE,
                    "{\"access_token\":\"QQTOKEN\",\"expires_in\":\"7776000\",\"openid\":\"QQ123\"}"));
            assertEquals(2, PrefsHelper.getIntOrDefault("lastlogintype", 0));
            assertEquals("QQ123", PrefsHelper.getString("lastloginid"));
            // The QQ answer saves login type 2 and the openid as the last login, then kills the
            // process and starts the launcher activity again.
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            PrefsHelper.getPrefs().edit().clear().commit();
            // The restart must start this package's own launch activity, taken from the package
            // manager's launch intent.
            assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent(),
                    activity.getNextStartedActivity().getComponent());
        }
    }

    // Another player of the stand-in server: a plain socket client that logs in and keeps what it is sent.
    static final class Peer {
        final Socket socket;
        /**
         * A copy-on-write list, because the reader thread adds packets while test threads stream
         * over it.
         */
        final List<Packet> received = new CopyOnWriteArrayList<>();
        AccountState user;

        Peer(Launch app, String name, int province, int city) throws IOException, InterruptedException {
            socket = new Socket("127.0.0.1", app.server.port());
            // Each frame is read in two steps: 8 header bytes, then the remainder, whose size is
            // the int at offset 0 minus 8. For example a total of 20 reads 12 more. readFully
            // throws once the socket closes, which ends the loop.
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        PacketBuffer buffer = new PacketBuffer();
                        in.readFully(buffer.getBuffer(), 0, 8);
                        in.readFully(buffer.getBuffer(), 8, ByteUtil.readInt(buffer.getBuffer(), 0) - 8);
                        Packet packet = CommandFactory.create(buffer);
                        if (packet != null) received.add(packet);
                    }
                } catch (IOException closed) {
                }
            });
            // A daemon thread, so a peer whose socket is never closed cannot keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
            LoginNameMessage login = new LoginNameMessage();
            login.name = "peer-" + name;
            send(login);
            NicknameCommand nickname = new NicknameCommand();
            nickname.text = name;
            send(nickname);
            IntPairMessage region = new IntPairMessage();
            region.first = province;
            region.second = city;
            send(region);
            // Login, nickname and region are sent in that order; a server player with both the
            // nickname and the city proves all three were handled.
            assertTrue(app.runUntil(() -> app.server.players.values().stream().anyMatch(u -> u.nickname.equals(name) && u.city == city), 5000));
            // get() cannot fail here, because the wait above already saw this nickname among the
            // server's players.
            user = app.server.players.values().stream().filter(u -> u.nickname.equals(name)).findFirst().get();
        }

        void send(Packet packet) throws IOException {
            PacketBuffer buffer = new PacketBuffer();
            packet.header.write(buffer);
            packet.write(buffer);
            // The length is known only after the header and body are written, so it is patched in
            // at position 0 afterwards. A 30-byte packet sends 30 in its first two bytes.
            int length = buffer.getPosition();
            buffer.setPosition(0);
            buffer.writeShort((short) length);
            socket.getOutputStream().write(buffer.getBuffer(), 0, length);
        }
    }

    @Test
    public void ranksNeedARegionThenListTheServersPlayersByTabAndTakePraise() throws Exception {
        try (Launch app = start("12-rankstest")) {
            Peer peer = new Peer(app, "邻居", 3, 1);
            app.tap(hall().hallPage.rankButton);
            // Without a region the rank button shows a toast immediately instead of the rank page,
            // so no wait is needed.
            assertTrue(shows(Toast.class));
            assertTrue(String.join("", Launch.texts(Toast.current)).contains("您还没有填写所在地区,无法获得排名"));
            app.tap(Toast.confirmButton);
            assertTrue(app.runUntil(() -> shows(UserInfoScreen.class), 5000));
            pickRegion(app, 3, 1);
            app.tap(hall().infoPage.quitButton);
            assertTrue(app.runUntil(ProfileJobsTest::inHall, 5000));
            app.tap(hall().hallPage.rankButton);
            assertTrue(app.runUntil(() -> shows(RankLayer.class), 5000));
            RankLayer ranks = hall().rankPage;
            List<String> texts = Launch.texts(ranks);
            assertEquals("石家庄财富榜", ranks.moneyLocalTab.title.getText());
            // Both the app's player and the peer must be listed with their gold, and the app's
            // player must rank first.
            assertTrue(texts + "", texts.containsAll(List.of("我的排名：No 1", GameContext.nickname, "邻居", "" + GameContext.gold, "" + peer.user.gold)));
            app.runUntil(() -> false, 300);
            app.save("12-ranks");
            app.tap(ranks.scoreLocalTab);
            assertTrue(app.runUntil(() -> ranks.currentPage == RankLayer.PAGE_LOCAL_SCORE, 5000));
            assertEquals(2, GameContext.charmRank.records.size());
            // The records' amount holds the account number here: if record 0's amount equals the
            // peer's accountNo, the peer's row is rankItems[0], otherwise rankItems[1].
            RankItem row = ranks.rankItems[GameContext.charmRank.records.get(0).amount == peer.user.accountNo ? 0 : 1];
            assertTrue(row.praiseButton.isVisible());
            app.tap(row.praiseButton);
            assertTrue(app.runUntil(() -> !row.praiseButton.isVisible(), 5000));
            // Closing the socket makes the reader thread's readFully throw, which ends that
            // thread.
            peer.socket.close();
        }
    }

    // The peer's row of the money page.
    static RankItem peerRow(Peer peer) {
        // The same choice as in the charm list, made on the money list: row 0 if the first record
        // is the peer, else row 1. It assumes exactly two records.
        return hall().rankPage.rankItems[GameContext.richRank.records.get(0).amount == peer.user.accountNo ? 0 : 1];
    }

    @Test
    public void aPraisedPlayerStaysPraisedWhenTheRanksReopenAndAfterARestart() throws Exception {
        Launch app = start("12-praisetest");
        Peer peer = new Peer(app, "邻居", 3, 1);
        app.tap(hall().hallPage.rankButton);
        // The player has no region yet, so the rank button opens the toast; confirming it leads to
        // the profile screen.
        app.tap(Toast.confirmButton);
        assertTrue(app.runUntil(() -> shows(UserInfoScreen.class), 5000));
        pickRegion(app, 3, 1);
        app.tap(hall().infoPage.quitButton);
        app.tap(hall().hallPage.rankButton);
        assertTrue(app.runUntil(() -> shows(RankLayer.class), 5000));
        RankItem row = peerRow(peer);
        app.tap(row.praiseButton);
        assertTrue(app.runUntil(() -> !row.praiseButton.isVisible(), 5000));
        RankLayer left = hall().rankPage;
        app.tap(left.quitButton);
        app.tap(hall().hallPage.rankButton);
        // The wait requires a new RankLayer instance, so the hidden praise button checked next
        // belongs to a freshly built page and not to the old one.
        assertTrue(app.runUntil(() -> shows(RankLayer.class) && hall().rankPage != left, 5000));
        assertFalse(peerRow(peer).praiseButton.isVisible());
        app.activity.pause().stop().destroy();
        try (Launch again = new Launch("12-praisetest2", app.server)) {
            assertTrue(again.runUntil(ProfileJobsTest::inHall, 30000));
            again.tap(hall().hallPage.rankButton);
            assertTrue(again.runUntil(() -> shows(RankLayer.class), 5000));
            assertFalse(peerRow(peer).praiseButton.isVisible());
            peer.socket.close();
        }
    }

    @Test
    public void tasksListTheServersTasksAndAnInstalledDownloadIsReportedAndPaid() throws Exception {
        PackageInfo friend = new PackageInfo();
        friend.packageName = "com.example.mahjongfriend";
        // The package is installed in the shadow package manager before start, so the app sees it
        // during login and reports the download task, number 4.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(friend);
        try (Launch app = start("12-taskstest")) {
            assertTrue(app.runUntil(() -> app.server.profile.profile(user(app)).doneTasks.contains(4), 5000));
            // The task must disappear from the local task map, and the local gold must equal the
            // server's after the payment.
            assertTrue(app.runUntil(() -> !GameContext.taskById.containsKey(4) && GameContext.gold == user(app).gold, 5000));
            app.tap(hall().hallPage.taskButton);
            assertTrue(shows(TaskDialog.class));
            List<String> texts = Launch.texts(TaskDialog.instance);
            assertTrue(texts + "", texts.containsAll(List.of("设置地区  奖励：500", "分享游戏  奖励：800", "在个人信息中选择所在地区")));
            assertTrue(texts + "", texts.stream().noneMatch(text -> text.contains("下载游戏")));
            app.runUntil(() -> false, 300);
            app.save("12-tasks");
        }
    }

    @Test
    public void mailBadgeListAndClaimedRewardAndNoticesInTheHall() throws Exception {
        try (Launch app = start("12-mailtest")) {
            int mails = app.server.profile.mails(user(app)).size();
            // The mail badge is enabled and shows the count of the server's mails for this
            // account.
            assertTrue(hall().hallPage.newsNumFrame.isEnabled());
            assertEquals("" + mails, hall().hallPage.newsNumText.getText());
            long gold = GameContext.gold;
            app.tap(hall().hallPage.newsButton);
            assertTrue(shows(NewsDialog.class));
            List<String> texts = Launch.texts(NewsDialog.instance);
            assertTrue(texts + "", String.join("", texts).contains("送您金币和喇叭，请查收。2000金币、2个喇叭") && texts.contains("领取"));
            app.runUntil(() -> false, 300);
            app.save("12-mail");
            // Picks the mail item whose mail timestamp is 2; get(0) fails if no such item exists.
            Widget claim = ((NewsItem) find(NewsDialog.instance, w -> w instanceof NewsItem && ((NewsItem) w).mail.timestamp == 2).get(0)).receiveButton;
            app.tap(claim);
            assertTrue(app.runUntil(() -> GameContext.gold == gold + 2000, 5000));
            // The claim pays 2000 gold, marks mail 2 as read on the server and hides the badge.
            assertTrue(app.server.profile.profile(user(app)).readMails.contains(2L));
            assertFalse(hall().hallPage.newsNumFrame.isEnabled());
            app.tap(hall().hallPage.newsButton);
            app.tap(NewsDialog.instance.clearButton);
            assertTrue(inHall());
            // The clear button closes the dialog at once and empties the saved new-mail list.
            assertEquals("", PrefsHelper.getString("newmails"));
            // The server's notices scroll over the hall's trumpet bar.
            assertTrue(app.runUntil(() -> hall().hallPage.trumpetPanel.hintLabel.getText().startsWith("[系统]："), 10000));
        }
    }

    @Test
    public void aLoginOnANextDayShowsThatDaysRewardClosedByItsButton() throws Exception {
        Launch app = start("12-daytest");
        assertFalse(shows(DailyRewardScreen.class));
        // The server's last login is moved one day back before the restart, so the next login
        // counts as a new day.
        app.server.profile.profile(user(app)).lastLogin = LocalDate.now().minusDays(1);
        app.activity.pause().stop().destroy();
        try (Launch again = new Launch("12-daytest2", app.server)) {
            // The reward screen opens over the hall, so hallPage being set is awaited alongside
            // it.
            assertTrue(again.runUntil(() -> hall().hallPage != null && shows(DailyRewardScreen.class), 30000));
            assertTrue(Launch.texts(DailyRewardScreen.current).contains("您已经连续登录1天了，获得1000金币奖励。"));
            again.tap(DailyRewardScreen.closeButton);
            assertTrue(inHall());
        }
    }

    @Test
    public void trumpetRefusesEmptyTextBroadcastsToEveryPlayerAndQuickBuysWhenOut() throws Exception {
        try (Launch app = start("12-trumpettest")) {
            Peer peer = new Peer(app, "邻居", 0, 0);
            TrumpetPanel trumpet = hall().hallPage.trumpetPanel;
            // The trumpet count starts at 3 from the server; the loop below uses all three before
            // the buy prompt.
            assertTrue(app.runUntil(() -> trumpet.count == 3, 5000));
            app.tap(trumpet.sendButton);
            // Sending empty text shows the prompt toast without using a trumpet.
            type(app, "");
            assertTrue(Launch.toasts().contains("请输入要说的话！"));
            for (int i = 1; i <= 3; i++) {
                app.tap(trumpet.sendButton);
                type(app, "大家好" + i);
                // The nickname, a separator and the text form the line that both the local list
                // and the peer's ChatCommand must hold, which proves the broadcast reached another
                // player.
                String said = GameContext.nickname + "：大家好" + i;
                assertTrue(app.runUntil(() -> GameContext.blackList.contains(said) && peer.received.stream()
                        .anyMatch(p -> p instanceof ChatCommand && said.equals(((ChatCommand) p).text)), 5000));
            }
            // After three sends the count must be 0, so the next send offers the 500 gold purchase
            // instead of sending.
            assertEquals(0, trumpet.count);
            long gold = GameContext.gold;
            app.tap(trumpet.sendButton);
            type(app, "还有人吗");
            assertTrue(shows(Toast.class) && String.join("", Launch.texts(Toast.current)).contains("您还没有小喇叭，是否购买？ 500金币"));
            app.tap(Toast.confirmButton);
            String said = GameContext.nickname + "：还有人吗";
            assertTrue(app.runUntil(() -> GameContext.gold == gold - 500 && GameContext.blackList.contains(said), 5000));
            // Tapping the input overlay opens the chat records, which keep both the bought message
            // and the first one.
            app.tap(trumpet.inputOverlay);
            assertTrue(hall().hallPage.chatRecordsPanel.isEnabled() && Launch.texts(hall().hallPage.chatRecordsPanel).containsAll(List.of(said, GameContext.nickname + "：大家好1")));
            peer.socket.close();
        }
    }

    @Test
    public void shareFromTheRankPageToTheWeixinCircleReportsTheShareTask() throws Exception {
        UMSocialService.shareStatus = UMSocialService.STATUS_SUCCESS;
        try (Launch app = start("12-sharetest")) {
            app.tap(hall().hallPage.headImage);
            assertTrue(app.runUntil(() -> shows(UserInfoScreen.class), 5000));
            pickRegion(app, 3, 2);
            app.tap(hall().infoPage.quitButton);
            app.tap(hall().hallPage.rankButton);
            assertTrue(app.runUntil(() -> shows(RankLayer.class), 5000));
            long gold = user(app).gold;
            app.tap(hall().rankPage.shareButton);
            assertTrue(app.runUntil(() -> toastShows("分享成功") && GameContext.gold == gold + 800, 5000));
            assertTrue(ShareScene.instance.shareText.contains("唐山财富榜中排名第1名"));
            assertTrue(app.server.profile.profile(user(app)).doneTasks.contains(3));
            assertTrue(app.runUntil(() -> !GameContext.taskById.containsKey(3), 5000));
        } finally {
            UMSocialService.shareStatus = UMSocialService.STATUS_NO_CLIENT;
        }
    }

    /**
     * Walks up the class chain until a class declares the field. If none does, the exception from
     * the last class tried is rethrown.
     */
    static Object get(Object target, String name) throws ReflectiveOperationException {
        Class<?> type = target.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) throw e;
            }
        }
    }

    // The charm the server keeps for a player seated at the app's table.
    static int charmOnServer(Launch app, AccountState player) throws ReflectiveOperationException {
        // The server's table is looked up under the app player's account number; each seat's user
        // is compared by account number. The charm comes from the first attribute value, cast to
        // GameResult.
        for (Object seat : (Object[]) get(app.server.tables.tables.get(user(app).accountNo), "seats")) {
            AccountState user = (AccountState) get(seat, "user");
            if (user.accountNo == player.accountNo) return ((GameResult) user.attributes.values().iterator().next()).charm;
        }
        // Reached only if no seat holds the player; the message names them.
        throw new AssertionError(player.nickname);
    }

    @Test
    public void chatAtTheTableShowsABubbleOverTheSeatAndAFlowerRaisesCharm() throws Exception {
        try (Launch app = start("12-chattest")) {
            app.tap((Widget) ((List<?>) get(hall().hallPage, "roomItems")).get(0));
            // All three other seats must be filled before chatting, because the flower below goes
            // to seats[1].
            assertTrue(app.runUntil(() -> shows(MahjongTablePage.class) && MahjongTablePage.players.seats[1].player != null
                    && MahjongTablePage.players.seats[2].player != null && MahjongTablePage.players.seats[3].player != null, 10000));
            SeatView[] seats = MahjongTablePage.players.seats;
            Object menu = get(MahjongTablePage.controls, "gameMenu");
            app.tap((Widget) get(menu, "openButton"));
            app.tap((Widget) get(menu, "talkButton"));
            assertTrue(shows(ChatDialog.class));
            app.tap(ChatDialog.instance.inputField);
            type(app, "大家好，快出牌");
            // Bubble 0 belongs to seat 0, the player's own seat, where the player's chat message
            // is shown.
            TextLabel bubble = ((TextLabel[]) get(MahjongTablePage.instance, "chatBubbles"))[0];
            assertTrue(app.runUntil(() -> bubble.isEnabled() && "大家好，快出牌".equals(bubble.getText()), 5000));
            app.runUntil(() -> false, 300);
            app.save("12-chat");
            // A flower for the player on the right (one of the bag's five): the server raises its charm, the table shows the gift.
            AccountState other = seats[1].player;
            // The charm is read on the server before the gift, so the +2 below is measured from
            // it.
            int charm = charmOnServer(app, other);
            app.tap(seats[1].head);
            app.tap((Widget) get(PlayerInfoDialog.getInstance(), "giftButton"));
            assertTrue(shows(GiftShopDialog.class));
            assertEquals("100", ((TextLabel) get(App.dispatcher.getCurrentScreen(), "flowerPrice")).getText());
            app.tap((Widget) get(App.dispatcher.getCurrentScreen(), "flowerButton"));
            // The flower plays for 3.1 s of real time, while its toast may wait behind another.
            Widget flowerView = (Widget) get(MahjongTablePage.instance, "flowerView");
            assertTrue(app.runUntil(flowerView::isEnabled, 5000));
            assertTrue(app.runUntil(() -> toastShows(GameContext.nickname + "给" + other.nickname + "送来一束鲜花~"), 5000));
            assertEquals(charm + 2, charmOnServer(app, other));
            // The gift's stars are kept in the attribute stored under the protocol version as key.
            assertEquals(1, ((GameResult) other.attributes.get((int) GameContext.protocolVersion)).stars);
            // Cache entry 19 is awaited at 4, one fewer than the bag's five mentioned above.
            assertTrue(app.runUntil(() -> Integer.valueOf(4).equals(GameContext.cache.get(19)), 5000));
            // The trumpets used up elsewhere: the table's trumpet offers one for gold, which the server grants.
            app.server.profile.addProp(app.server.clients.get(0), 28, -3);
            assertTrue(app.runUntil(() -> GameContext.cache.get(28) == null, 5000));
            app.tap((Widget) get(MahjongTablePage.instance, "trumpetView"));
            assertTrue(shows(Toast.class) && String.join("", Launch.texts(Toast.current)).contains("是否使用500金币购买一个小喇叭"));
            app.tap(Toast.confirmButton);
            // Confirming buys one trumpet, and the app's cache entry 28 becomes 1.
            assertTrue(app.runUntil(() -> Integer.valueOf(1).equals(GameContext.cache.get(28)), 5000));
        }
    }

    @SuppressWarnings("unchecked")
    static List<Widget> find(Widget root, Predicate<Widget> match) throws ReflectiveOperationException {
        List<Widget> found = new ArrayList<>();
        if (match.test(root)) found.add(root);
        Field children = Widget.class.getDeclaredField("children");
        children.setAccessible(true);
        for (Widget child : (List<Widget>) children.get(root)) found.addAll(find(child, match));
        return found;
    }

    // Issue 25.53, 25.29: a swipe over the last VIP emoticon page sends nothing; the send button sends the typed text.
    @Test
    public void aSwipeOnTheLastEmoticonPageSendsNothingAndTheSendButtonSendsTheTypedText() throws Exception {
        try (Launch app = start("25-chattest")) {
            app.tap((Widget) ((List<?>) get(hall().hallPage, "roomItems")).get(0));
            assertTrue(app.runUntil(() -> shows(MahjongTablePage.class) && MahjongTablePage.players.seats[1].player != null, 10000));
            Object menu = get(MahjongTablePage.controls, "gameMenu");
            app.tap((Widget) get(menu, "openButton"));
            app.tap((Widget) get(menu, "talkButton"));
            ChatDialog chat = ChatDialog.instance;
            app.tap(chat.vipTab);
            // Takes the first button of the VIP emoticon panel with page 4. Its centre is found by
            // adding each ancestor's x and y up to the widget with no parent, whose own offset is
            // not added; a 60 wide button starts at x 30.
            Widget button = ((EmoticonPanel) find(chat, w -> w instanceof EmoticonPanel && ((EmoticonPanel) w).page == 4).get(0)).buttons[0];
            int x = button.getWidth() / 2, y = button.getHeight() / 2;
            for (Widget w = button; get(w, "parent") != null; w = (Widget) get(w, "parent")) {
                x += w.getX();
                y += w.getY();
            }
            // Positions are in 800x480 design units, so they are scaled to the dispatcher's pixel
            // size; a 1600 pixel width gives sx 2.
            float sx = App.dispatcher.getWidth() / 800f, sy = App.dispatcher.getHeight() / 480f;
            long now = android.os.SystemClock.uptimeMillis();
            // Down, a move 15 units to the right, then up: a swipe rather than a tap. Afterwards
            // the dialog must still be open and the VIP prompt absent.
            App.dispatcher.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x * sx, y * sy, 0));
            App.dispatcher.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, (x + 15) * sx, y * sy, 0));
            App.dispatcher.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, (x + 15) * sx, y * sy, 0));
            app.runUntil(() -> false, 300);
            assertTrue(shows(ChatDialog.class));
            assertFalse(toastShows("请先购买VIP~"));
            app.tap(chat.inputField);
            ViewGroup content = app.activity.get().findViewById(android.R.id.content);
            ((TextView) content.getChildAt(content.getChildCount() - 1)).setText("一起打到天亮");
            app.tap(chat.sendButton);
            TextLabel bubble = ((TextLabel[]) get(MahjongTablePage.instance, "chatBubbles"))[0];
            assertTrue(app.runUntil(() -> bubble.isEnabled() && "一起打到天亮".equals(bubble.getText()), 5000));
        }
    }

    // Issue 25.35: the server answers the city's money list empty, so the rank page opens with no list loaded; a share
    // pressed before the next list arrives shares the generic text.
    @Test
    public void shareOnARankPageOpenedWithAnEmptyListSharesTheGenericText() throws Exception {
        try (Launch app = start("25-emptyranks")) {
            // Holding the dispatcher's monitor keeps the command handling and the share tap
            // together; code that also locks on App.dispatcher cannot run between them.
            synchronized (App.dispatcher) {
                // A region message is passed through roundTrip and handled directly by the hall,
                // which opens the rank page with no list loaded.
                hall().handleCommand(cn.zalleren.b.protocol.ProtocolMessagesTest.roundTrip(new cn.zalleren.b.b.gamemsg.RegionInfo(1, (short) 1, (short) 0)));
                assertTrue(shows(RankLayer.class));
                app.tap(hall().rankPage.shareButton);
            }
            assertTrue(ShareScene.instance.shareText.startsWith("山东人自己的麻将游戏"));
        }
    }

    // Issue 25.72: after an account login is saved, the next name refresh puts the login's badge on the hall's head.
    @Test
    public void aNameRefreshAfterSavingAnAccountShowsTheLoginBadgeInTheHall() throws Exception {
        try (Launch app = start("25-badgetest")) {
            app.tap(hall().hallPage.switchAccountButton);
            app.tap(LoginDialog.instance.accountField);
            type(app, "lisi");
            app.tap(LoginDialog.instance.passwordField);
            type(app, "secret");
            app.tap(LoginDialog.instance.okButton);
            assertTrue(app.runUntil(ProfileJobsTest::inHall, 5000));
            NicknameCommand name = new NicknameCommand();
            name.text = "李四";
            // The server pushes a new nickname straight to the app's connection, which triggers
            // the name refresh being checked.
            app.server.clients.get(0).send(name);
            assertTrue(app.runUntil(() -> "李四".equals(GameContext.nickname), 5000));
            // The third-party head must be found exactly once in the hall's tree and be enabled.
            assertEquals(1, find(hall().hallPage, w -> w == hall().hallPage.thirdPartyHead && w.isEnabled()).size());
        }
    }
}
