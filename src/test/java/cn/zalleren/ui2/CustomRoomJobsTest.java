/*
 * Runs the private-room (包厢) jobs end to end against the test server held by Launch. The jobs
 * cover listing and filtering rooms, creating a room and playing a round at its table, entering a
 * room with its password, and renewing a room's time at the table until the owner runs short of
 * gold. The static helpers share this flow: openTab brings the hall to the room tab and waits for
 * a fresh list, rows and row read the list's widgets, and create fills in and confirms the create
 * screen. Conditions are polled with runUntil, so the helpers wrap checked reflective exceptions
 * in unchecked ones that can be thrown inside its lambdas.
 */
package cn.zalleren.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.zalleren.App;
import cn.zalleren.Launch;
import cn.zalleren.mahjong.AccountLayer;
import cn.zalleren.mahjong.MahjongTablePage;
import cn.zalleren.model.GameContext;
import cn.zalleren.model.MemberInfo;
import cn.zalleren.ui.Widget;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CustomRoomJobsTest {
    static HallApp hall() {
        return HallApp.getInstance();
    }

    // From the start to the hall's 包厢 tab with the server's rooms listed.
    static ReservationScreen openTab(Launch app) throws Exception {
        // Start-up has up to 30 s to reach the hall page.
        assertTrue(app.runUntil(() -> hall().hallPage != null && App.dispatcher.getCurrentScreen() == hall().hallPage, 30000));
        // The list reference is kept so the wait below can tell a newly received list from the one
        // already held; any new list object counts, even one with equal content.
        List<MemberInfo> before = GameContext.roomList;
        app.tap(hall().hallPage.reservationTab);
        ReservationScreen screen = hall().hallPage.reservationScreen;
        // The tab asks for the list again: wait for this server's answer.
        assertTrue(app.runUntil(() -> screen.isEnabled() && GameContext.roomList != before && rowCount(screen) > 0, 10000));
        return screen;
    }

    static int rowCount(ReservationScreen screen) {
        try {
            return rows(screen).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> rows(ReservationScreen screen) throws ReflectiveOperationException {
        // Keeps the texts containing 房, which are the room names in these tests, and drops others
        // such as counts and times.
        return Launch.texts(screen.roomList).stream().filter(t -> t.contains("房")).toList();
    }

    static boolean toastShows(String text) {
        try {
            return Launch.toasts().stream().anyMatch(t -> t.startsWith(text));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static ReservationItem row(ReservationScreen screen, String name) throws ReflectiveOperationException {
        // Widget's children list is private, so it is read by reflection. The first
        // ReservationItem whose room nickname equals the name is returned, and a missing row fails
        // with that name as the message.
        Field children = Widget.class.getDeclaredField("children");
        children.setAccessible(true);
        for (Widget item : (List<Widget>) children.get(screen.roomList)) {
            if (item instanceof ReservationItem && ((ReservationItem) item).room.nickName.equals(name)) return (ReservationItem) item;
        }
        throw new AssertionError(name);
    }

    // Create screen: the name typed, the password typed, confirmed; the player ends at the new room's table.
    static void create(Launch app, String name, String password) throws Exception {
        CreateRoomScreen create = CreateRoomScreen.current;
        app.tap(create.roomNameInput);
        app.type(name);
        app.tap(create.passwordInput);
        app.type(password);
        app.tap(create.confirmButton);
        assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == hall().tablePage && hall().tablePage != null, 15000));
    }

    @Test
    public void listFiltersAndRefresh() throws Exception {
        try (Launch app = new Launch("14-list")) {
            ReservationScreen screen = openTab(app);
            // The full-room filter starts on: the 5/5 room shows only while it is off.
            assertTrue(app.runUntil(() -> rowCount(screen) == 2, 5000));
            assertEquals(List.of("老张的房间", "积分练习房"), rows(screen));
            app.tap(screen.fullFilterToggle);
            assertEquals(List.of("老张的房间", "满员房间", "积分练习房"), rows(screen));
            List<String> texts = Launch.texts(screen.roomList);
            // The remaining time is matched as 2 hours and 20 to 39 minutes, so the check still
            // holds while the clock moves during the test; on failure the message lists the texts.
            assertTrue(texts + "", texts.contains("5/5") && texts.stream().anyMatch(t -> t.matches("2小时[23]\\d分")));
            app.save("14-list");
            app.tap(screen.fullFilterToggle);
            assertEquals(List.of("老张的房间", "积分练习房"), rows(screen));
            // Tapping the frame opens the selector, and option 2 sets the value 10, which leaves
            // only one of the two rooms.
            app.tap(screen.frameImage);
            assertTrue(screen.tabSelector.isEnabled());
            app.tap(screen.tabSelector.optionLabels[2]);
            assertEquals("10", screen.tipLabel.getText());
            assertEquals(List.of("老张的房间"), rows(screen));
            MemberInfo other = new MemberInfo();
            other.rank = 50;
            other.nickName = "新开的房间";
            other.vip = 10;
            other.signature = "Time2=15";
            // The new room has vip 10, so after the refresh it passes the still-selected 10 filter
            // and joins the list.
            app.server.customRooms.add(other, "5050", 1, 60);
            app.tap(screen.refreshButton);
            assertTrue(app.runUntil(() -> rowCount(screen) == 2, 10000));
            assertEquals(List.of("老张的房间", "新开的房间"), rows(screen));
        }
    }

    @Test
    public void createRoomAndSitAtItsTable() throws Exception {
        try (Launch app = new Launch("14-create")) {
            openTab(app);
            app.tap(hall().hallPage.reservationScreen.createButton);
            CreateRoomScreen create = CreateRoomScreen.current;
            assertSame(create, App.dispatcher.getCurrentScreen());
            assertEquals(GameContext.nickname + "的房间", create.roomNameInput.getText());
            // The default name with no password is refused.
            app.tap(create.confirmButton);
            assertTrue(toastShows("房间名称和密码不能为空！"));
            app.tap(create.roomNameInput);
            // An empty name with a password is refused the same way, and the create screen stays
            // current.
            app.type("");
            app.tap(create.passwordInput);
            app.type("1234");
            app.tap(create.confirmButton);
            assertTrue(toastShows("房间名称和密码不能为空！"));
            assertSame(create, App.dispatcher.getCurrentScreen());
            app.tap(create.roomNameInput);
            // Eleven characters trip the 20-character limit, so each of these characters counts as
            // more than one; the name falls back to the default.
            app.type("一二三四五六七八九十一");
            assertTrue(app.runUntil(() -> toastShows("房间名称不得超出20个字符！"), 10000));
            assertEquals(GameContext.nickname + "的房间", create.roomNameInput.getText());
            app.tap(create.frames[0]);
            app.tap(create.dropdowns[0].optionLabels[1]);
            // Dropdown option 1 gives 10, which the created room keeps as vip and the table as
            // defense.
            assertEquals("10", create.valueLabels[0].getText());
            app.tap(create.roomNameInput);
            app.type("周末牌局");
            app.save("14-create");
            long gold = app.server.clients.get(0).user.gold;
            app.server.tables.seed = 0L; // one wall: a drawn round would show no settlement
            app.tap(create.confirmButton);
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == hall().tablePage && hall().tablePage != null, 15000));
            // The condition is never true, so this only runs the app for 500 ms before saving.
            app.runUntil(() -> false, 500);
            app.save("14-table");
            MemberInfo room = app.server.customRooms.rooms.get(app.server.customRooms.rooms.size() - 1);
            assertEquals("周末牌局", room.nickName);
            assertEquals(10, room.vip);
            // The client's taskId must equal the rank of the server's new room.
            assertEquals(room.rank, GameContext.taskId);
            assertTrue(GameContext.connected);
            assertEquals("周末牌局", GameContext.getCurrentTable().name);
            assertEquals(10, GameContext.getCurrentTable().defense);
            assertEquals(1000, GameContext.getCurrentTable().hp);
            assertEquals(15, GameContext.getCurrentTable().minLevel);
            // Creating the room takes 1000 gold from the player's account on the server.
            assertEquals(gold - 1000, app.server.clients.get(0).user.gold);
            // A round played by auto play ends in the settlement; "again" keeps the player at the table.
            app.tap(MahjongTablePage.controls.readyButton);
            assertTrue(app.runUntil(() -> MahjongTablePage.gameState == 1, 10000));
            Object menu = MahjongTablePage.controls.gameMenu;
            app.tap(MatchJobsTest.field(menu, "openButton"));
            // The menu's openButton is tapped first so that trushButton can be reached; the round
            // then plays out to the settlement layer.
            app.tap(MatchJobsTest.field(menu, "trushButton"));
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == AccountLayer.instance, 20000));
            app.tap(MatchJobsTest.field(AccountLayer.instance, "againButton"));
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == hall().tablePage && MahjongTablePage.gameState == 1, 10000));
        }
    }

    @Test
    public void enterRoomWithItsPassword() throws Exception {
        try (Launch app = new Launch("14-enter")) {
            ReservationScreen screen = openTab(app);
            app.tap(row(screen, "老张的房间"));
            PasswordDialog dialog = PasswordDialog.instance;
            assertSame(dialog, App.dispatcher.getCurrentScreen());
            app.tap(dialog.okButton);
            // The toast is checked at once, with no wait for the server, and the dialog stays
            // current.
            assertTrue(toastShows("密码不能为空！"));
            assertSame(dialog, App.dispatcher.getCurrentScreen());
            app.tap(dialog.passwordField);
            app.type("9999");
            app.tap(dialog.okButton);
            // The wrong password is refused only after the server answers, which brings the player
            // back to the hall page.
            assertTrue(app.runUntil(() -> toastShows("房间密码错误"), 10000));
            assertSame(hall().hallPage, App.dispatcher.getCurrentScreen());
            app.tap(row(screen, "老张的房间"));
            app.tap(PasswordDialog.instance.passwordField);
            app.type("1111");
            app.tap(PasswordDialog.instance.okButton);
            assertTrue(app.runUntil(() -> App.dispatcher.getCurrentScreen() == hall().tablePage && hall().tablePage != null, 15000));
            assertTrue(GameContext.connected);
            assertEquals("老张的房间", GameContext.getCurrentTable().name);
            // Entering this room gives mode 2 and taskId 1.
            assertEquals(2, GameContext.getCurrentTable().mode);
            assertEquals(1, GameContext.taskId);
        }
    }

    @Test
    public void renewAtTheTableAndItsFailure() throws Exception {
        try (Launch app = new Launch("14-renew")) {
            openTab(app);
            app.tap(hall().hallPage.reservationScreen.createButton);
            create(app, "续费房", "4321");
            MemberInfo room = app.server.customRooms.rooms.get(app.server.customRooms.rooms.size() - 1);
            long gold = app.server.clients.get(0).user.gold;
            // The bought hour runs out (the server's clock is not the test's).
            long end = room.expireDate.getTime() - 60 * 60000L - 1000;
            room.expireDate = new Date(end);
            assertTrue(app.runUntil(() -> toastShows("续费成功！"), 15000));
            assertEquals(end + 60 * 60000L, room.expireDate.getTime());
            assertEquals(gold - 1000, app.server.clients.get(0).user.gold);
            // The client's own gold count must follow the server's charge.
            assertEquals(gold - 1000, GameContext.gold);
            app.save("14-renew");
            // With 500 gold, less than the 1000 that one hour costs, the next renewal fails and
            // the server removes the room.
            app.server.clients.get(0).user.gold = 500;
            room.expireDate = new Date(room.expireDate.getTime() - 60 * 60000L - 1000);
            assertTrue(app.runUntil(() -> toastShows("续费失败！房主金币不足1000"), 15000));
            assertFalse(app.server.customRooms.rooms.contains(room));
            app.save("14-renew-failed");
        }
    }
}
